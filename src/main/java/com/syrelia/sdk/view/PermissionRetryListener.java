/*
 * Click handler for the retry button of a permission prompt. It asks the activity again for the
 * same permission set with the same request code, so the result returns by the same path.
 */
package com.syrelia.sdk.view;

import android.content.DialogInterface;

/**
 *
 * PermissionRetry
 *
 */
class PermissionRetryListener implements DialogInterface.OnClickListener {
    final MPermissionsActivity activity;

    PermissionRetryListener(MPermissionsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.requestPermission(activity.requestedPermissions, activity.REQUEST_CODE_PERMISSION);
    }
}
