/*
 * Drives the app's first start under Robolectric through the launcher helpers. The splash leads to
 * the main screen, which finishes when no language is stored and hands over to the unpack screen.
 * After unpacking, a main screen opens and stays open. The tests then check the files and
 * preferences written, that a back press during the splash starts the main screen only once, and
 * that unpacking with too little free storage shows a dialog and writes nothing.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.MainActivity;
import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunUnpacksTheDictionaryAndOpensTheMainScreen() throws Exception {
        // The free storage reported to the unpack screen; the storage test below lowers it to a
        // figure the screen refuses.
        AppLauncher.setFreeStorage(1024);
        Activity splash = AppLauncher.startLauncherActivity();
        assertTrue(splash instanceof SplashActivity);
        Activity main = AppLauncher.startNext(splash);
        assertTrue(main instanceof MainActivity);
        assertTrue("no language yet: main hands over", main.isFinishing());
        Activity extract = AppLauncher.startNext(main);
        assertTrue(extract instanceof ExtractDatabaseActivity);

        // After the unpack tap, the next started activity is the home screen. Both Vietnamese
        // databases must then be non-empty, and "vi" must be stored as the short language name.
        AppLauncher.tapUnpack(extract);
        Activity home = AppLauncher.startNext(extract);

        assertTrue(home instanceof MainActivity);
        assertFalse(home.isFinishing());
        assertTrue(new File(Constants.PATH_DB + "vi/" + Constants.DB_NAME_WORD_SEARCH).length() > 0);
        assertTrue(new File(Constants.PATH_DB + "vi/" + Constants.DB_NAME_ENG_VI).length() > 0);
        assertEquals("vi", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(Constants.SHARED_NAME_LANGUAGE_SHORT, ""));
    }

    @Test
    public void backDuringTheSplashOpensTheMainScreenOnce() throws Exception {
        Activity splash = AppLauncher.startLauncherActivity();
        // Back starts the main screen at once, before the splash's own timing runs out.
        splash.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Sleeping past the splash delay and idling the main looper lets any delayed start run.
        // None may follow, or the main screen would open twice.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tooLittleFreeSpaceShowsNotEnoughMemory() throws Exception {
        AppLauncher.setFreeStorage(39);
        // Built straight from its class, without the splash chain, since only the unpack step is
        // under test.
        final Activity extract = org.robolectric.Robolectric.buildActivity(ExtractDatabaseActivity.class).setup().get();
        AppLauncher.tapUnpack(extract);
        // The refusal dialog need not be showing right after the tap, so the test polls until an
        // AppCompat alert is on screen before reading its message.
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(extract.getString(R.string.not_enough),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A refused unpack starts no screen and creates no "vi" directory under the database path.
        assertNull(shadowOf(extract).getNextStartedActivity());
        assertFalse(new File(Constants.PATH_DB + "vi").exists());
    }
}
