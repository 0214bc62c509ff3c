package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.ralmemex.sysclock.ClockPreview;
import com.ralmemex.sysclock.ColorPickerView;
import com.ralmemex.sysclock.ColorSatPickerView;
import com.ralmemex.sysclock.free.R;

/**
 * Colour dialog for NumberPreference: a hue bar, a saturation bar and a preview of the colour
 * under edit. The picked colour keeps the alpha and brightness of the colour it starts from.
 */
public class NumberPickerDialog extends AlertDialog
		implements ColorPickerView.OnColorChangedListener, ColorSatPickerView.OnColorSatChangedListener {
	private ColorSatPickerView satPicker;
	private ClockPreview preview;
	private String key;
	private int alpha;
	private float[] hsv = new float[3];
	
	public NumberPickerDialog(Context context, int color, String key) {
		super(context);
		this.key = key;
		alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);
		
		View view = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
		ColorPickerView huePicker = (ColorPickerView) view.findViewById(R.id.colorPicker);
		satPicker = (ColorSatPickerView) view.findViewById(R.id.colorSatPicker);
		preview = (ClockPreview) view.findViewById(R.id.clockPreview);
		
		// The hue bar gets the fully saturated colour, so the hue it reports survives a grey pick.
		huePicker.setColor(Color.HSVToColor(new float[]{hsv[0], 1f, 1f}));
		huePicker.setOnColorChangedListener(this);
		satPicker.setColor(color);
		satPicker.setOnColorSatChangedListener(this);
		preview.setColor(key, color);
		setView(view);
	}
	
	@Override
	public void onColorChanged(int color) {
		float[] picked = new float[3];
		Color.colorToHSV(color, picked);
		hsv[0] = picked[0];
		// The saturation bar shows the new hue.
		satPicker.setColor(getValue());
		showValue();
	}
	
	@Override
	public void onColorSatChanged(float saturation) {
		hsv[1] = saturation / 100f;
		showValue();
	}
	
	private void showValue() {
		preview.setColor(key, getValue());
		preview.invalidate();
	}
	
	/**
	 * The colour picked so far.
	 */
	public int getValue() {
		return Color.HSVToColor(alpha, hsv);
	}
}
