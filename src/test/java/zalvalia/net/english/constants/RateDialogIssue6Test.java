/*
 * Robolectric tests of the rate prompt that can appear when the back arrow is tapped on a screen
 * opened from the main screen. backArrow opens a screen, sets the clock so the wanted branch comes
 * up, taps iv_back and returns the new dialog or null. tap presses a dialog button and checks the
 * link opened, the flag stored and that the screen finished. The two preference flags are state
 * shared across steps: tap clears them after each check, while the second test sets them on
 * purpose to reach the cases with no dialog.
 */
package zalvalia.net.english.constants;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.Issue5Steps;
import zalvalia.net.english.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Utils.showRateDialog picks its branch from the clock (ms % 3, then ms % 2); instrumenting this
 * package makes it read Robolectric's clock, which the tests set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "zalvalia.net.english.constants")
public class RateDialogIssue6Test {

    /**
     * Offsets added to a multiple of 6: BACK gives ms % 3 == 1, so no dialog; LIKE gives ms % 3 ==
     * 0 and ms % 2 == 0; RATE gives ms % 3 == 0 and ms % 2 == 1.
     */
    private static final int BACK = 1, LIKE = 0, RATE = 3;
    private static final String FB_PAGE = "https://www.facebook.com/examplepage";
    private static final String STORE = "market://details?id=zalvalia.net.english";
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=zalvalia.net.english";

    private Activity main, screen;
    private SharedPreferences prefs;

    @Before
    public void openMainScreen() throws Exception {
        main = AppLauncher.installDictionary();
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
        ((EditText) main.findViewById(R.id.ed_search)).setText("good");
    }

    /**
     * Opens a screen from the main screen and taps its back arrow at a time that picks the branch.
     * Returns the dialog it shows, or null if it went straight back.
     */
    private Dialog backArrow(int button, int branch) throws Exception {
        main.findViewById(button).performClick();
        screen = AppLauncher.startNext(main);
        shadowOf(Looper.getMainLooper()).idle();
        long now = ShadowSystem.currentTimeMillis();
        // Rounding down to a multiple of 6 and adding 6 keeps the clock moving forward while ms %
        // 3 and ms % 2 stay equal to those of branch; for example now 1000 with RATE gives 1000 -
        // 4 + 6 + 3 = 1005, where 1005 % 3 == 0 and 1005 % 2 == 1.
        SystemClock.setCurrentTimeMillis(now - now % 6 + 6 + branch);
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.iv_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No new dialog must mean the screen finished at once, and a new dialog must mean the
        // screen is still open behind it.
        assertEquals(dialog == before, screen.isFinishing());
        // Comparing with the dialog seen before the tap keeps a dialog from an earlier step from
        // being returned.
        return dialog != before && dialog.isShowing() ? dialog : null;
    }

    /** Taps a dialog button; checks what opened, the flag stored, and that the screen went back. */
    private void tap(Dialog dialog, int buttonId, String opened, String flag) {
        dialog.findViewById(buttonId).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(opened, next == null ? null : next.getDataString());
        // Each flag must be true exactly when it is the expected one, so a null flag requires both
        // to be false.
        assertEquals(Constants.IS_OPEN_FB.equals(flag), prefs.getBoolean(Constants.IS_OPEN_FB, false));
        assertEquals(Constants.IS_RATE.equals(flag), prefs.getBoolean(Constants.IS_RATE, false));
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        // Clearing both flags lets the next step show the like or rate dialog again, since stored
        // flags change which dialog appears.
        prefs.edit().remove(Constants.IS_OPEN_FB).remove(Constants.IS_RATE).commit();
    }

    @Test
    public void eachBackArrowAsksToLikeOrRateAndItsButtonsOpenThePageOrStoreAndGoBack() throws Exception {
        tap(backArrow(R.id.bt_tick, LIKE), R.id.btnShareFB, FB_PAGE, Constants.IS_OPEN_FB);
        tap(backArrow(R.id.bt_irregular, RATE), R.id.btnShareFB, STORE, Constants.IS_RATE);
        tap(backArrow(R.id.bt_grammar, LIKE), R.id.btnExit, null, null);
        tap(backArrow(R.id.bt_translate_word, RATE), R.id.btnExit, null, null);
        tap(backArrow(R.id.iv_search, RATE), R.id.btnShareFB, STORE, Constants.IS_RATE);
    }

    @Test
    public void itGoesStraightBackTwoTimesInThreeAndOnceLikedAndRated() throws Exception {
        assertNull(backArrow(R.id.bt_tick, BACK));
        prefs.edit().putBoolean(Constants.IS_OPEN_FB, true).commit();
        // Liked already: the like turn shows the rate dialog.
        backArrow(R.id.bt_tick, LIKE).findViewById(R.id.btnShareFB).performClick();
        assertEquals(STORE, shadowOf(screen).getNextStartedActivity().getDataString());
        // The rate dialog's button stores IS_RATE, and with both flags now true the rate and like
        // turns below go straight back too.
        assertTrue(prefs.getBoolean(Constants.IS_RATE, false));
        assertNull(backArrow(R.id.bt_tick, RATE));
        assertNull(backArrow(R.id.bt_tick, LIKE));
    }

    @Test
    public void thePageOpensInTheFacebookAppAndTheStoreFallsBackToItsWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        // With that package installed, the page button opens the app link instead of the web page.
        tap(backArrow(R.id.bt_tick, LIKE), R.id.btnShareFB, "fb://page/100000000000000", Constants.IS_OPEN_FB);

        // After this step the rate button is expected to open the store's web address rather than
        // the market: link.
        Issue5Steps.onlyABrowserOpens(app, STORE_WEB);
        tap(backArrow(R.id.bt_tick, RATE), R.id.btnShareFB, STORE_WEB, Constants.IS_RATE);
    }
}
