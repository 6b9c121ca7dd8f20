/*
 * Lists the active account's recurring entries in a RecyclerView. Each card shows the date span,
 * the category, the amount and a sentence saying how often the entry repeats and how many times. A
 * plus button added to the activity's toolbar opens an empty create screen, and tapping a card
 * opens the same screen for that entry; the button is removed again in onDestroyView. When the
 * billing status emits true, reloadItems refills recurringItems from a cursor and shows or hides
 * the empty placeholder. countOccurrences works out the count from the repeat mode and the
 * start/end millis: fixed-day modes divide the span, and calendar modes step a UTC Calendar.
 */
package app.ui;

import android.app.AlarmManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.account.dao.CategoryTable;
import app.account.dao.RecurringEntryStore;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import app.data.PeriodLabels;
import app.databinding.RecurringListBinding;
import app.util.CategoryLookup;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;
import app.util.ToolbarViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import ads.AnalyticsTracker;

import androidx.core.content.ContextCompat;

public class RecurringListFragment extends BaseAdFragment {

    private RecurringListBinding binding;
    private RecurringAdapter adapter;
    /**
     * Created in onCreate and owned by the fragment. The adapter, the item decoration and
     * isBannerVisible all read it, and only reloadItems clears and refills it.
     */
    private List<RecurringEntryStore.RecurringEntry> recurringItems;
    private Toolbar toolbar;
    private ImageView addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recurringItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecurringListBinding.inflate(inflater, container, false);

        // The toolbar belongs to the activity, so it outlives this view. A new button is added on
        // each onCreateView, which is why onDestroyView must remove it to avoid duplicate buttons.
        toolbar = getActivity().findViewById(R.id.toolbar);

