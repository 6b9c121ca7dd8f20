/*
 * Binds the dialog_fragment_simple_account_selection layout, keeping its LinearLayout root, a
 * RecyclerView, a save button and a title view in final fields. inflate creates the layout and
 * hands it to bind. bind finds each child by id and throws NullPointerException naming the first
 * absent id instead of returning a partly filled object.
 */
package app.databinding;

import com.eldator.monny.android.R;

public final class SimpleAccountSelectionBinding {

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout rootView;

  @androidx.annotation.NonNull
  public final androidx.recyclerview.widget.RecyclerView listView;

  @androidx.annotation.NonNull
  public final androidx.appcompat.widget.AppCompatButton saveButton;

  @androidx.annotation.NonNull
  public final android.widget.TextView titleView;

  public SimpleAccountSelectionBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
      @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView listView,
      @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatButton saveButton,
      @androidx.annotation.NonNull android.widget.TextView titleView) {
    this.rootView = rootView;
    this.listView = listView;
    this.saveButton = saveButton;
    this.titleView = titleView;
  }

  @androidx.annotation.NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static SimpleAccountSelectionBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach; when attachToParent is true, parent must be
    // non-null and receives the view through addView.
    android.view.View root = inflater.inflate(R.layout.dialog_fragment_simple_account_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static SimpleAccountSelectionBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    missingId: {
      // The three lookups run in a fixed order and id always holds the one being tried, so a break
      // leaves it naming the missing view.
      id = R.id.listview;
      androidx.recyclerview.widget.RecyclerView listView = (androidx.recyclerview.widget.RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.save_button;
      androidx.appcompat.widget.AppCompatButton saveButton = (androidx.appcompat.widget.AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.title;
      android.widget.TextView titleView = (android.widget.TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new SimpleAccountSelectionBinding((android.widget.LinearLayout) rootView, listView,
          saveButton, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
