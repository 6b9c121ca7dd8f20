/*
 * Lists backup files in a RecyclerView. The user can import one through a confirm dialog or swipe
 * it left to delete it, and subclasses do the real import and delete through onItemImport and
 * onItemDelete. A swipe draws a red "delete" strip behind the row and hands the position to
 * BackupAdapter. The adapter either removes the row at once or, unless immediateDelete is set,
 * shows an undo button and removes the row after three seconds. An optional decoration paints red
 * into the gap rows leave while animating. adapter, recyclerView and progressBar must be assigned
 * before these methods run.
 */
package app.backup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialogFragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.controller.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BackupFileFragment extends BaseAdFragment {
    public BackupAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * When true, a swipe deletes the row at once; when false, it goes through the adapter's
     * pending-with-undo path.
     */
    public boolean immediateDelete = false;

    /**
     * Read by showUploadError to fill its message, so it must be set before that call.
     */
    public String fileName;

    /**
     * Data for one row: name, byte size, record count and source label. bindItem shows the size in
     * whole kilobytes and shows a record count of zero or less as the empty-backup text.
     */
    public abstract class BackupFile {
        public String fileName;
        public long sizeBytes;
        public long recordCount;
        public String source;
    }

    /**
     * Callers pass the row's root view, the direct child of recyclerView, not a view nested inside
     * the row.
     */
    public int getItemPosition(View v) {
        return recyclerView.getChildLayoutPosition(v);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Adds a decoration that fills with red the strip not covered by any row, and does so only
     * while the item animator is running, so the space a removed row leaves stays red as its
     * neighbours slide together.
     */
    public void addRedBackgroundDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Created on the first draw and reused on later draws.
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initiated) {
                    init();
                }

                // only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time

                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // this is fixed
                    int left = 0;
                    int right = parent.getWidth();

                    // this we need to find out
                    int top = 0;
                    int bottom = 0;

                    // find relevant translating views
                    int childCount = parent.getLayoutManager().getChildCount();
                    // The loop runs in layout order, so lastViewComingDown ends as the lowest
                    // child with negative translation and firstViewComingUp as the highest child
                    // with positive translation. A child with zero translation matches neither.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // Example: a row coming down with bottom 300 and translationY -100 is drawn
                    // ending at 200, and a row coming up with top 300 and translationY 100 is
                    // drawn starting at 400, so red fills 200 to 400. If neither kind of row is
                    // found, top and bottom stay 0 and the rect is empty.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        // Only rows moving down: the gap runs from where the last one is drawn now
                        // to its final bottom edge.
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    // onDraw of a decoration runs before the rows are drawn, so the rows paint
                    // over the red and only the uncovered gap shows.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);
                }
                super.onDraw(c, parent, state);
            }
        });
    }

    // swipe to remove
    public void attachSwipeToDelete() {
        // Drag flags are 0 and the swipe flag is LEFT, so rows cannot be dragged and can only be
        // swiped leftward.
        ItemTouchHelper.SimpleCallback swipeCallback = new
                ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    Drawable deleteBackground;
                    int textMargin;
                    Drawable deleteText;
                    boolean initiated;

                    // Builds the strip and the label on the first draw, when the fragment is
                    // attached and getResources and getString can run.
                    private void init() {
                        deleteBackground = new ColorDrawable(Color.RED);
                        // The label is a rectangular TextDrawable filled red like the strip, with
                        // 20sp text in the default typeface.
                        deleteText = TextDrawable.builder()
                                .beginConfig()
                                .textColor(-1)
                                .useFont(Typeface.DEFAULT)
                                .fontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()))
                                .endConfig()
                                .buildRect(getString(R.string.delete), Color.RED);

                        // Space kept between the label's right edge and the row's right edge.
                        textMargin = (int) getActivity().getResources().getDimension(R.dimen.ic_clear_margin);
                        initiated = true;
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                        // Returning false means a drag never moves an item.
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        // The adapter position at swipe time; both branches index items with it.
                        int swipedPosition = viewHolder.getAdapterPosition();
                        if (immediateDelete) {
                            adapter.deleteItem(swipedPosition);
                        } else {
                            adapter.markPending(swipedPosition);
                        }
                    }

                    @Override
                    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        int position = viewHolder.getAdapterPosition();
                        // A pending row returns no swipe directions, so it cannot be swiped again
                        // while its undo button shows, and markPending is not reached twice for
                        // it.
                        if (adapter.isPending(position)) {
                            return 0;
                        }
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                             float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        View itemView = viewHolder.itemView;

                        int position = viewHolder.getAdapterPosition();
                        // A holder whose item is already gone has no adapter position. Returning
                        // early also skips super.onChildDraw, so no translation is applied for
                        // that frame.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (!initiated) {
                            init();
                        }

                        // While swiping left, dX is negative, so the strip runs from right+dX to
                        // the right edge and widens as the swipe goes on. For example, right 1080
                        // and dX -300 give 780 to 1080.
                        deleteBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        deleteBackground.draw(c);

                        // calculate text position
                        int itemHeight = itemView.getBottom() - itemView.getTop();
                        int intrinsicWidth = deleteText.getIntrinsicWidth();
                        int intrinsicHeight = deleteText.getIntrinsicHeight();

                        Paint textPaint = new Paint();
                        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                        // The label's width comes from measuring the string with a Paint at the
                        // same 20sp, while its height uses the drawable's intrinsic height.
                        int textWidth = (int) textPaint.measureText(getString(R.string.delete));

                        int xMarkLeft = itemView.getRight() - textMargin - textWidth;
                        int xMarkRight = itemView.getRight() - textMargin;
                        // Centres the label vertically: itemHeight 120 and intrinsicHeight 40
                        // place it 40 below the row top, ending at 80.
                        int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight)/2;
                        int xMarkBottom = xMarkTop + intrinsicHeight;
                        // The label's position does not depend on dX. Because this draws before
                        // the rows, the row covers the label until the swipe moves the row off it.
                        deleteText.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                        deleteText.draw(c);

                        // super applies dX as the row's translation, which moves the row and
                        // uncovers the strip.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                };

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeCallback);
        // Attaching hooks the callback into recyclerView's touch handling and drawing.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Called by deleteItem after the row is already out of the list, both for immediate deletes
     * and when a pending delay ends.
     */
    public abstract void onItemDelete(BackupFile file);
    /**
     * Called with the row's current layout position once the user confirms the import dialog.
     */
    public abstract void onItemImport(int pos);

    /**
     * Holds rows in items and the subset awaiting removal in pendingItems. pendingRunnables maps
     * each pending item to its delayed removal so that undo can cancel it. handler runs those
     * removals on the looper of the thread that built the adapter.
     */
    public class BackupAdapter extends RecyclerView.Adapter {
        public List items;
        public List pendingItems;
        public Handler handler = new Handler();
        public HashMap pendingRunnables = new HashMap<>();
        /**
         * When false, each row's source label is hidden.
         */
        public boolean deleteEnabled;

        public class BackupViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText;
            public TextView sizeText;
            public TextView recordsText;
            public TextView sourceText;
            public Button undoButton;
            public View infoView;

            public BackupViewHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.backup_file_date);
                sizeText = itemView.findViewById(R.id.backup_file_size);
                recordsText = itemView.findViewById(R.id.backup_num_records);
                sourceText = itemView.findViewById(R.id.backup_source);
                undoButton = itemView.findViewById(R.id.undo);
                infoView = itemView.findViewById(R.id.backup_info);

                // Read when each holder is created, so changing deleteEnabled later affects only
                // holders created afterwards.
                if (!deleteEnabled) {
                    sourceText.setVisibility(View.GONE);
                }
            }
        }

        public BackupAdapter(boolean deleteEnabled) {
            super();
            this.deleteEnabled = deleteEnabled;
            items = new ArrayList<>();
            pendingItems = new ArrayList<>();
        }

        /**
         * Appends the item and reports only the new last slot; with 3 items, the insert is
         * reported at index 3.
         */
        public void addItem(BackupFile item) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }

        /**
         * pendingItems and any posted removals are left as they are.
         */
        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public BackupFile getItem(int pos) {
            return (BackupFile)items.get(pos);
        }

        public void insertItem(int pos, BackupFile file) {
            items.add(pos, file);
            notifyItemInserted(pos);
        }

        /**
         * True when the item at position awaits removal; membership is decided by List.contains,
         * which uses BackupFile.equals.
         */
        public boolean isPending(int position) {
            BackupFile file = (BackupFile)items.get(position);
            return pendingItems.contains(file);
        }

        public void bindItem(final BackupViewHolder holder, final int position) {
            final BackupFile file = (BackupFile)items.get(position);

            // A pending row hides the info with INVISIBLE, not GONE, so the row keeps its height,
            // and shows only the undo button.
            if (pendingItems.contains(file)) {
                holder.infoView.setVisibility(View.INVISIBLE);
                holder.undoButton.setVisibility(View.VISIBLE);
                holder.undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo cancels the queued removal, drops the item from both pending
                        // structures and rebinds its row. The row is found with indexOf because
                        // its position may have shifted since binding.
                        Runnable pendingRemovalRunnable = (Runnable)pendingRunnables.get(file);
                        if (pendingRemovalRunnable != null) {
                            handler.removeCallbacks(pendingRemovalRunnable);
                        }
                        pendingRunnables.remove(file);
                        pendingItems.remove(file);

                        notifyItemChanged(items.indexOf(file));
                    }
                });
            } else {
                holder.infoView.setVisibility(View.VISIBLE);
                holder.undoButton.setVisibility(View.INVISIBLE);

                BackupFile item = (BackupFile)items.get(position);
                holder.dateText.setText(item.fileName);
                // Integer division truncates: 5000 bytes shows as 4 KB, and anything under 1024
                // bytes shows as 0 KB.
                String sizeKB = String.format(getString(R.string.data_size), String.valueOf(item.sizeBytes / 1024)) + " KB";
                holder.sizeText.setText(sizeKB);

                if (item.recordCount <= 0) {
                    holder.recordsText.setText(String.format(getString(R.string.data_records), getString(R.string.data_backup_empty)));
                } else {
                    holder.recordsText.setText(String.format(getString(R.string.data_records), "" + item.recordCount));
                }
                // Set even when sourceText is hidden.
                holder.sourceText.setText(String.format(getString(R.string.data_source), item.source));
            }
        }

        @Override
        public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_backup_file, parent, false);
            final BackupViewHolder holder = new BackupViewHolder(v);

            // The listener is set once per holder, so the position is looked up from the row view
            // at click time instead of being captured. This relies on infoView being a direct
            // child of the row root.
            holder.infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int pos = getItemPosition((ViewGroup)v.getParent());
                    BackupFile item = getItem(pos);

                    long records = item.recordCount;
                    // A record count of zero or less appears as 0 in the confirm message.
                    if (records <= 0) {
                        records = 0;

                    }
                    String msg = String.format(getString(R.string.importmsg), item.fileName, records);

                    ConfirmDialogFragment.newTwoButtonDialog(getString(R.string.importdata),
                            msg, getString(R.string.import_string),
                            getString(R.string.cancel),
                            new ConfirmDialogFragment.ButtonListener() {
                                @Override
                                public void onPositiveClicked() {
                                    // The position is read again when the user confirms, so it
                                    // reflects list changes made while the dialog was open.
                                    onItemImport(getItemPosition((ViewGroup)v.getParent()));
                                }

                                @Override
                                public void onNegativeClicked() {
                                }

                                @Override
                                public void onNeutralClicked() {
                                }
                            }).show(getFragmentManager(), null);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindItem((BackupViewHolder)holder, position);
        }

        public void markPending(int position) {
            final BackupFile item = (BackupFile)items.get(position);
            // A repeat call for an item that is already pending does nothing, so one item never
            // has two removals queued.
            if (!pendingItems.contains(item)) {
                pendingItems.add(item);
                // this will redraw row in "undo" state
                notifyItemChanged(position);
                // let's create, store and post a runnable to remove the item
                Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Looks up the position when the timer fires, because earlier removals may
                        // have shifted it.
                        deleteItem(items.indexOf(item));
                    }
                };
                // 3000 ms is the undo window. The runnable is stored so the undo button can take
                // it back off the handler.
                handler.postDelayed(pendingRemovalRunnable, 3000);
                pendingRunnables.put(item, pendingRemovalRunnable);
            }
        }

        /**
         * Drops the item from pendingItems if present, then removes it from items and notifies the
         * removal. Only after that does it call onItemDelete, so the subclass sees a list that no
         * longer holds the item. Its pendingRunnables entry is not touched here.
         */
        public void deleteItem(int position) {
            BackupFile item = (BackupFile)items.get(position);
            if (pendingItems.contains(item)) {
                pendingItems.remove(item);
            }
            if (items.contains(item)) {
                items.remove(position);
                notifyItemRemoved(position);

                onItemDelete(item);
            }
        }
    }

    /**
     * This and the other status methods cast the host activity to MainActivity, so any other host
     * throws ClassCastException.
     */
    public void showImporting() {
        ((MainActivity) getActivity()).showProcessingMessage(getActivity().getString(R.string.importing));
    }

    public void showDownloadError() {
        ((MainActivity) getActivity()).showErrorMessage(getString(R.string.data_error_download_file));
    }

    public void showUploadError() {
        // The fragment's fileName field fills the data_error_upload_file format.
        String msg = String.format(getString(R.string.data_error_upload_file), fileName);
        ((MainActivity) getActivity()).showErrorMessage(msg);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showDone() {
        ((MainActivity) getActivity()).showFinishedMessage();
    }

    public void showCreating() {
        ((MainActivity) getActivity()).showProcessingMessage(getActivity().getString(R.string.creating)); }
}
