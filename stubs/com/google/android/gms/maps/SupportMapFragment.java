// Stand-in for Google Play services' SupportMapFragment, which no registry here serves: a support
// Fragment whose view is a plain GoogleMap view (markers and info windows, no tiles).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(getActivity());
        return map.view;
    }

    /**
     * The map that draws into this fragment's view; null before the view is created.
     */
    public GoogleMap getMap() {
        return map;
    }
}
