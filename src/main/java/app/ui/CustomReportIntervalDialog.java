/*
 * Lets the user pick a start and end date in a dialog and hands them back as a pair of day-start
 * millisecond times. Two calendars built from the arguments hold the range. Tapping a date label
 * makes that calendar the target of the one shared DatePicker and slides the label block up so the
 * picker can show. Picker changes are written into the targeted calendar and refresh both labels.
 * Save passes the range to the listener only when the end is after the start, and a tap on the
 * toggle view hides the picker again.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.eldator.monny.android.R;

import app.util.AppUtilsKt;
import app.util.DateFormatUtils;

import java.util.Calendar;

import androidx.core.util.Pair;

import ads.AnalyticsTracker;

/**
 * One click handler serves both labels, save, close and the toggle view, dispatching by view id.
 */
public class CustomReportIntervalDialog extends AppFragment implements View.OnClickListener {
    public static final String START = "start";
    public static final String END = "end";
    public TextView startDateText;
    public TextView endDateText;
    /**
     * Hold the range being edited. selectedCalendar refers to the same object as one of them, so
     * setting it edits that end of the range.
     */
    public Calendar startCalendar, endCalendar;
    public DatePicker datePicker;
    public Calendar selectedCalendar;
    public OnIntervalSelectedListener listener;
    public View contentView, toggleView;

    /**
     * Both ends must be non-null, because unboxing a null would throw here.
     */
    public static CustomReportIntervalDialog newInstance(Pair<Long, Long> dateRange) {
        Bundle bundle = new Bundle();
        bundle.putLong(START, (Long) dateRange.first);
        bundle.putLong(END, (Long) dateRange.second);

        CustomReportIntervalDialog dialog = new CustomReportIntervalDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        Calendar cal;
        switch (view.getId()) {
            case R.id.custom_report_interval_start:
                cal = startCalendar;
                // selectedCalendar is set before updateDate, so any change callback the picker
                // fires writes into the calendar just chosen.
                selectedCalendar = startCalendar;
                showPicker();
                datePicker.updateDate(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.custom_report_interval_end:
                cal = endCalendar;
                selectedCalendar = endCalendar;
                showPicker();
                datePicker.updateDate(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.custom_report_interval_save:
                // Calendar.after is strict, so an end equal to the start is rejected with the
                // snackbar, just as an end before the start is.
                if (endCalendar.after(startCalendar)) {
                    // With no listener there is nothing to report, and the dialog just closes.
                    if (listener == null) {
                        dismiss();
                        return;
                    }

                    // Both ends are converted to day-start times, so any time of day is dropped
                    // from the result.
                    Pair<Long, Long> range = new Pair<>(
                            AppUtilsKt.toDayStartMillis(startCalendar),
                            AppUtilsKt.toDayStartMillis(endCalendar));
                    listener.onIntervalSelected(range);
                    dismiss();
                } else {
                    showSnackbar(getString(R.string.hint_date_range_invalid), -1);
                }
                break;
            case R.id.custom_report_interval_close:
                dismiss();
                break;
            // Of the registered views only the toggle view reaches this branch, so tapping it
            // hides the picker.
            default:
                hidePicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set by newInstance; a missing key reads as 0.
        startCalendar = AppUtilsKt.newCalendarAt(getArguments().getLong(START));
        endCalendar = AppUtilsKt.newCalendarAt(getArguments().getLong(END));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        contentView = inflater.inflate(R.layout.dialog_custom_report_interval, container, false);

        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.date_range));

        startDateText = (TextView) contentView.findViewById(R.id.custom_report_interval_start);
        startDateText.setOnClickListener(this);

        endDateText = (TextView) contentView.findViewById(R.id.custom_report_interval_end);
        endDateText.setOnClickListener(this);

        contentView.findViewById(R.id.custom_report_interval_save).setOnClickListener(this);
        contentView.findViewById(R.id.custom_report_interval_close).setOnClickListener(this);
        toggleView = contentView.findViewById(R.id.custom_report_interval_view);
        toggleView.setOnClickListener(this);

        DatePicker picker;
        // The picker starts at the start date, and the listener given here is the only one it has.
        datePicker = picker = (DatePicker) contentView.findViewById(R.id.custom_report_interval_datepicker);
        picker.init(startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // the picker edits whichever calendar is currently selected
                        if (selectedCalendar == startCalendar) {
                            // Both branches set the selected calendar from the picker. Refreshing
                            // both labels afterwards shows the new date on whichever end changed.
                            selectedCalendar.set(year, monthOfYear, dayOfMonth);
                        } else {
                            selectedCalendar.set(year, monthOfYear, dayOfMonth);
                        }
                        updateDateLabels();
                    }
                });

        updateDateLabels();

        return contentView;
    }

    @Override
    public void onResume() {
        // The window is as tall as the screen, so the block lifted above a shown picker stays in it.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
        AnalyticsTracker.logScreenView("Custom Date Range Picker View", getClass().getSimpleName());
    }

    public final void hidePicker() {
        // Example: content 1000 px tall, toggle 200 px tall with top at 100 gives a centre of 400
        // and a translation of 300, placing the block in the middle. translationY is measured from
        // the layout position given by getTop, so repeated calls give the same result.
        int viewCenter = (contentView.getHeight() - toggleView.getHeight()) / 2;
        float translation = viewCenter - toggleView.getTop();

        toggleView.animate().translationY(translation).start();

        // INVISIBLE keeps the picker's layout space, so datePicker.getTop stays valid for the next
        // showPicker.
        datePicker.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns this so the call can be chained after newInstance. The listener is a plain field and
     * is not stored in the arguments.
     */
    public CustomReportIntervalDialog setOnIntervalSelectedListener(OnIntervalSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public final void showPicker() {
        // Layout positions ignore translation, so the overlap is measured from where the block
        // sits unmoved. Example: toggle bottom 600, picker top 500 and padding 32 lift the block
        // by 132 px. Without overlap no animation starts.
        int viewBottom = toggleView.getBottom();
        int pickerTop = datePicker.getTop();

        if (viewBottom >= pickerTop) {
            int padding = getResources().getDimensionPixelSize(R.dimen.standard_padding_big);
            int translation = viewBottom - pickerTop + padding;

            toggleView.animate().translationY(-translation).start();
        }

        datePicker.setVisibility(View.VISIBLE);
    }

    /**
     * Both labels are rebuilt from the calendars' day-start times and shown with their weekday.
     */
    public final void updateDateLabels() {
        Activity activity = getActivity();
        startDateText.setText(DateFormatUtils.formatWeekdayDate(activity, AppUtilsKt.toDayStartMillis(startCalendar)));
        endDateText.setText(DateFormatUtils.formatWeekdayDate(activity, AppUtilsKt.toDayStartMillis(endCalendar)));
    }

    /**
     * Called once on a valid save with the start and end day-start times.
     */
    public interface OnIntervalSelectedListener {
        void onIntervalSelected(Pair<Long, Long> dateRange);
    }
}
