/*
 * Handles the back button of WebLoginView. It closes the dialog if one is set and records "fail"
 * under "status" in the "info" preferences. It then reports a login failure to the host listener
 * with code 106 and a {"status":"fail"} JSON body.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

class BackButtonListener implements View.OnClickListener {
    final WebLoginView webLayout;

    BackButtonListener(WebLoginView webLayout) {
        this.webLayout = webLayout;
    }

    @Override
    public void onClick(View v) {
        if (webLayout.dialog != null) {
            webLayout.dialog.dismiss();
        }

        try {
            SharedPreferences preferences = SdkManager.appContext.getSharedPreferences("info", Context.MODE_PRIVATE);
            // commit writes synchronously, so the stored status is in place before the listener is
            // called.
            preferences.edit().putString("status", "fail").commit();

            JSONObject json = new JSONObject();
            json.put("status", "fail");
            String status = json.toString();

            SdkManager.config.listener.onFaild(IMFListenter.LOGIN, 106, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
