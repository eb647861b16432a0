/*
 * Checks the login screen and the main menu against the route server that ServerTestCase starts
 * before each test, waiting on background requests with waitUntil and reading started activities
 * through Robolectric shadows. The login tests cover storing the login with the MD5 of the
 * password, the server's refusal text, a refused connection and skipping the form when already
 * logged in. The menu tests cover which rows are enabled without a login, view recycling per row
 * type, the screen each row opens and logging off from a menu item.
 */
package com.ixsario.afstandmeten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;

public class LoginAndMainMenuTest extends ServerTestCase {

	@Test
	public void rightPasswordStoresTheLoginAndOpensTheMainMenu() throws Exception {
		// The stored password must equal the MD5 hex of the typed one, not the plain text, and the
		// login id 1 comes from the server's reply.
		LoginScreen screen = typeLogin("jan", "geheim");
		// The login request runs off the main thread, so the looper is spun until an activity
		// start has been queued.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Settings settings = Globals.getSettings(app);
		assertEquals("jan", settings.getLogin());
		assertEquals(new Encryption().encrypt("geheim"), settings.getPassword());
		assertEquals(1, settings.getLoginId());
		assertEquals(MainMenu.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersReason() throws Exception {
		LoginScreen screen = typeLogin("jan", "fout");
		TextView error = (TextView) screen.findViewById(R.id.error);
		waitUntil(() -> error.length() > 0);
		assertEquals("Login gefaald: Onbekende login of verkeerd wachtwoord", error.getText().toString());
		assertFalse(Globals.getSettings(app).isLoggedIn());
		assertNull(nextStarted(screen));
	}

	@Test
	public void theWebsiteIsAskedOffTheMainThread() throws Exception {
		// With the server stopped the request fails, yet the error text is still empty straight
		// after the tap, which shows the click returned before the request was made.
		server.stop();
		LoginScreen screen = typeLogin("jan", "geheim");
		TextView error = (TextView) screen.findViewById(R.id.error);
		assertEquals("", error.getText().toString());
		waitUntil(() -> error.getText().toString().startsWith("Onbekende fout: java.net.ConnectException"));
	}

	@Test
	public void startedWhileLoggedInItGoesStraightToTheMainMenu() {
		logIn();
		LoginScreen screen = start(LoginScreen.class, new Intent(app, LoginScreen.class));
		// A missing OK button shows the login form was never laid out, because the screen forwards
		// to the main menu at once.
		assertNull(screen.findViewById(R.id.ok));
		assertEquals(MainMenu.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void loggedOutOnlyTopRoutesAndTheCalculatorAreEnabled() {
		MainMenu menu = start(MainMenu.class, new Intent(app, MainMenu.class));
		ListAdapter adapter = menu.getListAdapter();
		// Rows 1, 3 and 7 need a login; the row's text is the assertion message, so a failure
		// names the row.
		for (int position : new int[] { 1, 3, 7 })
			assertFalse(MainMenu.items[position], adapter.isEnabled(position));
		for (int position : new int[] { 0, 5, 9 })
			assertTrue(MainMenu.items[position], adapter.isEnabled(position));
		// A disabled row still draws its label.
		TextView ownRoutes = (TextView) adapter.getView(1, null, menu.getListView());
		assertEquals("Eigen routes", ownRoutes.getText().toString());
	}

	/** The class and text colour of a row's view tell its layout. */
	private static String layoutOf(View row) {
		// Class name plus text colour tell layouts apart without knowing their ids; a row that is
		// not a TextView adds only its class name.
		return row.getClass().getSimpleName() + (row instanceof TextView ? ((TextView) row).getCurrentTextColor() : "");
	}

	@Test
	public void aRecycledRowIsOnlyReusedForARowOfTheSameLayout() {
		MainMenu menu = start(MainMenu.class, new Intent(app, MainMenu.class));
		ListAdapter adapter = menu.getListAdapter();
		ListView list = menu.getListView();
		// For every pair of rows with the same view type, a view built for the first and handed
		// back as convertView for the second must look like a fresh view of the second, catching
		// an adapter that reuses a view of the wrong layout.
		for (int from = 0; from < adapter.getCount(); from++) {
			// ListView sizes its recycling from getViewTypeCount, so each type must lie below that
			// count.
			assertTrue(adapter.getItemViewType(from) < adapter.getViewTypeCount());
			for (int to = 0; to < adapter.getCount(); to++)
				if (adapter.getItemViewType(from) == adapter.getItemViewType(to))
					assertEquals(from + " to " + to, layoutOf(adapter.getView(to, null, list)),
							layoutOf(adapter.getView(to, adapter.getView(from, null, list), list)));
		}
	}

	@Test
	public void loggedInEachRowOpensItsScreen() {
		logIn();
		MainMenu menu = start(MainMenu.class, new Intent(app, MainMenu.class));
		ListView list = menu.getListView();
		for (int position : new int[] { 1, 3, 7 })
			assertTrue(menu.getListAdapter().isEnabled(position));

		// Each tap queues one intent and nextStarted takes it off, so the list holds login, three
		// route lists, trainings and calculator in tap order.
		ArrayList<Intent> opened = new ArrayList<Intent>();
		for (int position : new int[] { 0, 1, 3, 5, 7, 9 }) {
			tapRow(list, position);
			opened.add(nextStarted(menu));
		}
		assertEquals(LoginScreen.class.getName(), opened.get(0).getComponent().getClassName());
		// The login row sets forcelogin, so the login screen shows its form even though a login is
		// stored.
		assertTrue(opened.get(0).getBooleanExtra("forcelogin", false));
		for (int i = 1; i <= 3; i++) {
			assertEquals(RouteList.class.getName(), opened.get(i).getComponent().getClassName());
			// Rows 1, 3 and 5 open the route list with types 1, 2 and 3.
			assertEquals(i, opened.get(i).getIntExtra("type", -1));
		}
		assertEquals(TrainingList.class.getName(), opened.get(4).getComponent().getClassName());
		assertEquals(DistanceCalculator.class.getName(), opened.get(5).getComponent().getClassName());
	}

	@Test
	public void loginScreenMenuItemLogsOffAndOpensTheLoginScreen() throws Exception {
		logIn();
		RouteList routes = start(RouteList.class, new Intent(app, RouteList.class).putExtra("type", 1));
		// Loading the list fills the route cache for type 1, which logging off must then clear.
		waitUntil(() -> routes.getListAdapter() != null);
		assertTrue(Globals.getRouteList(1) != null);

		assertTrue(shadowOf(routes).clickMenuItem(Globals.MENU_LOGIN));
		assertFalse(Globals.getSettings(app).isLoggedIn());
		// Logging off sets the login id back to -1 and drops the cached routes; the route list
		// then opens the login screen and finishes itself.
		assertEquals(-1, Globals.getSettings(app).getLoginId());
		assertNull(Globals.getRouteList(1));
		assertEquals(LoginScreen.class.getName(), nextStarted(routes).getComponent().getClassName());
		assertTrue(routes.isFinishing());
	}
}
