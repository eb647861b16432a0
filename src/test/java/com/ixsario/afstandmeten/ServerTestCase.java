package com.ixsario.afstandmeten;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import routeserver.RouteServer;

/** Runs each test against a fresh route server stand-in on the shipped data, logged out. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	final Application app = RuntimeEnvironment.getApplication();
	RouteServer server;

	@Before
	public void startServer() throws Exception {
		// The app finds the server through the route.server.url property, which must be set before
		// any screen starts.
		server = RouteServer.start(0, Paths.get("stubs/server/routes.txt"));
		System.setProperty("route.server.url", server.url());
		// Globals keeps its state across tests in the same JVM, so every test starts logged out.
		Globals.logOff(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void logIn() {
		// Stores the login directly without the screen or the server; the password is kept as its
		// digest, as a real login leaves it.
		Globals.getSettings(app).logIn("jan", new Encryption().encrypt("geheim"), 1);
	}

	/** Types the login and password into a new login screen and taps OK. */
	LoginScreen typeLogin(String login, String password) {
		LoginScreen screen = start(LoginScreen.class, new Intent(app, LoginScreen.class));
		((EditText) screen.findViewById(R.id.entry_login)).setText(login);
		((EditText) screen.findViewById(R.id.entry_wachtwoord)).setText(password);
		screen.findViewById(R.id.ok).performClick();
		return screen;
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup runs create, start, postCreate and resume, and makes the activity visible.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Give up after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the main-thread work that background tasks post back, such as their
			// results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// A short sleep lets the background threads progress without spinning.
			Thread.sleep(10);
		}
	}

	static Intent nextStarted(Activity activity) {
		// Takes the intent off the queue, so each started screen is seen once; null when there is
		// none.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps a row of the activity's list, as the user does. */
	static void tapRow(ListView list, int position) {
		// A fresh row view from the adapter is passed as the tapped view, and the position doubles
		// as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A context menu item chosen on the row at position. */
	static MenuItem contextItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The activity reads the row from the menu info's position; the target view is
				// left null.
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}
}
