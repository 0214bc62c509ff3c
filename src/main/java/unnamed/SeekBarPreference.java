/*
 * Preference row whose click opens a seek-bar dialog for a number between min and max; the dialog
 * is built once, in the constructor. The bar counts from 0, so every reading adds minValue, and
 * onProgressChanged clamps the result, checks it with the change listener, shows it and persists
 * it. Ok copies the current value into SettingsDatabase under a fixed transparency key and into
 * ClockState.transparency. Cancel only closes the dialog, though value has already followed the
 * bar.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmemex.sysclock.free.R;

public class SeekBarPreference extends Preference implements Preference.OnPreferenceClickListener, SeekBar.OnSeekBarChangeListener {
	private SettingsDatabase database;
	private final String tag = getClass().getName();
	
    private AlertDialog dialog;
    private SeekBar seekBar;
    private TextView valueText;
    private String key;
    private Activity activity;
    
    private int maxValue;
    private int minValue;
    private int step = 1;
    private int value = 0;
    
    public SeekBarPreference(Context context, int min, int max, String settingsKey) {
        super(context);
        
        database = SettingsDatabase.getInstance(context.getApplicationContext());
        // context must be an Activity, or this cast throws ClassCastException; its layout inflater
        // builds the dialog view.
        activity = (Activity)context;
        
        this.minValue = min;
        this.maxValue = max;
        this.key = settingsKey;
        
        // Create the builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        });
        
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				database.putInt("com.ralmemex.sysclock.free.widget.transparency", value);
				dialog.dismiss();
				
				ClockState.transparency = value;
			}
        });
        
        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the layout for the dialog
        View seekBarLayout = inflater.inflate(R.layout.preference_seek_bar, null);
        
        // Set the view to the builder
        builder.setView(seekBarLayout);
        
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        
        seekBar = (SeekBar)seekBarLayout.findViewById(R.id.seekBarPref);
        // With min 20 and max 100 the bar runs from 0 to 80.
        seekBar.setMax(maxValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);
        
        valueText = (TextView)seekBarLayout.findViewById(R.id.seekBarPrefValue);
        
        this.setOnPreferenceClickListener(this);
        // Set after the listener and valueText are in place. If it moves the bar,
        // onProgressChanged runs and fills value and the label from ClockState.transparency.
        seekBar.setProgress(ClockState.transparency - minValue);
    }
    
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int newValue = progress + minValue;
		
		// The branches exclude each other, so rounding to step happens only for values already in
		// range.
		if (newValue > maxValue)
			newValue = maxValue;
		else if (newValue < minValue)
			newValue = minValue;
		else if (step != 1 && newValue % step != 0)
			newValue = Math.round(((float)newValue)/step)*step;

		if (!callChangeListener(newValue)) {
			// A rejected value snaps the bar back to the last accepted one.
			seekBar.setProgress(value - minValue);
			return;
		}

		value = newValue;
		valueText.setText(String.valueOf(newValue));
		persistInt(newValue);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Refreshes the row once dragging ends rather than on every move.
		notifyChanged();
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		if (restore) {
			// Falls back to the current value when nothing is persisted.
			value = getPersistedInt(value);
		}
		else {
			int temp = 0;
			try {
				temp = (Integer)defaultValue;
			}
			catch(Exception ex) {
				// A non-Integer default is logged, and 0 is stored instead.
				Log.e(tag, "Invalid default value: " + defaultValue.toString());
			}

			persistInt(temp);
			value = temp;
		}
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		dialog.show();
		// Returning false marks the click as not consumed by this listener.
		return false;
	}
	
	@Override
	public void setDefaultValue (Object defaultValue) {
		value = (Integer)defaultValue;
		persistInt(value);
	}
}
