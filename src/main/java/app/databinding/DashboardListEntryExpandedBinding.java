/*
 * Binds the dashboard_list_entry_expanded layout. inflate builds it, optionally attaches it to a
 * parent, and passes the root to bind. bind looks up the amount, description, icon and recurring
 * icon by id and wraps them with the LinearLayout root in one object of final references. The
 * header layout also uses item_amount, but each lookup is limited to the root it is given, so the
 * two entries never clash.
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

public final class DashboardListEntryExpandedBinding {
  public final LinearLayout rootView;

  public final AutoResizeTextView itemAmount;

  public final TextView itemDescription;

  public final ImageView itemIcon;

  public final ImageView recurringIcon;

  public DashboardListEntryExpandedBinding(LinearLayout rootView,
      AutoResizeTextView itemAmount, TextView itemDescription,
      ImageView itemIcon, ImageView recurringIcon) {
    this.rootView = rootView;
    this.itemAmount = itemAmount;
    this.itemDescription = itemDescription;
    this.itemIcon = itemIcon;
    this.recurringIcon = recurringIcon;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DashboardListEntryExpandedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_list_entry_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the four ids in field order, and the first null ends the search. A view of the wrong
   * class throws ClassCastException at its cast instead.
   */
  public static DashboardListEntryExpandedBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.item_amount;
      AutoResizeTextView itemAmount = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (itemAmount == null) {
        break missingId;
      }

      id = R.id.item_description;
      TextView itemDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.recurring_icon;
      ImageView recurringIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recurringIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws even though every child was found.
      return new DashboardListEntryExpandedBinding((LinearLayout) rootView, itemAmount,
          itemDescription, itemIcon, recurringIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
