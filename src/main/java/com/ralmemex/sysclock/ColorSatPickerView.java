package com.ralmemex.sysclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class represents a saturation picker view.
 * 
 * This view allows a user to select the saturation of a color.</br>
 * Simply handle the OnColorSatChangedListener event to be notified when the user change the current saturation.
 * 
 */
public class ColorSatPickerView extends View {

	/**
	 * A callback interface that you can implement to be notified when the user changed the saturation.
	 */
	public interface OnColorSatChangedListener {
		/**
		 * Called when the user picked a new saturation.
		 * 
		 * @param saturation The saturation picked by the user
		 */
		public void onColorSatChanged(float saturation);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//  Constants
	/////////////////////////////////////////////////////////////////////////////////////
	
	private static final int TOUCH_HORIZONTAL_SLIDER = 1;
	/**
	 * Static and shared across instances; each new instance overwrites it.
	 */
	private static float density = 1.0f;

	
	/////////////////////////////////////////////////////////////////////////////////////
	//  Dimensions
	/////////////////////////////////////////////////////////////////////////////////////

	private RectF bounds;				// Widget bounds
	private float sliderHeight = 30;	// Height of horizontal sliders
	private float sliderMargin = 10;	// Margin between horizontal sliders
	private float borderWidth = 2;		// Border width
	private float drawingOffset;		// Offset for drawing range
	
	
	private int alpha = 255;			// alpha value of the current color
	private float hue = 0;			// hue value of the current color
	private float saturation = 0f;	// saturation value of the current color
	private float value = 100f;			// value value of the current color
	
	private int sliderTrackerColor = 0xFF000000;	// color of horizontal slider tracker
	private int borderColor = 0xFF000000;			// color of the border

	
	/////////////////////////////////////////////////////////////////////////////////////
	//  Drawing caches
	/////////////////////////////////////////////////////////////////////////////////////
	
	private Paint shaderPaint;
	private Paint trackerPaint;
	private Paint borderPaint;
	
	private RectF gradientRect;			// Bounds for the gradient
	private Shader gradientShader;		// Gradient shader
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	//  Runtime variables
	/////////////////////////////////////////////////////////////////////////////////////
	
	private int touchMode = TOUCH_HORIZONTAL_SLIDER;
	private Point touchPoint = null;
	
	private int color = 0;
	/**
	 * Set when the color changes, so the next draw rebuilds the gradient with the new hue.
	 */
	private boolean shaderDirty = true;
	
