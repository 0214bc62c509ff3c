/*
 * Opens the system live-wallpaper screen and then closes itself. On API 16 and later it asks
 * directly for a preview of ClockLWPService; on older versions it opens the wallpaper chooser with
 * a toast naming the app to pick.
 */
package com.ralmemex.sysclock.free;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public class LauncherActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }
  
    protected void onStop()
    {
        super.onStop();
    }
    
    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
        Intent intent = new Intent();

        try
        {
            // The direct preview action and its component extra are used only from JELLY_BEAN on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

                String packageName = ClockLWPService.class.getPackage().getName();
                // For this top-level class the canonical name is the fully qualified class name
                // that ComponentName needs.
                String className = ClockLWPService.class.getCanonicalName();

                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
                startActivity(intent);
            }
            else
            {   
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
                String app_name = getResources().getString(R.string.app_name);
                Toast.makeText(getApplicationContext(),"Please choose \""+app_name+"\" from list",Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(),"Sorry.. Unable to access LiveWallpaper Setting on your device",Toast.LENGTH_LONG).show();
        }
        finally
        {        
            // finish runs in finally, so the activity closes whether the intent started or a toast
            // reported failure.
            finish();
        }
    }
    
}
