package com.ralmemex.sysclock.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, run by the README's start command: the home screen launches
 * LauncherActivity, then this acts as the wallpaper picker it opens and shows ClockLWPService's
 * clock on a 1080x1920 surface, whose first frame is written to target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent picker = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Started LauncherActivity; it opened " + picker.getAction() + " for "
                + picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        WallpaperHost.sendBattery(80);
        WallpaperHost.start(1080, 1920);
        File png = new File("target/wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ShadowSurfaceHolder.surface.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started ClockLWPService's engine on a 1080x1920 surface; its first frame is "
                + png.getAbsolutePath());
    }
}
