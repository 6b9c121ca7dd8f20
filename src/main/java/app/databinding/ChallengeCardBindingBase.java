/*
 * Holds direct references to every view of a challenge card, plus two bindable values, a
 * PurchaseState and a QuestLevel, that a concrete subclass turns into view state. The constructor
 * receives each view already resolved and stores it in a final field. It hands the binding
 * component, root view and observable-field count on to ViewDataBinding. Values are meant to
 * arrive through the two abstract setters, where the subclass can note what changed before it
 * refreshes the views.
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

public abstract class ChallengeCardBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final RoundedImageView headerImage;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView completedIcon;

  @NonNull
  public final AppCompatButton secondaryButton;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView pointsText;

  @NonNull
  public final AppCompatButton claimButton;

  @NonNull
  public final ImageView backgroundImage;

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
   * Status the subclass reads when it binds; it can be null because the setter accepts null.
   */
  public PurchaseState challengeStatus;

  /**
   * Progress data paired with the status; it is likewise nullable.
   */
  public QuestLevel challengeProgress;

  /**
   * The view arguments must arrive in exactly this order: several share a type, so swapping two
   * TextViews or two buttons still compiles but wires the wrong view to each field.
   * _localFieldCount tells ViewDataBinding how many observable fields to track.
   */
  public ChallengeCardBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, AppCompatButton primaryButton, RoundedImageView headerImage,
      TextView descriptionText, ImageView completedIcon, AppCompatButton secondaryButton,
      ImageView statusIcon, TextView pointsText, AppCompatButton claimButton,
      ImageView backgroundImage, AppCompatButton startButton, TextView progressLabel,
      CircularProgressBar progressBar, ConstraintLayout rootLayout, ConstraintLayout contentLayout,
      TextView levelText, View foregroundView, View dimView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.primaryButton = primaryButton;
    this.headerImage = headerImage;
    this.descriptionText = descriptionText;
    this.completedIcon = completedIcon;
    this.secondaryButton = secondaryButton;
    this.statusIcon = statusIcon;
    this.pointsText = pointsText;
    this.claimButton = claimButton;
    this.backgroundImage = backgroundImage;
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
   * Abstract so each subclass chooses how to store the status and schedule a refresh; a null
   * status must be handled.
   */
  public abstract void setChallengeStatus(@Nullable PurchaseState challengeStatus);

  /**
   * Same contract as setChallengeStatus, for the progress value.
   */
  public abstract void setChallengeProgress(@Nullable QuestLevel challengeProgress);
}
