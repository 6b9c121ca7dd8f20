/*
 * Reads and writes rows of the recurring-entry table and expands each rule into dated entries.
 * generateUpcomingEntries scans rules whose endDate has not passed and hands each to
 * generateEntries. That method asks a RecurrenceCalculator for successive dates, inserts one entry
 * per date through EntryTable, then records the last date with updateLatestCreatedEntryDate.
 * serialize and importFromBytes form a matching binary pair that writes and reads fields in the
 * same order, shifting the start and end dates in opposite directions. The static helpers and the
 * insert, update, transfer and import methods all go through DatabaseManager.sharedDao.
 */
package app.account.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.data.DatabaseManager;
import app.util.AppUtilsKt;
import app.util.ByteWriter;
import app.util.SqlBuilder;
import logging.Logger;
import db.Database;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class RecurringEntryStore extends DbTable {
    /**
     * Table name used by every query here. Both constructors copy it into the inherited tableName.
     */
    public static String tableName4 = "MNRecurringEntry";

    /**
     * Serializable snapshot of one rule. The cursor constructor fills it from a full row. The
     * empty constructor leaves fields at zero or null so callers can fill them before insertEntry
     * or updateEntry.
     */
    public static class RecurringEntry implements Serializable {
        public RecurringEntry(Cursor cursor) {
            this.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            this.repeatMode = cursor.getInt(cursor.getColumnIndex("repeatMode"));
            this.startDate = cursor.getLong(cursor.getColumnIndex("startDate"));
            this.endDate = cursor.getLong(cursor.getColumnIndex("endDate"));
            this.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            this.description = cursor.getString(cursor.getColumnIndex("entryDescription"));
            this.categoryType = cursor.getInt(cursor.getColumnIndex("categoryType"));
            this.categoryId = cursor.getInt(cursor.getColumnIndex("categoryID"));
            this.entryId = cursor.getString(cursor.getColumnIndex("id"));
            this.latestCreatedEntryDate = cursor.getLong(cursor.getColumnIndex("latestCreatedEntryDate"));
            this.accountKey = cursor.getLong(cursor.getColumnIndex("account_f_key"));
        }

        public RecurringEntry() {
        }

        public int repeatMode;
        public double amount;
        public long startDate;
        public long endDate;
        public String description;
        public int categoryType;
        public int categoryId;
        /**
         * Millis of the last date for which generateEntries inserted an entry. It is left
         * unchanged when a run produces none.
         */
        public long latestCreatedEntryDate;
        public String entryId;
        public long rowId;
        public long accountKey;
    }

    public RecurringEntryStore() {
        this.tableName = tableName4;
    }

    /**
     * Keeps the given Database in the inherited field. The static helpers and the other methods
     * here still use DatabaseManager.sharedDao.
     */
    public RecurringEntryStore(Database db) {
        this.database = db;
        this.tableName = tableName4;
    }

    /**
     * Loads each rule whose endDate is today's millis or later, newest created first, and
     * generates up to 20 further entries for each. The cursor is closed only after the loop, so
     * each RecurringEntry is built while the cursor points at its row.
     */
    public static void generateUpcomingEntries() {
        String sql = String.format("select * from %s where endDate >= ? ORDER BY createdAt desc", tableName4);
        String todayMillis = String.valueOf(AppUtilsKt.getTodayMillis());
        Cursor cursor = DatabaseManager.sharedDao.query(sql, new String[]{todayMillis});
        while (cursor.moveToNext()) {
            RecurringEntry recurringEntry = new RecurringEntry(cursor);
            generateEntries(recurringEntry, 20);
        }
        cursor.close();
    }

    /**
     * Returns at once on a null rule. A maxGenerations of 0 or less means a cap of 9999. The
     * do-while calls nextDate at least once and stops early on null, so a cap of 20 with only 3
     * dates left inserts 3 entries.
     */
    public static void generateEntries(RecurringEntry recurringEntry, int maxGenerations) {
        if (recurringEntry == null) return;
        app.util.RecurrenceCalculator calculator = new app.util.RecurrenceCalculator(recurringEntry);
        EntryTable entryTable = new EntryTable();
        int maxCount = maxGenerations > 0 ? maxGenerations : 9999;
        int i = 0;
        long latestCreatedEntryTime = 0;
        do {
            Calendar calendar = calculator.nextDate();
            if (calendar == null) break;

            // Calendar months are zero-based, so the +1 stores March as 3.
            entryTable.insertRecurringEntry(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    recurringEntry.amount,
                    recurringEntry.categoryId,
                    recurringEntry.categoryType,
                    recurringEntry.description,
                    recurringEntry.rowId);

            latestCreatedEntryTime = calendar.getTimeInMillis();
            i++;

        } while (i < maxCount);

        // Zero means no date came back, so the rule's latestCreatedEntryDate is kept as it was.
        if (latestCreatedEntryTime > 0) {
            updateLatestCreatedEntryDate(recurringEntry.rowId, latestCreatedEntryTime);
        }
    }

    /**
     * Deletes only the rule row matched by _id. This statement does not touch entries already
     * generated from the rule.
     */
    public static void deleteRecurringEntry(long rowId) {
        DatabaseManager.sharedDao.execSQL(String.format("DELETE FROM MNRecurringEntry WHERE _id = %s", rowId));
    }

    /**
     * Returns the rule's text id for a row key. It returns null when db is null, the key is 0 or
     * negative, no row matches, or the query throws. Errors are logged, and the cursor is closed
     * on every path.
     */
    public static String getRecurringIdFromKey(long key, Database db) {
        String id = null;
        if (db == null || key <= 0) return id;
        String column = "_id";
        String query = String.format("select id from %s where %s = ?", tableName4, column);
        Cursor cursor = null;
        try {
            String keyStr = String.valueOf(key);
            cursor = db.query(query, new String[]{keyStr});
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.error(e, "[db] get recurring id from key failed");
        } finally {
            if (cursor != null) cursor.close();
        }

        return id;
    }

    /**
     * Returns null when no row has this _id. Unlike getRecurringIdFromKey, query errors are not
     * caught here.
     */
    public static RecurringEntry findById(long rowId) {
        String column = "_id";
        String select = String.format("select * from %s where %s = ?", tableName4, column);
        Cursor cursor = DatabaseManager.sharedDao.query(select, new String[]{String.valueOf(rowId)});
        RecurringEntry result = null;
        if (cursor.moveToFirst()) {
            result = new RecurringEntry(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Writes only latestCreatedEntryDate on the row with this _id. A missing row means zero rows
     * change.
     */
    public static void updateLatestCreatedEntryDate(long rowId, long latestDate) {
        Database db = DatabaseManager.sharedDao;

        ContentValues cv = new ContentValues();
        cv.put("latestCreatedEntryDate", latestDate);

        String where = String.format("%s = ?", "_id");
        String[] args = new String[]{String.valueOf(rowId)};
        db.update(tableName4, SQLiteDatabase.CONFLICT_IGNORE, cv, where, args);
    }

    // Dates are stored shifted by 8 hours in the serialized format.
    @Override
    public ByteArrayOutputStream serialize(Cursor cursor, ByteArrayOutputStream byteStream) {
        // Schema version 2 or higher switches to the layout that also carries the full category
        // id.
        int version = DatabaseManager.sharedDao.getVersion();

        if (version >= 2) {
            return serializeRowV2(cursor, byteStream);
        }

        // The stream is cleared first, so when returned it holds exactly one encoded row.
        byteStream.reset();

        int index = cursor.getColumnIndex("createdAt");
        // createdAt is converted to seconds unshifted. Only startDate and endDate get 28,800,000
        // ms (8 × 3600 × 1000) added before conversion.
        double created = AppUtilsKt.toSeconds(cursor.getLong(index));
        ByteWriter.writeDouble(created, byteStream);

        index = cursor.getColumnIndex("startDate");
        double startDate = AppUtilsKt.toSeconds(cursor.getLong(index) + 8 * 3600L * 1000);
        ByteWriter.writeDouble(startDate, byteStream);

        index = cursor.getColumnIndex("endDate");
        double endDate = AppUtilsKt.toSeconds(cursor.getLong(index) + 8 * 3600L * 1000);
        ByteWriter.writeDouble(endDate, byteStream);

        index = cursor.getColumnIndex("amount");
        double amount = cursor.getDouble(index);
        ByteWriter.writeDouble(amount, byteStream);

        index = cursor.getColumnIndex("categoryType");
        // The cast keeps only the low byte of each small field. Year is written as a 16-bit short,
        // so values up to 32767 survive.
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("categoryID");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("day");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("weekday");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("month");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("repeatMode");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("year");
        ByteWriter.writeShort((short) cursor.getInt(index), byteStream);

        // Strings come last, id before description, which matches the read order in
        // importFromBytes.
        index = cursor.getColumnIndex("id");
        ByteWriter.writeString(cursor.getString(index), byteStream);

        index = cursor.getColumnIndex("entryDescription");
        ByteWriter.writeString(cursor.getString(index), byteStream);

        return byteStream;
    }

    /**
     * Same byte order as the version 1 layout, except that the category byte is clamped and the
     * full id is appended as a trailing short after the description.
     */
    public final ByteArrayOutputStream serializeRowV2(Cursor cursor, ByteArrayOutputStream byteStream) {
        byteStream.reset();

        int index = cursor.getColumnIndex("createdAt");
        double created = AppUtilsKt.toSeconds(cursor.getLong(index));
        ByteWriter.writeDouble(created, byteStream);

        index = cursor.getColumnIndex("startDate");
        double startDate = AppUtilsKt.toSeconds(cursor.getLong(index) + 8 * 3600L * 1000);
        ByteWriter.writeDouble(startDate, byteStream);

        index = cursor.getColumnIndex("endDate");
        double endDate = AppUtilsKt.toSeconds(cursor.getLong(index) + 8 * 3600L * 1000);
        ByteWriter.writeDouble(endDate, byteStream);

        index = cursor.getColumnIndex("amount");
        double amount = cursor.getDouble(index);
        ByteWriter.writeDouble(amount, byteStream);

        // categoryID is read before categoryType but written after it, which keeps the field order
        // identical to version 1.
        index = cursor.getColumnIndex("categoryID");
        int categoryId = cursor.getInt(index);
        index = cursor.getColumnIndex("categoryType");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        // Ids of 250 or more are written as 250. For example, 300 becomes 250 here while the
        // trailing short keeps 300, so a reader that stops after the description still gets a
        // byte-sized value.
        ByteWriter.writeByte((byte) ((categoryId < 250) ? categoryId : 250), byteStream);

        index = cursor.getColumnIndex("day");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("weekday");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("month");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("repeatMode");
        ByteWriter.writeByte((byte) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("year");
        ByteWriter.writeShort((short) cursor.getInt(index), byteStream);

        index = cursor.getColumnIndex("id");
        ByteWriter.writeString(cursor.getString(index), byteStream);

        index = cursor.getColumnIndex("entryDescription");
        ByteWriter.writeString(cursor.getString(index), byteStream);

        // This trailing short holds the unclamped id. importFromBytes reads it only when two more
        // bytes fit within the record size.
        ByteWriter.writeShort((short) categoryId, byteStream);

        return byteStream;
    }

    /**
     * Returns an open cursor over the account's rules, newest created first, which the caller must
     * close. It returns null if the query throws.
     */
    public Cursor getEntriesForAccount(long accountKey) {
        Database db = DatabaseManager.sharedDao;
        String query = String.format("select * from %s where %s = ? ORDER BY createdAt desc", tableName4, "account_f_key");
        Cursor cursor = null;
        try {
            cursor = db.query(query, new String[]{String.valueOf(accountKey)});
        } catch (Exception e) {
            Logger.error(e, "db-data get getRecurringEntries for account failed");
        }
        return cursor;
    }

    /**
     * Returns the day of week in UTC using Calendar's numbering, 1 for Sunday through 7 for
     * Saturday. For example, millis 0 (1 January 1970, a Thursday) gives 5.
     */
    public final int getWeekday(long millis) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance(tz);
        c.clear();
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public long insertEntry(RecurringEntry recurringEntry) {
        Database db = DatabaseManager.sharedDao;
        ContentValues cv = new ContentValues();
        // year, month and day come from the device's current local date, not from startDate.
        // weekday, by contrast, is taken from startDate in UTC.
        Calendar today = Calendar.getInstance();

        int year = today.get(Calendar.YEAR);
        cv.put("year", year);

        int month = today.get(Calendar.MONTH) + 1;
        cv.put("month", month);

        int day = today.get(Calendar.DATE);
        cv.put("day", day);

        int weekday = getWeekday(recurringEntry.startDate);
        cv.put("weekday", weekday);

        int repeatMode = recurringEntry.repeatMode;
        cv.put("repeatMode", repeatMode);

        cv.put("amount", recurringEntry.amount);

        // The text id is today's string from AppUtilsKt. importFromBytes later uses this id to
        // find an existing row.
        String id = AppUtilsKt.getTodayString();
        cv.put("id", id);

        long currentTime = System.currentTimeMillis();
        cv.put("createdAt", currentTime);
        cv.put("updatedAt", currentTime);

        cv.put("startDate", recurringEntry.startDate);
        cv.put("endDate", recurringEntry.endDate);
        cv.put("entryDescription", recurringEntry.description);

        cv.put("categoryID", recurringEntry.categoryId);
        cv.put("categoryType", recurringEntry.categoryType);

        // Without a positive account key nothing is written and -1 is returned. With one, the
        // category's row key is looked up from its type and id before the insert.
        if (recurringEntry.accountKey > 0) {
            cv.put("account_f_key", recurringEntry.accountKey);
            long categoryKey = CategoryTable.findRowId(recurringEntry.categoryType, recurringEntry.categoryId);
            cv.put("category_f_key", categoryKey);

            return db.insert(tableName4, SQLiteDatabase.CONFLICT_IGNORE, cv);
        }

        return -1;
    }

    /**
     * Returns false when the rule already belongs to accountKey, when accountKey is not positive,
     * or when an exception occurs (recorded in Crashlytics). Otherwise it returns true once the
     * update has run, whatever the row counts.
     */
    public boolean transferToAccount(RecurringEntry entry, long accountKey) {
        if (entry.accountKey == accountKey) return false;

        try {
            if (accountKey > 0) {
                Database db = DatabaseManager.sharedDao;

                ContentValues cv = new ContentValues();
                cv.put("account_f_key", accountKey);
                cv.put("updatedAt", System.currentTimeMillis());

                String where = String.format("%s = ?", "_id");
                String[] args = new String[]{String.valueOf(entry.rowId)};
                int recurringModifications = db.update(tableName4, SQLiteDatabase.CONFLICT_IGNORE, cv, where, args);

                // Generated entries are moved only if the rule row was actually updated. Otherwise
                // their count is reported as 0.
                int entryModifications = (recurringModifications < 1) ? 0
                        : EntryTable.updateAccountOfRepeat(entry.rowId, accountKey);
                Logger.log("DEBUG (transfer recurring): entry updated %d, recurring-record updated %d", entryModifications, recurringModifications);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Rewrites the editable columns of the row with this _id, including weekday recomputed from
     * startDate and the category's row key. year, month, day, id, createdAt and the account are
     * left as stored.
     */
    public void updateEntry(RecurringEntry entry) {
        Database db = DatabaseManager.sharedDao;

        ContentValues cv = new ContentValues();

        int weekday = getWeekday(entry.startDate);
        cv.put("weekday", weekday);
        cv.put("amount", entry.amount);
        cv.put("updatedAt", System.currentTimeMillis());
        cv.put("repeatMode", entry.repeatMode);
        cv.put("startDate", entry.startDate);
        cv.put("endDate", entry.endDate);
        cv.put("entryDescription", entry.description);
        cv.put("categoryID", entry.categoryId);
        cv.put("categoryType", entry.categoryType);

        long categoryKey = CategoryTable.findRowId(entry.categoryType, entry.categoryId);
        cv.put("category_f_key", categoryKey);

        String where = String.format("%s = ?", "_id");
        String[] args = new String[]{String.valueOf(entry.rowId)};
        db.update(tableName4, SQLiteDatabase.CONFLICT_IGNORE, cv, where, args);
    }

    /**
     * Reads one record of size bytes from the buffer's position and inserts or updates the
     * matching rule under accountKey. categories maps MNCategory describeKey(type, id) to a
     * category row key. Returns entryId paired with the row key, or null on a size mismatch, an
     * unknown category, a repeatMode of 0 or less, a type outside 0 to 2, or a database error.
     */
    public Map.Entry importFromBytes(ByteBuffer buffer, long size, long accountKey, HashMap categories) {
        int startPos = buffer.position();

        double created = buffer.getDouble();
        long createdAt = AppUtilsKt.toMillis(created);

        double startDate = buffer.getDouble();
        // Subtracts the same 28,800,000 ms that serialize adds, so a start stored as 0 and encoded
        // as 28800 seconds comes back as 0.
        long startAt = AppUtilsKt.toMillis(startDate) - 8 * 3600L * 1000;

        double endDate = buffer.getDouble();
        long endAt = AppUtilsKt.toMillis(endDate) - 8 * 3600L * 1000;

        double amount = buffer.getDouble();

        byte type = buffer.get();
        byte category = buffer.get();
        byte day = buffer.get();
        byte weekday = buffer.get();
        byte month = buffer.get();
        byte repeatMode = buffer.get();
        short year = buffer.getShort();
        String entryId = SqlBuilder.readString(buffer);
        String desc = SqlBuilder.readString(buffer);
        // A null description becomes an empty string, so the stored description is never null.
        if (desc == null) desc = "";
        // Starts as the byte value. Because bytes are signed, a written 250 reads here as -6
        // unless the trailing short follows.
        short catId = category;

        // v2
        if (buffer.position() - startPos + 2 <= size)
            catId = buffer.getShort();

        // Having consumed more than size bytes means the layout does not fit the record. The
        // buffer is not rewound in that case.
        if (size < (buffer.position() - startPos)) {
            Logger.log("[Debug Import] MNRecurring miss match size!!!");
            return null;
        }

        Long catKey = (Long) categories.get(MNCategory.Companion.describeKey(type, catId));
        if (catKey == null) return null;

        long categoryKey = catKey;
        // Only types 0, 1 and 2 with a positive repeatMode are accepted. For example, a repeatMode
        // of 0 drops the record with nothing written.
        if (repeatMode <= 0 || type < 0 || type > 2) return null;

        ContentValues cv = new ContentValues();
        cv.put("year", year);
        cv.put("month", month);
        cv.put("day", day);
        cv.put("weekday", weekday);
        cv.put("repeatMode", repeatMode);
        cv.put("amount", amount);
        cv.put("categoryID", catId);
        cv.put("categoryType", type);
        cv.put("updatedAt", System.currentTimeMillis());
        cv.put("createdAt", createdAt);
        cv.put("startDate", startAt);
        cv.put("endDate", endAt);
        cv.put("entryDescription", desc);
        cv.put("category_f_key", categoryKey);
        cv.put("account_f_key", accountKey);
        cv.put("id", entryId);


        Cursor cursor = null;
        try {
            Database db = DatabaseManager.sharedDao;
            long rowId = db.insert(RecurringEntryStore.tableName4, SQLiteDatabase.CONFLICT_IGNORE, cv);

            // A -1 from insert is taken to mean a row with this id already exists. That row is
            // then found by id and overwritten with the imported values, keeping its _id.
            if (rowId == -1) {
                String query = String.format("select _id from %s where %s = ?", RecurringEntryStore.tableName4, "id");
                cursor = db.query(query, new String[]{entryId});
                if (cursor.moveToFirst()) {
                    rowId = cursor.getLong(0);
                }
                String where = String.format("%s = ?", "id");
                db.update(RecurringEntryStore.tableName4, SQLiteDatabase.CONFLICT_IGNORE, cv, where, new String[]{entryId});
            }
            // If the fallback lookup found no row, rowId stays -1 and null is returned.
            if (rowId > 0) {
                return new AbstractMap.SimpleEntry<>(entryId, rowId);
            }
        } catch (Exception e) {
            Logger.error(e, "db-import updateFromBytes failed ");
        } finally {
            if (cursor != null) cursor.close();
        }

        return null;
    }
}
