/*
 * Reports whether any permission in a given set is currently denied, checking against the
 * application context.
 */
package com.quadarix.activity.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    private final Context appContext;

    public PermissionHelper(Context context) {
        // Holding the application context keeps the helper from retaining an Activity passed in.
        this.appContext = context.getApplicationContext();
    }

    public boolean hasMissingPermission(String... permissions) {
        boolean any = false;
        // The loop stops at the first denied permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                any = true;
                break;
            }
        }
        return any;
    }

    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
    }

}
