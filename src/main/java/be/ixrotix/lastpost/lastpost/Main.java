/*
 * Shows one of five screen fragments in a single container and switches between them on clicks.
 * Clicks come from the bar's buttons and also from Home's layouts, which are routed to this same
 * listener. onCreate builds the five fragments once, wires the buttons, starts the two loading
 * tasks on the shared row list and image map, then shows Home. Every switch goes through
 * showFragment, which records currentTag. show reads currentTag back to choose the slide
 * direction, and the timeline and map fragments reach the shared data through the getters.
 */
package be.ixrotix.lastpost.lastpost;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.about.About;
import be.ixrotix.lastpost.lastpost.home.Home;
import be.ixrotix.lastpost.lastpost.map.Map;
import be.ixrotix.lastpost.lastpost.preference.Preference;
import be.ixrotix.lastpost.lastpost.timeline.Timeline;
import be.ixrotix.lastpost.lastpost.utils.TimelineImagesAsyncTask;
import be.ixrotix.lastpost.lastpost.utils.TimelineTextsAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The start: shows one of the five screens in the container, chosen with the bar's buttons, and
 * holds the timeline rows and images that the timeline and the map share.
 */
public class Main extends FragmentActivity implements View.OnClickListener {
    // Bar order: a screen further right slides in from the right.
    private static final String[] TAGS = { Home.TAG, Timeline.TAG, Map.TAG, About.TAG, Preference.TAG };

    /**
     * Indexed like TAGS: show(i) displays fragments[i] under TAGS[i], so both arrays and the
     * indices in onClick must keep the same order.
     */
    private Fragment[] fragments;
    private Button[] buttons;
    /**
     * Tag last passed to showFragment, recorded before the transaction has actually run; null
     * until onCreate shows Home.
     */
    private String currentTag;

    /**
     * Kept apart from the array so getTimeline and getMap return the very instances placed in
     * fragments.
     */
    private Timeline timeline;
    private Map map;

    /**
     * The same list object goes to both loading tasks and out through getTimelineList, so it is
     * filled in place and must not be replaced.
     */
    private ArrayList<String[]> timelineList = new ArrayList<String[]>();
    private HashMap<String, Bitmap> imageList = new HashMap<String, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // An empty Bundle means getArguments() on this fragment gives an empty Bundle instead of
        // null.
        timeline = new Timeline(this);
        timeline.setArguments(new Bundle());
        map = new Map(this);
        map.setArguments(new Bundle());
        fragments = new Fragment[] { new Home(this), timeline, map, new About(this), new Preference(this) };

        buttons = new Button[] {
                (Button) findViewById(R.id.main_btn_home),
                (Button) findViewById(R.id.main_btn_timeline),
                (Button) findViewById(R.id.main_btn_map),
                (Button) findViewById(R.id.main_btn_about),
                (Button) findViewById(R.id.main_btn_preference) };
        for (Button button : buttons) {
            button.setOnClickListener(this);
        }

        // AsyncTask runs them one after the other: the images need the parsed rows.
        new TimelineTextsAsyncTask(this, timelineList).execute();
        new TimelineImagesAsyncTask(this, timelineList, imageList).execute();

        // Animation 0 matches no case in showFragment, so the first screen appears without a
        // transition, and currentTag becomes index 0 of TAGS.
        showFragment(fragments[0], Home.TAG, 0);
    }

    /**
     * Replaces the shown screen; animation 1 slides in from the right, 2 from the left, 3 fades,
     * any other value shows it at once.
     */
    public void showFragment(Fragment fragment, String tag, int animation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation == 1) {
            transaction.setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left);
        } else if (animation == 2) {
            transaction.setCustomAnimations(R.anim.pull_in_left, R.anim.push_out_right);
        } else if (animation == 3) {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        }
        // replace drops whatever fragment fills the container and adds this one under the tag;
        // commit only schedules the change, which runs on a later pass of the main loop.
        transaction.replace(R.id.container, fragment, tag).commit();
        currentTag = tag;
    }

    /**
     * Enables or disables every bar button at once; nothing in this class calls it.
     */
    public void setBtnEnabled(boolean enabled) {
        for (Button button : buttons) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        // Timeline, map and about each answer to two ids, a bar button and a Home layout; home and
        // preference have only a bar button, and any other id is ignored.
        switch (v.getId()) {
            case R.id.main_btn_home:
                show(0);
                break;
            case R.id.main_btn_timeline:
            case R.id.home_relative_layout_timeline:
                show(1);
                break;
            case R.id.main_btn_map:
            case R.id.home_relative_layout_map:
                show(2);
                break;
            case R.id.main_btn_about:
            case R.id.home_relative_layout_about:
                show(3);
                break;
            case R.id.main_btn_preference:
                show(4);
                break;
            default:
                break;
        }
    }

    /**
     * Compares the asked index with the shown screen's place in TAGS. From Timeline (1), About (3)
     * gives 3 > 1, so it slides in from the right; Home (0) gives animation 2, from the left.
     * Tapping the shown screen's own button starts no transaction. If currentTag were not in TAGS,
     * indexOf gives -1 and every index slides in from the right.
     */
    private void show(int index) {
        int current = Arrays.asList(TAGS).indexOf(currentTag);
        if (index != current) {
            showFragment(fragments[index], TAGS[index], index > current ? 1 : 2);
        }
    }

    public ArrayList<String[]> getTimelineList() {
        return timelineList;
    }

    public HashMap<String, Bitmap> getImageList() {
        return imageList;
    }

    public Map getMap() {
        return map;
    }

    public Timeline getTimeline() {
        return timeline;
    }
}
