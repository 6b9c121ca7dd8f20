/*
 * Edits the user's billing cycle, which is monthly on a day from 1 to 31, or weekly or every two
 * weeks on a weekday. A segmented group picks the kind and shows either the day picker or the
 * weekday picker. A Save button placed in the activity's toolbar writes a type code and value to
 * the stats model and pops back. Current settings load only after the billing view model's status
 * reports true, which fills cycleType and cycleDay and sets the pickers from them. Type codes are
 * 1 monthly, 2 weekly and 3 every two weeks, and weekday values run from 1 to 7.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.account.dao.UserStore;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import app.util.ToolbarViews;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;

import logging.Logger;

import ads.AnalyticsTracker;

import androidx.core.content.ContextCompat;

public class ExpenseCycleFragment extends BaseAdFragment {
    public NumberPicker dayPicker, weekPicker;
    public SegmentedGroup cycleSegmentedGroup;
    public Toolbar toolbar;
    public TextView saveButton;
    /**
     * cycleType uses the same 1, 2, 3 codes as save. cycleDay is the day of month for type 1 and
     * the weekday number 1 to 7 otherwise.
     */
    public int cycleType, cycleDay;
    /**
     * Weekday names in Calendar day order, so index 0 is Calendar.SUNDAY's name.
     */
    public String[] weekdayNames;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observing with the view lifecycle owner ties updates to the view whose pickers loadCycle
        // writes.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), aBoolean -> handleCycleLoaded((Boolean) aBoolean));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense_cycle, container, false);

        dayPicker = (NumberPicker) view.findViewById(R.id.expense_cycle_number_picker);
        // Blocking focus on the inner text field means the number can only be scrolled, not typed.
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        weekPicker = (NumberPicker) view.findViewById(R.id.expense_cycle_number_picker_2);
        weekPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        setDividerColor(dayPicker, ContextCompat.getColor(getActivity(), R.color.separator_gray));
        setDividerColor(weekPicker, ContextCompat.getColor(getActivity(), R.color.separator_gray));

        DateFormatSymbols symbols = new DateFormatSymbols();
        weekdayNames = new String[7];
        // getWeekdays is indexed by the Calendar constants 1 to 7 (SUNDAY to SATURDAY), so the
        // loop copies indices 1 to 7 into 0 to 6.
        for (int i = 1; i < 8; i++) {
            weekdayNames[i - 1] = symbols.getWeekdays()[i];
        }

        // The 0 to 6 range is set before the names and matches the seven-entry array. Position p
        // stands for Calendar weekday p + 1.
        weekPicker.setMinValue(0);
        weekPicker.setMaxValue(6);
        weekPicker.setWrapSelectorWheel(false);
        weekPicker.setValue(0);
        weekPicker.setDisplayedValues(weekdayNames);

        // The formatter and names are cleared so the day picker shows plain numbers 1 to 31. With
        // wrap off, scrolling stops at the ends.
        dayPicker.setFormatter(null);
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(1);
        dayPicker.setWrapSelectorWheel(false);


        cycleSegmentedGroup = (SegmentedGroup) view.findViewById(R.id.expense_cycle_segmented_group);
        cycleSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Weekly and every-two-weeks share the weekday picker, and any other id, monthly
                // included, shows the day picker. Each change logs a view event.
                switch (checkedId) {
                    case R.id.weekly_button:
                        AnalyticsTracker.logEvent("Billing Cycle", "View", "Weekly");
                        weekPicker.setVisibility(View.VISIBLE);
                        dayPicker.setVisibility(View.GONE);
                        break;
                    case R.id.biweekly_button:
                        AnalyticsTracker.logEvent("Billing Cycle", "View", "Bi-Weekly");
                        weekPicker.setVisibility(View.VISIBLE);
                        dayPicker.setVisibility(View.GONE);
                        break;
                    default:
                        AnalyticsTracker.logEvent("Billing Cycle", "View", "Monthly");
                        weekPicker.setVisibility(View.GONE);
                        dayPicker.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        toolbar = getActivity().findViewById(R.id.toolbar);

        saveButton = ToolbarViews.createSaveButton(getActivity());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Monthly keeps the day picker value, while the weekly types replace it with the
                // weekday position plus one, so position 2 saves 3.
                int value = dayPicker.getValue();
                int type;
                switch (cycleSegmentedGroup.getCheckedRadioButtonId()) {
                    case R.id.weekly_button:
                        AnalyticsTracker.logEvent("Billing Cycle", "Save", "Weekly");
                        type = 2;
                        value = weekPicker.getValue() + 1;
                        break;
                    case R.id.biweekly_button:
                        AnalyticsTracker.logEvent("Billing Cycle", "Save", "Bi-Weekly");
                        type = 3;
                        value = weekPicker.getValue() + 1;
                        break;
                    default:
                        AnalyticsTracker.logEvent("Billing Cycle", "Save", "Monthly");
                        type = 1;
                        break;
                }
                Logger.debug("ExpenseCycleFragment save picker value" + value);
                // The screen pops back only when the save succeeds. An exception is logged and the
                // screen stays open.
                try {
                    getDataSource().getStatsModel().setBillingCycle(type, value);
                    getNavigator().getFragmentManager().popBackStack();
                } catch (Exception e) {
                    Logger.error(e, "failed to update expense cycle type");
                }
            }
        });

        // The button goes into the activity's toolbar, not this fragment's view, which is why
        // onDestroyView has to remove it.
        toolbar.addView(saveButton);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, each new view would add another Save button to the shared toolbar.
        toolbar.removeView(saveButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("View Edit Custom Billing Cycle", getClass().getSimpleName());
    }

    // NumberPicker has no public API for its divider, so it is replaced via reflection
    public final void setDividerColor(NumberPicker picker, int color) {
        // Scans NumberPicker's own declared fields for the divider drawable, replaces it with a
        // plain colour and stops at the first match. If no field has that name nothing changes,
        // and any error is printed while the picker keeps its default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void handleCycleLoaded(Boolean isSet) {
        loadCycle(isSet);
    }

    public final void loadCycle(boolean isSet) {
        // Does nothing until the status is true and the fragment is attached. It then sets the
        // title and reads the stored cycle.
        if (!isSet) return;
        if (getActivity() == null) return;
        getAnalytics().bindTitle(getString(R.string.expense_cycle));

        UserStore.UserRecord user = getDataSource().getStatsModel().getUser();
        cycleType = user.billingPeriodType;
        cycleDay = user.billingStartDay;
        updatePickers();
    }

    public final void updatePickers() {
        Logger.debug("ExpenseCycleFragment " + cycleDay);
        // Type 1 shows the day picker at cycleDay. Any other type shows the weekday picker,
        // checking weekly for 2 and every two weeks otherwise. check fires the group's listener
        // when the selection changes, which logs a view event and sets the same visibility again.
        if (cycleType == 1) {
            weekPicker.setVisibility(View.GONE);
            dayPicker.setVisibility(View.VISIBLE);
            cycleSegmentedGroup.check(R.id.monthly_button);
            dayPicker.setValue(cycleDay);
        } else {
            weekPicker.setVisibility(View.VISIBLE);
            dayPicker.setVisibility(View.GONE);
            if (cycleType == 2) {
                cycleSegmentedGroup.check(R.id.weekly_button);
            } else {
                cycleSegmentedGroup.check(R.id.biweekly_button);
            }
            // Reverses the save offset, so a stored weekday 3 puts the picker at position 2.
            weekPicker.setValue(cycleDay - 1);
        }
    }
}
