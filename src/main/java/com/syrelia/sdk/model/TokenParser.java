/*
 * Pulls single string fields out of JSON object text, giving an empty string when the field is
 * missing or empty, or when the text is not valid JSON.
 */
package com.syrelia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenParser {

    private static TokenParser instance = new TokenParser();
    private String rawData;

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public static TokenParser getInstance() {
        return instance;
    }

    public String parseToken(String rawData) {
        String token = "";
        try {
            JSONObject result = new JSONObject(rawData);
            // optString returns an empty string for a missing key, so {} and {"token":""} both
            // return an empty string, while {"token":5} returns "5" because optString converts
            // non-string values to text.
            if (!result.optString("token").equals(""))
                token = result.optString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token;
    }

    public String parseUsername(String rawData) {
        String username = "";
        try {
            JSONObject result = new JSONObject(rawData);
            if (!result.optString("username").equals(""))
                username = result.optString("username");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return username;
    }
}
