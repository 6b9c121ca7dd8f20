/*
 * Reads and writes rows of the MNCategory table and turns them into Category objects for display.
 * Category parses one cursor row and accepts two column layouts. It resolves a localized display
 * name and an icon drawable id, and counts its entries lazily. Static helpers serve a process-wide
 * id-to-Category cache that is filled on first use and emptied by clearCache. Instance methods run
 * queries through the Database given to the constructor or through the shared DatabaseManager
 * connection. Methods returning a Cursor leave closing it to the caller, while the list and lookup
 * methods close their own cursors.
 */
package app.account.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import db.Database;

import com.eldator.monny.android.MonnyApplication;
import com.eldator.monny.android.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.data.DatabaseManager;
import logging.Logger;
import app.extensions.IconLookup;

public class CategoryTable extends DbTable {
    public static final String primaryKeyRef;
    public static String tableName2;
    /**
     * getAllCached returns this very map to every caller. It keeps its contents until clearCache
     * runs, so rows written in the meantime are not seen.
     */
    public static Map<Long, Category> categoryCache;

    /**
     * One category row in memory; two Category objects are equal exactly when their _id values
     * match.
     */
    public static class Category {
        public long id;
        public int categoryType;
        public int idValue;
        public int orderValue;

        public String systemName;
        public String userName;
        public String displayName;
        public String label;
        public String iconName;
        public int iconId;
        /**
         * Filled lazily by getUsageCount; usageCountLoaded records that the counting query has
         * already run.
         */
        public int usageCount = 0;
        public boolean usageCountLoaded = false;

