/*
 * Preference row for a whole-number setting. A click opens a NumberPickerDialog on the cached
 * value, and Ok passes the picked number to saveValue, which stores it under key in shared
 * preferences and in SettingsDatabase.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

public class NumberPreference extends Preference {
	private SettingsDatabase database;
	private NumberPickerDialog dialog;
	private int value;
	private String key;
	
	public NumberPreference(Context context, String key, int value) {
		super(context);
		this.database = SettingsDatabase.getInstance(context.getApplicationContext());
		this.value = value;
		this.key = key;
	}
	
	@Override
	protected void onClick() {
		// Records which setting is being edited in the shared ClockState before the dialog opens.
		ClockState.activeKey = key;
		
		dialog = new NumberPickerDialog(getContext(), value, key);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NumberPreference.this.dialog.dismiss();
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NumberPreference.this.dialog.dismiss();
				
				// Read after dismiss; the dialog object still holds the picked number.
				int newValue = NumberPreference.this.dialog.getValue();
				saveValue(newValue);
			}
		});
		
		dialog.show();
	}

	public void saveValue(int newValue) {
		// Cached so the next click opens the picker on the saved number.
		value = newValue;
		SharedPreferences prefs = getContext().getSharedPreferences("com.ralmemex.sysclock.free", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, newValue);
			database.putInt(key, newValue);
			editor.commit();
		}
	}
}
