/*
 * Draws a charge gauge: short tick segments along an arc, a faint outline arc, a glow arc and the
 * curved "BATT" label. setBounds shrinks the given rect, builds every path and writes two stroke
 * widths into the shared theme. setLevel sets how many segments are lit and, while charging,
 * retints several shared theme paints with a hue taken from the level. draw only reads the cached
 * paths and count, so setBounds must come before it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public class BatteryGauge {
    private int segmentCount;
    private int litCount;
    private float radius;
    private float textAscent;
    private int level;
    private int lastLevel;
    private int color;
    private Path outlinePath;
    private Path fillPath;
    private Path labelPath;
    private boolean charging = false;
    private RectF bounds;
    private ClockPaints theme;
    private float centerX;
    private float centerY;
    private ArrayList<Path> segments;

    public BatteryGauge(ClockPaints paints)
    {
        theme = paints;
    }

    public void setCharging(boolean value)
    {
        charging = value;
        // Only the stored color returns to the base color; the theme paints keep the tint setLevel
        // last gave them.
        if(!charging) color = theme.baseColor;
    }

    public void setLevel(int value)
    {
        level = value;
        // Retinting needs charging and a changed level, so repeated calls with the same level
        // leave the shared paints alone.
        if(charging && level != lastLevel)
        {
            lastLevel = level;
            // The level is the HSV hue in degrees: 0 gives red and 100 a green hue, at half
            // saturation and full value.
            float[] hsv = { level * 1f, 0.5f, 1f};
            color = Color.HSVToColor(hsv);
            theme.accentFill.setColor(ClockUtils.withAlpha("88", color));
            theme.minuteGlow.setColor(ClockUtils.withAlpha("44", color));
            theme.outlineFaint.setColor(ClockUtils.withAlpha("11", color));
            theme.faintFillAlt.setColor(ClockUtils.withAlpha("22", color));
            theme.dotGlowAlt.setColor(ClockUtils.withAlpha("44", color));
        }
        // Integer division, so this rounds down. With the 17 segments that setBounds builds,
        // level 50 gives 850 / 100 = 8. Before setBounds, segmentCount is 0 and so is the result.
        litCount = level * segmentCount / 100;
    }

    public void setBounds(RectF value)
    {
        bounds = ClockUtils.scaleRectAt(value, 0.6f, true);
        centerY = bounds.centerY();
        centerX = bounds.centerX();
        buildPaths();
    }

    private void buildPaths()
    {
        radius = (centerY - bounds.top) * 1.1f;
        float tickLength = radius * 1.07f;
        float longRadius = radius * 1.05f;
        segments = new ArrayList<Path>();
        segmentCount = 0;
        // Two loops because the arc crosses 0 degrees: 306 to 354 gives 9 ticks and 0 to 42 gives
        // 8, listed from the upper end of the arc to the lower.
        for(int angle = 306; angle < 360; angle += 6) {
            Path tick = ClockUtils.createTick(angle, longRadius, centerX, centerY, 0.89f, 3f);
            segments.add(tick);
            segmentCount++;
        }
        for(int angle = 0; angle < 45; angle += 6) {
            Path tick = ClockUtils.createTick(angle, longRadius, centerX, centerY, 0.89f, 3f);
            segments.add(tick);
            segmentCount++;
        }

        outlinePath = new Path();
        RectF outerBounds = ClockUtils.scaleRectAt(bounds, 1.1f, true);
        outlinePath.addArc(outerBounds, 305, 102);
        // The width scales with the outer radius and is written into shared theme paints, so other
        // users of outlineFaint and outlineGlow see it too.
        float scaledStroke = (centerY - outerBounds.top) / 3.8f;
        theme.outlineFaint.setStrokeWidth(scaledStroke);
        theme.outlineGlow.setStrokeWidth(scaledStroke * 0.5f);

        fillPath = new Path();
        outerBounds = ClockUtils.scaleRectAt(bounds, 1.1f, true);
        fillPath.addArc(outerBounds, 305, 100);

        labelPath = new Path();
        RectF outerTextBounds = ClockUtils.scaleRectAt(bounds, 1.22f, true);
        labelPath.addArc(outerTextBounds, 310, 104);

        textAscent = Math.abs(theme.centerText.ascent());
    }

    public void draw(Canvas canvas)
    {
        canvas.drawPath(outlinePath, theme.outlineFaint);
        canvas.drawPath(fillPath, theme.dotGlowAlt);
        canvas.drawTextOnPath("BATT", labelPath, 0, -5, theme.labelPaint);
        int barCount = 0;
        // segments are lit from the last one backwards
        for(int i = segments.size() - 1; i >= 0; --i) {
            Path tick = segments.get(i);
            // Counting from the lower end, a segment is lit while barCount <= litCount; litCount 8
            // lights the last nine segments.
            if(barCount <= litCount) {
                canvas.drawPath(tick, theme.minuteGlow);
                canvas.drawPath(tick, theme.accentFill);
            }
            else
                canvas.drawPath(tick, theme.faintFillAlt);
            barCount++;
        }
    }

    public void drawWithAlpha(Canvas canvas, int alpha)
    {
        // alpha is a percentage: each paint's alpha is scaled by alpha / 100, so 200 drawn at 50
        // becomes 100. The originals are saved and restored after draw because these paints belong
        // to the shared theme that other gauges draw with.
        int outlineFaintAlpha = theme.outlineFaint.getAlpha();
        int dotGlowAltAlpha = theme.dotGlowAlt.getAlpha();
        int labelPaintAlpha = theme.labelPaint.getAlpha();
        int minuteGlowAlpha = theme.minuteGlow.getAlpha();
        int accentFillAlpha = theme.accentFill.getAlpha();
        int faintFillAltAlpha = theme.faintFillAlt.getAlpha();
        theme.outlineFaint.setAlpha((int)(outlineFaintAlpha * (alpha / 100.0f)));
        theme.dotGlowAlt.setAlpha((int)(dotGlowAltAlpha * (alpha / 100.0f)));
        theme.labelPaint.setAlpha((int)(labelPaintAlpha * (alpha / 100.0f)));
        theme.minuteGlow.setAlpha((int)(minuteGlowAlpha * (alpha / 100.0f)));
        theme.accentFill.setAlpha((int)(accentFillAlpha * (alpha / 100.0f)));
        theme.faintFillAlt.setAlpha((int)(faintFillAltAlpha * (alpha / 100.0f)));
        draw(canvas);
        theme.outlineFaint.setAlpha(outlineFaintAlpha);
        theme.dotGlowAlt.setAlpha(dotGlowAltAlpha);
        theme.labelPaint.setAlpha(labelPaintAlpha);
        theme.minuteGlow.setAlpha(minuteGlowAlpha);
        theme.accentFill.setAlpha(accentFillAlpha);
        theme.faintFillAlt.setAlpha(faintFillAltAlpha);
    }

}
