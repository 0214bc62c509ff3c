/*
 * Answers the boot-completed broadcast by starting WidgetService. Below Android O it calls
 * startService; otherwise it waits half a second and calls startForegroundService. It logs whether
 * a component came back, and any other intent is only logged.
 */
package com.ralmemex.sysclock;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralmemex.sysclock.widget.WidgetService;

public class RestartAlarmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ComponentName cn = null;

            final Intent serviceIntent = new Intent(context, WidgetService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                cn = context.startService(serviceIntent);
            } else {
                // Any exception from the wait or the start is swallowed, which leaves cn null so
                // the failure is logged below.
                try {
                    Thread.sleep(500);
                    cn = context.startForegroundService(serviceIntent);
                } catch (Exception e) {}
            }
            // A null component means the service was not started.
            if (cn == null) {
                Log.e("knsreboot", "Could not start service ");
            } else {
                Log.e("knsreboot", "Successfully started service ");
            }
        } else {
            Log.e("knsreboot", "Received unexpected intent " + intent.toString());
        }
    }
}
