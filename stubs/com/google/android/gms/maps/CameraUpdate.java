// Stand-in for Google Play services' CameraUpdate, which no registry here serves: the camera
// position that a move or an animation goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
