/*
 * Streams accelerometer and gravity readings from the watch to connected nodes through the
 * Wearable Data Layer. Sensor callbacks on the main thread append three-value samples to two
 * queues. A background thread, started when the API client connects or when the activity resumes
 * while still connected, drains both queues under their locks and puts their contents into one
 * urgent data item per node. A volatile flag, set in onStart and onResume and cleared in onPause
 * and onStop, keeps that thread looping, and each change of the flag is also sent under "ec".
 */
package com.dranebex.sportswatch;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.LinkedList;
import java.util.Queue;

public class MainActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, SensorEventListener {
    private static final String TAG = "SportsWatch";
	private TextView mTextView;
	GoogleApiClient googleClient;

	private SensorManager mSensorManager;
	private Sensor mSensorAccelerometer;
	/**
	 * 2000*1000000 is 2,000,000,000 ns, two seconds; the product is computed in int and stays
	 * below 2,147,483,647.
	 */
	private static final long TIME_THRESHOLD_NS = 2000*1000000;
	private Sensor mSensorGrav;
	private long mLastTime = 0;


    /**
     * Holds [x, y, z] accelerometer samples in arrival order; both producer and consumer
     * synchronize on the queue object itself.
     */
    private Queue<float []> m_accelQueue;

    private Queue<float []> m_gravQueue;

    
    private static final long SCREEN_ON_TIMEOUT_MS = 20000;

    private String ConnectionPath = "/data";
    private final Object ms_lock = new Object();
    
    /**
     * Volatile because the sender thread reads it on every pass; false ends that thread's loop.
     */
    private volatile boolean m_effectiveConnexion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		googleClient = new GoogleApiClient.Builder(this)
			.addApi(Wearable.API)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();

		 // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Register the accelerometer data for updates
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        m_accelQueue = new LinkedList<float []>();

        mSensorGrav = mSensorManager
                .getDefaultSensor(Sensor.TYPE_GRAVITY);
        m_gravQueue = new LinkedList<float []>();
	}

	@Override
	protected void onStart() {
		// Set before connect() so the thread started by onConnected enters its loop, and so
		// onResume does not start a second one.
		m_effectiveConnexion = true;
		super.onStart();
		googleClient.connect();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Register listeners
        if (mSensorManager.registerListener(this,
        		mSensorAccelerometer,
                SensorManager.SENSOR_DELAY_GAME)) {
            Log.d(TAG, "Successfully registered for the sensor updates");
        }
        if (mSensorManager.registerListener(this,
        		mSensorGrav,
        		SensorManager.SENSOR_DELAY_GAME)) {
        	Log.d(TAG, "Successfully registered for the gravity updates");
        }
		// onPause ended the sender; start it again if the client stayed connected.
		if (!m_effectiveConnexion && googleClient.isConnected()) {
			m_effectiveConnexion = true;
			new SendToDataLayerThread(ConnectionPath).start();
		}
	}

	@Override
	protected void onPause() {
		// The sender exits after finishing its current pass.
		m_effectiveConnexion = false;
		super.onPause();
		
		mSensorManager.unregisterListener(this);
	}
		 
	@Override
	public void onSensorChanged(SensorEvent event) {
        if (event.sensor == mSensorAccelerometer) {
    		// Each sample becomes a new three-element array, so a queue entry does not share
    		// storage with the event.
    		float [] newAccel = { event.values[0], event.values[1], event.values[2] };
    		
        	synchronized(m_accelQueue) {
        		m_accelQueue.add(newAccel);
        	}
        } else if(event.sensor == mSensorGrav) {
    		float [] newGrav = { event.values[0], event.values[1], event.values[2] };

    		synchronized(m_gravQueue) {
        		m_gravQueue.add(newGrav);
    		}
        }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Every successful connection starts another sender thread.
		new SendToDataLayerThread(ConnectionPath).start();
	}
	
	@Override
	protected void onStop() {
		m_effectiveConnexion = false;
        if (googleClient != null && googleClient.isConnected()){
        	googleClient.disconnect();
        }
		super.onStop();
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	class SendToDataLayerThread extends Thread {
		String path;
		/**
		 * Starts false, so the first pass with the flag true sends "ec" = true.
		 */
		protected boolean _sentConnectionStatus;

		// Constructor for sending data objects to the data layer
		SendToDataLayerThread(String p) {
			_sentConnectionStatus = false;
			path = p;
		}

		public void run() {
			// Blocks until the node list arrives, so it must run off the main thread; nodes that
			// join later are not served by this thread.
			NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();

			while(m_effectiveConnexion) {
				// The first node takes everything queued, and later nodes in the same pass get
				// only samples that arrived since, so samples are divided among nodes, not copied
				// to each.
				for (Node node : nodes.getNodes()) {
		            DataMap dataMap = new DataMap();
		            boolean hasContentToSend = false;

					synchronized(m_accelQueue) {
		            // The size is read under the lock, so the loop removes exactly that many, e.g.
		            // 3 samples give "ac" = 3 and keys "a0", "a1", "a2".
		            int nbAccelSamplesToSend = m_accelQueue.size();
					if(nbAccelSamplesToSend>0) {
		            	dataMap.putInt("ac", nbAccelSamplesToSend);
			            	for(int sample=0 ; sample<nbAccelSamplesToSend ; sample++) {
			            		dataMap.putFloatArray("a" + sample, m_accelQueue.remove());
			            	}
							hasContentToSend = true;
						}
		            }
					
					synchronized(m_gravQueue) {
		            int nbGravSamplesToSend = m_gravQueue.size();
					if(nbGravSamplesToSend>0) {
		            	dataMap.putInt("gc", nbGravSamplesToSend);
			            	for(int sample=0 ; sample<nbGravSamplesToSend ; sample++) {
			            		dataMap.putFloatArray("g" + sample, m_gravQueue.remove());
			            	}
							hasContentToSend = true;
						}
		            }
					
					// Sent only on a change; if the flag drops mid-pass, a later node in that pass
					// can carry "ec" = false.
					if(_sentConnectionStatus != m_effectiveConnexion) {
						Log.d("Network", "Updating connection status");
						_sentConnectionStatus = m_effectiveConnexion;
						dataMap.putBoolean("ec", m_effectiveConnexion);
						hasContentToSend = true;
		            }

					if(hasContentToSend) {
						// Every put uses the same path.
						PutDataMapRequest putDMR = PutDataMapRequest.create(path);
						putDMR.getDataMap().putAll(dataMap);
						putDMR.setUrgent();
						PutDataRequest putRequest = putDMR.asPutDataRequest();
						putRequest.setUrgent();
	
						// Waits until the put completes; on failure the drained samples are only
						// logged, not queued again.
						DataApi.DataItemResult result = Wearable.DataApi.putDataItem(googleClient, putRequest).await();
		        
						if (!result.getStatus().isSuccess()) {
							Log.e(TAG, "ERROR: failed to send DataMap");
						}
					}
		        }
				try {
					// A zero sleep adds no delay, so the loop keeps polling the queues.
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	} 
}
