/*
 * Binds the dashboard_list_entry_header layout: a LinearLayout root with an amount, an arrow image
 * and a date. inflate builds the layout, optionally attaches it, and defers to bind. bind returns
 * the binding only when all three ids resolve beneath the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldator.monny.android.R;
import com.lb.auto_fit_textview.AutoResizeTextView;

import androidx.viewbinding.ViewBindings;

public final class DashboardListEntryHeaderBinding {
  public final LinearLayout rootView;

  public final AutoResizeTextView itemAmount;

  public final ImageView itemArrow;

  public final TextView itemDate;

  public DashboardListEntryHeaderBinding(LinearLayout rootView,
      AutoResizeTextView itemAmount, ImageView itemArrow,
      TextView itemDate) {
    this.rootView = rootView;
    this.itemAmount = itemAmount;
    this.itemArrow = itemArrow;
    this.itemDate = itemDate;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DashboardListEntryHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_list_entry_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run as item_amount, item_arrow, then item_date. If item_arrow and item_date are both
   * missing, the exception names item_arrow.
   */
  public static DashboardListEntryHeaderBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.item_amount;
      AutoResizeTextView itemAmount = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (itemAmount == null) {
        break missingId;
      }

      id = R.id.item_arrow;
      ImageView itemArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemArrow == null) {
        break missingId;
      }

      id = R.id.item_date;
      TextView itemDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemDate == null) {
        break missingId;
      }

      // The root's cast to LinearLayout happens only after all three children are found.
      return new DashboardListEntryHeaderBinding((LinearLayout) rootView, itemAmount, itemArrow,
          itemDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
