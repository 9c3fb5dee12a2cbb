/*
 * Progress dialog whose createDialog keeps one current instance in a static field. Each
 * createDialog call dismisses the earlier dialog and builds a new one with the "LoadingDialog"
 * style and layout. The new dialog ignores outside touches and is centered. dismiss clears the
 * static field, so the next createDialog has nothing to close.
 */
package com.syrelia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;

public class LoadingDialog extends Dialog{
    private static LoadingDialog currentDialog = null;
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
    /**
     * 得到自定义的progressDialog
     */
    public static LoadingDialog createDialog(Context context){
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        Resources resource = context.getResources();
        String packageName = context.getPackageName();
        currentDialog = new LoadingDialog(context, resource.getIdentifier("LoadingDialog", "style",packageName));
        currentDialog.setContentView(resource.getIdentifier("mf_view_progress_dialog", "layout",packageName));
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return currentDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        if (currentDialog == null) {
            return;
        }
    }

    @Override
    public void show() {
        try {
            // Any exception from the platform show or dismiss is swallowed, so callers never see
            // it.
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
        // Cleared even when the dismiss call threw, so a later createDialog does not try to close
        // this dialog again.
        currentDialog = null;
    }
}
