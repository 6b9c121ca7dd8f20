/*
 * Caches every category from the category table in one process-wide sparse array, keyed by type
 * and id. The array is filled lazily on the first lookup and is then reused, so categories added
 * afterwards are not seen.
 */
package app.util;

import android.util.SparseArray;

import app.account.dao.CategoryTable;

import java.util.List;

public abstract class CategoryLookup {
    public static SparseArray categories;

    public static synchronized CategoryTable.Category getCategory(int categoryType, int categoryId) {
        CategoryTable.Category category;
        // This lock is the same class monitor that the synchronized static method already holds,
        // so the lazy load and the read happen as one step.
        synchronized (CategoryLookup.class) {
            if (categories == null) {
                loadCategories();
            }
            category = (CategoryTable.Category)categories.get(categoryKey(categoryType, categoryId));
        }
        return category;
    }

    // Combines type and id into a single sparse-array key
    public static int categoryKey(int categoryType, int categoryId) {
        // For example, type 1 with id 7 gives key 1007. Keys stay distinct only while ids lie
        // between 0 and 999.
        return categoryType * 1000 + categoryId;
    }

    public static void loadCategories() {
        List<CategoryTable.Category> list = new CategoryTable().listAll();
        // A fresh array replaces the old one, so calling this again reloads the whole table rather
        // than adding to it.
        categories = new SparseArray();
        for (CategoryTable.Category category : list) {
            categories.put(categoryKey(category.categoryType, category.idValue), category);
        }
    }
}
