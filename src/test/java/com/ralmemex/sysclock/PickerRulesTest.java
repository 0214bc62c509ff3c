/*
 * Robolectric unit tests for two input rules: how a touch on the hue and saturation bars maps to a
 * colour or a percentage, and how SeekBarPreference clamps and snaps a progress value. The bars
 * are laid out by hand and driven with synthetic down and move events. The preference's private
 * bar and value text are read by reflection.
 */
package com.ralmemex.sysclock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.SeekBarPreference;

@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {
    /**
     * One-element arrays, so the listener lambdas can record the last value they were given.
     */
    private final int[] hue = new int[1];
    private final float[] saturation = new float[1];

    @Test
    public void touchPositionSetsHueAndSaturation() {
        Context context = RuntimeEnvironment.getApplication();
        ColorPickerView huePicker = new ColorPickerView(context);
        huePicker.setOnColorChangedListener(color -> hue[0] = color);
        ColorSatPickerView satPicker = new ColorSatPickerView(context);
        satPicker.setOnColorSatChangedListener(sat -> saturation[0] = sat);
        // At density 1 each bar runs from x 2 to x 402, and from y 8 to y 36
        huePicker.layout(0, 0, 406, 40);
        satPicker.layout(0, 0, 406, 40);

        // Hue runs from 360 at the left to 0 at the right, saturation from 100 to 0
        touch(huePicker, 302, 302);
        // x 302 is 300 of the bar's 400 pixels from its left end, three quarters along, so hue is
        // 360 − 270 = 90 and saturation 100 − 75 = 25.
        assertEquals(Color.HSVToColor(new float[]{90f, 1f, 1f}), hue[0]);
        touch(satPicker, 302, 302);
        assertEquals(25f, saturation[0], 0.001f);

        // A drag past the right end stops at 0, and past the left end at the top of the range
        touch(huePicker, 302, 500);
        // Hue 0 at full saturation and brightness is pure red.
        assertEquals(Color.RED, hue[0]);
        touch(satPicker, 302, -50);
        assertEquals(100f, saturation[0], 0.001f);

        // A touch that starts off the bar changes nothing
        huePicker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 2, 0));
        // y 2 lies above the bar's top at y 8, so the hue keeps the red from the drag before.
        assertEquals(Color.RED, hue[0]);
    }

    @Test
    public void seekBarValueIsClampedToItsRangeAndSnappedToItsStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBarPreference preference = new SeekBarPreference(activity, 5, 100, "com.ralmemex.sysclock.free.widget.transparency");
        SeekBar bar = ReflectionHelpers.getField(preference, "seekBar");
        TextView value = ReflectionHelpers.getField(preference, "valueText");

        // The text shows progress plus the minimum 5: 40 gives 45, 200 is clamped to the maximum
        // 100 and −10 to 5.
        preference.onProgressChanged(bar, 40, true);
        assertEquals("45", value.getText().toString());
        preference.onProgressChanged(bar, 200, true);
        assertEquals("100", value.getText().toString());
        preference.onProgressChanged(bar, -10, true);
        assertEquals("5", value.getText().toString());

        // With a step of 5, progress 18 is shown as 25, a multiple of the step.
        ReflectionHelpers.setField(preference, "step", 5);
        preference.onProgressChanged(bar, 18, true);
        assertEquals("25", value.getText().toString());
    }

    /**
     * Presses at downX and drags to moveX, both at y 20 inside the bar's 8 to 36 height; the
     * listener reports the position of the move.
     */
    private static void touch(View bar, float downX, float moveX) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, moveX, 20, 0));
    }
}
