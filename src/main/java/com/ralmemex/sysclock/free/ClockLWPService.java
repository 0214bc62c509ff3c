/*
 * Runs a live wallpaper that draws a clock with a date, CPU and battery gauges, hands and an
 * animated layer, redrawing itself on a Handler loop. The engine reads colors and toggles from
 * SettingsDatabase. It builds every drawing part in setupLayout once the surface size is known,
 * and shares screen size, center, bounds and colors with those parts through ClockState. Each
 * drawFrame refreshes values through updateTime, paints the surface and reposts itself while
 * visible. A double tap inside the clock starts a fade from the current renderer to the next one
 * from RendererCycler; during the fade frames come every millisecond and the static parts come
 * from a prerendered bitmap.
 */
package com.ralmemex.sysclock.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ClockState;
import unnamed.ClockPaints;
import unnamed.BackdropLayer;
import unnamed.BatteryGauge;
import unnamed.CpuGauge;
import unnamed.AnalogClock;
import unnamed.DateView;
import unnamed.GlossOverlay;
import unnamed.ClockFace;
import unnamed.ClockRenderer;
import unnamed.RendererCycler;
import unnamed.ClockUtils;
import unnamed.SettingsDatabase;

public class ClockLWPService extends WallpaperService
{
    /**
     * Percentage written by the engine on every updateTime; the raw ClockUtils value is multiplied
     * by 100 first.
     */
    private float cpuUsage;

    /**
     * Each call returns a new engine, while cpuUsage lives on the service and is shared by all of
     * them.
     */
    @Override
    public Engine onCreateEngine()
    {
        return new ClockEngine();
    }

    /**
     * Returns the default display size in pixels, falling back to the resource display metrics,
     * and returns null when both attempts throw. The engine uses it only when onSurfaceChanged
     * reports a zero or negative size.
     */
    public Point getScreenSize()
    {
        Point size = null;

        try
        {
            WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            size = new Point();
            display.getSize(size);
        }
        catch(Exception e)
        {
        }

        // The fallback runs only while size is still null, that is when the failure came before
        // the Point was created; if getSize itself throws, that freshly created Point is returned
        // unchanged.
        if (size == null)
        {
            // Fall back to the display metrics
            try
            {
                int height = getResources().getDisplayMetrics().heightPixels;
                int width = getResources().getDisplayMetrics().widthPixels;

                size = new Point();
                size.x = width;
                size.y = height;
            }
            catch(Exception e)
            {
            }
        }

        return size;
    }

    /***********************************************************
     * Start Clock Engine
     ***********************************************************/
    class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        /**
         * Mirrors the last onVisibilityChanged value and gates the repost at the end of drawFrame;
         * it is cleared on surface and engine destroy, so no further frames are scheduled.
         */
        private boolean visible = false;
        private final Handler handler = new Handler();
        private Date now;        
        /**
         * lastSecond starts at 99, outside the 0 to 59 that the "ss" pattern yields, so the first
         * updateTime always counts as a new second.
         */
        private byte secondValue, lastSecond = 99;
        
        /**
         * faceAngle starts at 0, so the first new second wraps it straight to 360.
         */
        private float faceAngle;
        private Path clipPath;
        private SimpleDateFormat secondFormat;        
        private Canvas bufferCanvas;        
        private ClockPaints paints;
        /**
         * Set at the end of the first setupLayout; until then onVisibilityChanged does not draw,
         * because drawFrame needs the parts and the buffer that setupLayout creates.
         */
        private boolean ready;
        private Bitmap buffer;
        private RectF clockBounds;        
        /**
         * Delay in milliseconds between reposted frames: 1024 normally, 1 while a renderer fade
         * runs so the animation advances as fast as the handler allows.
         */
        private int frameDelay = 1024;
        /**
         * True from a double tap until both renderers report they stopped animating; while true,
         * drawFrame skips updateTime and further double taps are ignored.
         */
        private boolean transitioning = false;
        
