package zalvalia.net.english;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** User steps and device states shared by the tests of several jobs. */
public class Issue5Steps {

    /** The user types a word in the main screen's search box and taps search: the result screen. */
    public static Activity lookup(Activity main, String word) throws Exception {
        ((EditText) main.findViewById(R.id.ed_search)).setText(word);
        main.findViewById(R.id.iv_search).performClick();
        return AppLauncher.startNext(main);
    }

    /** The device loses its network. */
    public static void goOffline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits until the view shows the string resource. */
    public static void waitForText(final TextView view, int text) throws Exception {
        final String expected = view.getContext().getString(text);
        AppLauncher.waitFor(() -> view.getText().toString().equals(expected));
    }

    /** No store app: only a browser answers the web page, and a start nothing answers throws. */
    public static void onlyABrowserOpens(Context context, String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        shadowOf((Application) context.getApplicationContext()).checkActivities(true);
    }

    /** Records every MediaPlayer the app creates; each plays whatever file it is given. */
    public static List<ShadowMediaPlayer> recordPlayers() {
        final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Waits until one of the recorded players has been given the file to play. */
    public static void waitForPlayed(final List<ShadowMediaPlayer> players, File file) throws Exception {
        final DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        AppLauncher.waitFor(() -> {
            for (ShadowMediaPlayer player : players) {
                if (source.equals(player.getDataSource())) {
                    return true;
                }
            }
            return false;
        });
    }
}
