/*
 * Shows one route from the server on a map, with distance markers and the user's location.
 * onCreate reads the route or training indexes from the intent, shows a progress dialog and starts
 * a worker thread that runs loadRoute. That thread downloads gzipped JSON, converts the points to
 * microdegrees and builds the route overlay, the bounding box and one marker per whole kilometre.
 * It reports each step as a string to the handler, and the handler applies each step on the UI
 * thread. An empty string installs the overlays and fits the view. The four buttons re-fit the
 * route, follow the user's location, show route info and cycle the distance markers.
 */
package com.ixsario.afstandmeten;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implementing Runnable lets the activity itself be the loader thread's body; the LocationListener
 * callback recentres the map on each new fix.
 */
public class GoogleMaps extends MapActivity implements Runnable, LocationListener {
	
		MapView myMapView;
		MapController myMapController;
		ProgressDialog myPd;
		LocationListener myLocationListener;
		Context myContext;
		RouteOverlay myRouteOverlay;
		
		AfstandmetenLocationOverlay myLocationOverlay = null;
		LocationManager myLocationManager = null;
		
		DistanceMarkersOverlay myDistanceMarkersOverlay1KM = null;
		DistanceMarkersOverlay myDistanceMarkersOverlay10KM = null;
		List<Overlay> myMapOverlays;
		
