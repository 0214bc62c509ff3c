/*
 * Draws a static clock preview on black: the text "88:88" with a blurred stroked halo under a
 * filled copy, plus a ring bounded by two concentric circles. onMeasure derives the text size,
 * centre and ring radius from the view size and then calls buildPaths, which reads two stored
 * colors from SettingsDatabase, picks one by ClockState.activeKey, and builds the paints and
 * paths. setColor rebuilds only the paints for a given key and color, and the paths keep their
 * geometry until the next measure. onDraw uses the paints and paths built there, so it needs
 * onMeasure to have run first.
 */
package com.ralmemex.sysclock;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ClockState;
import unnamed.ClockUtils;
import unnamed.SettingsDatabase;

public class ClockPreview extends View {
    private float width;
    private float height;
    /**
     * Ten percent of the view's shorter side, set in onMeasure; the text size, the stroke widths
     * and the ring radius all scale from it.
     */
    private float textSize;
    /**
     * Always three times textSize: for a 1080x1920 view, textSize is 108 and radius is 324.
     */
    private float radius;
    private float centerX;
    private float centerY;
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Holds both circles; with EVEN_ODD fill the area inside both counts as outside, so only the
     * band between them is filled.
     */
    private Path ringPath;
    private Path arcPathOuter;
    private Path arcPathInner;
    private Context context;
    private Paint textPaint;
    /**
     * Measured width of "88:88" in textPaint, used by onDraw to centre the text horizontally.
     */
    private float textWidth;
    private Paint outlinePaint;

    public int color;

    private Typeface typeface;
    public String colorKey;

    public ClockPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont(context);
    }

    public ClockPreview(Context context) {
        super(context);
        loadFont(context);
    }

    /**
     * Reads the stored colors, sets up the paints and builds the ring paths.
     */
    private void buildPaths() {
        // Uses the context kept by loadFont in the constructor.
        SettingsDatabase db = SettingsDatabase.getInstance(context);
        int defaultClockColor = 0xFF99CCFF;
        int defaultClock2Color = 0x8899CCFF;
        int clockColor = db.getInt("com.ralmemex.sysclock.free.clockcolor", defaultClockColor);
        int clock2Color = db.getInt("com.ralmemex.sysclock.free.clock2color", defaultClock2Color);
        // Only an exact match on the second key selects it; any other value, including null, falls
        // back to the first key, because equals is called on the literal.
        String currentColorKey = ClockState.activeKey;

        if ("com.ralmemex.sysclock.free.clock2color".equals(currentColorKey)) {
            initPaints("com.ralmemex.sysclock.free.clock2color", clock2Color);
        } else {
            initPaints("com.ralmemex.sysclock.free.clockcolor", clockColor);
        }

        ringPath = new Path();
        arcPathOuter = new Path();
        arcPathInner = new Path();
        ringPath.setFillType(Path.FillType.EVEN_ODD);

        RectF rectF = new RectF();

        // Square of side 2 x radius around the centre, the base that both ring edges are scaled
        // from.
        rectF.top = centerY - radius;
        rectF.bottom = centerY + radius;
        rectF.left = centerX - radius;
        rectF.right = centerX + radius;

        // The ring's edges at factors 0.9 and 0.85 are also its two outlines.
        RectF outerRect = ClockUtils.scaleRectAt(rectF, 0.9f, true);
        ringPath.addArc(outerRect, 0, 360);
        RectF innerRect = ClockUtils.scaleRectAt(rectF, 0.85f, true);
        ringPath.addArc(innerRect, 0, 360);
        arcPathOuter.addArc(outerRect, 0, 360);
        arcPathInner.addArc(innerRect, 0, 360);
    }

    /**
     * Rebuilds all four paints. It reads textSize and measures text, so it needs a prior
     * onMeasure. For the first color key, text and hair colors come from ClockState.mainColor and
     * the ring from the passed color. Otherwise text and hair come from the passed color and the
     * ring from ClockState.clock2Color.
     */
    private void initPaints(String keyColor, int defaultColor) {
        // Records the color that drives this paint set, whether it came from storage or from
        // setColor.
        color = defaultColor;

        int mainColor;
        int hairColor;
        int outlineColor;
        if (keyColor.equals("com.ralmemex.sysclock.free.clockcolor")) {
            mainColor = ClockUtils.desaturate(ClockState.mainColor);
            hairColor = ClockUtils.darken(ClockState.mainColor);
            outlineColor = ClockUtils.desaturate(defaultColor);
        } else {
            mainColor = ClockUtils.desaturate(defaultColor);
            hairColor = ClockUtils.darken(defaultColor);
            outlineColor = ClockUtils.desaturate(ClockState.clock2Color);
        }

        textPaint = new Paint();
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(this.textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(mainColor);
        // Measured after the typeface and size are set, so the width matches the glyphs that are
        // drawn; at textSize 0 it is 0.
        this.textWidth = textPaint.measureText("88:88");

        outlinePaint = new Paint();
        outlinePaint.setTypeface(typeface);
        outlinePaint.setTextSize(this.textSize);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The halo stroke is 10 percent of the text size, for example 10.8 px at textSize 108,
        // then blurred with a 6 px radius.
        outlinePaint.setStrokeWidth(textSize*0.1f);
        outlinePaint.setDither(true);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(hairColor);
        outlinePaint.setMaskFilter(new BlurMaskFilter(6F, BlurMaskFilter.Blur.NORMAL));

        strokePaint = new Paint();
        strokePaint.setDither(true);
        strokePaint.setColor(ClockUtils.withAlpha("66", outlineColor));
        // Half the text size, for example 54 px at textSize 108, centred on each ring edge.
        strokePaint.setStrokeWidth(textSize*0.5f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(outlineColor);
    }

    private void loadFont(Context context) {
        this.context = context;
        if (typeface == null) {
            // Loads the font from the app's assets once per instance; every text paint built later
            // reuses it.
            typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/whitrabt.ttf");
        }
    }

    public void setColor(String keyColor, int defaultColor) {
        this.color = defaultColor;
        this.colorKey = keyColor;
        // Rebuilds the paints only, using the textSize from the last measure.
        initPaints(this.colorKey, defaultColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        this.width = width;
        this.height = height;

        // Takes the smaller side: 1080x1920 gives 108, and 1920x1080 also gives 108.
        this.textSize = this.width > this.height ? this.height * 0.1f : this.width * 0.1f;

        this.centerX = this.width / 2f;
        this.centerY = this.height / 2f;
        this.radius = this.textSize*3f;

        // Runs on every measure and re-reads the stored colors, so it replaces any paints set
        // earlier through setColor.
        buildPaths();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xff000000);
        // The baseline sits half the ascent's size below the centre, so the digits straddle it
        // vertically; the halo is drawn before the fill so the filled glyphs stay on top.
        canvas.drawText("88:88", this.width/2f - this.textWidth/2f, this.height/2f + Math.abs(textPaint.ascent()/2f), outlinePaint);
        canvas.drawText("88:88", this.width/2f - this.textWidth/2f, this.height/2f + Math.abs(textPaint.ascent()/2f), textPaint);
        // The ring is drawn after the text, so where they overlap the ring covers it.
        canvas.drawPath(ringPath, fillPaint);
        canvas.drawPath(arcPathOuter, strokePaint);
        canvas.drawPath(arcPathInner, strokePaint);
    }
}
