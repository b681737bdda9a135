package info.prilevan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// PLACEHOLDER (issue 7 makes it real)
public class MyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
