/*
 * Runtime permission helper for API 23 and later. requestPermission stores the request code and
 * permissions. It reports success at once when every permission is already granted; otherwise it
 * asks the system for the ones still needing a request. onRequestPermissionsResult matches the
 * stored code and reports success, or reports failure and then shows a dialog whose buttons
 * PermissionCancelListener and PermissionRetryListener handle. permissionSuccess and
 * permissionFail only log the code.
 */
package com.syrelia.sdk.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.utils.StringResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求适配Android 23+
 */
public class MPermissionsActivity extends AppCompatActivity {

    public static MPermissionsActivity instance = new MPermissionsActivity();

    public static MPermissionsActivity getInstance() {
        return instance;
    }

    public final String TAG = "MPermissions";
    /**
     * Overwritten by each requestPermission call, so only the latest request's result is acted on;
     * 0x99 is the starting value.
     */
    public int REQUEST_CODE_PERMISSION = 0x99;
    public String[] requestedPermissions;

    public void requestPermission(String[] permissions, int checkFlag) {
        REQUEST_CODE_PERMISSION = checkFlag;
        requestedPermissions = permissions;
        // Example: asking for two permissions when one is already granted makes this false, and
        // only the denied one is passed to the system request.
        if (checkPermissions(permissions)) {
            permissionSuccess(REQUEST_CODE_PERMISSION);
        } else {
            List<String> needPermissions = getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 检查权限集中的权限是否都已授权
     */
    public boolean checkPermissions(String[] permissions) {
        // Below API 23 permissions are granted at install, so every permission counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    public List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is listed when it is not granted or when the platform says a rationale
            // should be shown for it.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code are ignored.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                permissionFail(REQUEST_CODE_PERMISSION);
                showTipsDialog();
            }
        }
    }

    /**
     * 确认所有的权限是否都已授权
     */
    public boolean verifyPermissions(int[] grantResults) {
        // An empty results array counts as all granted, because the loop finds nothing to reject.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     */
    public void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(StringResolver.resolve(SdkManager.appContext, "notice_info"))
                .setMessage(StringResolver.resolve(SdkManager.appContext, "author"))
                .setNegativeButton(StringResolver.resolve(SdkManager.appContext, "cancel"), new PermissionCancelListener(this))
                .setPositiveButton(StringResolver.resolve(SdkManager.appContext, "sure"), new PermissionRetryListener(this))
                .show();
    }

    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 权限申请成功
     *
     * @param checkFlag 处理不同请求返回做相应的回调
     */
    public void permissionSuccess(int checkFlag) {
        // Only logs; since the method is public and not final, a subclass can override it and
        // permissionFail to act on the code.
        Log.d(TAG, "获取权限成功=" + checkFlag);
    }

    /**
     * 拒绝权限申请
     *
     * @param checkFlag 处理不同请求返回做相应的回调
     */
    public void permissionFail(int checkFlag) {
        Log.d(TAG, "获取权限失败=" + checkFlag);
    }
}
