/*
 * Shows the saved descriptions of one category, with their counts, and lets the user delete them
 * one by one or all at once. Once the billing status delivers true, an AsyncTask reads the
 * category's descriptions off the main thread and appends them to the shared descriptions list,
 * which the adapter reads directly. Tapping a row deletes that description and reloads. The
 * toolbar's clear button asks for confirmation, then deletes the whole category and reloads. At
 * most one load runs at a time, because starting a new one or pausing cancels the previous task.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.dao.DescriptionHistoryTable;
import app.dialog.ConfirmDialogFragment;
import app.util.ToolbarViews;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import java.util.ArrayList;
import java.util.List;

import ads.AnalyticsTracker;

public class DescriptionHistoryDetailFragment extends BaseAdFragment {
    /**
     * Changed only on the main thread by the load task's callbacks; the adapter reads sizes and
     * items straight from it.
     */
    public List<DescriptionHistoryTable.Description> descriptions;
    public RecyclerView recyclerView;
    public CategoryCountAdapter adapter;
    /**
     * Category key from arguments; startLoading ignores 0 and negative values.
     */
    public long key;
    public String name;
    public TextView clearButton;
    public Toolbar toolbar;
    /**
     * The running load, or null when none runs; onPause and startLoading cancel it.
     */
    public LoadDescriptionsTask loadTask;


    public DescriptionHistoryDetailFragment() {
    }

    public static DescriptionHistoryDetailFragment newInstance(long key, String name) {
        Bundle arguments = new Bundle();
        DescriptionHistoryDetailFragment fragment = new DescriptionHistoryDetailFragment();
        arguments.putLong("Key", key);
        arguments.putString("Name", name);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showDescriptions(Boolean premium) {
        // premium is unboxed, so a null status would throw; loading runs only for true while
        // attached.
        if(!premium || getActivity() == null) {
            return;
        }
        getAnalytics().bindTitle(name);
        startLoading(key);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation, a confirm dialog restored from before is dismissed rather than left on
        // screen; dismissAllowingStateLoss lets this run even after state has been saved.
        if (savedInstanceState != null) {
            ConfirmDialogFragment confirmDeleteCategoryDialog = (ConfirmDialogFragment) getFragmentManager().findFragmentByTag("ConfirmDeleteCategoryDescriptions");
            if (confirmDeleteCategoryDialog != null) {
                confirmDeleteCategoryDialog.dismissAllowingStateLoss();
            }
        }
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), premium -> showDescriptions((Boolean) premium));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present; newInstance sets them.
        name = getArguments().getString("Name");
        key = getArguments().getLong("Key");
        descriptions = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_description_history_detail, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.history_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CategoryCountAdapter();
        recyclerView.setAdapter(adapter);

        // The clear button goes on the activity's toolbar, outside this fragment's view, so
        // onDestroyView has to remove it or each new view would add another.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        clearButton = ToolbarViews.createTextButton(getActivity(), R.string.clear_all, 0);
        toolbar.addView(clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearAllClicked();
            }
        });
        return view;
    }

    private void onClearAllClicked() {
        confirmClearCategory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toolbar.removeView(clearButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Description History Detail List", this.getClass().getSimpleName());
    }

    public final void deleteCategory(int position) {
        if(position == RecyclerView.NO_POSITION) {
            return;
        }
        // position comes from the tapped holder and indexes the same list the adapter shows. The
        // row is deleted at once, without confirmation, and the whole list is reloaded.
        final DescriptionHistoryTable.Description description = descriptions.get(position);
        if (description != null) {
            DescriptionHistoryTable.deleteById(description.id);
            startLoading(key);
        }
    }

    @Override
    public void onPause() {
        // Cancelling stops further rows from being published; onCancelled later clears the list.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onPause();
    }

    public final void startLoading(long category) {
        if (category <= 0)
            return;
        // Cancelling the running load first keeps two tasks from appending to the list at once,
        // which would duplicate rows.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadDescriptionsTask();
        loadTask.execute(category);
    }

    public final void confirmClearCategory() {
        ConfirmDialogFragment
                .newTwoButtonDialog(
                        null,
                        getString(R.string.clear_category_history_warning),
                        getString(R.string.clear),
                        getString(R.string.cancel),
                        new ConfirmDialogFragment.ButtonListener() {
                            @Override
                            public void onPositiveClicked() {
                                AnalyticsTracker.logEvent("Description List", "Delete Category Description", "all");
                                // Deletes every description of this category, then reloads so the
                                // list empties.
                                DescriptionHistoryTable.deleteByCategory(key);
                                reloadDescriptions(key);
                            }

                            @Override
                            public void onNeutralClicked() {

                            }

                            @Override
                            public void onNegativeClicked() {
                                AnalyticsTracker.logEvent("Description List", "Delete Category Description", "Cancel");
                            }
                        })
                .show(getFragmentManager(), "ConfirmDeleteCategoryDescriptions");
    }

    private void reloadDescriptions(long key) {
        startLoading(key);
    }

    // Loads the category's descriptions in the background and adds them to the list one by one.
    public class LoadDescriptionsTask extends AsyncTask<Long, DescriptionHistoryTable.Description, Void> {
        /**
         * Runs off the main thread and touches no view; each description is handed to
         * onProgressUpdate. Cancellation is checked before each one, so a cancelled load stops
         * early. If the data source or its transaction model is missing, nothing is published.
         */
        @Override
        protected Void doInBackground(Long... params) {
            Long category = params[0];

            if (getDataSource() == null || getDataSource().getTransactionModel() == null) {
                return null;
            }

            List<DescriptionHistoryTable.Description> descriptions = getDataSource().getTransactionModel().listByCategory(category);
            for (DescriptionHistoryTable.Description description : descriptions) {
                if (isCancelled()) {
                    return null;
                }

                publishProgress(description);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so each load starts from an
            // empty list instead of adding to the old rows.
            descriptions.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(DescriptionHistoryTable.Description... values) {
            super.onProgressUpdate(values);
            // A value published just before cancelling can still arrive; it is dropped so the list
            // cleared in onCancelled stays empty.
            if (isCancelled())
                return;
            descriptions.add(values[0]);
            // Notifying one insertion at the new last index lets rows appear one by one as they
            // load.
            adapter.notifyItemInserted(descriptions.size() - 1);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            descriptions.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row taps route here, so a tap deletes that description without confirmation.
     */
    private static void onCategoryClicked(DescriptionHistoryDetailFragment fragment, int position) {
        fragment.deleteCategory(position);
    }

    public class CategoryCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return descriptions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryCountViewHolder countHolder = (CategoryCountViewHolder) holder;
            final DescriptionHistoryTable.Description description = descriptions.get(position);
            countHolder.categoryNameView.setText(description.description);
            // Concatenation turns the count into text; passing an int to setText would be read as
            // a string resource id.
            countHolder.descriptionCountView.setText("" + description.count);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryCountViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_description_count_item, parent, false));
        }

        public class CategoryCountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView categoryNameView;
            public TextView descriptionCountView;

            public CategoryCountViewHolder(View itemView) {
                super(itemView);
                categoryNameView = (TextView) itemView.findViewById(R.id.category_name);
                descriptionCountView = (TextView) itemView.findViewById(R.id.description_count);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION is passed on unchanged and deleteCategory rejects it.
                int position = getAdapterPosition();
                onCategoryClicked(DescriptionHistoryDetailFragment.this, position);
            }
        }
    }
}
