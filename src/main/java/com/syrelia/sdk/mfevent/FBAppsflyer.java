/*
 * Wraps the static AdService. init starts it with the dev key and forwards each attribution map to
 * the game's IAdSts listener as a JSON string. Every other method sends a named event with a small
 * insertion-ordered map of values. One eagerly created instance serves all callers.
 */
package com.syrelia.sdk.mfevent;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.syrelia.sdk.IAdSts;

import java.util.LinkedHashMap;
import java.util.Map;

import ads.AdService;

/**
 * Ad attribution: the install's attribution data goes to the game, the SDK's own events to the ad service.
 */
public class FBAppsflyer {

    private static final FBAppsflyer instance = new FBAppsflyer();

    public static FBAppsflyer getInstance() {
        return instance;
    }

    public void init(Context context, String devKey, final IAdSts listener) {
        AdService.start(context, devKey, new AdService.AttributionListener() {
            @Override
            public void onAttribution(Map<String, String> data) {
                // With no listener, attribution data is dropped.
                if (listener != null) {
                    listener.onAdSParam(JSON.toJSONString(data));
                }
            }
        });
    }

    public void logEvent(String eventName, String eventValue) {
        // LinkedHashMap keeps keys in insertion order, so the event's values read in the order
        // put.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("value", eventValue);
        AdService.trackEvent(eventName, values);
    }

    public void trackClick() {
        // A click carries an empty value map.
        AdService.trackEvent("click", new LinkedHashMap<String, Object>());
    }

    public void track(Context context) {
        // Registration and new-user events carry only the package name, built by packageOf.
        AdService.trackEvent("complete_registration", packageOf(context));
    }

    public void trackNewUser(Context context) {
        AdService.trackEvent("new_user", packageOf(context));
    }

    public void logPurchase(String orderId, double revenue) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("order_id", orderId);
        // Revenue is boxed as a Double alongside the order id.
        values.put("revenue", revenue);
        AdService.trackEvent("purchase", values);
    }

    private static Map<String, Object> packageOf(Context context) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("package", context.getPackageName());
        return values;
    }
}
