/*
 * Lists training data fetched from the server. It shows either one row per transport type or, when
 * started with a transportTypeId extra of zero or more, the workouts of that type. onCreate shows
 * a progress dialog and starts a worker thread on run, which downloads and parses gzipped XML on
 * the first load or on a reload. Status texts, errors and a final empty text go back through the
 * Handler, which updates the dialog, shows an error alert or builds the list adapter. In a type
 * list, a context menu shows, edits, copies or deletes a workout.
 */
package com.ixsario.afstandmeten;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

public class TrainingList extends ListActivity implements Runnable{

	TrainingList myContext;
	ProgressDialog myPd;

	ArrayAdapter<TrainingData> adapter;
	// A reload asks the server again but keeps the shown data until a complete parse replaces it.
	boolean myReload = false;

    @Override
    public void run() {
    	// The result counts as success when nothing had to be loaded. On failure loadTrainingData
    	// has already sent an error text, so no empty text follows.
    	boolean ok = true;
    	// Load training data
    	if(myReload || Globals.trainingDataArray == null){
    		ok = this.loadTrainingData();
    	}
    	if(ok){
    		// The empty text tells the handler that the data is ready to show.
    		Globals.sendUpdateMessageToHandler("", this.handler);
    	}
    }

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routes);
		// A transport type id below zero shows the totals per transport type
		((TextView)findViewById(R.id.routetitle)).setText("Trainingen");
		ImageView img = (ImageView) findViewById(R.id.route_reload);
        // myContext is assigned further down, but the listener only reads it on a click, after
        // onCreate has finished.
        img.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		myPd = ProgressDialog.show(myContext, "Herladen trainingen...", "Herladen trainingen", true,
						false);
				myReload = true;
				Thread thread = new Thread(myContext);
				thread.start();
        	}});

		myContext = this;
		myPd = ProgressDialog.show(this, "Laden trainingen...", "Laden trainingen", true,
				false);
		// -1 means no type was chosen, so the handler leaves myTransportTypeIndex at -1 and the
		// adapter shows totals per type.
		myTransportTypeId = -1;
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("transportTypeId")){
			myTransportTypeId = extras.getInt("transportTypeId");
		}
		Thread thread = new Thread(this);
		thread.start();
		registerForContextMenu(getListView());
	}

	public boolean loadTrainingData() {
		boolean loaded = false;
		String textUrl;
		// The extra parameter matches the reply being read through GZIPInputStream below.
		textUrl = Globals.getUrl(this, Globals.URL_WORKOUTS, "&zip=1");
		
		GZIPInputStream gzis = null;
		try {
			// Fetch the gzipped training data in the background and parse the
			// xml
			Globals.sendUpdateMessageToHandler("Verbinding maken met server.example", handler);
			URL url = new URL(textUrl);
			URLConnection conn = url.openConnection();
			gzis = new GZIPInputStream(conn.getInputStream());
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			TrainingListHandler contentHandler = new TrainingListHandler(handler);
			parser.parse(gzis, contentHandler);
			// This is assigned only after the whole document has parsed, so a failed download or
			// parse leaves any earlier data in place.
			Globals.trainingDataArray = contentHandler.getTrainingData();
			loaded = true;
		} catch (IOException ioe) {
			// Error texts start with "Error", which the handler turns into an alert that also
			// closes the progress dialog.
			Globals.sendUpdateMessageToHandler("Error: " + ioe.toString(), handler);
		} catch (ParserConfigurationException pce) {
			Globals.sendUpdateMessageToHandler("Error: Could not parse XML" + pce.toString(), handler);
		} catch (SAXException se) {
			Globals.sendUpdateMessageToHandler("Error: Could not parse XML 2: " + se.toString(), handler);
		} finally {
			try {
				if(gzis != null) gzis.close();
			} catch (IOException ioe) {}
		}
		return loaded;
	}

	/**
	 * The handler is created as a field while the activity is built on the UI thread, so messages
	 * from the worker thread are handled there, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override 
		public void handleMessage(Message msg) {
			// 1. Receive message or error message
			String txt = msg.getData().getString("msg");
			// Texts fall into three kinds: the empty completion text, error texts, and progress
			// texts that replace the dialog message.
			if(txt == ""){
				// 2. If no error, update screen
				if(myTransportTypeId >= 0){
					// This turns the type id into its position in Globals.trainingDataArray; the
					// adapter and the context menu both use that index.
					myTransportTypeIndex = Globals.getTrainingDataListIndex(myTransportTypeId);	
				}
				adapter= new TrainingListArrayAdapter(
						myContext, R.layout.routes_row,
						Globals.trainingDataArray, myTransportTypeIndex);
				setListAdapter(adapter);
				myPd.dismiss();
				if(myTransportTypeIndex != -1){
					TextView tvTitle = (TextView) findViewById(R.id.routetitle);
					String title = "Trainingen "
							+ Globals.trainingDataArray.get(myTransportTypeIndex).transportType;
					tvTitle.setText(title);
				}

			} else if(txt.startsWith("Error")){
				myPd.dismiss();
				AlertDialog dialog = new AlertDialog.Builder(myContext).setTitle("Error")
				.setMessage(txt).create();
				dialog.show();
			} else {
				myPd.setMessage(txt);
			}
		}
	};
	
	int myTransportTypeIndex = -1;
	int myTransportTypeId = -1;
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(myTransportTypeIndex >= 0){
			l.showContextMenuForChild(v);
		} else {
			// Open training list page for that transport type
			Intent i = new Intent(this, TrainingList.class);
			// The row position is used directly as an index into Globals.trainingDataArray, so the
			// totals rows must follow that array's order.
			i.putExtra("transportTypeId", Globals.trainingDataArray.get(position).transportTypeId);
			
			startActivity(i);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.trainingmenu, menu);

		menu.setHeaderTitle("Actie");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter's item id is used as the workout's index in the chosen type's list.
		int position = (int) getListAdapter().getItemId(info.position);
		
		int menuItemIndex = item.getItemId();
		if(menuItemIndex == R.id.show_track) {
			Intent i = new Intent(this, GoogleMaps.class);
			int routeId = Globals.trainingDataArray.get(myTransportTypeIndex).workouts.get(position).routeId;
			// Workouts with a negative routeId have no track, and the menu item then does nothing.
			if(routeId >= 0){
				i.putExtra("routeId", routeId);
				i.putExtra("trainingArrayIndex", myTransportTypeIndex);
				i.putExtra("trainingIndex", position);
				startActivity(i);
			}
		} else if(menuItemIndex == R.id.delete_training) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			TrainingData td = Globals.trainingDataArray.get(myTransportTypeIndex);
			Training t = td.workouts.get(position);
			
			nameValuePairs.add(new BasicNameValuePair("action", "delete"));
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(t.trainingId)));
			Globals.executeTrainingAction(this, nameValuePairs);

			// The workout is then removed locally, its totals are subtracted, the total time is
			// reformatted and the list is redrawn, without reloading from the server.
			td.deleteTraining(position);
			td.setup();
			adapter.notifyDataSetChanged();
		} else if(menuItemIndex == R.id.update_training || menuItemIndex == R.id.copy_training) {
			Intent i = new Intent(this, CreateUpdateTraining.class);
			TrainingData td = Globals.trainingDataArray.get(myTransportTypeIndex);
			Training t = td.workouts.get(position);
			i.putExtra("routeId", t.routeId);
			i.putExtra("title", t.title);
			i.putExtra("transportType", td.transportType);
			i.putExtra("transportTypeId", td.transportTypeId);
			i.putExtra("distance", t.distance);
			i.putExtra("time", t.nrSeconds);
			// An update also sends the date and the trainingId; a copy sends neither and sets copy
			// to true.
			if(menuItemIndex == R.id.update_training){
				Calendar calendar = Calendar.getInstance();
			    calendar.setTime(t.date);
			    i.putExtra("dateYear", calendar.get(Calendar.YEAR)); 
			    // Calendar months count from 0, so January is sent as 0.
			    i.putExtra("dateMonth", calendar.get(Calendar.MONTH));
			    i.putExtra("dateDay", calendar.get(Calendar.DAY_OF_MONTH));
				i.putExtra("trainingId", t.trainingId);
				i.putExtra("copy",false);
			} else {
				i.putExtra("copy",true);
			}
			startActivity(i);
		}
		
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return Globals.extendOptionsMenu(menu, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Shared menu items handled by Globals come first; reload repeats what the reload icon
		// does.
		if(Globals.processOptionsItemSelected(this, item)){
			return true;
		} else if (item.getItemId() == Globals.MENU_RELOAD) {
			myPd = ProgressDialog.show(this, "Herladen trainingen...", "Herladen trainingen", true,
					false);
			myReload = true;
			Thread thread = new Thread(this);
			thread.start();
		}
		else {
			return false;
		}
		return true;
	}
}
