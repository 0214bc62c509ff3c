/*
 * Draws the static background of a clock face: setup stores the theme, face bounds and view size,
 * then builds every path and gradient once, and drawBackdrop and drawShadow reuse them on each
 * frame. The background is a fan of spokes through the view center and a set of concentric arcs,
 * both stroked with the theme's ringStroke, with a radial highlight tinted by the theme's
 * accentColor laid over them. setup must run before either draw method, because the paths and
 * paints stay null until buildShapes runs.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Iterator;

public class BackdropLayer {
	private ClockPaints theme;
	
	private int width, height;
	private float centerX, centerY;
	
	private RectF bounds;
	private float radius;
	
	private Paint shadowPaint;
	private Path ringPath;
	private ArrayList<Path> spokePaths;
	private RadialGradient shadowGradient;
	private RadialGradient highlightGradient;

	private Paint highlightPaint;
	
	public BackdropLayer() {
		
	}
	
	/**
	 * Set up the drawing objects to render the face, using the given bounds
	 * and theme information.
	 */
	public void setup(ClockPaints theme, RectF bounds,
		int width, int height) {
		this.theme = theme;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		
		centerX = 0.5f * this.width;
		centerY = 0.5f * this.height;
		
		// Each spoke end lies radius away from the center. The center-to-corner distance is at
		// most about 0.71 times the larger side, so every spoke runs past the view edges. A 300 by
		// 500 view gives radius 500 against a corner distance of about 292.
		if (this.height > this.width) {
			radius = this.height;
		} else {
			radius = this.width;
		}
		
		buildShapes();
	}
	
	/**
	 * Initialize all paths and objects required to render the backdrop.
	 */
	private void buildShapes() {
		ringPath = new Path();
		// Ten arcs with scale factors 1.0, 1.1 up to 1.9 all go into one Path, so a single
		// drawPath call strokes them all.
		float ringScale = 1.0f;
		for (int i = 0; i < 10; i++) {
			RectF ringRect = ClockUtils.scaleRectAt(this.bounds, ringScale, true);
			ringPath.addArc(ringRect, 0, 360);
			ringScale += 0.1f;
		}
		
		//Generate spoke paths; angles are converted from degrees to radians
		spokePaths = new ArrayList<>();
		// i takes 30 values, from 0 to 174. Each spoke joins the points at angles i and i + 180,
		// so the spokes together reach out every 6 degrees around the full circle.
		for (int i = 0; i < 180; i += 6) {
			float sin = (float)(this.radius * Math.sin(i * 0.017453292f));
			float sin2 = (float)(this.radius * Math.sin((i + 180) * 0.017453292f));
			float cos = (float)(this.radius * Math.cos(i * 0.017453292f));
			float cos2 = (float)(this.radius * Math.cos((i + 180) * 0.017453292f));
			float x = cos + this.centerX;
			float x2 = cos2 + this.centerX;
			float y = sin + this.centerY;
			float y2 = sin2 + this.centerY;
			Path spoke = new Path();
			spoke.moveTo(x, y);
			spoke.lineTo(x2, y2);
			spokePaths.add(spoke);
		}
		
		int[] ringColors = {
			Color.BLACK,
			ClockUtils.withAlpha("11", theme.accentColor),
			ClockUtils.withAlpha("11", theme.accentColor),
		};
		
		float[] ringPositions = {
			0.45f,
			0.80f,
			0.90f,
		};
		
		// The highlight spans half the larger view side, while the shadow gradient below spans
		// half the face bounds width, so the two gradients are measured against different sizes.
		if (this.height > this.width) {
			highlightGradient = new RadialGradient(centerX, centerY, 
			this.height / 2.0f, ringColors, ringPositions, Shader.TileMode.CLAMP);
		} else {
			highlightGradient = new RadialGradient(centerX, centerY, 
			this.width / 2.0f, ringColors, ringPositions, Shader.TileMode.CLAMP);
		}
		
		highlightPaint = new Paint();
		highlightPaint.setShader(highlightGradient);
		
		shadowPaint = new Paint();

		int[] colors = {
			Color.BLACK,
			ClockUtils.withAlpha("aa", Color.BLACK),
			ClockUtils.withAlpha("88", Color.BLACK),
		};
		
		float[] positions = {
			0.45f,
			0.80f,
			0.90f,
		};
		
		shadowGradient = new RadialGradient(centerX, centerY, 
			bounds.width() / 2.0f, colors, positions, Shader.TileMode.CLAMP);
		
		shadowPaint.setShader(shadowGradient);
	}
	
	/**
	 * Draw the face background to a given Canvas.
	 */
	public void drawBackdrop(Canvas canvas) {
		Iterator<Path> spokes = spokePaths.iterator();
		while (spokes.hasNext()) {
			canvas.drawPath(spokes.next(), theme.ringStroke);
		}
		// The highlight is painted after the spokes and rings and covers the whole canvas, so it
		// lies on top of both.
		canvas.drawPath(ringPath, theme.ringStroke);
		
		//And add a highlight
		canvas.drawPaint(highlightPaint);
	}
	
	/**
	 * Draw an emphasized shadow, its alpha scaled by the given percentage.
	 */
	public void drawShadow(Canvas canvas, int percent) {
		int alpha = shadowPaint.getAlpha();
		
		// For example, percent = 40 turns the default alpha of 255 into 102.
		shadowPaint.setAlpha((int)(alpha * (percent / 100.0f)));
		
		// The circle radius 0.45 × width equals 0.90 of the shadow gradient radius (width / 2), so
		// the circle's edge falls on the last color stop.
		canvas.drawCircle(centerX, centerY,
			bounds.width() * 0.45f,
			shadowPaint);
			
		// Restoring the saved alpha stops the scaling from compounding: without it, two calls at
		// percent 40 would draw at 102 and then at 40.
		shadowPaint.setAlpha(alpha);
	}
}
