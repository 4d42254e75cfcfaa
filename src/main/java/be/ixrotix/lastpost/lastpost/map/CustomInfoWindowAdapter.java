/*
 * Builds the whole info window for an event marker from a freshly inflated layout, showing a date
 * taken from the first ten characters of the marker's snippet and the marker's title below it.
 * Since getInfoWindow always returns a view, the map uses it as the complete window and does not
 * fall back to getInfoContents. Each call loads the two font assets and the month and suffix
 * string arrays again.
 */
package be.ixrotix.lastpost.lastpost.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import be.ixrotix.lastpost.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * CustomInfoWindowAdapter shows the date and title of an event marker
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	/**
	 * Reloaded from resources on every getInfoWindow call and only read inside that call.
	 */
	private String[] months;
	private String[] diminutifs;
	private Context context;

	/**
	 * The context supplies the inflater, the font assets and the string arrays, so it must stay
	 * valid for as long as the map can open info windows.
	 */
	CustomInfoWindowAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getInfoWindow(Marker marker) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent is passed because the map takes the returned view itself; the lint
		// annotation above silences the warning about it.
		View v = inflater.inflate(R.layout.map_info_window_adapter, null);

		TextView infoAdapterDay = (TextView) v
				.findViewById(R.id.map_info_adapter_day);
		TextView infoAdapterDiminutif = (TextView) v
				.findViewById(R.id.map_info_adapter_diminutif);
		TextView infoAdapterMonth = (TextView) v
				.findViewById(R.id.map_info_adapter_month);
		TextView infoAdapterYear = (TextView) v
				.findViewById(R.id.map_info_adapter_year);
		TextView infoAdapterTitle = (TextView) v
				.findViewById(R.id.map_info_adapter_title);

		Typeface Baskerville = Typeface.createFromAsset(context.getAssets(),
				"fonts/Baskerville.ttf");
		Typeface BaskervilleItalic = Typeface.createFromAsset(
				context.getAssets(), "fonts/Baskerville-Italic.ttf");
		infoAdapterDay.setTypeface(Baskerville);
		infoAdapterDiminutif.setTypeface(BaskervilleItalic);
		infoAdapterMonth.setTypeface(BaskervilleItalic);
		infoAdapterYear.setTypeface(Baskerville);
		infoAdapterTitle.setTypeface(Baskerville);

		months = context.getResources().getStringArray(R.array.months);
		diminutifs = context.getResources().getStringArray(R.array.diminutifs);

		// Worked example: a snippet "1914-08-0417" gives date "1914-08-04", year "1914", month 8
		// and day "04". The trailing row index is ignored here.
		String date = marker.getSnippet().substring(0, 10);
		String year = date.substring(0, 4);
		// The month is used one-based, so 8 reads months[7]. A month of "00" would read index -1
		// and throw.
		int month = Integer.valueOf(date.substring(5, 7));
		String day = date.substring(8, 10);

		infoAdapterYear.setText(year);
		// The spaces around the month and after the day separate the four text views when they sit
		// on one line.
		infoAdapterMonth.setText(" " + months[month - 1] + " ");
		infoAdapterDay.setText(day + " ");

		// Same suffixes as the timeline: 0 for days 01, 21 and 31, 1 for 02 and 22, 3 for 03 and 23,
		// 2 for all others.
		if (day.equals("01") || day.equals("21") || day.equals("31")) {
			infoAdapterDiminutif.setText(diminutifs[0]);
		} else if (day.equals("02") || day.equals("22")) {
			infoAdapterDiminutif.setText(diminutifs[1]);
		} else if (day.equals("03") || day.equals("23")) {
			infoAdapterDiminutif.setText(diminutifs[3]);
		} else {
			infoAdapterDiminutif.setText(diminutifs[2]);
		}

		infoAdapterTitle.setText(marker.getTitle());

		return v;
	}
}