        private ClockFace ticks;
        private DateView dateView;
        private CpuGauge cpuGauge;
        private BatteryGauge batteryGauge;
        private AnalogClock rings;
        private BackdropLayer background;
        /**
         * layer is the renderer drawn normally; nextLayer is only set during a transition and is
         * cleared when it ends.
         */
        private RendererCycler renderers;
        private ClockRenderer layer;
        private ClockRenderer nextLayer;
        private GlossOverlay glow;
        
        /**
         * Touches must fall inside this area to reach gestureDetector; it stays null until
         * setupLayout, so no gesture can use the buffer or parts before they exist.
         */
        private RectF touchArea;
        private GestureDetector gestureDetector;
        
        private SharedPreferences prefs;
        private SettingsDatabase settingsStore;
      
        private int clockColor, clock2Color;
        private boolean syncCpuColor, syncBattColor;
        
        /**
         * Posted on handler to run drawFrame; drawFrame removes pending copies before reposting,
         * so at most one is queued.
         */
        private final Runnable drawTask = new Runnable()
        {
            public void run()
            {
                drawFrame();
            }
        };

        /**
         * The constructor only loads settings and wires touch handling; the drawing parts come
         * later from setupLayout when onSurfaceChanged runs.
         */
        public ClockEngine()
        {
            prefs = getSharedPreferences("com.ralmemex.sysclock.free", MODE_PRIVATE);
            // Any change in this preferences file calls onSharedPreferenceChanged, which rereads
            // from settingsStore and rebuilds the layout.
            prefs.registerOnSharedPreferenceChangeListener(this);
            settingsStore = SettingsDatabase.getInstance(getApplicationContext());             
           
            
            clockColor = settingsStore.getInt("com.ralmemex.sysclock.free.clockcolor", -6697729);
            clock2Color = settingsStore.getInt("com.ralmemex.sysclock.free.clock2color", -2003186433);            
            // Colors go to ClockState for the drawing parts and stay in fields for
            // paints.initPaints.
            ClockState.clock2Color = clock2Color;
            ClockState.mainColor = clockColor;
            
            /* Color sync */
            syncCpuColor = settingsStore.getBoolean("com.ralmemex.sysclock.free.synccpucolor", true);
            syncBattColor = settingsStore.getBoolean("com.ralmemex.sysclock.free.syncbattcolor",true);
            
            /* Widget settings */
            ClockState.clockFormat = settingsStore.getString("com.ralmemex.sysclock.free.clockformat","hh:mm");
            ClockState.transparency = settingsStore.getInt("com.ralmemex.sysclock.free.widget.transparency", 255);
            
            
            /* Setup touch listener */
            gestureDetector = new GestureDetector(ClockLWPService.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener()
            {                
                public boolean onSingleTapConfirmed(MotionEvent e) 
                {
                    return true;
                }
                                
                public boolean onDoubleTapEvent(MotionEvent e) 
                {
                    return true;
                }
                
                // Starts a renderer transition: prerenders every static part into the buffer,
                // takes and sizes the next renderer, shows both renderers and draws at once
                // instead of waiting for the pending frame.
                public boolean onDoubleTap(MotionEvent e)
                {
                    if (!transitioning)
                    {
                        // Drops the repost delay to 1 ms for the fade; drawFrame restores 1024
                        // when the fade ends.
                        frameDelay = 1;
                        
                        // Draw background
                        bufferCanvas.drawColor(Color.BLACK);
                        // bufferCanvas is clipped to exclude the central circle, so the black fill
                        // and these parts leave that circle transparent and the fading renderers
                        // drawn under the bitmap show through it.
                        background.drawBackdrop(bufferCanvas);
                        ticks.draw(bufferCanvas, paints);                        
                        dateView.draw(bufferCanvas);
                        cpuGauge.draw(bufferCanvas);
                        batteryGauge.draw(bufferCanvas);
                        rings.draw(bufferCanvas);
                        glow.draw(bufferCanvas);                        
                        transitioning = true;
                        
                        // Setup next layer
                        nextLayer = renderers.next();
                        // Each double tap advances the cycler by one; the new renderer is sized
                        // and its hands updated before its first fade-in frame.
                        nextLayer.setSize(ClockState.screenWidth, ClockState.screenHeight);
                        nextLayer.updateHands();
                        layer.setVisible(true);
                        nextLayer.setVisible(true);                       
                        
                        drawFrame();
                    }
                    
                    return true;
                }                
            });

            setTouchEventsEnabled(true);
        }
        
