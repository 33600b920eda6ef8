// Small working replacement for XXPermissions' OnPermissionCallback (the library is not served here).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * @param all whether every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
