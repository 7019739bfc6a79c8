/* Stand-in for the Facebook SDK app events (com.facebook.appevents): logs nothing. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
