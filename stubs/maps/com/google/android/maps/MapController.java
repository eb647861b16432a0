/*
 * Stand-in for the map add-on, which no registry serves: a plain map host with only the members
 * that the app calls, so that its map screen runs. It draws no map tiles.
 */
package com.google.android.maps;

/** Moves and zooms the MapView that owns it. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/** Zooms so that the given spans, in microdegrees, fill the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		// The span is taken exactly, while the map add-on only reaches discrete zoom levels.
		mapView.latSpanE6 = Math.max(latSpanE6, 1);
		mapView.lonSpanE6 = Math.max(lonSpanE6, 1);
		mapView.invalidate();
	}
}
