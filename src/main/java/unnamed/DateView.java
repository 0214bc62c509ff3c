/*
 * Draws the date in a curved frame at the top of the face: a band between two arcs from 241 to 301
 * degrees, a row of ticks on an arc near the inner edge, and the date text along an upper
 * half-circle. setup creates the formatter and all paths, so it must run before setDate and draw.
 * setDate only reformats the stored text, and draw uses the shared theme paints.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DateView {

    private float centerX;
    private float centerY;
    private SimpleDateFormat formatter;
    private String dateText;
    private Path datePath;
    private Path labelPath;
    private ClockPaints theme;
    private RectF innerBounds;
    private RectF outerBounds;
    private ArrayList<Path> tickPaths;

    public DateView(ClockPaints paints)
    {
        theme = paints;
    }

    public void setup(RectF inner, RectF outer, float width, float height)
    {
        // Locale.US keeps the weekday and month abbreviations in English on any device; the output
        // is abbreviated weekday, two-digit day, abbreviated month.
        formatter = new SimpleDateFormat("EEE dd MMM", Locale.US);
        innerBounds = ClockUtils.scaleRectAt(inner, 0.9f, true);
        outerBounds = ClockUtils.scaleRectAt(outer, 1.10f, true);
        // The corner points below are placed round this centre while the arcs follow the rects, so
        // both need the same centre for the lines to meet the arcs.
        centerY = height / 2;
        centerX = width / 2;
        buildPaths();
    }

    private void buildPaths()
    {
        float outerRadius = (outerBounds.right - outerBounds.left) / 2;
        float innerRadius = (innerBounds.right - innerBounds.left) / 2;
        datePath = new Path();
        datePath.setFillType(Path.FillType.EVEN_ODD);
        // frame corners at 241 and 301 degrees
        float sin1 = (float)(innerRadius * Math.sin((float) Math.toRadians(241)));
        float cos1 = (float)(innerRadius * Math.cos((float) Math.toRadians(241)));
        float sin2 = (float)(outerRadius * Math.sin((float) Math.toRadians(241)));
        float sin22 = (float)(outerRadius * Math.sin((float) Math.toRadians(301)));
        float cos2 = (float)(outerRadius * Math.cos((float) Math.toRadians(241)));
        float cos22 = (float)(outerRadius * Math.cos((float) Math.toRadians(301)));
        sin1 += centerY;
        cos1 += centerX;
        sin2 += centerY;
        cos2 += centerX;
        sin22 += centerY;
        cos22 += centerX;
        // Inner arc to 301, across to the outer 301 point, then a jump to draw the 241 side and
        // the outer arc, outlining the whole band.
        datePath.addArc(innerBounds, 241, 60);
        datePath.lineTo(cos22, sin22);
        datePath.moveTo(cos1, sin1);
        datePath.lineTo(cos2, sin2);
        datePath.addArc(outerBounds, 241, 60);

        labelPath = new Path();
        RectF textRect = ClockUtils.scaleRectAt(innerBounds, 0.85f, true);
        // Sweeping 180 from 181 covers the upper half, since canvas y grows downward, so text
        // reads left to right over the top.
        labelPath.addArc(textRect, 181, 180);

        tickPaths = new ArrayList<Path>();
        float radius = (centerY - innerBounds.top) * 1.07f;
        // 236 to 301 in steps of 5 gives 14 ticks, starting 5 degrees before the frame's 241
        // corner and ending at its 301 corner.
        for(int degree = 236; degree < 306; degree += 5)
        {
            Path tick = ClockUtils.createTick(degree, radius, centerX, centerY, 0.98f, 3);
            tickPaths.add(tick);
        }
    }

    public void setDate(Date date)
    {
        dateText = formatter.format(date);
    }

    public void draw(Canvas canvas)
    {
        canvas.drawPath(datePath, theme.glowStroke);
        canvas.drawPath(datePath, theme.tickStroke);
        for(Path path : tickPaths)
        {
            canvas.drawPath(path, theme.hourGlow);
            canvas.drawPath(path, theme.softFill);
        }
        // dateText is only set by setDate, so that must have run before the first draw.
        canvas.drawTextOnPath(dateText, labelPath, 0, 0, theme.centerText);
    }

    public void drawWithAlpha(Canvas canvas, int alpha)
    {
        int glowStrokeAlpha = theme.glowStroke.getAlpha();
        int tickStrokeAlpha = theme.tickStroke.getAlpha();
        int hourGlowAlpha = theme.hourGlow.getAlpha();
        int softFillAlpha = theme.softFill.getAlpha();
        int centerTextAlpha = theme.centerText.getAlpha();
        theme.glowStroke.setAlpha((int)(glowStrokeAlpha * (alpha / 100.0f)));
        theme.tickStroke.setAlpha((int)(tickStrokeAlpha * (alpha / 100.0f)));
        theme.hourGlow.setAlpha((int)(hourGlowAlpha * (alpha / 100.0f)));
        theme.softFill.setAlpha((int)(softFillAlpha * (alpha / 100.0f)));
        theme.centerText.setAlpha((int)(centerTextAlpha * (alpha / 100.0f)));
        draw(canvas);
        theme.glowStroke.setAlpha(glowStrokeAlpha);
        theme.tickStroke.setAlpha(tickStrokeAlpha);
        theme.hourGlow.setAlpha(hourGlowAlpha);
        theme.softFill.setAlpha(softFillAlpha);
        theme.centerText.setAlpha(centerTextAlpha);
    }
}
