package com.ralmemex.sysclock.free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.BatteryManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.SettingsDatabase;

/**
 * Plays the host's part for the wallpaper: the device's sticky battery broadcast, then an engine
 * from ClockLWPService given a surface of the asked size and made visible, which draws a frame.
 */
public class WallpaperHost {

    /** A settings store on this test's files, not on an earlier test's. */
    public static SettingsDatabase freshStore() {
        ReflectionHelpers.setStaticField(SettingsDatabase.class, "instance", null);
        return SettingsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void sendBattery(int level) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    public static ClockLWPService.ClockEngine start(int width, int height) {
        ShadowSurfaceHolder.surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ClockLWPService service = Robolectric.setupService(ClockLWPService.class);
        ClockLWPService.ClockEngine engine = (ClockLWPService.ClockEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }
}
