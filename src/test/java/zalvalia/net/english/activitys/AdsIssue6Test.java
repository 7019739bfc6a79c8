/*
 * Robolectric tests of the ad behaviour around the result screen. Each test starts from the main
 * screen returned by a dictionary install in @Before. Screens opened by their buttons must show an
 * AdView in ad_layout and keep running. After each back press from the result screen, the
 * full-screen-ad counter kept in default preferences under PREF_IS_SHOW_FULL_ADS is read back.
 * FilledInterstitial replaces InterstitialAd.load through a Robolectric shadow, so one test can
 * see a loaded ad shown and its dismissal close the screen.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.Issue5Steps;
import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsIssue6Test {

    /**
     * The main screen that each step starts from; lookups and button taps all begin here.
     */
    private Activity main;

    @Before
    public void installDictionary() throws Exception {
        main = AppLauncher.installDictionary();
    }

    private Activity lookUp(String word) throws Exception {
        Activity result = Issue5Steps.lookup(main, word);
        // Idling the main looper finishes the work the result screen posts while it starts, before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static Activity started(Activity from) throws Exception {
        Activity screen = AppLauncher.startNext(from);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens the screen through the button and checks that it still runs with its empty banner. */
    private static Activity openWithBanner(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        Activity screen = started(from);
        // The banner must be the first child of ad_layout.
        assertTrue(((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
        assertFalse(screen.isFinishing());
        return screen;
    }

    private int counter() {
        // Returns -1 while the key has never been written, which means no back from the result
        // screen has been counted yet.
        return PreferenceManager.getDefaultSharedPreferences(main).getInt(Constants.PREF_IS_SHOW_FULL_ADS, -1);
    }

    @Test
    public void bannerScreensWorkAndEachBackFromTheResultAdvancesTheCounterAndLeaves() throws Exception {
        String[] words = {"hello", "go", "book", "run", "water"};
        // The expected counter after each back. From unset, the first back stores 2, then the
        // values go 0, 1, 2, 0, so they repeat every three backs.
        int[] counters = {2, 0, 1, 2, 0};
        for (int i = 0; i < words.length; i++) {
            ((EditText) main.findViewById(R.id.ed_search)).setText(words[i]);
            Activity result = openWithBanner(main, R.id.iv_search);
            assertEquals(words[i], ((TextView) result.findViewById(R.id.tv_word)).getText().toString());
            // No ad is loaded in this test, so each back finishes the result screen at once after
            // updating the counter.
            result.onBackPressed();
            assertEquals(counters[i], counter());
            assertTrue(result.isFinishing());
        }
        main.findViewById(R.id.bt_history).performClick();
        // History opens the word list, and its test button opens the quiz, which must also carry a
        // banner and show a question.
        Activity quiz = openWithBanner(started(main), R.id.bt_test);
        assertTrue(((TextView) quiz.findViewById(R.id.tv_question)).getText().length() > 0);
        openWithBanner(main, R.id.bt_translate_word);
        openWithBanner(main, R.id.bt_grammar);
    }

    @Test
    public void backWithSuggestionsOpenOnlyClosesThem() throws Exception {
        Activity result = lookUp("good");
        ((EditText) result.findViewById(R.id.ed_search)).setText("wa");
        View suggestions = result.findViewById(R.id.ln_contain_lv);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        result.onBackPressed();
        assertEquals(View.GONE, suggestions.getVisibility());
        assertFalse(result.isFinishing());
        // A back that only closes the suggestions is not counted, so the counter key stays
        // unwritten.
        assertEquals(-1, counter());
    }

    /** A test-only fill: the stand-in never fills, this one fills every request. */
    @Implements(InterstitialAd.class)
    public static class FilledInterstitial {
        /**
         * The callback of the ad that was last shown. It is reset on every load, so a null value
         * means the ad from the latest load was never shown.
         */
        static FullScreenContentCallback shown;

        @Implementation
        protected static void load(Context context, String unit, AdRequest request, InterstitialAdLoadCallback callback) {
            shown = null;
            // onAdLoaded is called synchronously, so an ad is ready as soon as load returns.
            callback.onAdLoaded(new InterstitialAd() {
                FullScreenContentCallback callback;

                @Override
                public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void show(Activity activity) {
                    shown = callback;
                    // Records the callback first, so the test can later act as the user and
                    // dismiss this exact ad.
                    callback.onAdShowedFullScreenContent();
                }
            });
        }
    }

    @Test
    @Config(shadows = FilledInterstitial.class, instrumentedPackages = "com.google.android.gms.ads.interstitial")
    public void withALoadedAdBackOnTheCountersTurnShowsItAndItsDismissalLeaves() throws Exception {
        // The first back sets the counter to 2, which is not the ad's turn, so nothing is shown.
        lookUp("go").onBackPressed();
        assertNull(FilledInterstitial.shown);
        // The second lookup loads an ad again, which resets shown to null.
        Activity result = lookUp("book");
        result.onBackPressed();
        // On the counter's turn, back shows the ad and the result screen stays open behind it.
        assertFalse(result.isFinishing());
        // Dismissing the ad, as the user would, is what finally closes the result screen.
        FilledInterstitial.shown.onAdDismissedFullScreenContent();
        assertTrue(result.isFinishing());
    }
}
