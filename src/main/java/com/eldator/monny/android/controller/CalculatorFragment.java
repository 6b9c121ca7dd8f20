/*
 * Runs the screen for adding or editing an income or expense entry: an on-screen calculator
 * keyboard builds the amount, category and description lists pick what it belongs to, and saving
 * writes it through EntryTable. The fragment keeps almost no data itself; EntryViewModel holds the
 * amount, date, category, type, description and photo, and the fragment observes its LiveData to
 * redraw the views. Those observers and the fragment-result listeners for the date and description
 * screens are attached in registerObservers, which runs only after the billing status reports
 * true. Calculator arithmetic lives in onClick, using selectedOperatorView and pendingValue as a
 * two-operand state machine over the view model's amount state.
 */
package com.eldator.monny.android.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.account.dao.MNDescriptionHistory;
import app.account.dao.EntryTable;
import app.account.dao.MNCategory;
import app.account.dao.SimpleDate;
import app.dashboard.EntryViewModel;
import app.dashboard.SimpleCategory;
import app.data.AppSettings;
import app.data.DatabaseManager;
import app.databinding.CalculatorBinding;
import app.dialog.DatePickerFragment;
import app.ui.CategoryEditFragment;
import app.ui.DescriptionFragment;
import ads.AnalyticsTracker;
import logging.Logger;
import app.extensions.AnimationUtils;
import quest.local.QuestLocalData;
import model.CategoryType;
import kotlin.Unit;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldator.monny.android.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Besides its own buttons, the fragment is the click listener for every keyboard key and receives
 * account choices through onAccountSelected.
 */
