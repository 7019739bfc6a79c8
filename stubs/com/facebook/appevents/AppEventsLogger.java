/* Stand-in for the Facebook SDK app events (com.facebook.appevents): logs nothing, only remembers that the app was activated. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    private static Application activatedApplication;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        activatedApplication = application;
    }

    public static boolean isActivated() {
        return activatedApplication != null;
    }
}
