/*
 * Lets the user pick a report date range, keeping the end date exclusive (one day past the last
 * day included). Both Calendars come from the arguments. currentDate is pointed at one of them by
 * reference when the user taps the start or end label, so picker changes mutate startDate or
 * endDate in place. The labels show the end minus one day. Save hands both Calendars to the
 * listener and dismisses. Tapping the bottom panel slides it back and hides the picker.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.eldator.monny.android.R;

import app.util.AppUtilsKt;
import app.util.DateFormatUtils;

import ads.AnalyticsTracker;

import java.util.Calendar;

public class CustomReportIntervalDialog extends DialogFragment implements View.OnClickListener {

    public Calendar startDate;
    public Calendar endDate;
    public View bottomPanel;
    public TextView startText;
    public TextView endText;
    public DatePicker datePicker;
    /**
     * Holds the same object as startDate or endDate, never a copy; onDateChanged tells them apart
     * with ==.
     */
    public Calendar currentDate;
    public View rootView;

    public OnRangeSelectedListener listener;

    public static CustomReportIntervalDialog newInstance(Calendar start, Calendar end) {
        Bundle args = new Bundle();
        args.putSerializable("start", start);
        args.putSerializable("end", end);
        CustomReportIntervalDialog customReportIntervalDialog = new CustomReportIntervalDialog();
        customReportIntervalDialog.setArguments(args);
        return customReportIntervalDialog;
    }

    public CustomReportIntervalDialog setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog(Context context) {
        // The context must be an AppCompatActivity, or the cast throws ClassCastException.
        show(((AppCompatActivity) context).getSupportFragmentManager(), "MNCustomReportIntervalDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments from newInstance are present.
        startDate = (Calendar) getArguments().getSerializable("start");
        endDate = (Calendar) getArguments().getSerializable("end");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which is why this runs here on
        // the freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside touches do not close the dialog; the close button or back press does.
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_custom_report_interval, container, false);
        startText = rootView.findViewById(R.id.custom_report_interval_start);
        startText.setOnClickListener(this);
        endText = rootView.findViewById(R.id.custom_report_interval_end);
        endText.setOnClickListener(this);
        rootView.findViewById(R.id.custom_report_interval_save).setOnClickListener(this);
        rootView.findViewById(R.id.custom_report_interval_close).setOnClickListener(this);
        bottomPanel = rootView.findViewById(R.id.custom_report_interval_view);
        bottomPanel.setOnClickListener(this);
        datePicker = rootView.findViewById(R.id.custom_report_interval_datepicker);
        // The picker opens on the start date; the listener below writes each change into whichever
        // Calendar currentDate refers to.
        datePicker.init(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {

                // The end branch stores the day after the picked one; for example, picking 10
                // March sets end to 11 March, so 10 March is included.
                if (currentDate == startDate) {
                    // on start
                    currentDate.set(year, month, day);
                } else {
                    // on end
                    currentDate.set(year, month, day + 1);
                }
                // If start reaches or passes end, both collapse to a one-day range: start is the
                // picked day and end is the next day.
                if (!startDate.before(endDate)) {
                    // Example: start 5 Mar and end 8 Mar, then start picked as 9 Mar gives start
                    // 9, end 10. Picking end 3 Mar sets end to 4 Mar, which is before start, so
                    // the range becomes 3–4 Mar.
                    startDate.set(year, month, day);
                    endDate.set(year, month, day + 1);
                }

                updateDateLabels();
            }
        });
        updateDateLabels();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Custom Date Range Picker View", this.getClass().getSimpleName());
    }

    @Override
    public void onClick(View view) {
        // Only the close, end, save and start ids are handled by name; any other click, such as
        // the bottom panel, collapses the picker.
        switch (view.getId()) {
            case R.id.custom_report_interval_close:
                dismiss();
                return;
            case R.id.custom_report_interval_end:
                currentDate = endDate;
                expandPicker();
                // One day is subtracted so the picker shows the last included day; updateDate
                // fires onDateChanged, which adds the day back, leaving endDate unchanged.
                datePicker.updateDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH) - 1);
                return;
            case R.id.custom_report_interval_save:
                // With no listener, save just closes the dialog.
                if (listener == null) {
                    dismiss();
                    return;
                }
                listener.onRangeSelected(startDate, endDate);
                dismiss();
                return;
            case R.id.custom_report_interval_start:
                currentDate = startDate;
                expandPicker();
                datePicker.updateDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
                return;
            default:
                collapsePicker();
                return;
        }
    }

    /**
     * endDate is the shared object, so it is moved back one day only to format the label and must
     * be restored afterwards.
     */
    public final void updateDateLabels() {
        startText.setText(DateFormatUtils.formatWeekdayDate(getActivity(), AppUtilsKt.toDayStartMillis(startDate)));
        endDate.add(Calendar.DATE, -1);
        endText.setText(DateFormatUtils.formatWeekdayDate(getActivity(), AppUtilsKt.toDayStartMillis(endDate)));
        endDate.add(Calendar.DATE, 1); // Go back to normal
    }

    public final void expandPicker() {
        // The panel moves only if its bottom reaches the picker's top, lifting it by that overlap
        // plus the big standard padding.
        if (bottomPanel.getBottom() >= datePicker.getTop()) {
            bottomPanel.animate().translationY((float) (-(bottomPanel.getBottom() - datePicker.getTop() + getResources().getDimensionPixelSize(R.dimen.standard_padding_big)))).start();
        }
        datePicker.setVisibility(View.VISIBLE);
    }

    public final void collapsePicker() {
        // Centres the panel in rootView; for example, root 1000, panel 200 and top 600 give margin
        // 400 and translation -200, so its top sits at 400.
        int margin = (rootView.getHeight() - bottomPanel.getHeight()) / 2;
        bottomPanel.animate().translationY((float) (margin - bottomPanel.getTop())).start();
        datePicker.setVisibility(View.INVISIBLE);
    }

    public interface OnRangeSelectedListener {
        void onRangeSelected(Calendar startDate, Calendar endDate);
    }
}
