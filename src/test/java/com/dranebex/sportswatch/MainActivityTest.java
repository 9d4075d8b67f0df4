/*
 * Robolectric tests of MainActivity. Each test instance launches a fresh activity with both
 * sensors registered through its field initializers, drives it with StartWatch's feed and settle,
 * and then checks what the stubbed Wearable.DataApi received, what was logged, and which listeners
 * and connections remain. launch() clears the shared received list so each test starts empty.
 * tearDown pauses and stops the activity, then settles so the sender's last items land before the
 * next test begins.
 */
package com.dranebex.sportswatch;

import static com.dranebex.sportswatch.StartWatch.feed;
import static com.dranebex.sportswatch.StartWatch.launch;
import static com.dranebex.sportswatch.StartWatch.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final ActivityController<MainActivity> controller = launch();
	private final MainActivity activity = controller.get();
	private final SensorManager sensors = activity.getSystemService(SensorManager.class);

	@After
	public void tearDown() {
		controller.pause().stop();
		settle();
	}

	@Test
	public void launchShowsTheScreenKeepsItOnAndListensToBothSensors() {
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(shadowOf(sensors).hasListener(activity, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
		assertTrue(shadowOf(sensors).hasListener(activity, sensors.getDefaultSensor(Sensor.TYPE_GRAVITY)));
	}

	@Test
	public void readingsArriveInOrderAfterTheConnectionStatusEachBatchWithKeysOfItsSensorsOnly() {
		feed(activity, "g:0,9.81,0");
		settle();
		// The connection status comes first as its own item. The gravity batch then holds gc=1 and
		// g0 with no a keys, because no accelerometer reading was queued.
		assertEquals("[/data {ec=true}, /data {gc=1, g0=[0.0, 9.81, 0.0]}]", Wearable.DataApi.received.toString());
		// The sender ends on pause (its last pass may send ec=false); readings left queued go out in one
		// batch when it starts again on resume.
		controller.pause();
		settle();
		feed(activity, "a:1,2,3");
		feed(activity, "g:0,9.8,0");
		feed(activity, "a:4,5,6");
		controller.resume();
		settle();
		List<PutDataRequest> items = Wearable.DataApi.received;
		// The two accelerometer readings give ac=2, with a0 and a1 in feed order. The gravity
		// reading fed between them is grouped after them as gc and g0, and ec=true closes the same
		// item.
		assertEquals("/data {ac=2, a0=[1.0, 2.0, 3.0], a1=[4.0, 5.0, 6.0], gc=1, g0=[0.0, 9.8, 0.0], ec=true}",
				items.get(items.size() - 1).toString());
	}

	@Test
	public void aFailedPutIsLogged() {
		// With the client disconnected, the DataApi stub returns an unsuccessful status, so
		// sending this reading fails and the log line appears.
		activity.googleClient.disconnect();
		feed(activity, "a:1,2,3");
		settle();
		assertTrue(ShadowLog.getLogsForTag("SportsWatch").stream()
				.anyMatch(log -> log.msg.equals("ERROR: failed to send DataMap")));
	}

	@Test
	public void pauseEndsTheSenderAndStopDisconnects() throws InterruptedException {
		controller.pause();
		// The sender is found by its type among all live threads, and join gives it up to 5 s to
		// end after pause.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MainActivity.SendToDataLayerThread) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		controller.stop();
		// Only stop disconnects; pause alone left the client connected.
		assertFalse(activity.googleClient.isConnected());
	}
}
