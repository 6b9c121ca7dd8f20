/*
 * Binds R.layout.dashboard_list_entry_date, a RelativeLayout root with one TextView and two plain
 * Views. inflate creates the layout without attaching, optionally adds it to a parent, and passes
 * the root to bind. bind resolves the three children in order and builds the binding only if all
 * are present, otherwise it throws a NullPointerException naming the first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;

public final class DashboardListDateBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView dashboardListDate;

    /**
     * leftLine and rightLine are typed as View, so bind accepts any view class under those IDs
     * without a cast.
     */
    @NonNull
    public final View leftLine;

    @NonNull
    public final View rightLine;

    public DashboardListDateBinding(@NonNull RelativeLayout rootView,
                                    @NonNull TextView dashboardListDate, @NonNull View leftLine,
                                    @NonNull View rightLine) {
        this.rootView = rootView;
        this.dashboardListDate = dashboardListDate;
        this.leftLine = leftLine;
        this.rightLine = rightLine;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DashboardListDateBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the row's own root even when a parent
        // is given, which the RelativeLayout cast in bind needs.
        View root = inflater.inflate(R.layout.dashboard_list_entry_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DashboardListDateBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.dashboard_list_date;
            TextView dashboardListDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dashboardListDate == null) {
                break missingId;
            }

            id = R.id.leftLine;
            View leftLine = ViewBindings.findChildViewById(rootView, id);
            if (leftLine == null) {
                break missingId;
            }

            id = R.id.rightLine;
            View rightLine = ViewBindings.findChildViewById(rootView, id);
            if (rightLine == null) {
                break missingId;
            }

            return new DashboardListDateBinding((RelativeLayout) rootView, dashboardListDate, leftLine,
                    rightLine);
        }
        // For example, if rightLine is missing, the two earlier lookups succeed and the message
        // ends with id/rightLine.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
