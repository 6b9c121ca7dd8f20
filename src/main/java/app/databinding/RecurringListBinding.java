/*
 * Binds the fragment_recurring_list layout: a ConstraintLayout root with an ad TemplateView, a
 * placeholder TextView and a RecyclerView. inflate builds the layout, optionally attaches it, and
 * defers to bind. bind looks up the three children in that order and throws on the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.eldator.monny.android.R;

import androidx.viewbinding.ViewBindings;

public final class RecurringListBinding {
  public final ConstraintLayout rootView;

  public final TemplateView adView;

  public final TextView emptyPlaceholderText;

  public final RecyclerView listView;

  public RecurringListBinding(ConstraintLayout rootView, TemplateView adView,
      TextView emptyPlaceholderText, RecyclerView listView) {
    this.rootView = rootView;
    this.adView = adView;
    this.emptyPlaceholderText = emptyPlaceholderText;
    this.listView = listView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RecurringListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recurring_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run as ad_view, empty_placeholder_text, then list_view. A root holding only list_view
   * therefore fails naming ad_view.
   */
  public static RecurringListBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.ad_view;
      // findChildViewById is generic and takes its result type from the variable. A view of
      // another class throws ClassCastException at this assignment, just as an explicit cast
      // would.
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

      return new RecurringListBinding((ConstraintLayout) rootView, adView, emptyPlaceholderText,
          listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
