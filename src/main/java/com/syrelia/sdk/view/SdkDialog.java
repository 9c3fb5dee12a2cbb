/*
 * Non-cancelable dialog shared by the SDK's screens, which swap their views into it through
 * showView. getInstance keeps one static instance. It builds a new one with the "CustomDialog"
 * style when none exists or when the base context of the existing one differs from the context
 * passed in.
 */
package com.syrelia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

public class SdkDialog extends Dialog {
    private static SdkDialog instance;

    public static SdkDialog getInstance(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        if (instance == null || ((ContextWrapper) instance.getContext()).getBaseContext() != context) {
            instance = new SdkDialog(context, resources.getIdentifier("CustomDialog", "style", packageName));
        }

        return instance;
    }

    public SdkDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showView(View view) {
        try {
            // setContentView replaces the earlier screen; any failure while setting or showing is
            // swallowed.
            setContentView(view);
            show();
        } catch (Exception e) {

        }
    }
}
