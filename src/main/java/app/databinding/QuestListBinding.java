/*
 * Binds R.layout.activity_quest_list, a ConstraintLayout root with a single RecyclerView. Both
 * inflate overloads pass the inflated root to bind, which either builds the binding or throws a
 * NullPointerException naming the recyclerView ID when that child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;

public final class QuestListBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public QuestListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuestListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with a null parent, so the root's layout_ attributes apply only once a
        // container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuestListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // attachToRoot is false so bind receives the layout root rather than the parent; parent
        // must be non-null if attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_quest_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuestListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.recyclerView;
            // The only lookup, so a failure here always reports R.id.recyclerView; the search
            // covers descendants of rootView, not rootView itself.
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind is given a view that is not a
            // ConstraintLayout.
            return new QuestListBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
