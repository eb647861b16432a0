/*
 * Static helpers and shared state for the route and training screens. getUrl builds server
 * addresses and appends the stored credentials for most endpoints. loadRouteList downloads a
 * gzipped XML route list, parses it with RouteListHandler and caches it in one of three static
 * lists. Progress and errors go to the caller's Handler as "msg" bundles. logOff clears the stored
 * settings and every cached list, so a later getRouteList returns null until a reload.
 */
package com.ixsario.afstandmeten;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Globals {
	/**
	 * Shared date formatter for the default locale; it uses a day, short month and four-digit year
	 * pattern.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
	final static DecimalFormat twoPlaces = new DecimalFormat("0.00");
	final static DecimalFormat threePlaces = new DecimalFormat("0.000");
	/**
	 * Endpoint selectors for getUrl's switch; each picks the server path that is appended to the
	 * base address.
	 */
	public final static int URL_TRACKS = 1;
	public final static int URL_WORKOUTS = 2;
	public final static int URL_LOGIN = 3;
	public final static int URL_TRAININGACTION = 4;
	public final static int URL_MAP = 5;
	/**
	 * Route list kinds; they select the cache slot and the "&type=" value sent by loadRouteList.
	 */
	public final static int TRACKS_OWN_ROUTES = 1;
	public final static int TRACKS_FAVORITES = 2;
	public final static int TRACKS_TOP = 3;
	/**
	 * Menu item ids added by extendOptionsMenu and checked in processOptionsItemSelected.
	 */
	public final static int MENU_LOGIN = 0;
	public final static int MENU_RELOAD = 1;
	
	/**
	 * Cached lists; null means not loaded yet or cleared by logOff.
	 */
	public static List<TrainingData> trainingDataArray = null;
	private static List<Route> routeArrayOwn = null;
	private static List<Route> routeArrayFavos = null;
	private static List<Route> routeArrayTop = null;
	
	public static String getUrl(Context context, int url, String extraItems){
		// The base address can be overridden through a system property; the default is the public
		// site.
		String urlString = System.getProperty("route.server.url", "http://www.afstandmeten.nl/");
		boolean doLogin = true;
		
		switch(url){
		case URL_TRACKS:
			urlString += "android.php?type=android";
			break;
		case URL_WORKOUTS:
			urlString += "apps/trainingen.php?type=android&logout";
			break;
		case URL_LOGIN:
			urlString += "checklogin.php?type=android";
			// Login and training-action requests carry no credentials in the query string;
			// executeTrainingAction sends them in the POST body instead.
			doLogin = false;
			break;
		case URL_TRAININGACTION:
			urlString += "trainingaction.php?type=android";
			doLogin = false;
			break;
		case URL_MAP:
			urlString += "loadRoute.php?type=android";
			break;
		}
		
		// An unmatched url value adds no path but still gets credentials, because doLogin stays
		// true.
		if(doLogin){
			Settings settings = getSettings(context);
			urlString += "&login=" + settings.getLogin() + "&passw=" + settings.getPassword();
		}
		
		// The caller's extraItems come last, so they must start with "&" to form a valid query.
		return urlString + extraItems;
	}
	
	public static void showError(Context context, String errMsg){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(errMsg);
		alertDialog.show();
	}
	
	public static void logOff(Context context){
		// Reset settings
		Settings settings = getSettings(context);
		settings.logOff();
		// Reset global info
		trainingDataArray = null;
		routeArrayOwn = null; 
		routeArrayFavos = null;
		routeArrayTop = null;
	}
	
	public static boolean extendOptionsMenu(Menu menu, boolean addReload){
		menu.add(0, MENU_LOGIN, 0, "Loginscherm");
		// The reload item is optional; processOptionsItemSelected does not handle it, so the
		// calling activity must.
		if(addReload) menu.add(0, MENU_RELOAD, 0, "Herladen");
		return true;
	}
	
	public static boolean processOptionsItemSelected(ListActivity activity, MenuItem item){
		switch (item.getItemId()) {
		case MENU_LOGIN:
		{
			// Credentials and cached lists are cleared before the activity is finished, so the
			// login screen starts without stale data.
			logOff(activity);
			// Go to login screen
			activity.finish();
			Intent newActivity = new Intent(activity, LoginScreen.class);
			activity.startActivity(newActivity);
			return true;
		}
		default:
			// Returning false lets the activity handle other items itself, such as MENU_RELOAD.
			return false;
		}
	}
	
	public static void resetRouteList(int nr){
		// The cases fall through. TRACKS_OWN_ROUTES clears all three lists, TRACKS_TOP clears top
		// and favorites, and TRACKS_FAVORITES clears only favorites.
		switch(nr){
		case TRACKS_OWN_ROUTES:
			routeArrayOwn = null; 
		case TRACKS_TOP:
			routeArrayTop = null;
		case TRACKS_FAVORITES:
			routeArrayFavos = null;
		}
	}
	
	public static List<Route> getRouteList(int nr){
		List<Route> routeList = null;
		switch(nr){
		case TRACKS_OWN_ROUTES:
			routeList = routeArrayOwn; break;
		case TRACKS_FAVORITES:
			routeList = routeArrayFavos; break;
		case TRACKS_TOP:
			routeList = routeArrayTop; break;
		default:
			// Unknown numbers fall back to the own-routes list, and the result is null when that
			// slot has not been loaded.
			routeList = routeArrayOwn;
		}
		return routeList;
	}
	
	/**
	 * Helper function to send a message to a handler
	 * @param txtMsg
	 * @param handler
	 */
	static void sendUpdateMessageToHandler(String txtMsg, Handler handler){
    	/* Lets the user know what is happening (connection, parsing, etc.)*/
    	// First put message in bundle
    	Bundle bundle = new Bundle();
    	// Receivers read the text under the key "msg".
    	bundle.putString("msg", txtMsg);
    	// Put the bundle in a message
    	Message msg = new Message();
    	msg.setData(bundle);
    	// Send data to handler
    	handler.sendMessage(msg);
	}
	
	public static List<Route> loadRouteList(Context context, Handler handler, int trackType){
    	/* Read list of available routes */
		
    	String trackTypeUrl;
    	switch(trackType){
		case TRACKS_OWN_ROUTES: trackTypeUrl="&type=own"; break;
		case TRACKS_FAVORITES: trackTypeUrl="&type=favos"; break;
		case TRACKS_TOP: trackTypeUrl="&type=top"; break;
		// An unknown type shows a dialog and returns an empty list rather than null, and it leaves
		// the caches untouched.
		default: Globals.showError(context, "Route list not recognised: " + trackType);
			return new ArrayList<Route>();
    	}
    	
        // Create new list to store all routes
        List<Route> routeList = new ArrayList<Route>();
        GZIPInputStream gzin = null;
        try {
        	sendUpdateMessageToHandler("Verbinding maken met afstandmeten.nl", handler);
        	String urlString = getUrl(context, URL_TRACKS, "");
        	urlString += trackTypeUrl;
        	// Request zipped data
        	urlString += "&zip=1";
        	// Setup URL connection
        	URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
        	// Run the data through a GZIP inputstream
        	gzin = new GZIPInputStream(conn.getInputStream());
        	// Parse XML data
        	SAXParserFactory spf = SAXParserFactory.newInstance();
        	spf.setNamespaceAware(true);
	    	SAXParser sp = spf.newSAXParser();
	    	// The content handler also gets the UI handler, so it can report parse progress while
	    	// it builds the list.
	    	RouteListHandler contentHandler = new RouteListHandler(handler);
	    	sp.parse(gzin, contentHandler);
	    	// Store result in global list
	    	routeList = contentHandler.getRouteList();
        } catch (IOException ioe) {
        	sendUpdateMessageToHandler("Error: " + ioe.toString(), handler);
        	// Failures are reported through the handler, not a dialog, and return null; the cached
        	// list for this type keeps its old value.
        	return null;
        } catch (ParserConfigurationException pce){
        	sendUpdateMessageToHandler("Error: could not parse XML: " + pce.toString(), handler);
        	return null;
        } catch (SAXException se){
        	sendUpdateMessageToHandler("Error: could not parse XML 2: " + se.toString(), handler);
        	return null;
        } finally {
        	try {
        		// A close failure is ignored so it cannot hide the result or the earlier error.
        		if(gzin != null) gzin.close();
        	} catch (IOException ioe) {}
        }
        
        // Set global list
    	switch(trackType){
		case TRACKS_OWN_ROUTES: routeArrayOwn = routeList; break;
		case TRACKS_FAVORITES: routeArrayFavos = routeList; break;
		case TRACKS_TOP: routeArrayTop = routeList; break;
    	}
        
        sendUpdateMessageToHandler("Afronden", handler);
        
        return routeList;
	}
	
	public static int[] splitNrSeconds(int elapsedTimeSec){
		int[] result = new int[3];
		result[0]=elapsedTimeSec / 3600;				// Number of hours
		// result[2] briefly holds the seconds left after whole hours. For example, 3725 gives 1
		// hour and a remainder of 125, then 2 minutes and 5 seconds.
		result[2]=elapsedTimeSec % 3600;	// Remainder in seconds
		result[1]=result[2] / 60;								// Number of minutes
		result[2]%=60;										// Remainder in seconds
		return result;
	}
	
	public static String formatTime(int elapsedTimeSec){
    	int[] timeArray = splitNrSeconds(elapsedTimeSec);
    	int hours = timeArray[0];
    	int minutes = timeArray[1];
    	int seconds = timeArray[2];
		String strTime = "";
		// Hours appear only when non-zero: 3725 gives "1:02:05", while 65 gives "1:05" with
		// unpadded minutes.
		if(hours > 0){
			strTime += hours + ":";
			if(minutes < 10)
				// Pad with leading zero to get the time formatted like this: 11:09
				// Only needed in case we have hours
				strTime += "0";
		}
    	strTime += minutes + ":";
    	if(seconds < 10)
    		// Pad with leading zero to get the time formatted like this: 13:04
    		strTime += "0";
    	strTime += seconds;
    	return strTime;
	}
	
	public static String formatDistance(double distance, boolean includeMetric){
    	// Format distance, if less than two kilometers use meters
    	String strDistance = twoPlaces.format(distance * (distance<2? 1000 : 1));
		if(includeMetric)
    		strDistance +=  (distance<2? " m" : " km");
		return strDistance;
	}
	
	public static String pad(int c) {
    	// Used for two-digit time fields: 7 gives "07" and 12 stays "12".
    	if (c >= 10)
    		return String.valueOf(c);
    	else
    		return "0" + String.valueOf(c);
	}
	
	static String executeTrainingAction(Context context, List<NameValuePair> nameValuePairs){
		// Run action. Send given parameters to the training action URL, and return the output as string
		String urlString = getUrl(context, URL_TRAININGACTION,"");
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(urlString);
		
		Settings settings = getSettings(context);
		// The login is stored URL-encoded for the query strings; the form entity encodes it again.
		nameValuePairs.add(new BasicNameValuePair("login", URLDecoder.decode(settings.getLogin())));
		nameValuePairs.add(new BasicNameValuePair("passw", settings.getPassword()));
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Send HTTP request
			HttpResponse response = httpclient.execute(httppost);

			// Get HTTP response
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// The whole response body is returned as text; callers parse it, for example with
				// checkHttpRequestXMLResultOK.
				return EntityUtils.toString(entity);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {}
		
		// Failed
		return "";
	}
	
	public static Settings getSettings(Context context){
		// A new Settings object is made on each call, so nothing is cached here.
		return new Settings(context);
	}
	
	public static String checkHttpRequestXMLResultOK(Element result){
		// Check whether the XML response is OK
		String errorMsg;
		// Any <ok> element anywhere below result counts as success and gives an empty string, even
		// if an <error> element is also present.
		NodeList nodeList = result.getElementsByTagName("ok");
    	if (nodeList != null && nodeList.getLength() > 0)
    		errorMsg = "";
    	else{
    		nodeList = result.getElementsByTagName("error");
    		if (nodeList != null && nodeList.getLength() > 0)
    			errorMsg = XMLParsing.getTextValue((Element)nodeList.item(0), "error");
    		else
    			errorMsg = "Onbekende fout";
    	}
    	return errorMsg;
	}
	
	public static int getTrainingDataListIndex(int transportTypeId){
		// The index of the first entry with a matching transport type is returned; the result is
		// -1 if there is no match or the list is not loaded.
		if(trainingDataArray != null){
			for(int i = 0; i < trainingDataArray.size(); i++){
				if(trainingDataArray.get(i).transportTypeId == transportTypeId)
					return i;
			}
		}
		
		return -1;
	}
}
