// Small working replacement for XXPermissions' Permission (the library is not served here).
package com.hjq.permissions;

public final class Permission {
    /**
     * All files access: a special permission from Android 11, granted in the system's settings;
     * below it, the storage runtime permissions stand for it.
     */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
