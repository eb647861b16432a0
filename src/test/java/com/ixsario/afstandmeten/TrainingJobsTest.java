/*
 * Runs the training screens against the per-test route server: the overview with a row per
 * transport type, the trainings of one type, showing a training's route, and updating, copying,
 * deleting and refused saves. TrainingList opens as the overview without a transportTypeId extra
 * and as one type's list with it, and each open waits until its progress dialog closes. Changes
 * are checked twice, in the cached Globals.trainingDataArray straight after the action and again
 * after clearing that cache to load from the server, which shows the server stored them.
 */
package com.ixsario.afstandmeten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import routeserver.RouteServer;

public class TrainingJobsTest extends ServerTestCase {

	/**
	 * The list is ready once its progress dialog closes, after loading or the error alert.
	 */
	private TrainingList open(Intent intent) throws Exception {
		TrainingList list = start(TrainingList.class, intent);
		waitUntil(() -> !list.myPd.isShowing());
		return list;
	}

	private TrainingList overview() throws Exception {
		return open(new Intent(app, TrainingList.class));
	}

	/**
	 * Transport type 1 is running, the type of the first overview row.
	 */
	private TrainingList running() throws Exception {
		return open(new Intent(app, TrainingList.class).putExtra("transportTypeId", 1));
	}

	private static TwoLineListItem row(TrainingList list, int position) {
		return (TwoLineListItem) list.getListAdapter().getView(position, null, list.getListView());
	}

	private static String km(TwoLineListItem row) {
		return ((TextView) row.findViewById(R.id.km_text)).getText().toString();
	}

	/**
	 * Finds the cached entry for transport type 1 by its index in the shared array.
	 */
	private static TrainingData runningData() {
		return Globals.trainingDataArray.get(Globals.getTrainingDataListIndex(1));
	}

