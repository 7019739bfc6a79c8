/* Stand-in for OneSignal 3.x push (com.onesignal): passed to NotificationOpenedHandler on a tap. */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
