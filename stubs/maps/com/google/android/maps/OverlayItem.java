/*
 * Stand-in for the map add-on, which no registry serves: a plain map host with only the members
 * that the app calls, so that its map screen runs. It draws no map tiles.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/** One marked point of an ItemizedOverlay. */
public class OverlayItem {
	private final GeoPoint point;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		// Title and snippet are dropped, while the map add-on keeps them for getTitle and
		// getSnippet.
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
