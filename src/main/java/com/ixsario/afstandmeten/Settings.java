/*
 * Keeps the logged-in account in a private SharedPreferences file as a login name, a password and
 * a numeric id. Being logged in only means the stored login is not empty. Logging off writes empty
 * strings and -1 through logIn, which are the same values the getters return when nothing is
 * stored.
 */
package com.ixsario.afstandmeten;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	private static final String PREFS_NAME = "MyPrefsFile";
	private static final String PREFS_LOGIN = "MyPrefsLogin";
	private static final String PREFS_PASSWORD = "MyPrefsPassword";
	private static final String PREFS_LOGINID = "MyPrefsLoginId";

	private SharedPreferences settings = null;

	public Settings(Context act){
		settings = act.getSharedPreferences(PREFS_NAME, 0);
	}

	public String getLogin(){
		return settings.getString(PREFS_LOGIN, "");
	}
	public String getPassword(){
		return settings.getString(PREFS_PASSWORD, "");
	}
	public int getLoginId(){
		return settings.getInt(PREFS_LOGINID, -1);
	}
	public boolean isLoggedIn(){
		return !"".equals(this.getLogin());
	}
	public void logIn(String inputLogin, String inputPassword, int id){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFS_LOGIN, inputLogin);
		editor.putString(PREFS_PASSWORD, inputPassword);
		editor.putInt(PREFS_LOGINID, id);
		editor.commit();
	}
	public void logOff(){
		this.logIn("", "", -1);
	}
}