	private OnColorSatChangedListener listener;

	
	/////////////////////////////////////////////////////////////////////////////////////
	//  Constructors
	/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new saturation picker View.
	 */
	public ColorSatPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Creates a new saturation picker View.
	 */
	public ColorSatPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates a new saturation picker View.
	 */
	public ColorSatPickerView(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize() {
		density = getContext().getResources().getDisplayMetrics().density;
		borderWidth *= density;
		sliderHeight *= density;
		sliderMargin *= density;
		
		drawingOffset = computeDrawingOffset();
		
		initPaints();
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	private void initPaints() {
		shaderPaint = new Paint();
		trackerPaint = new Paint();
		borderPaint = new Paint();
		
		trackerPaint.setColor(sliderTrackerColor);
		trackerPaint.setStyle(Paint.Style.STROKE);
		trackerPaint.setStrokeWidth(2 * density);
		trackerPaint.setAntiAlias(true);
	}
	
	/**
	 * Compute the drawing range.
	 * 
	 * This range is used as an offset to let some space for borders.
	 * @return the drawing range.
	 */
	private float computeDrawingOffset() {
		return Math.max(borderWidth, 1 * density) * 1.5f;
	}
	
	/**
	 * Build the colors for the saturation range of the given color's hue.
	 * 
	 * @return the array of colors for the saturation range.
	 */
	private int[] buildSatColors(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// 101 stops, from saturation 1.0 down to 0.0 in steps of 0.01, at the color's hue and full
		// value. The left edge is fully saturated and the right edge is white.
		int[] colors = new int[101];
		int i = colors.length -1;
		int j = 0;
		
		while (i >= 0) {
			colors[j] = Color.HSVToColor(new float[]{ hsv[0], i / 100f, 1f });
			i--;
			j++;
		}
		
		return colors;
	}
	

	/////////////////////////////////////////////////////////////////////////////////////
	//  Layouting
	/////////////////////////////////////////////////////////////////////////////////////
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;
		
		width = resolveWidth(widthMode, widthSize);
		height = resolveHeight(heightMode, heightSize);
		
		setMeasuredDimension(width, height);
	}
	
	private int resolveWidth(int widthMode, int widthSize) {
		switch(widthMode) {
	    case MeasureSpec.AT_MOST:
	        return widthSize;
	    case MeasureSpec.EXACTLY:
	        return widthSize;
	    case MeasureSpec.UNSPECIFIED:
	    default:
	    	return getPreferredWidth();
	    }
	}
	
	private int resolveHeight(int heightMode, int heightSize) {
		switch(heightMode) {
	    case MeasureSpec.AT_MOST:
	        return heightSize;
	    case MeasureSpec.EXACTLY:
	        return heightSize;
	    case MeasureSpec.UNSPECIFIED:
	    default:
	    	return getPreferredHeight();
	    }
	}
	
	private int getPreferredWidth() {
	    int width = (int) (200 * density);
	    return width;
	}
	
	private int getPreferredHeight() {
	    int height = (int) (sliderHeight + 1f);
	    return height;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		bounds = new RectF();
		bounds.left = drawingOffset + getPaddingLeft();
		bounds.right  = w - drawingOffset - getPaddingRight();
		bounds.top = drawingOffset + getPaddingTop();
		bounds.bottom = h - drawingOffset - getPaddingBottom();
		
		updateSliderBounds();
	}
	
	private void updateSliderBounds() {
		RectF r = bounds;
		
		float left = r.left - 1;
		float right = r.right - 1;
		float top = r.bottom - sliderHeight + 1;
		float bottom = r.bottom - 1;
		
		gradientRect = new RectF(left, top, right, bottom);
		gradientShader = null;
	}
	

	/////////////////////////////////////////////////////////////////////////////////////
	//  Rendering
	/////////////////////////////////////////////////////////////////////////////////////

	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bounds.width() <= 0 || bounds.height() <= 0) {
			return;
		}
		
		drawSlider(canvas);
	}
	
	private void drawSlider(Canvas canvas) {
		RectF r = gradientRect;
		
		// Border
		borderPaint.setColor(borderColor);
		canvas.drawRect(r.left - 1, r.top - 1, r.right + 1, r.bottom + 1, borderPaint);
		
		// Gradient
		if (gradientShader == null || shaderDirty) {
			// Rebuilt whenever marked dirty, using the hue of the color stored at that moment.
			gradientShader = new LinearGradient(r.left, r.top, r.right, r.top, buildSatColors(color) , null, Shader.TileMode.CLAMP);
			shaderPaint.setShader(gradientShader);
			shaderDirty = false;
		}
		
		canvas.drawRect(r, shaderPaint);
		
		// Tracker
		float strokeWidth = (4 * density) / 2;
		Point p = satToPoint(saturation);
		RectF rect = new RectF();
		rect.left = p.x - strokeWidth;
		rect.right = p.x + strokeWidth;
		rect.top = r.top - borderWidth;
		rect.bottom = r.bottom + borderWidth;
		canvas.drawRoundRect(rect, 2f, 2f, trackerPaint);
	}
	
	/**
	 * Convert a saturation desired by the user in a position on the gradient bar.
	 * 
	 * @param sat The desired saturation.
	 * @return A point on the gradient bar matching the desired saturation.
	 */
	private Point satToPoint(float sat) {
		final RectF rect = gradientRect;
		final float width = rect.width();

		Point p = new Point();

		// Saturation is on a 0..100 scale here. With width 400 and left 10, 25 maps to x = 400 -
		// 100 + 10 = 310.
		p.x = (int) (width - (sat * width / 100f) + rect.left);
		p.y = (int) rect.top;

		return p;
	}
	
	private float pointToSat(float x) {
		float width = gradientRect.width();
		final RectF rect = gradientRect;
		
		if (x < rect.left) {
			x = 0;
		} else if (x > rect.right) {
			x = width;
		} else {
			x = x - (int)rect.left;
		}
		
		// Subtracting the truncated left edge can leave x up to one pixel past width. With left
		// 10.5, right 410.5 and x 410.5, x becomes 400.5 and sat -0.125, which is then clamped to
		// 0.
		float sat = 100f - (x * 100f / width);
		if (sat < 0) { sat = 0; }
		return sat;
	}

	
	/////////////////////////////////////////////////////////////////////////////////////
	//  User events
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean consumed = false;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			
		
