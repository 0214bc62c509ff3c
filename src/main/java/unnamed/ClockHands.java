/*
 * Draws the hour, minute and second hands and a center ring over the face drawn by AnalogClock,
 * and plays three-frame fade-in and fade-out sequences from a cached bitmap of that drawing.
 * buildPaths sizes the ring paths and the hand length from the bounds, and updateHands rebuilds
 * the hand paths from the current time. drawClock paints the face, then the hands, then the ring.
 * Both fade methods read one bitmap made by renderCache and report their progress through the
 * animating flag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class ClockHands extends AnalogClock
	implements ClockRenderer
{
	private Path hourPointer;
	
	private Path minutePointer;
	
	private Path secondPointer;
	
	private Path outerRing;
	private Path ringOutline;
	private Path innerRing;
	private RectF innerBounds;
	private RectF outerBounds;
	
	private Bitmap cache;
	
	private float cacheWidth, cacheHeight;

	private int fadeInFrame, fadeOutFrame;

	private float handLength;
	
	public boolean animating;
	
	public ClockHands(ClockPaints theme) {
		super(theme);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// Resizing restarts both frame sequences and clears animating, so the cache is rebuilt on
		// the next frame.
		fadeInFrame = 0;
		fadeOutFrame = 0;
		animating = false;
		
		cacheWidth = width;
		cacheHeight = height;
	}
	
	@Override
	public void buildPaths() {
		super.buildPaths();
		
		hourPointer = new Path();
		
		minutePointer = new Path();
		
		secondPointer = new Path();
		
		outerRing = new Path();
		ringOutline = new Path();
		innerRing = new Path();
		
		innerBounds = ClockUtils.scaleRectAt(bounds, 0.1f, true);
		outerBounds = ClockUtils.scaleRectAt(bounds, 0.16f, true);
		
		innerRing.addArc(innerBounds, 0, 360);
		outerRing.addArc(outerBounds, 0, 360);
		ringOutline.addArc(
			ClockUtils.scaleRectAt(bounds, 0.10f, true),
			0, 360);
		
		// The hand length comes from the width left between bounds and outerBounds. For example,
		// widths of 400 and 64 give 0.4 × 336 = 134.4.
		handLength = 0.4f * (bounds.width() - outerBounds.width());
	}
	
	@Override
	public RectF getBounds() {
		return super.getBounds();
	}
	
	@Override
	public void updateHands() {
		super.updateHands();
		
		//Minute and hour hands
		if (minuteChanged) {
			// The minute and hour paths are rebuilt only when minuteChanged is set. Otherwise they
			// keep their previous paths, which are empty right after buildPaths. Minute 15 gives
			// the angle 15 × 6 − 90 = 0.
			minutePointer = ClockUtils.handPath(
				(minute * 6) - 90, 
				handLength,
				centerX,
				centerY, 
				0.95f, 
				8.0f
			);
			
			// The hour angle also moves with the minute: hour 15 at minute 30 gives ((3 + 0.5) ×
			// 30) − 90 = 15. The 60.0f divisor keeps the fraction of the hour from being
			// truncated.
			hourPointer = ClockUtils.handPath(
				(((hour % 12) + (minute / 60.0f)) * 30) - 90,
				handLength,
				centerX,
				centerY, 
				0.75f, 
				14.0f
			);
		}

		// Second hand
		secondPointer = ClockUtils.handPath(
			(second * 6) - 90,
			handLength,
			centerX,
			centerY,
			1.0f,
			2.0f
		);
	}
	
	@Override
	public void draw(Canvas canvas) {
		drawClock(canvas);
	}
	
	@Override
	public void drawWithAlpha(Canvas canvas, int a) {
		// a is a percentage, and only these six paints are scaled to alpha × a / 100; a base alpha
		// of 200 at a = 50 draws at 100. They are restored after drawing so that later draws and
		// repeated calls start from the base alpha again.
		int outerHaloAlpha = theme.outerHalo.getAlpha();
		int handStrokeBoldAlpha = theme.handStrokeBold.getAlpha();
		int haloGlowAltAlpha = theme.haloGlowAlt.getAlpha();
		int ringStrokeAltAlpha = theme.ringStrokeAlt.getAlpha();
		int blackFillAlpha = theme.blackFill.getAlpha();
		int thickStrokeAltAlpha = theme.thickStrokeAlt.getAlpha();
		theme.outerHalo.setAlpha((int)(outerHaloAlpha * (a / 100.0f)));
		theme.handStrokeBold.setAlpha((int)(handStrokeBoldAlpha * (a / 100.0f)));
		theme.haloGlowAlt.setAlpha((int)(haloGlowAltAlpha * (a / 100.0f)));
		theme.ringStrokeAlt.setAlpha((int)(ringStrokeAltAlpha * (a / 100.0f)));
		theme.blackFill.setAlpha((int)(blackFillAlpha * (a / 100.0f)));
		theme.thickStrokeAlt.setAlpha((int)(thickStrokeAltAlpha * (a / 100.0f)));
		
		drawClock(canvas);
		
		theme.outerHalo.setAlpha(outerHaloAlpha);
		theme.handStrokeBold.setAlpha(handStrokeBoldAlpha);
		theme.haloGlowAlt.setAlpha(haloGlowAltAlpha);
		theme.ringStrokeAlt.setAlpha(ringStrokeAltAlpha);
		theme.blackFill.setAlpha(blackFillAlpha);
		theme.thickStrokeAlt.setAlpha(thickStrokeAltAlpha);
	}
	
	private void drawClock(Canvas canvas) {
		super.draw(canvas);
		
		// Time hands
		canvas.drawPath(hourPointer, theme.outerHalo);
		// Each hand is drawn twice, first with a blurred glow paint and then with the stroke paint
		// on top.
		canvas.drawPath(hourPointer, theme.handStrokeBold);
		canvas.drawPath(minutePointer, theme.outerHalo);
		canvas.drawPath(minutePointer, theme.handStrokeBold);
		canvas.drawPath(secondPointer, theme.haloGlowAlt);
		canvas.drawPath(secondPointer, theme.ringStrokeAlt);
		
		// Center ring
		canvas.drawPath(ringOutline, theme.blackFill);
		// ringOutline, filled with blackFill just before this, comes after the hands, so it covers
		// them wherever they overlap.
		canvas.drawPath(innerRing, theme.haloGlowAlt);
		canvas.drawPath(innerRing, theme.thickStrokeAlt);
		canvas.drawPath(outerRing, theme.haloGlowAlt);
		canvas.drawPath(outerRing, theme.ringStrokeAlt);
	}
	
	/**
	 * Draws the next of three frames from the cached hands image;
	 * the cache is rebuilt on the first frame.
	 */
	@Override
	public void drawFadeIn(Canvas canvas) {
		animating = true;
		// drawFadeIn and drawFadeOut keep separate counters but share one cache, so starting either
		// sequence rebuilds the image the other reads.
		if (fadeInFrame == 0) {
			renderCache();
		}
		// The frame index passed is the value before the increment, so drawFadeInBitmap receives
		// 0, 1 and 2 on successive calls before the counter wraps.
		ClockUtils.drawFadeInBitmap(canvas, cache, this.fadeInFrame, theme.blackGlow);
		fadeInFrame++;
		if (fadeInFrame > 2) {
			fadeInFrame = 0;
			animating = false;
		}
	}
	
	/**
	 * Draws the next of three frames from the cached hands image;
	 * the cache is rebuilt on the first frame.
	 */
	@Override
	public void drawFadeOut(Canvas canvas) {
		animating = true;
		if (fadeOutFrame == 0) {
			renderCache();
		}
		ClockUtils.drawFadeOutBitmap(canvas, cache, this.fadeOutFrame, theme.blackGlow);
		fadeOutFrame++;
		if (fadeOutFrame > 2) {
			fadeOutFrame = 0;
			animating = false;
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		animating = visible;
	}
	
	@Override
	public boolean isAnimating() {
		return animating;
	}
	
	/**
	 * Renders drawClock into a bitmap of the size given to setSize, then keeps only the faceBounds
	 * region. setSize must have run with a nonzero size, and faceBounds must lie inside that size,
	 * or Bitmap.createBitmap throws IllegalArgumentException.
	 */
	public void renderCache() {
		Bitmap b = Bitmap.createBitmap((int)cacheWidth, (int)cacheHeight, 
			Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawClock(c);
		this.cache = Bitmap.createBitmap(b, 
			(int)faceBounds.left, (int)faceBounds.top, 
			(int)faceBounds.width(), (int)faceBounds.height());
	}
}
