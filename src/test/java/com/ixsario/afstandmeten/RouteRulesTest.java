/*
 * Checks rules that need no screen: RouteListHandler reading route XML through a SAX parser, which
 * km points DistanceMarkersOverlay keeps for a 1 km or 10 km interval, the edges of
 * Globals.formatDistance and formatTime, and which cached route lists Globals.resetRouteList
 * clears for each list number. Only the last test talks to the route server, through a logged-in
 * Globals.loadRouteList.
 */
package com.ixsario.afstandmeten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.GeoPoint;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

public class RouteRulesTest extends ServerTestCase {

	@Test
	public void routeListHandlerReadsEveryFieldAndLeavesABadDateUnset() throws Exception {
		// The second route has no id and a date that does not parse, to test what the handler
		// leaves unset.
		String xml = "<routes><route><id>7</id><title>Rondje</title><datum>2012-05-20</datum><afstand>3.25</afstand>"
				+ "<keren_opgevraagd>4</keren_opgevraagd><gebruikers_naam>jan</gebruikers_naam>"
				+ "<transport_type>Fietsen</transport_type><transport_type_id>2</transport_type_id><tijd>900</tijd>"
				+ "<beschrijving>Mooi</beschrijving></route><route><title>Zonder datum</title><datum>gisteren</datum></route></routes>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser report local element names to the handler.
		factory.setNamespaceAware(true);
		RouteListHandler handler = new RouteListHandler(new Handler(Looper.getMainLooper()));
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);

		List<Route> routes = handler.getRouteList();
		assertEquals(2, routes.size());
		Route r = routes.get(0);
		assertEquals(7, r.id);
		assertEquals("Rondje", r.title);
		// The date is parsed with RouteList.sdf, so the test uses the same pattern as the handler.
		assertEquals(RouteList.sdf.parse("2012-05-20"), r.date);
		assertEquals(3.25, r.distance, 0);
		assertEquals(4, r.nrTimesShown);
		assertEquals("jan", r.userName);
		assertEquals("Fietsen", r.transportType);
		assertEquals(2, r.transportTypeId);
		assertEquals(900, r.nrSeconds);
		assertEquals("Mooi", r.comment);
		assertEquals("Zonder datum", routes.get(1).title);
		assertNull(routes.get(1).date);
		// A missing id stays -1 and a bad date stays null instead of failing the whole list.
		assertEquals(-1, routes.get(1).id);
	}

	@Test
	public void distanceMarkersStandEveryKmOrEveryTenKm() {
		ArrayList<GeoPoint> kmPoints = new ArrayList<GeoPoint>();
		// Twenty-five points 9000 microdegrees apart, one per km, index 0 being km 1.
		for (int km = 1; km <= 25; km++)
			kmPoints.add(new GeoPoint(52000000 + km * 9000, 5000000));
		DistanceMarkersOverlay everyKm = new DistanceMarkersOverlay(app, kmPoints, 1);
		assertEquals(25, everyKm.size());
		assertEquals(kmPoints.get(24), everyKm.createItem(24).getPoint());
		// With 10 the overlay keeps every tenth point, indices 9 and 19, so 25 km gives two
		// markers.
		DistanceMarkersOverlay everyTenKm = new DistanceMarkersOverlay(app, kmPoints, 10);
		assertEquals(2, everyTenKm.size());
		assertEquals(kmPoints.get(9), everyTenKm.createItem(0).getPoint());
		assertEquals(kmPoints.get(19), everyTenKm.createItem(1).getPoint());
	}

	@Test
	public void formatDistanceAndTimeAtTheirEdges() {
		// Below 2 km the distance is shown in metres with the m unit, from 2.0 in km; without the
		// unit 0.0005 km prints as 0.50, its value in metres.
		assertEquals("1999.00 m", Globals.formatDistance(1.999, true));
		assertEquals("2.00 km", Globals.formatDistance(2.0, true));
		assertEquals("0.50", Globals.formatDistance(0.0005, false));
		// Below an hour the time is m:ss, from 3600 seconds h:mm:ss; 36065 is 10 × 3600 + 60 + 5,
		// so 10:01:05.
		assertEquals("0:00", Globals.formatTime(0));
		assertEquals("0:09", Globals.formatTime(9));
		assertEquals("59:59", Globals.formatTime(3599));
		assertEquals("1:00:00", Globals.formatTime(3600));
		assertEquals("10:01:05", Globals.formatTime(36065));
	}

	/** The lists, by number, still cached after all three were loaded and one was reset. */
	private String keptAfterReset(int reset) {
		// All three lists are loaded again before each reset, so every call starts from the same
		// full cache.
		Handler handler = new Handler(Looper.getMainLooper());
		String kept = "";
		for (int list = 1; list <= 3; list++)
			Globals.loadRouteList(app, handler, list);
		Globals.resetRouteList(reset);
		for (int list = 1; list <= 3; list++)
			if (Globals.getRouteList(list) != null)
				kept += list;
		return kept;
	}

	@Test
	public void resetRouteListFallsThroughAsWritten() {
		logIn();
		// Resetting own routes clears all three lists, resetting top keeps only list 1, and
		// resetting favourites keeps lists 1 and 3.
		assertEquals("", keptAfterReset(Globals.TRACKS_OWN_ROUTES));
		assertEquals("1", keptAfterReset(Globals.TRACKS_TOP));
		assertEquals("13", keptAfterReset(Globals.TRACKS_FAVORITES));
	}
}
