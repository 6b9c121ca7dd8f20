/*
 * Holds static lookup data: two lists of icon name strings and a lazily built map from integer
 * period codes to localized period labels. getLabel fills the map from the given context on its
 * first call and reads from the cached map after that, so labels keep the language in effect at
 * that time until loadLabels runs again. Codes without an entry, such as 4 through 8, yield null.
 */
package app.data;

import android.content.Context;
import android.util.SparseArray;

import com.eldator.monny.android.R;

public abstract class PeriodLabels {


    /**
     * Sixteen base icon names, stored as plain strings rather than resource ids.
     */
    public static String[] categoryIconNames = {
            "categoryiconfood",
            "categoryiconentertainment",
            "categoryicontransportation",
            "categoryicongroceries",
            "categoryiconhousing",
            "categoryiconclothing",
            "categoryiconutilities",
            "categoryiconhealth",
            "categoryiconeducation",
            "categoryiconinsurance",
            "categoryicontax",
            "categoryiconwork",
            "categoryicondonation",
            "categoryiconothers",
            "categoryiconincome",
            "categoryiconeinvoice"
    };

    /**
     * Fifty-four further icon names, stored as plain strings; entries are spelled exactly as
     * written.
     */
    public static String[] extraCategoryIconNames = {
            "categoryiconaccesory54",
            "categoryiconadd37",
            "categoryiconbike20",
            "categoryiconbirthday37",
            "categoryiconboat17",
            "categoryiconbookbag",
            "categoryiconbreakfast12",
            "categoryiconbriefcase69",
            "categoryiconbus48",
            "categoryiconcar189",
            "categoryiconclothing220",
            "categoryiconclothing363",
            "categoryiconcoffee262",
            "categoryiconcoke",
            "categoryicondollar103",
            "categoryiconfashionable",
            "categoryiconfinances1",
            "categoryiconfirst30",
            "categoryicongame68",
            "categoryicongasoline5",
            "categoryicongear74",
            "categoryicongraduate20",
            "categoryiconhome4",
            "categoryiconmedical1",
            "categoryiconmicrophone3",
            "categoryiconmoney132",
            "categoryiconmoneybox",
            "categoryiconmotorbike8",
            "categoryiconmovie36",
            "categoryiconpainter11",
            "categoryiconpencil81",
            "categoryiconpizzas4",
            "categoryiconplastic2",
            "categoryiconpurse10",
            "categoryiconrubbish1",
            "categoryiconshop38",
            "categoryiconsky8",
            "categoryiconsweet107",
            "categoryicontag27",
            "categoryicontie8",
            "categoryicontool9",
            "categoryiconturkey9",
            "categoryiconwallet33",
            "categoryiconanimals",
            "categoryiconbasket41",
            "categoryicondiamond36",
            "categoryiconiphone26",
            "categoryiconpark2",
            "categoryiconpc6",
            "categoryiconbaby12",
            "categoryiconbball",
            "categoryiconstrtool",
            "categoryiconweight1",
            "categoryiconweight2"};


    /**
     * Declared as a raw SparseArray, so getLabel must cast; it stays null until loadLabels runs.
     */
    public static SparseArray labels;

    public static final void loadLabels(Context context) {
        // A fresh map replaces the previous one, so calling this again with a context in another
        // locale refreshes every label.
        labels = new SparseArray<String>();
        labels.append(1, context.getString(R.string.daily));
        labels.append(2, context.getString(R.string.weekly));
        labels.append(3, context.getString(R.string.monthly));
        // The codes jump from 3 to 9, so 4 to 8 have no label; keys are added in ascending order,
        // which lets SparseArray.append add each one at the end.
        labels.append(9, context.getString(R.string.two_weeks));
        labels.append(10, context.getString(R.string.three_weeks));
        labels.append(11, context.getString(R.string.two_months));
        labels.append(12, context.getString(R.string.three_months));
        labels.append(13, context.getString(R.string.four_months));
        labels.append(14, context.getString(R.string.five_months));
        labels.append(15, context.getString(R.string.six_months));
        labels.append(16, context.getString(R.string.yearly));
        labels.append(17, context.getString(R.string.weekday));
        labels.append(18, context.getString(R.string.weekend));
    }

    public static final String getLabel(Context context, int period) {
        // Lazy load on first use; the context is only needed for this first call.
        if (labels == null) {
            loadLabels(context);
        }
        // For example, period 3 returns the monthly string and period 5 returns null, because no
        // entry exists for it.
        return (String) labels.get(period);
    }
}
