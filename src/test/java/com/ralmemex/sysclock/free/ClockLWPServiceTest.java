/*
 * Robolectric tests that run ClockLWPService's engine on a 1080x1920 surface through WallpaperHost
 * and the ShadowSurfaceHolder shadow, then read its private parts by reflection. They check that
 * one start samples CPU, battery, date and time into the parts. They check that a drawn frame
 * lights pixels and shows the digital time in its colour. They also check that a double tap in the
 * clock area swaps the digital and analog layers, and that a settings change rebuilds the paints.
 * Each test starts from a fresh store and a battery level of 45.
 */
package com.ralmemex.sysclock.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import unnamed.ClockHands;
import unnamed.ClockPaints;
import unnamed.ClockState;
import unnamed.ClockUtils;
import unnamed.DigitalClock;
import unnamed.SettingsDatabase;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
public class ClockLWPServiceTest {
    private SettingsDatabase store;

    @Before
    public void setUp() {
        store = WallpaperHost.freshStore();
        // The gauge test below expects this level, 45, in the battery gauge.
        WallpaperHost.sendBattery(45);
    }

    @Test
    public void drawsTheClockPartsEverySecond() throws Exception {
        // A 24-hour format, so the digital text can be compared with HH:mm below.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ralmemex.sysclock.free", Context.MODE_PRIVATE)
                .edit().putString("com.ralmemex.sysclock.free.clockformat", "HH:mm").commit();
        // A busy core, so /proc/stat shows load while the frame samples it
        Thread busy = new Thread(() -> { long end = System.currentTimeMillis() + 1500; while (System.currentTimeMillis() < end) { } });
        busy.start();
        ClockLWPService.ClockEngine engine = WallpaperHost.start(1080, 1920);
        busy.join();

        // Only checked to be above zero, since the load sampled depends on the machine.
        assertTrue((Float) field(engine, "cpuGauge", "value") > 0f);
        assertEquals(45, (int) (Integer) field(engine, "batteryGauge", "level"));
        assertEquals(new SimpleDateFormat("EEE dd MMM", Locale.US).format(new Date()), field(engine, "dateView", "dateText"));
        assertEquals(360f, (Float) ReflectionHelpers.getField(engine, "faceAngle"), 0f);
        DigitalClock digital = ReflectionHelpers.getField(engine, "layer");
        // ClockState.date is the time the frame used, so formatting it gives the layer's text even
        // if a minute boundary has passed since.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(ClockState.date), ReflectionHelpers.getField(digital, "timeText"));

    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFrameShowsTheClock() {
        WallpaperHost.start(1080, 1920);

        // Counts non-black pixels, alpha masked off, on a 4-pixel grid over rows 420 to 1500, a
        // 1080-row band centred on the 1920-high surface.
        int lit = 0;
        for (int y = 420; y < 1500; y += 4) {
            for (int x = 0; x < 1080; x += 4) {
                if ((ShadowSurfaceHolder.surface.getPixel(x, y) & 0xffffff) != 0) lit++;
            }
        }
        assertTrue("lit pixels " + lit, lit > 5000);
        // The digital time's fill, in the clock colour, at the centre of the face
        int textColor = ClockUtils.desaturate(-2003186433) & 0xffffff;
        boolean textSeen = false;
        // Searches a 480x120 window centred on the surface's middle, 540,960, and stops at the
        // first exact match.
        for (int y = 900; y < 1020 && !textSeen; y++) {
            for (int x = 300; x < 780 && !textSeen; x++) {
                textSeen = (ShadowSurfaceHolder.surface.getPixel(x, y) & 0xffffff) == textColor;
            }
        }
        assertTrue(textSeen);
    }

    @Test
    public void doubleTapInTheClockSwitchesRenderers() {
        ClockLWPService.ClockEngine engine = WallpaperHost.start(1080, 1920);

        // 540,960 is the surface centre; two down/up pairs 100 ms apart make the double tap.
        doubleTap(engine, 540, 960);
        assertTrue((Boolean) ReflectionHelpers.getField(engine, "transitioning"));
        // Advancing the main looper by 10 ms lets the transition finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse((Boolean) ReflectionHelpers.getField(engine, "transitioning"));
        assertTrue(ReflectionHelpers.getField(engine, "layer") instanceof ClockHands);

        doubleTap(engine, 540, 960);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(ReflectionHelpers.getField(engine, "layer") instanceof DigitalClock);

        // Outside the clock area a double tap does nothing
        doubleTap(engine, 20, 40);
        assertFalse((Boolean) ReflectionHelpers.getField(engine, "transitioning"));
    }

    @Test
    public void aSettingsChangeLaysTheClockOutAgain() {
        ClockLWPService.ClockEngine engine = WallpaperHost.start(1080, 1920);
        ClockPaints before = ReflectionHelpers.getField(engine, "paints");

        // The colour goes to both the store and the shared preferences; no looper step follows, so
        // the new layout must already be in place once these writes return.
        store.putInt("com.ralmemex.sysclock.free.clockcolor", Color.RED);
        store.putBoolean("com.ralmemex.sysclock.free.synccpucolor", false);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ralmemex.sysclock.free", Context.MODE_PRIVATE)
                .edit().putInt("com.ralmemex.sysclock.free.clockcolor", Color.RED).commit();

        ClockPaints after = ReflectionHelpers.getField(engine, "paints");
        assertNotSame(before, after);
        assertEquals(Color.RED, ClockState.mainColor);
        // The paints hold the desaturated form of the main colour, while ClockState keeps the
        // colour as stored.
        assertEquals(ClockUtils.desaturate(Color.RED), after.baseColor);
        assertFalse((Boolean) field(engine, "cpuGauge", "active"));
    }

    /**
     * Reads a field of one of the engine's parts, both steps by reflection.
     */
    private static Object field(Object engine, String part, String name) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(engine, part), name);
    }

    /**
     * Down and up at t and t+50, then again at t+100 and t+150, all at the same point, with times
     * taken from uptimeMillis.
     */
    private static void doubleTap(ClockLWPService.ClockEngine engine, float x, float y) {
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
    }
}
