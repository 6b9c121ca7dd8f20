/*
 * Shows a platform DatePickerDialog seeded from arguments that use 1-based months. It posts the
 * chosen date as a SimpleDate with a 1-based month, stored under "ResultDate" in a fragment result
 * keyed "DateDialogResultKey" on the parent fragment manager. On Samsung devices at API 21–22 the
 * dialog is themed Holo light.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import app.account.dao.SimpleDate;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public int year;
    public int month;
    public int day;

    /**
     * Both bounds are inclusive.
     */
    public static boolean isSdkVersionInRange(int lower, int upper) {
        int sdk = Build.VERSION.SDK_INT;
        return sdk >= lower && sdk <= upper;
    }

    public static boolean isSamsungDatePickerBuggy() {
        // The manufacturer is matched case-insensitively, together with API 21 or 22.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") && isSdkVersionInRange(21, 22);
    }

    public static DatePickerFragment newInstance(int year, int month, int day) {
        DatePickerFragment fragment = new DatePickerFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("year", year);
        arguments.putInt("month", month);
        arguments.putInt("day", day);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg;
        if ((arg = getArguments()) != null) {
            year = arg.getInt("year");
            // DatePickerDialog uses 0-based months, the arguments are 1-based.
            month = arg.getInt("month") - 1;
            day = arg.getInt("day");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper activity = getActivity();
        if (isSamsungDatePickerBuggy()) {
            // On the matched devices the dialog is built with a Holo light dialog theme instead of
            // the activity's own theme.
            activity = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        }
        return new DatePickerDialog(activity, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Bundle bundle = new Bundle();
        // Converts back to a 1-based month; picker month 0 becomes SimpleDate month 1.
        bundle.putSerializable("ResultDate", new SimpleDate(year, month + 1, day));
        // Listeners registered on the parent fragment manager for this key receive the bundle.
        getParentFragmentManager().setFragmentResult("DateDialogResultKey", bundle);
    }
}
