// Stand-in for Google Play services' Marker, which no registry here serves: a marker on the
// stand-in GoogleMap, shown as an image view with its icon.
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private final ImageView view;

    public Marker(GoogleMap map, MarkerOptions options, ImageView view) {
        this.map = map;
        this.options = options;
        this.view = view;
        view.setTag(this);
        // Needs an icon; Play services uses the default marker.
        view.setImageBitmap(options.icon.bitmap);
        view.setAlpha(options.alpha);
        view.setContentDescription(options.title);
        setVisible(options.visible);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
