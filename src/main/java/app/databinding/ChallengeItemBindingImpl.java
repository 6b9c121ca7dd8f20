/*
 * Binds a challenge list item in two steps. The setters store the status or progress, set a bit in
 * dirtyFlags and request a rebind; executeBindings later applies all pending changes in one pass.
 * The constructor resolves the views with mapBindings and marks everything dirty, so the first
 * pass draws the whole item. A status change redraws visibilities, the header background and the
 * status icon. A progress change redraws the status icon and the points text. Every access to the
 * dirtyFlags field happens inside synchronized(this).
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.account.dao.PurchaseState;
import app.quest.QuestLevel;

import com.eldator.monny.android.R;

public class ChallengeItemBindingImpl extends ChallengeItemBindingBase {
  /**
   * Maps five view ids to fixed slots, 15 through 19, of the 20-entry array that mapBindings fills
   * for the constructor.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.quest_foreground, 15);
    sViewsWithIds.put(R.id.challenge_level_num_background, 16);
    sViewsWithIds.put(R.id.view2, 17);
    sViewsWithIds.put(R.id.challenge_description, 18);
    sViewsWithIds.put(R.id.view, 19);
  }

  @NonNull
  public final ImageView badgeImage;

  // 0x1: challengeStatus, 0x2: challengeProgress, 0x8: everything
  public long dirtyFlags = -1L;

  /**
   * True while any bit is set; because the field starts at -1L and the constructor calls
   * invalidateAll, a new binding is pending until its first executeBindings.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0L;
    }
  }

  /**
   * Assigns rather than ORs 0x8, which every mask in executeBindings (0x9, 0xa, 0xb) contains, so
   * the next pass recomputes every view.
   */
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  public ChallengeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
  }

  public ChallengeItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatButton) bindings[13]
        , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
        , (android.widget.TextView) bindings[18]
        , (android.widget.ImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatButton) bindings[12]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[16]
        , (androidx.appcompat.widget.AppCompatButton) bindings[14]
        , (android.widget.ImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatButton) bindings[11]
        , (android.widget.TextView) bindings[6]
        , (com.mikhaellopez.circularprogressbar.CircularProgressBar) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
        , (android.widget.TextView) bindings[9]
        , (android.view.View) bindings[19]
        , (android.view.View) bindings[17]
        );
    // Clears the tags of the views in slots 0 to 14; the five id-mapped views in slots 15 to 19
    // keep theirs.
    this.lockedLabel.setTag(null);
    this.acceptButton.setTag(null);
    this.headerImage.setTag(null);
    this.completedIcon.setTag(null);
    this.waitButton.setTag(null);
    this.statusIcon.setTag(null);
    this.pointsText.setTag(null);
    this.claimButton.setTag(null);
    this.lockIcon.setTag(null);
    this.startButton.setTag(null);
    this.progressLabel.setTag(null);
    this.badgeImage = (android.widget.ImageView) bindings[8];
    this.badgeImage.setTag(null);
    this.progressBar.setTag(null);
    this.rootLayout.setTag(null);
    this.levelText.setTag(null);
    // invalidateAll comes last, so the queued full bind finds every field assigned.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Ids 4 and 1 are the same ones the setters pass to notifyPropertyChanged; any other id
    // returns false because it is not handled here.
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
  public void setChallengeStatus(@Nullable PurchaseState ChallengeStatus) {
    // The value is stored before bit 0x1 is set under the lock, so a pass that sees the bit reads
    // the new value; setChallengeProgress follows the same steps with bit 0x2.
    this.challengeStatus = ChallengeStatus;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setChallengeProgress(@Nullable QuestLevel ChallengeProgress) {
    this.challengeProgress = ChallengeProgress;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    // Takes and zeroes the pending bits in one locked step, so a setter called during this pass
    // sets a fresh bit and requests another pass instead of being lost.
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    PurchaseState challengeStatus = this.challengeStatus;
    QuestLevel challengeProgress = this.challengeProgress;
    boolean isLocked = false;
    boolean isWaitAccept = false;
    Drawable headerDrawable = null;
    int badgeVisibility = 0;
    int lockIconVisibility = 0;
    int waitVisibility = 0;
    int claimVisibility = 0;
    int completedIconVisibility = 0;
    int progressVisibility = 0;

    // 0xb means any change, 0x9 a status change or full refresh, and 0xa a progress change or full
    // refresh; the bits above 0x8 only mark which branch was taken.
    if ((dirtyFlags & 0xbL) != 0L) {
      isLocked = challengeStatus == PurchaseState.LOCKED;
      if ((dirtyFlags & 0x9L) != 0L) {
        if (isLocked) {
          dirtyFlags |= 0x20L | 0x80L | 0x800L | 0x20000L | 0x200000L;
        } else {
          dirtyFlags |= 0x10L | 0x40L | 0x400L | 0x10000L | 0x100000L;
        }
      }
      // 0x2000 or 0x1000 selects the stencil or the normal icon read below; this also runs on
      // progress-only changes, so the icon follows the current status.
      if ((dirtyFlags & 0xbL) != 0L) {
        if (isLocked) {
          dirtyFlags |= 0x2000L;
        } else {
          dirtyFlags |= 0x1000L;
        }
      }
      // Example: LOCKED gives lock icon INVISIBLE, the locked header, badge VISIBLE, claim and
      // wait GONE, progress VISIBLE and completed icon INVISIBLE; COMPLETED shows claim and the
      // completed icon and hides progress.
      if ((dirtyFlags & 0x9L) != 0L) {
        lockIconVisibility = isLocked ? View.INVISIBLE : View.VISIBLE;
        if (isLocked) {
          headerDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.headerImage.getContext(), R.drawable.bc_challengelocked);
        } else {
          headerDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.headerImage.getContext(), R.drawable.bc_challenge);
        }
        badgeVisibility = isLocked ? View.VISIBLE : View.GONE;

        isWaitAccept = challengeStatus == PurchaseState.WAIT_ACCEPT;
        boolean isCompleted = challengeStatus == PurchaseState.COMPLETED;
        dirtyFlags |= isWaitAccept ? 0x2000000L : 0x1000000L;
        if ((dirtyFlags & 0x9L) != 0L) {
          if (isCompleted) {
            dirtyFlags |= 0x200L | 0x8000L | 0x80000L;
          } else {
            dirtyFlags |= 0x100L | 0x4000L | 0x40000L;
          }
        }
        claimVisibility = isCompleted ? View.VISIBLE : View.GONE;
        waitVisibility = isWaitAccept ? View.VISIBLE : View.GONE;
        progressVisibility = isCompleted ? View.GONE : View.VISIBLE;
        completedIconVisibility = isCompleted ? View.VISIBLE : View.INVISIBLE;
      }
    }

    int nameRes = (dirtyFlags & 0xaL) != 0L && challengeProgress != null ? challengeProgress.getName() : 0;

    // the level is hidden while the challenge is locked or waiting to be accepted
    int levelVisibility = 0;
    if ((dirtyFlags & 0x9L) != 0L) {
      boolean isLockedOrWaiting = isLocked || isWaitAccept;
      dirtyFlags |= isLockedOrWaiting ? 0x800000L : 0x400000L;
      levelVisibility = isLockedOrWaiting ? View.GONE : View.VISIBLE;
    }

    int lockedIconRes = 0;
    int iconRes = 0;
    if ((dirtyFlags & 0x3000L) != 0L) {
      lockedIconRes = (dirtyFlags & 0x2000L) != 0L && challengeProgress != null ? challengeProgress.getStencilRes() : 0;
      iconRes = (dirtyFlags & 0x1000L) != 0L && challengeProgress != null ? challengeProgress.getIconRes() : 0;
    }
    // Can be true only when 0x10000 was set, that is when the status is not LOCKED; a locked item
    // already shows start through isLocked.
    boolean isAccepted = (dirtyFlags & 0x10000L) != 0L && challengeStatus == PurchaseState.ACCEPTED;

    int statusIconRes = 0;
    if ((dirtyFlags & 0xbL) != 0L) {
      statusIconRes = isLocked ? lockedIconRes : iconRes;
    }

    int startVisibility = 0;
    if ((dirtyFlags & 0x9L) != 0L) {
      // Example: ACCEPTED and LOCKED show start, while WAIT_ACCEPT, COMPLETED or null hide it.
      boolean showStart = isLocked || isAccepted;
      dirtyFlags |= showStart ? 0x8000000L : 0x4000000L;
      startVisibility = showStart ? View.VISIBLE : View.GONE;
    }

    // acceptButton and waitButton share one visibility, as do progressLabel and progressBar;
    // lockedLabel follows levelVisibility.
    if ((dirtyFlags & 0x9L) != 0L) {
      this.lockedLabel.setVisibility(levelVisibility);
      this.acceptButton.setVisibility(waitVisibility);
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.headerImage, headerDrawable);
      this.completedIcon.setVisibility(completedIconVisibility);
      this.waitButton.setVisibility(waitVisibility);
      this.claimButton.setVisibility(claimVisibility);
      this.lockIcon.setVisibility(lockIconVisibility);
      this.startButton.setVisibility(startVisibility);
      this.progressLabel.setVisibility(progressVisibility);
      this.badgeImage.setVisibility(badgeVisibility);
      this.progressBar.setVisibility(progressVisibility);
      this.levelText.setVisibility(levelVisibility);
    }
    if ((dirtyFlags & 0xbL) != 0L) {
      this.statusIcon.setImageResource(statusIconRes);
    }
    if ((dirtyFlags & 0xaL) != 0L) {
      this.pointsText.setText(nameRes);
    }
  }
}
