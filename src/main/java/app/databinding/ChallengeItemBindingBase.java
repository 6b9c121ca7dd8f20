/*
 * Holds direct references to the views of a challenge list item, including lock, wait and accept
 * controls, together with a nullable PurchaseState and QuestLevel that drive their state.
 * ChallengeItemBindingImpl fills it from an array of views located in the inflated layout and
 * implements the two setters. Each setter stores its value, marks it dirty and requests a rebind.
 * executeBindings then reads both fields back to set visibilities, the header background, the
 * status icon and the points text.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.account.dao.PurchaseState;
import app.quest.QuestLevel;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public abstract class ChallengeItemBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView lockedLabel;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final RoundedImageView headerImage;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView completedIcon;

  @NonNull
  public final AppCompatButton waitButton;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView pointsText;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final AppCompatButton claimButton;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final AppCompatButton startButton;

  @NonNull
  public final TextView progressLabel;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final View foregroundView;

  @NonNull
  public final View dimView;

  /**
   * Read by ChallengeItemBindingImpl.executeBindings to pick the locked, waiting, accepted or
   * completed visuals; null matches none of those states.
   */
  public PurchaseState challengeStatus;

  /**
   * Supplies the name and icon resource ids; while it is null those ids fall back to 0.
   */
  public QuestLevel challengeProgress;

  /**
   * Argument order must match this parameter list exactly, because ChallengeItemBindingImpl passes
   * views by array slot and many parameters share a type.
   */
  public ChallengeItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lockedLabel, AppCompatButton acceptButton, RoundedImageView headerImage,
      TextView descriptionText, ImageView completedIcon, AppCompatButton waitButton,
      ImageView statusIcon, TextView pointsText, ImageView backgroundImage,
      AppCompatButton claimButton, ImageView lockIcon, AppCompatButton startButton,
      TextView progressLabel, CircularProgressBar progressBar, ConstraintLayout rootLayout,
      ConstraintLayout contentLayout, TextView levelText, View foregroundView, View dimView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lockedLabel = lockedLabel;
    this.acceptButton = acceptButton;
    this.headerImage = headerImage;
    this.descriptionText = descriptionText;
    this.completedIcon = completedIcon;
    this.waitButton = waitButton;
    this.statusIcon = statusIcon;
    this.pointsText = pointsText;
    this.backgroundImage = backgroundImage;
    this.claimButton = claimButton;
    this.lockIcon = lockIcon;
    this.startButton = startButton;
    this.progressLabel = progressLabel;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.levelText = levelText;
    this.foregroundView = foregroundView;
    this.dimView = dimView;
  }

  /**
   * Implemented in ChallengeItemBindingImpl, which records the value in challengeStatus and marks
   * it dirty.
   */
  public abstract void setChallengeStatus(@Nullable PurchaseState challengeStatus);

  public abstract void setChallengeProgress(@Nullable QuestLevel challengeProgress);
}
