package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.eldator.monny.android.R;

/**
 * Use the {@link #inflate} function to create new instances.
 */
public final class BookListBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TemplateView adView;
    @NonNull
    public final RecyclerView listView;

    public BookListBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TemplateView adView,
            @NonNull RecyclerView listView) {
        this.rootView = rootView;
        this.adView = adView;
        this.listView = listView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }


    /**
     * Inflates the root layout and bind the views inside it.
     *
     * @param inflater  The LayoutInflater object that can be used to inflate
     *                  the views of the root layout.
     * @param container The parent view to which the root layout should be attached.
     * @param toRoot    Whether the inflated hierarchy should be attached to
     *                  the <code>container</code> parameter.
     * @return The BookListBinding of the inflated views.
     */
    @NonNull
    public static BookListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean toRoot) {
        // Inflated without attaching so the inflated root, not the container, is handed to bind.
        @NonNull final View root = inflater.inflate(R.layout.fragment_booklist, container, false);
        // A true toRoot needs a non-null container.
        if (toRoot) container.addView(root);
        return bind(root);
    }

    /**
     * Binds existing BookListBinding for a new view hierarchy.
     * The root view must contain all required views that have ids.
     *
     * @param rootView The root view of the new view hierarchy.
     * @return The new BookListBinding object.
     */
    @NonNull
    public static BookListBinding bind(@NonNull View rootView) {
        int id;
        // The ad view is checked before the list, so if both are missing only ad_view is reported.
        missingId:
        {
            id = R.id.ad_view;
            TemplateView adView0 = ViewBindings.findChildViewById(rootView, R.id.ad_view);
            if (adView0 == null) {
                break missingId;
            }

            id = R.id.list_view;
            RecyclerView listView0 = ViewBindings.findChildViewById(rootView, R.id.list_view);
            if (listView0 == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout, or this cast fails.
            return new BookListBinding((ConstraintLayout) rootView,
                    adView0, listView0
            );
        }
        // The resource name of the first missing id goes into the exception message.
        @NonNull String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
