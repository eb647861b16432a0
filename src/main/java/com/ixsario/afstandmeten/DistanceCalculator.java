/*
 * Links distance, time, speed in km/h and pace in seconds per km, so that editing one recomputes
 * the others. A list shows the four values plus a row that cycles the click mode. Tapping a value
 * row swaps in either the km/m pickers or the hour/min/sec pickers, loaded with that value, and
 * records which picker is active. One TextWatcher shared by all pickers parses their text into the
 * active quantity. It then calls the update methods in an order set by the click mode, and redraws
 * the list.
 */
package com.ixsario.afstandmeten;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class DistanceCalculator extends ListActivity {

	View viewKm, viewM, viewHour, viewMin, viewSec;
	ViewGroup viewParent;

	// **we willen de distance en nrseconds behouden, maar kmHour altijd opnieuw uitrekenen.**
	
	private int myNrSeconds = 0;
	private double myDistance = 0.0;

	/**
	 * Pace in whole seconds per km, rounded; 0 when unknown.
	 */
	private int myNrSecondsPerKm = 0;
	private double myKmHour = 0.0;

	/**
	 * Set while onListItemClick loads a picker, so the watcher ignores the text changes that
	 * setValue causes.
	 */
	private boolean myLoading = false;

	private final NumberFormat nf = NumberFormat.getInstance(Locale
			.getDefault());

	/**
	 * With CLICKMODE_TIME, a new speed or pace changes the distance; with the other two modes it
	 * changes the time. With CLICKMODE_KMHOUR, an edit of distance or time also moves the other
	 * one so the speed stays.
	 */
	private int myClickMode = CLICKMODE_DISTANCE;
	public static final int CLICKMODE_DISTANCE = 0;
	public static final int CLICKMODE_TIME = 1;
	public static final int CLICKMODE_KMHOUR = 2;
	
	private int myActivePicker = ACTIVE_PICKER_DISTANCE;
	
	public static final int ACTIVE_PICKER_DISTANCE = 0;
	public static final int ACTIVE_PICKER_TIME = 1;
	public static final int ACTIVE_PICKER_KMHOUR = 2;
	public static final int ACTIVE_PICKER_MINKM = 3;

	/**
	 * Indexed by myClickMode for the mode row's value.
	 */
	final String[] myClickModeStrings = { "Afstand", "Tijd", "Km/uur" };

	public void updateKmHour() {
		// Example: 10 km in 3000 s gives 10 * 3600 / 3000 = 12 km/h; without both a distance and a
		// time the speed is 0.
		myKmHour = 0.0;
		if (myNrSeconds > 0 && myDistance > 0)
			myKmHour = myDistance * 3600 / myNrSeconds;
	}

	public void updateDistance() {
		// Distance is seconds divided by seconds per km, so 3000 s at 300 s/km gives 10 km; it
		// needs a speed and a time above 0.
		myDistance = 0.0;
		if (myKmHour > 0.0 && myNrSeconds > 0)
			myDistance = (double)myNrSeconds / (double)myNrSecondsPerKm;
	}

	public void updateTime() {
		// Example: 300 s/km over 10 km gives 3000 s, rounded to whole seconds.
		myNrSeconds = 0;
		if (myKmHour > 0.0 && myDistance > 0)
			myNrSeconds = (int) Math
						.round(myNrSecondsPerKm * myDistance);
	}

	public void updateMinKm() {
		// Without a distance and a time the pace follows the speed, so updateDistance and
		// updateTime can still divide and multiply by it.
		myNrSecondsPerKm = myKmHour > 0.0 ? (int) Math.round(3600.0 / myKmHour) : 0;
		// With both a distance and a time the pace comes from them instead: 3000 s over 10 km
		// gives 300 s/km.
		if (myNrSeconds > 0 && myDistance > 0)
			myNrSecondsPerKm = (int) Math.round((double)myNrSeconds
					/ myDistance);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator);


		viewKm = findViewById(R.id.pickKm);
		viewM = findViewById(R.id.pickM);
		viewHour = findViewById(R.id.pickHour);
		viewMin = findViewById(R.id.pickMin);
		viewSec = findViewById(R.id.pickSec);

		// All five pickers share one parent; it is emptied and only the km and m pickers are put
		// back, matching the initial ACTIVE_PICKER_DISTANCE.
		viewParent = (ViewGroup) viewKm.getParent();

		viewParent.removeAllViews();
		viewParent.addView(viewKm);
		viewParent.addView(viewM);

		final NumberPicker numberKm = (NumberPicker) viewKm;
		final NumberPicker numberM = (NumberPicker) viewM;
		final NumberPicker numberHour = (NumberPicker) viewHour;
		final NumberPicker numberMin = (NumberPicker) viewMin;
		final NumberPicker numberSec = (NumberPicker) viewSec;

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable ed) {
				if (!myLoading) {
					String textKm = numberKm.valueText.getText()
							.toString();
					String textM = numberM.valueText.getText()
							.toString();
					String textHour = numberHour.valueText.getText()
					.toString();
					String textMin = numberMin.valueText.getText()
					.toString();
					String textSec = numberSec.valueText.getText()
					.toString();
					try {
						switch (myActivePicker) {
						case ACTIVE_PICKER_DISTANCE:
							// Distance is whole km plus metres / 1000, so 5 and 250 give 5.25.
							myDistance = nf.parse(textKm).intValue()
									+ (nf.parse(textM).intValue()) / 1000.0;
							if (myClickMode == CLICKMODE_KMHOUR) {
								updateTime();
							}
							// Speed and then pace follow from the new distance and the current
							// time.
							updateKmHour();
							updateMinKm();
							break;
						case ACTIVE_PICKER_TIME:
							// Example: 0, 50 and 0 give 3000 s.
							myNrSeconds = (nf.parse(textHour).intValue()) * 3600
							+ (nf.parse(textMin).intValue()) * 60
							+ nf.parse(textSec).intValue();
							if (myClickMode == CLICKMODE_KMHOUR) {
								updateDistance();
							}
							updateKmHour();
							updateMinKm();
							break;
						case ACTIVE_PICKER_KMHOUR:
							// Speed is read from the km and m pickers, so 12 and 500 give 12.5
							// km/h. Pace is set from it at once, 3600 / 12.5 = 288 s/km, before
							// the click mode decides whether distance or time moves.
							myKmHour = nf.parse(textKm).intValue()
									+ (nf.parse(textM).intValue()) / 1000.0;
							myNrSecondsPerKm = (int) Math.round(3600.0 / myKmHour);
							if (myClickMode == CLICKMODE_TIME) {
								updateDistance();
							} else if (myClickMode == CLICKMODE_DISTANCE
									|| myClickMode == CLICKMODE_KMHOUR) {
								updateTime();
							}
							updateMinKm();
							break;
						case ACTIVE_PICKER_MINKM:
							// Pace is read from the time pickers, so 0 h 5 min 0 s gives 300 s/km
							// and a speed of 12 km/h.
							myNrSecondsPerKm = (nf.parse(textHour).intValue()) * 3600
							+ (nf.parse(textMin).intValue()) * 60
							+ nf.parse(textSec).intValue();
							myKmHour = 3600.0 / myNrSecondsPerKm;
							if (myClickMode == CLICKMODE_TIME) {
								updateDistance();
							} else if (myClickMode == CLICKMODE_DISTANCE
									|| myClickMode == CLICKMODE_KMHOUR) {
								updateTime();
							}
							updateKmHour();
							break;
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}

					getListView().invalidateViews();
				}
			}
		};

		numberKm.valueText.addTextChangedListener(textWatcher);
		numberM.valueText.addTextChangedListener(textWatcher);
		numberHour.valueText.addTextChangedListener(textWatcher);
		numberMin.valueText.addTextChangedListener(textWatcher);
		numberSec.valueText.addTextChangedListener(textWatcher);

		DistanceCalculatorAdapter mAdapter = new DistanceCalculatorAdapter(
				this, R.layout.calculator_row);
		setListAdapter(mAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Row 4 is the mode row: each tap moves distance, time, speed and back to distance, and
		// only redraws the list.
		if (position == 4) {
			myClickMode++;

			if (myClickMode > CLICKMODE_KMHOUR) {
				myClickMode = CLICKMODE_DISTANCE;
			}
			getListView().invalidateViews();
		} else {
			viewParent.removeAllViews();

			myLoading = true;
			switch (position) {
			case 0:
			case 2:
				// Distance picker
				double distance;
				// Rows 0 and 2 share the km/m pickers: row 2 loads the speed, row 0 the distance.
				if (position > 1)
					distance = myKmHour;
				else
					distance = myDistance;

				myActivePicker = position > 1 ? ACTIVE_PICKER_KMHOUR : ACTIVE_PICKER_DISTANCE;

				NumberPicker numberKm = (NumberPicker) viewKm;
				NumberPicker numberM = (NumberPicker) viewM;

				viewParent.addView(viewKm);
				viewParent.addView(viewM);

				// Example: 5.25 becomes 5250 m, so the m picker gets 250 while the km picker gets
				// 5. Rounded, so that 1.001, held as 1.00099..., still gives 1 m.
				int meters = (int) Math.round(distance * 1000.0);
				numberKm.setValue(meters / 1000);
				numberM.setValue(meters % 1000);

				break;
			case 1:
			case 3:
				// Time picker
				int seconds;
				// Rows 1 and 3 share the hour/min/sec pickers, with row 3 loading the pace; 3723 s
				// loads as 1, 2 and 3.
				if (position > 1)
					seconds = myNrSecondsPerKm;
				else
					seconds = myNrSeconds;

				myActivePicker = position > 1 ? ACTIVE_PICKER_MINKM : ACTIVE_PICKER_TIME;

				NumberPicker numberHour = (NumberPicker) viewHour;
				NumberPicker numberMin = (NumberPicker) viewMin;
				NumberPicker numberSec = (NumberPicker) viewSec;

				viewParent.addView(viewHour);
				viewParent.addView(viewMin);
				viewParent.addView(viewSec);

				numberHour.setValue(seconds / 3600);
				numberMin.setValue((seconds % 3600) / 60);
				numberSec.setValue(seconds % 60);

				break;
			}
			myLoading = false;
		}
	}

	class DistanceCalculatorAdapter extends ArrayAdapter<String> {

		/**
		 * Row order must match the positions used in onListItemClick and in the switch of getView.
		 */
		final String[] items = { "Afstand", "Tijd", "Km/uur", "Min/Km",
		"Hou afstand/tijd vast" };

		public DistanceCalculatorAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A recycled row view is reused; a new one is inflated only when none is passed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.calculator_row, null);
			}

			TextView tvText = (TextView) v.findViewById(R.id.text);
			TextView tvValue = (TextView) v.findViewById(R.id.value);

			tvText.setText(items[position]);

			switch (position) {
			case 0:
				tvValue.setText(Globals.formatDistance(myDistance, true));
				break;
			case 1:
				tvValue.setText(Globals.formatTime(myNrSeconds));
				break;
			case 2:
				tvValue.setText(Globals.formatDistance(myKmHour, false) + " km/u");
				break;
			case 3:
				tvValue.setText(Globals.formatTime(myNrSecondsPerKm) + " min/km");
				break;
			case 4:
				tvValue.setText(myClickModeStrings[myClickMode]);
				break;
			}

			return v;
		}

		/**
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return items.length;
		}
	}
}
