package com.brasatro.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's one preferences file (token, bindings, commission rates, invite code, AUTH_KEY) and a
 * few small helpers around it. A user counts as logged in while a token is stored.
 */
public class CacheData {

    private static final String CACHE_NAME = "load_cache";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_INVITE_CODE = "invite_code";

    private CacheData() {
    }

    public static SharedPreferences getLoadCache(Context context) {
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored token, or "" when none is stored.
     */
    public static String getToken(Context context) {
        return getLoadCache(context).getString(KEY_TOKEN, "");
    }

    public static boolean isLogin(Context context) {
        return !EmptyUtils.isEmpty(getToken(context));
    }

    /**
     * Reads a value of the given type; null when the key is not stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String key, Class<T> clazz) {
        SharedPreferences sp = getLoadCache(context);
        // A missing key gives null, not a type default.
        if (!sp.contains(key)) {
            return null;
        }
        Object value = sp.getAll().get(key);
        // Any stored type can be read as String. An int 5 comes back as "5".
        if (clazz == String.class && value != null) {
            return (T) value.toString();
        }
        // A value of another type gives null instead of a ClassCastException.
        return clazz.isInstance(value) ? (T) value : null;
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean under its own type; other values as text.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getLoadCache(context).edit();
        // A null value removes the key, so getValue then returns null.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other types are stored as text and can only be read back as String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String getInviteCode(Context context) {
        return getLoadCache(context).getString(KEY_INVITE_CODE, "");
    }

    public static void putInviteCode(Context context, String inviteCode) {
        getLoadCache(context).edit().putString(KEY_INVITE_CODE, inviteCode).apply();
    }

    public static boolean checkHasInstalledApp(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Drops the trailing zeros of a decimal price, and the point when nothing follows it:
     * "9.90" gives "9.9" and "10.00" gives "10". Other text is returned unchanged.
     */
    public static String deleteZero(String price) {
        // Text with no point, such as "100", is returned as it is, so its zeros stay.
        if (price == null || !price.contains(".")) {
            return price;
        }
        // "0.00" first becomes "0." and then "0".
        return price.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Puts the text on the clipboard and says so in a toast.
     */
    public static void copyContent(Context context, String content) {
        copyContent(context, content, true);
    }

    /**
     * Puts the text on the clipboard ("" clears what was copied); toasts only when asked.
     */
    public static void copyContent(Context context, String content, boolean showToast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast is shown.
        if (cm == null) {
            return;
        }
        // A null content is copied as "".
        cm.setPrimaryClip(ClipData.newPlainText(null, content == null ? "" : content));
        if (showToast) {
            ToastUtils.showShortToast(context, "复制成功");
        }
    }
}
