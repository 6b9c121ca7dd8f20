/*
 * A search screen over the active account's entries. Once the billing status emits true, it places
 * a cancel button and a SearchView in the activity toolbar and waits 500 ms after the last text
 * change before searching. It queries EntryTable and switches the screen between the hint, the
 * not-found text and a result list. The last query is kept in saved state under "search" and run
 * again when the search bar is built. Tapping a result opens that entry, and the native ad loads
 * when results appear or when the premium state emits while setup is ready.
 */
package app.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.account.dao.EntryListAdapter;
import app.account.dao.EntryTable;
import app.account.dao.MonnyPremiumState;
import app.databinding.SearchFragmentBinding;
import app.util.AppUtilsKt;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;
import ads.AppViewModels;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

public class SearchFragment extends BaseAdFragment {

    /**
     * Default shows the hint text and NotFound shows the not-found text; both hide the results.
     * ShowResults shows the list and loads the ad.
     */
    public enum SearchState {
        Default,
        NotFound,
        ShowResults
    }

    public SearchFragmentBinding binding;

    public EntryListAdapter resultAdapter;

    public Toolbar toolbar;

    public SearchView searchView;

    public TextView cancelButton;

    /**
     * The last non-empty query that was run; it is saved in onSaveInstanceState and restored in
     * onCreate.
     */
    public String searchText;

    /**
     * Created in onCreate on the main thread, so pendingSearch runs on the UI thread, where it can
     * update views.
     */
    public Handler handler;
    /**
     * The single delayed search that is waiting to run; each text change replaces it, and onPause
     * drops it.
     */
    public Runnable pendingSearch;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any view exists, so that showSearchBar can prefill the field and rerun
        // the query.
        restoreState(savedInstanceState);

        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        binding = SearchFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBillingViewModel().getStatusData().observe(
            getViewLifecycleOwner(),
            ready -> onSetupReady((Boolean) ready)
        );

        AppViewModels.INSTANCE.getPremiumState().observe(
            getViewLifecycleOwner(),
            premiumState -> onSearchResultChanged((MonnyPremiumState) premiumState)
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.logScreenView(
            "Search",
            this.getClass().getSimpleName()
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;

        // release view
        if (toolbar != null) {
            toolbar.removeView(searchView);
            toolbar.removeView(cancelButton);
        }
        searchView = null;
        cancelButton = null;

        AppUtilsKt.hideKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the queued search, so that no search fires after the fragment has left the
        // foreground.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty queries are not saved; restoreState then reads "" for the missing key, and
        // runSearch treats that as Default.
        if(searchText != null && searchText.length() > 0) { outState.putString("search", searchText); }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString("search", "");
        }
    }

    private void onSetupReady(Boolean ready) {
        showSearchBar(ready);
    }

    private void onSearchResultChanged(MonnyPremiumState result) {
        // The native ad is loaded only once isSetupReady reports true.
        if (isSetupReady()) {
            loadNativeAd(binding.adView);
        }
    }

    private void onSearchViewClicked(View view) {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    private void onCancelClicked(View view) {
        // Leaves the screen by popping this fragment off the back stack.
        getNavigator().getFragmentManager().popBackStack();
    }

    @SuppressWarnings("deprecation")
    public final void showSearchBar(boolean needShow) {
        if (needShow && getActivity() != null) {
            getAnalytics().hide();

            // initialize variable
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (getActivity() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }

            // add cancel button to custom toolbar
            cancelButton = ToolbarViews.createTextButton(getActivity(), R.string.cancel, 0);
            toolbar.addView(cancelButton);
            cancelButton.setOnClickListener(view -> onCancelClicked(view));

            // create the search view
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = getResources().
                    getDimensionPixelOffset(R.dimen.standard_padding);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

            // add the search field to custom toolbar
            searchView = new SearchView(toolbar.getContext());
            searchView.setLayoutParams(params);
            toolbar.addView(searchView);

            searchView.setIconifiedByDefault(false);
            // Prefills the restored query without submitting it; the search itself runs at the end
            // of this method.
            if(searchText != null && searchText.length() > 0) {
                searchView.setQuery(searchText, false);
            }

            searchView.setOnSearchClickListener(view -> onSearchViewClicked(view));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard, because the search is already scheduled
                    // by text changes.
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(final String query) {
                    // Each keystroke cancels the previous pending search and schedules a new one.
                    // Typing "rent" quickly therefore runs a single search for "rent", 500 ms
                    // after the last key.
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                        pendingSearch = null;
                    }
                    pendingSearch = new Runnable() {
                        @Override
                        public void run() {
                            runSearch(query);
                        }
                    };
                    handler.postDelayed(pendingSearch, 500);

                    return true;
                }
            });

            // Kept across view recreations and attached to each new list view.
            if (resultAdapter == null) {
                resultAdapter = new EntryListAdapter(getActivity());
            }
            binding.searchList.setAdapter(resultAdapter);

            // open the detail of a clicked record
            binding.searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView view,
                        View row,
                        int position,
                        long id) {
                    AnalyticsTracker.logEvent(
                        "Search",
                        "View Entry Detail"
                    );
                    // Opens the entry behind the tapped row, passing true and the current premium
                    // flag.
                    getNavigator().openEntry(
                        resultAdapter
                            .getItem(position)
                            .id,
                        true,
                        isPremium()
                    );
                }
            });

            // Reruns the restored or previous query; a null or empty query shows the Default
            // state.
            runSearch(searchText);
        }
    }

    public void runSearch(String query) {
        // An empty query shows the hint but leaves searchText unchanged, so the previous query is
        // still what gets saved.
        if (query == null || query.length() == 0) {
            this.updateState(SearchState.Default);
            return;
        }

        this.searchText = query;

        EntryTable table = new EntryTable();
        // Results are limited to the active account's key.
        Cursor resultCursor = table.search(query, getAdConfig().getActiveAccount().key);

        // The cursor is closed on both paths, so loadEntries has to read what it needs during its
        // call.
        if (resultCursor.getCount() == 0) {
            this.updateState(SearchState.NotFound);
            resultCursor.close();
            return;
        }

        this.updateState(SearchState.ShowResults);
        resultAdapter.loadEntries(resultCursor);
        resultCursor.close();
    }

    public final void updateState(SearchState state) {
        if (state == SearchState.Default
            || state == SearchState.NotFound) {
            binding.searchIcon.setImageResource(R.drawable.ic_search_hint);
            binding.searchText.setText(
                state == SearchState.Default
                    ? R.string.search_description
                    : R.string.search_not_found
            );
            binding.searchResultField.setVisibility(View.INVISIBLE);
            binding.emptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            // The ad is reloaded each time results are shown.
            this.loadNativeAd(binding.adView);
            binding.searchResultField.setVisibility(View.VISIBLE);
            binding.emptyPlaceholder.setVisibility(View.INVISIBLE);
        }
    }
}
