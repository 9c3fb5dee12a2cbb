/*
 * Click handler for the decline button of a permission prompt; it does nothing and makes no new
 * permission request.
 */
package com.syrelia.sdk.view;

import android.content.DialogInterface;

/**
 *
 * PermissionCancel
 *
 */
class PermissionCancelListener implements DialogInterface.OnClickListener {
    final MPermissionsActivity activity;

    PermissionCancelListener(MPermissionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do when the user declines.
    }
}
