/*
 * Builds a layered round clock face inside a bounding rectangle and draws it: a jagged tick ring,
 * a thin accent band, a frame circle and a shadow disc behind them. setup must run first, because
 * it fixes the centre and builds every path. rotate turns the tick ring about that centre into a
 * separate path, and draw and drawWithAlpha both need that path, so rotate has to run before
 * either of them.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class ClockFace {
	private RectF bounds;
	private RectF innerBounds;
	private float centerX;
	private float centerY;
	/**
	 * Shadow disc radius, set in buildTickRing from its last arc rectangle: 184 for bounds 400
	 * wide.
	 */
	private float radius;
	
	private Path tickRing;
	private Path rotatedRing;
	private Path innerRing;
	private Path outerRing;
	
	/**
	 * The centre of width x height is both the rotation pivot in rotate() and the centre of the
	 * shadow circle.
	 */
	public void setup(RectF bounds, float width, float height) {
		this.bounds = bounds;
		this.centerX = width/2.0f;
		this.centerY = height/2.0f;
		
		buildTickRing();
		buildInnerRing();
		buildOuterRing();
	}
	
	private void buildOuterRing() {
		outerRing = new Path();
		outerRing.setFillType(Path.FillType.EVEN_ODD);
		RectF outerRect = ClockUtils.shrinkRect(bounds, 0.85f);
		outerRing.addArc(outerRect, 0, 360);
	}

	private void buildInnerRing() {
		innerRing = new Path();
		// Even-odd filling leaves the overlap of the two circles hollow, so only the band between
		// 0.8 and 0.9 of bounds is painted.
		innerRing.setFillType(Path.FillType.EVEN_ODD);
		RectF outerRect = ClockUtils.shrinkRect(bounds, 0.9f);
		innerRing.addArc(outerRect, 0, 360);
		RectF innerRect = ClockUtils.shrinkRect(bounds, 0.8f);
		innerRing.addArc(innerRect, 0, 360);
		innerBounds = innerRect;
	}
	
	public RectF getInnerBounds() {
		return innerBounds;
	}

	private void buildTickRing() {
		tickRing = new Path();
		tickRing.setFillType(Path.FillType.EVEN_ODD);
		
		RectF arcRect;
		
		// Each arc uses a slightly different scale of bounds, from 0.92 to 0.97, and arcTo joins
		// it to the previous arc with a straight line, so the outer edge steps in and out around
		// the circle.
		arcRect = ClockUtils.shrinkRect(bounds, 0.96f);
		tickRing.addArc(arcRect, 0, 30);
		arcRect = ClockUtils.shrinkRect(bounds, 0.94f);
		tickRing.arcTo(arcRect, 33, 20);
		arcRect = ClockUtils.shrinkRect(bounds, 0.92f);
		tickRing.arcTo(arcRect, 55, 20);
		arcRect = ClockUtils.shrinkRect(bounds, 0.94f);
		tickRing.arcTo(arcRect, 78, 10);
		arcRect = ClockUtils.shrinkRect(bounds, 0.92f);
		tickRing.arcTo(arcRect, 91, 25);
		arcRect = ClockUtils.shrinkRect(bounds, 0.95f);
		tickRing.arcTo(arcRect, 120, 10);
		arcRect = ClockUtils.shrinkRect(bounds, 0.92f);
		tickRing.arcTo(arcRect, 132, 5);
		arcRect = ClockUtils.shrinkRect(bounds, 0.95f);
		tickRing.arcTo(arcRect, 139, 15);
		arcRect = ClockUtils.shrinkRect(bounds, 0.92f);
		tickRing.arcTo(arcRect, 158, 32);
		arcRect = ClockUtils.shrinkRect(bounds, 0.95f);
		tickRing.arcTo(arcRect, 195, 15);
		arcRect = ClockUtils.shrinkRect(bounds, 0.97f);
		tickRing.arcTo(arcRect, 212, 10);
		arcRect = ClockUtils.shrinkRect(bounds, 0.92f);
		tickRing.arcTo(arcRect, 225, 30);
		arcRect = ClockUtils.shrinkRect(bounds, 0.95f);
		tickRing.arcTo(arcRect, 258, 25);
		arcRect = ClockUtils.shrinkRect(bounds, 0.97f);
		tickRing.arcTo(arcRect, 285, 35);
		arcRect = ClockUtils.shrinkRect(bounds, 0.92f);
		tickRing.arcTo(arcRect, 325, 30);
		radius = arcRect.width()/2.0f;
		tickRing.close();
		
		// A full circle at 0.91 with even-odd filling cuts out the middle, leaving a jagged band.
		RectF innerRect = ClockUtils.shrinkRect(bounds, 0.91f);
		tickRing.addArc(innerRect, 0, 360);
	}
	
	public void rotate(float degrees) {
		Matrix matrix = new Matrix();
		// Starts from the unrotated tickRing each time, so calling rotate(30) twice leaves a 30
		// degree turn, not 60.
		rotatedRing = new Path();
		matrix.postRotate(degrees, centerX, centerY);
		tickRing.transform(matrix, rotatedRing);
	}
	
	public void draw(Canvas canvas, ClockPaints paints) {
		// Drawn back to front: each later path paints over the ones before it.
		canvas.drawCircle(centerX, centerY, radius, paints.shadowFill);
		canvas.drawPath(rotatedRing, paints.haloGlow);
		canvas.drawPath(rotatedRing, paints.softFill);
		canvas.drawPath(innerRing, paints.accentFill);
		canvas.drawPath(outerRing, paints.frameStroke);
	}
	
	/**
	 * alpha is a percentage of each paint's own alpha, so a paint at 200 with alpha 50 draws at
	 * 100. Each paint's alpha is put back right after its draw, so draw still uses the full
	 * values.
	 */
	public void drawWithAlpha(Canvas canvas, ClockPaints paints, int alpha) {
		int oldAlpha;
		
		oldAlpha = paints.shadowFill.getAlpha();
		paints.shadowFill.setAlpha((int)(oldAlpha * (alpha/100.0f)));
		canvas.drawCircle(centerX, centerY, radius, paints.shadowFill);
		paints.shadowFill.setAlpha(oldAlpha);
		
		oldAlpha = paints.haloGlow.getAlpha();
		paints.haloGlow.setAlpha((int)(oldAlpha * (alpha/100.0f)));
		canvas.drawPath(rotatedRing, paints.haloGlow);
		paints.haloGlow.setAlpha(oldAlpha);
		
		oldAlpha = paints.softFill.getAlpha();
		paints.softFill.setAlpha((int)(oldAlpha * (alpha/100.0f)));
		canvas.drawPath(rotatedRing, paints.softFill);
		paints.softFill.setAlpha(oldAlpha);
		
		oldAlpha = paints.accentFill.getAlpha();
		paints.accentFill.setAlpha((int)(oldAlpha * (alpha/100.0f)));
		canvas.drawPath(innerRing, paints.accentFill);
		paints.accentFill.setAlpha(oldAlpha);
		
		oldAlpha = paints.frameStroke.getAlpha();
		paints.frameStroke.setAlpha((int)(oldAlpha * (alpha/100.0f)));
		canvas.drawPath(outerRing, paints.frameStroke);
		paints.frameStroke.setAlpha(oldAlpha);
	}
	
	
}
