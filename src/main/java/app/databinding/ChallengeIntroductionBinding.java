/*
 * Resolves four required children of a dialog layout with a ConstraintLayout root (two
 * AppCompatButtons, a RoundedImageView and an ImageView) into final fields. inflate creates the
 * tree with the parent's layout params and passes its root to bind; bind can also be called
 * directly on a root that already exists. Either path yields a fully populated binding or a
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * ViewBinding for {@link R.layout#dialog_challenge_introduction}. This class holds a reference to
 * the root view and all the views in this layout.
 */
public final class ChallengeIntroductionBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton challengeAccept;

  @NonNull
  public final AppCompatButton challengeIgnore;

  @NonNull
  public final RoundedImageView introductionImage;

  @NonNull
  public final ImageView titleBackground;

  public ChallengeIntroductionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton challengeAccept, @NonNull AppCompatButton challengeIgnore,
      @NonNull RoundedImageView introductionImage, @NonNull ImageView titleBackground) {
    this.rootView = rootView;
    this.challengeAccept = challengeAccept;
    this.challengeIgnore = challengeIgnore;
    this.introductionImage = introductionImage;
    this.titleBackground = titleBackground;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new ConstraintLayout; attaching happens
    // separately below, only when requested.
    View root = inflater.inflate(R.layout.dialog_challenge_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeIntroductionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.challenge_accept;
      // The lookup's generic result is cast to AppCompatButton on assignment, so a view at this id
      // that is not an AppCompatButton throws ClassCastException instead of the missing-view
      // error.
      AppCompatButton challengeAccept = ViewBindings.findChildViewById(rootView, id);
      if (challengeAccept == null) {
        break missingId;
      }

      id = R.id.challenge_ignore;
      AppCompatButton challengeIgnore = ViewBindings.findChildViewById(rootView, id);
      if (challengeIgnore == null) {
        break missingId;
      }

      id = R.id.introduction_image;
      RoundedImageView introductionImage = ViewBindings.findChildViewById(rootView, id);
      if (introductionImage == null) {
        break missingId;
      }

      id = R.id.title_background;
      ImageView titleBackground = ViewBindings.findChildViewById(rootView, id);
      if (titleBackground == null) {
        break missingId;
      }

      // The arguments follow constructor order, with the accept button before the ignore button.
      // Both are AppCompatButtons, so swapping them would compile and bind each field to the other
      // button.
      return new ChallengeIntroductionBinding((ConstraintLayout) rootView, challengeAccept,
          challengeIgnore, introductionImage, titleBackground);
    }
    // id still holds the last lookup attempted, which is the missing one: for example,
    // R.id.introduction_image when both buttons were found but the image was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
