/*
 * Tells whether the running process holds an Android permission, checking this process's own pid
 * and uid.
 */
package com.zenvono.libx;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionX {

    /**
     * True when this process holds the permission.
     */
    public static boolean check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
