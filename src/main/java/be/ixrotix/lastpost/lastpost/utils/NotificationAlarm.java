/*
 * Reschedules the daily reminder alarm. Any alarm already set for NotificationService is cancelled
 * first. Only if the "notification" preference is on is a new alarm set, repeating once a day at a
 * Paris-time minute chosen from the "timer" preference.
 */
package be.ixrotix.lastpost.lastpost.utils;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.TimeZone;

public class NotificationAlarm extends IntentService{
    private static final String LOGTAG = "thelastpost";

    public NotificationAlarm() {
        super("NotificationAlarm");
    }

    public NotificationAlarm(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(this, NotificationService.class);
        // The same target, request code 0 and flag produce a PendingIntent that matches the
        // earlier one, which is why cancel removes the previous alarm. Turning the preference off
        // therefore leaves no alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isNotifActive= sharedPref.getBoolean("notification",false);
        int timer = sharedPref.getInt("timer",10);

        if(isNotifActive) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));

            //20 heures paris tlj
            int hour = 20;
            int minute = 0;

            // timer 15, 10 and 5 give 19:45, 19:50 and 19:55; any other value keeps 20:00. An
            // unset timer defaults to 10, so it gives 19:50.
            if(timer==15){
                hour= 19;
                minute=45;
            }else if(timer==10){
                hour= 19;
                minute=50;
            }else if(timer==5){
                hour= 19;
                minute=55;
            }

            // Keeps today's Paris date and changes only the time, with seconds at 0; milliseconds
            // keep their current value. If that time has already passed today, the first trigger
            // lies in the past.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hour, minute, 0);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
