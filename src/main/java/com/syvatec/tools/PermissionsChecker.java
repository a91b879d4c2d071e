/*
 * Checks runtime permissions against the application context and reports whether any requested one
 * is still denied.
 */
package com.syvatec.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Only the application context is kept, not the passed context itself.
        mContext = context.getApplicationContext();
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 判断权限集合
     * @param permissions
     * @return 是否有权限未通过
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true; // 只要有一个权限没有被授予, 则直接返回 true
            }
        }
        return false;
    }
}
