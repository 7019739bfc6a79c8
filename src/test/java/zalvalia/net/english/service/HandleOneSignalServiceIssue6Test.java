/*
 * Robolectric test of which OneSignal payloads HandleOneSignalService turns into a notification.
 * shown builds a fresh service with the payload as its extra, starts it once and reports whether
 * the notification manager's count grew. Between calls the test changes the installed packages and
 * the word-reminder setting.
 */
package zalvalia.net.english.service;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandleOneSignalServiceIssue6Test {

    private final Application app = RuntimeEnvironment.getApplication();

    private boolean shown(String payload) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Comparing with the count before the start keeps earlier notifications from counting.
        int before = shadowOf(manager).size();
        Robolectric.buildService(HandleOneSignalService.class, new Intent().putExtra(OneSignal.EXTRA_PAYLOAD, payload))
                .create().startCommand(0, 1);
        return shadowOf(manager).size() > before;
    }

    @Test
    public void storeLinksOfInstalledAppsAndWordRemindersTurnedOffAreHidden() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        String store = "{\"title\":\"Try it\",\"launchURL\":\"https://play.google.com/store/apps/details?id=";
        // A store link for a package already installed is dropped, while one for an absent package
        // is shown.
        assertFalse(shown(store + "com.example.installed\"}"));
        assertTrue(shown(store + "com.example.absent\"}"));

        String reminder = "{\"title\":\"Word of the day\",\"additionalData\":{\"word\":\"book\"}}";
        assertTrue(shown(reminder));
        // The user turns the word reminder off in Settings.
        Activity main = AppLauncher.installDictionary();
        main.findViewById(R.id.bt_setup).performClick();
        Activity setup = AppLauncher.startNext(main);
        // Toggling sc_auto_notify in the setup screen turns the reminder off; idling lets the
        // change land before the next payload.
        setup.findViewById(R.id.sc_auto_notify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(reminder));
        // Other additionalData, here a lesson, is still shown with the reminder off.
        assertTrue(shown("{\"title\":\"News\",\"additionalData\":{\"lesson\":\"3\"}}"));
    }
}
