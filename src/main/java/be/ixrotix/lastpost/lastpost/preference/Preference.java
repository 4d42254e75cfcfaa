/*
 * Settings screen that lets the user turn notifications on or off and pick one of four timer
 * choices, both kept in the default SharedPreferences under "notification" and "timer".
 * onCreateView binds the views, applies a font from assets, makes this fragment the click
 * listener, and reads the saved values to set the toggle, the timer rows' visibility and the
 * highlighted box. Clicks flow through onClick into setNotification or setTimer, which update the
 * screen, the two fields and the stored values at once. onStop starts the NotificationAlarm
 * service, and onCreateAnimation disables Main's buttons while an enter animation runs.
 */
package be.ixrotix.lastpost.lastpost.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.utils.NotificationAlarm;

public class Preference extends Fragment implements View.OnClickListener {
    private static final String LOGTAG = "thelastpost";
    public final static String TAG = "PREFERENCE";
    private Context context;

    private ScrollView scrollView;
    private ImageView preferenceImg;
    private TextView preferenceTitle;
    private TextView preferenceNotif;
    private TextView preferenceOn;
    private TextView preferenceOff;
    private TextView preferenceTimer;
    private TextView preference5min;
    private TextView preference10min;
    private TextView preference15min;
    private TextView preferenceAt;
    private TextView preference5minBef;
    private TextView preference10minBef;
    private TextView preference15minBef;
    private TextView preference20h;

    private ToggleButton preferenceNotificationBtn;
    private RelativeLayout preferenceNotificationRelativeLayout;
    private RelativeLayout preference5minBtn;
    private RelativeLayout preference10minBtn;
    private RelativeLayout preference15minBtn;
    private RelativeLayout preferenceAt20Btn;

