/*
 * Builds the home screen and runs a daily counter on it. onCreateView picks one of three layouts
 * from today's date around 9 July 2015, sets the late and nineJuly flags to match, and puts dashes
 * in five digit views. onCreate makes the Handler, and onResume posts counterRunnable, which
 * reposts itself each second until onStop removes it. Each tick writes a fixed base plus the whole
 * days since 23 February 2015, 20:00 Paris time, into the digits. The countdown layout also shows
 * the time left to 20:00 and opens MyVideo at the end, and the late layout has a replay button for
 * MyVideo.
 */
package be.ixrotix.lastpost.lastpost.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.MyVideo;

import java.util.Calendar;
import java.util.TimeZone;

public class Home extends Fragment implements View.OnClickListener {
    private static final String LOGTAG = "thelastpost";
    /**
     * Base added to the whole days counted by counterRunnable. Less than one day past the start,
     * the display shows exactly this value.
     */
    private static final int theLastPosteSince23022015 = 29864;
    public static final String TAG = "HOME";

    /**
     * Host activity, cast to Main by onClick and onCreateAnimation. onAttach replaces it with the
     * attached activity.
     */
    private Context context;

    private ScrollView scrollView;

    /**
     * Created in onCreate, so it posts to the thread that created the fragment. onResume and
     * onStop skip their calls while it is null.
     */
    private Handler counterHandler;

    private TextView homeCountTitle;
    private TextView homeCountTime;
    private TextView homeCountText;
    private TextView homeAboutTitle;
    private TextView homeAboutSubtitle;
    private TextView homeAboutText;
    private TextView homeAboutButton;
    private TextView homeTimelineTitle;
    private TextView homeTimelineSubtitle;
    private TextView homeTimelineText;
    private TextView homeTimelineButton;
    private TextView homeMapTitle;
    private TextView homeMapSubtitle;
    private TextView homeMapText;
    private TextView homeMapButton;
    private TextView homeCounterDigit1;
    private TextView homeCounterDigit2;
    private TextView homeCounterDigit3;
    private TextView homeCounterDigit4;
    private TextView homeCounterDigit5;

    private RelativeLayout homeAboutBtn;
    private RelativeLayout homeTimelineBtn;
    private RelativeLayout homeMapBtn;
    private RelativeLayout homeGameBtn;

    /**
     * Countdown views, looked up only when nineJuly is set. The ticker touches them only under the
     * same flag.
     */
    private TextView value_hours;
    private TextView value_min;
    private TextView value_sec;

    private TextView hours;
    private TextView min;
    private TextView sec;

    /**
     * Looked up and given a listener only in the late layout.
     */
    private ImageView btn_replay;

    /**
     * late selects the replay-button layout and nineJuly the hour/min/sec countdown layout; at
     * most one is set, and only in onCreateView, which clears both before choosing.
     */
    boolean late = false;
    boolean nineJuly = false;

    //constructor, necessary for communication between other fragment
    @SuppressLint("ValidFragment")
    public Home(Context context) {
        super();

        this.context = context;
    }

    public Home() {
        super();
    }

