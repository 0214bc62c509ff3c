package com.ralmemex.sysclock.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the host's part of a wallpaper window: the engine's surface holder locks a canvas on
 * {@link #surface}, the bitmap that stands for the screen.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowSurfaceHolder {
    public static Bitmap surface;

    @Implementation
    protected Canvas lockCanvas() {
        return surface == null ? null : new Canvas(surface);
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
    }
}
