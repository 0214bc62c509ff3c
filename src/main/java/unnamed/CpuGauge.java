/*
 * Draws a CPU load gauge: ticks on an arc filled in proportion to a percentage, a frame of two
 * arcs joined by radial lines, and the "CPU" label and rounded value along a straight chord.
 * setBounds shrinks the given rect and builds every path. setValue stores the percentage, works
 * out how many ticks to fill and, when active, retints four shared theme paints. setBounds must
 * run before setValue, or the fill count stays 0, and before draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public class CpuGauge {
    private Path framePath;
    private int tickCount;
    private float value;
    private int threshold;
    private int roundedValue;
    private float textSize;
    private int color;
    private boolean active = false;
    private ClockPaints theme;
    private Path ringPath;
    private Path labelPath;
    private float radius;
    private ArrayList<Path> ticks;
    private Path arcPath;
    private RectF bounds;
    private float centerX;
    private float centerY;
    private float lastValue;

    public CpuGauge(ClockPaints paints)
    {
        theme = paints;
    }

    public void setActive(boolean enabled)
    {
        active = enabled;
        // Only the stored color field goes back to the base color here.
        if(!active) color = theme.baseColor;
    }

    public void setValue(float val)
    {
        value = val;
        roundedValue = Math.round(value);
        // Rounded to nearest: with 16 ticks, 50 gives 8 and 33 gives round(5.28) = 5; before
        // setBounds tickCount is 0, so threshold is too.
        threshold = Math.round(value * tickCount / 100f);

        // lastValue starts at 0, so the first retint needs a non-zero value while active.
        if(active && value != lastValue)
        {
            lastValue = value;
            // Hue runs opposite to load: 0 percent gives hue 100, a green, and 100 percent gives
            // hue 0, red.
            float[] hsv = { 100f - value, 0.5f, 1.0f};
            color = Color.HSVToColor(hsv);
            theme.fillMuted.setColor(ClockUtils.withAlpha("88", color));
            theme.secondGlow.setColor(ClockUtils.withAlpha("44", color));
            theme.faintFillThird.setColor(ClockUtils.withAlpha("22", color));
            theme.dotGlow.setColor(ClockUtils.withAlpha("44", color));
        }
    }

    public void setBounds(RectF value)
    {
        bounds = ClockUtils.scaleRectAt(value, 0.73f, true);
        centerY = bounds.centerY();
        centerX = bounds.centerX();
        buildPaths();
    }

    private void buildPaths()
    {
        arcPath = new Path();
        arcPath.addArc(bounds, 45, 185);

        ticks = new ArrayList<Path>();
        tickCount = 0;
        radius = (centerY - bounds.top) * 0.98f;
        // 80 to 230 in steps of 10 gives 16 ticks, running clockwise from just right of 6 o'clock
        // round the left side; draw fills them in list order.
        for(int angle = 80; angle < 240; angle += 10) {
            Path tick = ClockUtils.createTick(angle, radius, centerX, centerY, 0.85f, 6f);
            ticks.add(tick);
            tickCount++;
        }

        // The label paint's ascent is the unit for both text offsets in draw, even though the
        // value uses centerText.
        textSize = Math.abs(theme.labelPaint.ascent());

        RectF outerBounds = ClockUtils.scaleRectAt(bounds, 1.05f, true);
        // The inner rect is 0.84 of the outer, so the frame band is 16 percent of the outer radius
        // thick.
        RectF innerBounds = ClockUtils.scaleRectAt(outerBounds, 0.84f, true);

        float innerRadius = (innerBounds.right - innerBounds.left) / 2;
        float outerRadius = (outerBounds.right - outerBounds.left) / 2;

        framePath = new Path();
        framePath.setFillType(Path.FillType.EVEN_ODD);

        // end points of the gauge frame at 50 and 75 degrees
        float sin1 = (float)(outerRadius * Math.sin((float) Math.toRadians(50)));
        float sin2 = (float)(outerRadius * Math.sin((float) Math.toRadians(75)));
        float cos1 = (float)(outerRadius * Math.cos((float) Math.toRadians(50)));
        float cos2 = (float)(outerRadius * Math.cos((float) Math.toRadians(75)));

        float sin3 = (float)(innerRadius * Math.sin((float) Math.toRadians(50)));
        float sin4 = (float)(innerRadius * Math.sin((float) Math.toRadians(75)));
        float cos3 = (float)(innerRadius * Math.cos((float) Math.toRadians(50)));
        float cos4 = (float)(innerRadius * Math.cos((float) Math.toRadians(75)));

        // The offsets are relative to the centre; adding the centre turns them into canvas points,
        // x from cosine and y from sine.
        sin1 += centerY;
        sin2 += centerY;
        cos1 += centerX;
        cos2 += centerX;

        sin3 += centerY;
        sin4 += centerY;
        cos3 += centerX;
        cos4 += centerX;

        framePath.moveTo(cos1, sin1);
        framePath.lineTo(cos3, sin3);
        framePath.moveTo(cos2, sin2);
        framePath.lineTo(cos4, sin4);
        // The inner arc closes the short side between 50 and 75 degrees; the outer arc runs on to
        // 233, just past the last tick.
        framePath.addArc(innerBounds, 50f, 25f);
        framePath.addArc(outerBounds, 50f, 183f);

        labelPath = new Path();
        // The chord runs from the 75-degree end to the 50-degree end, which sets the direction the
        // text reads along it.
        labelPath.moveTo(cos2, sin2);
        labelPath.lineTo(cos1, sin1);

        ringPath = new Path();
        RectF circleBounds = ClockUtils.scaleRectAt(bounds, 0.9f, true);
        ringPath.addArc(circleBounds, 80, 155);
    }

    public void draw(Canvas canvas)
    {
        int i = 0;
        canvas.drawPath(ringPath, theme.dotGlow);
        for(Path tick : ticks) {

            // Ticks with index below threshold get the glow and fill, the rest the faint fill;
            // threshold 8 lights the first 8.
            if(i >= threshold) canvas.drawPath(tick, theme.faintFillThird);
            else {
                canvas.drawPath(tick, theme.secondGlow);
                canvas.drawPath(tick, theme.fillMuted);
            }
            i++;
        }

        canvas.drawPath(framePath, theme.glowStroke);
        canvas.drawPath(framePath, theme.tickStroke);

        // Negative offsets lift the text off the chord: the label by 3.5 ascent heights, the value
        // by 0.35.
        canvas.drawTextOnPath("CPU", labelPath, 0, -3.5f * textSize, theme.labelPaint);
        canvas.drawTextOnPath(roundedValue + "%", labelPath, 0, -0.35f * textSize, theme.centerText);
    }

    public void drawWithAlpha(Canvas canvas, int alpha)
    {
        // Same scheme as the other gauges: scale each shared paint's alpha by alpha / 100, draw,
        // then restore the saved values.
        int dotGlowAlpha = theme.dotGlow.getAlpha();
        int faintFillThirdAlpha = theme.faintFillThird.getAlpha();
        int secondGlowAlpha = theme.secondGlow.getAlpha();
        int fillMutedAlpha = theme.fillMuted.getAlpha();
        int glowStrokeAlpha = theme.glowStroke.getAlpha();
        int tickStrokeAlpha = theme.tickStroke.getAlpha();
        int labelPaintAlpha = theme.labelPaint.getAlpha();
        int centerTextAlpha = theme.centerText.getAlpha();
        theme.dotGlow.setAlpha((int)(dotGlowAlpha * (alpha / 100.0f)));
        theme.faintFillThird.setAlpha((int)(faintFillThirdAlpha * (alpha / 100.0f)));
        theme.secondGlow.setAlpha((int)(secondGlowAlpha * (alpha / 100.0f)));
        theme.fillMuted.setAlpha((int)(fillMutedAlpha * (alpha / 100.0f)));
        theme.glowStroke.setAlpha((int)(glowStrokeAlpha * (alpha / 100.0f)));
        theme.tickStroke.setAlpha((int)(tickStrokeAlpha * (alpha / 100.0f)));
        theme.labelPaint.setAlpha((int)(labelPaintAlpha * (alpha / 100.0f)));
        theme.centerText.setAlpha((int)(centerTextAlpha * (alpha / 100.0f)));

        draw(canvas);

        theme.dotGlow.setAlpha(dotGlowAlpha);
        theme.faintFillThird.setAlpha(faintFillThirdAlpha);
        theme.secondGlow.setAlpha(secondGlowAlpha);
        theme.fillMuted.setAlpha(fillMutedAlpha);
        theme.glowStroke.setAlpha(glowStrokeAlpha);
        theme.tickStroke.setAlpha(tickStrokeAlpha);
        theme.labelPaint.setAlpha(labelPaintAlpha);
        theme.centerText.setAlpha(centerTextAlpha);
    }
}
