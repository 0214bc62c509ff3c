/*
 * Robolectric tests that open the ClockLWPSettings activity and drive its preference rows by
 * title. They then check what reaches the settings store, the shared preferences, ClockState and a
 * running engine. Each click, dialog button and list choice idles the main looper afterwards, so
 * that posted work has run before the asserts. Colour rows open NumberPickerDialog and are touched
 * at fractions along each bar; list rows pick an item by index; the transparency row uses a
 * seek-bar dialog. Every test starts from a fresh store and a battery level of 45.
 */
package com.ralmemex.sysclock.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.ralmemex.sysclock.ColorPickerView;
import com.ralmemex.sysclock.ColorSatPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ClockState;
import unnamed.NumberPickerDialog;
import unnamed.SettingsDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
public class ClockLWPSettingsTest {
    /**
     * Prefix shared by every key the tests read or write.
     */
    private static final String KEY = "com.ralmemex.sysclock.free.";
    private SettingsDatabase store;
    private SharedPreferences prefs;
    private ClockLWPSettings settings;
    private PreferenceScreen screen;

    @Before
    public void setUp() {
        store = WallpaperHost.freshStore();
        WallpaperHost.sendBattery(45);
        settings = Robolectric.buildActivity(ClockLWPSettings.class).setup().get();
        prefs = settings.getSharedPreferences("com.ralmemex.sysclock.free", Context.MODE_PRIVATE);
        screen = settings.getPreferenceScreen();
    }

    @Test
    public void opensWithAllRowsAndTheBanner() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            titles.add(screen.getPreference(i).getTitle().toString());
        }
        // The full row order, headers included; index 1 is Main Color, which the click-counter
        // test clicks.
        assertEquals(Arrays.asList("MAIN SETTINGS", "Main Color", "Widget refresh rate", "Widget transparency",
                "CLOCK SETTINGS", "Clock Mode", "Clock Format", "Clock Color",
                "Sync Battery Color with Battery Level", "Sync CPU Color with CPU usage",
                "MORE", "Rate Me", "Privacy Policy"), titles);
        assertTrue(settings.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void aColourPickedOnTheBarsIsStoredAndCancelKeepsTheOldOne() {
        click("Main Color");
        NumberPickerDialog dialog = (NumberPickerDialog) ShadowAlertDialog.getLatestDialog();
        ColorPickerView hue = dialog.findViewById(R.id.colorPicker);
        ColorSatPickerView saturation = dialog.findViewById(R.id.colorSatPicker);
        assertEquals(KEY + "clockcolor", ClockState.activeKey);
        // Three quarters along each bar: hue runs 360 to 0 and saturation 100 to 0 from the left
        touch(hue, 0.75f);
        touch(saturation, 0.75f);
        // OK stores the picked colour in both the store and the shared preferences.
        pressButton(dialog, DialogInterface.BUTTON_POSITIVE);

        int stored = store.getInt(KEY + "clockcolor", 0);
        float[] hsv = new float[3];
        Color.colorToHSV(stored, hsv);
        // Three quarters along the hue bar gives 360 − 0.75 × 360 = 90, and along the saturation
        // bar 100 − 75 = 25, so 0.25; the tolerances allow for pixel rounding.
        assertEquals(90f, hsv[0], 5f);
        assertEquals(0.25f, hsv[1], 0.03f);
        assertEquals(stored, prefs.getInt(KEY + "clockcolor", 0));

        click("Clock Color");
        dialog = (NumberPickerDialog) ShadowAlertDialog.getLatestDialog();
        touch(dialog.findViewById(R.id.colorPicker), 0.5f);
        pressButton(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves clock2color unset, so getInt returns its default and the shared
        // preferences have no entry.
        assertEquals(-2003186433, store.getInt(KEY + "clock2color", -2003186433));
        assertFalse(prefs.contains(KEY + "clock2color"));
    }

    @Test
    public void choicesAreStoredAndTheRunningWallpaperFollows() {
        ClockLWPService.ClockEngine engine = WallpaperHost.start(1080, 1920);
        Object layout = ReflectionHelpers.getField(engine, "paints");

        // List items are picked by index: item 2 of the refresh list stores 15000, item 1 of the
        // mode list ANALOG_CLOCK and item 1 of the format list HH:mm.
        choose("Widget refresh rate", 2);
        assertEquals(15000, store.getInt(KEY + "widget.refresh", 0));
        choose("Clock Mode", 1);
        assertEquals("ANALOG_CLOCK", store.getString(KEY + "clockmode", ""));
        choose("Clock Format", 1);
        assertEquals("HH:mm", store.getString(KEY + "clockformat", ""));
        // The running engine's layer already uses the new format once the looper has idled.
        assertEquals("HH:mm", ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "layer"), "pattern"));

        click("Sync CPU Color with CPU usage");
        assertFalse(store.getBoolean(KEY + "synccpucolor", true));
        assertFalse(prefs.getBoolean(KEY + "synccpucolor", true));
        assertFalse((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "cpuGauge"), "active"));
        // Toggling a sync flag makes the engine build new paints, so the instance differs from the
        // one captured at the start.
        assertNotSame(layout, ReflectionHelpers.getField(engine, "paints"));

        click("Widget transparency");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBarPref)).setProgress(40);
        pressButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Progress 40 comes out as 45, and ClockState.transparency gets the same value.
        assertEquals(45, store.getInt(KEY + "widget.transparency", 0));
        assertEquals(45, ClockState.transparency);
    }

    @Test
    public void rateMeAndPrivacyPolicyOpenTheirPages() {
        click("Rate Me");
        pressButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancel on the Rate Me dialog starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        click("Rate Me");
        pressButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.ralmemex.sysclock.free", market.getDataString());

        click("Privacy Policy");
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy.example/policy.html", policy.getDataString());

        // With no store app to take the intent, a toast says so
        shadowOf(settings.getApplication()).checkActivities(true);
        click("Rate Me");
        pressButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Could not connect to Play Store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdClickCounterResetsOnlyAfterFiveClicks() {
        // ClockState is static and other tests click rows, so the counter is zeroed first.
        ClockState.clickCount = 0;
        int clicks = 0;
        // Clicks Main Color until the counter stops matching the number of clicks, meaning it
        // reset; 100 caps the loop if it never does.
        do {
            settings.onPreferenceClick(screen.getPreference(1));
            clicks++;
        } while (ClockState.clickCount == clicks && clicks < 100);
        // Reset to 0 at random, but never before the fifth click
        assertEquals(0, ClockState.clickCount);
        // clicks includes the click that reset the counter, so at least 5 means no reset came
        // before the fifth.
        assertTrue(clicks >= 5);
    }

    /**
     * Finds a row by its shown title; an unknown title fails the test, with that title as the
     * message.
     */
    private Preference find(String title) {
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (title.equals(screen.getPreference(i).getTitle().toString())) return screen.getPreference(i);
        }
        throw new AssertionError(title);
    }

    /**
     * Clicks the row, then idles the main looper so its dialog or posted work is ready.
     */
    private void click(String title) {
        find(title).performClick(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the row's list dialog and clicks the item at that index.
     */
    private void choose(String title, int item) {
        click(title);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches the given fraction along the bar's width at its vertical middle, as a down and then
     * an up at the same spot.
     */
    private static void touch(View bar, float along) {
        float x = bar.getWidth() * along;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