        public Category(Cursor c) {
            this.id = c.getLong(c.getColumnIndex("_id"));
            // categoryType, idValue and orderValue are read as short and widened to int.
            this.categoryType = c.getShort(c.getColumnIndex("categoryType"));
            this.idValue = c.getShort(c.getColumnIndex("idValue"));
            this.orderValue = c.getShort(c.getColumnIndex("orderValue"));
            Context context = DatabaseManager.getInstance().getContext();
            // With a systemName column present, the name column ends up in the userName field and
            // systemName in the systemName field. Without it, the userName column feeds userName
            // and the name column feeds systemName.
            String preSystemName = getStringOrDefault("name", c, "");
            String preUserName = getStringOrDefault("systemName", c, null);
            if (c.getColumnIndex("systemName") == -1) {
                preSystemName = getStringOrDefault("userName", c, "");
                preUserName = getStringOrDefault("name", c, null);
            }
            String localizedName = null;
            // The systemName value is used as a string resource key; a failing lookup is printed
            // and treated as having no translation.
            try {
                if (preUserName != null) {
                    localizedName = IconLookup.getStringResource(context, preUserName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty translation counts as none, so displayName falls back to the raw systemName
            // value, which may be null.
            if (localizedName != null && localizedName.length() != 0) {
                this.displayName = localizedName;
            } else {
                this.displayName = preUserName;
            }
            this.userName = preSystemName;
            this.systemName = preUserName;
            // label prefers the user-facing name and falls back to displayName when that name is
            // null or empty.
            if (preSystemName == null || preSystemName.length() == 0) {
                this.label = this.displayName;
            } else {
                this.label = preSystemName;
            }
            // Passing the already normalized name means resolveIconId does not read the cursor
            // column a second time.
            this.iconName = normalizeIconName(c.getString(c.getColumnIndex("iconImageName")));
            this.iconId = resolveIconId(c, this.iconName);
        }

        public int countDescriptions() {
            return DescriptionHistoryTable.countByCategory(this.id);
        }

        public String getSystemName() {
            return this.systemName;
        }

        /**
         * Counted once per object through EntryTable. Later entry changes are not reflected until
         * a new Category is built, for example after clearCache.
         */
        public int getUsageCount() {
            if (!this.usageCountLoaded) {
                this.usageCountLoaded = true;
                this.usageCount = EntryTable.countByCategory(this.categoryType, this.idValue);
            }
            return this.usageCount;
        }

        public String getUserName() {
            return this.userName;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            return this.id == ((Category) obj).id;
        }

        @Override
        public int hashCode() {
            // Truncates the long id to int, which stays consistent with equals because both use
            // only id.
            return (int) this.id;
        }
    }

    static {
        tableName2 = "MNCategory";
        primaryKeyRef = tableName2 + "(_id)";
        categoryCache = new HashMap();
    }

    public static final void clearCache() {
        categoryCache.clear();
    }

    /**
     * Returns the _id of the row matching both keys, or -1 when none matches. Always uses the
     * shared connection, not an instance database.
     */
    public static final long findRowId(int categoryType, int idValue) {
        SupportSQLiteDatabase db = DatabaseManager.sharedDao;
        Cursor c = db.query("SELECT _id FROM " + tableName2 + " WHERE " + "categoryType" + "=" + categoryType + " AND " + "idValue" + "=" + idValue, null);
        long result = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        return result;
    }

    public static final Map<Long, Category> getAllCached() {
        // A non-empty cache is returned without a query; an empty cache triggers a new query on
        // every call.
        if (categoryCache != null && categoryCache.size() > 0) {
            return categoryCache;
        }
        Cursor c = DatabaseManager.sharedDao.query(String.format("select * from %s ", new Object[]{tableName2}), new String[0]);
        // When the table has no rows the previous, empty map stays in place. Rows whose
        // categoryType is 2 are left out of the new map.
        if (c.getCount() > 0) {
            Map<Long, Category> map = new HashMap();
            while (c.moveToNext()) {
                if (c.getShort(c.getColumnIndex("categoryType")) != (short) 2) {
                    Category category = new Category(c);
                    map.put(Long.valueOf(category.id), category);
                }
            }
            categoryCache = map;
        }
        c.close();
        return categoryCache;
    }

    /**
     * Reads and normalizes iconImageName from the cursor only when normalizedIconName is null. A
     * missing drawable or any exception yields R.drawable.categoryiconfood.
     */
    public static int resolveIconId(Cursor c, String normalizedIconName) {
        try {
            String iconName;
            if (normalizedIconName != null) {
                iconName = normalizedIconName;
            } else {
                iconName = toIconName(c.getString(c.getColumnIndex("iconImageName")));
            }
            Integer id = IconLookup.getDrawableId(MonnyApplication.getAppContext(), iconName);
            return id != null ? id.intValue() : R.drawable.categoryiconfood;
        } catch (Exception e) {
            Logger.logError(e, "[db] failed to parse icon id from category cursor");
            return R.drawable.categoryiconfood;
        }
    }

    public static String normalizeIconName(String iconImageName) {
        return toIconName(iconImageName);
    }

    public CategoryTable() {
        this(DatabaseManager.sharedDao);
    }

    public CategoryTable(Database database) {
        this.database = database;
        this.tableName = tableName2;
    }

    @Override
    public Cursor selectAll() {
        SupportSQLiteDatabase db = this.database;
        if (db == null) {
            db = DatabaseManager.sharedDao;
        }
        return db.query(String.format("select * from %s where %s != 2 order by %s asc", new Object[]{tableName2, "categoryType", "orderValue"}), null);
    }

    @Override
    public ByteArrayOutputStream serialize(Cursor c, ByteArrayOutputStream os) {
        // Delegates to MNCategory.Companion with the shared connection, whatever this.database
        // holds.
        return MNCategory.Companion.serialize(DatabaseManager.sharedDao, c, os);
    }

    /**
     * Lowercases the name, adds the categoryicon prefix if missing and strips a trailing .png, so
     * "Food.PNG" becomes "categoryiconfood". null gives "categoryiconfood", and
     * categoryiconcoffee26 is mapped to categoryiconcoffee262.
     */
    public static String toIconName(String iconImageName) {
        if (iconImageName == null) {
            return "categoryiconfood";
        }
        iconImageName = iconImageName.toLowerCase(Locale.ROOT);
        if (!iconImageName.startsWith("categoryicon")) {
            iconImageName = "categoryicon" + iconImageName;
        }
        if (iconImageName.endsWith(".png")) {
            iconImageName = iconImageName.substring(0, iconImageName.length() - 4);
        }
        if (iconImageName.equals("categoryiconcoffee26")) {
            return "categoryiconcoffee262";
        }
        return iconImageName;
    }

    /**
     * Removes every row matching both keys through this instance's database.
     */
    public void deleteCategory(int categoryType, int idValue) {
        this.database.execSQL("DELETE FROM " + tableName2 + " WHERE " + "categoryType" + "=" + categoryType + " AND " + "idValue" + "=" + idValue);
    }

    /**
     * Runs the same query as selectAll but always on the shared connection, and returns null when
     * that connection is not set.
     */
    public Cursor queryAll() {
        SupportSQLiteDatabase db = DatabaseManager.sharedDao;
        if (db != null) {
            return db.query(String.format("select * from %s where %s != 2 order by %s asc", new Object[]{tableName2, "categoryType", "orderValue"}), null);
        }
        return null;
    }

    /**
     * Unlike queryAll, returns rows of every categoryType, including 2. Returns null when no
     * database is set.
     */
    public Cursor queryByType(int categoryType) {
        if (this.database != null) {
            return this.database.query("SELECT * FROM " + tableName2 + " WHERE " + "categoryType" + "=" + categoryType + " ORDER BY " + "orderValue" + " ASC", null);
        }
        return null;
    }

    public Cursor queryByTypeAndId(int categoryType, int idValue) {
        return this.database.query("SELECT * FROM " + tableName2 + " WHERE " + "categoryType" + "=" + categoryType + " AND " + "idValue" + "=" + idValue, null);
    }

    /**
     * Returns an empty list when no cursor could be obtained; otherwise the cursor is closed after
     * reading.
     */
    public List listAll() {
        List<Category> categoryList = new ArrayList();
        Cursor c = queryAll();
        if (c != null) {
            categoryList = readAll(c);
            c.close();
        }
        return categoryList;
    }

    public List listByType(int categoryType) {
        List<Category> categoryList = new ArrayList();
        Cursor c = queryByType(categoryType);
        if (c != null) {
            categoryList = readAll(c);
            c.close();
        }
        return categoryList;
    }

    /**
     * systemName is written only when non-empty, so otherwise the column keeps its default.
     * Returns true when insert yields a non-negative row id.
     */
    public boolean insertCategory(int categoryType, int idValue, int orderValue, String iconImageName, String systemName, String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("categoryType", Integer.valueOf(categoryType));
        contentValues.put("idValue", Integer.valueOf(idValue));
        contentValues.put("orderValue", Integer.valueOf(orderValue));
        contentValues.put("iconImageName", iconImageName);
        if (systemName != null && systemName.length() > 0) {
            contentValues.put("systemName", systemName);
        }
        contentValues.put("name", name);
        return this.database.insert(tableName2, 4, contentValues) >= 0;
    }

    /**
     * Reads from the cursor's current position to the end, so a fresh cursor, which starts before
     * the first row, yields every row. The caller still owns the cursor and closes it.
     */
    public final List readAll(Cursor c) {
        if (c.getCount() == 0) {
            return new ArrayList();
        }
        List<Category> categoryList = new ArrayList();
        while (c.moveToNext()) {
            categoryList.add(new Category(c));
        }
        return categoryList;
    }

    /**
     * Each value is written only when given: orderValue and type when non-negative, name and
     * iconImageName when non-empty. type is stored in the usageCount column, and rows are matched
     * on categoryType and idValue.
     */
    public boolean updateCategory(int categoryType, int idValue, int orderValue, int type, String name, String iconImageName) {
        ContentValues cv = new ContentValues();
        if (orderValue >= 0) {
            cv.put("orderValue", Integer.valueOf(orderValue));
        }
        if (type >= 0) {
            cv.put("usageCount", Integer.valueOf(type));
        }
        if (iconImageName != null && iconImageName.length() > 0) {
            cv.put("iconImageName", iconImageName);
        }
        if (name != null && name.length() > 0) {
            cv.put("name", name);
        }
        return this.database.update(tableName2, 4, cv, "categoryType=" + categoryType + " AND " + "idValue" + "=" + idValue, null) >= 0;
    }
}
