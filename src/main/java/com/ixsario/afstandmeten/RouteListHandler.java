/*
 * Builds a list of Route objects from an XML stream as a SAX content handler. startDocument makes
 * a fresh list and text buffer and posts a status text to the given Handler, and each route
 * element opens a new Route. On every closing element the collected text is trimmed and stored in
 * the current route's field named by the element, matched without regard to case. The route is
 * added to the list when its route element closes. getRouteList returns null until a document has
 * started.
 */
package com.ixsario.afstandmeten;

import android.os.Handler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RouteListHandler extends DefaultHandler {

	private List<Route> myRouteList = null;
	private Route myCurrentRoute = null;
	private Handler myMsgHandler;
	
	static final String ROUTE = "route";
	static final String DATE = "datum";
	static final String DISTANCE = "afstand";
	static final String TITLE = "title";
	static final String ID = "id";
	static final String TIMES = "keren_opgevraagd";
	static final String USERNAME = "gebruikers_naam";
	static final String TRANSPORTTYPE = "transport_type";
	static final String TRANSPORTTYPE_ID = "transport_type_id";
	static final String TIME = "tijd";
	static final String COMMENT = "beschrijving";
	
	public RouteListHandler(Handler msgHandler){
		myMsgHandler = msgHandler;
	}
	
	public List<Route> getRouteList() {
		return myRouteList;
	}

	/**
	 * Holds the text collected since the last closing element. It is created in startDocument, so
	 * characters and endElement rely on a started document.
	 */
	private StringBuilder builder;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// A parser may deliver one element's text in several chunks, so the chunks are appended
		// rather than assigned.
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Trimming matters because the buffer also holds the whitespace between tags: after
		// "<route>\n  <id>5</id>" it holds "\n  5", which trims to "5".
		String elem = builder.toString().trim();
		if (localName.equalsIgnoreCase(ROUTE)) {
			myRouteList.add(myCurrentRoute);
		} else if (localName.equalsIgnoreCase(DATE)) {
			try {
				// An unparsable date only prints a stack trace and leaves the route's date
				// unchanged.
				myCurrentRoute.date = RouteList.sdf.parse(elem);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (localName.equalsIgnoreCase(TITLE)) {
			myCurrentRoute.title = elem;
		} else if (localName.equalsIgnoreCase(DISTANCE)) {
			// Text that is not a number throws NumberFormatException here, and that ends the whole
			// parse.
			myCurrentRoute.distance = Double.parseDouble(elem);
		} else if (localName.equalsIgnoreCase(ID)) {
			myCurrentRoute.id = Integer.parseInt(elem);
		} else if (localName.equalsIgnoreCase(TIMES)) {
			myCurrentRoute.nrTimesShown = Integer.parseInt(elem);
		} else if (localName.equalsIgnoreCase(USERNAME)){
			myCurrentRoute.userName = elem;
		} else if (localName.equalsIgnoreCase(TRANSPORTTYPE)){
			myCurrentRoute.transportType = elem;
		} else if (localName.equalsIgnoreCase(TRANSPORTTYPE_ID)){
			myCurrentRoute.transportTypeId = Integer.parseInt(elem);
		} else if (localName.equalsIgnoreCase(TIME)){
			myCurrentRoute.nrSeconds = Integer.parseInt(elem);
		} else if (localName.equalsIgnoreCase(COMMENT)){
			myCurrentRoute.comment = elem;
		}
		builder.setLength(0); // reset
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		myRouteList = new ArrayList<Route>();// New RouteList
		builder = new StringBuilder();
		Globals.sendUpdateMessageToHandler("Haal data van server.", this.myMsgHandler);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase(ROUTE)) {
			myCurrentRoute = new Route();
		}
	}
}
