/*
 * Draws a time display made of three concentric arcs, each a near-full circle whose 30-degree gap
 * is turned to mark the hour, minute or second, inside a two-edged ring. setSize fixes the centre
 * and sizes everything from the width of "00:00" in the theme's text paint, then buildPaths makes
 * the unrotated arcs. updateHands reads ClockState.date and rotates copies of the arcs into the
 * track paths that draw uses, leaving change flags that subclasses read.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalogClock {

    public RectF faceBounds;
    protected ClockPaints theme;
    protected float circleSize;
    protected float centerX;
    protected float centerY;
    protected float labelWidth;
    protected SimpleDateFormat formatter;
    protected Path ring;
    protected Path hourHand;
    protected Path minuteHand;
    protected Path secondHand;
    protected int second;
    protected int lastSecond;
    protected boolean secondChanged;
    protected int minute;
    protected int lastMinute;
    protected boolean minuteChanged;
    protected int hour;
    protected int lastHour;
    protected boolean hourChanged;
    protected Path hourTrack;
    protected Path minuteTrack;
    protected Path secondTrack;
    protected RectF bounds;

    public AnalogClock(ClockPaints paints)
    {
        theme = paints;
    }

    public void setSize(float width, float height)
    {
        secondChanged = minuteChanged = hourChanged = true;
        formatter = new SimpleDateFormat();
        labelWidth = Math.abs(theme.textPaint.measureText("00:00"));
        // The base diameter is 1.2 times the label width, so a label 100 px wide gives a 120 px
        // circle; every arc below is a multiple of it.
        circleSize = labelWidth * 1.2f;
        centerX = width / 2f;
        centerY = height / 2f;
        buildPaths();
    }

    public void buildPaths()
    {
        RectF circle = new RectF();
        circle.top = centerY - circleSize / 2 ;
        circle.bottom = centerY + circleSize / 2;
        circle.left = centerX - circleSize / 2;
        circle.right = centerX + circleSize / 2;
        // Hour, minute and second arcs use factors 1.5, 1.3 and 1.1, so the hour arc is outermost
        // and its rect becomes the overall bounds.
        RectF hourRect = ClockUtils.scaleRectAt(circle, 1.5f, true);
        RectF minuteRect = ClockUtils.scaleRectAt(circle, 1.3f, true);
        RectF secondRect = ClockUtils.scaleRectAt(circle, 1.1f, true);
        bounds = hourRect;
        // Also published in ClockState; DigitalClock crops its cached bitmap to this rect.
        faceBounds = ClockUtils.scaleRectAt(circle, 1.3f, true);
        ClockState.faceBounds = faceBounds;
        ClockUtils.buildTicks();
        ring = new Path();
        RectF ringRectInner = ClockUtils.scaleRectAt(circle, 1.2f, true);
        ring.addArc(ringRectInner, 0, 360);
        RectF ringRectOuter = ClockUtils.scaleRectAt(circle, 1.4f, true);
        ring.addArc(ringRectOuter, 0, 360);
        // EVEN_ODD makes only the band between the 1.2 and 1.4 circles count as inside.
        ring.setFillType(Path.FillType.EVEN_ODD);
        hourHand = new Path();
        // Starting at 15 and sweeping 330 leaves a gap from -15 to 15 degrees, centred on 3
        // o'clock; updateHands turns that gap to the hand's position.
        hourHand.addArc(hourRect, 15, 330);
        minuteHand = new Path();
        minuteHand.addArc(minuteRect, 15, 330);
        secondHand = new Path();
        secondHand.addArc(secondRect, 15, 330);
        // With -1 stored, the next updateHands sees every field as changed and rebuilds all tracks
        // for the new geometry.
        lastHour = -1;
        lastMinute = -1;
        lastSecond = -1;
    }

    public RectF getBounds()
    {
        return bounds;
    }

    public void updateHands()
    {
        // formatter is created in setSize, so that must run first; the one SimpleDateFormat is
        // re-patterned for each field.
        Date currentDate = ClockState.date;
        formatter.applyPattern("HH");
        hour = Integer.parseInt(formatter.format(currentDate));
        if(hour != lastHour)
        {
            hourChanged = true;
            lastHour = hour;
        }
        else hourChanged = false;

        formatter.applyPattern("mm");
        minute = Integer.parseInt(formatter.format(currentDate));
        if(minute != lastMinute)
        {
            minuteChanged = true;
            lastMinute = minute;
        }
        else minuteChanged = false;

        formatter.applyPattern("ss");
        second = Integer.parseInt(formatter.format(currentDate));
        if(second != lastSecond)
        {
            secondChanged = true;
            lastSecond = second;
        }
        else secondChanged = false;

        // Rebuilt on every call; subtracting 90 moves the gap from 3 o'clock to 12, so second 0
        // gives -90 and second 15 gives 0.
        Matrix secondRotate = new Matrix();
        secondRotate.postRotate((second * 6) - 90.0f, centerX, centerY);
        secondTrack = new Path();
        secondHand.transform(secondRotate, secondTrack);

        // Minute and hour tracks are only rebuilt when the minute changes; draw needs them, so
        // updateHands must have run once after buildPaths.
        if(minuteChanged)
        {
            Matrix minuteRotate = new Matrix();
            minuteRotate.postRotate((minute * 6) - 90.0f, centerX,
                    centerY);
            minuteTrack = new Path();
            minuteHand.transform(minuteRotate, minuteTrack);

            // 30 degrees per hour plus the elapsed fraction: 14:30 gives (2 + 0.5) * 30 = 75, then
            // 75 - 90 = -15.
            float hourAngle = ((hour % 12) + (minute / 60.0f)) * 30.0f;
            hourAngle -= 90.0f;
            Matrix hourRotate = new Matrix();
            hourRotate.postRotate(hourAngle, centerX, centerY);
            hourTrack = new Path();
            hourHand.transform(hourRotate, hourTrack);
        }
    }

    public void draw(Canvas canvas)
    {
        canvas.drawPath(ring, theme.handleStroke);
        canvas.drawPath(ring, theme.secondStroke);
        canvas.drawPath(hourTrack, theme.tickPaintDim);
        canvas.drawPath(minuteTrack, theme.tickPaintMid);
        canvas.drawPath(secondTrack, theme.tickPaintBright);
    }

    public void drawWithAlpha(Canvas canvas, int alpha)
    {
    }
}
