// Stand-in for com.google.android.gms.location.places.Place (the Places picker is not served):
// the place a PlacePicker pick gives back. The app reads only its coordinates.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
