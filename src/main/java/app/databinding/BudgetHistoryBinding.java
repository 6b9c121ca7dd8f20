/*
 * Binds R.layout.fragment_budget_history: inflate creates the layout, optionally adds it to a
 * parent, and passes the root to bind. bind looks up the TemplateView, the placeholder TextView
 * and the RecyclerView by ID in that order, and constructs the binding only when all three exist;
 * otherwise the first missing ID's resource name is thrown in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.eldator.monny.android.R;

public final class BudgetHistoryBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TemplateView adView;

    /**
     * The placeholder and the list are both always bound; this class holds no visibility state, so
     * choosing which one to show is up to the caller.
     */
    @NonNull
    public final TextView emptyPlaceholderText;

    @NonNull
    public final RecyclerView listView;

    public BudgetHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull TemplateView adView,
                                @NonNull TextView emptyPlaceholderText, @NonNull RecyclerView listView) {
        this.rootView = rootView;
        this.adView = adView;
        this.emptyPlaceholderText = emptyPlaceholderText;
        this.listView = listView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BudgetHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated without attaching so that the returned view is the layout root, which bind
        // casts to ConstraintLayout; parent must be non-null if attachToParent is true, because
        // addView is then called on it.
        View root = inflater.inflate(R.layout.fragment_budget_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BudgetHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ad_view;
            TemplateView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.empty_placeholder_text;
            TextView emptyPlaceholderText = ViewBindings.findChildViewById(rootView, id);
            if (emptyPlaceholderText == null) {
                break missingId;
            }

            id = R.id.list_view;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            return new BudgetHistoryBinding((ConstraintLayout) rootView, adView, emptyPlaceholderText,
                    listView);
        }
        // Reached only by a break from the block above, with id still holding the ID that found no
        // view; for example, a missing list_view yields a message ending with id/list_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
