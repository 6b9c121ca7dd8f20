/*
 * Drives a challenge card's views from two inputs, a PurchaseState status and a QuestLevel
 * challenge. Each setter stores its value, raises a dirty bit and requests a rebind.
 * executeBindings later takes and clears the bits under the lock and touches only the views whose
 * inputs changed. The status picks visibilities and the header background, and together with the
 * challenge it picks the status image; the challenge alone supplies the points text resource. The
 * constructor maps the layout's views into a 19-slot array, hands them to the superclass, clears
 * their tags and schedules a full first bind.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.eldator.monny.android.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import app.account.dao.PurchaseState;
import app.quest.QuestLevel;

public class QuestChallengeBinding extends ChallengeCardBindingBase  {

    /**
     * Puts the views with these ids, which carry no binding expression, at fixed slots 15 to 18 of
     * the array built by mapBindings. Slots 0 to 14 hold the views the layout marks for binding.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.quest_foreground, 15);
        sViewsWithIds.put(R.id.view2, 16);
        sViewsWithIds.put(R.id.challenge_description, 17);
        sViewsWithIds.put(R.id.view, 18);
    }
    /**
     * Slot 8's ImageView, kept in this class rather than passed to the superclass. Its visibility
     * follows the locked state: VISIBLE when locked, GONE otherwise.
     */
    @NonNull
    public final ImageView mboundView8;

    public QuestChallengeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array size, covering slots 0 through 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }
    public QuestChallengeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are tracked, which is why
        // onFieldChange never reacts. The position of each argument decides which slot becomes
        // which superclass view, so this order must match the superclass constructor's parameter
        // order.
        super(bindingComponent, root, 0
            , (TextView) bindings[10]
            , (AppCompatButton) bindings[13]
            , (RoundedImageView) bindings[1]
            , (TextView) bindings[17]
            , (ImageView) bindings[7]
            , (AppCompatButton) bindings[12]
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            , (AppCompatButton) bindings[14]
            , (ImageView) bindings[4]
            , (AppCompatButton) bindings[11]
            , (TextView) bindings[6]
            , (CircularProgressBar) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[15]
            , (TextView) bindings[9]
            , (View) bindings[18]
            , (View) bindings[16]
            );
        // Clears the tag on each mapped view now that the view is held in a field.
        this.titleText.setTag(null);
        this.primaryButton.setTag(null);
        this.headerImage.setTag(null);
        this.completedIcon.setTag(null);
        this.secondaryButton.setTag(null);
        this.statusIcon.setTag(null);
        this.pointsText.setTag(null);
        this.claimButton.setTag(null);
        this.backgroundImage.setTag(null);
        this.startButton.setTag(null);
        this.progressLabel.setTag(null);
        this.mboundView8 = (ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.progressBar.setTag(null);
        this.rootLayout.setTag(null);
        this.levelText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the rebind-all bit and requests
        // the first bind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every input test in executeBindings includes 0x4 (0x7,
                // 0x5, 0x6), so the next pass recomputes every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value a fresh object starts
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 4 and 1 are the same property ids the setters pass to notifyPropertyChanged. Any
        // other id returns false so the caller knows it was not handled.
        if (4 == variableId) {
            setChallengeStatus((PurchaseState) variable);
        } else if (1 == variableId) {
            setChallengeProgress((QuestLevel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setChallengeStatus(@Nullable PurchaseState Status) {
        // The value is stored before bit 0x1 is set under the lock. A concurrent executeBindings
        // that has already cleared the bits therefore leaves this bit for the next pass.
        this.challengeStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // A null status is accepted. It binds as a state that is not locked, waiting, completed or
        // accepted.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setChallengeProgress(@Nullable QuestLevel Challenge) {
        this.challengeProgress = Challenge;
        synchronized(this) {
            // Bit 0x2 alone refreshes only the status image and the points text. The visibility
            // block depends on status alone and is skipped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is handled here.
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and zeroes the flags under the lock, then works on the local copy. Bits ORed into
        // dirtyFlags below only record which branch was taken and never reach mDirtyFlags.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PurchaseState challengeStatus1 = challengeStatus;
        QuestLevel challengeProgress1 = challengeProgress;
        boolean locked = false;
        boolean waitAccept = false;
        Drawable headerDrawable = null;
        int lockedVisibility = 0;
        int lockedInvisibility = 0;
        int waitAcceptVisibility = 0;
        int completedVisibility = 0;
        int completedGoneVisibility = 0;
        int completedInvisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            // locked is computed on any input change because the status image needs it even when
            // only the challenge changed.
            locked = challengeStatus1 == PurchaseState.LOCKED;
            if((dirtyFlags & 0x5L) != 0) {
                if(locked) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(locked) {
                        // Bit 0x1000 (locked) selects the stencil resource and 0x800 (not locked)
                        // selects the icon resource in the 0x1800 block below.
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            if((dirtyFlags & 0x5L) != 0) {
                    // When locked, backgroundImage becomes INVISIBLE, so it still holds its space
                    // in the layout.
                    lockedInvisibility = locked ? View.INVISIBLE : View.VISIBLE;
                    // Locked and unlocked states pick different header drawables, resolved against
                    // headerImage's context.
                    headerDrawable = locked
                            ? androidx.appcompat.content.res.AppCompatResources.getDrawable(headerImage.getContext(), R.drawable.bc_challengelocked)
                            : androidx.appcompat.content.res.AppCompatResources.getDrawable(headerImage.getContext(), R.drawable.bc_challenge);
                    lockedVisibility = locked ? View.VISIBLE : View.GONE;
            }
            if((dirtyFlags & 0x5L) != 0) {
                // waitAccept is computed only on status or full rebinds. With bit 0x2 alone it
                // stays false, and only the 0x5 blocks read it.
                waitAccept = challengeStatus1 == PurchaseState.WAIT_ACCEPT;
                boolean completed = challengeStatus1 == PurchaseState.COMPLETED;
                if(waitAccept) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(completed) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                    }
                }
                // Example with COMPLETED: claimButton and completedIcon are visible, and
                // progressLabel and progressBar are GONE. Any other status leaves completedIcon
                // INVISIBLE, still taking space.
                completedVisibility = completed ? View.VISIBLE : View.GONE;
                waitAcceptVisibility = waitAccept ? View.VISIBLE : View.GONE;
                completedGoneVisibility = completed ? View.GONE : View.VISIBLE;
                completedInvisibility = completed ? View.VISIBLE : View.INVISIBLE;
            }
        }
        // The name resource is read only when the challenge or rebind-all bit is set. A null
        // challenge yields 0.
        int challengeProgressNameRes = (dirtyFlags & 0x6L) != 0 && challengeProgress1 != null
                ? challengeProgress1.getName() : 0;

        int lockedOrWaitAcceptVisibility = 0;
        if ((dirtyFlags & 0x5L) != 0) {
            // Example with WAIT_ACCEPT: titleText and levelText become GONE, while primaryButton
            // and secondaryButton become VISIBLE through waitAcceptVisibility.
            boolean lockedOrWaitAccept = locked || waitAccept;
            if(lockedOrWaitAccept) {
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x200000L;
            }
            lockedOrWaitAcceptVisibility = lockedOrWaitAccept ? View.GONE : View.VISIBLE;
        }

        int challengeProgressStencilRes = 0;
        int challengeProgressIconRes = 0;
        if ((dirtyFlags & 0x1800L) != 0) {
            // Only one of bits 0x1000 and 0x800 is set in a pass, so only the resource that will
            // actually be shown is read. Both values stay 0 when the challenge is null.
            challengeProgressStencilRes = (dirtyFlags & 0x1000L) != 0 && challengeProgress1 != null
                    ? challengeProgress1.getStencilRes() : 0;
            challengeProgressIconRes = (dirtyFlags & 0x800L) != 0 && challengeProgress1 != null
                    ? challengeProgress1.getIconRes() : 0;
        }
        // Bit 0x8000 is set only when not locked, so ACCEPTED is tested only in that case. When
        // locked, startButton is already made visible by locked.
        boolean accepted = (dirtyFlags & 0x8000L) != 0 && challengeStatus1 == PurchaseState.ACCEPTED;

        int challengeImageRes = 0;
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: a LOCKED status with a non-null challenge sets bit 0x1000, reads
            // getStencilRes, and statusIcon shows the stencil. Every other status shows
            // getIconRes.
            challengeImageRes = locked ? challengeProgressStencilRes : challengeProgressIconRes;
        }

        int lockedOrAcceptedVisibility = 0;
        if ((dirtyFlags & 0x5L) != 0) {
            boolean lockedOrAccepted = locked || accepted;
            if(lockedOrAccepted) {
                    dirtyFlags |= 0x4000000L;
            }
            else {
                    dirtyFlags |= 0x2000000L;
            }
            // startButton is VISIBLE for LOCKED or ACCEPTED and GONE for every other status,
            // including null.
            lockedOrAcceptedVisibility = lockedOrAccepted ? View.VISIBLE : View.GONE;
        }

        // Visibilities and the header background depend only on status, so they are applied only
        // on status or full rebinds.
        if ((dirtyFlags & 0x5L) != 0) {
            this.titleText.setVisibility(lockedOrWaitAcceptVisibility);
            this.primaryButton.setVisibility(waitAcceptVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.headerImage, headerDrawable);
            this.completedIcon.setVisibility(completedInvisibility);
            this.secondaryButton.setVisibility(waitAcceptVisibility);
            this.claimButton.setVisibility(completedVisibility);
            this.backgroundImage.setVisibility(lockedInvisibility);
            this.startButton.setVisibility(lockedOrAcceptedVisibility);
            this.progressLabel.setVisibility(completedGoneVisibility);
            this.mboundView8.setVisibility(lockedVisibility);
            this.progressBar.setVisibility(completedGoneVisibility);
            this.levelText.setVisibility(lockedOrWaitAcceptVisibility);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The status image depends on both inputs, so it is refreshed on any input change.
            this.statusIcon.setImageResource(challengeImageRes);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Passes a string resource id; the text is looked up from the challenge's getName
            // result.
            this.pointsText.setText(challengeProgressNameRes);
        }
    }
    // 0x1: status changed, 0x2: challenge changed, 0x4: rebind everything
    public long mDirtyFlags = 0xffffffffffffffffL;
}
