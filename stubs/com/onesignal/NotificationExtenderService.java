/*
 * Stand-in for OneSignal 3.x push (com.onesignal): receives a notification locally.
 * OneSignal.notificationReceived starts the subclass (found by its intent-filter action) with an
 * Intent whose extra OneSignal.EXTRA_PAYLOAD ("payload") holds the JSON string described in
 * OneSignal. onNotificationProcessing runs on the main thread; when it returns false the
 * notification is posted through NotificationManager.
 */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {

    private static final String TAG = "OneSignal";
    private static int nextNotificationId = 1;

    /** Return true to drop the notification, false to display it. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the main thread, so onNotificationProcessing runs there too and blocks the UI while
     * it works; the library's extender is a JobIntentService that calls it on a background thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String json = intent == null ? null : intent.getStringExtra(OneSignal.EXTRA_PAYLOAD);
        if (json != null) {
            try {
                JSONObject payloadJson = new JSONObject(json);
                OSNotificationReceivedResult result = new OSNotificationReceivedResult();
                result.payload = OSNotificationPayload.fromJson(payloadJson);
                if (!onNotificationProcessing(result)) {
                    display(result.payload, payloadJson);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Bad notification payload: " + json, e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void display(OSNotificationPayload payload, JSONObject payloadJson) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        int id;
        synchronized (NotificationExtenderService.class) {
            id = nextNotificationId++;
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(OneSignal.CHANNEL_ID,
                    "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, OneSignal.CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        int icon = getApplicationInfo().icon;
        CharSequence title = payload.title != null ? payload.title
                : getApplicationInfo().loadLabel(getPackageManager());

        Intent open = new Intent(this, NotificationOpenedActivity.class);
        open.putExtra(OneSignal.EXTRA_PAYLOAD, payloadJson.toString());
        open.putExtra(NotificationOpenedActivity.EXTRA_NOTIFICATION_ID, id);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(payload.body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, open, pendingFlags));
        manager.notify(id, builder.build());
    }
}