			switch (touchMode) {
			case TOUCH_HORIZONTAL_SLIDER:
				// Each trackball unit moves saturation by 10 points, and moving right lowers it.
				// The result is clamped to 0..100.
				saturation -= x * 10;
				
				if (saturation < 0) {
					saturation = 0;
				} else if (saturation > 100) {
					saturation = 100;
				}
				
				consumed = true;
				break;
			}
			
			break;
		}
		
		if (consumed) {
			if (listener != null) {
				// Reports saturation on the 0..100 scale.
				listener.onColorSatChanged(saturation);
			}
			invalidate();			
		} else {
			consumed = super.onTrackballEvent(event);
		}
		
		return consumed;
	}

	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The down position decides whether the gesture belongs to the slider. Later moves
			// keep updating even after leaving the bar.
			touchPoint = new Point((int) event.getX(), (int) event.getY());
			consumed = handleTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			consumed = handleTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			// Cleared before handleTouch, so the up event changes nothing and is passed to super.
			touchPoint = null;
			consumed = handleTouch(event);
			break;

		default:
			break;
		}

		if (consumed) {
			if (listener != null) {
				listener.onColorSatChanged(saturation);
			}
			invalidate();			
		} else {
			consumed = super.onTouchEvent(event);
		}

		return consumed;
	}
	
	private boolean handleTouch(MotionEvent event) {
		boolean consumed = false;
		
		if (touchPoint != null) {
			int x = touchPoint.x;
			int y = touchPoint.y;
			
			RectF rect = gradientRect;
			
					
			// Handle slider 
			if (rect.contains(x, y)) {
				touchMode = TOUCH_HORIZONTAL_SLIDER;
				saturation = pointToSat(event.getX());
				consumed = true;
			}
		}
		
		return consumed;
	}
	

	/////////////////////////////////////////////////////////////////////////////////////
	//  Getters / Setters
	/////////////////////////////////////////////////////////////////////////////////////

	

	/**
	 * Set the callback that will be notified when the user changes the saturation.
	 * 
	 * @param listener The callback
	 */
	public void setOnColorSatChangedListener(OnColorSatChangedListener listener) {
		this.listener = listener;
		
	}

	/**
	 * Set the current color; the slider shows its saturation.
	 * 
	 * @param color The desired color.
	 */
	public void setColor(int color) {
		// Order matters here. The two-argument call stores saturation as 0..1, and the line at the
		// end rescales it to 0..100. The stored color and the dirty flag make the next draw
		// rebuild the gradient for the new hue.
		this.color = color;
		setColor(color, false);
		shaderDirty = true;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		saturation = hsv[1] * 100;
	}
	
	/**
	 * On its own this leaves saturation on the 0..1 scale and does not refresh the stored color or
	 * the gradient. The callback reports that 0..1 value.
	 */
	public void setColor(int color, boolean callback) {
		

		int a = Color.alpha(color);
		int r = Color.red(color);
		int b = Color.blue(color);
		int g = Color.green(color);
		
		float[] hsv = new float[3];
		
		Color.RGBToHSV(r, g, b, hsv);
		
		alpha = a;
		hue = hsv[0];
		saturation = hsv[1];
		value = hsv[2];
		
		if (callback && listener != null) {
			listener.onColorSatChanged(saturation);
		}
		
		invalidate();
	}
	

	
	/**
	 * Retrieve drawing offset.
	 */
	public float getDrawingOffset() {
		return drawingOffset;
	}
	
	/**
	 * Set the color of the horizontal Slider's tracker.
	 */
	public void setSliderTrackerColor(int color) {
		sliderTrackerColor = color;
		// update paint
		trackerPaint.setColor(sliderTrackerColor);
		invalidate();
	}
	
	/**
	 * Return the color of the horizontal Slider's tracker.
	 */
	public int getSliderTrackerColor() {
		return sliderTrackerColor;
	}
	
	/**
	 * Returns 0..100 after a touch, a trackball move or the one-argument setColor.
	 */
	public float getColorSat() {
		return saturation;
	}
}
