/*
 * Stores one DriveBackupFile per key as a Gson JSON string in the same private preferences file
 * that SettingsPreferences uses, so saveEntry and loadEntry round-trip through JSON.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import drive.DriveBackupFile;

public abstract class EntryPreferences extends SettingsPreferences {

	public static DriveBackupFile loadEntry(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String object = prefs.getString(key,"");
		// A missing key reads as an empty string and yields null, which matches saveEntry removing
		// the key when given null.
		return (object.length() > 0) ? gson.fromJson(object, DriveBackupFile.class) : null;

	}

	public static void saveEntry(Context context, String key, DriveBackupFile entry) {
		SharedPreferences prefs = context.getSharedPreferences("com.eldator.monny.android.setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (entry != null) {
			Gson gson = new Gson();
			String object = gson.toJson(entry);
			editor.putString(key, object);
        } else {
            editor.remove(key);
        }
        editor.apply();
	}
     
}
