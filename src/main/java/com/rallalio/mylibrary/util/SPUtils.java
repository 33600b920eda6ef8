package com.rallalio.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored login session and the Mine screen's switches.
 */
public class SPUtils {
    private static final String FILE = "user";
    private static final String HAS_LOGIN = "has_login";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String UID = "uid";
    private static final String VIP = "vip";
    private static final String USER_NAME = "user_name";
    private static final String AD_SHOW = "ad_show";
    private static final String TUI_JIAN_SHOW = "tui_jian_show";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setHasLogin(Context context, boolean hasLogin) {
        sp(context).edit().putBoolean(HAS_LOGIN, hasLogin).apply();
    }

    public static boolean isLogin(Context context) {
        return sp(context).getBoolean(HAS_LOGIN, false);
    }

    public static void setAccessToken(Context context, String token) {
        sp(context).edit().putString(ACCESS_TOKEN, token).apply();
    }

    public static String getAccessToken(Context context) {
        return sp(context).getString(ACCESS_TOKEN, "");
    }

    public static void setUid(Context context, int uid) {
        sp(context).edit().putInt(UID, uid).apply();
    }

    public static void setVip(Context context, int isVip) {
        sp(context).edit().putInt(VIP, isVip).apply();
    }

    public static boolean isVip(Context context) {
        return sp(context).getInt(VIP, 0) != 0;
    }

    public static String getUserName(Context context) {
        return sp(context).getString(USER_NAME, "");
    }

    public static void setAdShow(Context context, boolean show) {
        sp(context).edit().putBoolean(AD_SHOW, show).apply();
    }

    public static boolean isAdShow(Context context) {
        return sp(context).getBoolean(AD_SHOW, true);
    }

    public static void setTuiJianShow(Context context, boolean show) {
        sp(context).edit().putBoolean(TUI_JIAN_SHOW, show).apply();
    }

    public static boolean isTuiJianShow(Context context) {
        return sp(context).getBoolean(TUI_JIAN_SHOW, true);
    }

    /**
     * Forgets the logged-in user; the switches stay.
     */
    public static void clearUser(Context context) {
        sp(context).edit().remove(HAS_LOGIN).remove(ACCESS_TOKEN).remove(UID).remove(VIP).remove(USER_NAME).apply();
    }
}
