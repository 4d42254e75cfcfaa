/*
 * Shows the about screen as a support-library fragment. onCreateView inflates the layout, fills
 * the category image and title, and sends taps on six link rows to onClick. onClick opens the
 * matching web address from string resources with a view intent. The scroll bar stays hidden until
 * the first touch on the scroll view and is hidden again on each stop. onCreateAnimation adds a
 * listener that turns the host Main's buttons off while a transition runs and back on when it
 * ends, so the context must be a Main.
 */
package be.ixrotix.lastpost.lastpost.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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

public class About extends Fragment implements View.OnClickListener {
    private static final String LOGTAG = "thelastpost";
    public static final String TAG = "ABOUT";

    /**
     * Host used by onCreateAnimation. The one-argument constructor sets it, and onAttach replaces
     * it, so it is the activity once the fragment is attached.
     */
    private Context context;

    private ScrollView scrollView;

    private ImageView aboutImg;
    private TextView aboutTitle;

    /**
     * Six tappable rows, all routed to onClick. linkSuperact1 and linkSuperact2 open the same
     * address.
     */
    private RelativeLayout linkSuperact1;
    private RelativeLayout linkFacebook;
    private RelativeLayout linkTwitter;
    private RelativeLayout linkThelastpostproject;
    private RelativeLayout linkSuperact2;
    private RelativeLayout link1914;

    //constructor, necessary for communication between other fragment
    @SuppressLint("ValidFragment")
    public About(Context context) {
        super();

        this.context = context;
    }

    /**
     * The framework uses this constructor when it recreates the fragment; onAttach then sets
     * context.
     */
    public About() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Shows the scroll bar on the first touch. Returning false leaves the event to the scroll
     * view, so scrolling still works.
     */
    private View.OnTouchListener myScrollViewOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scrollView.setVerticalScrollBarEnabled(true);
            return false;
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.about, container, false);

        scrollView = (ScrollView)view.findViewById(R.id.scroll_view_about);

        aboutImg = (ImageView)view.findViewById(R.id.category_img);
        aboutTitle = (TextView)view.findViewById(R.id.category_title);

        linkSuperact1 = (RelativeLayout)view.findViewById(R.id.about_link_superact1);
        linkFacebook = (RelativeLayout)view.findViewById(R.id.about_link_facebook);
        linkTwitter = (RelativeLayout)view.findViewById(R.id.about_link_twitter);
        linkThelastpostproject = (RelativeLayout)view.findViewById(R.id.about_link_thelastpostproject);
        linkSuperact2 = (RelativeLayout)view.findViewById(R.id.about_link_superact2);
        link1914 = (RelativeLayout)view.findViewById(R.id.about_link_1914);

        scrollView.setOnTouchListener(myScrollViewOnTouchListener);

        linkSuperact1.setOnClickListener(this);
        linkFacebook.setOnClickListener(this);
        linkTwitter.setOnClickListener(this);
        linkThelastpostproject.setOnClickListener(this);
        linkSuperact2.setOnClickListener(this);
        link1914.setOnClickListener(this);

        // Hidden at start; the touch listener turns it on and onStop turns it off again.
        scrollView.setVerticalScrollBarEnabled(false);
        aboutImg.setImageDrawable(getResources().getDrawable(R.drawable.about_category));
        aboutTitle.setText(getString(R.string.about_category));

        //Fontes
        Typeface Baskerville = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Baskerville.ttf");

        // The font is read from the app's assets each time the view is built.
        aboutTitle.setTypeface(Baskerville);

		return view;
	}

    @Override
    public void onStop() {
        super.onStop();
        scrollView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not matched below, so a click from another view starts nothing.
        Intent i = null;

        switch (v.getId()) {
            case R.id.about_link_superact1:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_superact)));
                break;

            case R.id.about_link_facebook:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_facebook)));
                break;

            case R.id.about_link_twitter:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_twitter)));
                break;

            case R.id.about_link_thelastpostproject:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_thelastpostproject)));
                break;

            // Opens the same string resource as the about_link_superact1 row.
            case R.id.about_link_superact2:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_superact)));
                break;

            case R.id.about_link_1914:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_1914)));
                break;

        }

        if(i != null) {
            startActivity(i);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The cast runs on every call, even for ids not handled below, so the context must be a
        // Main.
        final Main main = (Main) context; // Get activity
        Animation result = null;

        // Only these three transitions get an animation and the button lock. For any other id,
        // including 0, the method returns null.
        if (nextAnim == R.anim.pull_in_right || nextAnim == R.anim.pull_in_left || nextAnim == R.anim.fade_in) {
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
                        main.setBtnEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        main.setBtnEnabled(true);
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
