/*
 * Robolectric test of tapping a word in a meaning shown on the lookup result screen. The page
 * built for "book" is checked for the link scheme, the pronunciation block and the closing call to
 * switchToTapMode. tap then loads the link a word becomes through the web view's client, waits for
 * the candidates dialog, and the test picks a candidate to start its lookup.
 */
package zalvalia.net.english.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.R;
import zalvalia.net.english.activitys.Issue3Steps;
import zalvalia.net.english.activitys.ResultAndSearchWordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tap a word in a meaning (job 8): its link opens the candidates dialog, a candidate its lookup. */
@RunWith(RobolectricTestRunner.class)
public class TapToTranslateIssue3Test {

    @Test
    public void tappingAWordOfTheMeaningOffersItAndOpensItsLookup() throws Exception {
        Activity result = Issue3Steps.lookUp(AppLauncher.installDictionary(), "book");
        String page = Issue3Steps.page(result, R.id.webview);
        // Tappable words are dbevent links, and the page ends by calling switchToTapMode on the
        // div that holds the meaning.
        assertTrue(page.contains("dbevent://webview_onWLinkClicked&"));
        assertTrue(page.contains("<div id=\"test\"><div class=\"p\">/bʊk/</div>"));
        assertTrue(page.endsWith("switchToTapMode(\"test\");\n\n</script>\n</html>"));

        // The link the page makes of "sách" (encodeURIComponent), loaded in the meaning's web view.
        Dialog candidates = tap(result, "sách");
        TextView first = candidates.findViewById(R.id.tv_word1);
        assertEquals("sách", first.getText().toString());
        // "sách" has a single candidate, so the second slot is hidden.
        assertEquals(View.GONE, candidates.findViewById(R.id.tv_word2).getVisibility());
        first.performClick();

        Intent lookup = shadowOf(result).getNextStartedActivity();
        assertEquals(ResultAndSearchWordActivity.class.getName(), lookup.getComponent().getClassName());
        // The lookup screen receives the tapped word as EXTRA_WORD_SEARCH, and the dialog closes.
        assertEquals("sách", lookup.getStringExtra("EXTRA_WORD_SEARCH"));
        assertFalse(candidates.isShowing());
    }

    /** Loads the word's link through the meaning's web view client and returns the dialog it opens. */
    private static Dialog tap(Activity result, String word) {
        WebView meaning = result.findViewById(R.id.webview);
        // True means the client handled the dbevent link itself rather than loading it.
        assertTrue(shadowOf(meaning).getWebViewClient().shouldOverrideUrlLoading(meaning,
                "dbevent://webview_onWLinkClicked&" + Uri.encode(word)));
        // Running the main looper 500 ms ahead lets delayed work run, so the dialog is showing
        // before it is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
