/*
 * Fragment that shows Main's timeline list with a vertical seek bar acting as a fast scroller by
 * date. onCreate builds two parallel lists with one entry per run of equal dates: timelineListDown
 * keeps the first item of each run and timelineListUp the last, both in list order. Dragging the
 * seek bar turns the touch position into a run index and jumps the list to that item's stored
 * position, using the first item when moving down and the last when moving up. Scrolling the list
 * works the other way, updating the category icon, title, year and month label and the seek bar's
 * progress. Tapping a row passes its position to the Map fragment and shows it.
 */
package be.ixrotix.lastpost.lastpost.timeline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.map.Map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class Timeline extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private static final String LOGTAG = "thelastpost";
    public final static String TAG = "TIMELINE";
    private Context context;

    private ImageView timelineImg;
    private TextView timelineTitle;
    private ListView timelineListView;
    private VerticalSeekBar timelineVerticalSeekBar;
    private RelativeLayout timelineFind;
    private TextView timelineFindMonth;
    private TextView timelineFindYear;

    /**
     * Month names indexed by month number minus one, as used in onScroll.
     */
    private String[] months;

    /**
     * Each item is a String array: [0] a list position parsed as an int, [1] a date with the year
     * in characters 0–3 and the month in 5–6, [2] a category code, [3] a title.
     */
    private ArrayList<String[]> timelineList;
    private HashMap<String, Bitmap> imageList;
    private TimelineAdapter timelineAdapter;

    /**
     * Both lists hold the same array objects as timelineList, so the contains and indexOf calls in
     * onScroll match by identity, not by content.
     */
    private ArrayList<String[]> timelineListDown;
    private ArrayList<String[]> timelineListUp;

    /**
     * Progress after the last touch, compared with the new progress to tell the drag direction.
     */
    private int saveProgress;

    public ListView getListView() {
        return timelineListView;
    }

    /**
     * Clamps the touch Y to the bar and scales it to a progress step, truncating. Example: max 9,
     * height 450, Y 100 → (int)(9 * 100 / 450) = 2.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                default:
                    if (event.getY() <= 0) {
                        timelineVerticalSeekBar.setProgress(0);
                    } else if (event.getY() >= timelineVerticalSeekBar.getHeight()) {
                        timelineVerticalSeekBar.setProgress(timelineVerticalSeekBar.getMax());
                    } else {
                        timelineVerticalSeekBar.setProgress((int) (timelineVerticalSeekBar.getMax() * event.getY() / timelineVerticalSeekBar.getHeight()));
                    }

                    // Both lists have one entry per date run, so the same index is valid in each.
                    // If progress is unchanged, the list does not move.
                    if (timelineVerticalSeekBar.getProgress() > saveProgress) {
                        String[] item = timelineListDown.get(timelineVerticalSeekBar.getProgress());
                        timelineListView.setSelection(Integer.valueOf(item[0]));
                    }
                    if (timelineVerticalSeekBar.getProgress() < saveProgress) {
                        String[] item = timelineListUp.get(timelineVerticalSeekBar.getProgress());
                        timelineListView.setSelection(Integer.valueOf(item[0]));
                    }
                    saveProgress = timelineVerticalSeekBar.getProgress();
                    // Returning false lets the seek bar's own touch handling run as well.
                    return false;
            }
        }
    };

    @SuppressLint("ValidFragment")
    public Timeline(Context context) {
        this.context = context;
    }

    public Timeline() {

    } 

    // Also sets context when the system recreated the fragment with the no-argument constructor.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get timeline list and image list.
        timelineList = ((Main) context).getTimelineList();
        imageList = ((Main) context).getImageList();
        // Keep only the first event of each date, walking down and walking up.
        timelineListDown = new ArrayList<>();
        timelineListUp = new ArrayList<>();
        String saveDate = "";
        // Keeps an item only when its date differs from the previous one. Example: dates A, A, B,
        // B, B, C at positions 0–5 give Down = items 0, 2, 5.
        for (String[] item : timelineList) {
            if (!item[1].equals(saveDate)) {
                timelineListDown.add(item);
            }
            saveDate = item[1];
        }
        saveDate = "";
        // Walking backwards keeps the last item of each run, giving items 5, 4, 1 for the example
        // above.
        ListIterator<String[]> iterator = timelineList.listIterator(timelineList.size());
        while (iterator.hasPrevious()) {
            String[] item = iterator.previous();
            if (!item[1].equals(saveDate)) {
                timelineListUp.add(item);
            }
            saveDate = item[1];
        }
        // Reversed so Up is in list order (1, 4, 5), matching Down index for index.
        ArrayList<String[]> temp = new ArrayList<String[]>();
        iterator = timelineListUp.listIterator(timelineListUp.size());
        while (iterator.hasPrevious()) {
            temp.add(iterator.previous());
        }
        timelineListUp = temp;

        saveProgress = 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned.
        View view = inflater.inflate(R.layout.timeline, container, false);

        // Link UI.
        timelineImg = (ImageView) view.findViewById(R.id.category_img);
        timelineTitle = (TextView) view.findViewById(R.id.category_title);
        timelineListView = (ListView) view.findViewById(R.id.timeline_list_view);
        timelineVerticalSeekBar = (VerticalSeekBar) view.findViewById(R.id.timeline_vertical_seek_bar);
        timelineFind = (RelativeLayout) view.findViewById(R.id.timeline_find);
        timelineFindMonth = (TextView) view.findViewById(R.id.timeline_find_month);
        timelineFindYear = (TextView) view.findViewById(R.id.timeline_find_year);

        months = getResources().getStringArray(R.array.months);

        // Setup Custom Typeface.
        Typeface Baskerville = Typeface.createFromAsset(context.getAssets(), "fonts/Baskerville.ttf");
        timelineTitle.setTypeface(Baskerville);
        timelineFindMonth.setTypeface(Baskerville);
        timelineFindYear.setTypeface(Baskerville);

        timelineAdapter = new TimelineAdapter(getActivity(), timelineList, imageList);
        timelineListView.setOnScrollListener(this);
        timelineListView.setOnItemClickListener(this);
        timelineListView.setAdapter(timelineAdapter);

        timelineVerticalSeekBar.setOnTouchListener(onTouchListener);
        // One seek bar step per date run, so progress indexes both Down and Up.
        timelineVerticalSeekBar.setMax(timelineListDown.size() - 1);
        timelineVerticalSeekBar.setProgress(0);
        // The thumb's left bound is used as the find label's Y, the same placement onScroll
        // repeats after each scroll.
        Rect bounds = timelineVerticalSeekBar.getThumb().getBounds();
        timelineFind.setY(bounds.left);

        return view;
    }

    @Override
    public void onResume() {
        // A "position" argument jumps the list once and is then removed, so a later resume does
        // not jump again; exceptions are only printed.
        super.onResume();
        try {
            Bundle b = getArguments();
            if (b != null) {
                if (b.containsKey("position")) {
                    timelineListView.setSelection(b.getInt("position"));
                    this.getArguments().remove("position");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Main main = (Main) context;
        try {
            // Writes into the Map fragment's existing arguments; if it has none, Map is still
            // shown but gets no position.
            Bundle bundle = main.getMap().getArguments();
            if (bundle != null) {
                bundle.putInt("position", position);
            }

            main.showFragment(main.getMap(), Map.TAG, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // AbsListView.OnScrollListener implementation.
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * firstVisibleItem indexes timelineList directly to find the item whose details fill the
     * header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        String[] item = timelineList.get(firstVisibleItem);

        // Category codes 0–4 pick an icon; any other code falls back to the military icon.
        switch (Integer.valueOf(item[2])) {
            case 0:
                timelineImg.setImageDrawable(getResources().getDrawable(R.drawable.category_social_off));
                break;
            case 1:
                timelineImg.setImageDrawable(getResources().getDrawable(R.drawable.category_military_off));
                break;
            case 2:
                timelineImg.setImageDrawable(getResources().getDrawable(R.drawable.category_place_off));
                break;
            case 3:
                timelineImg.setImageDrawable(getResources().getDrawable(R.drawable.category_naval_off));
                break;
            case 4:
                timelineImg.setImageDrawable(getResources().getDrawable(R.drawable.category_aviation_off));
                break;
            default:
                timelineImg.setImageDrawable(getResources().getDrawable(R.drawable.category_military_off));
                break;
        }

        // Tries the first item of a run, then the last; for an item in the middle of a run, it
        // searches Down by date. That loop does not stop early, so if one date forms several
        // separate runs, the last matching run sets the progress.
        if (timelineListDown.contains(item)) {
            timelineVerticalSeekBar.setProgress(timelineListDown.indexOf(item));
        } else if (timelineListUp.contains(item)) {
            timelineVerticalSeekBar.setProgress(timelineListUp.indexOf(item));
        } else {
            for (String[] itemDown : timelineListDown) {
                if (itemDown[1].equals(item[1])) {
                    timelineVerticalSeekBar.setProgress(timelineListDown.indexOf(itemDown));
                }
            }
        }

        timelineVerticalSeekBar.onScroll();

        // Year is characters 0–3 of the date; month characters 5–6 parse to 1–12 and index months
        // from 0, so "05" shows months[4].
        timelineFindYear.setText(timelineList.get(firstVisibleItem)[1].substring(0, 4));
        timelineFindMonth.setText(months[Integer.valueOf(timelineList.get(firstVisibleItem)[1].substring(5, 7)) - 1]);

        timelineTitle.setText(timelineList.get(firstVisibleItem)[3]);
        // Titles longer than 34 characters are drawn at 80% width; shorter ones reset to full
        // width.
        if (item[3].length() > 34) {
            timelineTitle.setTextScaleX(0.8f);
        } else {
            timelineTitle.setTextScaleX(1f);
        }

        // Deferred with post so the thumb bounds are read after this scroll callback has finished
        // and the new progress has been applied.
        timelineFind.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = timelineVerticalSeekBar.getThumb().getBounds();
                timelineFind.setY(bounds.left);
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // Same handling as Preference: only these three enter animations disable Main's buttons
        // until they end, and other ids return null.
        if (nextAnim == R.anim.pull_in_right ||
                nextAnim == R.anim.pull_in_left ||
                nextAnim == R.anim.fade_in) {
            final Main main = (Main) context;

            anim = super.onCreateAnimation(transit, enter, nextAnim);
            if (anim == null && nextAnim != 0) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            if (anim != null) {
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
