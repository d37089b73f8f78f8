package com.tortavio.chickenpiano.soundgenerator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tortavio.chickenpiano.FirstScreenActivity;
import com.tortavio.chickenpiano.R;
import com.tortavio.chickenpiano.analytics.GoogleAnalyticsTracker;
import com.tortavio.chickenpiano.pianointerface.PianoInterface;
import com.tortavio.chickenpiano.pianointerface.PianoPoint;
import com.tortavio.gdpr_lib.GDPRManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SoundGeneratorActivity extends Activity implements SensorEventListener {

	// variables used to handle touch events
	public int pointerId = -1;
	public int movePointerId = -1;

	// volume for the sounds
	public float volume;

	// sound pool
	public SoundPool soundPool;

	// boolean to checkwhether sounds are laoded
	public boolean soundsLoaded;

	// ids of the sounds
	public List<Integer> soundIds = new ArrayList<Integer>();

	// keyboard interface
	public PianoInterface pianoInterface;

	// last key pressed
	public int lastKey = -2;

	public AdView adView;

	/*
	 * Your ad unit id. Replace with your actual ad unit id.
	 */
	public String adUnitId = "ca-app-pub-0000000000000000/0000000000";

	// sound set and set count as variables for shake control
	public int soundSet = 1;
	public int soundSetCount = 3;

	// accelerator variable
	public SensorManager sensorManager;
	public Sensor accelerometer;
	public long lastShakeTime;
	public boolean shakeEnabled = true;

	/**
	 * Returns to the first screen, flagging that we come from the keyboard.
	 */
	@Override
	public void onBackPressed() {
		GoogleAnalyticsTracker.trackEvent(this, GoogleAnalyticsTracker.CATEGORY_BACK_FROM_PIANO,
				GoogleAnalyticsTracker.EVENT_BUTTON_CLICK, GoogleAnalyticsTracker.LABEL_BUTTON_CLICK);
		Intent intent = new Intent(getBaseContext(), FirstScreenActivity.class);
		// The extra tells the first screen that it was opened from the keyboard.
		intent.putExtra("fromKeyboard", true);
		startActivity(intent);
		// Finishing keeps this screen off the back stack, so back from the first screen does not
		// return here.
		finish();
		return;
	}

	@Override
	@SuppressWarnings("deprecation") public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// see whether we have an accelerometer for this device
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// disable screen rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must run before setContentView below, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// get the phones screen width
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		pianoInterface = new PianoInterface(this, screenWidth, screenHeight);
		setContentView(pianoInterface);


		// Create the adView
		adView = new AdView(this);
		ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(adUnitId);

		// add the ad to the screen
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setMinimumHeight((int) getResources().getDimension(
				R.dimen.ad_height_narrow));
		linearLayout.setBackgroundColor(getResources().getColor(
				R.color.ad_piano));
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		linearLayout.addView(adView);
		// The ad bar is added on top of the piano view rather than beside it, filling the width
		// and wrapping its height.
		addContentView(linearLayout, adParams);

		setupTouchListener();

		initSoundPool();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (soundPool != null) {
			soundPool.release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		super.onPause();
		adView.pause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (sensorManager != null) {
			// Listening only between onResume and onPause keeps the accelerometer off while the
			// screen is not shown.
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_UI);
		}

		adView.resume();

		// Initiate a generic request to load it with an ad
		Bundle extras = new Bundle();
		// This extra limits ads to the G content rating.
		extras.putString("max_ad_content_rating", "G");

		// Check GDPR!
		if (!GDPRManager.instance()
				.isPersonalizedAds(getApplicationContext())) {
			// Without personalized ad consent, "npa" = "1" asks AdMob for non-personalized ads.
			extras.putString("npa", "1");
		}

		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		adView.loadAd(adRequest);
	}

	/**
	 * Set up touch listener.
	 */
	public void setupTouchListener() {
		// set up the touch listener
		pianoInterface.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				// get pressed key
				int actionType = event.getAction() & MotionEvent.ACTION_MASK;
				switch (actionType) {

				// when down, get first pointer
				case MotionEvent.ACTION_DOWN:
					pointerId = event.getPointerId(0);
					movePointerId = -1; // a new gesture: its first move only records the key

					// an invalid pointer makes getX/getY throw,
					// in that case all keys are released
					try {
						float downX = event.getX(pointerId);
						float downY = event.getY(pointerId);

						// press the key
						int key = pianoInterface.update(pointerId,
								new PianoPoint(downX, downY));
						// -2 means the touch hit no key.
						if (key != -2) {
							lastKey = key;
							soundPool.play(soundIds.get(key), volume, volume,
									1, 0, 1.0f);
						}
					} catch (Exception e) {
						pianoInterface.releaseAllKeys();
					}
					break;

				case MotionEvent.ACTION_MOVE:
					// get first pointer; an invalid pointer is ignored
					try {
						float x = event.getX(pointerId);
						float y = event.getY(pointerId);
						if (pointerId != -1) {

							// press the key corresponding to the first pointer
							// only if the first pointer is not lost
							pianoInterface.releaseAllKeysNotSecond();

							int key = pianoInterface.update(pointerId,
									new PianoPoint(x, y));

							if (key != -2) {
								// Plays only when the finger slides onto a different key, so
								// moving within one key does not retrigger the note.
								if (key != movePointerId &&  movePointerId != -1) {
									pianoInterface.releaseMoveKey(movePointerId);
									movePointerId = key;
									soundPool.play(
											soundIds.get(movePointerId), volume,
											volume, 1, 0, 1.0f);
								}
								// The first move only records the key; the sound for it was
								// already played on ACTION_DOWN.
								if (movePointerId == -1)
									movePointerId = key;
								
							}
						}
					} catch (Exception e) {
					}
					break;

				// when second pointer down
				case MotionEvent.ACTION_POINTER_DOWN:
					// play a sound for the pointer that went down
					for (int i = 0; i < event.getPointerCount(); i++) {
						// get the pointer ID & its x,y position
						int id = event.getPointerId(i);
						int pointerIndex = event.findPointerIndex(id);
						float downX = event.getX(pointerIndex);
						float downY = event.getY(pointerIndex);

						// only if the pointer is not the pointer that is down
						// we press the key
						if (id != pointerId && i == event.getActionIndex()) {
							int key = pianoInterface.update(id, new PianoPoint(
									downX, downY));
							if (key != -2) {
								// Skips the sound when the new finger lands on the key the first
								// finger last played.
								if (lastKey != key) {
									soundPool.play(soundIds.get(key), volume,
											volume, 1, 0, 1.0f);
								}

							}
						}

					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// The action carries the index of the finger that lifted; it is turned into a
					// pointer id so it can be compared with pointerId.
					int pointerUpId = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

					// if we lost pointer id 0 (singel key touch),
					// or the first pointer -lift up all keys and restore
					// the subsribed keys into move pointer
					// and replace the first pointer key
					if (pointerUpId == pointerId) {
						// When pointer id 0 lifts, all keys are released at once.
						if (pointerId == 0) {
							pianoInterface.releaseAllKeys();
						}
						// store the last move key into the move pointer
						movePointerId = pianoInterface.getKey(pointerId);
					}
					if (pointerUpId != -1) {
						// lift up the pointer
						pianoInterface.releaseKey(pointerUpId);
					}
					break;

				// when first pointer up, lift up key
				case MotionEvent.ACTION_UP:
					if (pointerId != -1)
						pianoInterface.releaseKey(pointerId);
					break;
				case MotionEvent.ACTION_CANCEL:
					pianoInterface.releaseAllKeys();
				}
				// Returning true keeps MOVE and UP events coming for this gesture.
				return true;
			}

		});
	}

	/**
	 * Change sound on shake.
	 */
	public void changeSoundOnShake() {
		// shakeEnabled is cleared on a change and set again by a background thread, so at most one
		// sound set change happens per second.
		if (shakeEnabled) {
			GoogleAnalyticsTracker.trackEvent(this, GoogleAnalyticsTracker.CATEGORY_CHANGE_SOUND,
					GoogleAnalyticsTracker.EVENT_SHAKE, GoogleAnalyticsTracker.LABEL_SHAKE);
			// Cycles through the sets 1, 2, 3, 1. soundSetCount must match the number of sets
			// loadSounds knows, or the list ends up empty.
			soundSet++;
			if (soundSet > soundSetCount)
				soundSet = 1;
			loadSounds(soundSet);
			shakeEnabled = false;
			scheduleShakeReset();
		}

	}

	/**
	 * Schedule shake reset, so that there are no immediate repeated shakes.
	 */
	public void scheduleShakeReset() {
		// Sleeps 1000 ms off the UI thread and then allows the next shake change.
		final Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

				}
				shakeEnabled = true;
			}
		};
		thread.start();

	}

	/**
	 * Init sound pool.
	 */
	public void initSoundPool() {
		// set up volume control stream
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// sound pool capable of playing up to 10 streams at once
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					// set sound loaded to true when complete
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						soundsLoaded = true;
					}
				});

		// get maximum volume possible
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// set volume to curret volume of streammusic
		volume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;

		// check whether we will play sounds silent
		if (volume == 0.0f)
			volume = 1.0f;

		// load notes into sound pool
		loadSounds(1);
	}
	
	/**
	 * Load sounds.
	 */
	public void loadSounds(int set) {
		// unload and clear out the existing sounds
		for (int soundId : soundIds)
			soundPool.unload(soundId);
		soundIds.clear();
		// Each set adds 12 samples from C up to B. Key numbers from pianoInterface.update are used
		// directly as indices, so key 0 plays the C sample and key 11 plays the B sample. Any
		// other set number leaves the list empty.
		if (set == 1) {
			soundIds.add(soundPool.load(this, R.raw.c4, 1));
			soundIds.add(soundPool.load(this, R.raw.cs4, 1));
			soundIds.add(soundPool.load(this, R.raw.d4, 1));
			soundIds.add(soundPool.load(this, R.raw.ds4, 1));
			soundIds.add(soundPool.load(this, R.raw.e4, 1));
			soundIds.add(soundPool.load(this, R.raw.f4, 1));
			soundIds.add(soundPool.load(this, R.raw.fs4, 1));
			soundIds.add(soundPool.load(this, R.raw.g4, 1));
			soundIds.add(soundPool.load(this, R.raw.gs4, 1));
			soundIds.add(soundPool.load(this, R.raw.a4, 1));
			soundIds.add(soundPool.load(this, R.raw.as4, 1));
			soundIds.add(soundPool.load(this, R.raw.b4, 1));
		}
		if (set == 2) {
			soundIds.add(soundPool.load(this, R.raw.c5, 1));
			soundIds.add(soundPool.load(this, R.raw.cs5, 1));
			soundIds.add(soundPool.load(this, R.raw.d5, 1));
			soundIds.add(soundPool.load(this, R.raw.ds5, 1));
			soundIds.add(soundPool.load(this, R.raw.e5, 1));
			soundIds.add(soundPool.load(this, R.raw.f5, 1));
			soundIds.add(soundPool.load(this, R.raw.fs5, 1));
			soundIds.add(soundPool.load(this, R.raw.g5, 1));
			soundIds.add(soundPool.load(this, R.raw.gs5, 1));
			soundIds.add(soundPool.load(this, R.raw.a5, 1));
			soundIds.add(soundPool.load(this, R.raw.as5, 1));
			soundIds.add(soundPool.load(this, R.raw.b5, 1));
		}
		if (set == 3) {
			soundIds.add(soundPool.load(this, R.raw.c1, 1));
			soundIds.add(soundPool.load(this, R.raw.cs1, 1));
			soundIds.add(soundPool.load(this, R.raw.d1, 1));
			soundIds.add(soundPool.load(this, R.raw.ds1, 1));
			soundIds.add(soundPool.load(this, R.raw.e1, 1));
			soundIds.add(soundPool.load(this, R.raw.f1, 1));
			soundIds.add(soundPool.load(this, R.raw.fs1, 1));
			soundIds.add(soundPool.load(this, R.raw.g1, 1));
			soundIds.add(soundPool.load(this, R.raw.gs1, 1));
			soundIds.add(soundPool.load(this, R.raw.a1, 1));
			soundIds.add(soundPool.load(this, R.raw.as1, 1));
			soundIds.add(soundPool.load(this, R.raw.b1, 1));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * ************* sensors ********************
	 */

	// -----------------------------------------------------------------------
	// a shake above 1.7 g, at most every 500 ms, changes the sound set

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[SensorManager.DATA_X];
		float y = event.values[SensorManager.DATA_Y];
		float z = event.values[SensorManager.DATA_Z];
		float g = SensorManager.GRAVITY_EARTH;
		float ax = x / g;
		float ay = y / g;
		float az = z / g;

		// Magnitude of acceleration in units of g, gravity included, so a device lying still reads
		// about 1.0. Readings of (0, 9.81, 9.81) give sqrt(0 + 1 + 1) = 1.41, below the threshold.
		float a = (float) Math.sqrt((ax * ax) + (ay * ay) + (az * az));
		if (a > 1.7f) {
			long curTime = System.currentTimeMillis();
			// lastShakeTime starts at 0, so the first shake always passes. The 1000 ms lock in
			// changeSoundOnShake also applies: a shake 600 ms after a change passes this check and
			// updates lastShakeTime, but is then dropped there.
			if (lastShakeTime + 500 <= curTime) {
				lastShakeTime = curTime;
				changeSoundOnShake();
			}
		}
	}

	// -----------------------------------------------------------------------
	// not needed, required by SensorEventListener

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		return;
	}
}
