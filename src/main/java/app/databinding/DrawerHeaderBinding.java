/*
 * Gives typed access to the drawer_header layout, whose only view is a TextView. inflate creates
 * that view and hands it to bind, which casts the root and stores it in both fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldator.monny.android.R;

/**
 * A view binding for {@code drawer_header.xml}.
 */
public final class DrawerHeaderBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView subtitle;

  public DrawerHeaderBinding(@NonNull TextView rootView, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.subtitle = subtitle;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attachToParent is passed as false here. The
    // view is added by hand below when asked, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime. A null root fails here with a named exception instead
    // of producing a binding whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the subtitle text.
    TextView subtitle = (TextView) rootView;

    // rootView and subtitle end up as the same TextView instance.
    return new DrawerHeaderBinding((TextView) rootView, subtitle);
  }
}
