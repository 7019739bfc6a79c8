/* Stand-in for OneSignal 3.x push (com.onesignal): what the user did with a notification. */
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
}
