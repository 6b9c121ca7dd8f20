/*
 * Declares view fields and two bindable variables, a QuestLevel and a PurchaseState, for a
 * data-binding layout. A concrete subclass implements both setters. The constructor hands the
 * binding component, root view and observed field count to ViewDataBinding, then stores thirty-six
 * views in final fields. Unlike the ViewBinding classes in this package, this class has no inflate
 * or bind. Being abstract, it can only be created through a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.account.dao.PurchaseState;
import app.quest.QuestLevel;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public abstract class ChallengeDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final MaterialCardView card;

  /**
   * Barrier and Group are ConstraintLayout helpers: a Barrier positions views against the outer
   * edge of the views it references, and a Group applies visibility changes to all of its
   * referenced views at once.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final Group group;

  @NonNull
  public final View topDivider;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final TextView progressLabel;

  @NonNull
  public final View separatorView;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView scoreText;

  @NonNull
  public final ImageView secondaryIcon;

  @NonNull
  public final AppCompatButton secondaryButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final AppCompatButton tertiaryButton;

  @NonNull
  public final ImageView trophyImage;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView pointsText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final View spacerView;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView nameText;

  @Bindable
  public QuestLevel mStatsViewModel;

  /**
   * The second bindable variable, typed PurchaseState; like mStatsViewModel, it holds null until
   * something assigns it.
   */
  @Bindable
  public PurchaseState mRoundViewModel;

  /**
   * The parameter order differs from the field order: it starts with barrier and puts root
   * nineteenth. A subclass must follow this signature, not the field list. Swapping same-typed
   * views, such as the four AppCompatButtons or any of the many TextViews, would still compile and
   * bind the wrong views.
   */
  public ChallengeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, TextView titleText, TextView categoryText, View bottomDivider,
      MaterialCardView card, AppCompatButton actionButton, RoundedImageView avatarImage,
      TextView countText, AppCompatButton primaryButton, ImageView badgeImage, TextView dateText,
      AppCompatButton secondaryButton, ImageView secondaryIcon, AppCompatButton tertiaryButton,
      View topDivider, TextView subtitleText, Group group, ImageView trophyImage,
      ConstraintLayout root, TextView levelText, CircularProgressBar progressBar,
      ConstraintLayout headerLayout, ConstraintLayout contentLayout, TextView progressLabel,
      TextView descriptionText, TextView scoreText, TextView timeText, TextView rankText,
      TextView amountText, TextView pointsText, TextView statusText, TextView noteText,
      TextView nameText, View separatorView, View divider, View spacerView) {
    // This call runs before the assignments, as Java requires; the count tells ViewDataBinding how
    // many observable local fields it tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.actionButton = actionButton;
    this.avatarImage = avatarImage;
    this.card = card;
    this.barrier = barrier;
    this.bottomDivider = bottomDivider;
    this.titleText = titleText;
    this.categoryText = categoryText;
    this.countText = countText;
    this.dateText = dateText;
    this.group = group;
    this.topDivider = topDivider;
    this.primaryButton = primaryButton;
    this.badgeImage = badgeImage;
    this.subtitleText = subtitleText;
    this.levelText = levelText;
    this.progressBar = progressBar;
    this.progressLabel = progressLabel;
    this.separatorView = separatorView;
    this.headerLayout = headerLayout;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.descriptionText = descriptionText;
    this.scoreText = scoreText;
    this.secondaryIcon = secondaryIcon;
    this.secondaryButton = secondaryButton;
    this.timeText = timeText;
    this.tertiaryButton = tertiaryButton;
    this.trophyImage = trophyImage;
    this.rankText = rankText;
    this.amountText = amountText;
    this.pointsText = pointsText;
    this.statusText = statusText;
    this.spacerView = spacerView;
    this.noteText = noteText;
    this.nameText = nameText;
  }

  /**
   * Implemented by the concrete subclass. The annotation permits null, so an implementation has to
   * accept a cleared value.
   */
  public abstract void setStatsViewModel(@Nullable QuestLevel statsViewModel);

  public abstract void setRoundViewModel(@Nullable PurchaseState roundViewModel);
}
