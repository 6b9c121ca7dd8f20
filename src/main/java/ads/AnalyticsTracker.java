/*
 * Wraps a lazily created, process-wide FirebaseAnalytics holder. Only screen views are sent; both
 * logEvent overloads do nothing.
 */
package ads;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    public static AnalyticsTracker instance = null;
    public FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Returns null until getInstance(Context) has created the singleton.
     */
    public static synchronized AnalyticsTracker getSharedInstance() {
        return instance;
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public final FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public static void logEvent(String category, String action) {
        // No-op.
    }

    public static void logEvent(String category, String action, String label) {
        // No-op.
    }

    public static void logScreenView(String screenName, String _class) {
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        b.putString(FirebaseAnalytics.Param.SCREEN_CLASS, _class);
        // Uses the shared instance directly, so getInstance(Context) must have run first or this
        // throws NullPointerException.
        AnalyticsTracker tracker = getSharedInstance();
        FirebaseAnalytics firebase = tracker.getFirebaseAnalytics();
        firebase.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, b);
    }
}
