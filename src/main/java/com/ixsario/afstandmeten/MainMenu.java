/*
 * A fixed main menu with a list row for each entry in items. The POS_ constants are indexes into
 * that array, and positions without a constant hold empty labels that render as dividers. The
 * adapter picks a row layout from each row's mode: header, enabled, disabled or divider. Own
 * routes, favourites and the training overview are enabled only while the settings report a login.
 * A click on an enabled row starts the matching screen, passing a list type where one is needed.
 */
package com.ixsario.afstandmeten;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MainMenu extends ListActivity {

	/**
	 * Indexes into items. Positions 2, 4 and 8 have no constant and fall to the divider mode in
	 * getMode.
	 */
	private static final int	POS_DISTANCECALCULATOR = 9;
	private static final int	POS_FAVORITES = 3;
	private static final int	POS_LOGIN = 0;
	private static final int	POS_OWNROUTES = 1;
	private static final int	POS_TOP = 5;
	private static final int	POS_TRAINING = 6;
	private static final int	POS_TRAININGOVERVIEW = 7;
		
	 static final String[] items = new String[] {
	      "Routes",
	      "Eigen routes",
	      "",
	      "Favorieten",
	      "",
	      "Top routes",
	      "Trainingen",
	      "Trainingoverzicht",
	      "",
	      "Afstand calculator",
	     };
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		
		// The adapter holds no items of its own; getCount and getView read the static items array
		// instead.
		MainMenuAdapter mAdapter = new MainMenuAdapter(this, R.layout.main_menu_enabled);
        setListAdapter(mAdapter); 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return Globals.extendOptionsMenu(menu, false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Globals.processOptionsItemSelected(this, item);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		 
		 // The header at POS_TRAINING and the dividers have no case here. isEnabled keeps them,
		 // and logged-out rows, from being clicked.
		 switch(position) {
		 
		 // The first header row opens the login form, with forcelogin set so the form shows even
		 // when a login is stored.
		 case POS_LOGIN:
			 Intent i = new Intent(this, LoginScreen.class);
			 i.putExtra("forcelogin", true);
			 startActivity(i);
			 break;
		 
		 case POS_OWNROUTES:
		      i = new Intent(this, RouteList.class);
		      i.putExtra("type", Globals.TRACKS_OWN_ROUTES);
		    	startActivity(i);
			 break;
			 
		 case POS_FAVORITES:
		      i = new Intent(this, RouteList.class);
		      i.putExtra("type", Globals.TRACKS_FAVORITES);
		    	startActivity(i);
			 break;
			 
		 case POS_TOP:
		      i = new Intent(this, RouteList.class);
		      i.putExtra("type", Globals.TRACKS_TOP);
		    	startActivity(i);
			 break;
			 
		 case POS_TRAININGOVERVIEW:
			 i = new Intent(this, TrainingList.class);
		     startActivity(i);
			 break;
			 
		 case POS_DISTANCECALCULATOR:
			 i = new Intent(this, DistanceCalculator.class);
		     startActivity(i);
			 break;
		 }
		 	
	}
	
	 class MainMenuAdapter extends ArrayAdapter<String> {
			Context c;
		    private static final int MODE_HEADER = 1;
		    private static final int MODE_ENABLED = 2;
		    private static final int MODE_DISABLED = 3;
		    private static final int MODE_DIVIDER = 4;
		    
		    public MainMenuAdapter(Context context, int textViewResourceId) {
		        super(context, textViewResourceId);
		        c = context;
		    }
		    
		    /**
		     * Reads the settings on each call, so enabled or disabled follows the login state at
		     * the time the row is drawn.
		     */
		    private int getMode(int position) 
		    {
		    	int mode = MODE_DIVIDER;
		    	Settings s = Globals.getSettings(c);
		    	
		    	switch(position) {
		    	case POS_LOGIN:
		    		mode = MODE_HEADER;
		    		break;

		    	case POS_OWNROUTES:
		    	case POS_FAVORITES:
		    	case POS_TRAININGOVERVIEW:
		    		mode = s.isLoggedIn() ? MODE_ENABLED : MODE_DISABLED;
		    		break;
		    		
		    	case POS_TRAINING:
		    		mode = MODE_HEADER;
		    		break;
		    	case POS_TOP:
		    	case POS_DISTANCECALCULATOR:
		    		mode = MODE_ENABLED;
		    		break;
		    	}
		    	
		    	return mode;
		    }
		    
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            String s = items[position];
	         
	            // A new row is inflated only when there is no recycled view. A recycled view comes
	            // from a row of the same view type, so its layout already matches.
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	                switch(getMode(position))
	                {
	                	case MODE_ENABLED:
	                		v = vi.inflate(R.layout.main_menu_enabled, null);
			                break;
	                		
	                	case MODE_HEADER:
	                		v = vi.inflate(position == POS_LOGIN ? R.layout.main_menu_header_login : R.layout.main_menu_header, null);
			                break;
	                		
	                	case MODE_DIVIDER:
	                		v = vi.inflate(R.layout.main_menu_divider, null);
			                break;
	                	
	                	case MODE_DISABLED:
	                		v = vi.inflate(R.layout.main_menu_disabled, null);
			                break;
	                }
	            }           
	         
	            if (v != null) {
	                TextView tt = (TextView) v.findViewById(R.id.text_title);                
	               
	                // The title is set only when the layout has a text_title view.
	                if (tt != null) {
	                    tt.setText(s);                            
	                }
	                
	                // The login header has a second label, which is set to "login".
	                if(position == POS_LOGIN) {
	                	tt = (TextView) v.findViewById(R.id.text_title_login);      
	                	if(tt != null) {
	                		tt.setText("login");
	                	}
	                }
	            }
	            
	            
	            return v;
	        }
	        
            @Override
			public int getCount() {
				// The count comes from the static array, since the adapter was built without
				// items.
				return items.length;
			}

            // The list hands a recycled row only to a row of the same type: one for each mode, and
            // one more for the login header, which has a layout of its own.
            @Override
            public int getViewTypeCount() {
            	return 5;
            }

            @Override
            public int getItemViewType(int position) {
            	return position == POS_LOGIN ? 0 : getMode(position);
            }
            
            @Override
            public boolean areAllItemsEnabled() {
            	// Returning false makes the list ask isEnabled for each row.
            	return false;
            }
	        
            @Override
	        public boolean isEnabled(int position) {
            	// The login row counts as enabled despite its header mode; the training header,
            	// the dividers and disabled rows do not.
            	return (getMode(position) == MODE_ENABLED || position == POS_LOGIN);
	        }
	 }
}
