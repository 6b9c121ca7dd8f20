/*
 * Binds the fragment_game_diary layout: a FrameLayout root holding one RecyclerView under
 * list_view. inflate builds it, optionally attaches it, and defers to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;

import androidx.viewbinding.ViewBindings;

public final class GameDiaryBinding {
  public final FrameLayout rootView;

  public final RecyclerView listView;

  public GameDiaryBinding(FrameLayout rootView, RecyclerView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static GameDiaryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_game_diary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The fragment_recurring_list layout also uses list_view, but the lookup searches only under
   * this root. The missing-id message therefore always refers to this layout's own child.
   */
  public static GameDiaryBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.list_view;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new GameDiaryBinding((FrameLayout) rootView, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