        addButton = ToolbarViews.createIconButton(getActivity(), R.drawable.btn_plus);
        toolbar.addView(addButton);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("Recurring List", "Create New Recurring");
                CreateRecurringFragment createRecurringFragment = CreateRecurringFragment.newInstance();
                getNavigator().replaceFragment(createRecurringFragment, true);
            }
        });

        // Every card gets standard left and right padding. The first card has a small top gap, the
        // last has a standard top and a small bottom, and the others have a standard top only.
        // With a single item the first-card branch wins, so it gets no bottom gap. The last-card
        // test uses recurringItems, not the adapter's count.
        binding.listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // outRect may be reused between calls, so all four sides are reset before the
                // cases below set them.
                outRect.bottom = 0;

                outRect.right = 0;
                outRect.top = 0;
                outRect.left = 0;

                //first
                if (position == 0) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.standard_padding_small);

                    outRect.left = outRect.right = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.bottom = 0;

                } else if (position == (recurringItems.size() - 1)) {
                    int offset = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.right = offset;
                    outRect.left = offset;
                    outRect.top = offset;
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.standard_padding_small);

                } else {
                    int offset = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
                    outRect.top = offset;
                    outRect.right = offset;
                    outRect.left = offset;

                    outRect.bottom = 0;
                }
            }
        });

        // The cast relies on the default animator, which is a SimpleItemAnimator. Turning off
        // change animations stops rebound items from cross-fading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) binding.listView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        adapter = new RecurringAdapter();
        binding.listView.setAdapter(adapter);

        binding.listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // Removes the button added in onCreateView from the activity's toolbar.
        toolbar.removeView(addButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Recurring List", getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), result -> onSetupReady((Boolean) result));
    }

    private void onSetupReady(final Boolean ready) {
        // This runs on every true setup state emitted while the view exists. Both the title
        // and the reload need an attached activity.
        if (ready && getActivity() != null) {
            getAnalytics().bindActiveAccount();
            reloadItems();
        }
    }

    @Override
    public boolean isBannerVisible(){
        // The banner is shown only while at least one recurring entry is loaded.
        return recurringItems != null && recurringItems.size() > 0;
    }

    private class RecurringAdapter extends RecyclerView.Adapter<RecurringViewHolder> {

        @Override
        public RecurringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecurringViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_recurring, parent, false));
        }

        private void bindItem(RecurringViewHolder holder, int position) {
            // Reads straight from recurringItems, so a position must stay valid between a data
            // change and the adapter notification.
            RecurringEntryStore.RecurringEntry entry = recurringItems.get(position);

            holder.startDateView.setText(DateFormatUtils.formatMonthDay(getActivity(), entry.startDate));
            holder.endDateView.setText(DateFormatUtils.formatMonthDay(getActivity(), entry.endDate));

            CategoryTable.Category category = CategoryLookup.getCategory(entry.categoryType, entry.categoryId);
            // A missing category or an icon id of zero or less skips both the colour and the icon,
            // leaving whatever the holder already shows.
            if (category == null || category.iconId <= 0) {
                // leave the default icon and amount colour
            } else {
                // category type 1 is shown in red, any other in green
                holder.amountView.setTextColor(ContextCompat.getColor(getActivity(), entry.categoryType == 1 ? R.color.mn_red : R.color.mn_green2));
                try {
                    holder.categoryIcon.setImageResource(category.iconId);
                } catch (Exception e) {
                    // If setting the category's icon throws, the food icon is used instead.
                    holder.categoryIcon.setImageResource(R.drawable.categoryiconfood);
                }
            }
            // The tint is applied whether or not a category icon was set.
            holder.categoryIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.mn_green4));
            // The title is the entry's own description when it is non-empty, otherwise the
            // category label, or an empty string when there is no category.
            if (entry.description == null || entry.description.length() == 0) {
                holder.categoryNameView.setText(category != null ? category.label : "");
            } else {
                holder.categoryNameView.setText(entry.description);
            }

            holder.amountView.setText(MoneyFormatter.format2(entry.amount));

            String descriptionText;
            // Weekly-type modes also show the start date and time. A count of exactly 1 picks the
            // "once" string, any other value the "times" string with the count filled in.
            if (isWeekdayRepeat(entry.repeatMode)) {
                long times = countOccurrences(entry.repeatMode, entry.startDate, entry.endDate);
                if (times == 1) {
                    descriptionText = String.format(getString(R.string.recurring_mode_weekday_once), PeriodLabels.getLabel(getActivity(), entry.repeatMode), DateFormatUtils.formatDateTimeShort(getActivity(), entry.startDate));
                } else {
                    descriptionText = String.format(getString(R.string.recurring_mode_weekday_times), PeriodLabels.getLabel(getActivity(), entry.repeatMode), DateFormatUtils.formatDateTimeShort(getActivity(), entry.startDate), times);
                }
            } else {
                long times = countOccurrences(entry.repeatMode, entry.startDate, entry.endDate);
                if (times == 1) {
                    descriptionText = String.format(getString(R.string.recurring_mode_once), PeriodLabels.getLabel(getActivity(), entry.repeatMode));
                } else {
                    descriptionText = String.format(getString(R.string.recurring_mode_times), PeriodLabels.getLabel(getActivity(), entry.repeatMode), times);
                }
            }
            holder.descriptionView.setText(descriptionText);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor for the entry at the position captured when this holder was
                    // bound.
                    CreateRecurringFragment frag = CreateRecurringFragment.newInstance(recurringItems.get(position));
                    getNavigator().replaceFragment(frag, true);
                }
            });
        }

        @Override
        public void onBindViewHolder(RecurringViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return recurringItems.size();
        }
    }

    class RecurringViewHolder extends RecyclerView.ViewHolder {
        TextView startDateView;
        TextView endDateView;
        ImageView categoryIcon;
        TextView categoryNameView;
        TextView amountView;
        TextView descriptionView;

        RecurringViewHolder(View itemView) {
            super(itemView);
            startDateView = itemView.findViewById(R.id.item_recurring_start_date);
            endDateView = itemView.findViewById(R.id.item_recurring_end_date);
            categoryIcon = itemView.findViewById(R.id.item_recurring_category_icon);
            categoryNameView = itemView.findViewById(R.id.item_recurring_category_description);
            amountView = itemView.findViewById(R.id.item_recurring_amount);
            descriptionView = itemView.findViewById(R.id.item_recurring_description);
        }
    }

    // weekly, every two weeks and every three weeks
    private boolean isWeekdayRepeat(int mode) {
        // These three modes match the 7-, 14- and 21-day division cases in countOccurrences.
        return mode == 2
                || mode == 9
                || mode == 10;
    }

    /**
     * Any mode not listed in the switch leaves the count at 0. If end is before start, the
     * calendar modes return 0, while the division modes can give 0 or a negative value.
     */
    private int countOccurrences(int mode, long start, long end) {
        int count = 0;

        // One day is added so the end day counts as well, and double division lets ceil round
        // partial periods up. With start equal to end, the span is 1 day, so daily gives 1 and
        // weekly gives ceil(1/7) = 1. From one Monday to the next at the same time, the span is 8
        // days, so daily gives 8 and weekly gives ceil(8/7) = 2.
        double periodMillis = end + AlarmManager.INTERVAL_DAY - start;
        // Both calendars use UTC, so weekdays and month steps are judged in UTC rather than in the
        // device's zone.
        String timezone = "UTC";
        Calendar startTime = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        startTime.setTimeInMillis(start);
        Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        endTime.setTimeInMillis(end);

        switch (mode) {
            case 1: // every day
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY));
                break;

            case 4: // every two days
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY * 2));
                break;

            case 5: // every three days
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY * 3));
                break;

            case 6: // every four days
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY * 4));
                break;

            case 7: // every five days
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY * 5));
                break;

            case 8: // every six days
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY * 6));
                break;

            case 2: // every week
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY * 7));
                break;

            case 9: // every two weeks
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY * 14));
                break;

            case 10: // every three weeks
                count = (int) Math.ceil(periodMillis / (AlarmManager.INTERVAL_DAY * 21));
                break;

            case 3: // every month
                // Counts each step date that is not after end, time of day included. Month steps
                // clamp to the last valid day and keep it. From 31 Jan to 31 Mar (non-leap year):
                // 31 Jan is 1, 28 Feb is 2, 28 Mar is 3, and 28 Apr is past the end, giving 3.
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    count++;
                    startTime.add(Calendar.MONTH, 1);
                }
                break;

            case 11: // every two months
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    count++;
                    startTime.add(Calendar.MONTH, 2);
                }
                break;

            case 12: // every three months
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    count++;
                    startTime.add(Calendar.MONTH, 3);
                }
                break;

            case 13: // every four months
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    count++;
                    startTime.add(Calendar.MONTH, 4);
                }
                break;

            case 14: // every five months
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    count++;
                    startTime.add(Calendar.MONTH, 5);
                }
                break;

            case 15: // every six months
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    count++;
                    startTime.add(Calendar.MONTH, 6);
                }
                break;

            case 16: // every year
                // Stepping a year from 29 Feb lands on 28 Feb, and later steps stay on the 28th.
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    count++;
                    startTime.add(Calendar.YEAR, 1);
                }
                break;

            case 17: // workdays
                // Checks every day from start to end inclusive, counting Monday to Friday in UTC.
                // From a Friday to the following Monday at the same time, this counts Friday and
                // Monday, giving 2.
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    if (startTime.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
                            && startTime.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                        count++;
                    }
                    startTime.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;

            case 18: // weekends
                // The reverse of the workday case. The same Friday to Monday span counts Saturday
                // and Sunday, giving 2.
                while (startTime.before(endTime) || startTime.equals(endTime)) {
                    if (startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                            || startTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        count++;
                    }
                    startTime.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
        }

        return count;
    }

    private void reloadItems(){
        // The list is emptied and the adapter notified before the query, so the adapter never sees
        // stale positions while the list is refilled.
        recurringItems.clear();
        adapter.notifyDataSetChanged();

        long accountId = getAdConfig().getActiveAccount().key;

        // getEntriesForAccount on the category model returns the account's recurring rows, and
        // each row becomes one RecurringEntry. Try-with-resources closes the cursor even if
        // building an entry throws.
        try (Cursor cursor = getDataSource().getCategoryModel().getEntriesForAccount(accountId)) {
            while (cursor.moveToNext()) {
                RecurringEntryStore.RecurringEntry item = new RecurringEntryStore.RecurringEntry(cursor);
                recurringItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();

        // Runs only from the observer bound to the view lifecycle, so binding is set here. The
        // placeholder shows only when the account has no recurring entries.
        binding.emptyPlaceholderText.setVisibility(recurringItems.size() == 0 ? View.VISIBLE : View.GONE);

    }
}
