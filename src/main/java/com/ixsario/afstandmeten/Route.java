/*
 * Mutable record of one route's details, read by RouteInfo's dialog and RouteList's menu actions.
 */
package com.ixsario.afstandmeten;

import java.util.Date;

public class Route {
	String title = "";
	double distance = 0.0;
	Date date = null;
	int nrTimesShown = 0;
	int id = -1;
	int nrSeconds = 0;
	int transportTypeId = -1;
	
	String userName = null;
	String transportType = null;
	String comment = null;
}
