// Stand-in for Google Play services' GoogleMap, which no registry here serves. It draws no tiles:
// each visible marker is a tappable image view placed by a plain projection of the camera, and
// Marker.showInfoWindow() shows the adapter's view above its marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final FrameLayout view;

    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    GoogleMap(Context context) {
        view = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    Marker marker = (Marker) child.getTag();
                    // Marker views stand on their point; the info window stands on its marker.
                    int lift = child == infoWindow ? markerHeight(marker) : 0;
                    // Latitude scales linearly here, unlike the Mercator projection the Maps
                    // library uses.
                    double pixelsPerDegree = 256 * Math.pow(2, cameraPosition.zoom) / 360;
                    int x = (int) (getWidth() / 2 + (marker.getPosition().longitude - cameraPosition.target.longitude) * pixelsPerDegree) - child.getMeasuredWidth() / 2;
                    int y = (int) (getHeight() / 2 - (marker.getPosition().latitude - cameraPosition.target.latitude) * pixelsPerDegree) - child.getMeasuredHeight() - lift;
                    child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                }
            }
        };
    }

    private int markerHeight(Marker marker) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child != infoWindow && child.getTag() == marker) {
                return child.getMeasuredHeight();
            }
        }
        return 0;
    }

    public void clear() {
        view.removeAllViews();
        infoWindow = null;
    }

    public void setMapType(int type) {
        // This stub only tints the background for each type and draws no map.
        view.setBackgroundColor(type == MAP_TYPE_TERRAIN ? 0xFFDCE8CC : 0xFFE8E8E8);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView markerView = new ImageView(view.getContext());
        final Marker marker = new Marker(this, options, markerView);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    // The listener's return value is ignored. In the Maps library, returning false
                    // lets the default happen, which centres the camera on the marker and opens
                    // its info window.
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(markerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /**
     * Called by Marker.showInfoWindow(): replaces the shown window with the adapter's view for
     * this marker; a tap on it goes to the OnInfoWindowClickListener.
     */
    public void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            return;
        }
        window.setTag(marker);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = window;
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        view.requestLayout();
    }

    /**
     * Moves at once: the stand-in does not animate.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
