/*
 * Shows a dialog without a title bar, listing one route's or training's details in the routeinfo
 * layout. Each constructor maps view ids to display strings and then writes them all in one loop.
 * When the date is null only the title is set, so the other views keep whatever text the layout
 * gives them.
 */
package com.ixsario.afstandmeten;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class RouteInfo extends Dialog {	
	/**
	 * Shared by both constructors; the month name follows the device's default locale.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
	
	@SuppressLint("UseSparseArrays")
	public RouteInfo(Context context, Route r) {
		super(context);
		// Window features must be requested before setContentView, and findViewById in the loop
		// below finds views only after the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.routeinfo);

		Map<Integer, String> idsToText = new HashMap<Integer, String>();

		idsToText.put(R.id.text_title, r.title);		
		
		if (r.date != null) {
			idsToText.put(R.id.text_distance, r.distance + " km");
			idsToText.put(R.id.text_date, dateFormat.format(r.date));
			idsToText.put(R.id.text_nrTimesShown, r.nrTimesShown + "x");
			idsToText.put(R.id.text_name, r.userName);
			idsToText.put(R.id.text_type, r.transportType);
			idsToText.put(R.id.text_comment, r.comment);
		}
		
		for (Entry<Integer,String> entry : idsToText.entrySet()) {
			TextView textView = (TextView) this.findViewById(entry.getKey());
			textView.setText(entry.getValue());
		}
	}
	
	public RouteInfo(Context context, Training t, String transportType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.routeinfo);

		Map<Integer, String> idsToText = new HashMap<Integer, String>();

		idsToText.put(R.id.text_title, t.title);		
		
		if (t.date != null) {
			idsToText.put(R.id.text_distance, t.distance + " km");
			idsToText.put(R.id.text_date, dateFormat.format(t.date));
			// A training has no view count, user or comment here, so fixed placeholders fill those
			// views.
			idsToText.put(R.id.text_nrTimesShown, "?x");
			idsToText.put(R.id.text_name, "?");
			idsToText.put(R.id.text_type, transportType);
			idsToText.put(R.id.text_comment, "");
		}
		
		for (Entry<Integer,String> entry : idsToText.entrySet()) {
			TextView textView = (TextView) this.findViewById(entry.getKey());
			textView.setText(entry.getValue());
		}
	}
}
