/*
 * Map fragment that turns the activity's timeline rows into category-styled event markers, or
 * shows people markers read from a database instead. onCreate builds one composite pin bitmap per
 * category and one MarkerOptions per timeline row, in row order. showEvents adds those options to
 * the map and sorts the resulting Markers into per-category lists, so the showMarker methods can
 * hide or show one category without rebuilding the map. Each event snippet holds the row date
 * followed by the row field item[0], which showEvents and onInfoWindowClick parse back as an index
 * into timelineList. A "position" argument opens the map focused on that row's marker.
 */
package be.ixrotix.lastpost.lastpost.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.dao.PeopleDao;
import be.ixrotix.lastpost.lastpost.model.People;
import be.ixrotix.lastpost.lastpost.timeline.Timeline;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * CustomSupportMapFragment shows the markers of the categories
 */
public class CustomSupportMapFragment extends SupportMapFragment implements
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	private static final String LOGTAG = "thelastpost";

	/**
	 * Set in onViewCreated from getMap(), which can return null; the methods that draw check it
	 * first.
	 */
	private GoogleMap map;

	// center on Belgium
	private static final LatLng center = new LatLng(50.5116, 4.7188);
	/**
	 * zoomMap frames the fixed center for the overview, and zoomMarker is used when focusing a
	 * single marker.
	 */
	private static final int zoomMap = 6;
	private static final int zoomMarker = 14;

	private Context context;
	/**
	 * Index i of markerOptionsList and of markerList matches row i of timelineList. This is why
	 * markerList.get(position) finds a row's marker.
	 */
	private ArrayList<MarkerOptions> markerOptionsList;
	private ArrayList<String[]> timelineList;
	private ArrayList<Marker> markerList;
	/**
	 * The category lists are emptied and refilled on each showEvents, so they hold only the
	 * markers currently on the map.
	 */
	private ArrayList<Marker> markerSocialList;
	private ArrayList<Marker> markerMilitaryList;
	private ArrayList<Marker> markerPoliticalList;
	private ArrayList<Marker> markerNavalList;
	private ArrayList<Marker> markerAviationList;

	private Bitmap bitmapSocial;
	private Bitmap bitmapMilitary;
	private Bitmap bitmapPolitical;
	private Bitmap bitmapNaval;
	private Bitmap bitmapAviation;
	private Bitmap bitmapPeople;

	private CustomInfoWindowAdapter customInfoWindowAdapter;

	/**
	 * The system recreates fragments with the no-argument constructor, so this one is flagged by
	 * lint. onAttach also sets the context for that case.
	 */
	@SuppressLint("ValidFragment")
	CustomSupportMapFragment(Context context) {
		this.context = context;
	}

	public CustomSupportMapFragment() {
	}

	// Also sets context when the system recreated the fragment with the no-argument constructor.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so the context is already the activity when onCreate
		// casts it to Main.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bitmaps are built before the loop because each row's icon is chosen from them.
		// getResources() needs the attached activity, which onCreate has.
		bitmapSocial = getBitmapSocial();
		bitmapMilitary = getBitmapMilitary();
		bitmapPolitical = getBitmapPolitical();
		bitmapNaval = getBitmapNaval();
		bitmapAviation = getBitmapAviation();
		bitmapPeople = getBitmapPeople();

		markerOptionsList = new ArrayList<MarkerOptions>();
		markerList = new ArrayList<Marker>();
		markerSocialList = new ArrayList<Marker>();
		markerMilitaryList = new ArrayList<Marker>();
		markerPoliticalList = new ArrayList<Marker>();
		markerNavalList = new ArrayList<Marker>();
		markerAviationList = new ArrayList<Marker>();

		customInfoWindowAdapter = new CustomInfoWindowAdapter(context);
		// The activity's list is kept as is; the row indexes written into snippets refer to its
		// order.
		timelineList = ((Main) context).getTimelineList();

		for (String[] item : timelineList) {
			Bitmap bitmap = null;
			// Categories 0 to 4 pick their own pin. Any other value falls back to the military
			// pin, and its marker is hidden further down.
			int category = Integer.valueOf(item[2]);
			if (category == 0) {
				bitmap = bitmapSocial;
			} else if (category == 1) {
				bitmap = bitmapMilitary;
			} else if (category == 2) {
				bitmap = bitmapPolitical;
			} else if (category == 3) {
				bitmap = bitmapNaval;
			} else if (category == 4) {
				bitmap = bitmapAviation;
			} else {
				bitmap = bitmapMilitary;
			}

			// The snippet concatenates date and row field, for example "1914-08-04" + "17" =
			// "1914-08-0417". Readers take chars 0–9 as the date and parse from char 10 on as the
			// row, so item[1] must be exactly ten characters long.
			MarkerOptions markerOptions = new MarkerOptions()
					.title(item[3])
					.snippet(item[1] + item[0])
					.position(new LatLng(Double.valueOf(item[5]), Double
							.valueOf(item[6])))
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
					.alpha(0.8f);

			// Out-of-range markers start hidden. showEvents puts them in no category list, so no
			// toggle can reveal them.
			if (category < 0 || category > 4) {
				markerOptions.visible(false);
			}

			markerOptionsList.add(markerOptions);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A value of -1 means no marker to focus, and showEvents then animates to the overview.
		int position = -1;
		map = getMap();

		// Should we show a marker
		try {
			Main main = (Main) context;
			// The position is taken from the arguments of the fragment that main.getMap() returns.
			// It is removed so that a later view creation opens on the overview again. Any
			// exception here is printed and leaves position at -1.
			Bundle args = main.getMap().getArguments();
			if (args != null && args.containsKey("position")) {
				position = args.getInt("position");
				main.getMap().getArguments().remove("position");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (map != null) {
			// On first display all five categories are visible.
			showEvents(true, true, true, true, true, position);
		}
	}

	/*
	 * People
	 */
	public void showPeople() {
		if (map != null) {
			// People markers carry no title or snippet, so the event adapter and click listeners,
			// which parse the snippet, are detached. map.clear() also removes the event markers.
			map.clear();
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map.setOnMarkerClickListener(null);
			map.setOnInfoWindowClickListener(null);
			map.setInfoWindowAdapter(null);

			PeopleDao peopleDao = new PeopleDao(context);
			// The DAO is opened before reading and closed once the list is in hand.
			peopleDao.open();
			ArrayList<People> peopleList = peopleDao.getAllPeople();
			peopleDao.getAllPeople();
			peopleDao.close();

			for (People people : peopleList) {
				MarkerOptions markerOptions = new MarkerOptions()
						.position(new LatLng(people.getLatitude(), people.getLongitude()))
						.icon(BitmapDescriptorFactory.fromBitmap(bitmapPeople))
						.alpha(0.8f);
				map.addMarker(markerOptions);
			}

			CameraPosition cm = new CameraPosition.Builder().target(center)
					.zoom(zoomMap).tilt(30).build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cm));
		}
	}

	/*
	 * Events
	 */
	public void showEvents(Boolean socialBool, Boolean militaryBool,
			Boolean politicalBool, Boolean navalBool, Boolean aviationBool,
			int position) {
		// The map is rebuilt from markerOptionsList on every call. The five flags set the first
		// visibility of each category. A position of 0 or more must be a valid index into
		// markerList.
		if (map != null) {
			map.clear();
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			map.setOnMarkerClickListener(this);
			map.setOnInfoWindowClickListener(this);
			map.setInfoWindowAdapter(customInfoWindowAdapter);

			// map.clear() has removed the old markers, so the lists are emptied to stop toggles
			// from acting on them and to keep markerList indexes aligned with timeline rows.
			markerList.clear();
			markerSocialList.clear();
			markerMilitaryList.clear();
			markerPoliticalList.clear();
			markerNavalList.clear();
			markerAviationList.clear();

			for (MarkerOptions m : markerOptionsList) {
				Marker marker = map.addMarker(m);
				markerList.add(marker);

				// The category is looked up through the snippet's row index. For example
				// "1914-08-0417" leads to row 17, whose item[2] gives the category.
				int category = Integer.valueOf(timelineList
						.get(Integer.parseInt(m.getSnippet().substring(10)))[2]);
				// A marker with a category outside 0 to 4 goes only into markerList and keeps the
				// hidden state from its options.
				if (category == 0) {
					marker.setVisible(socialBool);
					markerSocialList.add(marker);
				} else if (category == 1) {
					marker.setVisible(militaryBool);
					markerMilitaryList.add(marker);
				} else if (category == 2) {
					marker.setVisible(politicalBool);
					markerPoliticalList.add(marker);
				} else if (category == 3) {
					marker.setVisible(navalBool);
					markerNavalList.add(marker);
				} else if (category == 4) {
					marker.setVisible(aviationBool);
					markerAviationList.add(marker);
				}
			}

			// The overview is animated. A focused marker is reached with moveCamera, an instant
			// jump, before its info window opens.
			if (position < 0) {
				CameraPosition cm = new CameraPosition.Builder()
						.target(center).zoom(zoomMap).tilt(30).build();
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cm));
			} else {
				Marker marker = markerList.get(position);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(
						marker.getPosition(), zoomMarker));
				marker.showInfoWindow();
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (map != null) {
			CameraPosition cm = new CameraPosition.Builder()
					.target(marker.getPosition()).zoom(zoomMarker).tilt(30)
					.build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cm));
			marker.showInfoWindow();
		}
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		try {
			Main main = (Main) context;
			// The marker's row index is passed to the Timeline through its existing arguments
			// bundle. If that bundle is null, nothing happens and the map stays shown.
			Bundle args = main.getTimeline().getArguments();
			if (args != null) {
				args.putInt("position",
						Integer.parseInt(marker.getSnippet().substring(10)));
				main.showFragment(main.getTimeline(), Timeline.TAG, 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The showMarker methods only change markers added by the latest showEvents. Before the first
	 * showEvents the lists are empty and the call does nothing.
	 */
	public void showMarkerSocial(Boolean b) {
		for (Marker marker : markerSocialList) {
			marker.setVisible(b);
		}
	}

	public void showMarkerMilitary(Boolean b) {
		for (Marker marker : markerMilitaryList) {
			marker.setVisible(b);
		}
	}

	public void showMarkerPolitical(Boolean b) {
		for (Marker marker : markerPoliticalList) {
			marker.setVisible(b);
		}
	}

	public void showMarkerNaval(Boolean b) {
		for (Marker marker : markerNavalList) {
			marker.setVisible(b);
		}
	}

	public void showMarkerAviation(Boolean b) {
		for (Marker marker : markerAviationList) {
			marker.setVisible(b);
		}
	}

	/*
	 * Bitmaps
	 */
	private Bitmap getBitmapSocial() {
		// Every getBitmap method draws a pin drawable at its minimum size onto a transparent
		// ARGB_8888 bitmap, then draws a category icon over it. The offset and scale differ per
		// method. Here the icon is scaled by 1.5: for a 60×80 pin and a 20×20 icon, left =
		// (60−30)/2 = 15, top = (80−30)/2.6 ≈ 19, giving bounds 15,19,45,49.
		Drawable marker = getResources().getDrawable(R.drawable.map_pin_01);
		Drawable category = getResources().getDrawable(
				R.drawable.category_social_on);
		Bitmap bm = Bitmap.createBitmap(marker.getMinimumWidth(),
				marker.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		int paddingLeftCategory = (int) ((marker.getMinimumWidth() - category
				.getMinimumWidth() * 1.5f) / 2);
		int paddingTopCategory = (int) ((marker.getMinimumHeight() - category
				.getMinimumHeight() * 1.5f) / 2.6f);
		marker.setBounds(0, 0, marker.getMinimumWidth(),
				marker.getMinimumHeight());
		category.setBounds(paddingLeftCategory, paddingTopCategory,
				paddingLeftCategory
						+ (int) (category.getMinimumWidth() * 1.5f),
				paddingTopCategory
						+ (int) (category.getMinimumHeight() * 1.5f));
		// The pin is drawn first so the icon lands on top of it.
		marker.draw(canvas);
		category.draw(canvas);
		return bm;
	}

	private Bitmap getBitmapMilitary() {
		Drawable marker = getResources().getDrawable(R.drawable.map_pin_02);
		Drawable category = getResources().getDrawable(
				R.drawable.category_military_on);
		Bitmap bm = Bitmap.createBitmap(marker.getMinimumWidth(),
				marker.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// The icon is unscaled and divided by 1.8 instead of 2, which pushes it right of center.
		// For a 60-wide pin and a 20-wide icon, left = 40/1.8 ≈ 22, where centering would give 20.
		int paddingLeftCategory = (int) ((marker.getMinimumWidth() - category
				.getMinimumWidth()) / 1.8f);
		int paddingTopCategory = (int) ((marker.getMinimumHeight() - category
				.getMinimumHeight()) / 2.7f);	
		marker.setBounds(0, 0, marker.getMinimumWidth(),
				marker.getMinimumHeight());
		category.setBounds(paddingLeftCategory, paddingTopCategory,
				paddingLeftCategory + category.getMinimumWidth(),
				paddingTopCategory + category.getMinimumHeight());
		marker.draw(canvas);
		category.draw(canvas);
		return bm;
	}

	private Bitmap getBitmapPolitical() {
		Drawable marker = getResources().getDrawable(R.drawable.map_pin_03);
		Drawable category = getResources().getDrawable(
				R.drawable.category_place_on);
		Bitmap bm = Bitmap.createBitmap(marker.getMinimumWidth(),
				marker.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		// Integer division here: for a 60×80 pin and a 20×20 icon, left = 40/2 = 20 and top = 60/3
		// = 20.
		int paddingLeftCategory = (marker.getMinimumWidth() - category
				.getMinimumWidth()) / 2;
		int paddingTopCategory = (marker.getMinimumHeight() - category
				.getMinimumHeight()) / 3;
		marker.setBounds(0, 0, marker.getMinimumWidth(),
				marker.getMinimumHeight());
		category.setBounds(paddingLeftCategory, paddingTopCategory,
				paddingLeftCategory + category.getMinimumWidth(),
				paddingTopCategory + category.getMinimumHeight());
		marker.draw(canvas);
		category.draw(canvas);

		return bm;
	}

	private Bitmap getBitmapNaval() {
		Drawable marker = getResources().getDrawable(R.drawable.map_pin_03);
		Drawable category = getResources().getDrawable(
				R.drawable.category_naval_on);
		Bitmap bm = Bitmap.createBitmap(marker.getMinimumWidth(),
				marker.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		// Same 1.8 horizontal divisor as the military pin, with an integer one-third vertical
		// offset.
		int paddingLeftCategory = (int) ((marker.getMinimumWidth() - category
				.getMinimumWidth()) / 1.8f);
		int paddingTopCategory = (marker.getMinimumHeight() - category
				.getMinimumHeight()) / 3;
		marker.setBounds(0, 0, marker.getMinimumWidth(),
				marker.getMinimumHeight());
		category.setBounds(paddingLeftCategory, paddingTopCategory,
				paddingLeftCategory + category.getMinimumWidth(),
				paddingTopCategory + category.getMinimumHeight());
		marker.draw(canvas);
		category.draw(canvas);

		return bm;
	}

	private Bitmap getBitmapAviation() {
		Drawable marker = getResources().getDrawable(R.drawable.map_pin_03);
		Drawable category = getResources().getDrawable(
				R.drawable.category_aviation_on);
		Bitmap bm = Bitmap.createBitmap(marker.getMinimumWidth(),
				marker.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		int paddingLeftCategory = (marker.getMinimumWidth() - category
				.getMinimumWidth()) / 2;
		// The icon is centered horizontally, and the vertical gap is divided by 2.5.
		int paddingTopCategory = (int) ((marker.getMinimumHeight() - category
				.getMinimumHeight()) / 2.5f);
		marker.setBounds(0, 0, marker.getMinimumWidth(),
				marker.getMinimumHeight());
		category.setBounds(paddingLeftCategory, paddingTopCategory,
				paddingLeftCategory + category.getMinimumWidth(),
				paddingTopCategory + category.getMinimumHeight());
		marker.draw(canvas);
		category.draw(canvas);

		return bm;
	}

	private Bitmap getBitmapPeople() {
		Drawable marker = getResources().getDrawable(R.drawable.map_pin_03);
		Drawable category = getResources().getDrawable(
				R.drawable.category_people_on);
		Bitmap bm = Bitmap.createBitmap(marker.getMinimumWidth(),
				marker.getMinimumHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		// The icon is shrunk to two thirds. For a 60×80 pin and a 30×30 icon it becomes 20×20,
		// with left = (60−20)/2 = 20 and top = (80−20)/3 = 20.
		int paddingLeftCategory = (int) ((marker.getMinimumWidth() - category
				.getMinimumWidth() / 1.5f) / 2);
		int paddingTopCategory = (int) ((marker.getMinimumHeight() - category
				.getMinimumHeight() / 1.5f) / 3);
		marker.setBounds(0, 0, marker.getMinimumWidth(),
				marker.getMinimumHeight());
		category.setBounds(paddingLeftCategory, paddingTopCategory,
				paddingLeftCategory
						+ (int) (category.getMinimumWidth() / 1.5f),
				paddingTopCategory
						+ (int) (category.getMinimumHeight() / 1.5f));
		marker.draw(canvas);
		category.draw(canvas);

		return bm;
	}
}
