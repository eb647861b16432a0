/*
 * Stand-in for the map add-on, which no registry serves: a plain map host with only the members
 * that the app calls, so that its map screen runs. It draws no map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/** An activity that hosts a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