    // Also sets context when the system recreated the fragment with the no-argument constructor.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
    /*--------GESTION DU COMPTEUR-----------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        counterHandler = new Handler();
    }

    /**
     * Each tick computes the count, queues a UI update, then reposts itself. The chain starts in
     * onResume and stops when onStop removes it.
     */
    private Runnable counterRunnable = new Runnable() {

        @Override
        public void run() {

            final Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
            final Calendar theLastPost = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
            // Calendar months count from 0, so 1 is February: the start is 23 February 2015, 20:00
            // Paris time.
            theLastPost.set(2015,1,23,20,0,0);

            // Summer time is added back, so the count still rises at 20:00 Paris time.
            long diff = today.getTimeInMillis() + today.get(Calendar.DST_OFFSET) - theLastPost.getTimeInMillis();
            // Before the start time nothing is written and the digits keep their dashes, but the
            // runnable still reposts below.
            if (diff>0) {
                // Whole days by integer division: 2.5 days after the start gives 2, so the count
                // becomes 29866.
                long dayCount = diff / (60 * 60 * 1000 * 24);

                int theLastPostCount = (int)dayCount + theLastPosteSince23022015;

                // The five digit views read charAt(0) to charAt(4), so the count needs at least
                // five digits. The base already has five, and a sixth digit would not be shown.
                final String counter = String.valueOf(theLastPostCount);

                // Posted to the same handler, so the views change from its queue after this run
                // returns.
                counterHandler.post(new Runnable() {

                    public void run() {

                        homeCounterDigit1.setText(""+counter.charAt(0));
                        homeCounterDigit2.setText(""+counter.charAt(1));
                        homeCounterDigit3.setText(""+counter.charAt(2));
                        homeCounterDigit4.setText(""+counter.charAt(3));
                        homeCounterDigit5.setText(""+counter.charAt(4));

                        if(nineJuly) {
                            // Uses the device's default time zone, unlike the Paris-based day
                            // count above.
                            Calendar cal = Calendar.getInstance();

                            // Counts to 20:00 in whole seconds left, e.g. 0 h 1 min 29 s at
                            // 19:58:30.5; the video starts at 0 h 0 min 0 s, in the last second.
                            int hourLeft = 19 - cal.get(Calendar.HOUR_OF_DAY);
                            int minLeft = 59 - cal.get(Calendar.MINUTE);
                            int secLeft  = 59 - cal.get(Calendar.SECOND);

                            value_hours.setText("" + hourLeft);
                            value_min.setText("" + minLeft);
                            value_sec.setText("" + secLeft);

                            if (hourLeft==0 && minLeft==0 && secLeft < 1){
                                Intent i = new Intent(getActivity(), MyVideo.class);
                                startActivity(i);
                            }
                        }


                    }
                });
            }

            // Scheduled after the update is queued, so the next tick runs about one second after
            // this one.
            counterHandler.postDelayed(this, 1000);
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Fontes
        Typeface OpenSans = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface DroidSerif = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DroidSerif.ttf");
        Typeface Baskerville = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Baskerville.ttf");

        // Default layout for any 2015 date before 9 July. Both flags are cleared so a rebuilt view
        // never keeps an earlier choice.
        int layout = R.layout.home9;
        late = false;
        nineJuly = false;

        //layout selon date
        Calendar cal = Calendar.getInstance();

        // Read in the device's default time zone, so the layout switch follows local time, not
        // Paris time.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        // Worked cases: 9 July 2015 at 19:30 gives the countdown layout and at 20:15 the late one.
        // 3 July 2015 gives home9, and 15 August 2015 gives home_late.
        if (day == 9 && month == 7 && year == 2015) {
            if (cal.get(Calendar.HOUR_OF_DAY) < 20) {

                nineJuly = true;
                layout = R.layout.home;

            } else {

                layout = R.layout.home_late;
                late = true;
            }
        }
        else if (year == 2015) {
            // Within 2015 from July on, a later month or a July day after 9 is late. Day 9 of July
            // was handled above and never reaches here.
            if (month >= 7) {
                if (month > 7 || day > 9) {
                    //after 09/07
                    layout = R.layout.home_late;
                    late = true;
                } else if (day < 9) {
                    //before 09/07
                    layout = R.layout.home9;
                }

            } else {
                //before 09/07
                layout = R.layout.home9;
            }
        } else {
            //after 09/07
            layout = R.layout.home_late;
            // Any year other than 2015, earlier or later, lands here.
            late = true;
        }

		// Inflate the layout for this fragment
		View view = inflater.inflate(layout, container, false);

        // The countdown views exist only in the home layout, so they are looked up only under this
        // flag.
        if(nineJuly) {
            value_hours = (TextView)view.findViewById(R.id.txt_hour);
            value_min = (TextView)view.findViewById(R.id.txt_min);
            value_sec = (TextView)view.findViewById(R.id.txt_sec);

            hours = (TextView)view.findViewById(R.id.hour);
            min = (TextView)view.findViewById(R.id.min);
            sec = (TextView)view.findViewById(R.id.sec);

            value_hours.setTypeface(Baskerville);
            value_min.setTypeface(Baskerville);
            value_sec.setTypeface(Baskerville);

            hours.setTypeface(Baskerville);
            min.setTypeface(Baskerville);
            sec.setTypeface(Baskerville);
        }else if (late){

            btn_replay = (ImageView)view.findViewById(R.id.btn_replay);
            // Each tap starts MyVideo in a new activity.
            btn_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), MyVideo.class);
                    startActivity(i);
                }
            });

        }

		// scroll view
		scrollView = (ScrollView)view.findViewById(R.id.scroll_view_home);

		// texts
		homeCountTitle = (TextView)view.findViewById(R.id.home_count_title);
		homeCountTime = (TextView)view.findViewById(R.id.home_count_time);
		homeCountText = (TextView)view.findViewById(R.id.home_count_text);

        homeAboutTitle = (TextView)view.findViewById(R.id.home_about_title);
		homeAboutSubtitle = (TextView)view.findViewById(R.id.home_about_subtitle);
		homeAboutText = (TextView)view.findViewById(R.id.home_about_text);
		homeAboutButton = (TextView)view.findViewById(R.id.home_about_button);

        homeTimelineTitle = (TextView)view.findViewById(R.id.home_timeline_title);
		homeTimelineSubtitle = (TextView)view.findViewById(R.id.home_timeline_subtitle);
		homeTimelineText = (TextView)view.findViewById(R.id.home_timeline_text);
		homeTimelineButton = (TextView)view.findViewById(R.id.home_timeline_button);

        homeMapTitle = (TextView)view.findViewById(R.id.home_map_title);
		homeMapSubtitle = (TextView)view.findViewById(R.id.home_map_subtitle);
		homeMapText = (TextView)view.findViewById(R.id.home_map_text);
		homeMapButton = (TextView)view.findViewById(R.id.home_map_button);

		// counter digits
		homeCounterDigit1 = (TextView)view.findViewById(R.id.home_counter_digit1);
		homeCounterDigit2 = (TextView)view.findViewById(R.id.home_counter_digit2);
		homeCounterDigit3 = (TextView)view.findViewById(R.id.home_counter_digit3);
		homeCounterDigit4 = (TextView)view.findViewById(R.id.home_counter_digit4);
		homeCounterDigit5 = (TextView)view.findViewById(R.id.home_counter_digit5);

		// buttons
		homeAboutBtn = (RelativeLayout)view.findViewById(R.id.home_relative_layout_about);
		homeTimelineBtn = (RelativeLayout)view.findViewById(R.id.home_relative_layout_timeline);
		homeMapBtn = (RelativeLayout)view.findViewById(R.id.home_relative_layout_map);


		//Changer la police
		homeCountTitle.setTypeface(OpenSans);
		homeCountTime.setTypeface(OpenSans);
		homeCountText.setTypeface(OpenSans);

		homeAboutTitle.setTypeface(Baskerville);
		homeAboutSubtitle.setTypeface(Baskerville);
		homeAboutText.setTypeface(DroidSerif);
		homeAboutButton.setTypeface(Baskerville);

		homeTimelineTitle.setTypeface(Baskerville);
		homeTimelineSubtitle.setTypeface(Baskerville);
		homeTimelineText.setTypeface(Baskerville);
		homeTimelineButton.setTypeface(Baskerville);

		homeMapTitle.setTypeface(Baskerville);
		homeMapSubtitle.setTypeface(Baskerville);
		homeMapText.setTypeface(DroidSerif);
		homeMapButton.setTypeface(Baskerville);

		homeCounterDigit1.setTypeface(Baskerville);
		homeCounterDigit2.setTypeface(Baskerville);
		homeCounterDigit3.setTypeface(Baskerville);
		homeCounterDigit4.setTypeface(Baskerville);
		homeCounterDigit5.setTypeface(Baskerville);

		// The three section rows go to this fragment's onClick, which hands the view to Main.
		homeAboutBtn.setOnClickListener(this);
		homeTimelineBtn.setOnClickListener(this);
		homeMapBtn.setOnClickListener(this);

		scrollView.setOnTouchListener(myScrollViewOnTouchListener);
		scrollView.setVerticalScrollBarEnabled(false);

		// digits to dashes until the counter runs
		homeCounterDigit1.setText("-");
		homeCounterDigit2.setText("-");
		homeCounterDigit3.setText("-");
		homeCounterDigit4.setText("-");
		homeCounterDigit5.setText("-");

		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Starts the tick chain each time the fragment resumes. onStop removes every pending post
        // of counterRunnable.
        if (counterHandler != null) counterHandler.post(counterRunnable);
    }

	/**
	 * Shows the scroll bar on the first touch and returns false, so the scroll view still handles
	 * the event.
	 */
	private View.OnTouchListener myScrollViewOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			scrollView.setVerticalScrollBarEnabled(true);
			return false;
		}
	};

    @Override
    public void onStop() {
        super.onStop();
        if(counterHandler != null) counterHandler.removeCallbacks(counterRunnable);
        // Hides the bar again so it shows only after the next touch.
        scrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Forwards clicks on the three section buttons to Main.
     */
    @Override
    public void onClick(View v) {
        // The context must be a Main; the clicked view is passed on unchanged.
        Main main = (Main) context; // Get activity
        main.onClick(v);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation result = null;

        // Only these three transitions get an animation and the button lock. Any other id,
        // including 0, returns null.
        if(nextAnim == R.anim.pull_in_right || nextAnim == R.anim.pull_in_left || nextAnim == R.anim.fade_in) {
            // The cast happens only for the handled ids. The listener below also checks for null
            // before each call.
            final Main main = (Main) context; // Get activity
            result = super.onCreateAnimation(transit, enter, nextAnim);
            if (result == null && nextAnim != 0) {
                // Fall back to loading the animation directly
                result = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            if (result != null) {
                // Can be null if not the proper anim id is used (nextAnim is probably 0)
                result.setAnimationListener(new Animation.AnimationListener() {
                    // Buttons are disabled while the animation runs

                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (main != null) main.setBtnEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (main != null) main.setBtnEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }

        return result;
    }

}
