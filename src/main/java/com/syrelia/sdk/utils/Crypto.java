/*
 * sign(params) takes the key from SdkManager.config, so SdkManager.init must have run; the
 * two-argument form accepts any key.
 */
package com.syrelia.sdk.utils;

import com.syrelia.sdk.SdkManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The signature of a request or a response: MD5 of the non-empty fields as name=value&amp;..., sorted by name,
 * followed by key=the app key.
 */
public class Crypto {

    public static String sign(Map<String, ?> params) {
        return sign(params, SdkManager.config.appKey);
    }

    public static String sign(Map<String, ?> params, String key) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts the fields by name. For example, {b=2, a=1, c=""} with key K gives
        // "a=1&b=2&key=K", and c is skipped as empty.
        for (Map.Entry<String, ?> field : new TreeMap<String, Object>(params).entrySet()) {
            if (field.getValue() != null && !field.getValue().toString().isEmpty()) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each digest byte becomes two lowercase hex digits, so the signature is 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
