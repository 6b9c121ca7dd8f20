/*
 * Binds a layout with a ConstraintLayout root and six required children: two ImageViews, two
 * AppCompatButtons, a TextView and a RoundedImageView. The static inflate creates the tree without
 * attaching it, adds it to the parent if asked, and then calls bind. bind checks each id in turn
 * and constructs the binding only when none is missing. The instance then exposes these views
 * through its final fields and getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * ViewBinding for {@link R.layout#dialog_challenge_round_completed}. This class holds a reference
 * to the root view and all the views in this layout.
 */
public final class ChallengeRoundCompletedBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView castle;

  @NonNull
  public final AppCompatButton challengeAccept;

  @NonNull
  public final AppCompatButton challengeIgnore;

  @NonNull
  public final TextView content;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final ImageView titleBackground;

  /**
   * Each field is assigned from the parameter of the same name. The constructor checks nothing, so
   * direct callers must supply non-null views, as the annotations state.
   */
  public ChallengeRoundCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView castle, @NonNull AppCompatButton challengeAccept,
      @NonNull AppCompatButton challengeIgnore, @NonNull TextView content,
      @NonNull RoundedImageView image, @NonNull ImageView titleBackground) {
    this.rootView = rootView;
    this.castle = castle;
    this.challengeAccept = challengeAccept;
    this.challengeIgnore = challengeIgnore;
    this.content = content;
    this.image = image;
    this.titleBackground = titleBackground;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeRoundCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return the parent, so the root is added by hand below
    // and bind receives the layout's own root.
    View root = inflater.inflate(R.layout.dialog_challenge_round_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeRoundCompletedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The six lookups run in the order written, castle first. If both castle and content are
    // absent, the message names castle, because the first break ends the block.
    missingId: {
      id = R.id.castle;
      ImageView castle = ViewBindings.findChildViewById(rootView, id);
      if (castle == null) {
        break missingId;
      }

      id = R.id.challenge_accept;
      AppCompatButton challengeAccept = ViewBindings.findChildViewById(rootView, id);
      if (challengeAccept == null) {
        break missingId;
      }

      id = R.id.challenge_ignore;
      AppCompatButton challengeIgnore = ViewBindings.findChildViewById(rootView, id);
      if (challengeIgnore == null) {
        break missingId;
      }

      // This R reference is fully qualified, but it is the same class as the imported R used for
      // the other ids, so both resolve against the same resources.
      id = com.eldator.monny.android.R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.eldator.monny.android.R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title_background;
      ImageView titleBackground = ViewBindings.findChildViewById(rootView, id);
      if (titleBackground == null) {
        break missingId;
      }

      return new ChallengeRoundCompletedBinding((ConstraintLayout) rootView, castle,
          challengeAccept, challengeIgnore, content, image, titleBackground);
    }
    // Reached only through a break, so id holds one of the six R constants above, which
    // getResourceName can resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
