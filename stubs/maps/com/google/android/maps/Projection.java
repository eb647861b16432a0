/*
 * Stand-in for the map add-on, which no registry serves: a plain map host with only the members
 * that the app calls, so that its map screen runs. It draws no map tiles.
 */
package com.google.android.maps;

import android.graphics.Point;

/** Maps points between the map, from its centre and span, and the pixels of the view. */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Linear in microdegrees, unlike the map add-on's Mercator projection.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		out.x = mapView.getWidth() / 2 + (int) ((long) (in.getLongitudeE6() - mapView.center.getLongitudeE6())
				* mapView.getWidth() / mapView.lonSpanE6);
		out.y = mapView.getHeight() / 2 - (int) ((long) (in.getLatitudeE6() - mapView.center.getLatitudeE6())
				* mapView.getHeight() / mapView.latSpanE6);
		return out;
	}

	GeoPoint fromPixels(int x, int y) {
		int lat = mapView.center.getLatitudeE6()
				- (int) ((long) (y - mapView.getHeight() / 2) * mapView.latSpanE6 / Math.max(mapView.getHeight(), 1));
		int lon = mapView.center.getLongitudeE6()
				+ (int) ((long) (x - mapView.getWidth() / 2) * mapView.lonSpanE6 / Math.max(mapView.getWidth(), 1));
		return new GeoPoint(lat, lon);
	}
}
