/*
 * Drives the piano activity with synthetic multi-touch events and accelerometer readings. It
 * checks the key layout, which key plays which sample, when held keys release, the shake-driven
 * sound-set cycle and the banner request. Touches go straight to pianoInterface.
 */
package com.tortavio.chickenpiano.soundgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.MotionEvent;

import com.tortavio.chickenpiano.Logs;
import com.tortavio.chickenpiano.R;
import com.tortavio.chickenpiano.pianointerface.Key;
import com.tortavio.chickenpiano.pianointerface.PianoInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundGeneratorActivityTest {

    /**
     * Set by start so the helpers can reach the running activity; start must come first.
     */
    private SoundGeneratorActivity piano;

    private SoundGeneratorActivity start() {
        piano = Robolectric.buildActivity(SoundGeneratorActivity.class).setup().get();
        return piano;
    }

    /** Sends one touch event with pointers 0, 1, ... at the given x, y pairs. */
    private void touch(int action, float... xy) {
        // Pointer i takes xy[2i] and xy[2i+1]; an odd trailing value is ignored, so five values
        // make two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal indices, so pointer index 1 in an action is also pointer id 1.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0 and the precisions 1; only action, pointers and coordinates
        // vary.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        piano.pianoInterface.dispatchTouchEvent(event);
        event.recycle();
    }

    private float whiteX(int index) {
        Key key = piano.pianoInterface.whiteKeys.get(index);
        return (key.left + key.right) / 2;
    }

    private float lowerY() {
        // Two pixels above the bottom, in the lower band where the tests expect only white keys to
        // respond.
        return piano.pianoInterface.height - 2;
    }

    private int plays(int resId) {
        ShadowSoundPool pool = shadowOf(piano.soundPool);
        return pool.getResourcePlaybacks(resId).size();
    }

    @Test
    public void keysAreMeasuredFromTheImages() {
        PianoInterface keyboard = start().pianoInterface;
        assertEquals(7, keyboard.whiteKeys.size());
        assertEquals(5, keyboard.blackKeys.size());
        // The white key left of each black key: none sits between whites 2 and 3 or after white 6,
        // so black 2 must start inside white 3 and end inside white 4.
        int[] whiteBefore = {0, 1, 3, 4, 5};
        for (int b = 0; b < 5; b++) {
            Key black = keyboard.blackKeys.get(b);
            Key left = keyboard.whiteKeys.get(whiteBefore[b]);
            Key right = keyboard.whiteKeys.get(whiteBefore[b] + 1);
            assertTrue(black.left > left.left && black.left < left.right);
            assertTrue(black.right > right.left && black.right < right.right);
        }
        // The boundary between the black-key band and the white-only band lies below the key tops
        // and above the bottom.
        assertTrue(keyboard.m_upperKeyBoundary > keyboard.m_keyTopY);
        assertTrue(keyboard.m_upperKeyBoundary < keyboard.height);
    }

    @Test
    public void touchingAKeyPlaysItsNote() {
        start();
        touch(MotionEvent.ACTION_DOWN, whiteX(2), lowerY());
        assertEquals(1, plays(R.raw.e4));
        assertTrue(piano.pianoInterface.whiteKeys.get(2).pressed);
        touch(MotionEvent.ACTION_UP, whiteX(2), lowerY());
        assertFalse(piano.pianoInterface.whiteKeys.get(2).pressed);

        // Black keys are hit only between m_keyTopY and m_upperKeyBoundary, so the touch aims at
        // the middle of that band.
        Key cSharp = piano.pianoInterface.blackKeys.get(0);
        float upperY = (piano.pianoInterface.m_keyTopY + piano.pianoInterface.m_upperKeyBoundary) / 2;
        touch(MotionEvent.ACTION_DOWN, (cSharp.left + cSharp.right) / 2, upperY);
        assertEquals(1, plays(R.raw.cs4));
        touch(MotionEvent.ACTION_UP, (cSharp.left + cSharp.right) / 2, upperY);

        shadowOf(piano.soundPool).clearPlayed();
        // Above m_keyTopY, over white key 0, nothing may play.
        touch(MotionEvent.ACTION_DOWN, whiteX(0), piano.pianoInterface.m_keyTopY / 2);
        assertEquals(0, plays(R.raw.c4));
    }

    @Test
    public void slidingOntoAnotherKeyPlaysItOnceAndReleasesTheOld() {
        start();
        touch(MotionEvent.ACTION_DOWN, whiteX(0), lowerY());
        // A move within the same key must not replay it; moving onto white 1 plays d4 once and
        // releases white 0.
        touch(MotionEvent.ACTION_MOVE, whiteX(0) + 2, lowerY());
        touch(MotionEvent.ACTION_MOVE, whiteX(1), lowerY());
        touch(MotionEvent.ACTION_MOVE, whiteX(1) + 2, lowerY());

        assertEquals(1, plays(R.raw.c4));
        assertEquals(1, plays(R.raw.d4));
        assertFalse(piano.pianoInterface.whiteKeys.get(0).pressed);
        assertTrue(piano.pianoInterface.whiteKeys.get(1).pressed);
    }

    @Test
    public void aNewGestureDoesNotReplayItsKeyOnTheFirstMove() {
        start();
        touch(MotionEvent.ACTION_DOWN, whiteX(0), lowerY());
        // The first gesture ends with up; the e4 count then shows that the second gesture's first
        // move is not taken as arriving on a new key.
        touch(MotionEvent.ACTION_MOVE, whiteX(0) + 2, lowerY());
        touch(MotionEvent.ACTION_UP, whiteX(0) + 2, lowerY());
        touch(MotionEvent.ACTION_DOWN, whiteX(2), lowerY());
        touch(MotionEvent.ACTION_MOVE, whiteX(2) + 2, lowerY());

        assertEquals(1, plays(R.raw.e4));
    }

    @Test
    public void aSecondFingerPlaysAnotherKeyAndLiftingReleasesBoth() {
        start();
        // ACTION_POINTER_DOWN (5) with index 1 shifted by ACTION_POINTER_INDEX_SHIFT (8) gives 5 |
        // 256 = 261.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, whiteX(0), lowerY());
        touch(secondDown, whiteX(0), lowerY(), whiteX(4), lowerY());
        assertEquals(1, plays(R.raw.g4));
        assertTrue(piano.pianoInterface.whiteKeys.get(4).pressed);
        int thirdDown = MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // A third finger on white 2 plays e4 while the held g4 is not replayed.
        touch(thirdDown, whiteX(0), lowerY(), whiteX(4), lowerY(), whiteX(2), lowerY());
        assertEquals(1, plays(R.raw.e4));
        assertEquals(1, plays(R.raw.g4));
        touch(MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                whiteX(0), lowerY(), whiteX(4), lowerY(), whiteX(2), lowerY());

        touch(secondUp, whiteX(0), lowerY(), whiteX(4), lowerY());
        assertFalse(piano.pianoInterface.whiteKeys.get(4).pressed);
        // The second finger now lands on the already held white 0, and c4 stays at the one play
        // from the first down.
        touch(secondDown, whiteX(0), lowerY(), whiteX(0), lowerY());
        assertEquals(1, plays(R.raw.c4));
        touch(secondUp, whiteX(0), lowerY(), whiteX(0), lowerY());
        touch(MotionEvent.ACTION_UP, whiteX(0), lowerY());
        assertFalse(piano.pianoInterface.whiteKeys.get(0).pressed);

        touch(MotionEvent.ACTION_DOWN, whiteX(0), lowerY());
        touch(secondDown, whiteX(0), lowerY(), whiteX(1), lowerY());
        // Releasing pointer 1 directly, without an up event, must clear its key.
        piano.pianoInterface.releaseSecondKey(1);
        assertFalse(piano.pianoInterface.whiteKeys.get(1).pressed);
    }

    @Test
    public void aShakeChangesTheSoundSetOncePerSecond() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered before start so the activity finds an accelerometer when it subscribes.
        shadowOf(sensors).addSensor(accelerometer);
        start();
        // Two readings of 20 on x arrive at once; the expected single change and single hit show
        // that the second is held back.
        for (int shake = 0; shake < 2; shake++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{20f, 0f, 0f}).build());
        }

        assertEquals(2, piano.soundSet);
        assertEquals(1, Logs.lines("GoogleAnalytics", "hit", "&ea=shake,", "&ec=change sound,").size());
        touch(MotionEvent.ACTION_DOWN, whiteX(0), lowerY());
        // In set 2, white key 0 plays c5 instead of c4.
        assertEquals(1, plays(R.raw.c5));
    }

    /** Records the samples that the activity unloads. */
    @Implements(SoundPool.class)
    public static class UnloadRecordingSoundPool extends ShadowSoundPool {
        /**
         * Static because Robolectric creates the shadow, so the test reads it through the class
         * and clears it each round.
         */
        static final List<Integer> unloaded = new ArrayList<Integer>();

        @Implementation
        protected boolean unload(int soundId) {
            return unloaded.add(soundId);
        }
    }

    @Test
    @Config(shadows = UnloadRecordingSoundPool.class)
    public void soundSetsCycleBackToTheFirstAndUnloadTheOldSamples() {
        start();
        for (int set : new int[]{2, 3, 1}) {
            List<Integer> old = new ArrayList<Integer>(piano.soundIds);
            UnloadRecordingSoundPool.unloaded.clear();
            // Re-armed before each direct call so no change is held back, as it is after a shake.
            piano.shakeEnabled = true;
            piano.changeSoundOnShake();
            // The set runs 1 to 2 to 3 and wraps to 1; each switch loads 12 new ids and unloads
            // exactly the old 12, in order.
            assertEquals(set, piano.soundSet);
            assertEquals(12, piano.soundIds.size());
            assertEquals(old, UnloadRecordingSoundPool.unloaded);
        }
    }

    @Test
    public void theBannerLoadsOnResumeRatedG() {
        start();
        assertEquals(1, Logs.lines("MobileAds", "banner load ca-app-pub-0000000000000000/0000000000 BANNER",
                "extras {max_ad_content_rating=G}").size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void withoutPersonalisedAdsConsentTheBannerAsksForNonPersonalisedAds() {
        start();
        // Without a stored choice under de-rDE, personalised ads are not allowed, so npa=1 joins
        // the rating.
        assertEquals(1, Logs.lines("MobileAds", "banner load", "max_ad_content_rating=G, npa=1").size());
    }
}
