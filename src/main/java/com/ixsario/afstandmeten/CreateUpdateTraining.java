/*
 * Shows an editable training entry filled from the launching intent's extras and sends it to the
 * server as form fields. With the copy flag set it goes as a new entry; without it, as an update
 * of the given training id. Clicking the date or time text opens a date picker or a TimeDialog,
 * whose callbacks store the picked values in fields and refresh the text. On save the server's XML
 * reply is checked. On success the matching cached TrainingData, if loaded, gets the training
 * added or replaced and is rebuilt, and the training list opens.
 */
package com.ixsario.afstandmeten;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;

public class CreateUpdateTraining extends Activity implements TimeDialogListener {
	// Minimum amount of arguments required by this activity, from a calling context.
	// String title: holds information about the training.
	// double distance: Holds the distance of the training (might be different from the distance of
	// the parent route).
	// int trainingId: needed to make updates, for copying it isn't needed.
	// int routeId: ID of the parent route.
	// int transportTypeId: type of transport used during training.

	private int mTrainingId, mRouteId, mTransportTypeId;
	/**
	 * True when the extras ask for a copy: the date starts at today, the action sent is "save" and
	 * no update_id is sent. False means an update of mTrainingId.
	 */
	private boolean mMakeCopy;

	private int mYear;
	/**
	 * Zero-based as in Calendar and DatePicker, so March is 2; it is sent to the server plus one.
	 */
	private int mMonth;
	private int mDay;
	private TextView displayTitle, displayDate, displayTime, displayDist, displayInfo;

	/**
	 * Duration parts shown and sent; the stored total is hour * 3600 + minute * 60 + second, so 1,
	 * 2 and 3 give 3723.
	 */
	private int pHour = 0, pMinute = 0, pSecond = 0;

	/**
	 * IDs passed to showDialog and switched on in onCreateDialog.
	 */
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;

	@Override
	public void onCloseDialog(int hour, int minute, int second) {
		pHour = hour;
		pMinute = minute;
		pSecond = second;
		updateTimeDisplay();
	}

