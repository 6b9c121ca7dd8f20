/*
 * Wraps a SegmentedGroup of three radio buttons for month, week and year periods. bind looks each
 * child up by id and fails if one is absent; there is no inflate method here, so the caller
 * supplies an already inflated view.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class TimePeriodBinding {
    @NonNull
    public final SegmentedGroup rootView;

    @NonNull
    public final RadioButton monthButton;
    @NonNull
    public final RadioButton weekButton;
    @NonNull
    public final RadioButton yearButton;

    public TimePeriodBinding(
            @NonNull SegmentedGroup rootView,
            @NonNull RadioButton monthButton,
            @NonNull RadioButton weekButton,
            @NonNull RadioButton yearButton) {
        this.rootView = rootView;
        this.monthButton = monthButton;
        this.weekButton = weekButton;
        this.yearButton = yearButton;
    }

    @NonNull
    public SegmentedGroup getRoot() {
        return rootView;
    }


    /**
     * Binds existing TimePeriodBinding for a new view hierarchy.
     * The root view must contain all required views that have ids.
     *
     * @param rootView The root view of the new view hierarchy.
     * @return The new TimePeriodBinding object.
     */
    @NonNull
    public static TimePeriodBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so that after a break it names the first missing view in
        // the exception.
        int id;
        missingId:
        {
            // Each lookup sets id before searching, and a null result breaks out of the labeled
            // block at once, skipping the later lookups.
            id = R.id.time_period_month;
            RadioButton monthButton0 = ViewBindings.findChildViewById(rootView, R.id.time_period_month);
            if (monthButton0 == null) {
                break missingId;
            }

            id = R.id.time_period_week;
            RadioButton weekButton0 = ViewBindings.findChildViewById(rootView, R.id.time_period_week);
            if (weekButton0 == null) {
                break missingId;
            }

            id = R.id.time_period_year;
            RadioButton yearButton0 = ViewBindings.findChildViewById(rootView, R.id.time_period_year);
            if (yearButton0 == null) {
                break missingId;
            }

            // The cast assumes the root itself is a SegmentedGroup; a root of another type throws
            // ClassCastException here.
            return new TimePeriodBinding((SegmentedGroup) rootView,
                    monthButton0, weekButton0, yearButton0
            );
        }
        // Reached only through a break. It turns the id into its resource name for the message and
        // throws NullPointerException instead of returning a partial binding.
        @NonNull String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
