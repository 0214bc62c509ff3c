/*
 * On each start the service first enters the foreground on API 26 and later, using a
 * minimum-importance notification. It then asks AppWidgetManager for the placed widget ids of each
 * provider class in turn. For each provider that has ids, it broadcasts ACTION_APPWIDGET_UPDATE
 * carrying those ids, addressed to that provider. All the work runs synchronously in
 * onStartCommand, and the service stops itself before returning. It keeps no state between starts
 * and offers no binding.
 */
package com.ralmemex.sysclock.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ralmemex.sysclock.provider.WidgetProvider1x1;
import com.ralmemex.sysclock.provider.WidgetProvider2x2;
import com.ralmemex.sysclock.provider.WidgetProvider3x3;
import com.ralmemex.sysclock.provider.WidgetProvider4x4;

/**
 * Started after boot by RestartAlarmsReceiver. It sends every placed widget an update, whose
 * onUpdate arms the widget's alarm again, then stops.
 */
public class WidgetService extends Service {

    /**
     * The provider classes checked on each start; a widget size missing from this list gets no
     * update from this service.
     */
    private static final Class[] PROVIDERS = {
        WidgetProvider1x1.class, WidgetProvider2x2.class, WidgetProvider3x3.class, WidgetProvider4x4.class
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, so it must go to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists is allowed, so every start can make this
            // call.
            manager.createNotificationChannel(new NotificationChannel("widgets", "Widgets", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, "widgets")
                    .setSmallIcon(android.R.drawable.ic_popup_sync)
                    .setContentTitle("Restarting clock widgets")
                    .build();
            startForeground(1, notification);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        for (Class provider : PROVIDERS) {
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, provider));
            // Providers with no placed widgets are skipped, so no empty update is broadcast.
            if (ids != null && ids.length > 0) {
                // An explicit intent naming the provider class, so only that provider receives
                // this update.
                Intent update = new Intent(this, provider);
                update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(update);
            }
        }

        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
