/*
 * Binds one challenge row to two inputs, a PurchaseState and a QuestLevel, turning them into view
 * visibilities, drawables, strings and an image resource. Each setter stores its value, sets a
 * dirty bit and requests a rebind. executeBindings later takes a snapshot of the bits and rewrites
 * only the views that depend on the input that changed. Bit 0x1 covers the PurchaseState, 0x2 the
 * QuestLevel and 0x4 a full refresh, so after invalidateAll every check against 0x5, 0x6 or 0x7
 * passes. The dirty field is read and cleared under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.dao.PurchaseState;
import app.quest.QuestLevel;

public class ChallengeItemBinding extends ChallengeDetailBinding {
	/**
	 * Gives the bindings-array slot, 18 to 38, for each view located by its layout id; slots 0 to
	 * 17 are the views whose tags the constructor clears.
	 */
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put(com.eldator.monny.android.R.id.quest_foreground, 18);
		viewIdMap.put(com.eldator.monny.android.R.id.view2, 19);
		viewIdMap.put(com.eldator.monny.android.R.id.challenge_description, 20);
		viewIdMap.put(com.eldator.monny.android.R.id.view, 21);
		viewIdMap.put(com.eldator.monny.android.R.id.card_view_barrier, 22);
		viewIdMap.put(com.eldator.monny.android.R.id.cardViewBudgetDetail, 23);
		viewIdMap.put(com.eldator.monny.android.R.id.budgetAmount, 24);
		viewIdMap.put(com.eldator.monny.android.R.id.budgetDuration, 25);
		viewIdMap.put(com.eldator.monny.android.R.id.divider, 26);
		viewIdMap.put(com.eldator.monny.android.R.id.titleExpense, 27);
		viewIdMap.put(com.eldator.monny.android.R.id.expense, 28);
		viewIdMap.put(com.eldator.monny.android.R.id.title_remaining, 29);
		viewIdMap.put(com.eldator.monny.android.R.id.remaining_value, 30);
		viewIdMap.put(com.eldator.monny.android.R.id.titleBalance, 31);
		viewIdMap.put(com.eldator.monny.android.R.id.remaining_percentage, 32);
		viewIdMap.put(com.eldator.monny.android.R.id.textBudgetDetailTitle, 33);
		viewIdMap.put(com.eldator.monny.android.R.id.textBudgetResultAccountName, 34);
		viewIdMap.put(com.eldator.monny.android.R.id.textBudgetResultBudget, 35);
		viewIdMap.put(com.eldator.monny.android.R.id.textBudgetResultDuration, 36);
		viewIdMap.put(com.eldator.monny.android.R.id.viewMinimumHeight, 37);
		viewIdMap.put(com.eldator.monny.android.R.id.barrierQuestInfo, 38);
	}
	// views
	@NonNull
	public final android.widget.ImageView questInfo;
	@NonNull
	public final android.widget.ImageView iconStart;
	@NonNull
	public final android.widget.ImageView iconMiddle;
	/**
	 * Collects 39 slots by walking the layout under root, using viewIdMap for the id-matched
	 * views, then hands the array to the main constructor.
	 */
	public ChallengeItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 39, null, viewIdMap));
	}
	/**
	 * Each slot is cast to its view type, so a layout whose view at a slot has another type throws
	 * ClassCastException here. The 0 tells the base class there are no observable fields to watch,
	 * which is why onFieldChange can only return false.
	 */
	public ChallengeItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root
		, Object[] bindings) {
		super(bindingComponent, root, 0
			, (androidx.constraintlayout.widget.Barrier) bindings[38]
			, (android.widget.TextView) bindings[24]
			, (android.widget.TextView) bindings[25]
			, (android.view.View) bindings[22]
			, (com.google.android.material.card.MaterialCardView) bindings[23]
			, (androidx.appcompat.widget.AppCompatButton) bindings[12]
			, (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
			, (android.widget.TextView) bindings[20]
			, (androidx.appcompat.widget.AppCompatButton) bindings[11]
			, (android.widget.ImageView) bindings[3]
			, (android.widget.TextView) bindings[2]
			, (androidx.appcompat.widget.AppCompatButton) bindings[13]
			, (android.widget.ImageView) bindings[4]
			, (androidx.appcompat.widget.AppCompatButton) bindings[10]
			, (android.view.View) bindings[26]
			, (android.widget.TextView) bindings[28]
			, (androidx.constraintlayout.widget.Group) bindings[14]
			, (android.widget.ImageView) bindings[17]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
			, (android.widget.TextView) bindings[6]
			, (com.mikhaellopez.circularprogressbar.CircularProgressBar) bindings[5]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
			, (android.widget.TextView) bindings[32]
			, (android.widget.TextView) bindings[30]
			, (android.widget.TextView) bindings[33]
			, (android.widget.TextView) bindings[16]
			, (android.widget.TextView) bindings[34]
			, (android.widget.TextView) bindings[35]
			, (android.widget.TextView) bindings[36]
			, (android.widget.TextView) bindings[31]
			, (android.widget.TextView) bindings[27]
			, (android.widget.TextView) bindings[29]
			, (android.view.View) bindings[21]
			, (android.view.View) bindings[19]
			, (android.view.View) bindings[37]
			);
		// Tags on the views in slots 0 to 17 are reset to null once mapped; questInfo, iconStart
		// and iconMiddle are assigned here because they are fields of this class, not of the base
		// class.
		this.actionButton.setTag(null);
		this.avatarImage.setTag(null);
		this.primaryButton.setTag(null);
		this.badgeImage.setTag(null);
		this.dateText.setTag(null);
		this.secondaryButton.setTag(null);
		this.secondaryIcon.setTag(null);
		this.tertiaryButton.setTag(null);
		this.group.setTag(null);
		this.trophyImage.setTag(null);
		this.root.setTag(null);
		this.levelText.setTag(null);
		this.questInfo = (android.widget.ImageView) bindings[7];
		this.questInfo.setTag(null);
		this.iconStart = (android.widget.ImageView) bindings[8];
		this.iconStart.setTag(null);
		this.iconMiddle = (android.widget.ImageView) bindings[9];
		this.iconMiddle.setTag(null);
		this.progressBar.setTag(null);
		this.headerLayout.setTag(null);
		this.timeText.setTag(null);
		setRootTag(root);
		// Sets the full-refresh bit so the first pass binds every view, whatever the inputs are.
		invalidateAll();
	}
	@Override
	public void invalidateAll() {
		// Replaces rather than ORs the bits: 0x4 alone already matches every mask used in
		// executeBindings, so any pending per-input bits would add nothing.
		synchronized(this) {
				mDirtyFlags = 0x4L;
		}
		requestRebind();
	}


	@Override
	public boolean hasPendingBindings() {
		// Any set bit, including the refresh bit, means executeBindings still has work to do.
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Variable id 4 carries the PurchaseState and 1 the QuestLevel; any other id returns
		// false. A value of the wrong type for a known id throws ClassCastException at the cast.
		if (4 == variableId) {
			setRoundViewModel((PurchaseState) variable);
		} else if (1 == variableId) {
			setStatsViewModel((QuestLevel) variable);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void setRoundViewModel(@Nullable PurchaseState RoundViewModel) {
		// Null is accepted; the next pass then treats the round as in none of the five states, so
		// for example avatarImage gets bc_challenge and the action button is GONE.
		this.mRoundViewModel = RoundViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		// Notifies listeners of property 4, the same id setVariable routes here.
		notifyPropertyChanged(4);
		super.requestRebind();
	}
	@Override
	public void setStatsViewModel(@Nullable QuestLevel StatsViewModel) {
		// Only bit 0x2 is set, so the next pass refreshes dateText and badgeImage but none of the
		// state-driven visibilities or texts.
		this.mStatsViewModel = StatsViewModel;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	/**
	 * With zero observable fields registered, no field change can arrive, so nothing here marks
	 * the binding dirty.
	 */
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void executeBindings() {
		// Copies and clears the bits in one locked step, so a setter running during this pass sets
		// fresh bits and gets its own rebind instead of being lost.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// The inputs are read once into locals so every view in this pass sees the same pair of
		// values.
		app.account.dao.PurchaseState roundViewModel = mRoundViewModel;
		app.quest.QuestLevel statsViewModel = mStatsViewModel;
		// Each local keeps its false, null or 0 default when the block computing it is skipped;
		// each is applied only under the same mask that computes it.
		boolean roundViewModelFAILED = false;
		boolean roundViewModelWAITACCEPT = false;
		boolean roundViewModelCOMPLETED = false;
		boolean roundViewModelACCEPTED = false;
		boolean roundViewModelLOCKED = false;
		android.graphics.drawable.Drawable roundViewModelFAILEDAndroidDrawableIcFailFireAndroidDrawableDimand = null;
		android.graphics.drawable.Drawable roundViewModelLOCKEDAndroidDrawableBcChallengelockedAndroidDrawableBcChallenge = null;
		java.lang.String acceptButtonText = null;
		java.lang.String budgetResultText = null;
		int roundViewModelFAILEDViewVISIBLEViewINVISIBLE = 0;
		int roundViewModelCOMPLETEDViewGONEViewVISIBLE = 0;
		int roundViewModelCOMPLETEDViewVISIBLEViewINVISIBLE = 0;
		int roundViewModelACCEPTEDViewVISIBLEViewGONE = 0;
		int roundViewModelLOCKEDViewINVISIBLEViewVISIBLE = 0;
		int roundViewModelLOCKEDViewVISIBLEViewGONE = 0;
		int lockedOrAcceptedVisibility = 0;
		int waitAcceptOrFailedVisibility = 0;
		int completedOrFailedVisibility = 0;
		int statsViewModelNameRes = 0;
		int statsViewModelStencilRes = 0;
		int statsViewModelIconRes = 0;
		int questImageRes = 0;

		// the higher bits only record which branch of each condition was taken
		if ((dirtyFlags & 0x7L) != 0) {
			if ((dirtyFlags & 0x5L) != 0) {

					// read roundViewModel == PurchaseState.FAILED
					roundViewModelFAILED = roundViewModel == PurchaseState.FAILED;
					// read roundViewModel == PurchaseState.WAIT_ACCEPT
					roundViewModelWAITACCEPT = roundViewModel == PurchaseState.WAIT_ACCEPT;
					// read roundViewModel == PurchaseState.COMPLETED
					roundViewModelCOMPLETED = roundViewModel == PurchaseState.COMPLETED;
					// read roundViewModel == PurchaseState.ACCEPTED
					roundViewModelACCEPTED = roundViewModel == PurchaseState.ACCEPTED;
				// Each state comparison also ORs a pair of bits into the local dirtyFlags marking
				// which branch was taken. As these are equality tests against enum constants, at
				// most one of FAILED, WAIT_ACCEPT, COMPLETED and ACCEPTED is true.
				if ((dirtyFlags & 0x5L) != 0) {
					if(roundViewModelFAILED) {
							dirtyFlags |= 0x10L | 0x1000000L;
					} else {
							dirtyFlags |= 0x8L | 0x800000L;
					}
				}
				if ((dirtyFlags & 0x5L) != 0) {
					if(roundViewModelWAITACCEPT) {
							dirtyFlags |= 0x4000000L | 0x1000000000L;
					} else {
							dirtyFlags |= 0x2000000L | 0x800000000L;
					}
				}
				if ((dirtyFlags & 0x5L) != 0) {
					if(roundViewModelCOMPLETED) {
							dirtyFlags |= 0x400L | 0x40000L | 0x10000000L | 0x100000000L;
					} else {
							dirtyFlags |= 0x200L | 0x20000L | 0x8000000L | 0x80000000L;
					}
				}
				if ((dirtyFlags & 0x5L) != 0) {
					if(roundViewModelACCEPTED) {
							dirtyFlags |= 0x10000L;
					} else {
							dirtyFlags |= 0x8000L;
					}
				}

					// Example for FAILED: trophyImage gets ic_fail_fire, iconStart is VISIBLE, the
					// action button reads reaccept_challenge because the state is not WAIT_ACCEPT,
					// and timeText shows text_budget_fail because it is not COMPLETED.
					roundViewModelFAILEDAndroidDrawableIcFailFireAndroidDrawableDimand = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.trophyImage.getContext(), (roundViewModelFAILED) ? (com.eldator.monny.android.R.drawable.ic_fail_fire) : (com.eldator.monny.android.R.drawable.dimand));
					roundViewModelFAILEDViewVISIBLEViewINVISIBLE = (roundViewModelFAILED) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
					acceptButtonText = (roundViewModelWAITACCEPT) ? (this.actionButton.getResources().getString(com.eldator.monny.android.R.string.accept_challenge)) : (this.actionButton.getResources().getString(com.eldator.monny.android.R.string.reaccept_challenge));
					// COMPLETED hides levelText and progressBar with GONE and shows
					// secondaryButton and questInfo; in every other state the first two show and
					// the last two are INVISIBLE, which keeps their space in the layout.
					roundViewModelCOMPLETEDViewGONEViewVISIBLE = (roundViewModelCOMPLETED) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
					roundViewModelCOMPLETEDViewVISIBLEViewINVISIBLE = (roundViewModelCOMPLETED) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
					budgetResultText = this.timeText.getResources().getString((roundViewModelCOMPLETED) ? (com.eldator.monny.android.R.string.text_budget_success) : (com.eldator.monny.android.R.string.text_budget_fail));
					roundViewModelACCEPTEDViewVISIBLEViewGONE = (roundViewModelACCEPTED) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
			}

				// read roundViewModel == PurchaseState.LOCKED
				roundViewModelLOCKED = roundViewModel == PurchaseState.LOCKED;
			if ((dirtyFlags & 0x5L) != 0) {
				if(roundViewModelLOCKED) {
						dirtyFlags |= 0x40L | 0x1000L | 0x100000L | 0x40000000L;
				} else {
						dirtyFlags |= 0x20L | 0x800L | 0x80000L | 0x20000000L;
				}
			}
			// Runs when either input changed; bit 0x4000 then makes the pass read stencilRes and
			// 0x2000 makes it read iconRes, never both.
			if ((dirtyFlags & 0x7L) != 0) {
				if(roundViewModelLOCKED) {
						dirtyFlags |= 0x4000L;
				} else {
						dirtyFlags |= 0x2000L;
				}
			}
			if ((dirtyFlags & 0x5L) != 0) {

					roundViewModelLOCKEDViewINVISIBLEViewVISIBLE = (roundViewModelLOCKED) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
					// avatarImage gets bc_challengelocked when locked and bc_challenge otherwise;
					// iconMiddle is shown only when locked, while secondaryIcon turns INVISIBLE
					// then.
					roundViewModelLOCKEDAndroidDrawableBcChallengelockedAndroidDrawableBcChallenge = (roundViewModelLOCKED) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.avatarImage.getContext(), com.eldator.monny.android.R.drawable.bc_challengelocked)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(this.avatarImage.getContext(), com.eldator.monny.android.R.drawable.bc_challenge));
					roundViewModelLOCKEDViewVISIBLEViewGONE = (roundViewModelLOCKED) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
			}
		}
		// nameRes is read whenever the QuestLevel changed or everything is refreshed; with a null
		// QuestLevel it stays 0.
		if ((dirtyFlags & 0x6L) != 0) {

			if (statsViewModel != null) {
				// read statsViewModel.nameRes
				statsViewModelNameRes = statsViewModel.getName();
			}
		}
		// stencilRes is read only for a LOCKED round; otherwise this local stays 0 and is not
		// used.
		if ((dirtyFlags & 0x4000L) != 0) {

			if (statsViewModel != null) {
				// read statsViewModel.stencilRes
				statsViewModelStencilRes = statsViewModel.getStencilRes();
			}
		}
		if ((dirtyFlags & 0x2000L) != 0) {

			if (statsViewModel != null) {
				// read statsViewModel.iconRes
				statsViewModelIconRes = statsViewModel.getIconRes();
			}
		}
		// The combined flags drive several views at once: for WAIT_ACCEPT the action and primary
		// buttons show with accept_challenge text, and tertiaryButton is GONE unless the state is
		// LOCKED or ACCEPTED.
		if ((dirtyFlags & 0x5L) != 0) {

				boolean lockedOrAccepted = roundViewModelLOCKED || roundViewModelACCEPTED;
				boolean waitAcceptOrFailed = roundViewModelWAITACCEPT || roundViewModelFAILED;
				boolean completedOrFailed = roundViewModelCOMPLETED || roundViewModelFAILED;
			if ((dirtyFlags & 0x5L) != 0) {
				if(lockedOrAccepted) {
						dirtyFlags |= 0x400000000L;
				} else {
						dirtyFlags |= 0x200000000L;
				}
			}
			if ((dirtyFlags & 0x5L) != 0) {
				if(waitAcceptOrFailed) {
						dirtyFlags |= 0x100L;
				} else {
						dirtyFlags |= 0x80L;
				}
			}
			if ((dirtyFlags & 0x5L) != 0) {
				if(completedOrFailed) {
						dirtyFlags |= 0x400000L;
				} else {
						dirtyFlags |= 0x200000L;
				}
			}

				// GONE removes these views from the layout rather than leaving empty space.
				lockedOrAcceptedVisibility = (lockedOrAccepted) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
				waitAcceptOrFailedVisibility = (waitAcceptOrFailed) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
				completedOrFailedVisibility = (completedOrFailed) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
		}
		if ((dirtyFlags & 0x7L) != 0) {

				// read roundViewModel == PurchaseState.LOCKED ? statsViewModel.stencilRes : statsViewModel.iconRes
				questImageRes = (roundViewModelLOCKED) ? (statsViewModelStencilRes) : (statsViewModelIconRes);
		}
		// State-driven values are written only when the PurchaseState changed or everything is
		// refreshed, so a QuestLevel change alone leaves these views as they were.
		if ((dirtyFlags & 0x5L) != 0) {

			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, acceptButtonText);
			this.actionButton.setVisibility(waitAcceptOrFailedVisibility);
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.avatarImage, roundViewModelLOCKEDAndroidDrawableBcChallengelockedAndroidDrawableBcChallenge);
			this.primaryButton.setVisibility(waitAcceptOrFailedVisibility);
			this.secondaryButton.setVisibility(roundViewModelCOMPLETEDViewVISIBLEViewINVISIBLE);
			this.secondaryIcon.setVisibility(roundViewModelLOCKEDViewINVISIBLEViewVISIBLE);
			this.tertiaryButton.setVisibility(lockedOrAcceptedVisibility);
			this.group.setVisibility(roundViewModelACCEPTEDViewVISIBLEViewGONE);
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.trophyImage, roundViewModelFAILEDAndroidDrawableIcFailFireAndroidDrawableDimand);
			this.root.setVisibility(completedOrFailedVisibility);
			this.levelText.setVisibility(roundViewModelCOMPLETEDViewGONEViewVISIBLE);
			this.questInfo.setVisibility(roundViewModelCOMPLETEDViewVISIBLEViewINVISIBLE);
			this.iconStart.setVisibility(roundViewModelFAILEDViewVISIBLEViewINVISIBLE);
			this.iconMiddle.setVisibility(roundViewModelLOCKEDViewVISIBLEViewGONE);
			this.progressBar.setVisibility(roundViewModelCOMPLETEDViewGONEViewVISIBLE);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, budgetResultText);
		}
		if ((dirtyFlags & 0x7L) != 0) {

			// Applied under 0x7 because the image depends on both the state (LOCKED or not) and
			// the QuestLevel resources.
			this.badgeImage.setImageResource(questImageRes);
		}
		if ((dirtyFlags & 0x6L) != 0) {

			// The int overload of setText resolves nameRes as a string resource id.
			this.dateText.setText(statsViewModelNameRes);
		}
	}
	// dirty flag
	public  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): roundViewModel
		flag 1 (0x2L): statsViewModel
		flag 2 (0x4L): null
	flag mapping end*/
}
