/*
 * Builds the settings screen in code and stores each choice twice, in the
 * "com.ralmemex.sysclock.free" preferences file and in SettingsDatabase. The wallpaper engine
 * listens on that file but rereads colors and flags from SettingsDatabase, and the change
 * listeners here write the database before committing the file. Most entries also send clicks to
 * onPreferenceClick, which counts them in ClockState and now and then shows an ad from AdManager.
 * A banner ad is loaded into the activity layout at creation.
 */
package com.ralmemex.sysclock.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import unnamed.ClockState;
import unnamed.NumberPreference;
import unnamed.SeekBarPreference;
import unnamed.ClockUtils;
import unnamed.SettingsDatabase;
import unnamed.AdManager;

/**
 * Implements three listener interfaces, but only onPreferenceClick does work; it is attached to
 * most entries.
 */
public class ClockLWPSettings extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private PreferenceScreen screen;
    private SharedPreferences prefs;
    private SettingsDatabase settingsStore;
    private AdManager adManager;

    @SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        /* ADMOB INTEGRATION */
        setContentView(R.layout.activity_setting);

        ((AdView) findViewById(R.id.adView)).loadAd(ClockUtils.buildAdRequest());

        /* ADMOB INTEGRATION */        
        prefs = getSharedPreferences("com.ralmemex.sysclock.free",
                Activity.MODE_PRIVATE);
        // settingsStore must exist before createScreen, which reads the colors from it.
        settingsStore = SettingsDatabase
                .getInstance(getApplicationContext());
        setPreferenceScreen(createScreen());
        // The activity's own change callback is empty, so the screen reacts to changes only
        // through the listeners on each entry.
        getSharedPreferences("com.ralmemex.sysclock.free", MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);
        
        /* ADMOB INTEGRATION */
        adManager = new AdManager(this);
        adManager.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"); //Actual PROD adunit
        // onPreferenceClick checks the manager for null and isLoaded, so only a ready ad is ever
        // shown.
        adManager.loadAd(ClockUtils.buildAdRequest());
        /* ADMOB INTEGRATION */
    }

    /**
     * Entries are added in display order, with three disabled header entries for main settings,
     * clock settings and more. Colors read from settingsStore are first published to ClockState,
     * where they serve as defaults when the preferences file holds no color yet.
     */
    private PreferenceScreen createScreen()
    {
        screen = getPreferenceManager().createPreferenceScreen(this);

        int clockColor = settingsStore.getInt("com.ralmemex.sysclock.free.clockcolor", -6697729);
        int clock2Color = settingsStore.getInt("com.ralmemex.sysclock.free.clock2color", -2003186433);

        ClockState.clock2Color = clock2Color;
        ClockState.mainColor = clockColor;        

        /************************************************
         *  Global Setting
         ************************************************/
        Preference category_global_setting = new Preference(this);
        category_global_setting.setEnabled(false);
        category_global_setting.setLayoutResource(R.layout.preference_header);
        category_global_setting.setTitle("MAIN SETTINGS");
        screen.addPreference(category_global_setting);
        
        /*** Color Setting ***/
        int global_color = prefs.getInt("com.ralmemex.sysclock.free.clockcolor", ClockState.mainColor);
        // Keyed by the clockcolor name; the starting value comes from the preferences file,
        // falling back to the settingsStore color placed in ClockState above.
        NumberPreference global_color_setting = new NumberPreference(this, "com.ralmemex.sysclock.free.clockcolor", global_color);
        global_color_setting.setTitle("Main Color");
        global_color_setting.setSummary("Set main color");
        global_color_setting.setOnPreferenceClickListener(this);        
        screen.addPreference(global_color_setting);
        
        /*** Refresh Widget Rate ***/
        ListPreference refresh_rate_setting = new ListPreference(this);
        refresh_rate_setting.setTitle("Widget refresh rate");
        refresh_rate_setting.setSummary("The more frequent updates the more system resources consumed.\nRecommended value is 1 minute");
        // Entries and entry values pair by index, so picking "5 Sec" yields "5000", the label's
        // interval in milliseconds.
        refresh_rate_setting.setEntries(new String[] {"1 Sec [Not recommend]", "5 Sec", "15 Sec", "30 Sec", "1 Minute [Recommend]" });      
        refresh_rate_setting.setEntryValues(new String[] { "1000","5000","15000","30000","60000"});       
        refresh_rate_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object value)
			{
				if (value != null) {
	                if (value instanceof String) 
	                {
	                    SharedPreferences prefs = ClockLWPSettings.this.getSharedPreferences("com.ralmemex.sysclock.free",
	                            Activity.MODE_PRIVATE);
	                    if (prefs != null) 
	                    {
	                    	// The string value is parsed to an int, so "30000" is stored as 30000
	                    	// under the widget.refresh key in both stores.
	                    	int val = Integer.parseInt((String) value);
	                    	
	                        SharedPreferences.Editor editor = prefs.edit();
	                        editor.putInt("com.ralmemex.sysclock.free.widget.refresh", val );	                  
	                        
	                        ClockLWPSettings.this.settingsStore.putInt("com.ralmemex.sysclock.free.widget.refresh", val );

	                        editor.commit();
	                    }
	                }
	            }
				// Returning false keeps the ListPreference from saving or showing the new value
				// itself; only the writes above record it.
				return false;
			}
		});      
        // The click listener only feeds the ad counter; saving is done by the change listener
        // above.
        refresh_rate_setting.setOnPreferenceClickListener(this);        
        screen.addPreference(refresh_rate_setting);
        
        /*** Widget background alpha channel ***/
        SeekBarPreference widget_transparency_setting = new SeekBarPreference(this,5,100, "com.ralmemex.sysclock.free.widget.transparency");
        widget_transparency_setting.setTitle("Widget transparency");
        widget_transparency_setting.setSummary("100% = visible, 0%= invisible\nConsume more resources!");
        screen.addPreference(widget_transparency_setting);
        
        /************************************************
         *  Clock Setting
         ************************************************/
        Preference category_clock_setting = new Preference(this);
        // The header is disabled, so although it has the click listener it cannot be clicked and
        // never counts.
        category_clock_setting.setEnabled(false);
        category_clock_setting.setLayoutResource(R.layout.preference_header);
        category_clock_setting.setOnPreferenceClickListener(this);
        category_clock_setting.setTitle("CLOCK SETTINGS");
        screen.addPreference(category_clock_setting);
        
        /*** Clock mode ***/
        ListPreference clock_mode_setting = new ListPreference(this);
        clock_mode_setting.setTitle("Clock Mode");
        clock_mode_setting.setSummary("Analog/Digital - For LWP mode, Double tab at center of the clock to toggle clock mode");
        clock_mode_setting.setEntries(new String[] {"Digital", "Analog"});
        clock_mode_setting.setEntryValues(new String[] { "DIGITAL_CLOCK", "ANALOG_CLOCK"});
        clock_mode_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object value) 
			{				
				if (value != null) {
	                if (value instanceof String) 
	                {
	                    SharedPreferences prefs = ClockLWPSettings.this.getSharedPreferences("com.ralmemex.sysclock.free",
	                            Activity.MODE_PRIVATE);
	                    if (prefs != null) 
	                    {
	                    	String val = (String) value;
	                    	
	                        SharedPreferences.Editor editor = prefs.edit();
	                        // The chosen string, DIGITAL_CLOCK or ANALOG_CLOCK, goes under the
	                        // clockmode key in both stores; false is returned below, so the list
	                        // does not save it itself.
	                        editor.putString("com.ralmemex.sysclock.free.clockmode", val);
	                        
	                        ClockLWPSettings.this.settingsStore.putString("com.ralmemex.sysclock.free.clockmode", val);
	                        
	                        editor.commit();
	                    }
	                }
	            }
				return false;
			}
		});        
        clock_mode_setting.setOnPreferenceClickListener(this);
        screen.addPreference(clock_mode_setting);
        
        /*** Clock format ***/
        ListPreference clock_format_setting = new ListPreference(this);
        clock_format_setting.setTitle("Clock Format");
        clock_format_setting.setSummary("Setting format of digital clock (AM/PM)");
        clock_format_setting.setEntries(new String[] {"Regular format (01 - 12) AM/PM", "Military format (00 - 24)"});
        // The values are SimpleDateFormat patterns stored verbatim; the engine's setupLayout reads
        // this key from the preferences file into ClockState.clockFormat.
        clock_format_setting.setEntryValues(new String[] {  "hh:mm", "HH:mm"});
        clock_format_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object value) 
			{				
				if (value != null) 
				{
	                if (value instanceof String) 
	                {
	                    SharedPreferences prefs = ClockLWPSettings.this.getSharedPreferences("com.ralmemex.sysclock.free",
	                            Activity.MODE_PRIVATE);
	                    if (prefs != null) 
	                    {
	                    	String val = (String) value;
	                    	
	                        SharedPreferences.Editor editor = prefs.edit();
	                        editor.putString("com.ralmemex.sysclock.free.clockformat", val);	                        
	                        
	                        ClockLWPSettings.this.settingsStore.putString("com.ralmemex.sysclock.free.clockformat", val);                        
	                        
	                        editor.commit();	                        	                       	                        
	                        // ClockState.clockFormat is also set at once, so code in this process
	                        // that reads it sees the new pattern before any rebuild.
	                        ClockState.clockFormat = val;
	
	                    }
	                }
	            }
				return false;
			}
		});        
        clock_format_setting.setOnPreferenceClickListener(this);
        screen.addPreference(clock_format_setting);
        

        
        /*** Clock Color ***/
        int clock_color = prefs.getInt("com.ralmemex.sysclock.free.clock2color", ClockState.clock2Color);
        // The second color, keyed clock2color, falls back to the settingsStore value published to
        // ClockState above.
        NumberPreference clock_color_setting = new NumberPreference(this, "com.ralmemex.sysclock.free.clock2color", clock_color);
        clock_color_setting.setTitle("Clock Color");
        clock_color_setting.setSummary("Set clock color (both Digital and Analog clock)");
        clock_color_setting.setOnPreferenceClickListener(this);
        screen.addPreference(clock_color_setting);
        
        /*** Battery sync base on battery level status ***/
        CheckBoxPreference sync_battery_level_checkbox = new CheckBoxPreference(this);
        sync_battery_level_checkbox.setTitle("Sync Battery Color with Battery Level");
        sync_battery_level_checkbox.setSummary("Battery 100% = Green, 0% = Red");
        // The box is checked when the key is absent, matching the engine's default of true for the
        // same key.
        sync_battery_level_checkbox.setChecked(prefs.getBoolean("com.ralmemex.sysclock.free.syncbattcolor", true));        
        sync_battery_level_checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				// Unlike the list listeners this uses the activity's prefs field, and it returns
				// true so the checkbox flips its own state.
				if (newValue instanceof Boolean) 
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("com.ralmemex.sysclock.free.syncbattcolor", (Boolean) newValue);                    
                    
                    ClockLWPSettings.this.settingsStore.putBoolean("com.ralmemex.sysclock.free.syncbattcolor", ((Boolean) newValue).booleanValue());
                    
                    editor.commit();
                }
				
				return true;
			}
		});        
        sync_battery_level_checkbox.setOnPreferenceClickListener(this);
        
        screen.addPreference(sync_battery_level_checkbox);
        
        /*** CPU Usage sync to color ***/
        CheckBoxPreference sync_cpu_usage_checkbox = new CheckBoxPreference(this);
        sync_cpu_usage_checkbox.setTitle("Sync CPU Color with CPU usage");
        sync_cpu_usage_checkbox.setSummary("CPU 100% = Red, 0% = Green");
        sync_cpu_usage_checkbox.setChecked(prefs.getBoolean("com.ralmemex.sysclock.free.synccpucolor", true));
        sync_cpu_usage_checkbox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				// Same pattern as the battery box, writing the synccpucolor key to both stores and
				// returning true.
				if (newValue instanceof Boolean) 
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("com.ralmemex.sysclock.free.synccpucolor", (Boolean) newValue);                    
                    
                    ClockLWPSettings.this.settingsStore.putBoolean("com.ralmemex.sysclock.free.synccpucolor", ((Boolean) newValue).booleanValue());
                    
                    editor.commit();                    
                }
				
				return true;
			}
		});
        sync_cpu_usage_checkbox.setOnPreferenceClickListener(this);   
        
        screen.addPreference(sync_cpu_usage_checkbox);
        
        /************************************************
         *  More Info Setting
         ************************************************/
        Preference category_more_info = new Preference(this);
        category_more_info.setEnabled(false);
        category_more_info.setLayoutResource(R.layout.preference_header);
        category_more_info.setTitle("MORE");
        screen.addPreference(category_more_info);
        
        /*** Rate me  ***/
        Preference rate_me_setting = new Preference(this);
        rate_me_setting.setTitle("Rate Me");
        rate_me_setting.setSummary("Would you take a few moments to rate this app?");
        // Rate Me and Privacy Policy have their own click listeners instead of the activity's, so
        // their clicks never count toward ads.
        rate_me_setting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{						
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ClockLWPSettings.this);
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{						
		    				// Open the application in the Play Store.
		    				Intent intent = new Intent(Intent.ACTION_VIEW);
		    				// The market URI points at this app's own package listing.
		    				intent.setData(Uri.parse("market://details?id=com.ralmemex.sysclock.free"));
		    				
		    				// If the Play Store could not be opened a message
		    				// is presented to the user.
		    				try
		    				{		    					
		    					startActivity(intent);
		    				}
		    				catch(Exception e)
		    				{
		    					Toast.makeText(ClockLWPSettings.this,"Could not connect to Play Store",Toast.LENGTH_LONG).show();
		    				}
		    				
		    				// Dismiss the dialog.
		    				dialog.dismiss();
						}
					});
	    			
	    			// Cancel handler.
	    			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	    			{						
	    				@Override
	    				public void onClick(DialogInterface dialog, int which)
	    				{							
	    					// Dismiss the dialog.
	    					dialog.dismiss();
	    				}
	    			});
				
				    // Create the dialog
				    AlertDialog dialog = builder.create();			
				    dialog.setMessage("Go to Google PlayStore to rate this app?");
				    dialog.show();
				}
				catch(Exception e)
				{
					// The dialog could not be shown; tell the user.
					Toast.makeText(ClockLWPSettings.this,"Could not connect to Play Store",Toast.LENGTH_LONG).show();
				}
				
				return false;
			}
		});
        screen.addPreference(rate_me_setting);
        
        /*** Privacy policy  ***/        
        Preference privacy_policy_setting = new Preference(this);
        privacy_policy_setting.setTitle("Privacy Policy");
        privacy_policy_setting.setSummary("Open external link to view policy of this app");
        privacy_policy_setting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				try
				{					
					// If no app can open the page, startActivity throws and a toast is shown
					// instead.
					Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy.html"));
					startActivity(policy);					
				}
				catch (Exception e)
				{
					Toast.makeText(ClockLWPSettings.this,"Could not connect to internet",Toast.LENGTH_LONG).show();
				}
				
				return false;
			}
		});                
        screen.addPreference(privacy_policy_setting);
        return screen;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }

    @Override
    protected void onResume() {
        super.onResume();        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{		
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{		
		// ADMOB integration: now and then show an interstitial ad
        ClockState.clickCount++;
        // Example: with clickCount at 4 the next click raises it to 5; if the random value is 73
        // the count resets, and a loaded ad is shown and another requested, while a value of 12
        // keeps the count at 5, so the next click tries again.
        int call_adds = ClockUtils.randomInt(100);

        if (ClockState.clickCount > 4) 
        {            
            if (call_adds > 40) 
            {
                // The count resets whenever the random check passes, even when no ad is loaded, so
                // the next chance needs five more clicks.
                ClockState.clickCount = 0;

                if (adManager != null && adManager.isLoaded()) 
                {
                    adManager.show();

                    // A new ad is requested right after showing one, so another can be loaded for
                    // the next turn.
                    adManager.loadAd(ClockUtils.buildAdRequest());

                }
            }
        } // ADMOB integration
		return true;
	}
   
}
