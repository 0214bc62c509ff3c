/*
 * Drives the widget providers and WidgetService under Robolectric. Each test starts from an empty
 * settings store and a sticky battery broadcast. Widgets are placed by binding an id to a provider
 * class and sending the update broadcast. The tests then read back the bitmap set on the widget's
 * image view, the activity or service that was started, and the alarms held by the shadow alarm
 * manager. Renderer tests build a WidgetRenderer directly and read its chosen layer or its drawn
 * pixels.
 */
package com.ralmemex.sysclock.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ralmemex.sysclock.RestartAlarmsReceiver;
import com.ralmemex.sysclock.free.ClockLWPSettings;
import com.ralmemex.sysclock.free.R;
import com.ralmemex.sysclock.free.WallpaperHost;
import com.ralmemex.sysclock.widget.WidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ClockHands;
import unnamed.DigitalClock;
import unnamed.SettingsDatabase;
import unnamed.WidgetRenderer;

/**
 * Native graphics mode means pixels are really drawn into the bitmaps, which opaquePixels and
 * alphaSum depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private Application context;
    private SettingsDatabase store;
    private ShadowAppWidgetManager widgets;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the store's singleton so values put by an earlier test are gone.
        store = WallpaperHost.freshStore();
        // Sent as a sticky broadcast, so a receiver registered later still gets the level of 45.
        WallpaperHost.sendBattery(45);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aPlacedWidgetShowsTheClockOpensSettingsAndRefreshesAtTheStoredRate() throws Exception {
        // Read as milliseconds: the refresh check below subtracts the same 15000 from the next
        // trigger time.
        store.putInt("com.ralmemex.sysclock.free.widget.refresh", 15000);
        place(WidgetProvider2x2.class, 7);
        Bitmap image = image(7);
        // Two cells of 70 dp less 30 at density 1 give 2 × 70 − 30 = 110.
        assertEquals(110, image.getWidth());
        // More than 1000 pixels with nonzero alpha shows a clock was drawn rather than a blank
        // bitmap.
        assertTrue(opaquePixels(image) > 1000);
        // One exact alarm at a time, as a repeating one would be stretched to a minute
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(0, first.interval);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, first.getWindowLengthMs());

        // Clicking the image view fires its pending intent, and the shadow application records the
        // settings activity it starts.
        ImageView view = widgets.getViewFor(7).findViewById(R.id.imageView);
        view.performClick();
        assertEquals(ClockLWPSettings.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // Taken before firing so the rescheduled alarm can be bounded from both sides.
        long before = System.currentTimeMillis();
        alarms.fireAlarm(first);
        // Runs the work queued on the main looper by the fired alarm before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The widget now holds a different bitmap object, so a new frame was rendered.
        assertNotSame(image, image(7));
        // The trigger time less the 15000 ms rate must fall between before and now, so the next
        // alarm was set from the firing time.
        long next = alarms.peekNextScheduledAlarm().triggerAtTime - 15000;
        assertTrue(next >= before && next <= System.currentTimeMillis());

        // Deleting the only widget must cancel its alarm, leaving none scheduled.
        context.sendBroadcast(new Intent(context, WidgetProvider2x2.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void afterBootTheServiceRearmsThePlacedWidgetsAndStops() {
        // Bound without an update broadcast, so no alarm exists until the service rearms them.
        widgets.bindAppWidgetId(3, new ComponentName(context, WidgetProvider1x1.class));
        widgets.bindAppWidgetId(4, new ComponentName(context, WidgetProvider4x4.class));

        // The receiver only starts WidgetService; the started intent is taken from the shadow and
        // run below.
        new RestartAlarmsReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());

        // Runs the service with the receiver's own intent, with flags 0 and start id 1.
        ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The service posts a foreground notification and then stops itself.
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // One alarm for each of the two bound widgets.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void eachSizeGetsItsOwnPixelSize() {
        // Traced: 1x1 gives 70 − 30 = 40, 3x3 gives 210 − 30 = 180, and 4x4 gives 280 − 30 = 250.
        place(WidgetProvider1x1.class, 1);
        place(WidgetProvider3x3.class, 3);
        place(WidgetProvider4x4.class, 4);
        // 70 dp a cell less 30, at density 1
        assertEquals(40, image(1).getWidth());
        assertEquals(40, image(1).getHeight());
        assertEquals(180, image(3).getWidth());
        assertEquals(250, image(4).getWidth());
    }

    @Test
    public void theStoredClockModePicksTheRenderer() {
        // With no clock mode stored, the renderer picks the digital clock.
        assertTrue(layer(new WidgetRenderer(null, context)) instanceof DigitalClock);
        store.putString("com.ralmemex.sysclock.free.clockmode", "ANALOG_CLOCK");
        assertTrue(layer(new WidgetRenderer(null, context)) instanceof ClockHands);
    }

    @Test
    public void theStoredTransparencyScalesWhatIsDrawn() {
        // Uses the default transparency first, then compares a frame drawn with 20 stored, whose
        // total alpha must be less than half.
        long full = alphaSum(render());
        store.putInt("com.ralmemex.sysclock.free.widget.transparency", 20);
        long faint = alphaSum(render());
        assertTrue(faint * 2 < full);
    }

    /**
     * Binds the id, then broadcasts an update for that one id. Idling the looper lets the provider
     * run and set the widget's views before the test reads them.
     */
    private void place(Class<? extends BaseWidgetProvider> provider, int id) {
        widgets.bindAppWidgetId(id, new ComponentName(context, provider));
        context.sendBroadcast(new Intent(context, provider)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast expects the provider to have set a BitmapDrawable on the image view; any other
     * drawable throws.
     */
    private Bitmap image(int id) {
        ImageView view = widgets.getViewFor(id).findViewById(R.id.imageView);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Sizes the renderer first, then reads its private layer field by reflection.
     */
    private static Object layer(WidgetRenderer renderer) {
        renderer.setSize(180, 180);
        return ReflectionHelpers.getField(renderer, "layer");
    }

    /**
     * Calls prepareFrame before draw, in that order, on a fresh 180 × 180 ARGB bitmap.
     */
    private Bitmap render() {
        WidgetRenderer renderer = new WidgetRenderer(null, context);
        renderer.setSize(180, 180);
        renderer.prepareFrame();
        Bitmap bitmap = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int opaquePixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The unsigned shift yields alpha as 0–255; a signed shift would make alpha of 128
                // and above negative and uncounted.
                if (bitmap.getPixel(x, y) >>> 24 > 0) count++;
            }
        }
        return count;
    }

    private static long alphaSum(Bitmap bitmap) {
        long sum = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // At most 180 × 180 × 255 = 8,262,000 for the frames drawn here.
                sum += bitmap.getPixel(x, y) >>> 24;
            }
        }
        return sum;
    }
}
