/*
 * Logs a user in against the website, or skips the form when the settings already hold a login.
 * The form's button clears the stored login. It then sends the URL-encoded login and the
 * encrypted, URL-encoded password from a worker thread and reads an XML reply. An error element
 * shows its text under the form. Otherwise the userId is stored with the credentials and the main
 * menu opens.
 */
package com.ixsario.afstandmeten;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginScreen extends Activity {

	Context		c;
	Settings	s;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = this;
		
	       // Extras may be null when the screen is launched plainly; the main menu passes
	       // forcelogin so the form shows even when a login is stored.
	       Bundle extras = getIntent().getExtras();
	       boolean forceLogin = false;
	       if(extras != null)
	    	   forceLogin = extras.getBoolean("forcelogin", false);
	       
	       s = Globals.getSettings(this);
	       if(!forceLogin && s.isLoggedIn()) {
	    	    Intent i = new Intent(this, MainMenu.class);
	    	    startActivity(i);
	    	    // finish removes this screen, so Back from the main menu does not return to it.
	    	    finish();
	       }
	       else {
	    	   setContentView(R.layout.loginscreen);
			   final EditText  loginText    = (EditText)findViewById(R.id.entry_login);
			   final EditText  passwordText = (EditText)findViewById(R.id.entry_wachtwoord);
			  
			   Button button = (Button) findViewById(R.id.ok);
			   button.setOnClickListener(new View.OnClickListener() {
		           @Override
		           public void onClick(View v) {
		        	   // Logs off before the request, so a rejected or failed attempt leaves no
		        	   // earlier login in place.
		        	   s.logOff();
		        	   // Android refuses network I/O on the main thread, so the website is asked on a thread
		        	   // of its own.
		        	   new Thread(new Runnable() {
		        	   public void run() {
		        	   try
		        	   {
		        		   String login = URLEncoder.encode(loginText.getText().toString());
		        		   
		        			Encryption encryption = new Encryption();
		        			String password = encryption.encrypt(passwordText.getText().toString());
		        			
		        			// Encoded after encryption, so whatever characters the encrypted text
		        			// holds pass intact in the query string.
		        			password = URLEncoder.encode(password);
		
		        		   String textUrl = Globals.getUrl(c, Globals.URL_LOGIN, "&login=" + login + "&passw=" + password);
		        		   URL url = new URL(textUrl);
		        		   URLConnection conn = url.openConnection();
		
		        		   DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		        		   Document doc = db.parse(conn.getInputStream());
		        		   Element docEle = doc.getDocumentElement();
		        		   docEle.normalize();
		        		   
		        		   // Any error element in the reply means rejection, and its text is
		        		   // shown.
		        		   NodeList nl = docEle.getElementsByTagName("error");
		        		   if(nl != null && nl.getLength() > 0) {
		        			   Element el = (Element)nl.item(0);
		        			   showErrorText("Login gefaald: " + XMLParsing.getTextValue(el, "error"));
		        		   }
		        		   else {
		        			   int loginId = XMLParsing.getIntValue(docEle, "userId");
		        			   // Stores the URL-encoded login and password together with the
		        			   // userId read from the root element.
		        			   s.logIn(login, password, loginId);
		        			   
		        			    Intent i = new Intent(LoginScreen.this, MainMenu.class);
		        			    startActivity(i);
		        		   }
		        	   }
		        	   catch(Exception e)
		     		  	{
		     		      showErrorText("Onbekende fout: " + e.toString());
		     		  	}
		        	   }
		        	   }).start();
		           }
		       });
	       }
	}

	/** Shows the text under the form; the login thread hands it to the main thread. */
	void showErrorText(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView)findViewById(R.id.error)).setText(text);
			}
		});
	}
 }
