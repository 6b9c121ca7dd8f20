/*
 * Wraps the premium-activated dialog layout. inflate builds the view tree, and bind looks up its
 * two required children and returns a holder whose root is the FrameLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class PremiumActivatedDialogBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final RoundedImageView headerImage;

  public PremiumActivatedDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView contentText, @NonNull RoundedImageView headerImage) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.headerImage = headerImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumActivatedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view itself when asked; parent must then be
    // non-null.
    View root = inflater.inflate(com.eldator.monny.android.R.layout.dialog_premium_activated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumActivatedDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so at the first missing child the labeled break leaves
    // id naming it and the exception reports that resource name. rootView must be a FrameLayout
    // for the cast below.
    missingId: {
      id = R.id.content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = com.eldator.monny.android.R.id.header_image;
      RoundedImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      return new PremiumActivatedDialogBinding((FrameLayout) rootView, contentText, headerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
