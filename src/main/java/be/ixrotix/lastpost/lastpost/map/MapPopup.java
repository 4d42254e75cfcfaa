/*
 * Builds a filter popup with an 'all' row and five category rows, each with a label and an image
 * checkbox, and keeps one Boolean per row whose setter also swaps that row's image. All six rows
 * start checked. A category tap toggles its own value; an 'all' tap toggles 'all' and gives every
 * category the new 'all' value. After either, 'all' is recomputed as checked when all five
 * categories are checked. The tap is then passed to the Map fragment obtained from the Main
 * activity, which reads the getters to show or hide markers; the context must therefore be a Main.
 */
package be.ixrotix.lastpost.lastpost.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;

public class MapPopup implements View.OnClickListener
{
    /**
     * Used for resources in every setter and cast to Main in onClick.
     */
    private Context context;

    /**
     * Created once and reused on every show, so the same window is opened and closed again.
     */
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    /**
     * Inflated once and set as the popup content on every show, so checkbox values and images
     * survive closing and reopening.
     */
    private View view;

    private TextView mapPopupAllText;
    private TextView mapPopupSocialText;
    private TextView mapPopupMilitaryText;
    private TextView mapPopupPoliticalText;
    private TextView mapPopupNavalText;
    private TextView mapPopupAviationText;

    private RelativeLayout mapPopupAllRelativeLayout;
    private RelativeLayout mapPopupSocialRelativeLayout;
    private RelativeLayout mapPopupMilitaryRelativeLayout;
    private RelativeLayout mapPopupPoliticalRelativeLayout;
    private RelativeLayout mapPopupNavalRelativeLayout;
    private RelativeLayout mapPopupAviationRelativeLayout;

    private ImageView mapPopupAllCheckbox;
    private ImageView mapPopupSocialCheckbox;
    private ImageView mapPopupMilitaryCheckbox;
    private ImageView mapPopupPoliticalCheckbox;
    private ImageView mapPopupNavalCheckbox;
    private ImageView mapPopupAviationCheckbox;

    /**
     * Boxed flags that are unboxed in if conditions, so each must hold a value before the first
     * tap; the constructor sets all six through the setters.
     */
    private Boolean mapPopupAllCheckboxValue;
    private Boolean mapPopupSocialCheckboxValue;
    private Boolean mapPopupMilitaryCheckboxValue;
    private Boolean mapPopupPoliticalCheckboxValue;
    private Boolean mapPopupNavalCheckboxValue;
    private Boolean mapPopupAviationCheckboxValue;

    /**
     * The layout is inflated with a null parent because no parent view exists for popup content;
     * the lint warning for that is suppressed.
     */
    @SuppressLint("InflateParams")
    MapPopup(
        Context context
    ) {
        // Set context.
        this.context = context;

        // Init popup.
        this.popupWindow = new PopupWindow(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.map_popup, null);

        this.mapPopupAllText = (TextView) view.findViewById(R.id.map_event_all_text);
        this.mapPopupSocialText = (TextView) view.findViewById(R.id.map_event_social_text);
        this.mapPopupMilitaryText = (TextView) view.findViewById(R.id.map_event_military_text);
        this.mapPopupPoliticalText = (TextView) view.findViewById(R.id.map_event_political_text);
        this.mapPopupNavalText = (TextView) view.findViewById(R.id.map_event_naval_text);
        this.mapPopupAviationText = (TextView) view.findViewById(R.id.map_event_aviation_text);

        // All six labels share one typeface loaded once here.
        Typeface baskervilleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Baskerville.ttf");

        mapPopupAllText.setTypeface(baskervilleTypeface);
        mapPopupSocialText.setTypeface(baskervilleTypeface);
        mapPopupMilitaryText.setTypeface(baskervilleTypeface);
        mapPopupPoliticalText.setTypeface(baskervilleTypeface);
        mapPopupNavalText.setTypeface(baskervilleTypeface);
        mapPopupAviationText.setTypeface(baskervilleTypeface);

        mapPopupAllRelativeLayout = (RelativeLayout) view.findViewById(R.id.map_event_all);
        mapPopupSocialRelativeLayout = (RelativeLayout) view.findViewById(R.id.map_event_social);
        mapPopupMilitaryRelativeLayout = (RelativeLayout) view.findViewById(R.id.map_event_military);
        mapPopupPoliticalRelativeLayout = (RelativeLayout) view.findViewById(R.id.map_event_political);
        mapPopupNavalRelativeLayout = (RelativeLayout) view.findViewById(R.id.map_event_naval);
        mapPopupAviationRelativeLayout = (RelativeLayout) view.findViewById(R.id.map_event_aviation);

        mapPopupAllCheckbox = (ImageView) view.findViewById(R.id.map_event_all_checkbox);
        mapPopupSocialCheckbox = (ImageView) view.findViewById(R.id.map_event_social_checkbox);
        mapPopupMilitaryCheckbox = (ImageView) view.findViewById(R.id.map_event_military_checkbox);
        mapPopupPoliticalCheckbox = (ImageView) view.findViewById(R.id.map_event_political_checkbox);
        mapPopupNavalCheckbox = (ImageView) view.findViewById(R.id.map_event_naval_checkbox);
        mapPopupAviationCheckbox = (ImageView) view.findViewById(R.id.map_event_aviation_checkbox);

        // The row layouts, not the checkbox images, receive taps; their ids are the ones
        // Map.onClick switches on.
        mapPopupAllRelativeLayout.setOnClickListener(this);
        mapPopupSocialRelativeLayout.setOnClickListener(this);
        mapPopupMilitaryRelativeLayout.setOnClickListener(this);
        mapPopupPoliticalRelativeLayout.setOnClickListener(this);
        mapPopupNavalRelativeLayout.setOnClickListener(this);
        mapPopupAviationRelativeLayout.setOnClickListener(this);

        // Init checkboxes.
        setMapPopupAllCheckboxValue(true);
        setMapPopupSocialCheckboxValue(true);
        setMapPopupMilitaryCheckboxValue(true);
        setMapPopupPoliticalCheckboxValue(true);
        setMapPopupNavalCheckboxValue(true);
        setMapPopupAviationCheckboxValue(true);
    }

