/*
 * Robolectric tests of the OneSignal push path. In the first test, a received notification is
 * handed to HandleOneSignalService, which posts one system notification, and tapping it opens the
 * result screen for the word in additionalData. The second test calls the opened handler directly
 * with three payloads and checks what each starts: no data gives MainActivity, a launchURL gives a
 * view intent for that URL only, and data without a word starts nothing. Started activities and
 * services are taken from the shadow application's queues, so each getNext call consumes one
 * entry.
 */
package zalvalia.net.english;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.onesignal.NotificationOpenedActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import zalvalia.net.english.activitys.ResultAndSearchWordActivity;
import zalvalia.net.english.service.HandleOneSignalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationIssue6Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aWordReminderIsShownAndItsTapOpensTheWordsLookup() throws Exception {
        // Saves a language through the unpack screen first, as a first run would, so the screens
        // started later find a dictionary installed.
        AppLauncher.installDictionary();
        // OneSignal hands the notification to the service the manifest declares for its extender action.
        assertTrue(OneSignal.notificationReceived(app,
                new JSONObject("{\"title\":\"Word of the day\",\"alert\":\"water\",\"additionalData\":{\"word\":\"water\"}}")));
        // The received notification is not posted directly; a service start is queued, and this
        // checks its target by class name.
        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(HandleOneSignalService.class.getName(), delivered.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand once with no flags and start id 1, using the
        // delivered intent.
        Robolectric.buildService(HandleOneSignalService.class, delivered).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected: the reminder itself.
        assertEquals(1, posted.size());

        // The user taps it: its content intent runs MyApplication's opened handler.
        Robolectric.buildActivity(NotificationOpenedActivity.class, shadowOf(posted.get(0).contentIntent).getSavedIntent()).setup();
        // The handler starts the result screen from the application context, so the intent is read
        // from the application's queue.
        Intent opened = shadowOf(app).getNextStartedActivity();
        Activity result = Robolectric.buildActivity(ResultAndSearchWordActivity.class, opened).setup().get();
        // Idling the main looper lets work posted during setup finish before tv_word is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("water", ((TextView) result.findViewById(R.id.tv_word)).getText().toString());
    }

    @Test
    public void aTapWithNoDataOpensTheMainScreenAndOneWithAUrlOpensTheUrl() throws Exception {
        // A payload with neither additionalData nor launchURL should fall back to the main screen.
        OneSignal.handleNotificationOpen(app, new JSONObject("{\"title\":\"News\"}"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        OneSignal.handleNotificationOpen(app, new JSONObject("{\"launchURL\":\"https://example.com/lesson\",\"additionalData\":{\"word\":\"go\"}}"));
        Intent url = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals(Uri.parse("https://example.com/lesson"), url.getData());
        // The queue must be empty after the URL intent, so a payload that also carries a word
        // opens only the URL and no lookup for "go".
        assertNull(shadowOf(app).getNextStartedActivity());

        // Extra data without a word opens nothing.
        OneSignal.handleNotificationOpen(app, new JSONObject("{\"additionalData\":{\"lesson\":\"3\"}}"));
        // Extra data without a "word" key, such as {"lesson":"3"}, starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
