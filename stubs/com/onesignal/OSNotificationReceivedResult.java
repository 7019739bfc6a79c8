/* Stand-in for OneSignal 3.x push (com.onesignal): passed to NotificationExtenderService.onNotificationProcessing. */
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
