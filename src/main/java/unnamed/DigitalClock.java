/*
 * Adds a digital readout over the analog rings: the time text in the middle and, for the "hh:mm"
 * pattern, AM and PM labels with the current one highlighted. setSize lets the parent build its
 * geometry, then reads the pattern from ClockState. updateHands lets the parent set the change
 * flags and only reformats and re-measures text when the minute changes or a fade is running. Each
 * fade draws a cropped bitmap of the current rendering over three frames, keeping animating set
 * meanwhile.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DigitalClock extends AnalogClock implements ClockRenderer {

    public boolean animating;
    private String timeText;
    private String amPmText;
    private String pattern;
    private float timeY;
    private float timeX;
    private float amPmY;
    private float amX;
    private float pmX;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat amPmFormat;
    private int fadeInFrame;
    private int fadeOutFrame;
    private Bitmap cache;
    private float originY;
    private float originX;
    private float viewWidth;
    private float viewHeight;


    @Override
    public void setVisible(boolean b) {
        // Only sets the flag, which makes updateHands rebuild the text on every call.
        animating = b;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    public DigitalClock(ClockPaints paints) {
        super(paints);
    }

    @Override
    public void setSize(float width, float height)
    {
        // The parent builds the paths and sets bounds, which the lines below read.
        super.setSize(width, height);
        pattern = ClockState.clockFormat;
        timeFormat = new SimpleDateFormat(pattern, Locale.US);
        amPmFormat = new SimpleDateFormat("a", Locale.US);
        fadeInFrame = 0;
        fadeOutFrame = 0;
        // Counters and flag are reset so a resize never resumes a half-done fade.
        animating = false;
        originY = bounds.centerY();
        originX = bounds.centerX();
        viewWidth = width;
        viewHeight = height;
    }

    public void buildPaths()
    {
        super.buildPaths();
    }

    public RectF getBounds()
    {
       return super.getBounds();
    }

    public void updateHands()
    {
        Date currentDate = ClockState.date;
        super.updateHands();
        // The first call after setSize always sees a change, because the parent reset lastMinute
        // to -1.
        if(minuteChanged || animating)
        {
            timeText = timeFormat.format(currentDate);
            if(pattern.equals("hh:mm")) {
                amPmText = amPmFormat.format(currentDate);
                // Both labels sit right of centre by half the width of "MM MM" and "MM MM MM MM"
                // in the small paint, so PM lies further right; ascent is negative, so the row
                // sits 3.5 ascents below centre.
                amX = centerX + theme.smallTextPaint
                        .measureText("MM MM") * 0.5f;
                pmX = centerX + theme.smallTextPaint
                .measureText("MM MM MM MM") * 0.5f;
                amPmY = centerY -
                        theme.smallTextPaint.ascent() * 3.5f;
            }
            else
            {
                amPmText = "";
            }
            // Centred horizontally on the measured text width and vertically by half the ascent.
            timeX = centerX - theme.textPaint.measureText
                    (timeText) / 2;
            timeY = centerY - theme.textPaint.ascent() / 2;
        }
    }

    public void draw(Canvas canvas)
    {
        drawTime(canvas);
    }

    @Override
    public void drawWithAlpha(Canvas canvas, int alpha) {
        int textGlowAlpha = theme.textGlow.getAlpha();
        int textPaintAlpha = theme.textPaint.getAlpha();
        int smallTextGlowAlpha = theme.smallTextGlow.getAlpha();
        int smallTextPaintAlpha = theme.smallTextPaint.getAlpha();
        int smallTextDimAlpha = theme.smallTextDim.getAlpha();
        theme.textGlow.setAlpha((int)(textGlowAlpha * (alpha / 100.0f)));
        theme.textPaint.setAlpha((int)(textPaintAlpha * (alpha / 100.0f)));
        theme.smallTextGlow.setAlpha((int)(smallTextGlowAlpha * (alpha / 100.0f)));
        theme.smallTextPaint.setAlpha((int)(smallTextPaintAlpha * (alpha / 100.0f)));
        theme.smallTextDim.setAlpha((int)(smallTextDimAlpha * (alpha / 100.0f)));
        drawTime(canvas);
        theme.textGlow.setAlpha(textGlowAlpha);
        theme.textPaint.setAlpha(textPaintAlpha);
        theme.smallTextGlow.setAlpha(smallTextGlowAlpha);
        theme.smallTextPaint.setAlpha(smallTextPaintAlpha);
        theme.smallTextDim.setAlpha(smallTextDimAlpha);
    }

    private void drawTime(Canvas canvas)
    {
        super.draw(canvas);
        canvas.drawText(timeText, timeX, timeY, theme.textGlow);
        canvas.drawText(timeText, timeX, timeY, theme.textPaint);
        // The matching label gets glow and full paint, the other the dim paint; an amPmText
        // matching neither draws no label.
        if(pattern.equals("hh:mm")) {
            if(amPmText.equalsIgnoreCase("am"))
            {
                canvas.drawText("AM", amX, amPmY, theme.smallTextGlow);
                canvas.drawText("AM", amX, amPmY, theme.smallTextPaint);
                canvas.drawText("PM", pmX, amPmY, theme.smallTextDim);
            }
            else if(amPmText.equalsIgnoreCase("pm"))
            {
                canvas.drawText("PM", pmX, amPmY, theme.smallTextGlow);
                canvas.drawText("PM", pmX, amPmY, theme.smallTextPaint);
                canvas.drawText("AM", amX, amPmY, theme.smallTextDim);
            }
        }
    }

    @Override
    public void drawFadeIn(Canvas canvas) {
        animating = true;
        // Frame 0 rebuilds the cache, so each fade shows the time as of its start; frames 0, 1 and
        // 2 are drawn, then counter and flag reset.
        if(fadeInFrame == 0) buildCache();
        ClockUtils.drawFadeInBitmap(canvas, cache,
                fadeInFrame, theme.blackGlow);
        fadeInFrame++;
        if(fadeInFrame > 2)
        {
            fadeInFrame = 0;
            animating = false;
        }
    }

    @Override
    public void drawFadeOut(Canvas canvas) {
        animating = true;
        if(fadeOutFrame == 0) buildCache();
        ClockUtils.drawFadeOutBitmap(canvas, cache,
                fadeOutFrame, theme.blackGlow);
        fadeOutFrame++;
        if(fadeOutFrame > 2)
        {
            fadeOutFrame = 0;
            animating = false;
        }
    }

    // renders the current time off-screen and crops it to the clock face
    public void buildCache()
    {
        // A view-sized bitmap keeps drawTime's coordinates where they fall on screen; the crop
        // needs faceBounds inside the view, or Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap((int)viewWidth, (int)viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawTime(canvas);
        cache = Bitmap.createBitmap(bitmap, (int)faceBounds.left
                , (int)faceBounds.top, (int)faceBounds.width(), (int)faceBounds.height());
    }
}
