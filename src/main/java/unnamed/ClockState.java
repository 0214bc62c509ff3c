package unnamed;

import android.graphics.RectF;

import java.util.Date;

/**
 * Values shared by the wallpaper engine, the clock parts, the widgets and the settings screen
 * within one process.
 */
public class ClockState {
	// Surface size and its centre, set by the engine's layout
	public static int screenWidth, screenHeight;
	public static float centerX, centerY;

	// The clock area of the layout, and the face of the last clock renderer sized
	public static RectF clockBounds;
	public static RectF faceBounds;

	// Settings
	public static int mainColor, clock2Color;
	public static String clockFormat;
	public static int transparency;

	// Settings screen: rows clicked and the colour key the open dialog edits
	public static int clickCount;
	public static String activeKey;

	// The time the clock parts show
	public static Date date;
}
