// Small working replacement for XXPermissions (not served here): checks MANAGE_EXTERNAL_STORAGE, and
// asks for it from a headless fragment, through the all-files-access settings from Android 11 on and
// the storage runtime permissions before it.
package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Always adds a request fragment, even when everything is already granted; the library's
     * request calls onGranted at once in that case without asking.
     */
    public void request(OnPermissionCallback callback) {
        activity.getSupportFragmentManager().beginTransaction().add(new RequestFragment(permissions, callback), null).commit();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = !Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager() : isGranted(context, STORAGE);
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /** Asks once, tells the callback what is granted and removes itself. */
    public static class RequestFragment extends Fragment {
        private final List<String> permissions;
        private final OnPermissionCallback callback;

        RequestFragment(List<String> permissions, OnPermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName())), 1);
            } else {
                requestPermissions(STORAGE, 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            onRequestPermissionsResult(requestCode, null, null);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(requireContext(), permission)) {
                    granted.add(permission);
                }
            }
            // When nothing is granted the callback hears nothing, unlike the library, which
            // reports refusals through the callback's onDenied.
            if (!granted.isEmpty()) {
                callback.onGranted(granted, granted.size() == permissions.size());
            }
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
