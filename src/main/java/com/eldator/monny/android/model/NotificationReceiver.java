package com.eldator.monny.android.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The daily reminder alarm (AlarmScheduler): hands the work to NotificationService. */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationService.enqueueWork(context, intent);
    }
}
