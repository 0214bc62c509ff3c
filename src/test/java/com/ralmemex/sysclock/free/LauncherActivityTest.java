/*
 * Robolectric tests of LauncherActivity's two outcomes. When the picker can start, it is opened
 * with ACTION_CHANGE_LIVE_WALLPAPER and ClockLWPService as the component, and the activity
 * finishes. When no activity resolves the picker intent, a toast explains and the activity still
 * finishes.
 */
package com.ralmemex.sysclock.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void opensThePickerWithTheWallpaperAndFinishes() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();

        Intent picker = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The component is built from the package name and the service's class name.
        assertEquals(new ComponentName("com.ralmemex.sysclock.free", ClockLWPService.class.getName()), wallpaper);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void saysSoWhenThereIsNoPicker() {
        // checkActivities(true) makes starting an intent with no matching activity fail, giving
        // the no-picker case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();

        assertEquals("Sorry.. Unable to access LiveWallpaper Setting on your device", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
