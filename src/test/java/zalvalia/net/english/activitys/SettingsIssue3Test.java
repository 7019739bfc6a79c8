/*
 * A Robolectric test of SetupActivity's four settings and the code that reads each one. It flips
 * every switch and the accent, then opens a new setup screen to check the values were kept.
 * Auto-speak must play a cached UK audio file on lookup. With tap-to-translate off, the meaning
 * page must lack MyWebViewClient. With word reminders off, a word notification must be dropped
 * while another notification still shows. The helpers open the screen, read its state as a string
 * and deliver OneSignal payloads to the service.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.R;
import zalvalia.net.english.service.HandleOneSignalService;
import zalvalia.net.english.webview.MyWebViewClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (job 7): SetupActivity keeps the four values and the code that uses each one sees it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsIssue3Test {

    @Test
    public void changedSettingsAreRestoredAndReachTheirReaders() throws Exception {
        Activity main = AppLauncher.installDictionary();
        Activity setup = openSetup(main);
        // The defaults: auto-speak off, tap-to-translate on, reminders on, US accent.
        assertEquals("[false, true, true, us]", state(setup));
        switchOf(setup, R.id.sc_auto_speak).performClick();
        switchOf(setup, R.id.sc_auto_tab_translate).performClick();
        switchOf(setup, R.id.sc_auto_notify).performClick();
        setup.findViewById(R.id.rd_uk).performClick();
        // A fresh setup screen shows the changed values, so they were stored and not only held by
        // the old screen.
        assertEquals("[true, false, false, uk]", state(openSetup(main)));

        // Auto-speak plays the word as soon as its meaning shows, in the UK accent (cached here).
        final String ukAudio = new File(main.getCacheDir(), "helloen_uk.mp3").getAbsolutePath();
        // An empty file named after the word and accent in the cache dir stands in for the
        // downloaded UK audio.
        assertTrue(new File(ukAudio).createNewFile());
        // MediaInfo gives the shadow player a 500 ms duration and no prepare delay, so this data
        // source can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ukAudio), new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every player created is recorded, so the wait can find one whose data source is the UK
        // file.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity result = Issue3Steps.lookUp(main, "hello");
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns true once any created player was given the UK file, showing auto-speak
                // used the chosen accent.
                for (ShadowMediaPlayer player : players) {
                    if (DataSource.toDataSource(ukAudio).equals(player.getDataSource())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Tap-to-translate off: the meaning page does not handle word links.
        WebView meaning = result.findViewById(R.id.webview);
        // With tap-to-translate off, the meaning page must not use MyWebViewClient, the client
        // that handles word links.
        assertFalse(shadowOf(meaning).getWebViewClient() instanceof MyWebViewClient);
        // Word reminders off: a word notification is dropped, another one still shows.
        deliver(main, "{\"title\":\"Từ mới\",\"additionalData\":{\"word\":\"good\"}}");
        deliver(main, "{\"title\":\"Tin\",\"alert\":\"Bản cập nhật mới\"}");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification remains: the news alert, not the word reminder.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    private static Activity openSetup(Activity main) throws Exception {
        main.findViewById(R.id.bt_setup).performClick();
        return AppLauncher.startNext(main);
    }

    private static CompoundButton switchOf(Activity setup, int id) {
        return setup.findViewById(id);
    }

    /** [auto-speak, tap-to-translate, word reminder, accent] as the screen shows them. */
    private static String state(Activity setup) {
        // Any checked button other than rd_us is reported as "uk".
        boolean us = ((RadioGroup) setup.findViewById(R.id.rg_acent)).getCheckedRadioButtonId() == R.id.rd_us;
        return "[" + switchOf(setup, R.id.sc_auto_speak).isChecked() + ", " + switchOf(setup, R.id.sc_auto_tab_translate).isChecked()
                + ", " + switchOf(setup, R.id.sc_auto_notify).isChecked() + ", " + (us ? "us" : "uk") + "]";
    }

    private static void deliver(Context context, String payload) {
        // The payload goes in OneSignal's extra; startCommand(0, 1) runs onStartCommand with no
        // flags and start id 1.
        Intent intent = new Intent(context, HandleOneSignalService.class).putExtra(OneSignal.EXTRA_PAYLOAD, payload);
        Robolectric.buildService(HandleOneSignalService.class, intent).create().startCommand(0, 1);
    }
}
