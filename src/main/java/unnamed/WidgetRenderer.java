package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Date;

/**
 * Draws the clock into a home-screen widget's bitmap with the wallpaper's parts, scaled to the
 * bitmap, in the stored colours, sync flags, clock format, clock mode and widget transparency.
 */
public class WidgetRenderer {
	private Context context;
	private SettingsDatabase settingsStore;
	private ClockPaints paints;
	
	private ClockFace ticks;
	private DateView dateView;
	private CpuGauge cpuGauge;
	private BatteryGauge batteryGauge;
	private AnalogClock rings;
	private AnalogClock layer;
	private BackdropLayer background;
	private GlossOverlay glow;
	
	private float faceAngle;
	private int transparency;
	
	/**
	 * paints may be null; setSize then builds them from the stored colours.
	 */
	public WidgetRenderer(ClockPaints paints, Context context) {
		this.context = context.getApplicationContext();
		this.paints = paints;
		settingsStore = SettingsDatabase.getInstance(this.context);
	}
	
	/**
	 * Lays the parts out on a width x height bitmap the way the engine's setupLayout does on its
	 * surface.
	 */
	public void setSize(float width, float height) {
		int w = (int) width;
		int h = (int) height;
		
		int clockColor = settingsStore.getInt("com.ralmemex.sysclock.free.clockcolor", -6697729);
		int clock2Color = settingsStore.getInt("com.ralmemex.sysclock.free.clock2color", -2003186433);
		boolean syncCpuColor = settingsStore.getBoolean("com.ralmemex.sysclock.free.synccpucolor", true);
		boolean syncBattColor = settingsStore.getBoolean("com.ralmemex.sysclock.free.syncbattcolor", true);
		String clockMode = settingsStore.getString("com.ralmemex.sysclock.free.clockmode", "DIGITAL_CLOCK");
		transparency = settingsStore.getInt("com.ralmemex.sysclock.free.widget.transparency", 100);
		ClockState.clockFormat = settingsStore.getString("com.ralmemex.sysclock.free.clockformat", "hh:mm");
		
		// The parts read the layout from ClockState while they are built. The wallpaper's layout
		// is put back afterwards, since its transitions read it when they draw.
		RectF wallpaperBounds = ClockState.clockBounds, wallpaperFace = ClockState.faceBounds;
		float wallpaperX = ClockState.centerX, wallpaperY = ClockState.centerY;
		
		// The clock area is the largest centred square.
		int side = Math.min(w, h);
		RectF clockBounds = new RectF((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		ClockState.clockBounds = clockBounds;
		ClockState.centerX = w / 2;
		ClockState.centerY = h / 2;
		
		ticks = new ClockFace();
		ticks.setup(clockBounds, w, h);
		if (paints == null) {
			paints = new ClockPaints(context);
		}
		paints.initPaints(clockBounds, clockColor, clock2Color);
		
		cpuGauge = new CpuGauge(paints);
		cpuGauge.setBounds(clockBounds);
		cpuGauge.setActive(syncCpuColor);
		rings = new AnalogClock(paints);
		rings.setSize(w, h);
		dateView = new DateView(paints);
		dateView.setup(ticks.getInnerBounds(), rings.getBounds(), w, h);
		batteryGauge = new BatteryGauge(paints);
		batteryGauge.setBounds(clockBounds);
		batteryGauge.setCharging(syncBattColor);
		
		background = new BackdropLayer();
		background.setup(paints, clockBounds, w, h);
		
		layer = "ANALOG_CLOCK".equals(clockMode) ? new ClockHands(paints) : new DigitalClock(paints);
		layer.setSize(w, h);
		
		glow = new GlossOverlay();
		glow.init(ClockUtils.shrinkRect(rings.getBounds(), 1.1f), paints);
		
		ClockState.clockBounds = wallpaperBounds;
		ClockState.faceBounds = wallpaperFace;
		ClockState.centerX = wallpaperX;
		ClockState.centerY = wallpaperY;
	}
	
	/**
	 * Sets the parts to the present time, CPU usage and battery level, as the engine's updateTime
	 * does.
	 */
	public void prepareFrame() {
		Date now = new Date();
		ClockState.date = now;
		
		// Half a degree a frame, wrapping at 0 to 360
		faceAngle -= 0.5f;
		if (faceAngle <= 0.0f) {
			faceAngle = 360.0f;
		}
		ticks.rotate(faceAngle);
		
		cpuGauge.setValue(ClockUtils.getCpuUsage() * 100);
		batteryGauge.setLevel((int) ClockUtils.getBatteryLevel(context));
		dateView.setDate(now);
		layer.updateHands();
	}
	
	/**
	 * Draws on a transparent canvas: the shadow stands in for the wallpaper's backdrop, and every
	 * part is drawn at the stored transparency.
	 */
	public void draw(Canvas canvas) {
		background.drawShadow(canvas, transparency);
		ticks.drawWithAlpha(canvas, paints, transparency);
		dateView.drawWithAlpha(canvas, transparency);
		cpuGauge.drawWithAlpha(canvas, transparency);
		batteryGauge.drawWithAlpha(canvas, transparency);
		layer.drawWithAlpha(canvas, transparency);
		glow.draw(canvas);
	}
}
