/*
 * Posts the reminder notification when the alarm wakes it, but only if the current Paris time is
 * between 19:45 and 20:00 and the "notification" preference is still on. The message is chosen
 * from the "timer" preference with the same 15/10/5 mapping NotificationAlarm uses for the alarm
 * time, so the text matches the minutes left.
 */
package be.ixrotix.lastpost.lastpost.utils;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;

import java.util.Calendar;
import java.util.TimeZone;

public class NotificationService extends IntentService {
    private static final String LOGTAG = "thelastpost";

    public NotificationService() {
        super("NotificationService");
    }

    public NotificationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String notificationText=null;

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        // The window covers every minute NotificationAlarm can schedule: 19:45 through 19:59, plus
        // exactly 20:00. A delivery at any other time posts nothing.
        if( (cal.get(Calendar.HOUR_OF_DAY)==20 && cal.get(Calendar.MINUTE)==0) || ((cal.get(Calendar.HOUR_OF_DAY)==19) && cal.get(Calendar.MINUTE)>=45 && cal.get(Calendar.MINUTE)<=59)) {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isNotifActive= sharedPref.getBoolean("notification",false);
            // The default of 10 matches the one NotificationAlarm uses, so an unset preference
            // gives the same time and the same text.
            int timer = sharedPref.getInt("timer",10);

            if(isNotifActive){
                // notification0 is kept for any timer value other than 15, 10 or 5, which is the
                // case where the alarm is set for 20:00.
                notificationText=getResources().getString(R.string.notification0);
                if(timer==15){
                    notificationText=getResources().getString(R.string.notification15);
                }else if(timer==10){
                    notificationText=getResources().getString(R.string.notification10);
                }else if(timer==5){
                    notificationText=getResources().getString(R.string.notification5);
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Intent launchNotificationIntent = new Intent(this, Main.class);
                // Tapping the notification opens Main; FLAG_CANCEL_CURRENT replaces any earlier
                // pending intent with request code 1.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, launchNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                Notification.Builder builder = new Notification.Builder(this);
                builder.setWhen(System.currentTimeMillis());
                builder.setTicker(notificationText);
                builder.setSmallIcon(R.drawable.icon);
                builder.setContentTitle(getString(R.string.app_name));
                builder.setContentText(notificationText);
                builder.setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_SOUND);
                Notification lastPostNotification = builder.build();
                // Auto-cancel removes the notification once it is tapped.
                lastPostNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                lastPostNotification.defaults |= Notification.DEFAULT_VIBRATE;
                lastPostNotification.vibrate = new long[]{200, 300, 400, 500};
                lastPostNotification.defaults |= Notification.DEFAULT_SOUND;
                lastPostNotification.defaults |= Notification.DEFAULT_LIGHTS;
                // The fixed id 0 makes each new notification replace a previous one that is still
                // showing.
                notificationManager.notify(0, lastPostNotification);
            }
        }
    }
}
