/*
 * Shows the user's accounts in a RecyclerView whose rows can be dragged into a new order. Tapping
 * a row's image makes that account active, tapping elsewhere on the row opens its editor, and a
 * plus button added to the activity toolbar opens a blank editor. When the billing status LiveData
 * emits true, setAccountListVisible fills the list at once from plain account data and starts
 * AccountLoadTask, which builds copies with cover bitmaps and record counts off the main thread
 * and submits them again. The accounts list is shared by the row decoration, the drag callback and
 * SaveOrderTask. Drags reorder it in place and set orderChanged, and onPause then writes each
 * row's position back as that account's order value.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BookListBinding;
import app.dialog.ItemClickListener;
import app.util.DateFormatUtils;
import app.util.ImageUtils;
import app.util.MoneyFormatter;
import app.util.ToolbarViews;

import ads.AccountSession;
import ads.AnalyticsTracker;

import com.eldator.monny.android.MonnyApplication;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.model.AccountDao;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountListFragment extends BaseAdFragment
        implements ItemClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; setAccountListVisible and onAccountClicked
     * dereference it, so they must only run while the view exists.
     */
    public BookListBinding binding;

    /**
     * The rows in display order: replaced by buildAccountItems and by AccountLoadTask results,
     * swapped in place during drags, and read by SaveOrderTask to write positions.
     */
    public List<AccountItem> accounts;

    /**
     * The enrichment task in flight, if any; while it is unfinished, drags are refused so that its
     * result cannot overwrite a reordered list.
     */
    public AccountLoadTask loadTask;

    /**
     * Set by a successful drag move and cleared in onPause when the order save is started.
     */
    public boolean orderChanged = false;

    /**
     * Created on the first visible call of setAccountListVisible and reused after that;
     * AccountLoadTask only publishes its result when this is non-null.
     */
    public AccountAdapter accountAdapter;

    public Toolbar toolbar;

    /**
     * Added to the shared activity toolbar in onCreateView and removed in onDestroyView, so
     * recreating the view does not stack a second button.
     */
    public ImageView addButton;

    @Override
    public void onItemClick(Object item, View view) {
        // AccountAdapter only passes AccountItem instances, so this cast holds for clicks that
        // come from the list.
        onAccountClicked((AccountItem) item, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting with an empty list lets the item decoration call accounts.size() before any
        // data has loaded.
        accounts = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        binding = BookListBinding.inflate(inflater, container, false);
        binding.listView.setHasFixedSize(true);
        final LinearLayoutManager layoutMgr = new LinearLayoutManager(container.getContext());
        binding.listView.setLayoutManager(layoutMgr);

        // Gives every row standard padding on the left, right and top; only the last row gets a
        // bottom offset, the smaller padding, so the list ends with some space below its final
        // item.
        binding.listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                outRect.bottom = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.left = 0;

                // With a single account, position 0 is also the last position and this branch
                // wins, so that row gets no bottom offset.
                if (position == 0) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.left = outRect.right =
                        getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.bottom = 0;
                }
                else if (position == accounts.size() - 1) {
                    int padding = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.left = padding;
                    outRect.right = padding;
                    outRect.top = padding;
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.standard_padding_small);
                }
                else {
                    int padding = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.top = padding;
                    outRect.right = padding;
                    outRect.left = padding;
                    outRect.bottom = 0;
                }
            }
        });

        // Drag flags allow UP and DOWN and swipe flags are 0, so rows can be dragged vertically
        // but not swiped away.
        ItemTouchHelper touchCallback = new ItemTouchHelper(
            new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                0) {

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                 RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder desHolder) {

                    // A pending or running AccountLoadTask would replace accounts in onPostExecute
                    // and undo the drag, so no move is allowed until it has finished.
                    if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                        return false;
                    }
                    int fromPos = srcHolder.getAdapterPosition();
                    int toPos = desHolder.getAdapterPosition();

                    // onMove is called once per step of a drag: for [A,B,C], dragging C to the top
                    // swaps 2 and 1 to give A,C,B, then swaps 1 and 0 to give C,A,B.
                    Collections.swap(accounts, fromPos, toPos);
                    accountAdapter.notifyItemMoved(fromPos, toPos);

                    // Marks the order as changed so that the next onPause persists it.
                    orderChanged = true;

                    return true;
                }
            });

        touchCallback.attachToRecyclerView(binding.listView);

        // The toolbar belongs to the activity, not to this fragment's view, which is why
        // onDestroyView has to remove the button again.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        addButton = ToolbarViews.createIconButton(getActivity(), R.drawable.btn_plus);
        toolbar.addView(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent(
                    "Manage Account",
                    "Add Account"
                );
                // A blank editor without arguments, used for creating a new account.
                AccountEditFragment addlistFragment =
                        new AccountEditFragment();

                getNavigator().addFragment(
                    addlistFragment, null);
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tied to the view lifecycle, so emissions stop after onDestroyView; each true value
        // reloads the list, and false leaves it as it is.
        getBillingViewModel().getStatusData().observe(
            getViewLifecycleOwner(),
            visible -> onAccountsVisibilityChanged((Boolean) visible)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.binding = null;

        // Cancelling the load task means AsyncTask skips its onPostExecute, so a late result
        // cannot reach the adapter after the view is gone.
        toolbar.removeView(addButton);
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onPause() {

        if(orderChanged) {
            // The flag is cleared before the save starts, so a later pause without new drags does
            // not save again; the save runs on the thread pool because it makes one update per
            // account.
            orderChanged = false;
            new SaveOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.logScreenView(
            "Account List",
            this.getClass().getSimpleName()
        );
    }

    private void onAccountsVisibilityChanged(Boolean visible) {
        setAccountListVisible(visible);
    }

    public void onAccountClicked(AccountItem item, View view) {

        // A tap on the cover area selects the account; a tap on any other part of the row opens
        // the editor.
        if(view.getId() == R.id.bookImageField) {
            // select account action
            if(item.accountId == getAdConfig().getActiveAccount().key) { return; }

            AnalyticsTracker.logEvent(
                "Manage Account",
                "Select Account",
                "1"
            );

            // The lookup uses accountKey, which comes from SimpleAccountData.id, while the
            // comparison with the active account uses accountId, which comes from its key.
            AccountDao.Account2 account =
                getDataSource()
                    .getAccountModel()
                    .findById(item.accountKey);

            getAdConfig().setActiveAccount(account);

            // Re-initialises the shared money formatter with the newly active account.
            MoneyFormatter.INSTANCE.setup(getActivity(), account);

            // Clears the highlight on every visible row; AccountViewHolder.onClick then activates
            // the tapped row after this method returns.
            for(int i=0; i<binding.listView.getChildCount(); i++) {
                binding.listView.getChildAt(i).setActivated(false);
            }
        } else {
            AccountEditFragment accountEditFragment =
                AccountEditFragment.newInstance(
                    item.accountId,
                    item.createdAt,
                    item.currency,
                    item.name
                );

            getNavigator().addFragment(
                accountEditFragment, null);
        }
    }

    /**
     * Uses the light account listing only: every item keeps a null cover and a record count of 0
     * until AccountLoadTask fills them in.
     */
    public final List<AccountItem> buildAccountItems() {
        List<AccountItem> items = new ArrayList<>();
        for (AccountDao.SimpleAccountData data : getDataSource().getAccountModel().listSimpleAccounts()) {
            AccountItem item = new AccountItem(data);
            items.add(item);
        }

        return items;
    }

    public final void setAccountListVisible(boolean isVisible) {
        // Returns early when the status is false, the fragment is detached, or there is no
        // analytics host.
        if (!isVisible || getActivity() == null || getAnalytics() == null) { return; }

        getAnalytics().bindTitle(getString(R.string.accounts));

        if(accountAdapter == null) {
            accountAdapter = new AccountAdapter(getAdConfig(), this);
        }
        binding.listView.setAdapter(accountAdapter);

        // Shows the plain rows at once; the covers and counts arrive later through
        // AccountLoadTask.
        accounts = buildAccountItems();

        accountAdapter.submitList(accounts);

        // Cancels any earlier load so that an older result cannot replace the list submitted just
        // above.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new AccountLoadTask();
        loadTask.execute(accounts);
    }

    /**
     * Holds the views of one row and forwards clicks on the whole row, or on its image field, to
     * the adapter through ItemListener.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public interface ItemListener {
            boolean isSelectable(int position);
            void onItemAction(View button, View itemView, int position);
        }

        /**
         * A weak reference, so the holder does not keep its listener alive; if the listener has
         * been collected, onClick does nothing.
         */
        public WeakReference listenerRef;

        public TextView nameText;

        public TextView currencyText;

        public TextView recordCountText;

        public TextView dateText;

        public ImageView selectedIcon;

        public RoundedImageView coverImage;

        public final View itemView;

        public AccountViewHolder(View itemView, ItemListener listener) {
            super(itemView);

            listenerRef = new WeakReference<>(listener);

            nameText = (TextView) itemView.findViewById(R.id.accountbook_name);
            currencyText = (TextView) itemView.findViewById(R.id.accountbook_currency);
            recordCountText = (TextView) itemView.findViewById(R.id.accountbook_datacount);
            dateText = (TextView) itemView.findViewById(R.id.accountbook_date);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.accountImage);
            selectedIcon = (ImageView) itemView.findViewById(R.id.accountbook_selectedIcon);

            itemView.setOnClickListener(this);

            // The same handler serves the row and the image field; onClick tells them apart by the
            // clicked view's id.
            itemView.findViewById(R.id.bookImageField).setOnClickListener(this);

            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            ItemListener listener = (ItemListener) listenerRef.get();
            if (listener != null) {
                // Read before onItemAction, because that call may change the active account; the
                // value records whether this row was already active before the tap.
                boolean isSelectableItem = listener.isSelectable(position);
                listener.onItemAction(v, itemView, position);

                // Only runs when the image was tapped on a row that was not already active.
                // Example: a check icon 24 px tall starts 24 px below its place and slides up to 0
                // as the row is highlighted.
                if (v.getId() == R.id.bookImageField && !isSelectableItem) {
                    selectedIcon.setTranslationY(selectedIcon.getHeight());
                    itemView.setActivated(true);
                    selectedIcon.animate().translationY(0);
                }
            }
        }
    }

    /**
     * A ListAdapter that diffs rows by accountId and by isSameAs, and also acts as every holder's
     * ItemListener.
     */
    public static class AccountAdapter extends ListAdapter<AccountItem, AccountViewHolder>
            implements AccountViewHolder.ItemListener {

        public AccountSession accountSession;
        public ItemClickListener clickListener;

        public AccountAdapter(
                AccountSession accountSession,
                ItemClickListener clickListener) {
            super(new DiffUtil.ItemCallback<AccountItem>() {
                @Override
                public boolean areContentsTheSame(
                        @NonNull AccountItem oldItem,
                        @NonNull AccountItem newItem) {
                    return oldItem.isSameAs(newItem);
                }

                @Override
                public boolean areItemsTheSame(
                        @NonNull AccountItem oldItem,
                        @NonNull AccountItem newItem) {
                    // Identity is the accountId, so the enriched copies from AccountLoadTask are
                    // treated as the same rows and rebound in place rather than removed and
                    // inserted.
                    return oldItem.accountId == newItem.accountId;
                }
            });

            this.accountSession = accountSession;
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent,
                int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_book, parent, false);
            return new AccountViewHolder(view, this);
        }

        public void bindItem(@NonNull AccountViewHolder holder, int position) {
            AccountItem item = getItem(position);
            // The record-count and date texts are only set when a Context can be reached from the
            // name view.
            if (holder.nameText != null && holder.nameText.getContext() != null) {
                Context context = holder.nameText.getContext();
                // Example: a recordCount of 12 is substituted into the account_records format
                // string.
                holder.recordCountText.setText(
                    String.format(
                        context.getString(R.string.account_records),
                        item.recordCount
                    )
                );

                holder.dateText.setText(
                    String.format(
                        context.getString(R.string.account_start_date),
                        item.startDate
                    )
                );
            }

            holder.nameText.setText(item.name);
            holder.currencyText.setText(item.currency);
            // Covers stay null until AccountLoadTask has run, so rows show the placeholder image
            // first.
            if(item.cover != null) {
                holder.coverImage.setImageBitmap(item.cover);
            }
            else {
                holder.coverImage.setImageResource(R.drawable.bookcovereditplaceholder);
            }

            // Sets the highlight on every bind, so a recycled row does not keep the previous row's
            // highlight; only the row whose accountId equals the active account's key is
            // highlighted.
            if (accountSession != null
                && accountSession.getActiveAccount().key == item.accountId) {
                holder.itemView.setActivated(true);
            } else {
                holder.itemView.setActivated(false);
            }

        }

        @Override
        public void onItemAction(View button, View itemView, int position) {
            AccountItem item = getItem(position);
            if (clickListener != null) {
                clickListener.onItemClick(item, button);
            }
        }

        @Override
        public boolean isSelectable(int position) {
            // Without a session, no row counts as selectable.
            if (accountSession == null) {
                return false;
            }

            return getItem(position).accountId == accountSession.getActiveAccount().key;
        }
    }

    /**
     * The row model. The copy constructor shares the Bitmap reference rather than copying its
     * pixels.
     */
    public static class AccountItem {
        public String name;
        public String currency;
        public long accountId;
        public String accountKey;
        public Bitmap cover;
        public long createdAt;
        public String startDate;
        public int recordCount;

        public AccountItem(AccountItem source) {
            this.name = source.name;
            this.currency = source.currency;
            this.accountId = source.accountId;
            this.accountKey = source.accountKey;
            this.createdAt = source.createdAt;
            this.startDate = source.startDate;
            this.cover = source.cover;
            this.recordCount = source.recordCount;
        }

        /**
         * startDate is formatted once here from createdAt; cover is left null and recordCount left
         * at 0.
         */
        public AccountItem(AccountDao.SimpleAccountData account) {
            this.name = account.name;
            this.currency = account.currency;
            this.accountId = account.key;
            this.accountKey = account.id;
            this.createdAt = account.createdAt;
            this.startDate = DateFormatUtils.formatDateTime(
                MonnyApplication.getAppContext(),
                account.createdAt
            );
        }

        /**
         * DiffUtil's content check. cover and currency are compared by reference, so a newly
         * decoded bitmap counts as a change and makes the row rebind.
         */
        public boolean isSameAs(AccountItem other) {
            if (other == this) {
                return true;
            }

            return other.name.equals(this.name) &&
                    other.recordCount == this.recordCount &&
                    other.cover == this.cover &&
                    other.currency == this.currency;
        }
    }

    /**
     * Runs off the main thread: it copies each row, decodes its cover and looks up its record
     * count, then hands the new list to the adapter.
     */
    public class AccountLoadTask extends AsyncTask<List<AccountItem>, Void, List<AccountItem>> {

        @Override
        protected List<AccountItem> doInBackground(List<AccountItem>... params) {
            List<AccountItem> accountItems = params[0];

            // Starts empty, so when there is no report model every account gets a count of 0.
            LongSparseArray recordCountMapper = new LongSparseArray();

            if (getDataSource() != null
                && getDataSource().getReportModel() != null) {
                long start = System.nanoTime();
                recordCountMapper =
                    getDataSource()
                        .getReportModel()
                        .countByAccount();

                long finish = System.nanoTime();
            }

            long start = System.nanoTime();
            List<AccountItem> updated = new ArrayList<>();
            for (AccountItem source : accountItems) {
                // Works on copies so that the items currently shown are never changed from the
                // background thread.
                AccountItem item = new AccountItem(source);

                if (getDataSource() != null
                        && getDataSource().getAccountModel() != null) {
                    item.cover = ImageUtils.decodeSampledBitmap(
                                    getDataSource().getAccountModel().loadCoverImage(item.accountId),
                                    100);
                }

                // Accounts missing from the map get 0 records; the map's values are cast to
                // Integer counts.
                item.recordCount = recordCountMapper.get(item.accountId) != null
                                        ? (Integer) recordCountMapper.get(item.accountId)
                                        : 0;

                updated.add(item);
            }

            long finish = System.nanoTime();

            return updated;
        }

        /**
         * Runs on the main thread and is skipped if the task was cancelled; replacing accounts
         * keeps drags and SaveOrderTask working on the same enriched list the adapter shows.
         */
        @Override
        protected void onPostExecute(List<AccountItem> result) {
            super.onPostExecute(result);

            if (accountAdapter != null) {
                accounts = result;
                accountAdapter.submitList(result);
            }
        }
    }

    /**
     * Stores each row's index as its account's order value. Example: after dragging C above A and
     * B, C is saved as 0, A as 1 and B as 2.
     */
    public class SaveOrderTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            if (getDataSource() != null
                && getDataSource().getAccountModel() != null
                && AccountListFragment.this.accounts != null) {

                AccountDao dao = getDataSource().getAccountModel();

                for (int i = 0; i < accounts.size(); ++i) {
                    dao.updateOrderValue(accounts.get(i).accountId, i);
                }
            }

            return null;
        }
    }
}
