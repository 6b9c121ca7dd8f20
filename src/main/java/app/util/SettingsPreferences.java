/*
 * Static get and put helpers over one private SharedPreferences file. Each call opens the file by
 * name, and every write uses apply(), which updates the in-memory values at once and saves to disk
 * in the background. EntryPreferences extends this class and stores JSON entries in the same file,
 * so keys must not collide across the two.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public abstract class SettingsPreferences {

    // region: read from Preferences
    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        // The default comes back only when the key is missing; a key stored with another type
        // makes the platform throw ClassCastException.
        return context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static int getInt2(Context context, String key, int defValue) {
        return context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static long getLong2(Context context, String key, long defValue) {
        return context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static String getString2(Context context, String key, String defValue) {
        return context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static Set<String> getStringSet2(Context context, String key, Set<String> defValue) {
        // The returned set may be the stored instance, so callers should copy it before changing
        // it.
        return context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).getStringSet(key, defValue);
    }
    // endregion

    public static boolean contains2(Context context, String key) {
        // True for a key of any stored type, so it tells a missing key apart from one stored with
        // the default value.
        return context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).contains(key);
    }

	public static void incrementInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE);
        // A missing key counts from defValue, so with defValue 0 the first call stores 1.
        int data = preferences.getInt(key, defValue);
        preferences.edit().putInt(key, data + 1).apply();
    }

    // region: save to Preferences
    public static void putBoolean2(Context context, String key, boolean value) {
        context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void putInt2(Context context, String key, int value) {
        context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putLong2(Context context, String key, long value) {
        context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putStringSet2(Context context, String key, Set<String> value) {
        context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE).edit().putStringSet(key, value).apply();
    }
    // endregion
}
