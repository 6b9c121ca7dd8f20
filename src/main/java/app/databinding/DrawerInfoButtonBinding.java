/*
 * Binds the drawer_info_button layout to typed fields. inflate builds the view tree and bind looks
 * up the icon and title children by id. A binding is returned only when both are found; otherwise
 * bind throws with the absent view's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.eldator.monny.android.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code drawer_info_button.xml}.
 */
public final class DrawerInfoButtonBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  public DrawerInfoButtonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerInfoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done separately below. bind
    // therefore receives the inflated root whichever way attachToParent is set.
    View root = inflater.inflate(com.eldator.monny.android.R.layout.drawer_info_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerInfoButtonBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up. When a lookup returns null, the break
    // leaves id naming that view for the error message below.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; any other type
      // throws ClassCastException.
      return new DrawerInfoButtonBinding((ConstraintLayout) rootView, icon, title);
    }
    // Turns the numeric id into its resource name, so the message ends in something like
    // ":id/title" when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
