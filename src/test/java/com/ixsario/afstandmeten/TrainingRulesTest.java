/*
 * Robolectric unit tests that check the app's rules, with the test runner supplying the Android
 * classes they need (Handler, Looper, layout inflation, resources). They cover four things:
 * TrainingData keeping its running totals as workouts are added, updated and deleted;
 * TrainingListHandler keeping only day-grouped transports when parsing; Globals reading server
 * replies as ok, error or unknown; and NumberPicker's wrapping, range limits and typed input.
 */
package com.ixsario.afstandmeten;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class TrainingRulesTest {

	/**
	 * The date must match TrainingData.sdf's pattern, as in 2012-06-05, or parse throws
	 * ParseException.
	 */
	private static Training training(int id, String date, double distance, int seconds) throws Exception {
		Training t = new Training();
		t.trainingId = id;
		t.date = TrainingData.sdf.parse(date);
		t.distance = distance;
		t.nrSeconds = seconds;
		return t;
	}

	/**
	 * The last two figures count only workouts that have a non-zero time, as training 2's 0
	 * seconds below shows.
	 */
	private static void assertTotals(TrainingData td, double distance, int seconds, double timedDistance, int timed) {
		assertEquals(distance, td.totalDistance, 1e-9);
		assertEquals(seconds, td.totalNrSeconds);
		assertEquals(timedDistance, td.totalDistanceWithTimeSet, 1e-9);
		assertEquals(timed, td.nrWorksOutsWithTimeSet);
	}

	@Test
	public void trainingDataKeepsItsTotalsThroughAddUpdateAndDelete() throws Exception {
		TrainingData td = new TrainingData("Hardlopen");
		td.addTrainingAtBack(training(1, "2012-06-05", 10, 3000));
		td.addTrainingAtBack(training(2, "2012-06-01", 4, 0));
		td.addTrainingAtDate(training(3, "2012-06-03", 5, 1500));
		// The 2012-06-03 workout lands at index 1, between the 06-05 and 06-01 workouts added
		// before it.
		assertEquals(3, td.workouts.get(1).trainingId);
		// 19 = 10 + 4 + 5 km and 4500 = 3000 + 1500 s. Training 2 has no time, so the timed
		// distance is 10 + 5 km over two workouts.
		assertTotals(td, 19, 4500, 15, 2);

		td.updateTraining(training(1, "2012-06-05", 12, 0));
		// With its time set to 0, training 1 leaves the timed figures: 21 = 12 + 4 + 5 km, and
		// only 1500 s over 5 km in one workout remain.
		assertTotals(td, 21, 1500, 5, 1);
		td.setup();
		// setup is called before formattedTotalTime is read; 1500 s shows as 25:00.
		assertEquals("25:00", td.formattedTotalTime);

		td.deleteTraining(1);
		// These totals fit removing the entry at position 1, which is training 3 (5 km, 1500 s).
		// That leaves 12 + 4 km and no timed workout.
		assertTotals(td, 16, 0, 0, 0);
		// 5 is past the two remaining entries, so nothing is removed.
		td.deleteTraining(5);
		assertEquals(2, td.workouts.size());
		assertTotals(td, 16, 0, 0, 0);
	}

	@Test
	public void trainingListHandlerKeepsOnlyTheDayPeriod() throws Exception {
		String xml = "<trainingen><transport><type>Fietsen</type><typeId>2</typeId><group_period>week</group_period>"
				+ "<groups><group><name>2012-06-01</name><titel>Week</titel><distance>50</distance><tijd>9000</tijd>"
				+ "<route_id>-1</route_id><training_id>8</training_id></group></groups></transport>"
				+ "<transport><type>Hardlopen</type><typeId>1</typeId><group_period>day</group_period>"
				+ "<groups><group><name>2012-06-02</name><titel>Dag</titel><distance>5.5</distance><tijd>1800</tijd>"
				+ "<route_id>3</route_id><training_id>9</training_id></group></groups></transport></trainingen>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, SAX callbacks receive each element name as localName.
		factory.setNamespaceAware(true);
		TrainingListHandler handler = new TrainingListHandler(new Handler(Looper.getMainLooper()));
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);

		List<TrainingData> data = handler.getTrainingData();
		assertEquals(1, data.size());
		TrainingData td = data.get(0);
		assertEquals("Hardlopen", td.transportType);
		assertEquals(1, td.transportTypeId);
		// The one day group's 1800 s gives 30:00.
		assertEquals("30:00", td.formattedTotalTime);
		Training t = td.workouts.get(0);
		assertEquals("Dag", t.title);
		assertEquals(TrainingData.sdf.parse("2012-06-02"), t.date);
		assertEquals(5.5, t.distance, 0);
		assertEquals(1800, t.nrSeconds);
		assertEquals(3, t.routeId);
		assertEquals(9, t.trainingId);
	}

	@Test
	public void serverRepliesReadAsOkErrorOrUnknown() {
		Element ok = XMLParsing.stringToXML("<result><ok/><training_id>12</training_id></result>");
		// An ok element reads as the empty string, and the training_id beside it can still be
		// read.
		assertEquals("", Globals.checkHttpRequestXMLResultOK(ok));
		assertEquals(12, XMLParsing.getIntValue(ok, "training_id"));
		Element error = XMLParsing.stringToXML("<result><error>Geen titel opgegeven</error></result>");
		assertEquals("Geen titel opgegeven", Globals.checkHttpRequestXMLResultOK(error));
		// A reply with neither ok nor error, here empty input, gives the generic message.
		assertEquals("Onbekende fout", Globals.checkHttpRequestXMLResultOK(XMLParsing.stringToXML("")));
	}

	@Test
	public void numberPickerWrapsAtBothEndsAndClamps() {
		// The picker comes from the timedialog layout. The wrap below shows 0 and 59 as its ends.
		View dialog = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timedialog, null);
		NumberPicker minutes = (NumberPicker) dialog.findViewById(R.id.pickMinute);
		minutes.setValue(59);
		minutes.increment();
		assertEquals(0, minutes.getValue());
		minutes.decrement();
		assertEquals(59, minutes.getValue());
		// Both 75, above the range, and -3, below it, leave the value at the 59 it had before.
		minutes.setValue(75);
		assertEquals(59, minutes.getValue());
		minutes.setValue(-3);
		assertEquals(59, minutes.getValue());
		assertEquals("59", minutes.valueText.getText().toString());
	}

	@Test
	public void aNumberTypedBeforeThePickersExtensionIsRead() {
		NumberPicker metres = new NumberPicker(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.extension, " m").build());
		metres.setValue(5);
		metres.valueText.setText("2" + metres.valueText.getText());
		// The test relies on the key-up event to make the picker read the edited text.
		metres.valueText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
		// 205 is the typed 2 followed by the digits setValue(5) left in the field. The extension
		// is left out of the number and shown again after it.
		assertEquals(205, metres.getValue());
		assertEquals("205 m", metres.valueText.getText().toString());
	}
}
