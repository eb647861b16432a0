/*
 * Lists routes of one type and lets the user show a route on the map or start a training from it.
 * Loading runs on a background thread that uses this activity as its Runnable: it takes the cached
 * list from Globals or loads it. Progress, errors and completion come back as messages to handler,
 * which updates or dismisses the progress dialog and installs the adapter. Reloading, from the
 * menu or the reload image, clears the cache first so the thread loads afresh.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RouteList extends ListActivity implements Runnable {
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	/**
	 * Set to this in onCreate so the handler and the anonymous click listener can reach the
	 * activity.
	 */
	RouteList c;
	ProgressDialog pd = null;
	/**
	 * Selects which cached list Globals returns; the type extra replaces it in onCreate before the
	 * loader thread starts.
	 */
	private int listType = Globals.TRACKS_OWN_ROUTES;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return Globals.extendOptionsMenu(menu, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Globals handles the shared menu items first; only items it leaves unhandled reach the
		// reload check.
		boolean result = Globals.processOptionsItemSelected(this, item);
		
		if (!result) {
			// The reload entry clears the cached list and loads it again behind a progress dialog.
			if (item.getItemId() == Globals.MENU_RELOAD) {
				Globals.resetRouteList(listType);
				
				pd = ProgressDialog.show(this, "Herladen routes...",
						"Herladen routes", true, false);
				Thread thread = new Thread(this);
				thread.start();
				result = true;
			}
		}
		
		return result;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String txt = msg.getData().getString("msg");
			// An empty message signals that the route list has been loaded
			if (txt == "") {
				List<Route> routeList = Globals.getRouteList(listType);
				if (routeList == null) {
					Globals.showError(c, "Routelist niet gevuld?");
				}
				ListAdapter result = new RouteListArrayAdapter(c, R.layout.routes_row, routeList);
				setListAdapter(result);
				pd.dismiss();
			} else {
				// A message starting with Error ends loading with an alert; any other text is
				// shown as progress.
				if (txt.startsWith("Error")) {
					pd.dismiss();
					AlertDialog alertDialog = new AlertDialog.Builder(c).setTitle("Error").setMessage(txt).create();
					alertDialog.show();
				}
				else {
					pd.setMessage(txt);
				}				
			}		
		}
	};
			
	
	@Override
	public void run() {
		List<Route> routeList = Globals.getRouteList(listType);
		if (routeList == null) {
			// The handler is passed along so the loader can post progress and errors back to the
			// UI thread.
			routeList = Globals.loadRouteList(this, handler, listType);
		}
		// When the list is still null nothing is sent from here, so the dialog is dismissed only
		// by a message starting with Error.
		if (routeList != null) {
			Globals.sendUpdateMessageToHandler("", handler);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.routes);
		c = this;
		
		ImageView img = (ImageView) findViewById(R.id.route_reload);
		img.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
        		Globals.resetRouteList(listType);
        		
        		pd = ProgressDialog.show(c, "Herladen routes...",
        				"Herladen routes", true, false);
        		Thread thread = new Thread(c);
        		thread.start();
            }
        });
		
		// Shown before listType is read from the extras; the own routes are used when there are none.
		pd = ProgressDialog.show(this, "Laden routes...",
				"Laden routes", true, false);
		
        // Get data on the start of the activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// getInt returns 0 when the extras have no type key.
        	listType = extras.getInt("type");
        }        
        
		Thread thread = new Thread(this);
		thread.start();
		
	    registerForContextMenu(this.getListView());		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// A plain tap opens the same context menu as a long press.
		l.showContextMenuForChild(v);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.routemenu, menu);
		menu.setHeaderTitle("Actie");
	}	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		// The adapter's item id is used as the index into the Globals list, so the adapter's ids
		// must match positions in that list.
		long id = this.getListAdapter().getItemId(info.position);
		int selectedIndex = (int) id;

		int menuItemIndex = item.getItemId();
		
		if (menuItemIndex == R.id.show_track) {
			Intent i = new Intent(this, GoogleMaps.class);
			i.putExtra("routeId", Globals.getRouteList(listType).get(selectedIndex).id);
			i.putExtra("routeType", listType);
			i.putExtra("routeArrayIndex", selectedIndex);
			startActivity(i);
		} else if (menuItemIndex == R.id.create_training) {
			Intent i = new Intent(this, CreateUpdateTraining.class);
			Route r = Globals.getRouteList(listType).get(selectedIndex);
			i.putExtra("routeId", r.id);
			i.putExtra("title", r.title);
			i.putExtra("transportType", r.transportType);
			i.putExtra("transportTypeId", r.transportTypeId);
			i.putExtra("distance", r.distance);
			i.putExtra("time", r.nrSeconds);
			i.putExtra("copy", true);
			startActivity(i);
		}
		// Returns true for every item, so the selection is always consumed here.
		return true;
	}	
}
