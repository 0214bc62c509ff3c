/*
 * Static geometry, colour, device and ad helpers for the clock. shrinkRect and the tick and hand
 * builders turn rectangles and angles into paths. buildTicks fills the shared hourTicks and
 * minuteTicks from ClockState's bounds and centre, and the two fade drawing methods stroke those
 * paths, so buildTicks must run before them. getCpuUsage and getBatteryLevel read live device
 * figures.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.BatteryManager;

import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class ClockUtils {
	private static Random random;
	public static Path hourTicks;
	public static Path minuteTicks;
	/**
	 * Shared by every fade call; each call overwrites its alpha before drawing.
	 */
	private static Paint inPaint = new Paint();
	private static Paint outPaint = new Paint();
	
	/**
	 * Scales rect about its own centre by percent. For 0,0,100,200 at 0.9 the size becomes 90 by
	 * 180 around (50,100), giving left 5, top 10, right 95, bottom 190. At exactly 1 the edges are
	 * copied unchanged.
	 */
	public static RectF shrinkRect(RectF rect, float percent) {
		RectF result = new RectF();
		if (percent == 1) {
			result.top = rect.top;
			result.bottom = rect.bottom;
			result.left = rect.left;
			result.right = rect.right;
		}
		else {
			float width = (rect.right - rect.left)*percent;
			float height = (rect.bottom - rect.top)*percent;
			
			//center
			result.top = rect.centerY() - height/2.0f;
			result.bottom = rect.centerY() + height/2.0f;
			result.left = rect.centerX() - width/2.0f;
			result.right = rect.centerX() + width/2.0f;
		}
		
		return result;
	}
	
	/**
	 * Scales about the centre, found as right minus half the width and bottom minus half the
	 * height, so the result matches shrinkRect.
	 */
	public static RectF scaleRectAt(RectF rect, float percent, boolean bottomRight) {
		RectF result = new RectF();
		if (percent == 1) {
			result.top = rect.top;
			result.bottom = rect.bottom;
			result.left = rect.left;
			result.right = rect.right;
		}
		else {
			float originalWidth = rect.right - rect.left;
			float originalHeight = rect.bottom - rect.top;
			
			float width = originalWidth * percent;
			float height = originalHeight * percent;
			
			float centerY = rect.bottom - originalHeight/2.0f;
			float centerX = rect.right - originalWidth/2.0f;
			
			//center
			result.top = centerY - height/2.0f;
			result.bottom = centerY + height/2.0f;
			result.left = centerX - width/2.0f;
			result.right = centerX + width/2.0f;
		}
		
		return result;
	}
	
	public static int randomInt(int max) {
		if (random == null)
			random = new Random();
		// Returns 0 to max-1; max must be positive, or nextInt throws IllegalArgumentException.
		return random.nextInt(max);
	}
	
	/**
	 * Builds a closed quadrilateral between two circles about (offsetX, offsetY): the outer circle
	 * has radius radiusX and the inner one radiusPercent of it, both cut at startDegree and at
	 * startDegree+quadWidth. 0.0174532925 converts degrees to radians. For start 0, width 90,
	 * radius 100 and percent 0.8 the corners are about (100,0), (0,100), (0,80) and (80,0).
	 */
	public static Path createTick(float startDegree, float radiusX, float offsetX, float offsetY, float radiusPercent, float quadWidth) {
		float y1 = (float) (radiusX*Math.sin(startDegree*0.0174532925f));
		float y2 = (float) (radiusX*Math.sin((startDegree+quadWidth)*0.0174532925f));
		float x1 = (float) (radiusX*Math.cos(startDegree*0.0174532925f));
		float x2 = (float) (radiusX*Math.cos((startDegree+quadWidth)*0.0174532925f));
		
		float iy1 = (float) (radiusX*radiusPercent*Math.sin(startDegree*0.0174532925f));
		float iy2 = (float) (radiusX*radiusPercent*Math.sin((startDegree+quadWidth)*0.0174532925f));
		float ix1 = (float) (radiusX*radiusPercent*Math.cos(startDegree*0.0174532925f));
		float ix2 = (float) (radiusX*radiusPercent*Math.cos((startDegree+quadWidth)*0.0174532925f));
		
		Path result = new Path();
		result.moveTo(x1+offsetX, y1+offsetY);
		result.lineTo(x2+offsetX, y2+offsetY);
		result.lineTo(ix2+offsetX, iy2+offsetY);
		result.lineTo(ix1+offsetX, iy1+offsetY);
		result.close();
		return result;
	}
	
	/**
	 * Builds a triangle whose tip lies radiusPercent of radiusX along startDegree, with two base
	 * corners base/2 from the offset point at right angles to it. For startDegree 0 and base 10
	 * the corners sit at about (0,-5) and (0,5).
	 */
	public static Path handPath(float startDegree, float radiusX, float offsetX, float offsetY, float radiusPercent, float base) {
		float y1 = (float) (radiusX*radiusPercent*Math.sin(startDegree*0.0174532925f));
		float x1 = (float) (radiusX*radiusPercent*Math.cos(startDegree*0.0174532925f));
		float y2 = (float) ((base/2.0f)*Math.sin((startDegree-90)*0.0174532925f));
		float x2 = (float) ((base/2.0f)*Math.cos((startDegree-90)*0.0174532925f));
		float y3 = (float) ((base/2.0f)*Math.sin((startDegree+90)*0.0174532925f));
		float x3 = (float) ((base/2.0f)*Math.cos((startDegree+90)*0.0174532925f));
		
		Path result = new Path();
		result.moveTo(x1+offsetX, y1+offsetY);
		result.lineTo(x2+offsetX, y2+offsetY);
		result.lineTo(x3+offsetX, y3+offsetY);
		result.close();
		return result;
	}
	
	public static float getCpuUsage() {
		float result = 0;
		long idle1, cpu1, idle2, cpu2, time = 360;
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String line = reader.readLine();
			// The first line of /proc/stat has two spaces after "cpu", so split(" ") leaves an
			// empty token at 1. Tokens 2 to 4 are user, nice and system, 5 is idle, and 6 to 8 are
			// iowait, irq and softirq.
			String[] toks = line.split(" ");
			idle1 = Long.parseLong(toks[5]);
            cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
            		+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
            		+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            
            try {
                // Blocks the calling thread for about 360 ms between the two samples.
                Thread.sleep(time);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            
            reader.seek(0);
            line = reader.readLine();
            reader.close();
            toks = line.split(" ");
            idle2 = Long.parseLong(toks[5]);
            cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
            		+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
            		+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            
            // Busy share of all ticks counted between the samples, from 0 to 1: 30 busy ticks out
            // of 120 elapsed gives 0.25. On an IOException the result stays 0.
            result = (float)(cpu2 - cpu1) / (float)((cpu2 + idle2)-(cpu1 + idle1));
            
            if (result < 0)
            	result = 0;
		}
		catch (IOException ex) {
			ex.printStackTrace();
		} 

		return result;
	}
	
	/**
	 * Puts two hex alpha digits in front of the colour's RGB digits. substring(2) drops the first
	 * two hex digits, which are the alpha only when the hex string has all eight digits, so the
	 * colour's alpha must be at least 0x10. For 0xFF336699 and "80" the result is #80336699.
	 */
	public static int withAlpha(String alpha, int color) {
		String hexColor = Integer.toHexString(color);
		return Color.parseColor("#"+alpha+hexColor.substring(2, hexColor.length()));
	}
	
	/**
	 * Cuts saturation to 75 percent. The input alpha is dropped, because HSVToColor(hsv) returns
	 * an opaque colour; darken does the same to brightness at 60 percent.
	 */
	public static int desaturate(int color) {
		float[] hsv = new float[3];
		Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
		hsv[1] *= 0.75f;
		return Color.HSVToColor(hsv);
	}
	
	public static int darken(int color) {
		float[] hsv = new float[3];
		Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
		hsv[2] *= 0.6f;
		return Color.HSVToColor(hsv);
	}
	
	/**
	 * Steps 0, 1 and 2 give 254, 127 and 0; fadeInAlpha gives the reverse.
	 */
	public static int fadeOutAlpha(int step) {
		return (2-step)*127;
	}
	
	public static int fadeInAlpha(int step) {
		return step*127;
	}
	
	public static void buildTicks() {
		hourTicks = new Path();
		minuteTicks = new Path();
		
		float x1, y1, x2, y2;
		// For i from 10 to 170 in steps of 8 there are 21 lines. Each joins the points at i and
		// 360-i on the ellipse, which share a y, so hourTicks is a stack of horizontal chords, and
		// i of 90 passes through the centre. Height sets the horizontal half-axis and width the
		// vertical one.
		for(int i = 10; i <= 170; i+=8) {
			x1 = (float) (ClockState.clockBounds.height()/2.0f*Math.sin(i*0.0174532925f)) + ClockState.centerX;
			y1 = (float) (ClockState.clockBounds.width()/2.0f*Math.cos(i*0.0174532925f)) + ClockState.centerY;
			x2 = (float) (ClockState.clockBounds.height()/2.0f*Math.sin((360-i)*0.0174532925f)) + ClockState.centerX;
			y2 = (float) (ClockState.clockBounds.width()/2.0f*Math.cos((360-i)*0.0174532925f)) + ClockState.centerY;
			hourTicks.moveTo(x1, y1);
			hourTicks.lineTo(x2, y2);
		}
		
		// The same chords with sin and cos swapped, for i of 10, 25 and so on up to 160, eleven in
		// all: vertical lines spread across the face.
		for(int i = 10; i <= 170; i+=15) {
			x1 = (float) (ClockState.clockBounds.height()/2.0f*Math.cos(i*0.0174532925f)) + ClockState.centerX;
			y1 = (float) (ClockState.clockBounds.width()/2.0f*Math.sin(i*0.0174532925f)) + ClockState.centerY;
			x2 = (float) (ClockState.clockBounds.height()/2.0f*Math.cos((360-i)*0.0174532925f)) + ClockState.centerX;
			y2 = (float) (ClockState.clockBounds.width()/2.0f*Math.sin((360-i)*0.0174532925f)) + ClockState.centerY;
			minuteTicks.moveTo(x1, y1);
			minuteTicks.lineTo(x2, y2);
		}
	}
	
	/**
	 * step runs from 0 to 2. Step 0 scales the bitmap to 6x width and 3x height at
	 * alpha 0. Step 2 gives 4x and 1x at alpha 254. A new scaled bitmap is created on every call.
	 */
	public static void drawFadeInBitmap(Canvas canvas, Bitmap src, int step, Paint paint) {
		inPaint.setAlpha(fadeInAlpha(step));
		Bitmap bmp = Bitmap.createScaledBitmap(src, (2-step+4)*src.getWidth(), (2-step+1)*src.getHeight(), false);
		canvas.drawBitmap(bmp, ClockState.centerX-bmp.getWidth()/2.0f, ClockState.centerY-bmp.getHeight()/2.0f, inPaint);
		canvas.drawPath(hourTicks, paint);
	}
	
	/**
	 * Mirror of drawFadeInBitmap: step 0 scales to 2x width and 1x height at alpha 254, step 2 to
	 * 4x and 3x at alpha 0, and it strokes minuteTicks.
	 */
	public static void drawFadeOutBitmap(Canvas canvas, Bitmap src, int step, Paint paint) {
		outPaint.setAlpha(fadeOutAlpha(step));
		Bitmap bmp = Bitmap.createScaledBitmap(src, (step+2)*src.getWidth(), (step+1)*src.getHeight(), false);
		canvas.drawBitmap(bmp, ClockState.centerX-bmp.getWidth()/2.0f, ClockState.centerY-bmp.getHeight()/2.0f, outPaint);
		canvas.drawPath(minuteTicks, paint);
	}
	
	public static float getBatteryLevel(Context context) {
	    // A null receiver returns the last sticky battery broadcast without registering anything.
	    Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    
	    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	    int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

	    // Percent from level over scale: level 45 of 100 gives 45.0.
	    return (level / (float)scale) * 100;
	}
	
	public static AdRequest buildAdRequest() {
		return new AdRequest.Builder()
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.addTestDevice("0C0B4110CA7AB9454230BD9D2E5573F2")
			.addTestDevice("CB0C04BB1303E4509E383DE42CDB4A1D")
			.addKeyword("wallpaper, utility, utilities, tools, gadgets, tech, "
					+ "science, personalize, customize, technology, wifi, "
					+ "battery, cpu")
			.build();
	}
}
