/*
 * Holds public, mutable fields and no logic: width, height, ratio, text labels and flags, then the
 * fields of one listed entry such as amount.
 */
package app.account.dao;

public class ItemInfo {
    public int width;
    public int height;
    public String title;
    public String subtitle;
    public double ratio;
    public String label;
    public boolean enabled;
    public boolean visible;

    // One search result row of EntryListAdapter.
    public String id;
    public String date;
    public String description;
    public int categoryType;
    public int categoryId;
    public double amount;
    public boolean hasPhoto;
    public boolean repeating;
}