	private void updateTimeDisplay() {
		displayTime.setText(new StringBuilder().append(Globals.pad(pHour))
				.append(":").append(Globals.pad(pMinute)).append(":")
				.append(Globals.pad(pSecond)));
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void updateDateDisplay() {
		GregorianCalendar d = new GregorianCalendar(mYear, mMonth, mDay);
		displayDate.setText(Globals.dateFormat.format(d.getTime()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.training);

		displayTime = (TextView) findViewById(R.id.training_entry_time);
		displayDate = (TextView) findViewById(R.id.training_entry_date);
		displayDist = (TextView) findViewById(R.id.training_entry_distance);
		displayTitle = (TextView) findViewById(R.id.training_entry_title);

		displayInfo = (TextView) findViewById(R.id.training_info);

		displayTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

		displayDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Missing numeric extras read as 0 and a missing copy flag as false, which means an
		// update.
		Bundle extras = getIntent().getExtras();

		mRouteId = extras.getInt("routeId");
		mTrainingId = extras.getInt("trainingId");
		mTransportTypeId = extras.getInt("transportTypeId");

		mMakeCopy = extras.getBoolean("copy");

		// Only an update replaces the header text; a copy keeps the layout's own header.
		if (!mMakeCopy) {
			TextView tvTitle = (TextView) findViewById(R.id.training_header);
			tvTitle.setText(getString(R.string.updateTraining));
		}

		String title = extras.getString("title");
		double distance = extras.getDouble("distance");

		displayDist.setText(Double.toString(distance));
		displayTitle.setText(title);

		if (mMakeCopy) {
			Calendar cal = Calendar.getInstance();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
		} else {
			mYear = extras.getInt("dateYear");
			mMonth = extras.getInt("dateMonth");
			mDay = extras.getInt("dateDay");
		}

		int nrSeconds = extras.getInt("time");
		// The stored total seconds are split into hour, minute and second, read here as indexes 0,
		// 1 and 2.
		int[] timeArray = Globals.splitNrSeconds(nrSeconds);

		pHour = timeArray[0];
		pMinute = timeArray[1];
		pSecond = timeArray[2];

		updateTimeDisplay();
		updateDateDisplay();

		Button button = (Button) findViewById(R.id.save);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createOrUpdateTraining();
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		// The time dialog is built from the current pHour, pMinute and pSecond and reports back
		// through onCloseDialog.
		case TIME_DIALOG_ID:
		{
			TimeDialog timeDialog = new TimeDialog(this, this, pHour, pMinute, pSecond);
			dialog = timeDialog;
			timeDialog.setTitle("Selecteer een tijd:");
			break;
		}
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		// An unknown id yields null, so no dialog is shown for it.
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	/**
	 * Builds the form fields as follows: the action, then update_id only for an update, then the
	 * date with the month made one-based. Next come the time parts, the login id, the title and
	 * distance as typed, the transport and route ids, and fixed values for the remaining keys. The
	 * fields are then posted via Globals.executeTrainingAction.
	 */
	private void createOrUpdateTraining() {
		Settings settings = Globals.getSettings(this);
		int loginId = settings.getLoginId();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("action",
				mMakeCopy ? "save" : "update"));

		if (!mMakeCopy)
			nameValuePairs.add(new BasicNameValuePair("update_id", Integer
					.toString(mTrainingId)));

		nameValuePairs.add(new BasicNameValuePair("datum_Day", Integer
				.toString(mDay)));
		nameValuePairs.add(new BasicNameValuePair("datum_Month", Integer
				.toString(mMonth + 1)));
		nameValuePairs.add(new BasicNameValuePair("datum_Year", Integer
				.toString(mYear)));
		nameValuePairs.add(new BasicNameValuePair("tijd_Second", Integer
				.toString(pSecond)));
		nameValuePairs.add(new BasicNameValuePair("tijd_Minute", Integer
				.toString(pMinute)));
		nameValuePairs.add(new BasicNameValuePair("tijd_Hour", Integer
				.toString(pHour)));
		nameValuePairs.add(new BasicNameValuePair("gebruiker_id", Integer
				.toString(loginId)));
		nameValuePairs.add(new BasicNameValuePair("titel", displayTitle
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("afstand", displayDist
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("transport_id", Integer
				.toString(mTransportTypeId)));
		nameValuePairs.add(new BasicNameValuePair("trainingtype_id", "1"));
		nameValuePairs.add(new BasicNameValuePair("ondergrond_id", "1"));
		nameValuePairs.add(new BasicNameValuePair("hartslag", ""));
		nameValuePairs.add(new BasicNameValuePair("route_id", Integer
				.toString(mRouteId)));
		nameValuePairs.add(new BasicNameValuePair("verhaal", ""));

		String response = Globals.executeTrainingAction(this, nameValuePairs);

		Element doc = XMLParsing.stringToXML(response);

		// Any result other than the empty string is treated as an error and shown after the
		// save-failure message.
		String error = Globals.checkHttpRequestXMLResultOK(doc);

		if (error != "") {
			displayInfo.setText(getString(R.string.failure_savetraining) + ":" + error);
		} else {
			// The training was created or updated, now lets do al the backend
			// work to
			// make the lists, charts and stuff consistent.
			Training t = new Training();

			// Rebuilds the training locally from the same values that were sent, so the cached
			// data matches without a reload; the distance text must parse as a double here.
			t.date = new GregorianCalendar(mYear, mMonth, mDay).getTime();
			t.title = displayTitle.getText().toString();
			t.distance = Double.parseDouble(displayDist.getText().toString());
			t.nrSeconds = pHour * 3600 + pMinute * 60 + pSecond;

			t.routeId = mRouteId;

			// The id is read from the server reply, which is how a new copy gets its id.
			t.trainingId = XMLParsing.getIntValue(doc, "training_id");

			// Cached data is changed only when it is already loaded; the transport type selects
			// which TrainingData gets the change, and setup runs after it.
			if (Globals.trainingDataArray != null) {
				int index = Globals
						.getTrainingDataListIndex(mTransportTypeId);
				TrainingData ta = Globals.trainingDataArray
						.get(index);

				if (mMakeCopy)
					ta.addTrainingAtDate(t);
				else
					ta.updateTraining(t);

				ta.setup();
			}

			// Returns to the training list for the same transport type.
			Intent i = new Intent(this, TrainingList.class);
			i.putExtra("transportTypeId", mTransportTypeId);
			startActivity(i);
		}
	}

}
