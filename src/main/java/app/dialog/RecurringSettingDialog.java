/*
 * Edits a recurring schedule (start date, end date and mode) and hands the values to
 * RecurringListener on save. newInstance packs epoch millis and the mode into arguments, and
 * onCreate turns them into UTC calendars and builds modeValues, which maps picker positions 0–12
 * to mode values. Every clickable view routes to onClick, which shows the one shared DatePicker
 * for either calendar, shows the mode NumberPicker, or saves or closes. Picker changes write into
 * the calendars or recurringMode and then call refreshLabels. The show methods lift
 * pickerContainer clear of the visible picker, and the hide methods re-centre it.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.eldator.monny.android.R;

import app.data.PeriodLabels;

import app.util.AppUtilsKt;
import app.util.DateFormatUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class RecurringSettingDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public View                  rootView;
    public Calendar              startCalendar;
    public Calendar              endCalendar;
    /**
     * Refers to the same object as startCalendar or endCalendar, so date picker changes write
     * straight into whichever date is being edited.
     */
    public Calendar              shownCalendar;
    /**
     * A mode value from modeValues, not a picker position.
     */
    public int                   recurringMode;
    public SparseIntArray        modeValues;
    public DatePicker            datePicker;
    public NumberPicker          modePicker;
    public View                  pickerContainer;
    public TextView              startLabel;
    public TextView              endLabel;
    public TextView              modeLabel;
    public RecurringListener listener;

    /**
     * Builds the dialog with its arguments; setListener returns the dialog so the two calls can be
     * chained.
     */
    public static RecurringSettingDialog newInstance(long start, long end, int mode) {
        RecurringSettingDialog dialog = new RecurringSettingDialog();
        Bundle             bundle = new Bundle();
        bundle.putLong("start", start);
        bundle.putLong("end", end);
        bundle.putInt("mode", mode);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.recurring_start:
            // Chooses the target calendar before showing the picker and loading its date into it.
            shownCalendar = startCalendar;
            showDatePicker();
            datePicker.updateDate(shownCalendar.get(Calendar.YEAR),
                shownCalendar.get(Calendar.MONTH), shownCalendar.get(Calendar.DAY_OF_MONTH));
            break;
        case R.id.recurring_end:
            shownCalendar = endCalendar;
            showDatePicker();
            datePicker.updateDate(shownCalendar.get(Calendar.YEAR),
                shownCalendar.get(Calendar.MONTH), shownCalendar.get(Calendar.DAY_OF_MONTH));
            break;
        case R.id.recurring_mode:
            showModePicker();
            break;
        case R.id.recurring_save:
            new StringBuilder().append("saved start: ").append(AppUtilsKt.toDayStartMillis(
                startCalendar));
            // Without a listener, save just closes the dialog.
            if (listener == null) {
                dismiss();
                return;
            }
            // Both calendars are reduced with toDayStartMillis before they are reported.
            listener.onRecurringSaved(AppUtilsKt.toDayStartMillis(startCalendar),
                AppUtilsKt.toDayStartMillis(endCalendar), recurringMode);
            dismiss();
            break;
        case R.id.recurring_close:
            dismiss();
            break;
        // Reached by the pickerContainer click, which hides whichever picker is showing.
        default:
            hideDatePicker();
            hideModePicker();
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments fall back to the current instant for both dates and to mode 3.
        if (bundle != null) {
            long start = bundle.getLong("start");
            // The calendars use UTC, so the argument millis are read as UTC dates.
            startCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            startCalendar.setTimeInMillis(start);
            new StringBuilder().append("start: ").append(startCalendar.getTimeInMillis());
            long end = bundle.getLong("end");
            endCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            endCalendar.setTimeInMillis(end);
            new StringBuilder().append("end: ").append(endCalendar.getTimeInMillis());
            // Mode 3 is used when the key is absent.
            recurringMode = getArguments().getInt("mode", 3);
        } else {
            startCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            endCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            recurringMode = 3;
        }
        // picker position -> recurring mode value
        modeValues = new SparseIntArray();
        // Thirteen entries with keys 0–12. Position 2 holds mode 3, positions 3 and 4 hold 17 and
        // 18, and positions 5–12 hold 9–16.
        modeValues.append(0, 1);
        modeValues.append(1, 2);
        modeValues.append(2, 3);
        modeValues.append(3, 17);
        modeValues.append(4, 18);
        modeValues.append(5, 9);
        modeValues.append(6, 10);
        modeValues.append(7, 11);
        modeValues.append(8, 12);
        modeValues.append(9, 13);
        modeValues.append(10, 14);
        modeValues.append(11, 15);
        modeValues.append(12, 16);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the default dialog and removes only its title and opaque background.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_recurring_setting, container, false);
        pickerContainer = rootView.findViewById(R.id.recurring_setting_view);
        // Taps on the container itself reach the default branch of onClick and hide both pickers.
        pickerContainer.setOnClickListener(this);
        startLabel = rootView.findViewById(R.id.recurring_start);
        startLabel.setOnClickListener(this);
        endLabel = rootView.findViewById(R.id.recurring_end);
        endLabel.setOnClickListener(this);
        modeLabel = rootView.findViewById(R.id.recurring_mode);
        modeLabel.setOnClickListener(this);

        rootView.findViewById(R.id.recurring_save).setOnClickListener(this);
        rootView.findViewById(R.id.recurring_close).setOnClickListener(this);

        datePicker = rootView.findViewById(R.id.recurring_datepicker);
        // Opens on the start date; the listener applies each change to whichever calendar
        // shownCalendar refers to.
        datePicker.init(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
            startCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (shownCalendar == startCalendar) {
                        shownCalendar.set(year, monthOfYear, dayOfMonth);
                    } else {
                        shownCalendar.set(year, monthOfYear, dayOfMonth);
                    }
                    // Keeps start on or before end: if an edit puts start after end, both dates
                    // take the picked date. For example, with start on the 5th and end on the 8th,
                    // picking the 10th for start sets both to the 10th.
                    if (startCalendar.after(endCalendar)) {
                        startCalendar.set(year, monthOfYear, dayOfMonth);
                        endCalendar.set(year, monthOfYear, dayOfMonth);
                    }
                    refreshLabels();
                }
            });
        // Start is the calendar being edited until the end label is tapped.
        shownCalendar = startCalendar;
        Calendar calendar    = Calendar.getInstance();
        // Dates run from Jan 1 of the previous year to Dec 31 twenty years ahead of the current
        // local year.
        int      averageYear = (calendar.get(Calendar.YEAR)) - 1;
        int      maxYear     = calendar.get(Calendar.YEAR) + 20;
        datePicker.setMinDate(
            AppUtilsKt.gmtMillis(averageYear,1,1));
        datePicker.setMaxDate(
            AppUtilsKt.gmtMillis(maxYear,12,31));

        modePicker = rootView.findViewById(R.id.recurring_modepicker);
        // Blocks focus on the picker's inner text field, so the value can only be scrolled, not
        // typed.
        modePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        modePicker.setMinValue(0);
        // Range 0–12 matches the thirteen keys in modeValues.
        modePicker.setMaxValue(12);
        modePicker.setWrapSelectorWheel(false);
        // Starts at the stored mode's position. Position 2 maps to mode 3, the default mode.
        int modePosition = modeValues.indexOfValue(recurringMode);
        modePicker.setValue(modePosition >= 0 ? modeValues.keyAt(modePosition) : 2);
        modePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                recurringMode = modeValues.get(picker.getValue());
                refreshLabels();
            }
        });
        // Labels are built in position order; modeValues.get(i) works because the keys run 0–12
        // without gaps.
        String[] displayedValues = new String[modeValues.size()];
        for (int i = 0; i < modeValues.size(); i++) {
            displayedValues[i] = PeriodLabels.getLabel(getActivity(), modeValues.get(i));
        }
        modePicker.setDisplayedValues(displayedValues);

        refreshLabels();
        return rootView;
    }

    @Override
    public void onResume() {
        // The window is as tall as the screen, so the labels lifted above a shown picker stay in it.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    public RecurringSettingDialog setListener(RecurringListener listener) {
        this.listener = listener;
        return this;
    }

    public final void hideDatePicker() {
        // Same centring offset as pickerContainer's target: a root of 800 and a container of 300
        // put the container's top at 250.
        float parentCenterY = (rootView.getHeight() - pickerContainer.getHeight()) / 2;
        pickerContainer.animate()
            .translationY(parentCenterY - pickerContainer.getTop())
            .start();
        // The picker hides at once with no animation; only the container animates back.
        this.datePicker.setVisibility(View.INVISIBLE);
    }

    public final void hideModePicker() {
        float parentCenterY = (rootView.getHeight() - pickerContainer.getHeight()) / 2;
        pickerContainer.animate()
            .translationY(parentCenterY - pickerContainer.getTop())
            .start();

        modePicker.setVisibility(View.INVISIBLE);
    }

    public final void refreshLabels() {
        startLabel.setText(
            DateFormatUtils.formatWeekdayDate(getActivity(), AppUtilsKt.toDayStartMillis(startCalendar)));
        endLabel.setText(
            DateFormatUtils.formatWeekdayDate(getActivity(), AppUtilsKt.toDayStartMillis(endCalendar)));
        String label = PeriodLabels.getLabel(getActivity(), recurringMode);
        modeLabel.setText(label);
    }

    public final void showDatePicker() {
        // Switching from the mode picker just swaps the pickers, since the container is already
        // lifted. Otherwise it lifts only if its bottom overlaps the picker top: bottom 600, top
        // 520 and padding 16 lift it by 96.
        if (modePicker.getVisibility() == View.VISIBLE) {
            modePicker.setVisibility(View.INVISIBLE);
        } else if (pickerContainer.getBottom() >= datePicker.getTop()) {
            int deltaY = pickerContainer.getBottom() - datePicker.getTop() +
                         getResources().getDimensionPixelSize(R.dimen.standard_padding_big);
            pickerContainer.animate()
                .translationY(-deltaY)
                .start();
        }

        datePicker.setVisibility(View.VISIBLE);
    }

    public final void showModePicker() {
        // Same swap-or-lift logic as showDatePicker, measured against modePicker's top.
        if (datePicker.getVisibility() == View.VISIBLE) {
            datePicker.setVisibility(View.INVISIBLE);
        } else if (pickerContainer.getBottom() >= modePicker.getTop()) {
            int deltaY = pickerContainer.getBottom() - modePicker.getTop() +
                         getResources().getDimensionPixelSize(R.dimen.standard_padding_big);
            pickerContainer.animate()
                .translationY(-deltaY)
                .start();
        }

        modePicker.setVisibility(View.VISIBLE);
    }

    /**
     * Receives both dates as day-start millis together with the selected mode value.
     */
    public interface RecurringListener {
        void onRecurringSaved(long start, long end, int mode);
    }
}
