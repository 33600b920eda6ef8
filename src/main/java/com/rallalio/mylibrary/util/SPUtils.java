/*
 * Every value lives in the private preferences file user, opened through sp on each call. Writers
 * use apply, so a new value is readable at once while the disk write happens later. Login state is
 * spread over several keys set separately (has_login, access_token, uid, vip, user_name), and
 * clearUser removes all of them in one edit.
 */
package com.rallalio.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored login session and the Mine screen's switches. */
public class SPUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static void setHasLogin(Context context, boolean hasLogin) {
        sp(context).edit().putBoolean("has_login", hasLogin).apply();
    }

    public static boolean isLogin(Context context) {
        return sp(context).getBoolean("has_login", false);
    }

    public static void setAccessToken(Context context, String token) {
        sp(context).edit().putString("access_token", token).apply();
    }

    public static String getAccessToken(Context context) {
        // Without a stored token the default is returned, and HttpEngine.getUserInfo sends that as
        // its header.
        return sp(context).getString("access_token", "");
    }

    public static void setUid(Context context, int uid) {
        sp(context).edit().putInt("uid", uid).apply();
    }

    public static void setVip(Context context, int isVip) {
        sp(context).edit().putInt("vip", isVip).apply();
    }

    public static boolean isVip(Context context) {
        // Any non-zero stored int counts as VIP; nothing stored counts as not.
        return sp(context).getInt("vip", 0) != 0;
    }

    public static String getUserName(Context context) {
        return sp(context).getString("user_name", "");
    }

    public static void setAdShow(Context context, boolean show) {
        sp(context).edit().putBoolean("ad_show", show).apply();
    }

    /**
     * When unset, both switches read true, so ads and TuiJian show until they are turned off.
     */
    public static boolean isAdShow(Context context) {
        return sp(context).getBoolean("ad_show", true);
    }

    public static void setTuiJianShow(Context context, boolean show) {
        sp(context).edit().putBoolean("tui_jian_show", show).apply();
    }

    public static boolean isTuiJianShow(Context context) {
        return sp(context).getBoolean("tui_jian_show", true);
    }

    /** Forgets the logged-in user; the switches stay. */
    public static void clearUser(Context context) {
        sp(context).edit().remove("has_login").remove("access_token").remove("uid").remove("vip").remove("user_name").apply();
    }
}
