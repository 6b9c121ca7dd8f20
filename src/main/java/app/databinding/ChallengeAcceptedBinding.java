/*
 * Binds a layout whose ConstraintLayout root holds a single required ImageView. inflate builds the
 * tree and defers to bind, which throws a NullPointerException naming the id if that image is
 * absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;

/**
 * ViewBinding for {@link com.eldator.monny.android.R.layout#dialog_challenge_accetped}. This class
 * holds a reference to the root view and all the views in this layout.
 */
public final class ChallengeAcceptedBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  public ChallengeAcceptedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeAcceptedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout reference is fully qualified, but it names the same R class that bind reaches
    // through its import.
    View root = inflater.inflate(com.eldator.monny.android.R.layout.dialog_challenge_accetped,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeAcceptedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // With a single lookup, the labeled block has two outcomes: the image is found and the binding
    // is returned, or the break leads to the error path with id set to R.id.image.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ChallengeAcceptedBinding((ConstraintLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
