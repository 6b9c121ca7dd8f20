package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;

/**
 * Use the {@link #inflate} function to create new instances.
 */
public final class DrawerItemBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView name;
    @NonNull
    public final ImageView note;

    public DrawerItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView icon,
            @NonNull TextView name,
            @NonNull ImageView note) {
        this.rootView = rootView;
        this.icon = icon;
        this.name = name;
        this.note = note;
    }

    @NonNull
    public LinearLayout getRoot() {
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
     * @return The DrawerItemBinding of the inflated views.
     */
    @NonNull
    public static DrawerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean toRoot) {
        // Inflated with attachToRoot false so the result is the item's own root; inflating with
        // true would return the container, which bind could not cast.
        @NonNull final View root = inflater.inflate(com.eldator.monny.android.R.layout.drawer_item, container, false);
        // When toRoot is true, container must be non-null.
        if (toRoot) container.addView(root);
        return bind(root);
    }

    /**
     * Binds existing DrawerItemBinding for a new view hierarchy.
     * The root view must contain all required views that have ids.
     *
     * @param rootView The root view of the new view hierarchy.
     * @return The new DrawerItemBinding object.
     */
    @NonNull
    public static DrawerItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first, so a failure names the first required view that is
        // absent.
        missingId:
        {
            id = R.id.icon;
            ImageView icon0 = ViewBindings.findChildViewById(rootView, R.id.icon);
            if (icon0 == null) {
                break missingId;
            }

            id = com.eldator.monny.android.R.id.name;
            TextView name0 = ViewBindings.findChildViewById(rootView, com.eldator.monny.android.R.id.name);
            if (name0 == null) {
                break missingId;
            }

            id = com.eldator.monny.android.R.id.note;
            ImageView note0 = ViewBindings.findChildViewById(rootView, com.eldator.monny.android.R.id.note);
            if (note0 == null) {
                break missingId;
            }

            // The layout root must be a LinearLayout; any other root type fails this cast.
            return new DrawerItemBinding((LinearLayout) rootView,
                    icon0, name0, note0
            );
        }
        // The thrown message uses the resource name of the missing id rather than its number.
        @NonNull String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
