/*
 * Shows a map screen with a category header and people, events and filter buttons, and creates the
 * child map only when its enter animation ends while the device reports a connected network. Taps
 * on the three buttons and on the filter popup's rows all arrive in onClick. It switches the menu
 * image, opens or closes the MapPopup, and asks the child CustomSupportMapFragment to show people,
 * all filtered events or one category. flagPeople records that people are showing, so the next
 * events or filter tap reloads events from the popup's checkbox values through updateMap.
 * onCreateView must run before onClick or onPause, since both use mapPopup.
 */
package be.ixrotix.lastpost.lastpost.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;

import com.google.android.gms.maps.SupportMapFragment;

public class Map extends Fragment implements View.OnClickListener
{
    // Logging definitions.
    private static final String LOGTAG = "thelastpost";

    public static final String TAG = "MAP";

    /**
     * Set by the one-argument constructor and again in onAttach; the animation code casts it to
     * Main and uses it for system services.
     */
    private Context context;

    private ImageView mapImg;
    private TextView mapTitle;

    private RelativeLayout mapMenuImg;
    private RelativeLayout mapBtnPeople;
    private RelativeLayout mapBtnEvents;
    private RelativeLayout mapBtnPopup;

    /**
     * Stays null until the enter animation ends with a connected network; until then onClick only
     * opens and closes the popup.
     */
    private SupportMapFragment supportMapFragment;

    /**
     * True from a people tap until the next events or filter tap; onCreateView resets it to false,
     * so a recreated view starts in events mode.
     */
    private Boolean flagPeople;
    /**
     * Created in onCreateView; its five category flags are the values every marker call in onClick
     * and updateMap reads.
     */
    private MapPopup mapPopup;

    /**
     * Lint warns against fragment constructors with arguments; a recreated fragment goes through
     * the no-argument constructor instead and gets its context from onAttach.
     */
    @SuppressLint("ValidFragment")
    public Map(
        Context context
    ) {
        this.context = context;
    }

