/*
 * Two-way binds two EditTexts to two String LiveData objects of a SavingViewModel. executeBindings
 * copies getGoalData into inputField and getNameData into secondInputField, registering each
 * LiveData so that a value change sets a dirty bit and triggers a rebind. The text-watcher
 * callbacks do the reverse, copying typed text back with setValue. Bits are 0x1 for goalData, 0x2
 * for nameData, 0x4 for the view model and 0x8 for a full refresh, and each view is updated only
 * when a bit it depends on is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.saving.SavingViewModel;

public class SavingGoalBinding extends BaseScreenBinding {
	/**
	 * Slots 3 to 16 of the bindings array for views found by id; slots 0 to 2 hold the root
	 * FrameLayout and the two EditTexts.
	 */
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	static {
		viewIdMap.put(com.eldator.monny.android.R.id.title, 3);
		viewIdMap.put(com.eldator.monny.android.R.id.balance, 4);
		viewIdMap.put(com.eldator.monny.android.R.id.saving_name_title, 5);
		viewIdMap.put(com.eldator.monny.android.R.id.duration_control, 6);
		viewIdMap.put(com.eldator.monny.android.R.id.saving_duration, 7);
		viewIdMap.put(com.eldator.monny.android.R.id.duration_hint, 8);
		viewIdMap.put(com.eldator.monny.android.R.id.account_control, 9);
		viewIdMap.put(com.eldator.monny.android.R.id.account_input_title, 10);
		viewIdMap.put(com.eldator.monny.android.R.id.saving_accounts, 11);
		viewIdMap.put(com.eldator.monny.android.R.id.account_hint, 12);
		viewIdMap.put(com.eldator.monny.android.R.id.saving_goal_title, 13);
		viewIdMap.put(com.eldator.monny.android.R.id.btn_giveup, 14);
		viewIdMap.put(com.eldator.monny.android.R.id.btn_confirm, 15);
		viewIdMap.put(com.eldator.monny.android.R.id.close, 16);
	}
	// views
	@NonNull
	public final FrameLayout root;
	// listeners
	public androidx.databinding.InverseBindingListener nameCallback = new androidx.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			String innerDataValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(SavingGoalBinding.this.inputField);
				// viewModel.getGoalData()
				androidx.lifecycle.MutableLiveData<String> viewModelGoalData = null;
				// viewModel.getGoalData() != null
				boolean viewModelGoalDataJavaLangObjectNull = false;
				// viewModel
				SavingViewModel viewModel = SavingGoalBinding.this.mViewModel;
				// viewModel != null
				boolean viewModelJavaLangObjectNull = false;



				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {


					// viewModel.getGoalData()
					viewModelGoalData = viewModel.getGoalData();
					// viewModel.getGoalData() != null
					viewModelGoalDataJavaLangObjectNull = (viewModelGoalData) != (null);
					if (viewModelGoalDataJavaLangObjectNull) {




						// setValue is LiveData's main-thread setter, which fits a text-watcher
						// callback; the change comes back through onChangeNameData and rewrites
						// inputField with the same text.
						viewModelGoalData.setValue(((String) (innerDataValue)));
					}
				}
		}
	};
	/**
	 * Same path for secondInputField, writing into nameData instead of goalData.
	 */
	public androidx.databinding.InverseBindingListener titleCallback = new androidx.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			String innerDataValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(SavingGoalBinding.this.secondInputField);
				// viewModel.getNameData()
				androidx.lifecycle.MutableLiveData<String> viewModelNameData1 = null;
				// viewModel.getNameData() != null
				boolean viewModelNameData1JavaLangObjectNull = false;
				// viewModel
				SavingViewModel viewModel = SavingGoalBinding.this.mViewModel;
				// viewModel != null
				boolean viewModelJavaLangObjectNull = false;



				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {


					// viewModel.getNameData()
					viewModelNameData1 = viewModel.getNameData();
					// viewModel.getNameData() != null
					viewModelNameData1JavaLangObjectNull = (viewModelNameData1) != (null);
					if (viewModelNameData1JavaLangObjectNull) {




						viewModelNameData1.setValue(((String) (innerDataValue)));
					}
				}
		}
	};
	public SavingGoalBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// 17 slots: the root, the two inputs and fourteen id-mapped views.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, viewIdMap));
	}
	public SavingGoalBinding(androidx.databinding.DataBindingComponent bindingComponent, View root
		, Object[] bindings) {
		// The 2 reserves two observed-field slots, ids 0 and 1, which executeBindings fills with
		// the goalData and nameData LiveData.
		super(bindingComponent, root, 2
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
			, (android.widget.ImageView) bindings[12]
			, (android.widget.TextView) bindings[10]
			, (com.lb.auto_fit_textview.AutoResizeTextView) bindings[4]
			, (androidx.appcompat.widget.AppCompatButton) bindings[15]
			, (androidx.appcompat.widget.AppCompatButton) bindings[14]
			, (android.widget.ImageView) bindings[16]
			, (android.widget.FrameLayout) bindings[6]
			, (android.widget.ImageView) bindings[8]
			, (android.widget.TextView) bindings[11]
			, (android.widget.EditText) bindings[2]
			, (android.widget.TextView) bindings[7]
			, (android.widget.TextView) bindings[13]
			, (android.widget.EditText) bindings[1]
			, (android.widget.TextView) bindings[5]
			, (android.widget.TextView) bindings[3]
			);
		this.root = (android.widget.FrameLayout) bindings[0];
		this.root.setTag(null);
		this.inputField.setTag(null);
		this.secondInputField.setTag(null);
		setRootTag(root);
		// Starts with the full-refresh bit so the first pass also installs the text watchers.
		invalidateAll();
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
				// 0x8 alone passes both 0xd and 0xe, and it is the only bit that installs the text
				// watchers.
				mDirtyFlags = 0x8L;
		}
		requestRebind();
	}


	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Variable id 5 is the view model; any other id returns false, and a value that is not a
		// SavingViewModel throws ClassCastException.
		if (5 == variableId) {
			setViewModel((SavingViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setViewModel(@Nullable SavingViewModel Variable) {
		this.mViewModel = Variable;
		synchronized(this) {
			// Bit 0x4 is in both masks, so a new view model rereads and re-registers both LiveData
			// fields.
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(5);
		super.requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId matches the slot passed to updateLiveDataRegistration: 0 is the goalData
		// LiveData, 1 the nameData LiveData.
		switch (localFieldId) {
			case 0 :
				return onChangeNameData((androidx.lifecycle.MutableLiveData) object, fieldId);
			case 1 :
				return onChangeTitleData((androidx.lifecycle.MutableLiveData) object, fieldId);
		}
		return false;
	}
	public final boolean onChangeNameData(androidx.lifecycle.MutableLiveData<String> NameData, int fieldId) {
		// fieldId 0 is the whole-value change a LiveData reports; only that marks the field dirty,
		// and returning true makes the base class request a rebind.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	public final boolean onChangeTitleData(androidx.lifecycle.MutableLiveData<String> TitleData, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Snapshot and clear under the lock so that changes made during the pass are kept for
			// the next one.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		androidx.lifecycle.MutableLiveData<String> nameData = null;
		java.lang.String titleDataGet = null;
		androidx.lifecycle.MutableLiveData<String> titleData = null;
		java.lang.String nameDataGet = null;
		app.saving.SavingViewModel viewModel = this.mViewModel;

		// 0xd is goalData, view model or full refresh. Example: a goalData change sets only 0x1,
		// so this block and the inputField write run but the nameData block does not.
		if ((dirtyFlags & 0xdL) != 0) {


				// read viewModel.getGoalData()
				nameData = (viewModel != null) ? viewModel.getGoalData() : null;
				// Registering the current LiveData drops the observer on any earlier one in slot
				// 0; with a null view model, null is passed and slot 0 is left unobserved.
				updateLiveDataRegistration(0, nameData);


				// read viewModel.getGoalData().getValue()
				nameDataGet = (nameData != null) ? nameData.getValue() : null;
		}
		if ((dirtyFlags & 0xeL) != 0) {


				// read viewModel.getNameData()
				titleData = (viewModel != null) ? viewModel.getNameData() : null;
				updateLiveDataRegistration(1, titleData);


				// read viewModel.getNameData().getValue()
				titleDataGet = (titleData != null) ? titleData.getValue() : null;
		}
		if ((dirtyFlags & 0xdL) != 0) {

			// The adapter's setText returns early when the text already matches, so echoing a
			// value the user just typed does not fire the watcher again.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputField, nameDataGet);
		}
		if ((dirtyFlags & 0x8L) != 0) {

			// Watchers are installed only on a full refresh; the callbacks read mViewModel when
			// they fire, so a new view model needs no reinstall.
			androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null, nameCallback);
			androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.secondInputField, null, null, null, titleCallback);
		}
		if ((dirtyFlags & 0xeL) != 0) {

			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondInputField, titleDataGet);
		}
	}
	// dirty flag
	public  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): viewModel.goalData
		flag 1 (0x2L): viewModel.nameData
		flag 2 (0x4L): viewModel
		flag 3 (0x8L): null
	flag mapping end*/
}
