/*
 * On any broadcast it is registered for, starts NotificationAlarm so the reminder alarm is rebuilt
 * from the current preferences.
 */
package be.ixrotix.lastpost.lastpost.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String LOGTAG = "thelastpost";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, NotificationAlarm.class);
        context.startService(serviceIntent);
    }
}
