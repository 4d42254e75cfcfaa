// Stand-in for Google Play services' MarkerOptions, which no registry here serves: what a new
// marker shows and where.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    String title;
    String snippet;
    LatLng position;
    BitmapDescriptor icon;
    float alpha = 1f;
    boolean visible = true;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * The icon is required in this stub, because Marker reads its bitmap. The Maps library uses a
     * default pin instead.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }
}
