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
 * This class represents a hue picker view.
 * 
 * This view allows a user to select a hue.</br>
 * Simply handle the onColorChangeListener event to be notified when the user change the current color.
 * 
 */
public class ColorPickerView extends View {

	/**
	 * A callback interface that you can implement to be notified when the user changed the hue color.
	 */
	public interface OnColorChangedListener {
		/**
		 * Called when the user picked a new hue.
		 * 
		 * @param color The hue color picked by the user
		 */
		public void onColorChanged(int color);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//  Constants
	/////////////////////////////////////////////////////////////////////////////////////
	
	private static final int TOUCH_HORIZONTAL_SLIDER = 1;
	/**
	 * Static, so every instance shares it, and each new instance overwrites it with its own
	 * display density.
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
	/**
	 * Hue 360 places the tracker at the left edge, because hue runs right to left on the bar.
	 */
	private float hue = 360;			// hue value of the current color
	private float saturation = 1.0f;	// saturation value of the current color
	private float value = 1.0f;			// value value of the current color
	
	private int sliderTrackerColor = 0xFFFFFFFF;	// color of horizontal slider tracker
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
	
	private OnColorChangedListener listener;

	
	/////////////////////////////////////////////////////////////////////////////////////
	//  Constructors
	/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new color picker View.
	 */
	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Creates a new hue picker View.
	 */
	public ColorPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates a new hue picker View.
	 */
	public ColorPickerView(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize() {
		density = getContext().getResources().getDisplayMetrics().density;
		// Scaling must come before computeDrawingOffset, which reads the scaled borderWidth.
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
		// With density 2, borderWidth is 4, so the offset is max(4, 2) * 1.5 = 6 px.
		return Math.max(borderWidth, 1 * density) * 1.5f;
	}
	
	/**
	 * Build the colors for the hue range.
	 * 
	 * @return the array of colors for the hue range.
	 */
	private int[] buildHueColors() {
		// 361 stops from hue 360 down to 0, so the left edge is hue 360 and the right edge hue 0.
		// This matches hueToPoint and pointToHue.
		int[] colors = new int[361];
		int i = colors.length -1;
		int j = 0;
		
		while (i >= 0) {
			colors[j] = Color.HSVToColor(new float[]{ i, 1f, 1f });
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
	    	// Only UNSPECIFIED falls back to the preferred size; AT_MOST takes the whole offered
	    	// size.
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
	    // Slider height plus one pixel; at density 2 that is 61 px.
	    int height = (int) (sliderHeight + 1f);
	    return height;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Bounds are inset by drawingOffset plus padding on each side. The slider is then aligned
		// to the bottom of these bounds.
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
		// The bar is sliderHeight - 2 px tall, so 58 px when sliderHeight is 60.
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
		// Nothing is drawn when offset and padding leave no room.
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
		if (gradientShader == null) {
			gradientShader = new LinearGradient(r.left, r.top, r.right, r.top, buildHueColors() , null, Shader.TileMode.CLAMP);
			shaderPaint.setShader(gradientShader);
		}
		
		canvas.drawRect(r, shaderPaint);
		
		// Tracker
		float strokeWidth = (4 * density) / 2;
		Point p = hueToPoint(hue);
		RectF rect = new RectF();
		rect.left = p.x - strokeWidth;
		rect.right = p.x + strokeWidth;
		rect.top = r.top - borderWidth;
		rect.bottom = r.bottom + borderWidth;
		canvas.drawRoundRect(rect, 2f, 2f, trackerPaint);
	}
	
	/**
	 * Convert a hue desired by the user in a position on the gradient bar.
	 * 
	 * @param hue The desired hue.
	 * @return A point on the gradient bar matching the desired hue.
	 */
	private Point hueToPoint(float hue) {
		final RectF rect = gradientRect;
		final float width = rect.width();

		Point p = new Point();

		// With width 400 and left 10, hue 90 maps to x = 400 - 100 + 10 = 310.
		p.x = (int) (width - (hue * width / 360f) + rect.left);
		p.y = (int) rect.top;

		return p;
	}
	
	/**
	 * x is clamped to the bar before mapping. For x 310, left 10 and width 400: 360 - 300 * 360 /
	 * 400 = 90.
	 */
	private float pointToHue(float x) {
		float width = gradientRect.width();
		final RectF rect = gradientRect;
		
		if (x < rect.left) {
			x = 0;
		} else if (x > rect.right) {
			x = width;
		} else {
			x = x - (int)rect.left;
		}
		
		float hue = 360f - (x * 360f / width);		
		return hue;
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
				// Trackball x is relative motion. Each unit moves the hue by 10 degrees, and
				// moving right lowers it to match the bar. The result is clamped to 0..360.
				hue -= x * 10;
				
				if (hue < 0) {
					hue = 0;
				} else if (hue > 360) {
					hue = 360;
				}
				
				consumed = true;
				break;
			}
			
			break;
		}
		
		if (consumed) {
			if (listener != null) {
				// The listener receives the full color, combining the new hue with the stored
				// alpha, saturation and value.
				listener.onColorChanged(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));				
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
			// Cleared before handleTouch, so the up event never changes the hue and is passed to
			// super.
			touchPoint = null;
			consumed = handleTouch(event);
			break;

		default:
			break;
		}

		if (consumed) {
			if (listener != null) {
				listener.onColorChanged(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));
			}
			invalidate();			
		} else {
			consumed = super.onTouchEvent(event);
		}

		return consumed;
	}
	
	/**
	 * Consumes an event only while a gesture that began inside gradientRect is active.
	 */
	private boolean handleTouch(MotionEvent event) {
		boolean consumed = false;
		
		if (touchPoint != null) {
			int x = touchPoint.x;
			int y = touchPoint.y;
			
			RectF rect = gradientRect;
			
					
			// Handle slider 
			if (rect.contains(x, y)) {
				touchMode = TOUCH_HORIZONTAL_SLIDER;
				hue = pointToHue(event.getX());
				consumed = true;
			}
		}
		
		return consumed;
	}
	

	/////////////////////////////////////////////////////////////////////////////////////
	//  Getters / Setters
	/////////////////////////////////////////////////////////////////////////////////////

	

	/**
	 * Set the callback that will be notified when the user hue change.
	 * 
	 * @param listener The callback
	 */
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Set the color of the border around the slider.
	 * 
	 * @param color The desired color
	 */
	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}
	/**
	 * Return the color of the border around the slider.
	 * @return The color of the border around the slider. 
	 */
	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Return the currently selected hue.
	 */
	public int getColor() {	
		// Below hue 10, saturation becomes hue * 0.1 and value 1, fading the end of the range
		// toward white. Hue 0 gives white and hue 5 gives saturation 0.5.
		if (hue < 10) {
			return Color.HSVToColor(alpha, new float[]{hue, hue*0.1f, 1f});
		} else {
			return Color.HSVToColor(alpha, new float[]{hue, saturation, value});
		}
		
	}

	/**
	 * Set the current color.
	 * 
	 * @param color The desired color.
	 */
	public void setColor(int color) {
		setColor(color, false);
	}
	
	/**
	 * With callback false, as in the one-argument form, the listener is not notified.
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
			listener.onColorChanged(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));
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
}
