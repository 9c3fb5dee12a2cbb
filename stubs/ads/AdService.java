/*
 * Stand-in for the ad attribution services (install attribution and in-app events) behind FBAppsflyer. It sends
 * nothing anywhere: it keeps each event it is given, and hands the install's attribution to the listener when it
 * starts.
 */
package ads;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdService {

    public interface AttributionListener {
        void onAttribution(Map<String, String> data);
    }

    /** Each event as "name {values}", in the order they came. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void start(Context context, String key, AttributionListener listener) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("dev_key", key);
        data.put("app_id", context.getPackageName());
        data.put("media_source", "organic");
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            data.put("install_time", String.valueOf(installed));
        } catch (PackageManager.NameNotFoundException e) {
            data.put("install_time", "");
        }
        listener.onAttribution(data);
    }

    public static void trackEvent(String name, Map<String, Object> values) {
        events.add(name + " " + values);
    }
}