    /**
     * Shows the scroll bar on the first touch and returns false so the ScrollView still receives
     * the event and scrolls; onCreateView and onStop hide the bar again.
     */
    private View.OnTouchListener myScrollViewOnTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scrollView.setVerticalScrollBarEnabled(true);
            return false;
        }
    };

    /**
     * One editor is created in onCreateView and reused by setNotification and setTimer; each
     * change is committed right after it is put.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mySharedPreferencesEditor;

    private Boolean notification;
    /**
     * Defaults to 10 when nothing is stored; a value other than 5, 10, 15 or 0 matches no box, so
     * none is highlighted.
     */
    private int timer; // 5, 10, 15, 0 (at 20h)

    /**
     * Context is also overwritten in onAttach, so either constructor ends up with the hosting
     * activity.
     */
    @SuppressLint("ValidFragment")
    public Preference(Context context) {
        this.context = context;
    }

    /**
     * Used when the system recreates the fragment; context is then filled in by onAttach.
     */
    public Preference() {

    }

    // Also sets context when the system recreated the fragment with the no-argument constructor.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    // The system calls this to get the fragment's layout. Inflate the layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned.
        View view = inflater.inflate(R.layout.preference, container, false);

        // Link UI.
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view_preference);
        preferenceImg = (ImageView) view.findViewById(R.id.category_img);
        preferenceTitle = (TextView) view.findViewById(R.id.category_title);
        preferenceNotif = (TextView) view.findViewById(R.id.preference_notif);
        preferenceOn = (TextView) view.findViewById(R.id.preference_on);
        preferenceOff = (TextView) view.findViewById(R.id.preference_off);
        preferenceTimer = (TextView) view.findViewById(R.id.preference_timer);
        preference5min = (TextView) view.findViewById(R.id.preference_5min);
        preference10min = (TextView) view.findViewById(R.id.preference_10min);
        preference15min = (TextView) view.findViewById(R.id.preference_15min);
        preferenceAt = (TextView) view.findViewById(R.id.preference_at);
        preference5minBef = (TextView) view.findViewById(R.id.preference_5min_bef);
        preference10minBef = (TextView) view.findViewById(R.id.preference_10min_bef);
        preference15minBef = (TextView) view.findViewById(R.id.preference_15min_bef);
        preference20h = (TextView) view.findViewById(R.id.preference_20h);

        preferenceNotificationBtn = (ToggleButton) view.findViewById(R.id.preference_notif_btn);
        preferenceNotificationRelativeLayout = (RelativeLayout) view.findViewById(R.id.preference_notif_relative_layout);
        preference5minBtn = (RelativeLayout) view.findViewById(R.id.preference_5min_btn);
        preference10minBtn = (RelativeLayout) view.findViewById(R.id.preference_10min_btn);
        preference15minBtn = (RelativeLayout) view.findViewById(R.id.preference_15min_btn);
        preferenceAt20Btn = (RelativeLayout) view.findViewById(R.id.preference_at20_btn);

        // Setup Custom Typeface.
        Typeface Baskerville = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Baskerville.ttf");
        preferenceTitle.setTypeface(Baskerville);
        preferenceNotif.setTypeface(Baskerville);
        preferenceOn.setTypeface(Baskerville);
        preferenceOff.setTypeface(Baskerville);
        preferenceTimer.setTypeface(Baskerville);
        preference5min.setTypeface(Baskerville);
        preference10min.setTypeface(Baskerville);
        preference15min.setTypeface(Baskerville);
        preferenceAt.setTypeface(Baskerville);
        preference5minBef.setTypeface(Baskerville);
        preference10minBef.setTypeface(Baskerville);
        preference15minBef.setTypeface(Baskerville);
        preference20h.setTypeface(Baskerville);

        scrollView.setOnTouchListener(myScrollViewOnTouchListener);

        // Setup Listeners.
        preferenceNotificationBtn.setOnClickListener(this);
        preferenceNotificationRelativeLayout.setOnClickListener(this);
        preference5minBtn.setOnClickListener(this);
        preference10minBtn.setOnClickListener(this);
        preference15minBtn.setOnClickListener(this);
        preferenceAt20Btn.setOnClickListener(this);

        scrollView.setVerticalScrollBarEnabled(false);

        // Initialize.
        preferenceImg.setImageDrawable(getResources().getDrawable(R.drawable.settings_category));
        preferenceTitle.setText(getString(R.string.preference_category));

        // Initialize SharedPreference.
        mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mySharedPreferencesEditor = mySharedPreferences.edit();

        // And get load preference value.
        notification = mySharedPreferences.getBoolean("notification", false);
        timer = mySharedPreferences.getInt("timer", 10);

        // The saved timer box is only highlighted when notifications are on; when off, the rows
        // are hidden and nothing is marked until setNotification(true) marks the current timer.
        if(notification) {
            preferenceNotificationBtn.setChecked(true);
            hideTimer(false);
            setPreferenceBoxOn(timer);
        } else{
            preferenceNotificationBtn.setChecked(false);
            hideTimer(true);
        }

        return view;

    }


    @Override
    public void onStop() {
        super.onStop();
        // Start notification service.
        Intent notificationService = new Intent(context, NotificationAlarm.class);
        context.startService(notificationService);

        // No more scrollbar.
        scrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Dispatches by view id. A ToggleButton has already flipped its checked state when its click
     * listener runs, so the toggle case reads the new value directly, while a tap on the
     * surrounding row flips the toggle by hand first and then reads it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preference_notif_relative_layout:
                if (preferenceNotificationBtn.isChecked()) {
                    preferenceNotificationBtn.setChecked(false);
                } else {
                    preferenceNotificationBtn.setChecked(true);
                }
                setNotification(preferenceNotificationBtn.isChecked());
                break;
            case R.id.preference_notif_btn:
                setNotification(((ToggleButton) v).isChecked());
                break;
            // Each timer row maps to a stored minute count; the "at 20h" row is stored as 0.
            case R.id.preference_5min_btn:
                setTimer(5);
                break;
            case R.id.preference_10min_btn:
                setTimer(10);
                break;
            case R.id.preference_15min_btn:
                setTimer(15);
                break;
            case R.id.preference_at20_btn:
                setTimer(0);
                break;
            default:
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the rows' space in the layout, so the views around them do
     * not move when notifications are switched.
     */
    private void hideTimer(Boolean hide) {
        if(hide) {
            preferenceTimer.setVisibility(View.INVISIBLE);
            preference5minBtn.setVisibility(View.INVISIBLE);
            preference10minBtn.setVisibility(View.INVISIBLE);
            preference15minBtn.setVisibility(View.INVISIBLE);
            preferenceAt20Btn.setVisibility(View.INVISIBLE);
        } else {
            preferenceTimer.setVisibility(View.VISIBLE);
            preference5minBtn.setVisibility(View.VISIBLE);
            preference10minBtn.setVisibility(View.VISIBLE);
            preference15minBtn.setVisibility(View.VISIBLE);
            preferenceAt20Btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the box for one timer value, for example 15 sets preference15minBtn to the "on"
     * background; unknown values change nothing.
     */
    private void setPreferenceBoxOn(int timer) {
        switch (timer) {
            case 5:
                preference5minBtn.setBackgroundResource(R.drawable.settings_box_on);
                break;
            case 10:
                preference10minBtn.setBackgroundResource(R.drawable.settings_box_on);
                break;
            case 15:
                preference15minBtn.setBackgroundResource(R.drawable.settings_box_on);
                break;
            case 0:
                preferenceAt20Btn.setBackgroundResource(R.drawable.settings_box_on);
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of setPreferenceBoxOn, restoring the "off" background for the given value.
     */
    private void setPreferenceBoxOff(int timer) {
        switch (timer) {
            case 5:
                preference5minBtn.setBackgroundResource(R.drawable.settings_box_off);
                break;
            case 10:
                preference10minBtn.setBackgroundResource(R.drawable.settings_box_off);
                break;
            case 15:
                preference15minBtn.setBackgroundResource(R.drawable.settings_box_off);
                break;
            case 0:
                preferenceAt20Btn.setBackgroundResource(R.drawable.settings_box_off);
                break;
            default:
                break;
        }
    }

    /**
     * Turning on shows the rows and re-marks the current timer, since it was not marked if
     * notifications were off at load; turning off only hides the rows and keeps the timer value
     * and box backgrounds.
     */
    private void setNotification(Boolean notification) {
        if(notification) {
            hideTimer(false);
            setPreferenceBoxOn(timer);
        } else {
            hideTimer(true);
        }
        this.notification = notification;
        // And update shared preference with new notification preference value.
        mySharedPreferencesEditor.putBoolean("notification", notification);
        mySharedPreferencesEditor.commit();
    }

    /**
     * Skipped when the value is unchanged, so no box flickers and nothing is written. Example:
     * timer 10, tap 5 → box 10 goes off, box 5 goes on, field and "timer" become 5. The old box
     * must be cleared before this.timer is overwritten, or the wrong box would stay marked.
     */
    private void setTimer(int timer) {
        if(this.timer != timer) {
            setPreferenceBoxOff(this.timer);
            setPreferenceBoxOn(timer);
            this.timer = timer;
            // And update shared preference with new timer preference value.
            mySharedPreferencesEditor.putInt("timer", timer);
            mySharedPreferencesEditor.commit();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns null for any other animation id, leaving the fragment without a custom
        // animation.
        Animation anim = null;
        if (nextAnim == R.anim.pull_in_right ||
            nextAnim == R.anim.pull_in_left ||
            nextAnim == R.anim.fade_in) {
            // Requires the hosting activity to be Main.
            final Main main = (Main) context;

            // Asks the superclass first and only loads the resource itself when that gives null
            // and an id was actually passed.
            anim = super.onCreateAnimation(transit, enter, nextAnim);
            if (anim == null && nextAnim != 0) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            if (anim != null) {
                // Main's buttons stay disabled from the animation's start to its end; the listener
                // is attached only to the three enter animations checked above.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                        main.setBtnEnabled(false);
                    }
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        main.setBtnEnabled(true);
                    }
                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }
                });
            }
        }
        return anim;
    }
}
