/*
 * Stand-in for OneSignal 3.x push (com.onesignal): the invisible activity a posted notification
 * opens on tap. It removes the notification and calls OneSignal.handleNotificationOpen.
 */
package com.onesignal;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenedActivity extends Activity {

    static final String EXTRA_NOTIFICATION_ID = "androidNotificationId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null && id != 0) {
            manager.cancel(id);
        }
        String json = getIntent().getStringExtra(OneSignal.EXTRA_PAYLOAD);
        try {
            OneSignal.handleNotificationOpen(this, json == null ? new JSONObject() : new JSONObject(json));
        } catch (JSONException e) {
            Log.e("OneSignal", "Bad notification payload: " + json, e);
        }
        finish();
    }
}
