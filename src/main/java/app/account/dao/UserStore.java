/*
 * Manages the user row of the MNUser table: reading it into a UserRecord, creating a default row
 * when none exists, changing the billing cycle, and converting the row to and from a compact
 * binary record for export and import. serialize picks one of two record layouts by the shared
 * database's version, and importRecord reads the same field order back from a ByteBuffer, keeping
 * only billing settings, creation time, name and portrait. Most queries go through
 * DatabaseManager.sharedDao, while insertDefaultUser and setBillingCycle use the database passed
 * in or held by the instance.
 */
package app.account.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.monny.android.R;

import app.data.DatabaseManager;
import db.Database;
import logging.Logger;
import app.util.AppUtilsKt;
import app.util.ByteWriter;
import app.util.SqlBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class UserStore extends DbTable {

    /**
     * Static so that findUserId can build its query without an instance; the constructor copies it
     * into the inherited tableName.
     */
    public static String tableName5 = "MNUser";

    public UserStore(Database database) {
        this.database = database;
        this.tableName = tableName5;
    }

    /**
     * Returns the id column of the first row found, or null when the table is empty; it queries
     * the shared database, not the instance's own.
     */
    public static final String findUserId() {
        String text = null;
        Database sharedDao = DatabaseManager.sharedDao;
        Cursor cursor = sharedDao.rawQuery("SELECT * FROM " + tableName5 + " LIMIT 1", null);
        if (cursor.moveToFirst()){
            text = (cursor.getString(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return text;
    }

    @Override
    public ByteArrayOutputStream serialize(Cursor cursor, ByteArrayOutputStream stream) {
        // From version 2 on, the record is built by writeRecordCurrent instead of the legacy
        // layout below.
        if (DatabaseManager.sharedDao.getVersion() >= 2) {
            return writeRecordCurrent(cursor, stream);
        }
        // The stream is reset first, so a stream reused across rows holds only this record.
        stream.reset();
        byte billingPeriodType = (byte) cursor.getInt(cursor.getColumnIndex("billingPeriodType"));
        // The legacy layout allows only types 1 and 2; any other stored value, such as 0 or 3, is
        // written as 1.
        if (billingPeriodType <= 0 || billingPeriodType > 2) {
            billingPeriodType = 1;
        }
        ByteWriter.writeByte(billingPeriodType, stream);
        byte billingStartDay = (byte) cursor.getInt(cursor.getColumnIndex("billingStartDay"));
        ByteWriter.writeByte(billingStartDay, stream);
        long lastMillis = cursor.getLong(cursor.getColumnIndex("lastEntryDate"));
        Calendar calendar = Calendar.getInstance();
        // lastEntryDate is treated as seconds here and scaled to milliseconds for Calendar.
        calendar.setTimeInMillis(lastMillis * 1000);
        byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to write months as 1 to 12.
        byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
        short year = (short) calendar.get(Calendar.YEAR);
        ByteWriter.writeByte(day, stream);
        ByteWriter.writeByte(month, stream);
        ByteWriter.writeShort(year, stream);
        StringBuilder builder = new StringBuilder();
        builder.append("export last entry date:");
        builder.append(year);
        builder.append("/");
        builder.append(month);
        builder.append("/");
        builder.append(day);
        short level = cursor.getShort(cursor.getColumnIndex("level"));
        ByteWriter.writeShort(level, stream);
        short usageCount = cursor.getShort(cursor.getColumnIndex("usageCount"));
        ByteWriter.writeShort(usageCount, stream);
        long createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
        // createdAt is written as a double of seconds via toSeconds; importRecord turns it back
        // with toMillis.
        ByteWriter.writeDouble(AppUtilsKt.toSeconds(createdAt), stream);
        String id = cursor.getString(cursor.getColumnIndex("id"));
        ByteWriter.writeString(id, stream);
        String name = cursor.getString(cursor.getColumnIndex("name"));
        ByteWriter.writeString(name, stream);
        // An empty string fills the slot that importRecord reads and discards after the name.
        ByteWriter.writeString("", stream);
        // The portrait is the last field; importRecord expects an int length followed by that many
        // bytes here.
        ByteWriter.writeBytes(cursor.getBlob(cursor.getColumnIndex("portraitImageData")), stream);
        return stream;
    }

    /**
     * Inserts a row with monthly-style defaults (type 1, start day 1), an id from getTodayString,
     * and both timestamps in milliseconds; returns the result of insert, which getOrCreateUser
     * treats as success only when positive.
     */
    public long insertDefaultUser(Database sharedDao) {
        ContentValues values = new ContentValues();
        values.put("billingPeriodType", 1);
        values.put("billingStartDay", 1);
        values.put("id", AppUtilsKt.getTodayString());
        values.put("createdAt", System.currentTimeMillis());
        values.put("updatedAt", System.currentTimeMillis());
        return sharedDao.insert(tableName, 5, values);
    }

    // Record layout used when the database version is 2 or later; the last entry date comes from the entries.
    public final ByteArrayOutputStream writeRecordCurrent(Cursor cursor, ByteArrayOutputStream stream) {
        stream.reset();

        byte billingPeriodType = (byte) cursor.getInt(cursor.getColumnIndex("billingPeriodType"));
        // Unlike the legacy layout, type 3 is kept here; values outside 1 to 3 become 1.
        if (billingPeriodType <= 0 || billingPeriodType > 3) {
            billingPeriodType = 1;
        }
        ByteWriter.writeByte(billingPeriodType, stream);

        byte billingStartDay = (byte) cursor.getInt(cursor.getColumnIndex("billingStartDay"));
        ByteWriter.writeByte(billingStartDay, stream);

        long lastEntryMs = 0;
        // The date written comes from the most recently created entry rather than the user row;
        // with no entries it stays 0, giving the Calendar epoch start.
        EntryTable.Entry lastEntrySnapshot = EntryTable.findLastCreated(DatabaseManager.sharedDao);
        if (lastEntrySnapshot != null) {
            lastEntryMs = lastEntrySnapshot.createdAt;
        }
        Calendar cal = Calendar.getInstance();
        // Accepts a createdAt in milliseconds or seconds: a value isMillisTimestamp rejects is
        // multiplied by 1000 before use.
        cal.setTimeInMillis(AppUtilsKt.isMillisTimestamp(lastEntryMs) ? lastEntryMs : lastEntryMs * 1000);
        byte day = (byte) cal.get(Calendar.DAY_OF_MONTH);
        byte month = (byte) (cal.get(Calendar.MONTH) + 1);
        short year = (short) cal.get(Calendar.YEAR);
        ByteWriter.writeByte(day, stream);
        ByteWriter.writeByte(month, stream);
        ByteWriter.writeShort(year, stream);
        Logger.debug("[db] export last entry date:" + year + "/" + month + "/" + day);

        // Level and usage count are written as zero shorts so the byte layout stays the same as
        // the legacy one.
        ByteWriter.writeShort((short) 0, stream);

        ByteWriter.writeShort((short) 0, stream);

        long createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
        ByteWriter.writeDouble(AppUtilsKt.toSeconds(createdAt), stream);

        String id = cursor.getString(cursor.getColumnIndex("id"));
        ByteWriter.writeString(id, stream);

        String name = cursor.getString(cursor.getColumnIndex("name"));
        ByteWriter.writeString(name, stream);

        ByteWriter.writeString("", stream);

        // No portrait bytes are passed in this layout, unlike the legacy one, which copies the
        // stored blob.
        ByteWriter.writeBytes(null, stream);

        return stream;
    }

    public UserStore.UserRecord getUser() {
        return readUser(queryUser());
    }

    /**
     * Builds a record from the first row only and closes the cursor it was given; a null or empty
     * cursor yields null.
     */
    public final UserRecord readUser(Cursor cursor) {
        UserRecord userRecord = null;
        if (cursor != null) {
            if (cursor.moveToFirst()){
                userRecord = new UserRecord(cursor);
            }
            cursor.close();
        }
        return userRecord;
    }

    /**
     * Returns null when no shared database is set, which readUser turns into a null record.
     */
    public Cursor queryUser() {
        Database database = DatabaseManager.sharedDao;
        if (database != null) {
            return database.rawQuery("SELECT * FROM " + tableName5, null);
        }
        return null;
    }

    /**
     * When the table is empty, inserts a default row into the instance's database and reads it
     * back through getUser; if the insert result is not positive, null is returned.
     */
    public UserRecord getOrCreateUser() {
        Cursor cursor = queryUser();
        UserRecord userRecord;
        if (cursor.getCount() != 0) {
            userRecord = readUser(cursor);
        } else {
            long id = insertDefaultUser(database);
            userRecord = null;
            if (id > 0) {
                userRecord = getUser();
            }
        }
        cursor.close();
        return userRecord;
    }


    /**
     * Type must be 1 to 3 and day 0 to 31, otherwise IllegalArgumentException is thrown before
     * anything is written; the update passes no selection.
     */
    public void setBillingCycle(int type, int day) {
        if (type < 1 || type > 3) {
            throw new IllegalArgumentException("invalid expense cycle type, 1,2,3 allowed only");
        }
        if (day < 0 || day > 31) {
            throw new IllegalArgumentException("invalid start day");
        }
        ContentValues values = new ContentValues();
        values.put("billingPeriodType", type);
        values.put("billingStartDay", day);
        database.update(tableName, 4, values, null, null);
    }

    /**
     * Reads fields in exactly the order serialize writes them, so every read must stay in step
     * with that layout; the result is written over the existing user row found by getUser.
     */
    public void importRecord(ByteBuffer payload, long importFirstLoginAt) {
        UserRecord userRecord = getUser();
        payload.position();
        byte billingPeriodType = payload.get();
        if (billingPeriodType <= 0 || billingPeriodType > 3) {
            billingPeriodType = 1;
        }

        byte billingStartDay = payload.get();

        // Skips the last entry day, month and year and then the level and usage count shorts; none
        // of these are restored.
        payload.get();

        payload.get();

        payload.getShort();

        payload.getShort();

        payload.getShort();

        long createdAt = AppUtilsKt.toMillis(payload.getDouble());

        // The exported id is read and dropped; the local row keeps its own id.
        SqlBuilder.readString(payload);

        String name = SqlBuilder.readString(payload);

        SqlBuilder.readString(payload);

        byte[] portraitImageData = null;
        // A length of 0 or less means no portrait bytes follow, and the portrait column is then
        // set to null below.
        int portraitImageDataLength = payload.getInt();
        if (portraitImageDataLength > 0) {
            portraitImageData = new byte[portraitImageDataLength];
            payload.get(portraitImageData);
        }

        ContentValues values = new ContentValues();

        values.put("billingPeriodType", billingPeriodType);

        values.put("billingStartDay", billingStartDay);

        values.put("updatedAt", System.currentTimeMillis());

        // Keeps the earlier of the imported and stored creation times; with stored 1000 and
        // imported 2000, 1000 is written. A non-positive imported value leaves createdAt
        // unchanged.
        if (createdAt > 0) {
            if (userRecord.createdAt < createdAt) {
                createdAt = userRecord.createdAt;
            }
            values.put("createdAt", createdAt);
        }

        // An empty or null imported name leaves the stored name as it is.
        if (name != null && name.length() > 0) {
            values.put("name", name);
        }

        if (portraitImageData != null) {
            values.put("portraitImageData", portraitImageData);
        } else {
            values.putNull("portraitImageData");
        }

        // Matches the row by the id read before parsing, so only the current user row is changed.
        DatabaseManager.sharedDao.update(tableName5, 4, values, String.format("%s = ?", "id"), new String[]{userRecord.id});

    }

    /**
     * Plain snapshot of one user row, filled by column name from the cursor's current position.
     */
    public static final class UserRecord {

        public int billingPeriodType;
        public int billingStartDay;
        public String id;
        public String portraitUrl;
        public String name;
        public long createdAt;

        public UserRecord(Cursor cursor) {
            this.billingPeriodType = cursor.getInt(cursor.getColumnIndex("billingPeriodType"));
            this.billingStartDay = cursor.getInt(cursor.getColumnIndex("billingStartDay"));
            this.id = cursor.getString(cursor.getColumnIndex("id"));
            this.portraitUrl = cursor.getString(cursor.getColumnIndex("portraitURL"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
            this.createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
        }

        /**
         * entryKind 0 selects the income labels and any other value the expense labels; periods 2
         * and 3 choose the weekly label and every other period the monthly one, so entryKind 1
         * with period 3 gives total_exp_current_week.
         */
        public static String buildTotalLabel(Context context, int entryKind, int period) {
            if (entryKind == 0) {
                switch (period) {
                    case 2:
                    case 3:
                        return context.getString(R.string.total_inc_current_week);
                    default:
                        return context.getString(R.string.total_inc_current_month);
                }
            } else {
                switch (period) {
                    case 2:
                    case 3:
                        return context.getString(R.string.total_exp_current_week);
                    default:
                        return context.getString(R.string.total_exp_current_month);
                }
            }
        }

        /**
         * Uses this record's billingPeriodType as the period.
         */
        public String getTotalLabel(Context context, int incomeOrExpense) {
            return buildTotalLabel(context, incomeOrExpense, this.billingPeriodType);
        }
    }
}
