/*
 * Stand-in for OneSignal 3.x push (com.onesignal): no server, notifications are delivered locally.
 *
 * Delivery API (all payloads use one JSON form, passed as a string in the Intent extra
 * OneSignal.EXTRA_PAYLOAD = "payload"):
 *   {"title": "...", "alert": "body text",
 *    "launchURL": "https://...", "additionalData": {"word": "..."}}
 * every key optional.
 *
 * Receive: OneSignal.notificationReceived(context, payloadJson) finds the app's
 * NotificationExtenderService subclass by its manifest intent-filter action
 * ACTION_NOTIFICATION_EXTENDER ("com.onesignal.NotificationExtender") and starts it with the
 * payload in that extra; onNotificationProcessing(result) is called; if it returns false an
 * android Notification is posted through NotificationManager (channel OneSignal.CHANNEL_ID on
 * API 26+).
 *
 * Tap: OneSignal.handleNotificationOpen(context, payloadJson) gives the handler set by
 * startInit(...).setNotificationOpenedHandler(...).init() an OSNotificationOpenResult with
 * action type Opened (with no handler it opens the app's launcher activity). The posted
 * notification's content intent does the same through NotificationOpenedActivity.
 */
package com.onesignal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import org.json.JSONObject;

import java.util.List;

public class OneSignal {

    public static final String EXTRA_PAYLOAD = "payload";
    public static final String CHANNEL_ID = "onesignal_default";
    public static final String ACTION_NOTIFICATION_EXTENDER = "com.onesignal.NotificationExtender";

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    static Context appContext;
    static NotificationOpenedHandler openedHandler;
    static OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;
    static boolean unsubscribeWhenNotificationsAreDisabled;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private NotificationOpenedHandler handler;
        private boolean unsubscribe;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            this.displayOption = option;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribe = set;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            openedHandler = handler;
            inFocusDisplayOption = displayOption;
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
        }
    }

    /**
     * A notification arriving from the server: handed to the app's extender service. Returns
     * false when the app declares none.
     */
    public static boolean notificationReceived(Context context, JSONObject payloadJson) {
        Intent intent = new Intent(ACTION_NOTIFICATION_EXTENDER).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        ServiceInfo extender = services.get(0).serviceInfo;
        intent.setClassName(extender.packageName, extender.name);
        context.startService(intent.putExtra(EXTRA_PAYLOAD, payloadJson.toString()));
        return true;
    }

    /** A tap on a notification with this payload (see the top comment for the JSON form). */
    public static void handleNotificationOpen(Context context, JSONObject payloadJson) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = OSNotificationPayload.fromJson(payloadJson);
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;

        NotificationOpenedHandler handler = openedHandler;
        if (handler != null) {
            handler.notificationOpened(result);
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