    /**
     * Centres the popup horizontally on the anchor and puts its top at the anchor's vertical
     * middle. Example: an anchor at screen (100, 400) sized 80 by 60 with a popup measured 200
     * wide gives x = 140 - 100 = 40 and y = 460 - 30 = 430.
     */
    void showMapPopup(
        View view
    ) {
        // Configure.
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // No background drawable is set, so only the content layout's own background is drawn.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(this.view);

        int[] screenPos = new int[2];
        view.getLocationOnScreen(screenPos);

        Rect anchorRect = new Rect(
            screenPos[0],
            screenPos[1],
            screenPos[0] + view.getWidth(),
            screenPos[1] + view.getHeight()
        );

        // Measures the content first, because its width is needed to centre it before it is shown.
        this.view.measure(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        int positionX = anchorRect.centerX() - this.view.getMeasuredWidth() / 2;
        int positionY = anchorRect.bottom - anchorRect.height() / 2;

        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, positionX, positionY);
    }

    boolean isMapPopupShow() {
        // True only while the window is on screen.
        return popupWindow != null && popupWindow.isShowing();
    }

    void dismissMapPopup() {
        // Closing an already closed popup does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Values are updated before the click is forwarded, so Map reads the new values when it
     * applies markers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_event_all:
                // Update the 'all' checkbox.
                if (mapPopupAllCheckboxValue) {
                    setMapPopupAllCheckboxValue(false);
                } else {
                    setMapPopupAllCheckboxValue(true);
                }

                // Update the other checkboxes when 'all' was pressed.
                if (mapPopupAllCheckboxValue) {
                    setMapPopupSocialCheckboxValue(true);
                    setMapPopupMilitaryCheckboxValue(true);
                    setMapPopupPoliticalCheckboxValue(true);
                    setMapPopupNavalCheckboxValue(true);
                    setMapPopupAviationCheckboxValue(true);
                } else {
                    setMapPopupSocialCheckboxValue(false);
                    setMapPopupMilitaryCheckboxValue(false);
                    setMapPopupPoliticalCheckboxValue(false);
                    setMapPopupNavalCheckboxValue(false);
                    setMapPopupAviationCheckboxValue(false);
                }
                break;
            case R.id.map_event_social:
                if (mapPopupSocialCheckboxValue) {
                    setMapPopupSocialCheckboxValue(false);
                } else {
                    setMapPopupSocialCheckboxValue(true);
                }
                break;
            case R.id.map_event_military:
                if (mapPopupMilitaryCheckboxValue) {
                    setMapPopupMilitaryCheckboxValue(false);
                } else {
                    setMapPopupMilitaryCheckboxValue(true);
                }
                break;
            case R.id.map_event_political:
                if (mapPopupPoliticalCheckboxValue) {
                    setMapPopupPoliticalCheckboxValue(false);
                } else {
                    setMapPopupPoliticalCheckboxValue(true);
                }
                break;
            case R.id.map_event_naval:
                 if (mapPopupNavalCheckboxValue) {
                    setMapPopupNavalCheckboxValue(false);
                } else {
                    setMapPopupNavalCheckboxValue(true);
                }
                break;
            case R.id.map_event_aviation:
                if (mapPopupAviationCheckboxValue) {
                    setMapPopupAviationCheckboxValue(false);
                } else {
                    setMapPopupAviationCheckboxValue(true);
                }
                break;
            default:
                break;
        }

