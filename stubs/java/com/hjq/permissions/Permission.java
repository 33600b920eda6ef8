// Small working replacement for XXPermissions' Permission (not served here).
package com.hjq.permissions;

public final class Permission {
    /**
     * The library's Permission defines many more names.
     */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
