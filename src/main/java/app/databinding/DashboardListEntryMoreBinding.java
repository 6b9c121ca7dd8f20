/*
 * Binds the dashboard_list_entry_more layout, whose root is its only view. bind casts rootView to
 * TextView and stores that one object in both rootView and textView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldator.monny.android.R;

public final class DashboardListEntryMoreBinding {
  public final TextView rootView;

  public final TextView textView;

  public DashboardListEntryMoreBinding(TextView rootView, TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static DashboardListEntryMoreBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_list_entry_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DashboardListEntryMoreBinding bind(View rootView) {
    // No id lookup takes place here, so a null root is rejected explicitly. A root that is not a
    // TextView fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;

    return new DashboardListEntryMoreBinding(textView, textView);
  }
}
