/*
 * Converts between Date and epoch-millisecond Long, and between int arrays and JSON array text,
 * returning null for null input in each of the four methods. The description history DAO uses the
 * date pair to write and read its createdAt and updatedAt columns.
 */
package app.dao;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public final class Converters {
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.Long dateToTimestamp(@org.jetbrains.annotations.Nullable()
    java.util.Date date) {
        return date != null ? Long.valueOf(date.getTime()) : null;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final int[] jsonToIntArray(@org.jetbrains.annotations.Nullable()
    java.lang.String value) {
        if (value != null) {
            // An empty string skips parsing and returns a zero-length array, as does a constructor
            // failure; for [1,2,"x"], getInt fails at index 2 and the result is [1,2,0].
            int[] result = new int[0];
            try {
                if (value.length() > 0) {
                    JSONArray array = new JSONArray(value);
                    result = new int[array.length()];
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        result[i] = array.getInt(i);
                    }
                }
            } catch (JSONException e) {
                // malformed input yields the values parsed so far
            }
            return result;
        }
        return null;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.util.Date timestampToDate(@org.jetbrains.annotations.Nullable()
    java.lang.Long timestamp) {
        Date date;
        if (timestamp != null) {
            date = new Date(timestamp.longValue());
        } else {
            date = null;
        }
        return date;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String intArrayToJson(@org.jetbrains.annotations.Nullable()
    int[] array) {
        if (array != null) {
            // Ints are appended in array order, so {1, 2} becomes "[1,2]" and an empty array
            // becomes "[]".
            JSONArray json = new JSONArray();
            for (int item : array) {
                json.put(item);
            }
            return json.toString();
        }
        return null;
    }
}
