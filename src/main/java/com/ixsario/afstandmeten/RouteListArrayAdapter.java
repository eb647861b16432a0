/*
 * Shows each Route as a two-line row with a possibly shortened title, a line with the date and
 * view count, and a formatted distance in a separate text view. getView either inflates a new row
 * from the given layout or refills a recycled one. That layout must be a TwoLineListItem that
 * holds a view with id km_text.
 */
package com.ixsario.afstandmeten;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RouteListArrayAdapter extends ArrayAdapter<Route> {

	/**
	 * Day, abbreviated month and four-digit year in the device's default locale, shared by every
	 * row.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

	private final int resourceId;

	public RouteListArrayAdapter(Context context, int textViewResourceId,
			List<Route> objects) {
		super(context, textViewResourceId, objects);
		this.resourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TwoLineListItem view = null;

		Route r = this.getItem(position);
		if (r == null) {
			return view;
		}
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			view = (TwoLineListItem) inflater.inflate(this.resourceId, parent,
					false);
		} else {
			// A recycled row still carries the previous route's text, so every field below is set
			// again on each call.
			view = (TwoLineListItem) convertView;
		}
		view.setEnabled(false);
		if (view.getText1() != null) {
			if (r.title == null) {
				view.getText1().setText("Title is null?");
			} else if(r.title.length() > 23 && r.date != null){
				view.getText1().setText(r.title.substring(0, 23) + "...");
			} else {
				view.getText1().setText(r.title);
			}
		}
		if (view.getText2() != null) {
			// Without a date the second line is empty, also in a recycled view.
			if (r.date != null) {
				view.getText2().setText(
						dateFormat.format(r.date) + " / "
								+ Integer.toString(r.nrTimesShown) + "x bekeken");
			} else {
				view.getText2().setText("");
			}
		}
		TextView kmText = (TextView) view.findViewById(R.id.km_text);
		String distStr = Globals.formatDistance(r.distance, true);
		kmText.setText(distStr);
		return view;
	}
}
