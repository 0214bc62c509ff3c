/*
 * Tests the clock parts against shared static ClockState and one ClockPaints built in setUp. The
 * gauges recolour the shared paints, so a test can read a gauge's colour from the paint itself.
 * Each part draws onto a fresh canvas. Lit ticks or segments are then counted from the shadow
 * canvas's path history by paint colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ClockPartsTest {
    /**
     * A 1080 square from y 420 to 1500, whose centre (540, 960) matches the centre set below.
     */
    private final RectF clockBounds = new RectF(0, 420, 1080, 1500);
    private ClockPaints paints;

    @Before
    public void setUp() {
        // ClockState is static, so every test resets it here before the parts read it.
        ClockState.clockBounds = clockBounds;
        ClockState.centerX = 540;
        ClockState.centerY = 960;
        ClockState.clockFormat = "hh:mm";
        ClockState.date = new Date();
        paints = new ClockPaints(RuntimeEnvironment.getApplication());
        // The two colour ints are passed as they stand to build every shared paint.
        paints.initPaints(clockBounds, -6697729, -2003186433);
    }

    @Test
    public void cpuGaugeLightsTicksByLoadAndColoursThemWhenSynced() {
        CpuGauge gauge = new CpuGauge(paints);
        gauge.setBounds(clockBounds);
        // A new size builds the ticks again
        gauge.setBounds(clockBounds);
        // Only an active gauge writes its load colour into the shared fillMuted paint, as the
        // unsynced gauge below shows.
        gauge.setActive(true);
        gauge.setValue(50f);
        // 50 % of 16 ticks, in the hue that runs from green at 0 % to red at 100 %
        assertEquals(ClockUtils.withAlpha("88", Color.HSVToColor(new float[]{50f, 0.5f, 1f})), paints.fillMuted.getColor());
        assertEquals(8, countPaths(draw(gauge), paints.fillMuted));
        gauge.setValue(97f);
        // 97 % of 16 is 15.52, and all 16 ticks are expected to be drawn in the lit colour.
        assertEquals(16, countPaths(draw(gauge), paints.fillMuted));

        CpuGauge unsynced = new CpuGauge(paints);
        unsynced.setBounds(clockBounds);
        // The unsynced gauge is never made active, so setting its value must leave the shared
        // colour unchanged.
        int before = paints.fillMuted.getColor();
        unsynced.setValue(10f);
        assertEquals(before, paints.fillMuted.getColor());
    }

    @Test
    public void batteryGaugeLightsSegmentsByLevel() {
        BatteryGauge gauge = new BatteryGauge(paints);
        gauge.setBounds(clockBounds);
        gauge.setBounds(clockBounds);
        gauge.setCharging(true);
        gauge.setLevel(100);
        // Level 100 is green, and lights all 17 segments
        assertEquals(ClockUtils.withAlpha("88", Color.HSVToColor(new float[]{100f, 0.5f, 1f})), paints.accentFill.getColor());
        assertEquals(17, countPaths(draw(gauge), paints.accentFill));
        gauge.setLevel(50);
        // 50 % of 17 segments rounds down to 8, and one more lights from the gauge's end
        assertEquals(9, countPaths(draw(gauge), paints.accentFill));
    }

    @Test
    public void transitionEndsAfterThreeFrames() {
        DigitalClock digital = new DigitalClock(paints);
        digital.setSize(1080, 1920);
        digital.updateHands();
        ClockHands hands = new ClockHands(paints);
        hands.setSize(1080, 1920);
        hands.updateHands();
        // Making both clocks visible starts the switch, one fading out and one fading in.
        digital.setVisible(true);
        hands.setVisible(true);

        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Both are still animating before each of the three frames and stop after the third.
        for (int frame = 0; frame < 3; frame++) {
            assertTrue(digital.isAnimating() && hands.isAnimating());
            digital.drawFadeOut(canvas);
            hands.drawFadeIn(canvas);
        }
        assertFalse(digital.isAnimating());
        assertFalse(hands.isAnimating());
    }

    private static ShadowCanvas draw(Object part) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Any part that is not a CpuGauge is cast to BatteryGauge, so other types throw.
        if (part instanceof CpuGauge) ((CpuGauge) part).draw(canvas);
        else ((BatteryGauge) part).draw(canvas);
        return shadowOf(canvas);
    }

    private static int countPaths(ShadowCanvas canvas, Paint paint) {
        int count = 0;
        for (int i = 0; i < canvas.getPathPaintHistoryCount(); i++) {
            // Matches by colour only, so any path drawn in the same colour is counted too.
            if (canvas.getDrawnPathPaint(i).getColor() == paint.getColor()) count++;
        }
        return count;
    }
}
