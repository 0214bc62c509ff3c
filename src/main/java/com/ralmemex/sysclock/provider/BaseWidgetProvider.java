/*
 * Draws a clock into a bitmap, shows it in a home-screen widget, and redraws it on a chain of
 * one-shot alarms. onUpdate renders every widget of providerClass and arms the first ALARM_UPDATE
 * broadcast. onReceive answers each such broadcast by redrawing and arming the next one. It also
 * cancels the alarm when a widget is deleted. updateAction, sizeType and providerClass are only
 * read here, never assigned. widthPx, heightPx and the renderer are filled in onReceive, which
 * runs before super.onReceive dispatches to onUpdate.
 */
package com.ralmemex.sysclock.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.RemoteViews;

import com.ralmemex.sysclock.free.ClockLWPSettings;
import com.ralmemex.sysclock.free.R;

import unnamed.DensityUtils;
import unnamed.ClockState;
import unnamed.SettingsDatabase;
import unnamed.WidgetRenderer;

public class BaseWidgetProvider extends AppWidgetProvider {

    /** STATIC VARS **/
    protected static String ALARM_UPDATE ="ALARM_UPDATE";
    protected static String KEY_SIZE = "KEY_SIZE";

    /**
     * Created lazily in onReceive. renderBitmap assumes it is already non-null.
     */
    private WidgetRenderer renderer;

    /** CONFIG **/
    protected String updateAction;
    protected int sizeType;
    protected Class providerClass;
    protected int gridColumns;

    /** REAL SCREEN UNITS **/
    protected float widthPx;
    protected float heightPx;

    /** ALARM MANAGER **/
    protected PendingIntent alarmIntent;
    protected AlarmManager alarmManager;

    private Context appContext;

    /**
     * The bitmap size comes from the arguments, cast to int, but the renderer draws at the size it
     * was given when created in onReceive.
     */
    private Bitmap renderBitmap(Context context, int appWidgetId, float widthPx, float heightPx) {
        renderer.prepareFrame();

        Bitmap b = Bitmap.createBitmap((int) widthPx, (int) heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        renderer.draw(canvas);

        return b;
    }

    /**
     * Sizes 1 to 4 pick the matching square layout, and any other value falls back to 1x1. A tap
     * on the image opens ClockLWPSettings with this widget's id and the current transparency.
     */
    public void updateWidget(Context context, int appWidgetId, String updateAction, int size, float widthPx, float heightPx) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        RemoteViews views = null;
        if (size == 1) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_1x1);
        } else if (size == 2) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2x2);
        } else if (size == 3) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_3x3);
        } else if (size == 4) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x4);

        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_1x1);
        }

        views.setImageViewBitmap(R.id.imageView, renderBitmap(context, appWidgetId, widthPx, heightPx));

        // Setup the on click listener
        Intent intent = new Intent(context.getApplicationContext(), ClockLWPSettings.class);
        intent.setAction(updateAction);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("com.ralmemex.sysclock.free.widget.transparency", ClockState.transparency);
        // Using the widget id as the request code keeps one PendingIntent per widget.
        // FLAG_CANCEL_CURRENT drops the old one so the new extras are delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.imageView, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        final String action = intent.getAction();
        // Rebuilds an intent with the same component, action and request code as the one onUpdate
        // scheduled. PendingIntent matching ignores extras, so the cancel finds that alarm and the
        // redraw chain stops.
        if (action != null && (action.trim().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))) {

            Intent intentRepeating = new Intent(context, providerClass);
            intentRepeating.setAction(ALARM_UPDATE);
            intentRepeating.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intentRepeating.putExtra(KEY_SIZE, 1);
            alarmIntent = PendingIntent.getBroadcast(context, appWidgetId, intentRepeating, PendingIntent.FLAG_CANCEL_CURRENT);

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);

            this.onDeleted(context, new int[]{appWidgetId});
            // Frees the widget id from the host once the alarm is gone.
            final AppWidgetHost appWidgetHost = new AppWidgetHost(context, 1);
            appWidgetHost.deleteAppWidgetId(appWidgetId);
        }

        if (context != null) {
            appContext = context;
        }
        int size = intent.getIntExtra(KEY_SIZE, 1);
        /**
         * Generate bitmap based on desired size
         **/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The pixel size is derived from sizeType, not from the KEY_SIZE extra. For sizeType 2
            // that is 70*2-30 = 110 dp, or 74*2-2 = 146 dp before Ice Cream Sandwich. Height is
            // set equal to width.
            widthPx = DensityUtils.dpToPx(70 * sizeType - 30, appContext);
            heightPx = widthPx;
        } else {
            widthPx = DensityUtils.dpToPx(74 * sizeType - 2, appContext);
            heightPx = widthPx;
        }

        // The size is set only when the renderer is created, so a later change to widthPx does not
        // reach it.
        if(renderer == null){
            renderer = new WidgetRenderer(null, context);
            renderer.setSize(widthPx, heightPx);
        }
        
        // The received intent is re-armed as is, keeping its action, extras and request code. The
        // chain therefore repeats until the delete branch cancels it. With a stored value of 2000,
        // the next redraw comes 2 s later.
        if (ALARM_UPDATE.equals(action)) {
            updateWidget(context, appWidgetId, updateAction, sizeType, widthPx, heightPx);
            // Sets the next broadcast at the stored widget refresh rate, 2000 ms if none is stored.
            int refreshInterval = SettingsDatabase.getInstance(context.getApplicationContext())
                    .getInt("com.ralmemex.sysclock.free.widget.refresh", 2000);
            alarmIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From KitKat, set may be deferred and batched by the system, so setExact is used to
            // keep the clock ticking on time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + refreshInterval, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + refreshInterval, alarmIntent);
            }
        }

        // Lets the base class dispatch update, delete, enable and disable broadcasts to their
        // callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (context != null) {
            appContext = context;
        }

        // Every widget of providerClass is refreshed, not only the ids passed in.
        ComponentName thisAppWidget = new ComponentName(context, providerClass);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        for (int widgetId : allWidgetIds) {
            // widthPx and heightPx hold what onReceive computed just before this call.
            updateWidget(context, widgetId, updateAction, sizeType, widthPx, heightPx);

            Intent intent = new Intent(context, providerClass);
            intent.setAction(ALARM_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // These extras and the request code must match the delete branch of onReceive for its
            // cancel to hit this alarm.
            intent.putExtra(KEY_SIZE, 1);

            alarmIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long currentTimeMillis = System.currentTimeMillis();
            // The first broadcast comes 1024 ms from now, and each one sets the next (see onReceive),
            // as the platform stretches a repeating alarm to at least a minute. RTC alarms do not
            // wake a sleeping device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC, currentTimeMillis + 1024L, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC, currentTimeMillis + 1024L, alarmIntent);
            }
        }
    }
}
