/*
 * Lists the recorded description history and offers a switch that turns recording on or off and a
 * button that clears all history after confirmation. The list is filled only once the billing view
 * model's status delivers true, using a DescriptionHistoryAdapter built from the session and
 * reused on later deliveries. Clearing logs the choice, empties the table and reloads the adapter
 * if one exists.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.dao.DescriptionHistoryTable;
import app.dialog.ConfirmDialogFragment;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import adapter.DescriptionHistoryAdapter;

import ads.AnalyticsTracker;

public class DescriptionHistoryFragment extends BaseAdFragment {
    public RecyclerView recyclerView;
    public DescriptionHistoryAdapter adapter;

    /**
     * ready is unboxed, so it must be non-null. The list is shown only for true and only while
     * attached to an activity.
     */
    private void showHistory(Boolean ready) {
        if(!ready || getActivity() == null) {
            return;
        }
        // Analytics may be absent; the title is bound only when it exists.
        if(getAnalytics() != null) {
            getAnalytics().bindTitle(getString(R.string.description_histories));
        }

        // Created once and kept on the fragment, so later true deliveries reuse it and only reload
        // its data.
        if(adapter == null) {
            adapter = new DescriptionHistoryAdapter(getSession());
        }
        // Set on each call because a recreated view has a new RecyclerView, while the adapter
        // field survives.
        recyclerView.setAdapter(adapter);
        adapter.reload();
    }

    public DescriptionHistoryFragment() {
    }

    public static DescriptionHistoryFragment newInstance() {
        return new DescriptionHistoryFragment();
    }

    private void onClearClicked() {
        confirmClearAll();
    }

    public final void confirmClearAll() {
        ConfirmDialogFragment
                .newTwoButtonDialog(
                        null,
                        getString(R.string.clear_all_history_warning),
                        getString(R.string.clear),
                        getString(R.string.cancel),
                        new ConfirmDialogFragment.ButtonListener() {
                            @Override
                            public void onPositiveClicked() {
                                // The event is logged before the table is cleared. The adapter is
                                // reloaded afterwards, if it has been created, so the list empties.
                                AnalyticsTracker.logEvent("Description List", "Delete Description", "all");
                                DescriptionHistoryTable.clearAll();
                                if(getHistoryAdapter() != null) {
                                    getHistoryAdapter().reload();
                                }
                            }

                            @Override
                            public void onNeutralClicked() {

                            }

                            @Override
                            public void onNegativeClicked() {
                                // Cancel only logs the choice; nothing is deleted.
                                AnalyticsTracker.logEvent("Description List", "Delete Description", "Cancel");
                            }
                        })
                .show(getFragmentManager(), "ConfirmDeleteAllDescriptions");
    }

    /**
     * Returns null until showHistory has run, hence the null check before reload.
     */
    private DescriptionHistoryAdapter getHistoryAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description_history, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.categoryList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        View clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClearClicked();
            }
        });
        Switch descriptionHistorySwitch = (Switch) view.findViewById(R.id.switch_description_history);
        // Starts unchecked when there is no session, otherwise shows the stored setting.
        descriptionHistorySwitch.setChecked(getSession() != null && getSession().isDescriptionHistoryEnabled());
        descriptionHistorySwitch.setClickable(true);
        descriptionHistorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The change is logged even when there is no session to store it in.
                if(getSession() != null) {
                    getSession().setDescriptionHistoryEnabled(isChecked);
                }
                AnalyticsTracker.logEvent("Setting", "Description History", isChecked ? "On" : "Off");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Description History List", this.getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // History loads only after the ready status delivers true; see showHistory.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), ready -> showHistory((Boolean) ready));
    }


}
