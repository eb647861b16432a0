/*
 * Runs the route screens against the per-test route server: the three route lists, reloading them,
 * the map with its km markers, centring and location following, the info dialog, and creating a
 * training from a route. Helpers start an activity and spin the main looper until its progress
 * dialog closes, since lists and routes load off the main thread. Context menu choices are fed in
 * with contextItem, and the intent they start is then started as the next activity. The map checks
 * compare the overlay list and the pixel position of points against the view's centre.
 */
package com.ixsario.afstandmeten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import routeserver.RouteServer;

public class RouteJobsTest extends ServerTestCase {

	/**
	 * The list is ready once its progress dialog closes, whether loading succeeded or ended in the
	 * error alert.
	 */
	private RouteList loadList(int type) throws Exception {
		RouteList list = start(RouteList.class, new Intent(app, RouteList.class).putExtra("type", type));
		waitUntil(() -> !list.pd.isShowing());
		return list;
	}

	private static String[] titles(RouteList list) {
		String[] titles = new String[list.getListAdapter().getCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = ((Route) list.getListAdapter().getItem(i)).title;
		return titles;
	}

	/**
	 * Builds the row fresh from the adapter; the cast expects rows to be TwoLineListItem views.
	 */
	private static TwoLineListItem row(RouteList list, int position) {
		return (TwoLineListItem) list.getListAdapter().getView(position, null, list.getListView());
	}

	/**
	 * Choosing show_track on the row queues the map intent; the map is started from it and waited
	 * on until its route has loaded.
	 */
	private GoogleMaps openMap(RouteList list, int position) throws Exception {
		list.onContextItemSelected(contextItem(R.id.show_track, position));
		GoogleMaps map = start(GoogleMaps.class, nextStarted(list));
		waitUntil(() -> !map.myPd.isShowing());
		return map;
	}

	/**
	 * The point is centred when its pixel lands on half the view's width and height, in integer
	 * pixels.
	 */
	private static void assertCentredOn(MapView map, GeoPoint point) {
		Point pixel = map.getProjection().toPixels(point, null);
		assertEquals(map.getWidth() / 2, pixel.x);
		assertEquals(map.getHeight() / 2, pixel.y);
	}

	/**
	 * Midpoint of the route's bounds in microdegrees, using integer halves like the pixel check.
	 */
	private static GeoPoint boundsCentre(GoogleMaps map) {
		return new GeoPoint((map.myMinLatitude + map.myMaxLatitude) / 2, (map.myMinLongitude + map.myMaxLongitude) / 2);
	}

	@Test
	public void theThreeRouteListsShowARowPerRoute() throws Exception {
		logIn();
		// Own routes and favourites hold two routes each, and the top list holds all four.
		assertEquals(Arrays.asList("Rondje Vondelpark", "Langs de Amstel naar Ouderkerk en terug"),
				Arrays.asList(titles(loadList(Globals.TRACKS_OWN_ROUTES))));
		assertEquals(Arrays.asList("Kort stukje", "Dijkroute Marken"),
				Arrays.asList(titles(loadList(Globals.TRACKS_FAVORITES))));
		RouteList top = loadList(Globals.TRACKS_TOP);
		assertEquals(Arrays.asList("Kort stukje", "Rondje Vondelpark", "Langs de Amstel naar Ouderkerk en terug",
				"Dijkroute Marken"), Arrays.asList(titles(top)));

		TwoLineListItem shortRoute = row(top, 0);
		// The second line is the date and the view count; a route under 2 km shows its length in
		// metres, 1.17 km as 1170.00 m.
		assertEquals("3 Mar 2012 / 40x bekeken", shortRoute.getText2().getText().toString());
		assertEquals("1170.00 m", ((TextView) shortRoute.findViewById(R.id.km_text)).getText().toString());
		TwoLineListItem longRoute = row(top, 2);
		// A long title is cut to its first 23 characters plus three dots.
		assertEquals("Langs de Amstel naar Ou...", longRoute.getText1().getText().toString());
		assertEquals("19.39 km", ((TextView) longRoute.findViewById(R.id.km_text)).getText().toString());
	}

	@Test
	public void reloadGoesToTheServerAgainAndEndsInAnErrorWhenItIsDown() throws Exception {
		logIn();
		RouteList list = loadList(Globals.TRACKS_OWN_ROUTES);
		// With the server stopped, reload ends in the Error alert and leaves no cached own routes.
		server.stop();
		list.findViewById(R.id.route_reload).performClick();
		waitUntil(() -> !list.pd.isShowing());
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(Globals.getRouteList(Globals.TRACKS_OWN_ROUTES));

		// A new server gets a new port, so the URL property must be set again before the menu
		// reload can reach it.
		server = RouteServer.start(0, Paths.get("stubs/server/routes.txt"));
		System.setProperty("route.server.url", server.url());
		assertTrue(shadowOf(list).clickMenuItem(Globals.MENU_RELOAD));
		waitUntil(() -> !list.pd.isShowing());
		assertEquals(2, Globals.getRouteList(Globals.TRACKS_OWN_ROUTES).size());
		assertEquals(2, list.getListAdapter().getCount());
	}

	@Test
	public void aRouteOnTheMapWithItsKmMarkers() throws Exception {
		logIn();
		RouteList list = loadList(Globals.TRACKS_OWN_ROUTES);
		GoogleMaps map = openMap(list, 1);
		// Row 1 of own routes is route 2, about 19.39 km long: 19 markers every km, one at 10 km.
		assertEquals(2, map.myRouteId);
		// The map opens with the route and the 1 km markers.
		assertEquals(Arrays.asList(map.myRouteOverlay, map.myDistanceMarkersOverlay1KM), map.myMapOverlays);
		assertEquals(19, map.myDistanceMarkersOverlay1KM.size());
		assertEquals(1, map.myDistanceMarkersOverlay10KM.size());
		assertTrue(map.myMapView.getWidth() > 0);
		assertCentredOn(map.myMapView, boundsCentre(map));

		// Each press of the distance button steps 1 km markers, 10 km markers, no markers, and
		// back to 1 km.
		map.findViewById(R.id.button_distance).performClick();
		assertEquals(Arrays.asList(map.myRouteOverlay, map.myDistanceMarkersOverlay10KM), map.myMapOverlays);
		map.findViewById(R.id.button_distance).performClick();
		assertEquals(Arrays.asList(map.myRouteOverlay), map.myMapOverlays);
		map.findViewById(R.id.button_distance).performClick();
		assertEquals(Arrays.asList(map.myRouteOverlay, map.myDistanceMarkersOverlay1KM), map.myMapOverlays);

		// Moving the centre away and pressing the centre button must bring back the midpoint of
		// the route's bounds.
		map.myMapController.setCenter(new GeoPoint(0, 0));
		map.findViewById(R.id.button_centreer).performClick();
		assertCentredOn(map.myMapView, boundsCentre(map));
	}

	@Test
	public void theLocationButtonFollowsGpsFixesUntilTheMapIsTapped() throws Exception {
		// The permission and a last known GPS location give the location button a position to
		// centre on; 52.30 degrees is 52300000 microdegrees.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.30, 4.93));
		GoogleMaps map = openMap(loadList(Globals.TRACKS_TOP), 0);

		map.findViewById(R.id.button_location).performClick();
		assertTrue(map.myMapOverlays.contains(map.myLocationOverlay));
		assertCentredOn(map.myMapView, new GeoPoint(52300000, 4930000));

		// The new location reaches the map on the main looper, so it is idled before checking that
		// the map followed.
		shadowOf(locations).simulateLocation(fix(52.31, 4.94));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertCentredOn(map.myMapView, new GeoPoint(52310000, 4940000));

		// A tap, down then up, stops the following, so the later location leaves the centre where
		// it was.
		map.myMapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		map.myMapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(locations).simulateLocation(fix(52.40, 5.00));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertCentredOn(map.myMapView, new GeoPoint(52310000, 4940000));
	}

	/**
	 * Builds a GPS Location at the given degrees, stamped with the current time.
	 */
	private static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void anUnknownRouteEndsInTheErrorAlert() throws Exception {
		// Route 99 is not known, and no login is stored.
		GoogleMaps map = start(GoogleMaps.class, new Intent(app, GoogleMaps.class).putExtra("routeId", 99));
		waitUntil(() -> !map.myPd.isShowing());
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// After the failed load the route overlay is not shown, and the distance button must not
		// add a null overlay for markers that were never built.
		assertFalse(map.myMapOverlays.contains(map.myRouteOverlay));
		map.findViewById(R.id.button_distance).performClick();
		assertFalse(map.myMapOverlays.contains(null));
	}

	@Test
	public void theInfoButtonShowsTheRouteOfEachList() throws Exception {
		logIn();
		// Each pair is a list type and the row whose route should appear in the info dialog.
		int[][] listAndRow = { { Globals.TRACKS_OWN_ROUTES, 1 }, { Globals.TRACKS_FAVORITES, 0 }, { Globals.TRACKS_TOP, 3 } };
		String[] expected = { "Langs de Amstel naar Ouderkerk en terug", "Kort stukje", "Dijkroute Marken" };
		for (int i = 0; i < listAndRow.length; i++) {
			GoogleMaps map = openMap(loadList(listAndRow[i][0]), listAndRow[i][1]);
			map.findViewById(R.id.button_info).performClick();
			RouteInfo info = (RouteInfo) ShadowDialog.getLatestDialog();
			assertEquals(expected[i], text(info, R.id.text_title));
		}
		// The last dialog is for the fourth top route, which fills every field of the dialog.
		RouteInfo info = (RouteInfo) ShadowDialog.getLatestDialog();
		assertEquals("9.18 km", text(info, R.id.text_distance));
		assertEquals("10 September 2011", text(info, R.id.text_date));
		assertEquals("3x", text(info, R.id.text_nrTimesShown));
		assertEquals("piet", text(info, R.id.text_name));
		assertEquals("Fietsen", text(info, R.id.text_type));
		assertEquals("Over de dijk naar Marken", text(info, R.id.text_comment));
	}

	private static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Choosing create_training on the first own route opens the training form filled from that
	 * route.
	 */
	private CreateUpdateTraining trainingFromRoute() throws Exception {
		RouteList list = loadList(Globals.TRACKS_OWN_ROUTES);
		list.onContextItemSelected(contextItem(R.id.create_training, 0));
		return start(CreateUpdateTraining.class, nextStarted(list));
	}

	@Test
	public void aTrainingFromARouteIsSavedAndListed() throws Exception {
		logIn();
		CreateUpdateTraining screen = trainingFromRoute();
		assertEquals("Rondje Vondelpark", ((TextView) screen.findViewById(R.id.training_entry_title)).getText().toString());
		// The form takes title, distance and time from the route: 00:25:00 is the 1500 seconds
		// stored, and the date is today.
		assertEquals("3.66", ((TextView) screen.findViewById(R.id.training_entry_distance)).getText().toString());
		assertEquals("00:25:00", ((TextView) screen.findViewById(R.id.training_entry_time)).getText().toString());
		assertEquals(Globals.dateFormat.format(Calendar.getInstance().getTime()),
				((TextView) screen.findViewById(R.id.training_entry_date)).getText().toString());

		// Saving opens the training list for transport type 1, where the new training appears
		// first among three.
		screen.findViewById(R.id.save).performClick();
		Intent opened = nextStarted(screen);
		assertEquals(TrainingList.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("transportTypeId", -1));
		TrainingList trainings = start(TrainingList.class, opened);
		waitUntil(() -> !trainings.myPd.isShowing());
		assertEquals(3, trainings.getListAdapter().getCount());
		Training newest = Globals.trainingDataArray.get(trainings.myTransportTypeIndex).workouts.get(0);
		assertEquals("Rondje Vondelpark", newest.title);
		assertEquals(1, newest.routeId);
		assertEquals(1500, newest.nrSeconds);
	}

	@Test
	public void anEmptyDistanceShowsTheServersReasonAndSavesNothing() throws Exception {
		logIn();
		CreateUpdateTraining screen = trainingFromRoute();
		((EditText) screen.findViewById(R.id.training_entry_distance)).setText("");
		// The empty distance is sent, and the server's reason follows the failure text after a
		// colon; nothing else opens.
		screen.findViewById(R.id.save).performClick();
		assertEquals(screen.getString(R.string.failure_savetraining) + ":Afstand is geen getal",
				((TextView) screen.findViewById(R.id.training_info)).getText().toString());
		assertNull(nextStarted(screen));

		// A fresh list still holds the two trainings, so the refused save stored nothing.
		TrainingList trainings = start(TrainingList.class, new Intent(app, TrainingList.class).putExtra("transportTypeId", 1));
		waitUntil(() -> !trainings.myPd.isShowing());
		assertEquals(2, trainings.getListAdapter().getCount());
	}
}