		/**
		 * -1 means the extra was not passed; the info button tests these fields for >= 0 to choose
		 * between a route and a training.
		 */
		int myRouteId = -1;
		int myRouteArrayType = -1;
		int myRouteArrayIndex = -1;
		int myTrainingArrayIndex = -1;
		int myTrainingIndex = -1;
		/**
		 * Centre and bounding box in microdegrees (degrees × 1E6), written by the loader thread
		 * and read by the handler and zoomAndCenter.
		 */
		GeoPoint myCenter;
		int myMinLatitude, myMaxLatitude, myMinLongitude, myMaxLongitude;
		
		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.googlemaps);
			myContext = this;
			myLocationListener = this;

			Bundle extras = getIntent().getExtras();

			// getInt returns 0 for a missing routeId; each index pair below is read only when its
			// first key is present.
			myRouteId = extras.getInt("routeId");
			
			if(extras.containsKey("routeType")) {
				myRouteArrayType = extras.getInt("routeType");
				myRouteArrayIndex = extras.getInt("routeArrayIndex");
			}
			
			if(extras.containsKey("trainingArrayIndex")) {
				myTrainingArrayIndex = extras.getInt("trainingArrayIndex");
				myTrainingIndex = extras.getInt("trainingIndex");
			}
			
			myMapView = (MapView) findViewById(R.id.mapview1);
			myMapController = myMapView.getController();
			myMapView.setBuiltInZoomControls(true);
			myMapOverlays = myMapView.getOverlays();

			// The dialog is shown before the thread starts, so every dismiss in the handler finds
			// it; the final false makes it not cancelable.
			myPd = ProgressDialog.show(this, "Tonen route...", "Tonen route",
					true, false);

			Thread thread = new Thread(this);
			thread.start();


			Button buttonCentreer = (Button) findViewById(R.id.button_centreer);
			buttonCentreer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-fits the route and then calls stopUpdatingOnLocationChanged, the
					// counterpart of the start call made by the location button.
					zoomAndCenter();
					if (myLocationOverlay != null) {
						myLocationOverlay.stopUpdatingOnLocationChanged();
					}
				}
			});
			
			   Button buttonLocation = (Button) findViewById(R.id.button_location);
			   buttonLocation.setOnClickListener(new View.OnClickListener() {
				   
				   
				   @Override
				   public void onClick(View v) {
					   // The manager and the overlay are created on the first press and reused on
					   // later presses, so the overlay is added to the map only once.
					   if(myLocationManager == null)
						   myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					   
					   if(myLocationOverlay == null) { 
						   myLocationOverlay = new AfstandmetenLocationOverlay(myContext, myMapView);
						   myLocationOverlay.runOnFirstFix( new Runnable() {
							   public void run() {
								   myMapController.setCenter(myLocationOverlay.getMyLocation());
								}
							   });
						   myMapView.getOverlays().add(myLocationOverlay);
						   myLocationOverlay.enableCompass();
						   myLocationOverlay.enableMyLocation();
					   }
		
					   myLocationOverlay.startUpdatingOnLocationChanged();
					   // Jumps at once to the last GPS fix, if there is one, truncating degrees to
					   // integer microdegrees: 52.37 becomes 52370000.
					   Location locLastKnown = myLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					   if(locLastKnown != null) {
						   myMapController.setCenter(new GeoPoint((int)(locLastKnown.getLatitude() * 1E6), (int)(locLastKnown.getLongitude() * 1E6)));
					   }
				   }
				});
			   
			   Button buttonInfo = (Button) findViewById(R.id.button_info);
			   buttonInfo.setOnClickListener(new View.OnClickListener() { 
				   
				   @Override
				   public void onClick(View v) {
					   // Route extras take precedence over training extras; when neither was
					   // passed, the click does nothing.
					   if(myRouteArrayType >= 0) {
						   List<Route> routeList = Globals.getRouteList(myRouteArrayType);
						   Route r = routeList.get(myRouteArrayIndex);
						   RouteInfo routeInfo = new RouteInfo(GoogleMaps.this, r);
						   routeInfo.show();
					   }
					   else if(myTrainingArrayIndex >= 0 && myTrainingIndex >= 0) {
						   TrainingData td = Globals.trainingDataArray.get(myTrainingArrayIndex);
						   Training t = td.workouts.get(myTrainingIndex);
						   RouteInfo routeInfo = new RouteInfo(GoogleMaps.this, t, td.transportType);
						   routeInfo.show();
					   }
				   }	   
			   });
			   
			   Button buttonDistance = (Button) findViewById(R.id.button_distance);
			   buttonDistance.setOnClickListener(new View.OnClickListener() { 
				   @Override
				   public void onClick(View v) {
					   // Cycles the markers from 1 km to 10 km to none and back to 1 km; when no
					   // 10 km overlay exists, the cycle is 1 km to none.
					   if(myMapOverlays.contains(myDistanceMarkersOverlay1KM)) {
						   myMapOverlays.remove(myDistanceMarkersOverlay1KM);
						   if(myDistanceMarkersOverlay10KM != null)
							   myMapOverlays.add(myDistanceMarkersOverlay10KM);
					   }
					   else if(myDistanceMarkersOverlay10KM != null && myMapOverlays.contains(myDistanceMarkersOverlay10KM)) {
						   myMapOverlays.remove(myDistanceMarkersOverlay10KM);
					   }
					   else if(myDistanceMarkersOverlay1KM != null) {
						   myMapOverlays.add(myDistanceMarkersOverlay1KM);
					   }
					   
					   // Redraws the map so the changed overlay list shows at once.
					   myMapView.invalidate();
				   }	   
			   });

		}
		
		
		/**
		 * Created together with the activity on the main thread, so handleMessage runs where views
		 * and overlays may be touched. The worker sends only strings, under the key "msg".
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				String txt = msg.getData().getString("msg");

				if(txt == "") {
					
					// The empty string is the success signal from run. The overlays are added here
					// rather than on the loader thread, and 1 km markers go on first, which is the
					// first state of the distance button's cycle.
					myMapController.setCenter(myCenter);
					myMapOverlays.add(myRouteOverlay);
					myMapOverlays.add(myDistanceMarkersOverlay1KM);
					zoomAndCenter();
					myPd.dismiss();
					 
				}
				else if(txt.startsWith("Error")) {
					// loadRoute prefixes every exception with "Error", so this branch ends the
					// loading: the dialog is dismissed and the message is shown in an alert.
					myPd.dismiss();
					AlertDialog dialog = new AlertDialog.Builder(myContext).setTitle(
							"Error").setMessage(txt).create();
					dialog.show();
				}
				else {
					// Any other text is a progress step and replaces the dialog's message.
					myPd.setMessage(txt);
				}
			}
		};

		@Override
		public void run() {
			// loadRoute has already reported its own failure, so only success posts the closing
			// empty string.
			boolean success = loadRoute();
			if (success)
				Globals.sendUpdateMessageToHandler("", handler);
		}

		@Override
		protected void finalize() throws Throwable {
		}

		@Override
		protected boolean isRouteDisplayed() {
			return false;
		}

		/**
		 * Blocking network work, so it runs on the worker thread. It returns true once the
		 * overlays and bounds are built. Any exception from the network, gzip or JSON parsing is
		 * reported as "Error: ..." and returns false, leaving the overlays unset.
		 */
		public boolean loadRoute() {
			// zip=1 asks for a gzipped reply, which is read through GZIPInputStream below.
			String textUrl = Globals.getUrl(this, Globals.URL_MAP,
					"&zip=1&id=" + myRouteId);

			try {

				Globals.sendUpdateMessageToHandler("Maak verbinding met routes.example",
						handler);
				URL url = new URL(textUrl);

				URLConnection conn = url.openConnection();
				Globals.sendUpdateMessageToHandler("Haal data op van server", handler);

				BufferedReader in = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(conn.getInputStream())));

				// read data into string
				String s = new String();
				String sTmp = new String();
				try {
					// readLine drops line breaks, which JSON needs only as whitespace, so the
					// lines are joined directly.
					while ((sTmp = in.readLine()) != null) {
						s = s.concat(sTmp);
					}
				} finally {
					in.close();
				}
				
				// Estimates the size at two bytes per char: 51200 chars × 2 / 1024 gives 100 KB.
				Globals.sendUpdateMessageToHandler("Verwerk opgehaalde data: " + (s.length() * 2) / 1024 + " KB", handler);
				
				JSONTokener tok = new JSONTokener(s);
				JSONObject j = new JSONObject(tok);
				Globals.sendUpdateMessageToHandler("Maak interne datastructuren aan", handler);
				// Expects routes[0].route holding center_lat, center_lng, distance and
				// points[].point.lat/lng; any missing key throws and ends in the catch.
				JSONArray a = j.getJSONArray("routes");
				JSONObject r = a.getJSONObject(0);
				JSONObject r2 = r.getJSONObject("route");
				Double centerLat = r2.getDouble("center_lat") * 1E6;
				Double centerLng = r2.getDouble("center_lng") * 1E6;
				Double distance = r2.getDouble("distance");

				myCenter = new GeoPoint(centerLat.intValue(), centerLng.intValue());

				JSONArray jsonPoints = r2.getJSONArray("points");
				
				// Bounds start at sentinel values in microdegrees (81° and 181°), and each point
				// then lowers the minimums or raises the maximums.
				myMinLatitude = (int)81E6;
				myMaxLatitude = (int)-81E6;
				myMinLongitude = (int)181E6;
				myMaxLongitude = (int)-181E6;
				
				ArrayList<GeoPoint> routePoints = new ArrayList<GeoPoint>();
				ArrayList<GeoPoint> markerPoints = new ArrayList<GeoPoint>();

				routePoints.ensureCapacity(jsonPoints.length());
				// Sizes the marker list from the integer part of the server's distance value. This
				// sets only the capacity, so the result does not depend on it.
				markerPoints.ensureCapacity(distance.intValue());

				// distanceKm is the running length of the route up to the previous point; prevLat
				// and prevLng are read only from the second point onward.
				double distanceKm = 0;
				double prevLat = 0, prevLng = 0;
				float[] results = new float[1];
				  
				for (int i = 0; i < jsonPoints.length(); i++) {
					JSONObject jsonPointItem = jsonPoints.getJSONObject(i);
					JSONObject jsonPoint = jsonPointItem.getJSONObject("point");
					double lat, lng;
					lat = jsonPoint.getDouble("lat");
					lng = jsonPoint.getDouble("lng");
					int latitude = (int) (1E6 * lat);
					int longitude = (int) (1E6 * lng);
					GeoPoint p = new GeoPoint(latitude, longitude);
					routePoints.add(p);
					
					if(i > 0) {
						// distanceBetween writes metres into results[0], which are converted to
						// kilometres here.
						Location.distanceBetween(lat, lng, prevLat, prevLng, results);
						double distancePoints = results[0] / 1000.0;
						double newDistanceKm = distanceKm + distancePoints;
						
						// Adds a marker for each whole kilometre crossed in this segment. Example:
						// distanceKm 0.8 and a segment of 0.5 give 1.3, so 1 < 1.3 and
						// distanceDiff is 0.2. The marker sits 0.2/0.5 = 40% of the way from the
						// previous point. The next test, 2 < 1.3, stops the loop.
						while(markerPoints.size()+1 < newDistanceKm) {
							// Bereken percentage tussen de laatste twee afstand-punten vanaf het totaal van de twee punten. Neem hieruit het percentage dat hoort bij de komplete km
							// Bereken hiervan de lat en lng en voeg het toe
							
							double distanceDiff = markerPoints.size() + 1 - distanceKm;
							double markerLat, markerLng;
							// Linear interpolation in degrees between the two points, at the
							// fraction of the segment where the kilometre falls.
							markerLat = prevLat + (distanceDiff / distancePoints) * (lat - prevLat);
							markerLng = prevLng + (distanceDiff / distancePoints) * (lng - prevLng);
							int markerLatInt = (int)(1E6 * markerLat);
							int markerLngInt = (int)(1E6 * markerLng);
							markerPoints.add(new GeoPoint(markerLatInt, markerLngInt));
						}
						// The total advances only after this segment's markers are placed, because
						// each distanceDiff is measured from the total at the segment's start.
						distanceKm = newDistanceKm;
					}
					
					prevLat = lat;
					prevLng = lng;
					
					if(myMinLatitude > latitude)
						myMinLatitude = latitude;
					
					if(myMaxLatitude < latitude)
						myMaxLatitude = latitude;
					
					if(myMinLongitude > longitude)
						myMinLongitude = longitude;
					
					if(myMaxLongitude < longitude)
						myMaxLongitude = longitude;
				}

				Globals.sendUpdateMessageToHandler("Toon route", handler);
				// The overlays are only built here; the handler adds them to the map.
				myRouteOverlay = new RouteOverlay(routePoints);
				
				myDistanceMarkersOverlay1KM = new DistanceMarkersOverlay(this, markerPoints, 1);
				// The 10 km overlay exists only for routes longer than 10 km; the distance button
				// skips it while it is null.
				if(distanceKm > 10) {
					myDistanceMarkersOverlay10KM = new DistanceMarkersOverlay(this, markerPoints, 10);
				}
				
				
			} catch (Exception e) {
				Globals.sendUpdateMessageToHandler("Error: " + e.toString(), handler);
				return false;
			}

			
			// The last progress text; run then posts the empty string that installs the overlays.
			Globals.sendUpdateMessageToHandler("Afronden",  handler);
			return true;
		}

		public void drawUserLocation()
		{
		}
		
		public void onResume() {
			super.onResume();

			// Compass and location updates are restarted only if the location button has created
			// the overlay; onPause stops them again.
			if(myLocationOverlay != null) {
				myLocationOverlay.enableCompass();
				myLocationOverlay.enableMyLocation();
			}
		}
		
		public void onPause() {
			super.onPause();
	
			if(myLocationOverlay != null) {
				myLocationOverlay.disableCompass();
				myLocationOverlay.disableMyLocation();
			}
		}
		
		public void zoomAndCenter() {
			// Centres on the middle of the bounds and zooms to their span. For latitudes 52000000
			// to 52200000, the centre is 52100000 and the span is 200000.
			myMapController.setCenter(new GeoPoint((myMaxLatitude + myMinLatitude) / 2, (myMaxLongitude + myMinLongitude) / 2));
			myMapController.zoomToSpan(myMaxLatitude - myMinLatitude, myMaxLongitude - myMinLongitude);
		}

		@Override
		protected void onDestroy ()
		{
			super.onDestroy();
			// Turns off the overlay's compass and location updates when the activity ends, as
			// onPause does.
			if(myLocationOverlay != null) {
				myLocationOverlay.disableCompass();
				myLocationOverlay.disableMyLocation();
			}
		}


		@Override
		public void onLocationChanged(Location newLocation) {
			// Recentres on each fix, truncating degrees × 1E6 to int microdegrees.
			myMapController.setCenter(new GeoPoint((int)(newLocation.getLatitude() * 1E6), (int)(newLocation.getLongitude() * 1E6)));
		}


		@Override
		public void onProviderDisabled(String provider) {
			
		}


		@Override
		public void onProviderEnabled(String provider) {
			
		}


		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
}
