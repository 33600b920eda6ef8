// Small working replacement for XXPermissions' OnPermissionCallback (not served here).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);
}
