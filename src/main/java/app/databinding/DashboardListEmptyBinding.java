/*
 * Binds R.layout.dashboard_list_entry_empty, whose root is itself a TextView, so bind only checks
 * for null and casts, with no child lookup.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldator.monny.android.R;

public final class DashboardListEmptyBinding {
    @NonNull
    public final TextView rootView;

    /**
     * Refers to the same TextView object as rootView, because bind passes the one root view for
     * both fields.
     */
    @NonNull
    public final TextView text;

    public DashboardListEmptyBinding(@NonNull TextView rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static DashboardListEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dashboard_list_entry_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DashboardListEmptyBinding bind(@NonNull View rootView) {
        // Explicit null check, because no ID lookup runs here that would fail first; the exception
        // message names the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a TextView.
        TextView textview = (TextView) rootView;
        return new DashboardListEmptyBinding((TextView) rootView, textview);
    }
}