public class CalculatorFragment extends BaseAdFragment
    implements View.OnClickListener, AccountListFragment.OnAccountSelectedListener {

    /**
     * Receives the date and the integer category-type value of each saved entry, after the row is
     * written.
     */
    public interface OnExpenseSavedListener {
        void onSaved(SimpleDate date, int categoryType);
    }

    /**
     * One-shot flag set by scrollToCategory, so later category list refreshes do not scroll the
     * list back to the selection.
     */
    public boolean scrolledToCategory = false;
    /**
     * Main-thread handler that runs hideMessageTask after a message time-out; showMessage cancels
     * and reposts it.
     */
    public final Handler handler2 = new Handler();

    /**
     * Inflated in onCreateView from one of two layouts; setupKeyboard walks its rows, so it must
     * be set and attached first.
     */
    public LinearLayout keyboardLayout; // Keyboard
    public EntryViewModel viewModel;
    public CalculatorBinding binding;
    /**
     * Null means no operator is pending; otherwise it is the operator key whose tag picks the
     * operation in onClick.
     */
    public ImageView selectedOperatorView; // current selected operator
    /**
     * Left operand of the pending operation, taken from the amount state when an operator is
     * chosen.
     */
    public BigDecimal pendingValue; // the current amount in pending value
    /**
     * Set to "00" in setupKeyboard, then replaced by the decimal separator in updateAmountDisplay
     * when the currency has fraction digits.
     */
    public TextView doubleZeroView;
    public TextView okButton;
    public ImageView equalButton;

    /**
     * Replaced by the list observed in updateDescriptions; the adapter reads this field directly,
     * so the two must stay in step.
     */
    public List descriptionItems = new ArrayList<MNDescriptionHistory>();

    public RecyclerView.Adapter categoryAdapter;
    public RecyclerView.Adapter descriptionAdapter;

    // display density for item offset calculations
    public float density;
    /**
     * Shadow values used by applyShadow on unselected category names; read once in onCreate.
     */
    public int shadowColor;
    public float shadowDy;
    /**
     * Padding applied to every category cell in onBindViewHolder; -1 only until onCreate reads the
     * dimensions.
     */
    public int categoryPaddingX = -1;
    public int categoryPaddingY = -1;

    /**
     * Optional; when null, saveEntry simply skips the notification.
     */
    public OnExpenseSavedListener saveListener;

    /**
     * Posted by showMessage; goes through hideMessageView, which tolerates a destroyed view.
     */
    public Runnable hideMessageTask = () -> hideMessageViewTask();

    public CalculatorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment arguments become the default saved state of the view model, which is how an
        // entry id passed in arguments reaches EntryViewModel.
        ViewModelProvider.Factory factory =
                new SavedStateViewModelFactory(requireActivity().getApplication(), this, getArguments());
        viewModel = new ViewModelProvider(this, factory).get(EntryViewModel.class);
        // Cached so the item decorations can turn dp offsets into pixels without reading resources
        // on each layout pass.
        density = getResources().getDisplayMetrics().density;
        shadowColor = ContextCompat.getColor(requireContext(), R.color.mn_white);
        shadowDy = getResources().getDimension(R.dimen.category_name_shadow_dy);
        categoryPaddingX = getResources().getDimensionPixelOffset(R.dimen.category_horizontal_padding);
        categoryPaddingY = getResources().getDimensionPixelOffset(R.dimen.category_vertical_padding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CalculatorBinding.inflate(inflater, container, false);

        // The error message starts hidden and only appears through showMessage.
        hideMessageView();

        ViewGroup keyboardParent = binding.calculatorRelativeLayout;

        // load the keyboard layout matching the keyboard setting
        if (getSession() != null && getSession().isCalculatorKeyboard()) {
            keyboardLayout = (LinearLayout) inflater.inflate(R.layout.calculator_keyboard_setting_on, keyboardParent, false);
        } else {
            keyboardLayout = (LinearLayout) inflater.inflate(R.layout.calculator_keyboard_setting_off, keyboardParent, false);
        }
        keyboardParent.addView(keyboardLayout);

        // Must run after the keyboard is added, because it both walks keyboardLayout and looks up
        // keys through the binding root.
        setupKeyboard(binding.getRoot());

        SegmentedGroup switchExpenseIncome = binding.switchExpenseIncome;
        switchExpenseIncome.setTintColor(ContextCompat.getColor(requireContext(), R.color.mn_red));
        // Each change of the expense/income segment goes to onTypeChanged, which tells the view
        // model the new type.
        switchExpenseIncome.setOnCheckedChangeListener((group, checkedId) -> {
            this.onTypeChanged(group, checkedId);
        });
        binding.amount.setOnClickListener(listener -> showKeyboard());

        // Date and description fields go through AnimationUtils.throttleClicks with an 800 ms
        // window, tied to the shared disposables.
        AnimationUtils.throttleClicks(binding.dateField, 800L, disposables, view -> this.showDatePicker(view));
        AnimationUtils.throttleClicks(binding.descriptionField, 800L, disposables, view -> this.openDescriptionFragment(view));
        // The add-more button saves with continueAdding false, so a new entry is confirmed and the
        // form reset in place; the bottom save button passes true and leaves the screen.
        binding.addMore.setOnClickListener(view -> onSaveAndClose(view));
        binding.saveBottom.setOnClickListener(view -> this.onSaveAndContinue(view));

        setupDescriptionList();
        setupCategoryList();

        // The view model may already carry an entry id from the arguments, so the add-more button
        // is shown or hidden before any observer fires.
        updateDeleteButton();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The description result listener lives on the navigator's fragment manager, not this
        // fragment's, so it is cleared here; the binding is dropped last.
        super.onDestroyView();
        FragmentManager manager = getNavigator().getFragmentManager();
        if (manager != null) {
            manager.clearFragmentResultListener("DescriptionFragmentResult");
        }
        binding = null;
    }

    /**
     * Builds the category grid: one cell per category in the view model plus a final edit tile.
     */
    public final void setupCategoryList() {
        // Three spans with horizontal orientation give three rows that scroll sideways.
        binding.category.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL));
        // Change animations are off so notifyItemChanged on selection redraws cells in place
        // without a cross-fade.
        if (binding.category.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) binding.category.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        categoryAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                // One extra item for the edit tile; with 5 categories there are 6 items, positions
                // 0 to 4 being categories and 5 the edit tile.
                return viewModel.getCategoryList().size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Category cells use the default type 0; only the last position gets type 1, which
                // onCreateViewHolder maps to the edit tile.
                return position < viewModel.getCategoryList().size()
                        ? super.getItemViewType(position)
                        : 1;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder _viewHolder, final int position) {
                // The selected id comes from getSelectedCategory, so with no selection the
                // fallback category is compared instead.
                int categoryId = getSelectedCategory().getId();
                CategoryType categoryType = viewModel.getCategoryTypeData().getValue();
                if (position < viewModel.getCategoryList().size()) {
                    CategoryViewHolder viewHolder = (CategoryViewHolder) _viewHolder;
                    MNCategory cellValue = viewModel.getCategoryList().get(position);
                    // The holder keeps the id and key so a click can select this category through
                    // the view model.
                    viewHolder.category = new SimpleCategory(cellValue.getId(), cellValue.getKey());
                    // The selected cell ignores the type and always uses the selected background
                    // with white, unshadowed text.
                    if (cellValue.getId() == categoryId) {
                        // checked
                        _viewHolder.itemView.setBackgroundResource(R.drawable.bg_category_selected);
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.mn_white));
                        clearTextShadow(viewHolder.nameView);
                    } else {
                        // unchecked
                        if (categoryType == CategoryType.Income) {
                            _viewHolder.itemView.setBackgroundResource(R.drawable.bg_green);
                            viewHolder.nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.mn_black));
                            applyShadow(viewHolder.nameView);
                        } else if (categoryType == CategoryType.Expense) {
                            _viewHolder.itemView.setBackgroundResource(R.drawable.bg_blue);
                            viewHolder.nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.mn_red));
                            applyShadow(viewHolder.nameView);
                        }
                    }
                    // padding
                    _viewHolder.itemView.setPadding(categoryPaddingX, categoryPaddingY, categoryPaddingX, categoryPaddingY);
                    viewHolder.nameView.setText(cellValue.getDisplayName());

                    int resourceId = cellValue.getIconResId();
                    // An icon id of -1 means no icon, and the image view is left as it is.
                    if (resourceId != -1) {
                        viewHolder.iconView.setImageResource(resourceId);
                    }
                } else {
                    // populate the last view to handle to edit category
                    if (categoryType == CategoryType.Income) {
                        _viewHolder.itemView.setBackgroundResource(R.drawable.bg_edit_category_income);
                    } else if (categoryType == CategoryType.Expense) {
                        _viewHolder.itemView.setBackgroundResource(R.drawable.bg_edit_category_expense);
                    }
                    // padding
                    _viewHolder.itemView.setPadding(categoryPaddingX, categoryPaddingY, categoryPaddingX, categoryPaddingY);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Type 0 builds a category cell; any other type builds the edit tile.
                if (viewType == 0) {
                    return new CategoryViewHolder(LayoutInflater.from(
                        getActivity()).inflate(R.layout.calculator_category, parent, false));
                } else {
                    return new EditCategoryViewHolder(LayoutInflater.from(
                        getActivity()).inflate(R.layout.calculator_edit_category, parent, false));
                }
            }
        };
        binding.category.setAdapter(categoryAdapter);

        binding.category.addItemDecoration(
            new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Offsets are in dp; at density 2.0 this gives 2 px above and below and 8 px
                    // on each side.
                    outRect.top = (int) (1.0f * density);
                    outRect.bottom = (int) (1.0f * density);
                    outRect.right = (int) (4.0f * density);
                    outRect.left = (int) (4.0f * density);
                }
            }
        );
    }

    /**
     * Holder for the last grid cell; a tap opens the category editor for the current type.
     */
    public class EditCategoryViewHolder extends RecyclerView.ViewHolder {

        public EditCategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> this.onItemClick(view));
        }

        private void onItemClick(View view) {
            // Without a current category type nothing opens; otherwise the type's integer value is
            // passed to CategoryEditFragment.
            if (viewModel.getCategoryTypeData().getValue() != null) {
                CategoryEditFragment categoryEditFragment
                    = CategoryEditFragment.newInstance(viewModel.getCategoryTypeData().getValue().getValue());
                getNavigator().addFragment(categoryEditFragment, null);
            }
        }
    }

    /**
     * Builds the list of earlier descriptions: two rows scrolling sideways, showing
     * descriptionItems.
     */
    public final void setupDescriptionList() {
        binding.descriptionList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        if (binding.descriptionList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) binding.descriptionList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        descriptionAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return descriptionItems.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder _viewHolder, int position) {
                DescriptionViewHolder viewHolder = (DescriptionViewHolder) _viewHolder;
                // Items are cast to MNDescriptionHistory since the list is held without a type
                // parameter.
                MNDescriptionHistory cellValue = (MNDescriptionHistory) descriptionItems.get(position);
                viewHolder.textView.setText(cellValue.getDescription());
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new DescriptionViewHolder(LayoutInflater.from(
                    getActivity()).inflate(R.layout.calculator_description_item, parent, false));
            }
        };
        binding.descriptionList.setAdapter(descriptionAdapter);

        // padding
        binding.descriptionList.addItemDecoration(
            new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // At density 2.0 this gives 8 px above and below and 4 px on each side.
                    outRect.top = (int) (4.0f * density);
                    outRect.bottom = (int) (4.0f * density);
                    outRect.right = (int) (2.0f * density);
                    outRect.left = (int) (2.0f * density);
                }
            }
        );
    }

    /**
     * The add-more button is visible only for a new entry (no entry id) and hidden while an
     * existing entry is edited.
     */
    public final void updateDeleteButton() {
        int visibility = viewModel.getEntryId() == null ? View.VISIBLE : View.GONE;
        binding.addMore.setVisibility(visibility);
    }

    /**
     * Runs each time the billing status delivers a value; false, or any missing activity, ad
     * config, data source, navigator or analytics, leaves the screen unwired.
     */
    public final void registerObservers(boolean purchased) {
        if (!purchased) {
            return;
        } else if (getActivity() == null ||
                getAdConfig() == null ||
                getDataSource() == null ||
                getNavigator() == null ||
                getAnalytics() == null) {
            return;
        }

        // Description results arrive on the navigator's fragment manager because
        // DescriptionFragment is added through the navigator; they are bound to the view
        // lifecycle.
        FragmentManager manager = getNavigator().getFragmentManager();
        if (manager != null) {
            manager.setFragmentResultListener("DescriptionFragmentResult",
                this.getViewLifecycleOwner(),
                (key, bundle) -> this.onDescriptionResult(key, bundle));
        }
        // The date picker is shown on the child fragment manager in showDatePicker, so its result
        // listener sits on that same manager.
        getChildFragmentManager().setFragmentResultListener("DateDialogResultKey",
                this.getViewLifecycleOwner(),
                (key, bundle) -> onDateDialogResult(key, bundle));

        if (viewModel.getEntryId() == null) {
            getAnalytics().bindTitle(getString(R.string.new_expense));
        } else {
            getAnalytics().bindTitle(getString(R.string.edit_expense));
        }

        // Loads the entry state from the database; updateAmountDisplay is the callback run once
        // that load completes.
        viewModel.initFromDatabase(
            DatabaseManager.getInstance().getDatabase(),
            requireContext(),
            getSession(),
            () -> updateAmountDisplay()
        );

        // Each observer maps one piece of view-model state to one view update; all are tied to the
        // view lifecycle so they stop when the view is destroyed.
        viewModel.getCategoriesData().observe(getViewLifecycleOwner(), value -> onCategoriesChanged((List) value));
        // A change of account key only refreshes the title and account binding through
        // onEntryChanged.
        viewModel.getSelectedAccountKeyData().observe(getViewLifecycleOwner(),
                value -> onEntryChanged((Long) value));
        viewModel.getAmountTextData()
                .observe(getViewLifecycleOwner(),
                        value -> setAmountText((String) value));
        viewModel.getDescriptionData()
                .observe(getViewLifecycleOwner(), value -> setDescriptionText((String) value));
        viewModel.getPhotoData()
                .observe(getViewLifecycleOwner(),
                        value -> showPhoto((Bitmap) value));
        viewModel.getDescriptionsData()
                .observe(getViewLifecycleOwner(), value -> updateDescriptions((List) value));
        viewModel.getCategoryTypeData()
            .observe(getViewLifecycleOwner(),
                value -> updateTypeTint((CategoryType) value));
        viewModel.getDateTextData()
                .observe(getViewLifecycleOwner(), value -> setDateText((String) value));
        // Selection changes redraw the affected category cells and may hide the keyboard.
        viewModel.getCategorySelectionData()
            .observe(getViewLifecycleOwner(),
                value -> onCategorySelected((SimpleCategory) value));
    }

    @Override
    public void onAccountSelected(long accountKey) {
        // Keys of zero or below are ignored. An account change only applies when an existing entry
        // is being edited.
        if (accountKey <= 0) {
            return;
        }
        if (viewModel.getEntryId() != null) {
            // The account change goes to the view model together with the chart repository,
            // context and session it needs to apply it.
            viewModel.selectAccount(
                accountKey,
                DatabaseManager.getInstance().getDatabase().chartRepository(),
                requireContext(),
                getSession()
            );
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnExpenseSaved(OnExpenseSavedListener listener) {
        this.saveListener = listener;
    }

    /**
     * Scrolls the category grid to the selection at most once per fragment instance, and not at
     * all without a selection or a view.
     */
    public final void scrollToSelectedCategory() {
        if (scrolledToCategory) {
            return;
        }
        int categoryId = getSelectedCategory().getId();
        if (categoryId < 0 || binding == null) {
            return;
        }
        // Posted so it runs after the grid has laid out the items just notified by
        // onCategoriesChanged.
        binding.category.post(() -> scrollToCategory(categoryId));
    }

    /**
     * Opens the description editor with the current text, category key, entry key when editing,
     * and photo state; the answer comes back through onDescriptionResult.
     */
    private void openDescriptionFragment(Object view) {
        Fragment descriptionFragment = new DescriptionFragment();
        Bundle data = new Bundle();
        data.putString("text", binding.textDescription.getText().toString());
        data.putLong("category_key", getSelectedCategory().getKey());
        if (viewModel.getEntryRowId() != null) {
            data.putLong("entry_key", viewModel.getEntryRowId());
        }
        data.putBoolean("PhotoDeleted", viewModel.isPhotoRemoved());
        // A photo path is passed only when a file exists and the photo has not been marked
        // removed, so the editor does not show a deleted photo.
        if (viewModel.getPhotoFile() != null && !viewModel.isPhotoRemoved()) {
            data.putString("PhotoFilePath", viewModel.getPhotoFile().getAbsolutePath());
        }
        descriptionFragment.setArguments(data);

        getNavigator().addFragment(descriptionFragment, "DescriptionFragment");
    }

    /**
     * Falls back to position 0 when the id is not in the list; the flag is set only when a scroll
     * actually happens.
     */
    private void scrollToCategory(int categoryId) {
        int categoryPosition = 0;
        for (int i = 0; i < viewModel.getCategoryList().size(); i++) {
            if (viewModel.getCategoryList().get(i).getId() == categoryId) {
                categoryPosition = i;
                break;
            }
        }
        if (binding != null) {
            scrolledToCategory = true;
            binding.category.scrollToPosition(categoryPosition);
        }
    }

    private void onSaveAndClose(View view) {
        saveEntry(false);
    }

    private void onSaveAndContinue(View view) {
        saveEntry(true);
    }

    /**
     * Validates, writes the entry, records progress and sound, notifies the listener, then either
     * resets the form or leaves the screen.
     */
    public final void saveEntry(boolean continueAdding) {
        // A selected id below zero is treated as no category: a message is shown and nothing is
        // saved.
        if (getSelectedCategory().getId() < 0) {
            showEmptyCategoryMessage();
            hideKeyboard();
            return;
        }
        double amountValue = viewModel.getAmountValue();
        // A negative amount returns without any message or write.
        if (amountValue < 0.0) {
            return;
        }
        String description = viewModel.getDescriptionData().getValue();
        int categoryId = getSelectedCategory().getId();
        CategoryType type = viewModel.getCategoryTypeData().getValue();
        // A missing type is saved as the expense value.
        int categoryType = Optional.ofNullable(type).orElse(CategoryType.Expense).getValue();
        SimpleDate date = viewModel.getDate();
        long accountId = viewModel.getSelectedAccountKey();

        Bitmap photo = viewModel.getPhotoData().getValue();
        File photoFile = viewModel.getPhotoFile();

        EntryTable entryTable = new EntryTable();
        // No entry id means a new row is inserted, along with any photo; otherwise the row is
        // updated and the photo handled separately below.
        if (viewModel.getEntryId() == null) {
            entryTable.insertEntry(
                date.year,
                date.month,
                date.day,
                amountValue,
                categoryId,
                categoryType,
                description,
                null,
                accountId,
                photo,
                photoFile,
                viewModel.isInitialLoad()
            );
        } else {
            entryTable.updateEntry(
                viewModel.getEntryId(),
                date.year,
                date.month,
                date.day,
                amountValue,
                categoryId,
                categoryType,
                description,
                accountId
            );
            // A removed photo is cleared; a changed photo is replaced; otherwise the stored photo
            // is left untouched.
            if (viewModel.isPhotoRemoved()) {
                entryTable.updatePhoto(viewModel.getEntryId(), null, null);
            } else if (viewModel.hasPhotoChanged()) {
                entryTable.updatePhoto(viewModel.getEntryId(), photo, photoFile);
            }
        }
        // Tracking reads the entry id and type before the view model is reset below, so it must
        // stay ahead of saveAndClose.
        this.trackEntrySave();
        getTracker().playSound("Monny_button_2.mp3", getSession());

        if (saveListener != null) {
            // A new SimpleDate is built from the saved fields rather than passing the view model's
            // date object.
            saveListener.onSaved(new SimpleDate(date.year, date.month, date.day), categoryType);
        }

        // Only a new entry saved with continueAdding false stays on the screen: it shows a
        // confirmation and resets the form. Every edit, and every continueAdding save, pops the
        // back stack.
        if (!continueAdding && viewModel.getEntryId() == null) {
            // The label defaults to the transfer string, which is what a null type shows; income
            // and expense use their own strings.
            String categoryName = getString(R.string.transfer);
            if (type == CategoryType.Income) {
                categoryName = getString(R.string.income);
            } else if (type == CategoryType.Expense) {
                categoryName = getString(R.string.expense);
            }
            if (getView() != null) {
                // A positive duration is read by Snackbar as milliseconds, so the confirmation
                // shows for 300 ms.
                Snackbar.make(getView(), getString(R.string.saved_confirm, categoryName, amountValue), 300).show();
            }
            saveAndClose();
            return;
        }
        // The JPEG cache is cleared before the screen is popped.
        viewModel.clearJpgCache();
        getNavigator().getFragmentManager().popBackStack();
    }

    /**
     * New entries advance the focused quest level and income entries are recorded in statistics;
     * without settings, nothing is tracked.
     */
    public final void trackEntrySave() {
        QuestLocalData settings = getSettings();
        if (settings == null) {
            return;
        }
        if (viewModel.getEntryId() == null) {
            QuestLocalData.Companion.updateFocusedLevelStatic(settings);
        }
        if (viewModel.getCategoryTypeData().getValue() == CategoryType.Income) {
            QuestLocalData.Companion.recordIncomeEntry(
                settings,
                DatabaseManager.getInstance().getDatabase().statisticsDao()
            );
        }
    }

    /**
     * Never returns null: with no selection a fresh SimpleCategory is returned, which callers test
     * by its id.
     */
    public final SimpleCategory getSelectedCategory() {
        return Optional.ofNullable(viewModel.getCategorySelectionData().getValue())
                .orElse(new SimpleCategory());
    }

    /**
     * Runs as the initFromDatabase callback; its Unit return type is required by that callback,
     * and null is what it returns.
     */
    private Unit updateAmountDisplay() {
        // When the currency has fraction digits, the double-zero key shows the decimal separator
        // instead of "00".
        if (viewModel.getCurrencyDigits() > 0) {
            doubleZeroView.setText(viewModel.getDecimalSeparator());
        } else {
            doubleZeroView.setText("00");
        }
        // Posted so the check runs after the keyboard is laid out, because showKeyboard slides it
        // in from its measured height.
        keyboardLayout.post(() -> showKeyboardIfNoValue());
        return null;
    }

    private void setAmountText(String amountText) {
        binding.amount.setText(amountText);
    }

    private void setDateText(String dateText) {
        binding.selectedDate.setText(dateText);
    }

    private void setDescriptionText(String text) {
        binding.textDescription.setText(text);
    }

    /**
     * Opens the keyboard only when the amount is exactly zero, such as a new entry.
     */
    private void showKeyboardIfNoValue() {
        if (viewModel.getAmountValue() == 0.0) {
            showKeyboard();
        }
    }

    private void onEntryChanged(Long entryId) {
        updateSaveAction();
    }

    /**
     * Redraws each position the view model reports, skipping -1, which would not be a valid
     * adapter position.
     */
    private void onCategorySelected(SimpleCategory category) {
        if (categoryAdapter != null) {
            for (int position : viewModel.getCategoryPositions()) {
                if (position != -1) {
                    categoryAdapter.notifyItemChanged(position);
                }
            }
        }
        // Once a positive amount is entered, picking a category closes the keyboard.
        if (viewModel.getAmountValue() > 0.0) {
            hideKeyboard();
        }
    }

    /**
     * New entries get a plain title; edits bind the title to the selected account, with this
     * fragment as the account-selection listener.
     */
    public final void updateSaveAction() {
        if (getAnalytics() == null) {
            return;
        }
        if (viewModel.getEntryId() == null) {
            getAnalytics().bindTitle(getString(R.string.new_expense));
        } else {
            getAnalytics().bindEntryAccount(getString(R.string.edit_expense), viewModel.getSelectedAccountKey(), this);
        }
    }

    /**
     * A null bitmap hides the photo but keeps its space with INVISIBLE, and drops the old image.
     */
    private void showPhoto(Bitmap bitmap) {
        if (bitmap != null) {
            binding.photoDescription.setVisibility(View.VISIBLE);
            binding.photoDescription.setImageBitmap(bitmap);
        } else {
            binding.photoDescription.setVisibility(View.INVISIBLE);
            binding.photoDescription.setImageBitmap(null);
        }
    }

    /**
     * Empty or null lists hide the description strip with GONE, so it takes no space.
     */
    private void updateDescriptions(List items) {
        if (items != null && items.size() > 0) {
            binding.descriptionList.setVisibility(View.VISIBLE);
        } else {
            binding.descriptionList.setVisibility(View.GONE);
        }
        this.descriptionItems = items;
        descriptionAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the matching segment and sets its tint; any other type leaves the control unchanged.
     */
    private void updateTypeTint(CategoryType type) {
        if (type == CategoryType.Expense) {
            binding.switchExpenseIncome.check(R.id.calculator_expense);
            binding.switchExpenseIncome.setTintColor(ContextCompat.getColor(requireContext(), R.color.mn_red));
        } else if (type == CategoryType.Income) {
            binding.switchExpenseIncome.check(R.id.calculator_income);
            binding.switchExpenseIncome.setTintColor(ContextCompat.getColor(requireContext(), R.color.mn_green2));
        }
    }

    /**
     * Moves the error message to its top margin for the empty-category case before showing it.
     */
    public void showEmptyCategoryMessage() {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) binding.calculatorErrorMsg.getLayoutParams();
        params.topMargin =
                getResources().getDimensionPixelOffset(R.dimen.empty_category_msg_view_top_margin);
        binding.calculatorErrorMsg.setLayoutParams(params);

        showMessage(getString(R.string.calculator_msg_empty_category));
    }

    private void showDatePicker(Object view) {
        hideKeyboard();
        SimpleDate date = viewModel.getDate();
        // Without a date in the view model, the picker opens on a default SimpleDate.
        if (date == null) {
            date = new SimpleDate();
        }
        DatePickerFragment
                .newInstance(date.year, date.month, date.day)
                .show(
                    this.getChildFragmentManager(),
                    "DatePicker"
                );
    }

    /**
     * Any id other than the expense button is treated as income.
     */
    private void onTypeChanged(RadioGroup group, int id) {
        if (id == R.id.calculator_expense) {
            viewModel.onCategoryTypeChanged(CategoryType.Expense, getSession());
        } else {
            viewModel.onCategoryTypeChanged(CategoryType.Income, getSession());
        }
    }

    /**
     * Only a SimpleDate stored under "ResultDate" is applied; any other value is ignored.
     */
    private void onDateDialogResult(String requestKey, Bundle result) {
        if (!"DateDialogResultKey".equals(requestKey)) {
            return;
        }
        Serializable value = result.getSerializable("ResultDate");
        if (value instanceof SimpleDate) {
            viewModel.setDate((SimpleDate) value);
        }
    }

    /**
     * The description is set first, so it is applied even when the photo part is "skip", "delete"
     * or missing.
     */
    public final void onDescriptionResult(String requestKey, Bundle result) {
        if ("DescriptionFragmentResult".equals(requestKey)) {
            Logger.debug("[Debug - DF] received description fragment result");
            viewModel.setDescription(result.getString("ResultDescription"));
            // image data is "skip", "delete" or the path of a new photo file
            String imageData = result.getString("ResultImageData");
            if ("skip".equals(imageData)) {
                Logger.debug("[Debug - DF] no photo changes");
                return;
            }
            if ("delete".equals(imageData)) {
                viewModel.clearPhoto();
                Logger.debug("[Debug - DF] photo deleted");
                return;
            }
            // Any other non-null value is taken as a file path for the new photo; a null value, or
            // a detached fragment, changes nothing about the photo.
            if (imageData != null && getContext() != null) {
                Logger.debug("[Debug - DF] imagePath" + imageData);
                File file = new File(imageData);
                viewModel.setPhotoFromFile(file);
            }
        }
    }

    /**
     * Only redraws when the adapter exists; the list itself is read from the view model, not from
     * this argument.
     */
    private void onCategoriesChanged(List categories) {
        RecyclerView.Adapter adapter = this.categoryAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            scrollToSelectedCategory();
        }
    }

    // Keyboard part start
    public void showKeyboard() {
        // Only slides in from INVISIBLE: the view is moved down by its own height, then animated
        // back to zero.
        if (keyboardLayout.getVisibility() == View.INVISIBLE && getActivity() != null) {
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardLayout.setTranslationY(keyboardLayout.getHeight());
            keyboardLayout.animate()
                    .setDuration(getResources().getInteger(R.integer.keyboard_animation_duration))
                    .translationY(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
            binding.amount.setBackgroundResource(R.drawable.bg_calculator_amount_focused);
        }
    }

    public void hideKeyboard() {
        // Only acts when VISIBLE; the view becomes INVISIBLE when the slide ends, which is the
        // state showKeyboard expects.
        if (keyboardLayout.getVisibility() == View.VISIBLE) {
            keyboardLayout.setTranslationY(0.0f);
            keyboardLayout.animate()
                    .setDuration(getResources().getInteger(R.integer.keyboard_animation_duration))
                    .translationY(keyboardLayout.getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            keyboardLayout.setVisibility(View.INVISIBLE);
                        }
                    });
            binding.amount.setBackgroundResource(R.drawable.bg_calculator_amount_default);
        }
    }

    /**
     * Single handler for all keyboard keys; the order of checks matters because clear and
     * backspace must be matched by id before the TextView test, and every TextView key is treated
     * as digit input.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calculator_clear) {
            showOkButton();
            resetOperatorImage();
            selectedOperatorView = null;
            // Clear resets the amount, the pending value and any operator, and brings back the OK
            // button.
            viewModel.requireAmountState().clear();
            pendingValue = BigDecimal.ZERO;
        } else if (v.getId() == R.id.calculator_qrcode) {
            openQrScanner();
        } else if (v.getId() == R.id.calculator_backspace) {
            viewModel.requireAmountState().deleteDigit();
        } else if (v instanceof TextView) {
            // numbers and special characters (decimal point and double zero)
            String textString = ((TextView) v).getText().toString();
            viewModel.requireAmountState().appendDigit(textString);
        } else if (v.getId() == R.id.calculator_special2 && selectedOperatorView == null) {
            // OK with no pending operator closes the keyboard
            hideKeyboard();
        } else {
            // handle operator input
            if (selectedOperatorView == null) {
                // choose an operator and save the current value as pending
                selectOperator(v);
                pendingValue = viewModel.requireAmountState().getAmount();
                viewModel.requireAmountState().clear(); // reset the current value display
            } else if (viewModel.requireAmountState().isEmpty()) {
                // during the first number after an operator
                // just update the current operator
                if (v.getId() != R.id.calculator_special2) {
                    selectOperator(v);
                } else {
                    viewModel.requireAmountState().setAmount(pendingValue);
                    resetOperatorImage();
                    showOkButton();
                    selectedOperatorView = null;
                }
            } else {
                // pending value with a pending operator and a current value.
                // calculate a new pending value.
                BigDecimal newValue;
                BigDecimal pendingBD = pendingValue;
                BigDecimal currentBD = viewModel.requireAmountState().getAmount();
                // plus
                if (selectedOperatorView.getTag().equals("plus")) {
                    newValue = pendingBD.add(currentBD);
                } else //minus
                    if (selectedOperatorView.getTag().equals("minus")) {
                        // Subtraction never goes below zero: 5 - 8 gives 0.
                        if (pendingBD.compareTo(currentBD) <= 0) {
                            newValue = BigDecimal.ZERO;
                        } else {
                            newValue = pendingBD.subtract(currentBD);
                        }
                    } else //multiply
                        if (selectedOperatorView.getTag().equals("multiply")) {
                            newValue = pendingBD.multiply(currentBD);
                        } else
                            //divide
                            if (selectedOperatorView.getTag().equals("divide")) {
                                // When the view model's amount value is zero, the left operand is
                                // kept unchanged instead of dividing.
                                if (viewModel.getAmountValue() == 0.0) {
                                    newValue = pendingValue;
                                } else {
                                    // Results keep four decimal places, rounded half up: 10 / 3
                                    // gives 3.3333 and 2 / 3 gives 0.6667.
                                    newValue = pendingBD.divide(currentBD, 4, RoundingMode.HALF_UP);
                                }
                            } else {
                                // A tag that names none of the four operations yields zero.
                                newValue = BigDecimal.ZERO;
                            }

                pendingValue = newValue;

                // update the screen (current) value with the new pending value.
                viewModel.requireAmountState().setAmount(newValue);

                // The OK/equal key ends the calculation and leaves the result shown; any other
                // operator starts the next step with the result as left operand.
                if (v.getId() == R.id.calculator_special2) {
                    showOkButton();
                    resetOperatorImage();
                    selectedOperatorView = null;
                } else {
                    selectOperator(v);
                    // and start a new operator-pending process, where currentValue is a just-started number
                    viewModel.requireAmountState().clear();
                }
            }
        }
    }

    /**
     * Highlights the chosen operator and swaps OK for equal; only reached for operator keys, since
     * the OK/equal key is handled before each call.
     */
    public final void selectOperator(View v) {
        showEqualButton();
        resetOperatorImage();
        selectedOperatorView = (ImageView) v;

        if (selectedOperatorView.getId() == R.id.calculator_plus) {
            selectedOperatorView.setImageResource(R.drawable.calculator_plus_selected);
        } else if (selectedOperatorView.getId() == R.id.calculator_minus) {
            selectedOperatorView.setImageResource(R.drawable.calculator_minus_selected);
        } else if (selectedOperatorView.getId() == R.id.calculator_multiply) {
            selectedOperatorView.setImageResource(R.drawable.calculator_multiply_selected);
        } else if (selectedOperatorView.getId() == R.id.calculator_divide) {
            selectedOperatorView.setImageResource(R.drawable.calculator_divide_selected);
        }

        // The new highlight fades in from half opacity over 200 ms.
        selectedOperatorView.setAlpha(0.5f); // Start with half the opacity
        selectedOperatorView.animate()
                .alpha(1.0f) // Fade to full opacity
                .setDuration(200); // Set duration for fade effect
    }

    /**
     * Restores the normal image of the currently selected operator; the caller decides whether to
     * clear selectedOperatorView.
     */
    public void resetOperatorImage() {
        if (selectedOperatorView != null) {
            if (selectedOperatorView.getId() == R.id.calculator_plus) {
                selectedOperatorView.setImageResource(R.drawable.calculator_plus_normal);
            } else if (selectedOperatorView.getId() == R.id.calculator_minus) {
                selectedOperatorView.setImageResource(R.drawable.calculator_minus_normal);
            } else if (selectedOperatorView.getId() == R.id.calculator_multiply) {
                selectedOperatorView.setImageResource(R.drawable.calculator_multiply_normal);
            } else if (selectedOperatorView.getId() == R.id.calculator_divide) {
                selectedOperatorView.setImageResource(R.drawable.calculator_divide_normal);
            }
        }
    }

    /**
     * OK and equal share one spot; exactly one is visible, OK when no operator is pending.
     */
    public final void showOkButton() {
        okButton.setVisibility(View.VISIBLE);
        equalButton.setVisibility(View.INVISIBLE);
    }

    public final void showEqualButton() {
        okButton.setVisibility(View.INVISIBLE);
        equalButton.setVisibility(View.VISIBLE);
    }

    /**
     * A zero radius removes the shadow layer; used for the selected category cell.
     */
    public final void clearTextShadow(TextView tv) {
        tv.setShadowLayer(0, 0, 0, 0);
    }

    public final void applyShadow(TextView tv) {
        tv.setShadowLayer(1.0f, 0.0f, shadowDy, shadowColor);
    }

    // Attach click listeners to the keys of the keyboard layout
    public final void setupKeyboard(View layout) {
        // Set click listener on each key of each row of the keyboard layout
        for (int count = 0; count < keyboardLayout.getChildCount(); count++) {
            if (keyboardLayout.getChildAt(count) instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) keyboardLayout.getChildAt(count);
                for (int childCount = 0; childCount < ll.getChildCount(); childCount++) {
                    View v = ll.getChildAt(childCount);
                    if (v instanceof TextView || v instanceof ImageView || v instanceof FrameLayout) {
                        v.setOnClickListener(this);
                    }
                }
            }
        }

        // The clear label is made non-clickable and non-focusable so its taps are not consumed as
        // a separate key, while the clear key itself is wired directly.
        layout.findViewById(R.id.calculator_clear_text).setClickable(false);
        layout.findViewById(R.id.calculator_clear_text).setFocusable(false);
        layout.findViewById(R.id.calculator_clear).setOnClickListener(this);

        // The QR key stays in the layout but is hidden where the region setting disables it.
        if (!AppSettings.isQrcodeEnabledByRegion(requireContext())) {
            keyboardLayout.findViewById(R.id.calculator_qrcode).setVisibility(View.INVISIBLE);
        }


        // The double-zero key starts as "00"; updateAmountDisplay may later switch it to the
        // decimal separator.
        doubleZeroView = binding.getRoot().findViewById(R.id.calculator_special1);
        doubleZeroView.setText("00");
        equalButton = binding.getRoot().findViewById(R.id.calculator_equal);
        okButton = binding.getRoot().findViewById(R.id.calculator_ok);
    }

    /**
     * Checks the binding because it can run from the delayed hide task after the view is gone.
     */
    public final void hideMessageView() {
        if (binding != null)
            binding.calculatorErrorMsg.setVisibility(View.INVISIBLE);
    }

    private void hideMessageViewTask() {
        hideMessageView();
    }

    /**
     * Holder for one category cell; the category field is filled in onBindViewHolder before any
     * click can use it.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {


        public TextView nameView;
        public ImageView iconView;
        public LinearLayout itemContainer;

        public SimpleCategory category;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.category_icon);
            nameView = itemView.findViewById(R.id.category_text);
            itemContainer = itemView.findViewById(R.id.category_field);
            itemView.setOnClickListener(view -> {
                onCategoryClick(view);
            });
        }

        private void onCategoryClick(View view) {
            // Selection goes through the view model, whose selection data then redraws cells
            // through onCategorySelected.
            viewModel.selectCategory(category.getId(), category.getKey(), getSession());
        }
    }

    public class DescriptionViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public DescriptionViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.description_text);
            itemView.setOnClickListener(
                view -> {
                    onDescriptionClick(view);
                }
            );
        }

        /**
         * Tapping a saved description makes its text the entry's description.
         */
        private void onDescriptionClick(View view) {
            viewModel.setDescription(textView.getText().toString());
        }
    }

    /**
     * Applies a scanned result; the date string must hold year, month and day as digits in
     * positions 0 to 3, 4 to 5 and 6 to 7.
     */
    private void moveToQRScannerFragment(double amount, String date, String description) {
        try {
            // All three parts are parsed before any setter runs, so a short or non-numeric date
            // leaves the view model unchanged.
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));
            viewModel.setInitialLoad(false);
            viewModel.setDescription(description);
            viewModel.requireAmountState().setAmount(amount);
            viewModel.setDate(new SimpleDate(year, month, day));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("failed to convert QRCode data in moveToQRScannerFragment");
            FirebaseCrashlytics.getInstance().recordException(e);
            if (getView() != null) {
                Snackbar.make(getView(), "Encounter error when convert QRCode", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Opens the QR scanner; its listener receives the amount, date string and description and
     * applies them through moveToQRScannerFragment.
     */
    public final void openQrScanner() {
        QrScannerFragment QRScannerFragment = new QrScannerFragment();
        QRScannerFragment.setListener(
            (amount, date, description) -> {
                this.moveToQRScannerFragment(amount, date, description);
            }
        );
        getNavigator().addFragment(QRScannerFragment, null);
    }

    /**
     * Each new message cancels the pending hide and restarts the time-out, so the last message
     * gets the full duration.
     */
    public void showMessage(String text) {
        handler2.removeCallbacks(hideMessageTask);
        binding.calculatorErrorMsg.setVisibility(View.VISIBLE);
        binding.calculatorErrorMsg.setText(text);
        handler2.postDelayed(hideMessageTask, getResources().getInteger(R.integer.message_time_out));
    }

    /**
     * Assumes the host activity is a MainActivity.
     */
    private void refreshMainActivity() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).dismissMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view on every resume, then asks the host activity to dismiss its
        // messages.
        AnalyticsTracker.logScreenView("Add Expense", this.getClass().getSimpleName());
        notifyMainActivity();
    }

    /**
     * Resets the form for another entry and reopens the keyboard, leaving the fragment on screen.
     */
    public final void saveAndClose() {
        viewModel.reset(getSession());
        showKeyboard();
    }

    public void notifyMainActivity() {
        if (getActivity() != null) {
            // Runs on the UI thread through the activity.
            getActivity().runOnUiThread(() -> refreshMainActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The billing status drives wiring: each emitted status is passed to registerObservers,
        // which only proceeds when it is true.
        getBillingViewModel()
                .getStatusData()
                .observe(getViewLifecycleOwner(), status -> registerObservers((Boolean) status));
    }
}
