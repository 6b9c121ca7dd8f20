/*
 * Binds the fragment_expenselist layout: a FrameLayout root holding one RecyclerView under
 * recyclerView. inflate builds the layout, optionally attaches it, and defers to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;

import androidx.viewbinding.ViewBindings;

public final class ExpenseListBinding {
  public final FrameLayout rootView;

  public final RecyclerView recyclerView;

  public ExpenseListBinding(FrameLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ExpenseListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_expenselist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with a NullPointerException naming recyclerView when that id is absent. It fails with
   * ClassCastException when the child is not a RecyclerView or the root is not a FrameLayout.
   */
  public static ExpenseListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ExpenseListBinding((FrameLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
