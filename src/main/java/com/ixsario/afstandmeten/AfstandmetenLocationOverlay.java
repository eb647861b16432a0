/*
 * Keeps the map centred on each new location fix while following is on. A tap on the map turns
 * following off, and startUpdatingOnLocationChanged turns it back on.
 */
package com.ixsario.afstandmeten;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class AfstandmetenLocationOverlay extends MyLocationOverlay implements
		LocationListener {
	MapView myMapView;
	/**
	 * When true, each fix recentres the map; it starts true so the map follows from the first fix.
	 */
	boolean myUpdateLocation = true;

	public AfstandmetenLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);

		myMapView = mapView;
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);

		if (myUpdateLocation) {
			// Degrees are scaled to the integer microdegrees GeoPoint takes, so a latitude of 52.1
			// becomes 52100000.
			myMapView.getController().setCenter(
					new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6)));
		}
	}
	
	@Override
    public boolean onTap(GeoPoint point, MapView map) {
		// Returning false leaves the tap unconsumed, so other overlays still receive it.
		stopUpdatingOnLocationChanged();
		return false;
	}

	public void startUpdatingOnLocationChanged() {
		myUpdateLocation = true;
	}

	public void stopUpdatingOnLocationChanged() {
		myUpdateLocation = false;
	}
}