	private CreateUpdateTraining edit(int menuItem, int position) throws Exception {
		TrainingList list = running();
		list.onContextItemSelected(contextItem(menuItem, position));
		return start(CreateUpdateTraining.class, nextStarted(list));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Loads the list from the server again, dropping the cached one. */
	private TrainingList reloaded() throws Exception {
		// Clearing the shared cache makes the next list load from the server instead of reusing
		// memory.
		Globals.trainingDataArray = null;
		return running();
	}

	@Test
	public void theOverviewShowsARowPerTransportType() throws Exception {
		logIn();
		TrainingList list = overview();
		assertEquals(3, list.getListAdapter().getCount());
		TwoLineListItem running = row(list, 0);
		assertEquals("Hardlopen", running.getText1().getText().toString());
		// Two trainings of 50:00 in total cover 8.20 km: 4.10 km each and 8.2 / (50 / 60) = 9.84
		// km/u.
		assertEquals("2x, 50:00, 4.10 km, 9.84 km/u", running.getText2().getText().toString());
		assertEquals("8.20 km", km(running));
		TwoLineListItem walking = row(list, 2);
		// Walking has one training with no time, so its second line stops after 0:00.
		assertEquals("1x, 0:00", walking.getText2().getText().toString());
		assertEquals("4.00 km", km(walking));
	}

	@Test
	public void reloadLoadsTheTrainingsAnew() throws Exception {
		logIn();
		TrainingList list = overview();
		server.stop();
		// The failed reload shows the Error alert, yet the overview rows still open type 1.
		list.findViewById(R.id.route_reload).performClick();
		waitUntil(() -> !list.myPd.isShowing());
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		tapRow(list.getListView(), 0);
		assertEquals(1, nextStarted(list).getIntExtra("transportTypeId", -1));

		server = RouteServer.start(0, Paths.get("stubs/server/routes.txt"));
		System.setProperty("route.server.url", server.url());
		// A successful reload must install a new adapter, not just keep the old one.
		ListAdapter before = list.getListAdapter();
		assertTrue(shadowOf(list).clickMenuItem(Globals.MENU_RELOAD));
		waitUntil(() -> !list.myPd.isShowing());
		assertNotSame(before, list.getListAdapter());
		assertEquals(3, list.getListAdapter().getCount());
	}

	@Test
	public void tappingATypeShowsItsTrainingsNewestFirst() throws Exception {
		logIn();
		TrainingList overview = overview();
		tapRow(overview.getListView(), 0);
		TrainingList list = open(nextStarted(overview));
		assertEquals("Trainingen Hardlopen", text(list, R.id.routetitle));
		assertEquals(2, list.getListAdapter().getCount());
		TwoLineListItem withoutRoute = row(list, 0);
		assertEquals("Loopband", withoutRoute.getText1().getText().toString());
		// Thirty minutes at 10.00 km/u is 5 km, a pace of 6:00 per km; a training without a route
		// is grey, one with a route black.
		assertEquals("3 Jun 12, 30:00, 10.00km/u, 6:00m/km", withoutRoute.getText2().getText().toString());
		assertEquals(Color.GRAY, withoutRoute.getText1().getCurrentTextColor());
		TwoLineListItem withRoute = row(list, 1);
		assertEquals("Ochtendloop", withRoute.getText1().getText().toString());
		assertEquals(Color.BLACK, withRoute.getText1().getCurrentTextColor());
	}

	@Test
	public void aTrainingsTrackOpensTheMapAndItsInfo() throws Exception {
		logIn();
		TrainingList list = running();
		// The first training has no route, so show_track starts nothing; the second opens route 1.
		list.onContextItemSelected(contextItem(R.id.show_track, 0));
		assertNull(nextStarted(list));

		list.onContextItemSelected(contextItem(R.id.show_track, 1));
		Intent opened = nextStarted(list);
		assertEquals(1, opened.getIntExtra("routeId", -1));
		GoogleMaps map = start(GoogleMaps.class, opened);
		waitUntil(() -> !map.myPd.isShowing());
		assertTrue(map.myMapOverlays.contains(map.myRouteOverlay));
		map.findViewById(R.id.button_info).performClick();
		RouteInfo info = (RouteInfo) ShadowDialog.getLatestDialog();
		assertEquals("Ochtendloop", ((TextView) info.findViewById(R.id.text_title)).getText().toString());
		assertEquals("Hardlopen", ((TextView) info.findViewById(R.id.text_type)).getText().toString());
	}

	@Test
	public void updateChangesTheTrainingOnTheServerAndInTheList() throws Exception {
		logIn();
		// Updating the second training fills the form from it.
		CreateUpdateTraining screen = edit(R.id.update_training, 1);
		assertEquals(screen.getString(R.string.updateTraining), text(screen, R.id.training_header));
		assertEquals("Ochtendloop", text(screen, R.id.training_entry_title));
		assertEquals("3.2", text(screen, R.id.training_entry_distance));
		assertEquals("00:20:00", text(screen, R.id.training_entry_time));
		assertEquals("1 Jun 2012", text(screen, R.id.training_entry_date));

		// The time field opens a TimeDialog; 25 minutes and 30 seconds come back as 00:25:30.
		screen.findViewById(R.id.training_entry_time).performClick();
		TimeDialog time = (TimeDialog) ShadowDialog.getLatestDialog();
		time.numberMin.setValue(25);
		time.numberSec.setValue(30);
		time.findViewById(R.id.ok).performClick();
		assertEquals("00:25:30", text(screen, R.id.training_entry_time));

		screen.findViewById(R.id.training_entry_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2012, Calendar.JUNE, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so the picked date reaches the field before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("4 Jun 2012", text(screen, R.id.training_entry_date));

		((EditText) screen.findViewById(R.id.training_entry_title)).setText("Avondloop");
		// Saving returns to type 1 and updates the cached training in place: 30:00 plus 25:30
		// gives 55:30.
		screen.findViewById(R.id.save).performClick();
		assertEquals(1, nextStarted(screen).getIntExtra("transportTypeId", -1));
		assertEquals("Avondloop", runningData().workouts.get(1).title);
		assertEquals("55:30", runningData().formattedTotalTime);

		// Reloaded, the edited training comes first, its new date now the most recent, and its
		// time is 25 × 60 + 30 = 1530 seconds.
		reloaded();
		Training stored = runningData().workouts.get(0);
		assertEquals("Avondloop", stored.title);
		assertEquals(1530, stored.nrSeconds);
		assertEquals(TrainingData.sdf.parse("2012-06-04"), stored.date);
	}

	@Test
	public void copyAddsTheTrainingDatedToday() throws Exception {
		logIn();
		// A copy opens the create form dated today; saving adds it first, and 8.2 + 5.0 km makes
		// 13.2 km.
		CreateUpdateTraining screen = edit(R.id.copy_training, 0);
		assertEquals(screen.getString(R.string.createTraining), text(screen, R.id.training_header));
		assertEquals(Globals.dateFormat.format(Calendar.getInstance().getTime()), text(screen, R.id.training_entry_date));
		screen.findViewById(R.id.save).performClick();
		assertEquals(3, runningData().workouts.size());
		assertEquals("Loopband", runningData().workouts.get(0).title);
		assertEquals(13.2, runningData().totalDistance, 1e-9);

		assertEquals(3, reloaded().getListAdapter().getCount());
	}

	@Test
	public void aLoginWithASpaceSavesItsTrainings() throws Exception {
		// A login whose name holds a space logs in through the form and must still be able to
		// save.
		LoginScreen login = typeLogin("an de wit", "wit123");
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		CreateUpdateTraining screen = edit(R.id.copy_training, 0);
		screen.findViewById(R.id.save).performClick();
		// An empty info text means the save was not refused, and the reload counts the copy.
		assertEquals("", text(screen, R.id.training_info));
		assertEquals(2, reloaded().getListAdapter().getCount());
	}

	@Test
	public void deleteRemovesTheTrainingAndTheTotalsFollow() throws Exception {
		logIn();
		TrainingList list = running();
		// Deleting the first training leaves the second one's 3.2 km and 20:00 as the totals.
		list.onContextItemSelected(contextItem(R.id.delete_training, 0));
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals(3.2, runningData().totalDistance, 1e-9);
		assertEquals("20:00", runningData().formattedTotalTime);

		assertEquals(1, reloaded().getListAdapter().getCount());
	}

	@Test
	public void aRefusedSaveShowsTheReasonAndChangesNothing() throws Exception {
		logIn();
		CreateUpdateTraining screen = edit(R.id.update_training, 1);
		// Two refused saves, an empty title and a distance that is not a number, each show the
		// server's reason after the failure text; no list opens and the title stays Ochtendloop in
		// the cache and on the server.
		String failure = screen.getString(R.string.failure_savetraining);
		((EditText) screen.findViewById(R.id.training_entry_title)).setText("");
		screen.findViewById(R.id.save).performClick();
		assertEquals(failure + ":Geen titel opgegeven", text(screen, R.id.training_info));

		((EditText) screen.findViewById(R.id.training_entry_title)).setText("Ochtendloop 2");
		((EditText) screen.findViewById(R.id.training_entry_distance)).setText("ver");
		screen.findViewById(R.id.save).performClick();
		assertEquals(failure + ":Afstand is geen getal", text(screen, R.id.training_info));
		assertNull(nextStarted(screen));
		assertEquals("Ochtendloop", runningData().workouts.get(1).title);

		reloaded();
		assertEquals("Ochtendloop", runningData().workouts.get(1).title);
	}
}
