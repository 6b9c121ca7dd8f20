/*
 * Holds a quest challenge card's views together with a PurchaseState status and a QuestLevel
 * challenge, as an abstract ViewDataBinding. Concrete subclasses supply setStatus and
 * setChallenge. The constructor receives every view already resolved and stores each in a final
 * field. It forwards the binding component, root and local field count unchanged to
 * ViewDataBinding.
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
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import app.account.dao.PurchaseState;
import app.quest.QuestLevel;

public abstract class QuestChallengeBindingBase extends ViewDataBinding {
    /**
     * The two model fields are public and mutable. Nothing in this class assigns them, so they
     * start null.
     */
    public PurchaseState mStatus;
    public QuestLevel mChallenge;
    @NonNull
    public final TextView amountText;
    /**
     * A ConstraintLayout Barrier is a helper whose position follows the extreme edge of the views
     * it references.
     */
    @NonNull
    public final Barrier rewardBarrier;
    @NonNull
    public final View topDivider;
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final AppCompatButton acceptButton;
    @NonNull
    public final RoundedImageView headerImage;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final ImageView checkImage;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final AppCompatButton purchaseButton;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final AppCompatButton shareButton;
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView dueText;
    @NonNull
    public final TextView detailText;
    /**
     * A ConstraintLayout Group is not a container. Setting its visibility applies to the views it
     * references.
     */
    @NonNull
    public final Group accountGroup;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final CircularProgressBar progressBar;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ConstraintLayout topLayout;
    @NonNull
    public final TextView goalText;
    @NonNull
    public final TextView lockedLabel;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView percentText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final View spacerView;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final View footerDivider;

    /**
     * View arguments are stored by position into the fields of the same name. Many parameters
     * share a type, such as TextView or AppCompatButton, so passing views in a different order
     * would bind the wrong view without any compile or runtime error.
     */
    public QuestChallengeBindingBase(Object _bindingComponent, View _root,
            int _localFieldCount, TextView amountText, Barrier rewardBarrier, View topDivider,
            MaterialCardView cardView, AppCompatButton acceptButton, RoundedImageView headerImage,
            TextView balanceText, AppCompatButton actionButton, ImageView checkImage,
            TextView captionText, AppCompatButton purchaseButton, ImageView iconImage,
            AppCompatButton shareButton, View dividerView, TextView durationText,
            TextView dueText, TextView detailText, Group accountGroup, ImageView logoImage,
            TextView footerText, ConstraintLayout bottomLayout, TextView hintText,
            CircularProgressBar progressBar, TextView noteText, ConstraintLayout contentLayout,
            ConstraintLayout topLayout, TextView goalText, TextView lockedLabel,
            TextView nameText, TextView percentText, TextView valueText, TextView titleText,
            TextView subtitleText, View spacerView, View bottomDivider, View footerDivider) {
        // Must come first, as Java requires. _localFieldCount tells ViewDataBinding how many
        // observable fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.amountText = amountText;
        this.rewardBarrier = rewardBarrier;
        this.topDivider = topDivider;
        this.cardView = cardView;
        this.acceptButton = acceptButton;
        this.headerImage = headerImage;
        this.balanceText = balanceText;
        this.actionButton = actionButton;
        this.checkImage = checkImage;
        this.captionText = captionText;
        this.purchaseButton = purchaseButton;
        this.iconImage = iconImage;
        this.shareButton = shareButton;
        this.dividerView = dividerView;
        this.durationText = durationText;
        this.dueText = dueText;
        this.detailText = detailText;
        this.accountGroup = accountGroup;
        this.logoImage = logoImage;
        this.footerText = footerText;
        this.bottomLayout = bottomLayout;
        this.hintText = hintText;
        this.progressBar = progressBar;
        this.noteText = noteText;
        this.contentLayout = contentLayout;
        this.topLayout = topLayout;
        this.goalText = goalText;
        this.lockedLabel = lockedLabel;
        this.nameText = nameText;
        this.percentText = percentText;
        this.valueText = valueText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.spacerView = spacerView;
        this.bottomDivider = bottomDivider;
        this.footerDivider = footerDivider;
    }
    public abstract void setStatus(@Nullable PurchaseState status);

    /**
     * Implementations must accept null here as well.
     */
    public abstract void setChallenge(@Nullable QuestLevel challenge);

}