        public void onSurfaceCreated(SurfaceHolder holder)
        {
            super.onSurfaceCreated(holder);
        }

        /** Setup the environment */        
        private synchronized void setupLayout()
        {
            // Rebuilds every drawing part, the offscreen buffer and the touch area from the
            // ClockState screen size, so that size must be set first; synchronized so two rebuilds
            // cannot run at once. The "ss" pattern yields the two-digit second, 00 to 59, that
            // updateTime parses.
            secondFormat = new SimpleDateFormat("ss", Locale.US);
            ClockState.centerX = ClockState.screenWidth / 2;
            ClockState.centerY = ClockState.screenHeight / 2;            
            
            if (prefs==null) prefs = getSharedPreferences("com.ralmemex.sysclock.free", MODE_PRIVATE);
            
            // The format is reread from the preferences file on every rebuild, overwriting the
            // value the constructor took from settingsStore.
            ClockState.clockFormat = prefs.getString("com.ralmemex.sysclock.free.clockformat", "hh:mm");

            clockBounds = new RectF();
            clockBounds.top = 0;
            clockBounds.left = 0;

            // clockBounds becomes the largest centered square: for 1920x1080 it spans left 420,
            // right 1500, top 0, bottom 1080; for 1080x1920 it spans left 0, right 1080, top 420,
            // bottom 1500.
            if (ClockState.screenWidth > ClockState.screenHeight)
            {
                clockBounds.top = 0;
                clockBounds.left = (ClockState.screenWidth / 2 - ClockState.screenHeight / 2);
                clockBounds.bottom = ClockState.screenHeight;
                clockBounds.right = (ClockState.screenWidth / 2 + ClockState.screenHeight / 2);
            }
            else
            {
                clockBounds.left = 0;
                clockBounds.right = ClockState.screenWidth;
                clockBounds.top = (ClockState.screenHeight / 2 - ClockState.screenWidth / 2);
                clockBounds.bottom = (ClockState.screenHeight / 2 + ClockState.screenWidth / 2);
            }           
            ClockState.clockBounds = clockBounds;

            // paints must exist before the gauges, clock and date view, which take it in their
            // constructors.
            ticks = new ClockFace();
            ticks.setup(clockBounds, ClockState.screenWidth, ClockState.screenHeight);
            paints = new ClockPaints(ClockLWPService.this.getApplicationContext());
            paints.initPaints(clockBounds, clockColor, clock2Color);
            
            cpuGauge = new CpuGauge(paints);
            cpuGauge.setBounds(clockBounds);
            // The sync flags are handed to the gauges only here, so a changed toggle takes effect
            // through a rebuild.
            cpuGauge.setActive(syncCpuColor);
            rings = new AnalogClock(paints);
            rings.setSize(ClockState.screenWidth, ClockState.screenHeight);            
            dateView = new DateView(paints);
            // dateView reads bounds from ticks and rings, so both must be set up first.
            dateView.setup(ticks.getInnerBounds(), rings.getBounds(), ClockState.screenWidth, ClockState.screenHeight);            
            batteryGauge = new BatteryGauge(paints);
            batteryGauge.setBounds(clockBounds);
            batteryGauge.setCharging(syncBattColor);
            
            background = new BackdropLayer();
            background.setup(paints, clockBounds, ClockState.screenWidth, ClockState.screenHeight);
            
            // Animation layer cycler
            renderers = new RendererCycler(paints);
            // A new cycler is made on every rebuild, so afterwards the drawn renderer is whatever
            // current() returns for the fresh cycler.
            layer = renderers.current();
            layer.setSize(ClockState.screenWidth, ClockState.screenHeight);
            
            // The touch area is the rings' bounds, so a double tap counts only inside the analog
            // clock area.
            touchArea = rings.getBounds();            
            glow = new GlossOverlay();
            glow.init(ClockUtils.shrinkRect(touchArea, 1.1f), paints);
            
            // Setup buffer
            buffer = Bitmap.createBitmap(ClockState.screenWidth, ClockState.screenHeight, Bitmap.Config.ARGB_8888);
            // The bitmap matches the screen size so it can be drawn at 0,0 over the whole surface
            // during a transition.
            bufferCanvas = new Canvas(buffer);
            
            // Leave the circle in the middle of the buffer untouched
            clipPath = new Path();
            clipPath.addCircle(ClockState.centerX, ClockState.centerY, (ClockState.faceBounds.width() / 2), Path.Direction.CCW);
            // DIFFERENCE removes a screen-centered circle with radius half the
            // ClockState.faceBounds width; the clip stays on bufferCanvas for its whole life, so
            // every later draw into it skips that circle.
            bufferCanvas.clipPath(clipPath, Region.Op.DIFFERENCE);            
            ready = true;
        }
        