    /**
     * No-argument constructor for fragment recreation; onAttach then sets context.
     */
    public Map() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Overwrites any value given to the constructor, so context matches the activity this
        // instance is currently attached to.
        context = activity;
    }

    /**
     * Returns null until an enter animation has ended with a connected network.
     */
    public SupportMapFragment getSupportMapFragment() {
        return supportMapFragment;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.map, container, false);

        mapImg = (ImageView) view.findViewById(R.id.category_img);
        mapTitle = (TextView) view.findViewById(R.id.category_title);

        mapMenuImg = (RelativeLayout) view.findViewById(R.id.map_menu_img);
        mapBtnPeople = (RelativeLayout) view.findViewById(R.id.map_btn_people);
        mapBtnEvents = (RelativeLayout) view.findViewById(R.id.map_btn_events);
        mapBtnPopup = (RelativeLayout) view.findViewById(R.id.map_btn_popup);

        // The font is loaded from assets again on every view creation.
        Typeface baskervilleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Baskerville.ttf");
        mapTitle.setTypeface(baskervilleTypeface);

        // Set title.
        mapImg.setImageDrawable(getResources().getDrawable(R.drawable.map_category));
        mapTitle.setText(getString(R.string.map_category));

        mapBtnPeople.setOnClickListener(this);
        mapBtnEvents.setOnClickListener(this);
        mapBtnPopup.setOnClickListener(this);

        // A fresh popup for each new view, so all its checkboxes start checked again whenever the
        // view is recreated.
        mapPopup = new MapPopup(getActivity());

        flagPeople = false;

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismiss the popup.
        if (mapPopup.isMapPopupShow()) {
            mapPopup.dismissMapPopup();
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires the child map to be a CustomSupportMapFragment; it is null if no map
        // has been created yet, and then the people and filter taps have nothing to show.
        CustomSupportMapFragment supportMapFragment = (CustomSupportMapFragment) this.supportMapFragment;
        // Events and filter taps still work without a map because, outside people mode, they only
        // open or close the popup; the people button and the forwarded popup rows need the map.
        if (supportMapFragment == null && v.getId() != R.id.map_btn_events && v.getId() != R.id.map_btn_popup) {
            return;
        }

        switch (v.getId()) {
            // Show people.
            case R.id.map_btn_people:
                // The people image replaces whatever events image was shown, and an open popup is
                // closed first.
                mapMenuImg.setBackground(
                    getResources().getDrawable(R.drawable.map_nav_people)
                );

                if (mapPopup.isMapPopupShow()) {
                    mapPopup.dismissMapPopup();
                }

                supportMapFragment.showPeople();
                // Marks people mode so the next events or filter tap reloads the events.
                flagPeople = true;
                break;
            // Show events.
            case R.id.map_btn_events:
                // Hide the popup.
                if (mapPopup.isMapPopupShow()) {
                    // An events tap while the popup is open only closes it and sets the down
                    // image.
                    mapMenuImg.setBackground(
                        getResources().getDrawable(R.drawable.map_nav_event_down)
                    );

                    mapPopup.dismissMapPopup();
                // Show the popup.
                } else {
                    mapMenuImg.setBackground(
                        getResources().getDrawable(R.drawable.map_nav_event_down)
                    );

                    // Coming back from people mode reloads events with the current filters and
                    // leaves the popup closed, keeping the down image set just above.
                    if (flagPeople) {
                        flagPeople = false;

                        updateMap();
                        break;
                    }

                    // Otherwise the popup opens, anchored on the filter button rather than on the
                    // events button that was tapped.
                    mapMenuImg.setBackground(
                        getResources().getDrawable(R.drawable.map_nav_event_up)
                    );

                    mapPopup.showMapPopup(mapBtnPopup);
                }
                break;
            // Show filter options.
            case R.id.map_btn_popup:
                // Hide the popup.
                if (mapPopup.isMapPopupShow()) {
                    mapMenuImg.setBackground(
                        getResources().getDrawable(R.drawable.map_nav_event_down)
                    );

                    mapPopup.dismissMapPopup();
                // Show the popup.
                } else {
                    // A filter tap toggles the popup like an events tap, but always opens it with
                    // the up image.
                    mapMenuImg.setBackground(
                        getResources().getDrawable(R.drawable.map_nav_event_up)
                    );

                    mapPopup.showMapPopup(v);
                }

                // Unlike the events tap, a filter tap leaving people mode both opens the popup and
                // reloads the events.
                if (flagPeople) {
                    flagPeople = false;

                    updateMap();
                }
                break;
            // Update selections on an all change.
            case R.id.map_event_all:
                // These row ids come from MapPopup.onClick, which has already updated its values.
                // An 'all' tap may change all five flags, so each category is applied again.
                supportMapFragment.showMarkerSocial(
                    mapPopup.getMapPopupSocialCheckboxValue()
                );
                supportMapFragment.showMarkerMilitary(
                    mapPopup.getMapPopupMilitaryCheckboxValue()
                );
                supportMapFragment.showMarkerPolitical(
                    mapPopup.getMapPopupPoliticalCheckboxValue()
                );
                supportMapFragment.showMarkerNaval(
                    mapPopup.getMapPopupNavalCheckboxValue()
                );
                supportMapFragment.showMarkerAviation(
                    mapPopup.getMapPopupAviationCheckboxValue()
                );
                break;
            // Update selections on an separate change.
            case R.id.map_event_social:
                // A single row tap changes only its own category flag, so only that category is
                // applied again.
                supportMapFragment.showMarkerSocial(
                    mapPopup.getMapPopupSocialCheckboxValue()
                );
                break;
            case R.id.map_event_military:
                supportMapFragment.showMarkerMilitary(
                    mapPopup.getMapPopupMilitaryCheckboxValue()
                );
                break;
            case R.id.map_event_political:
                supportMapFragment.showMarkerPolitical(
                    mapPopup.getMapPopupPoliticalCheckboxValue()
                );
                break;
            case R.id.map_event_naval:
                supportMapFragment.showMarkerNaval(
                    mapPopup.getMapPopupNavalCheckboxValue()
                );
                break;
            case R.id.map_event_aviation:
                supportMapFragment.showMarkerAviation(
                    mapPopup.getMapPopupAviationCheckboxValue()
                );
                break;
            default:
                break;
        }
    }

    /**
     * Both callers reach this only while flagPeople is true, and the people branch sets it only
     * after the null check passed, so the map exists here. The five current flags are passed in,
     * followed by -1.
     */
    private void updateMap() {
        CustomSupportMapFragment supportMapFragment = (CustomSupportMapFragment) this.supportMapFragment;
        
        // Update the new markers.
        supportMapFragment.showEvents(
            mapPopup.getMapPopupSocialCheckboxValue(),
            mapPopup.getMapPopupMilitaryCheckboxValue(),
            mapPopup.getMapPopupPoliticalCheckboxValue(),
            mapPopup.getMapPopupNavalCheckboxValue(),
            mapPopup.getMapPopupAviationCheckboxValue(),
            -1
        );
    }

    @Override
    public Animation onCreateAnimation(
        int transit,
        final boolean enter,
        int nextAnim
    ) {
        // Override default animation.
        Animation animation = null;

        // A listener is attached only for these three animations; for any other nextAnim,
        // including 0, the method returns null and no map is created by this transition.
        if (nextAnim == R.anim.pull_in_right ||
            nextAnim == R.anim.pull_in_left ||
            nextAnim == R.anim.fade_in
        ) {
            final Main main = (Main) context;
            // The superclass result is used when present; otherwise the animation resource is
            // loaded directly.
            animation = super.onCreateAnimation(transit, enter, nextAnim);

            if (animation == null && nextAnim != 0) {
                animation = AnimationUtils.loadAnimation(
                    getActivity(),
                    nextAnim
                );
            }

            // If animation was provided, add a listener.
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        // Disables the activity's buttons while the transition runs;
                        // onAnimationEnd enables them again whether or not a map was created.
                        main.setBtnEnabled(false);
                    }

                    public void onAnimationEnd(Animation animation) {
                        // Get connectivity.
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // getActiveNetworkInfo gives null when no network is active, which leads
                        // to the same error message as a network that is not connected.
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                        if (activeNetworkInfo != null) {
                            NetworkInfo.State activeState = activeNetworkInfo.getState();

                            // Device has an internet connection.
                            if (activeState.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                                FragmentManager myFragmentManager = getChildFragmentManager();
                                // Runs queued child transactions first, so findFragmentById sees a
                                // map added by an earlier transition and a second map is not
                                // created.
                                myFragmentManager.executePendingTransactions();

                                // Start new map.
                                if (myFragmentManager.findFragmentById(R.id.map_google_map) == null) {
                                    // The field is set before the commit, so onClick can use the
                                    // new map before the transaction has run; the replace call
                                    // below refers to this same field.
                                    Map.this.supportMapFragment = new CustomSupportMapFragment(context);

                                    myFragmentManager.beginTransaction()
                                        .replace(
                                            R.id.map_google_map,
                                            supportMapFragment
                                        )
                                        .commit();
                                }
                            // Device does not have an internet connection.
                            } else {
                                Toast.makeText(
                                    context,
                                    getString(R.string.map_error),
                                    Toast.LENGTH_LONG
                                ).show();
                            }
                        // Device does not have an internet connection.
                        } else {
                            Toast.makeText(
                                context,
                                getString(R.string.map_error),
                                Toast.LENGTH_LONG
                            ).show();
                        }

                        // Runs after both the success and the error branches.
                        main.setBtnEnabled(true);
                    }

                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        }

        // Null when nextAnim matched none of the three animations above.
        return animation;
    }
}
