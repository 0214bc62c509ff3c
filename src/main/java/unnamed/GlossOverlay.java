/*
 * Shades a disc over the clock face with a radial gradient from a faint tint of the theme's base
 * color at the centre to translucent black at the edge. init stores the outer rect and builds the
 * paints, so it must run before draw. draw fills a circle as wide as that rect, centred on it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public class GlossOverlay {
    private Paint highlightPaint;
    private Path highlightPath;
    private Paint radialPaint;
    private int[] colors;
    private float centerY;
    private float centerX;
    private ClockPaints theme;
    private RectF bounds;

    public void init(RectF outerBounds, ClockPaints paints)
    {
        bounds = outerBounds;
        theme = paints;
        colors = new int[]{ ClockUtils.withAlpha("33",
                theme.baseColor),
                ClockUtils.withAlpha("44", Color.BLACK) };
        float[] positions = new float[]{.1f, .9f};
        centerX = outerBounds.centerX();
        centerY = outerBounds.centerY();
        // With null positions the two colors spread evenly from centre to radius; the radius is
        // width / 1.8, so a 180 px rect gives a 100 px gradient while the drawn circle stops at
        // 90, 90 percent of the way to the outer color.
        RadialGradient radialGradient = new
                RadialGradient(centerX, centerY,
                bounds.width() / 1.8f, colors, null,
                Shader.TileMode.CLAMP);
        radialPaint = new Paint();
        radialPaint.setDither(true);
        radialPaint.setAntiAlias(true);
        radialPaint.setShader(radialGradient);

        highlightPath = new Path();
        RectF ovalBounds = new RectF();
        ovalBounds.top = outerBounds.top + outerBounds.height() * 0.05f;
        ovalBounds.bottom = outerBounds.top + outerBounds.height() * 0.65f;
        ovalBounds.left = outerBounds.left + outerBounds.width() * 0.83f;
        ovalBounds.right = outerBounds.right - outerBounds.width() * 0.83f;
        highlightPath.addOval(ovalBounds, Path.Direction.CCW);
        highlightPaint = new Paint();
        highlightPaint.setDither(true);
        highlightPaint.setAntiAlias(true);

        int[] overlayColors = new int[]{ClockUtils.withAlpha("33", Color.WHITE),
                ClockUtils.withAlpha("00", Color.WHITE)};
        LinearGradient linearGradient = new LinearGradient(0, ovalBounds.top, 0,
                ovalBounds.bottom, overlayColors, null,
                Shader.TileMode.CLAMP);
        highlightPaint.setShader(linearGradient);
    }

    public void draw(Canvas canvas)
    {
        canvas.drawCircle(centerX, centerY, bounds.width() / 2, radialPaint);
    }
}
