/*
 * Shows a TimePicker for the daily notification time and saves it from a button placed on the
 * activity's toolbar. The time comes in through the fragment arguments, is split into hour and
 * minute for the picker, and is put back together on every change. Saving turns notifications on,
 * stores the time in the session, schedules the daily alarm and leaves the screen.
 */
package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import ads.AnalyticsTracker;

import app.util.AlarmScheduler;
import app.util.ToolbarViews;

public class NotificationTimeFragment extends BaseAdFragment {
    public static final String EXTRA_NOTIFICATION_TIME = "time";

    public TextView actionView;
    public Toolbar toolbar;
    // Stored as hour * 100 + minute
    public int time = 0;

    public static NotificationTimeFragment newInstance(int time) {
        NotificationTimeFragment notificationTimeFragment = new NotificationTimeFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_NOTIFICATION_TIME, time);
        notificationTimeFragment.setArguments(arguments);
        return notificationTimeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument gives 0, which the picker shows as 0:00.
        time = getArguments().getInt(EXTRA_NOTIFICATION_TIME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        TimePicker timePicker = (TimePicker) view.findViewById(R.id.notification_time);
        // API 23 added setHour and setMinute; older versions use the earlier setters. For example,
        // 2130 gives hour 21 and minute 30.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(time / 100);
            timePicker.setMinute(time % 100);
        } else {
            timePicker.setCurrentHour(time / 100);
            timePicker.setCurrentMinute(time % 100);
        }

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Only the field is updated here. Nothing is saved until the toolbar button is
                // pressed.
                time = hourOfDay * 100 + minute;
            }
        });

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        actionView = ToolbarViews.createSaveButton(getActivity());
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("Setting", "Update Notification Time", time + "");
                // Each session call is skipped when there is no session, but the alarm is still
                // scheduled with the chosen time.
                if (getSession() != null) getSession().setNotificationEnabled(true);
                if (getSession() != null) getSession().setNotificationTime(time);
                AlarmScheduler.setDailyAlarm(getActivity(), time);
                getNavigator().getFragmentManager().popBackStack();
            }
        });
        toolbar.addView(actionView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toolbar.removeView(actionView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The button sits on the activity's toolbar, not in this fragment's view, so it must be
        // removed when the view goes and here, or it stays after leaving.
        toolbar.removeView(actionView);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Notification Setting", getClass().getSimpleName());
        // Runs on every resume, so the shared title is set again after returning from another
        // screen.
        getAnalytics().bindTitle(getString(R.string.notification));
    }

}