        // Update the 'all' checkbox.
        if (mapPopupAllCheckboxValue) {
            if (!(mapPopupSocialCheckboxValue &&
                  mapPopupMilitaryCheckboxValue &&
                  mapPopupPoliticalCheckboxValue &&
                  mapPopupNavalCheckboxValue &&
                  mapPopupAviationCheckboxValue)
            ) {
                setMapPopupAllCheckboxValue(false);
            }
        } else {
            if (mapPopupSocialCheckboxValue &&
                mapPopupMilitaryCheckboxValue &&
                mapPopupPoliticalCheckboxValue &&
                mapPopupNavalCheckboxValue &&
                mapPopupAviationCheckboxValue
            ) {
                setMapPopupAllCheckboxValue(true);
            }
        }

        // Forward the click to the map fragment through the activity, as the popup holds no reference to it.
        Main main = (Main) context;
        // Map.onClick returns early for these row ids while no map exists, so the values still
        // change but no markers are updated until a map is created.
        main.getMap().onClick(v);
    }

    /**
     * Getters return the boxed values; Map passes the category values straight into its marker
     * calls.
     */
    public Boolean getMapPopupAllCheckboxValue() {
        return mapPopupAllCheckboxValue;
    }

    public Boolean getMapPopupSocialCheckboxValue() {
        return mapPopupSocialCheckboxValue;
    }

    public Boolean getMapPopupMilitaryCheckboxValue() {
        return mapPopupMilitaryCheckboxValue;
    }

    public Boolean getMapPopupPoliticalCheckboxValue() {
        return mapPopupPoliticalCheckboxValue;
    }

    public Boolean getMapPopupNavalCheckboxValue() {
        return mapPopupNavalCheckboxValue;
    }

    public Boolean getMapPopupAviationCheckboxValue() {
        return mapPopupAviationCheckboxValue;
    }

    /**
     * Each setter stores the value and then shows the on or off image to match; a null argument
     * cannot be used, since the value is unboxed in the if.
     */
    public void setMapPopupAllCheckboxValue(
        Boolean mapPopupAllCheckboxValue
    ) {
        this.mapPopupAllCheckboxValue = mapPopupAllCheckboxValue;

        // Display checkboxes.
        if (mapPopupAllCheckboxValue) {
            mapPopupAllCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_on)
            );
        } else {
            mapPopupAllCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_off)
            );
        }
    }

    /**
     * Same store-then-redraw pattern for the social row.
     */
    public void setMapPopupSocialCheckboxValue(
        Boolean mapPopupSocialCheckboxValue
    ) {
        this.mapPopupSocialCheckboxValue = mapPopupSocialCheckboxValue;

        // Display checkboxes.
        if (mapPopupSocialCheckboxValue) {
            mapPopupSocialCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_on)
            );
        } else {
            mapPopupSocialCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_off)
            );
        }
    }

    /**
     * Same pattern for the military row.
     */
    public void setMapPopupMilitaryCheckboxValue(
        Boolean mapPopupMilitaryCheckboxValue
    ) {
        this.mapPopupMilitaryCheckboxValue = mapPopupMilitaryCheckboxValue;

        // Display checkboxes.
        if (mapPopupMilitaryCheckboxValue) {
            mapPopupMilitaryCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_on)
            );
        } else {
            mapPopupMilitaryCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_off)
            );
        }
    }

    /**
     * Same pattern for the political row.
     */
    public void setMapPopupPoliticalCheckboxValue(
        Boolean mapPopupPoliticalCheckboxValue
    ) {
        this.mapPopupPoliticalCheckboxValue = mapPopupPoliticalCheckboxValue;

        // Display checkboxes.
        if (mapPopupPoliticalCheckboxValue) {
            mapPopupPoliticalCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_on)
            );
        } else {
            mapPopupPoliticalCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_off)
            );
        }
    }

    /**
     * Same pattern for the naval row.
     */
    public void setMapPopupNavalCheckboxValue(
        Boolean mapPopupNavalCheckboxValue
    ) {
        this.mapPopupNavalCheckboxValue = mapPopupNavalCheckboxValue;

        // Display checkboxes.
        if (mapPopupNavalCheckboxValue) {
            mapPopupNavalCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_on)
            );
        } else {
            mapPopupNavalCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_off)
            );
        }
    }

    /**
     * Same pattern for the aviation row; called both from its own row toggle and from the 'all'
     * cascade.
     */
    public void setMapPopupAviationCheckboxValue(
        Boolean mapPopupAviationCheckboxValue
    ) {
        this.mapPopupAviationCheckboxValue = mapPopupAviationCheckboxValue;

        // Display checkboxes.
        if (mapPopupAviationCheckboxValue) {
            mapPopupAviationCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_on)
            );
        } else {
            mapPopupAviationCheckbox.setImageDrawable(
                context.getResources().getDrawable(R.drawable.map_checkbox_off)
            );
        }
    }
}
