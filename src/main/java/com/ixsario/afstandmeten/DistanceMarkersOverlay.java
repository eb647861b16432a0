/*
 * A map overlay of numbered distance markers. From a list of points it adds an item at every
 * kmApart-th point, each with its own numbered drawable. It serves the items to ItemizedOverlay
 * through createItem and size.
 */
package com.ixsario.afstandmeten;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

class DistanceMarkersOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> myOverlays = new ArrayList<OverlayItem>();

	public DistanceMarkersOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	public DistanceMarkersOverlay(Context context,
			ArrayList<GeoPoint> markerPoints, int kmApart) {
		super(boundCenterBottom(context.getResources().getDrawable(
				R.drawable.mile_0)));

		for (int i = 0; i < markerPoints.size(); i++) {
			// With kmApart 5, indexes 4, 9 and 14 get markers numbered 5, 10 and 15; the number
			// wraps at 100, so point 105 reuses marker 5.
			if ((i + 1) % kmApart == 0) {
				int id = context.getResources().getIdentifier(
						"mile_" + (i + 1) % 100, "drawable",
						"com.ixsario.afstandmeten");
				Drawable kmMarker = context.getResources().getDrawable(id);
				OverlayItem item = new OverlayItem(markerPoints.get(i), "", "");

				item.setMarker(boundCenterBottom(kmMarker));
				addOverlay(item);
			}
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		return myOverlays.get(i);
	}

	@Override
	public int size() {
		return myOverlays.size();
	}

	public void addOverlay(OverlayItem overlay) {
		myOverlays.add(overlay);
		// populate makes ItemizedOverlay re-read size and createItem after each addition.
		populate();
	}
}
