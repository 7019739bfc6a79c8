/* Stand-in for OneSignal 3.x push (com.onesignal): a notification as given to the opened handler. */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
