/* Stand-in for the billing helper's purchase (see b.java): its original JSON names the sku and the payload. */
package com.google.a.a;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Base64;
import java.util.UUID;

public class k implements Serializable {

    public long occured_time;
    private final String sku;
    private final String developerPayload;
    private final String originalJson;

    public k(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        JSONObject json = new JSONObject(true);
        json.put("orderId", "GPA." + UUID.randomUUID());
        json.put("productId", sku);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("developerPayload", developerPayload);
        json.put("purchaseToken", UUID.randomUUID().toString());
        originalJson = json.toJSONString();
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        // Only base64 of the JSON's hex hash code, unlike a real purchase, whose signature Google
        // Play supplies.
        return Base64.getEncoder().encodeToString(Integer.toHexString(originalJson.hashCode()).getBytes());
    }
}
