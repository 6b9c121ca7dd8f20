/*
 * Holds the root and three child views of an achievement list row, each found once by id. Callers
 * either call inflate, which creates the tree and forwards it to bind, or call bind on a root that
 * is already inflated. On either path all three views must exist, or a NullPointerException names
 * the one that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;

/**
 * ViewBinding for {@link R.layout#item_achievement_list}. This class holds a reference to the root
 * view and all the views in this layout.
 */
public final class AchievementListItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemNumber;

  @NonNull
  public final TextView name;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View separator;

  public AchievementListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemNumber, @NonNull TextView name, @NonNull View separator) {
    this.rootView = rootView;
    this.itemNumber = itemNumber;
    this.name = name;
    this.separator = separator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AchievementListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_achievement_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AchievementListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each lookup stores its id before searching, so on a break id still holds the view that
    // failed: with item_number present and name absent, the message ends in id/name.
    missingId: {
      id = R.id.item_number;
      TextView itemNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemNumber == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new AchievementListItemBinding((ConstraintLayout) rootView, itemNumber, name,
          separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