        /**
         * Runs for any changed key; the key is ignored and all colors and flags are reread from
         * settingsStore before the full rebuild.
         */
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
            clockColor = settingsStore.getInt("com.ralmemex.sysclock.free.clockcolor", -6697729);
            clock2Color = settingsStore.getInt("com.ralmemex.sysclock.free.clock2color", -2003186433);
            
            syncBattColor = settingsStore.getBoolean("com.ralmemex.sysclock.free.syncbattcolor",true);
            syncCpuColor = settingsStore.getBoolean("com.ralmemex.sysclock.free.synccpucolor", true);
            
            ClockState.clock2Color = clock2Color;
            ClockState.mainColor = clockColor;
            
            setupLayout();            
        }

        /**
         * Update the pointers and signs.
         */
        public void updateTime()
        {
            // The time is sampled once and shared through ClockState.date, so every part in this
            // frame uses the same instant.
            now = new Date();
            ClockState.date = now;

            secondValue = (byte) Integer.parseInt(secondFormat.format(now));

            // Turn the face by half a degree each new second
            if (secondValue != lastSecond)
            {
                // Each change of the second value, not each elapsed second, turns the face by 0.5
                // degrees; from 360 it takes 720 such changes to reach 0.0, which wraps back to
                // 360.
                lastSecond = secondValue;
                this.faceAngle = faceAngle - 0.5f;

                if (faceAngle <= 0.0f)
                {
                    faceAngle = 360.0f;
                }
            }
            else
            {
                lastSecond = secondValue;
            }

            // The angle is applied on every call, including calls within the same second, so a
            // ClockFace recreated by setupLayout gets the current angle on the next frame.
            ticks.rotate(faceAngle);          
            
            // CPU usage and battery level
            cpuUsage = ClockUtils.getCpuUsage() * 100;            
            float level = ClockUtils.getBatteryLevel(getApplicationContext());
            
            // The level is truncated to an int, so 57.9 becomes 57.
            batteryGauge.setLevel((int)level);
            
            // CPU usage
            cpuGauge.setValue(cpuUsage);

            dateView.setDate(now);

            rings.updateHands();
            
            layer.updateHands();
        }

        /**
         * Draws one frame onto the surface and schedules
         * the next one while visible.
         */
        private void drawFrame()
        {
            Canvas c = null;
            SurfaceHolder holder = getSurfaceHolder();

            // Ends a transition once neither renderer is animating: the next renderer becomes
            // current and the normal delay returns; that frame is drawn the normal way but without
            // updateTime, so it shows the values from the last update.
            if (transitioning)
            {
                //Animation
                if (!layer.isAnimating() && !nextLayer.isAnimating())
                {
                    transitioning = false;
                    layer = nextLayer;
                    nextLayer = null;
                    frameDelay = 1024;
                }
            }
            else
            {
                //Draw current date
                updateTime();
            }

            try
            {
                // lockCanvas can return null, for example while the surface is not ready; then
                // nothing is drawn but the frame is still rescheduled.
                c = holder.lockCanvas();

                if (c != null)
                {
                    c.drawColor(Color.BLACK);

                    // During a transition the renderers are drawn first and the buffer last, so
                    // the prerendered parts cover everything outside the transparent center
                    // circle.
                    if (transitioning)
                    {
                        // While transitioning the rest of the clock
                        // comes from the offscreen buffer
                        layer.drawFadeOut(c);
                        nextLayer.drawFadeIn(c);
                        c.drawBitmap(buffer, 0, 0, null);
                    }                 
                    else
                    {
                        // draw background
                        background.drawBackdrop(c);
                        // Draw the clock face
                        ticks.draw(c, paints);
                        dateView.draw(c);
                        cpuGauge.draw(c);
                        batteryGauge.draw(c);
                        rings.draw(c);
                        // The current renderer is drawn after the rings and before the gloss
                        // overlay, so the overlay lies on top of it.
                        layer.draw(c);
                        glow.draw(c);
                    }
                }
            }
            finally
            {
                if (c != null)
                {
                    try
                    {
                        // An exception from posting is swallowed, so the rescheduling below still
                        // runs.
                        holder.unlockCanvasAndPost(c);
                    }
                    catch(Exception e)
                    {
                    }
                }
            }

            // Reschedule the next redraw
            handler.removeCallbacks(drawTask);

            // Removing first keeps a single pending drawTask when drawFrame is also called
            // directly from a double tap or a visibility change; when not visible nothing is
            // reposted, which stops the loop.
            if (visible)
            {
                handler.postDelayed(drawTask,frameDelay);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onVisibilityChanged(boolean visible)
        {
            this.visible = visible;

            // Becoming visible restarts the loop with an immediate frame, but only after
            // setupLayout has run; otherwise any pending frame is removed.
            if (visible && ready)
            {            
                drawFrame();
            }
            else
            {             
                handler.removeCallbacks(drawTask);
            }
        }

        public void onSurfaceChanged(SurfaceHolder holder,int format,int width,int height)
        {            
            super.onSurfaceChanged(holder,format,width,height);            
            Log.d("ClockLWP","onSurfaceChanged width="+width+" , height="+height);
            
            ClockState.screenHeight = height;
            ClockState.screenWidth = width;
            
            // A non-positive surface size is replaced by the size from getScreenSize.
            if (width<=0 || height<=0)
            {
                Log.d("ClockLWP","onSurfaceChanged size is zero, try getScreenSize()");                
                Point point = getScreenSize();
                ClockState.screenWidth = point.x ;
                ClockState.screenHeight = point.y ;
            }
            // The rebuild does not draw; the new layout appears on the next scheduled frame or
            // when visibility turns on.
            setupLayout();
            
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder)
        {
            super.onSurfaceDestroyed(surfaceHolder);
            visible = false;
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // Unregisters from the same preferences file the constructor registered on, so a
            // destroyed engine no longer rebuilds on settings changes.
            getSharedPreferences("com.ralmemex.sysclock.free", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            visible = false;
            handler.removeCallbacks(drawTask);
        }
        
        public void onTouchEvent(MotionEvent e) 
        {
            // Touches outside the touch area never reach the gesture detector, but every event
            // still goes to the base Engine.
            if (touchArea != null)
            {
                // Only pass touches inside the clock area to the gesture detector
                float x = e.getX();
                float y = e.getY();
                
                if (touchArea.contains(x, y))
                {
                    gestureDetector.onTouchEvent(e);
                }
            }            
            
            super.onTouchEvent(e);
        }
        
    } // End Engine Class
}
