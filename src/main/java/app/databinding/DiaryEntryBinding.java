/*
 * Holds the three child views of the item_diary_entry layout under its ConstraintLayout root,
 * found by id once so callers can use the fields directly. inflate builds the layout and passes it
 * to bind. bind looks up each child, throws with the resource name of the first id that is
 * missing, and otherwise wraps the root and children in a new instance.
 */
package app.databinding;

import com.eldator.monny.android.R;

public final class DiaryEntryBinding {

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.TextView contentText;

  @androidx.annotation.NonNull
  public final android.widget.TextView dateText;

  @androidx.annotation.NonNull
  public final android.view.View separator;

  public DiaryEntryBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull android.widget.TextView contentText,
      @androidx.annotation.NonNull android.widget.TextView dateText,
      @androidx.annotation.NonNull android.view.View separator) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.dateText = dateText;
    this.separator = separator;
  }

  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DiaryEntryBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view by hand, so bind always receives the layout's
    // own root; parent must be non-null when attachToParent is true.
    android.view.View root = inflater.inflate(com.eldator.monny.android.R.layout.item_diary_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DiaryEntryBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of the block leaves id holding
    // the first missing view's id; for example, if date is absent the message names that id.
    missingId: {
      id = R.id.content;
      android.widget.TextView contentText = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = com.eldator.monny.android.R.id.date;
      android.widget.TextView dateText = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = com.eldator.monny.android.R.id.separator;
      android.view.View separator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new DiaryEntryBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          contentText, dateText, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
