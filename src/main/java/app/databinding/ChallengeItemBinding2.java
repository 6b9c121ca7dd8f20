/*
 * Binds a quest challenge card to a QuestLevel and a PurchaseState. The two setters store the
 * value, mark a dirty bit and request a rebind, and executeBindings later does the work. It
 * computes visibilities, drawables and strings from the status, and picks the icon or stencil
 * resource from the challenge. Then it writes only to the views whose inputs changed. Dirty bits
 * are read and cleared under a lock on this object, so setters can run while a rebind is pending.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.account.dao.PurchaseState;
import app.quest.QuestLevel;

import com.google.android.material.card.MaterialCardView;
import com.eldator.monny.android.R;

public class ChallengeItemBinding2 extends QuestChallengeBindingBase {

    /**
     * Maps layout view ids to slots 18 to 38 of the 39-slot array built by mapBindings; it is
     * filled once in the static block.
     */
    @Nullable
    public static final SparseIntArray sViewIdToIndex;

    static {
        sViewIdToIndex = new SparseIntArray();
        sViewIdToIndex.put(R.id.quest_foreground, 18);
        sViewIdToIndex.put(R.id.view2, 19);
        sViewIdToIndex.put(R.id.challenge_description, 20);
        sViewIdToIndex.put(R.id.view, 21);
        sViewIdToIndex.put(R.id.card_view_barrier, 22);
        sViewIdToIndex.put(R.id.cardViewBudgetDetail, 23);
        sViewIdToIndex.put(R.id.goal_amount, 24);
        sViewIdToIndex.put(R.id.goal_duration, 25);
        sViewIdToIndex.put(R.id.divider, 26);
        sViewIdToIndex.put(R.id.titleExpense, 27);
        sViewIdToIndex.put(R.id.expense, 28);
        sViewIdToIndex.put(R.id.titleIncome, 29);
        sViewIdToIndex.put(R.id.income, 30);
        sViewIdToIndex.put(R.id.titleBalance, 31);
        sViewIdToIndex.put(R.id.balance, 32);
        sViewIdToIndex.put(R.id.progress_detail_title, 33);
        sViewIdToIndex.put(R.id.result_account_name, 34);
        sViewIdToIndex.put(R.id.result_goal, 35);
        sViewIdToIndex.put(R.id.result_duration, 36);
        sViewIdToIndex.put(R.id.viewMinimumHeight, 37);
        sViewIdToIndex.put(R.id.barrierQuestInfo, 38);
    }

    @NonNull
    public final ImageView imageView1;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final ImageView imageView3;

    // bit 1: status changed, bit 2: challenge changed, bit 4: everything invalidated
    public long mDirtyFlags = -1L;

    /**
     * Looks up the views in root into a 39-element array, then hands that array to the other
     * constructor.
     */
    public ChallengeItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, null, sViewIdToIndex));
    }

    /**
     * Casts each array slot to the view type the base class expects for that position, so the slot
     * order here must match the layout and sViewIdToIndex.
     */
    public ChallengeItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[32]
                , (androidx.constraintlayout.widget.Barrier) bindings[38]
                , (View) bindings[22]
                , (MaterialCardView) bindings[23]
                , (androidx.appcompat.widget.AppCompatButton) bindings[12]
                , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
                , (TextView) bindings[20]
                , (androidx.appcompat.widget.AppCompatButton) bindings[11]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatButton) bindings[13]
                , (ImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatButton) bindings[10]
                , (View) bindings[26]
                , (TextView) bindings[28]
                , (TextView) bindings[24]
                , (TextView) bindings[25]
                , (androidx.constraintlayout.widget.Group) bindings[14]
                , (ImageView) bindings[17]
                , (TextView) bindings[30]
                , (ConstraintLayout) bindings[15]
                , (TextView) bindings[6]
                , (com.mikhaellopez.circularprogressbar.CircularProgressBar) bindings[5]
                , (TextView) bindings[33]
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[18]
                , (TextView) bindings[34]
                , (TextView) bindings[36]
                , (TextView) bindings[35]
                , (TextView) bindings[16]
                , (TextView) bindings[31]
                , (TextView) bindings[27]
                , (TextView) bindings[29]
                , (View) bindings[21]
                , (View) bindings[19]
                , (View) bindings[37]
        );

        // Clears the tag of each bound view after the lookup; the root is tagged separately by
        // setRootTag below.
        this.acceptButton.setTag(null);
        this.headerImage.setTag(null);
        this.actionButton.setTag(null);
        this.checkImage.setTag(null);
        this.captionText.setTag(null);
        this.purchaseButton.setTag(null);
        this.iconImage.setTag(null);
        this.shareButton.setTag(null);
        this.accountGroup.setTag(null);
        this.logoImage.setTag(null);
        this.bottomLayout.setTag(null);
        this.hintText.setTag(null);
        this.imageView1 = (ImageView) bindings[7];
        this.imageView1.setTag(null);
        this.imageView2 = (ImageView) bindings[8];
        this.imageView2.setTag(null);
        this.imageView3 = (ImageView) bindings[9];
        this.imageView3.setTag(null);
        this.progressBar.setTag(null);
        this.contentLayout.setTag(null);
        this.percentText.setTag(null);

        // invalidateAll comes last so the first rebind sees every view field already assigned.
        this.setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with 4 rather than ORing. Bit 4 falls inside both the status mask 5 and
     * the challenge mask 6, so every view group is rewritten on the next pass.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    /**
     * Variable id 1 routes to the challenge and 4 to the status. Any other id returns false, so
     * the caller knows this binding does not use it.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            setChallenge((QuestLevel) variable);
        } else if (4 == variableId) {
            setStatus((PurchaseState) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The field is assigned before the dirty bit is set, so a rebind that sees bit 2 also reads
     * the new challenge.
     */
    @Override
    public void setChallenge(@Nullable QuestLevel value) {
        this.mChallenge = value;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Sets bit 1, which executeBindings reads through mask 5 together with the invalidate-all bit.
     */
    @Override
    public void setStatus(@Nullable PurchaseState value) {
        this.mStatus = value;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes a snapshot of the flags and resets them to zero under the lock, so a setter called
     * during this pass marks a fresh rebind instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PurchaseState status = this.mStatus;
        QuestLevel challenge = this.mChallenge;
        boolean waitAccept;
        boolean completed;
        Drawable resultIcon;
        int failedIconVisibility;
        String acceptText;
        int notCompletedVisibility;
        boolean locked;
        Drawable cardBackground;
        int lockedVisibility;
        boolean failed;
        int completedVisibility;
        String resultText;
        int acceptedVisibility;
        boolean accepted;
        int lockedHiddenVisibility;
        // Mask 7 is true when status, challenge or everything changed; mask 5 narrows this to a
        // status change or a full invalidation.
        if ((dirtyFlags & 7L) != 0L) {
            long statusFlags = dirtyFlags & 5L;
            if (statusFlags != 0L) {
                failed = status == PurchaseState.FAILED;
                waitAccept = status == PurchaseState.WAIT_ACCEPT;
                completed = status == PurchaseState.COMPLETED;
                accepted = status == PurchaseState.ACCEPTED;
                if (statusFlags != 0L) {
                    // Higher bits ORed in here record which branch of each status test was taken;
                    // within this method only 0x8000 and 0x10000 are read back.
                    if (failed) {
                        dirtyFlags = dirtyFlags | 0x40L | 67108864L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x20L | 33554432L;
                    }
                }
                if ((dirtyFlags & 5L) != 0L) {
                    if (waitAccept) {
                        dirtyFlags = dirtyFlags | 0x10000000L | 68719476736L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x8000000L | 34359738368L;
                    }
                }
                if ((dirtyFlags & 5L) != 0L) {
                    if (completed) {
                        dirtyFlags = dirtyFlags | 0x10L | 0x1000L | 0x100000L | 4294967296L;
                    } else {
                        dirtyFlags = dirtyFlags | 8L | 0x800L | 0x80000L | 2147483648L;
                    }
                }
                if ((dirtyFlags & 5L) != 0L) {
                    dirtyFlags |= accepted ? 262144L : 131072L;
                }
                resultIcon = AppCompatResources.getDrawable(this.logoImage.getContext(),
                        failed ? R.drawable.ic_fail_fire : R.drawable.dimand);
                // The values 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE; the failure icon is
                // hidden but keeps its space.
                failedIconVisibility = failed ? 0 : 4;
                acceptText = waitAccept ? this.acceptButton.getResources().getString(R.string.accept_challenge)
                        : this.acceptButton.getResources().getString(R.string.reaccept_challenge);
                resultText = this.percentText.getResources()
                        .getString(completed ? R.string.text_saving_success : R.string.text_saving_fail);
                notCompletedVisibility = completed ? 8 : 0;
                completedVisibility = completed ? 0 : 4;
                acceptedVisibility = accepted ? 0 : 8;
            } else {
                acceptText = null;
                resultText = null;
                resultIcon = null;
                failedIconVisibility = 0;
                waitAccept = false;
                completed = false;
                accepted = false;
                notCompletedVisibility = 0;
                failed = false;
                completedVisibility = 0;
                acceptedVisibility = 0;
            }
            // locked is computed outside the status block, so a change to the challenge alone
            // still reads the current mStatus to choose an image.
            locked = status == PurchaseState.LOCKED;
            if ((dirtyFlags & 5L) != 0L) {
                if (locked) {
                    dirtyFlags = dirtyFlags | 0x100L | 0x4000L | 0x400000L | 1073741824L;
                } else {
                    dirtyFlags = dirtyFlags | 0x80L | 0x2000L | 0x200000L | 536870912L;
                }
            }
            // Picks the image source. Bit 0x10000 selects the stencil when locked, and 0x8000
            // selects the normal icon otherwise.
            if ((dirtyFlags & 7L) != 0L) {
                if (locked) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 5L) != 0L) {
                lockedHiddenVisibility = locked ? 4 : 0;
                cardBackground = AppCompatResources.getDrawable(this.headerImage.getContext(),
                        locked ? R.drawable.bc_challengelocked : R.drawable.bc_challenge);
                lockedVisibility = locked ? 0 : 8;
            } else {
                cardBackground = null;
                lockedVisibility = 0;
                lockedHiddenVisibility = 0;
            }
        } else {
            locked = false;
            cardBackground = null;
            lockedVisibility = 0;
            acceptText = null;
            acceptedVisibility = 0;
            resultIcon = null;
            failedIconVisibility = 0;
            waitAccept = false;
            completed = false;
            lockedHiddenVisibility = 0;
            notCompletedVisibility = 0;
            completedVisibility = 0;
            accepted = false;
            failed = false;
            resultText = null;
        }
        // The name resource is read only when the challenge changed or all was invalidated, and
        // falls back to 0 when the challenge is null.
        int nameRes = (dirtyFlags & 6L) != 0L && challenge != null ? challenge.getName() : 0;
        int lockedImageRes;
        int imageRes;
        // Example: only setChallenge ran, so the flags are 2, with status LOCKED. Then 470 is
        // skipped and 479 sets 0x10000. lockedImageRes becomes the stencil and imageRes stays 0,
        // and 551 chooses the stencil.
        if ((dirtyFlags & 0x18000L) != 0L) {
            lockedImageRes = (dirtyFlags & 0x10000L) != 0L && challenge != null ? challenge.getStencilRes() : 0;
            if ((dirtyFlags & 0x8000L) != 0L && challenge != null) {
                imageRes = challenge.getIconRes();
            } else {
                imageRes = 0;
            }
        } else {
            imageRes = 0;
            lockedImageRes = 0;
        }
        long statusChanged = dirtyFlags & 5L;
        int acceptedOrLockedVisibility;
        int acceptVisibility;
        int finishedVisibility;
        if (statusChanged != 0L) {
            // The accept and action buttons show when the status is waiting or failed. The share
            // button shows when accepted or locked. The bottom layout shows once the status is
            // completed or failed.
            boolean acceptedOrLocked = accepted || locked;
            boolean showAccept = waitAccept || failed;
            boolean finished = completed || failed;
            if (statusChanged != 0L) {
                dirtyFlags |= acceptedOrLocked ? 17179869184L : 8589934592L;
            }
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= showAccept ? 1024L : 512L;
            }
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= finished ? 16777216L : 8388608L;
            }
            acceptedOrLockedVisibility = acceptedOrLocked ? 0 : 8;
            acceptVisibility = showAccept ? 0 : 8;
            finishedVisibility = finished ? 0 : 8;
        } else {
            finishedVisibility = 0;
            acceptVisibility = 0;
            acceptedOrLockedVisibility = 0;
        }
        long imageFlags = dirtyFlags & 7L;
        int progressImageRes = imageFlags != 0L ? (locked ? lockedImageRes : imageRes) : 0;
        // Status-driven writes. The purchase button and first image appear only on completion, the
        // second image on failure and the third on lock. The hint and progress bar are gone once
        // completed.
        if ((dirtyFlags & 5L) != 0L) {
            TextViewBindingAdapter.setText(this.acceptButton, acceptText);
            this.acceptButton.setVisibility(acceptVisibility);
            ViewBindingAdapter.setBackground(this.headerImage, cardBackground);
            this.actionButton.setVisibility(acceptVisibility);
            this.purchaseButton.setVisibility(completedVisibility);
            this.iconImage.setVisibility(lockedHiddenVisibility);
            this.shareButton.setVisibility(acceptedOrLockedVisibility);
            this.accountGroup.setVisibility(acceptedVisibility);
            ViewBindingAdapter.setBackground(this.logoImage, resultIcon);
            this.bottomLayout.setVisibility(finishedVisibility);
            this.hintText.setVisibility(notCompletedVisibility);
            this.imageView1.setVisibility(completedVisibility);
            this.imageView2.setVisibility(failedIconVisibility);
            this.imageView3.setVisibility(lockedVisibility);
            this.progressBar.setVisibility(notCompletedVisibility);
            TextViewBindingAdapter.setText(this.percentText, resultText);
        }
        // checkImage is updated on any change, since its resource depends on both the status and
        // the challenge.
        if (imageFlags != 0L) {
            this.checkImage.setImageResource(progressImageRes);
        }
        // Only a challenge change or a full invalidation rewrites the caption text.
        if ((dirtyFlags & 6L) != 0L) {
            this.captionText.setText(nameRes);
        }
    }
}
