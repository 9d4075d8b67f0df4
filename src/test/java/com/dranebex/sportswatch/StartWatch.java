/*
 * Test helpers that build MainActivity under Robolectric with accelerometer and gravity sensors,
 * feed it synthetic sensor events, and wait until its items stop arriving at the stubbed
 * Wearable.DataApi. start() chains them: it runs the readings from the readings system property
 * and prints every received item.
 */
package com.dranebex.sportswatch;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.concurrent.locks.LockSupport;

/** Starts the watch under Robolectric, feeds it -Dreadings and prints what the phone received. */
@RunWith(RobolectricTestRunner.class)
public class StartWatch {
	static ActivityController<MainActivity> launch() {
		// received is static and shared by every test, so each launch empties it first.
		Wearable.DataApi.received.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		SensorManager sensors = controller.get().getSystemService(SensorManager.class);
		// The sensors are added before setup(), so they exist by the time the activity registers
		// its listeners.
		shadowOf(sensors).addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build());
		shadowOf(sensors).addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_GRAVITY).build());
		controller.setup();
		settle();
		return controller;
	}

	/** Feeds a reading, such as a:x,y,z (a accelerometer, g gravity), from its sensor to the activity. */
	static void feed(MainActivity activity, String reading) {
		// "a:1,2,3" splits into a, 1, 2, 3, giving values [1.0, 2.0, 3.0]. Any prefix other than a
		// selects the gravity sensor.
		String[] parts = reading.split("[:,]");
		float[] values = new float[parts.length - 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = Float.parseFloat(parts[i + 1]);
		}
		SensorManager sensors = activity.getSystemService(SensorManager.class);
		Sensor sensor = sensors.getDefaultSensor(parts[0].equals("a") ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_GRAVITY);
		activity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, values).build());
	}

	/** Waits, at most 10 s, until the data items stop changing. */
	static void settle() {
		// seen starts at -1, so there is at least one 0.5 s sleep. The loop ends once the size
		// stays the same across a sleep or after 20 tries. For example, sizes 0, 2, 2 take three
		// sleeps.
		for (int seen = -1, tries = 20; seen != Wearable.DataApi.received.size() && tries > 0; tries--) {
			seen = Wearable.DataApi.received.size();
			LockSupport.parkNanos(500_000_000);
		}
	}

	@Test
	public void start() {
		ActivityController<MainActivity> controller = launch();
		// Readings are separated by slashes, as in -Dreadings=a:1,2,3/g:0,9.81,0. If the property
		// is unset, this throws.
		for (String reading : System.getProperty("readings").split("/")) {
			feed(controller.get(), reading);
		}
		settle();
		Wearable.DataApi.received.forEach(System.out::println);
		controller.pause().stop();
	}
}
