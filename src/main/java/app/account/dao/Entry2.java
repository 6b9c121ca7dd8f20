/*
 * Maps the current row of an entry query onto a plain object with one public field per column,
 * reading each value by column name in the constructor. The fields are a snapshot, so later
 * changes to the row are not reflected.
 */
package app.account.dao;

import android.database.Cursor;

public class Entry2 {
    /**
     * The cursor must already sit on a row that has every column named here. Values are copied by
     * type, so photoData holds the raw blob and year, month and day stay separate integers.
     */
    public Entry2(Cursor cursor) {
        this.entryId = cursor.getString(cursor.getColumnIndex("id"));
        this.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
        this.categoryType = cursor.getInt(cursor.getColumnIndex("categoryType"));
        this.categoryId = cursor.getInt(cursor.getColumnIndex("categoryID"));
        this.entryDate = cursor.getLong(cursor.getColumnIndex("entryDate"));
        this.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        this.year = cursor.getInt(cursor.getColumnIndex("year"));
        this.month = cursor.getInt(cursor.getColumnIndex("month"));
        this.day = cursor.getInt(cursor.getColumnIndex("day"));
        this.description = cursor.getString(cursor.getColumnIndex("entryDescription"));
        this.accountKey = cursor.getLong(cursor.getColumnIndex("account_f_key"));
        this.repeatKey = cursor.getLong(cursor.getColumnIndex("repeat_f_key"));
        this.photoUrl = cursor.getString(cursor.getColumnIndex("photoURL"));
        this.photoData = cursor.getBlob(cursor.getColumnIndex("photoData"));
    }

    public String entryId;

    public long rowId;
    public double amount;
    public int categoryType;
    public int categoryId;
    public long entryDate;
    public String description;
    public long accountKey;
    public long repeatKey;
    public int year;
    public int month;
    public int day;
    public byte[] photoData;
    public String photoUrl;
}
