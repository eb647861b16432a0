/*
 * Drives the distance calculator and the time dialog under Robolectric: each test taps list rows,
 * types into the pickers those taps add, then reads the formatted results back from the rows. The
 * calculator tests rely on the row order distance, time, speed, pace, then a mode row at position
 * 4, and on each tapped row adding one picker to viewParent. The dialog test checks that only OK
 * passes hour, minute and second to the listener.
 */
package com.ixsario.afstandmeten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculatorAndTimeDialogTest {

	/**
	 * Asks the adapter for a fresh row view each time, so the text reflects the calculator's
	 * current values and not a view drawn before the last change.
	 */
	private static String value(DistanceCalculator calculator, int row) {
		ListView list = calculator.getListView();
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.value)).getText().toString();
	}

	/**
	 * Sets the picker's text field directly instead of pressing its buttons; the cast expects the
	 * calculator's picker fields to hold NumberPicker views.
	 */
	private static void type(android.view.View picker, String text) {
		((NumberPicker) picker).valueText.setText(text);
	}

	@Test
	public void distanceAndTimeGiveSpeedAndPaceAndAHeldSpeedMovesTheTime() {
		DistanceCalculator calculator = Robolectric.buildActivity(DistanceCalculator.class).setup().get();
		ListView list = calculator.getListView();
		ServerTestCase.tapRow(list, 0);
		assertEquals(2, calculator.viewParent.getChildCount());
		type(calculator.viewKm, "10");

		ServerTestCase.tapRow(list, 1);
		assertEquals(3, calculator.viewParent.getChildCount());
		type(calculator.viewMin, "50");
		// 10 km in 50 minutes gives 10 / (50 / 60) = 12.00 km/u and 50 / 10 = 5:00 min/km.
		assertEquals("10.00 km", value(calculator, 0));
		assertEquals("50:00", value(calculator, 1));
		assertEquals("12.00 km/u", value(calculator, 2));
		assertEquals("5:00 min/km", value(calculator, 3));

		// Two taps move the mode row on to Km/uur, which holds the speed, so a new distance
		// changes the time: 20 km at 12 km/u takes 100 minutes, shown as 1:40:00.
		ServerTestCase.tapRow(list, 4);
		ServerTestCase.tapRow(list, 4);
		assertEquals("Km/uur", value(calculator, 4));
		ServerTestCase.tapRow(list, 0);
		type(calculator.viewKm, "20");
		assertEquals("1:40:00", value(calculator, 1));
		assertEquals("12.00 km/u", value(calculator, 2));
	}

	@Test
	public void aSpeedSetWithoutADistanceGivesTheDistanceForATime() {
		DistanceCalculator calculator = Robolectric.buildActivity(DistanceCalculator.class).setup().get();
		ListView list = calculator.getListView();
		// The speed row is set before any distance; 12 km/u already gives a pace of 60 / 12 = 5:00
		// min/km.
		ServerTestCase.tapRow(list, 2);
		type(calculator.viewKm, "12");
		assertEquals("5:00 min/km", value(calculator, 3));
		ServerTestCase.tapRow(list, 4);
		ServerTestCase.tapRow(list, 4);
		ServerTestCase.tapRow(list, 1);
		// With the speed held, 50 minutes at 12 km/u gives back 10.00 km.
		type(calculator.viewMin, "50");
		assertEquals("10.00 km", value(calculator, 0));
		assertEquals("12.00 km/u", value(calculator, 2));
	}

	@Test
	public void okHandsTheTimeToTheListenerAndCancelDoesNot() {
		// A one-slot array lets the lambda record the callback's values; it stays null while the
		// listener has not been called.
		final int[][] received = { null };
		TimeDialogListener listener = (hour, minute, second) -> received[0] = new int[] { hour, minute, second };
		TimeDialog dialog = new TimeDialog(RuntimeEnvironment.getApplication(), listener, 1, 2, 3);
		dialog.show();
		// The changed minute is dropped by cancel, so the listener must still not have been
		// called.
		dialog.numberMin.setValue(45);
		dialog.findViewById(R.id.cancel).performClick();
		assertNull(received[0]);

		// Shown again, the dialog keeps the minute set before cancel, so OK reports 1, 45, 3 and
		// not the constructor's 1, 2, 3.
		dialog.show();
		dialog.findViewById(R.id.ok).performClick();
		assertArrayEquals(new int[] { 1, 45, 3 }, received[0]);
	}
}
