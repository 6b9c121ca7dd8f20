/*
 * Lets the user list, add, edit, delete and reorder the income or expense categories of the active
 * account. Categories are loaded only after the billing status LiveData reports true;
 * onCategoriesLoaded then wires the adapter and type switch and calls updateNextIds, which
 * replaces the shared categories list that the adapter, the drag callback and the dialogs all
 * read. Every edit made through CategoryEditDialog writes to CategoryTable, clears its cache,
 * reloads the list and refreshes the adapter. The order produced by dragging is only written back
 * in onPause, by a background SaveOrderTask.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.dao.EntryTable;
import app.account.dao.CategoryTable;
import app.dialog.CategoryEditDialog;
import app.dialog.ConfirmDialogFragment;
import androidx.core.content.ContextCompat;
import app.util.AppUtilsKt;
import app.util.CategoryLookup;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryEditFragment extends BaseAdFragment {
    public static final String EXTRA_CATEGORY_TYPE = "CategoryType";
    public static final String TAG_CONFIRM_DELETE_DIALOG = "ConfirmDeleteCategory";

    /**
     * Values stored as categoryType and passed to the table classes; income is 0, which also
     * matters for the delete rule in showEditDialog.
     */
    private static final int TYPE_EXPENSE = 1;
    private static final int TYPE_INCOME = 0;

    public RecyclerView recyclerView;
    /**
     * Starts as an immutable empty list in onCreate and is replaced by updateNextIds, so any code
     * running before the first load sees zero items.
     */
    public List<CategoryTable.Category> categories;
    public int categoryType;

    public CategoryAdapter adapter;

    /**
     * Both values are one past the largest id and sort value in the current list, and are used
     * only when a new category is inserted.
     */
    public int nextCategoryId;
    public int nextSortOrder;
    public Toolbar toolbar;
    public ImageView addButton;
    public SegmentedGroup typeSwitch;

    public static CategoryEditFragment newExpenseInstance() {
        return newInstance(TYPE_EXPENSE);
    }

    /**
     * The type travels in the arguments so that it survives recreation; onCreate reads it back and
     * uses TYPE_EXPENSE if it is absent.
     */
    public static CategoryEditFragment newInstance(int categoryType) {
        CategoryEditFragment fragment = new CategoryEditFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_CATEGORY_TYPE, categoryType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryType = getArguments().getInt(EXTRA_CATEGORY_TYPE, TYPE_EXPENSE);
        categories = Collections.emptyList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The add button goes on the activity's toolbar rather than on this view, so onDestroyView
        // has to take it off again.
        View rootView = inflater.inflate(R.layout.fragment_category_list, container, false);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        addButton = ToolbarViews.createIconButton(getActivity(), R.drawable.btn_plus);
        toolbar.addView(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 opens the dialog with no category data, and onCategorySave then
                // treats the negative id as an insert.
                showEditDialog(-1);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.category_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // A swap is enough because ItemTouchHelper reports each drag one step at a time,
                // between neighbouring positions. The list changes only in memory until onPause.
                Collections.swap(categories, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            // Swiping is disabled by the 0 swipe flags, so this method is never reached.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The callback ignores false, so the list stays empty until the status turns true. It can
        // fire again later, which is why the adapter is created only once.
        getBillingViewModel()
                .getStatusData()
                .observe(getViewLifecycleOwner(), this::onCategoriesLoaded);
        return rootView;
    }

    private void onCategoriesLoaded(Boolean isInitialized) {
        if (!isInitialized) {
            return;
        }

        if(getActivity() == null) return;

        if(getAnalytics()!=null){
            getAnalytics().bindTitle(getString(R.string.category_list));
        }

        if(adapter == null){
            adapter = new CategoryAdapter();
        }

        recyclerView.setAdapter(adapter);

        // setupTypeSwitch calls getView(), so it can only run after onCreateView has returned.
        setupTypeSwitch();
        updateNextIds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, every recreation of the view would leave one more plus button on the
        // shared toolbar.
        toolbar.removeView(addButton);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After recreation, a confirm dialog whose button listener was built by the earlier
        // instance is dismissed. An edit dialog still showing under the tag used by showEditDialog
        // is given a new listener bound to this instance.
        if (savedInstanceState != null) {
            DialogFragment confirmDialog = (ConfirmDialogFragment) getFragmentManager().findFragmentByTag(TAG_CONFIRM_DELETE_DIALOG);
            if (confirmDialog != null) {
                confirmDialog.dismissAllowingStateLoss();
            }
            attachEditListener((CategoryEditDialog) getFragmentManager().findFragmentByTag("MNEditCategoryDialog"));
        }
    }

    /**
     * Removes the entries of the current type that use this category. The delete path calls it
     * before deleteCategory.
     */
    public final void clearCategoryRecords(int categoryId) {
        EntryTable stats = new EntryTable();
        stats.deleteByCategory(categoryType, categoryId);
    }

    public final void deleteCategory(int categoryId) {
        CategoryTable ct = new CategoryTable();
        ct.deleteCategory(categoryType, categoryId);
    }

    /**
     * Returns quietly on null, because onViewStateRestored passes in whatever the fragment manager
     * found under the tag.
     */
    public final void attachEditListener(CategoryEditDialog dialog) {
        if (dialog == null) {
            return;
        }

        dialog.setListener(new CategoryEditDialog.CategoryListener() {

            @Override
            public void onCategoryDelete(int categoryId) {
                // The category is looked up by id in the loaded list, not by position, so a stale
                // or unknown id simply does nothing.
                if(categories == null) return;

                CategoryTable.Category category = null;
                for (CategoryTable.Category item : categories) {
                    if(item.idValue == categoryId){
                        category = item;
                        break;
                    }
                }

                if (category == null) {
                    return;
                }

                // Precision for the active account, needed only when the usage detail screen is
                // opened from the confirm dialog.
                int currency = AppUtilsKt.resolvePrecision(getSession(), getAdConfig().getActiveAccount());

                AnalyticsTracker.logEvent("Category List", "Edit Category", "Delete");
                // A category that still has entries gets a three-way choice: view those records,
                // delete the records and then the category, or cancel, which only logs. A category
                // with no entries is deleted at once.
                if (category.getUsageCount() > 0) {

                    final CategoryTable.Category selected = category;
                    ConfirmDialogFragment dialog = ConfirmDialogFragment.newThreeButtonDialog(
                            null,
                            String.format(getString(R.string.CategoryDeleteWarning), category.getUsageCount()),
                            getString(R.string.View_Records),
                            getString(R.string.delete),
                            getString(R.string.cancel),
                            new ConfirmDialogFragment.ButtonListener() {

                                @Override
                                public void onPositiveClicked() {
                                    AnalyticsTracker.logEvent("Category List", "Delete Category", "View Usage Detail");
                                    PieChartDetailFragment fragment = PieChartDetailFragment.newInstance(selected.label, categoryType, categoryId, currency, false, true);
                                    getNavigator().replaceFragment(fragment, isPremium());

                                }

                                @Override
                                public void onNeutralClicked() {
                                    AnalyticsTracker.logEvent("Category List", "Delete Category", "Delete");
                                    clearCategoryRecords(categoryId);
                                    deleteCategory(categoryId);
                                    // The cache is cleared before updateNextIds reads the list
                                    // again, and only after that is the adapter told the data
                                    // changed.
                                    CategoryTable.clearCache();
                                    updateNextIds();
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onNegativeClicked() {
                                    AnalyticsTracker.logEvent("Category List", "Delete Category", "Cancel");

                                }
                            });

                    dialog.show(getFragmentManager(), TAG_CONFIRM_DELETE_DIALOG);
                } else {
                    deleteCategory(categoryId);
                    CategoryTable.clearCache();
                    updateNextIds();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCategorySave(int categoryId, String label, String iconName) {
                CategoryTable table = new CategoryTable();
                // A negative id comes from showEditDialog(-1) and means a new category. Passing -1
                // for the two number arguments on update differs from the inserted values, which
                // use nextCategoryId and nextSortOrder.
                if (categoryId >= 0) {
                    AnalyticsTracker.logEvent("Category List", "Edit Category", "Edited Category");
                    table.updateCategory(categoryType, categoryId, -1, -1, label, iconName);
                } else {
                    AnalyticsTracker.logEvent("Category List", "Edit Category", "Add Category");
                    table.insertCategory(categoryType, nextCategoryId, nextSortOrder, iconName, "", label);
                }

                CategoryTable.clearCache();
                updateNextIds();
                adapter.notifyDataSetChanged();
            }
        });
    }


    public final void setupTypeSwitch() {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        View v = getView();
        typeSwitch = (SegmentedGroup) v.findViewById(R.id.category_list_segmented_group);
        if (typeSwitch == null) {
            return;
        }

        // The initial selection is set before the listener is attached, so it neither logs an
        // event nor reloads the list.
        if (categoryType == TYPE_EXPENSE) {
            typeSwitch.check(R.id.category_list_expense);
        } else {
            typeSwitch.check(R.id.category_list_income);
        }

        typeSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching has no effect until onCategoriesLoaded has created the adapter.
                if (adapter == null) {
                    return;
                }
                if (checkedId == R.id.category_list_expense) {
                    AnalyticsTracker.logEvent("Category List", "Switch Type", "Expense");
                    // Changing categoryType also changes which type the delete, save and
                    // SaveOrderTask paths write to.
                    categoryType = TYPE_EXPENSE;
                    typeSwitch.setTintColor(ContextCompat.getColor(context, R.color.mn_red));
                } else {
                    AnalyticsTracker.logEvent("Category List", "Switch Type", "Income");
                    categoryType = TYPE_INCOME;
                    typeSwitch.setTintColor(ContextCompat.getColor(context, R.color.mn_green2));
                }

                updateNextIds();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A position of 0 or more reads the category from the current list. Each field goes into the
     * arguments only when it was filled in, so a new category sends none of them.
     */
    public void showEditDialog(int position) {
        int categoryId = -1;
        String iconName = null;
        String label = null;
        int iconId = -1;
        int usageCount = -1;

        if (position >= 0) {
            CategoryTable.Category category = categories.get(position);
            categoryId = category.idValue;
            iconName = category.iconName;
            label = category.label;
            iconId = category.iconId;
            usageCount = category.getUsageCount();
        }

        CategoryEditDialog dialog = new CategoryEditDialog();
        attachEditListener(dialog);
        Bundle arguments = new Bundle();
        if (categoryId >= 0) {
            arguments.putInt("CategoryId", categoryId);
        }

        if (iconName != null) {
            arguments.putString("IconName", iconName);
        }

        if (label != null) {
            arguments.putString("Name", label);
        }

        if (iconId > 0) {
            arguments.putInt("IconResourceId", iconId);
        }

        if (usageCount >= 0) {
            arguments.putInt("UsageCount", usageCount);
        }


        // Deleting is offered unless this is the only category left, or it is the income category
        // with id 0. For example, with three income categories, opening the one with id 0 sends
        // false, and opening any other one sends true.
        boolean showDeleteButton = !(categories.size() == 1 || (categoryType == TYPE_INCOME && categoryId == 0));

        arguments.putBoolean("AllowDelete", showDeleteButton);
        dialog.setArguments(arguments);
        dialog.show(getFragmentManager(), "MNEditCategoryDialog");
    }

    /**
     * Returns without changing anything if there is no data source. When the list is empty, both
     * values stay -1.
     */
    public void updateNextIds() {
        if (getDataSource() == null) {
            return;
        }
        categories = getDataSource().getSummaryModel().listByType(categoryType);
        nextSortOrder = -1;
        nextCategoryId = -1;
        // A running maximum plus one. For ids 0, 3 and 5 with order values 2 and 7, this gives
        // nextCategoryId 6 and nextSortOrder 8.
        for (CategoryTable.Category category : categories) {

            if (category.idValue >= nextCategoryId) {
                nextCategoryId = category.idValue + 1;
            }

            if (category.orderValue >= nextSortOrder) {
                nextSortOrder = category.orderValue + 1;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Category List", getClass().getSimpleName());
    }

    /**
     * The type and a copy of the list are taken when the task is constructed on the main thread,
     * so later switching or reloading does not affect what is written in the background. Each
     * category's list index goes in the same argument slot as insertCategory's sort value.
     */
    public class SaveOrderTask extends AsyncTask<Void, Void, Void> {
        private final int savedType = categoryType;
        private final List<CategoryTable.Category> savedCategories = new ArrayList<>(categories);

        @Override
        protected Void doInBackground(Void... params) {
            CategoryTable table = new CategoryTable();
            for (int i =0; i< savedCategories.size(); i++) {
                table.updateCategory(savedType, savedCategories.get(i).idValue, i, -1, null, null);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reloaded after all the writes so that other screens using CategoryLookup see the new
            // order.
            CategoryLookup.loadCategories();
        }
    }

    @Override
    public void onPause() {
        // Runs on the thread pool on every pause, even when nothing was dragged.
        new SaveOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.onPause();
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_entry, parent, false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.logEvent("Category List", "Edit Category", "Open Dialog");
                    // The position is taken from the clicked view at click time, so it reflects
                    // any moves made by dragging.
                    int position = recyclerView.getChildLayoutPosition(view);
                    showEditDialog(position);
                }
            });
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, int i) {
            bindCategory(viewHolder, i);
        }

        public void bindCategory(CategoryViewHolder viewHolder, int position) {
            viewHolder.icon.setImageResource(categories.get(position).iconId);
            viewHolder.nameView.setText(categories.get(position).label);

            CategoryTable.Category category = categories.get(position);
            // Counted from EntryTable each time a row is bound, using the category's own type and
            // id.
            int usageCount = EntryTable.countByCategory(category.categoryType, category.idValue);
            if (usageCount <= 0) {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not a count
                // is shown.
                viewHolder.usageView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.usageView.setVisibility(View.VISIBLE);
                viewHolder.usageView.setText(String.format(getString(R.string.category_records), usageCount));
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public TextView nameView;
            public TextView usageView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.category_icon);
                // The green tint is applied once, when the holder is created, and not again on
                // each bind.
                icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.mn_green4));
                nameView = (TextView) itemView.findViewById(R.id.category_name);
                usageView = (TextView) itemView.findViewById(R.id.category_usage_count);
            }
        }
    }
}
