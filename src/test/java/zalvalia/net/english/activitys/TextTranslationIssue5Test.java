/*
 * Robolectric tests that open the text translation, web translation and grammar screens from the
 * main screen after the dictionary install helper, then drive them through their views. Text
 * translation is checked for its default language pair, for running on the keyboard's done action
 * and on a button, and for the messages shown with no reply and when offline. It is also checked
 * for the swap of both sides and the speaker's cache file. Web translation is checked for how
 * typed text becomes a loaded URL, for the clipboard bar and its lookup, and for link intents; the
 * grammar check for empty input, a failed request and offline use.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.Issue5Steps;
import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text translation, web translation and the grammar check, started from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslationIssue5Test {

    @Test
    public void textTranslationRunsOnDoneAndOnTheButtonAndShowsTheErrorWithNoReply() throws Exception {
        Activity main = AppLauncher.installDictionary();
        main.findViewById(R.id.bt_translate_word).performClick();
        Activity screen = AppLauncher.startNext(main);
        // The default pair is English on the left and Vietnamese on the right, read from the
        // spinners' selected labels.
        assertEquals("Tiếng Anh", ((Spinner) screen.findViewById(R.id.spn_lang_left)).getSelectedItem());
        assertEquals("Tiếng Việt", ((Spinner) screen.findViewById(R.id.spn_lang_right)).getSelectedItem());

        EditText text = screen.findViewById(R.id.ed_search);
        text.setText("hello");
        // Pressing done on the keyboard runs the translation. With no reply, the meaning view ends
        // on the generic error string, which the helper waits for.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView meaning = screen.findViewById(R.id.tv_mean_translate);
        Issue5Steps.waitForText(meaning, R.string.error);

        // Once offline, the menu icon runs the translation again, and the same view must show the
        // no-network string instead.
        Issue5Steps.goOffline(screen);
        screen.findViewById(R.id.iv_transtale_menu).performClick();
        Issue5Steps.waitForText(meaning, R.string.not_network);
    }

    @Test
    public void preferredLanguageIsTheTargetAndSwapExchangesBothSides() throws Exception {
        List<ShadowMediaPlayer> players = Issue5Steps.recordPlayers();
        Activity main = AppLauncher.installDictionary();
        // Stored before the screen opens, the preferred language "ja" becomes the right-hand
        // target rather than Vietnamese.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(Constants.SHARED_NAME_LANGUAGE_SHORT, "ja").commit();
        main.findViewById(R.id.bt_translate_word).performClick();
        Activity screen = AppLauncher.startNext(main);
        assertEquals("Tiếng Nhật", ((Spinner) screen.findViewById(R.id.spn_lang_right)).getSelectedItem());

        ((EditText) screen.findViewById(R.id.ed_search)).setText("hello");
        // The swap exchanges both spinners and the left label. Idling the main looper lets posted
        // selection changes settle before the checks.
        screen.findViewById(R.id.iv_transtale).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertEquals("Tiếng Nhật", ((Spinner) screen.findViewById(R.id.spn_lang_left)).getSelectedItem());
        assertEquals("Tiếng Anh", ((Spinner) screen.findViewById(R.id.spn_lang_right)).getSelectedItem());
        assertEquals("Tiếng Nhật", ((TextView) screen.findViewById(R.id.tv_lang_left)).getText().toString());

        // The source speaker now speaks Japanese: PlayAudio, with the code from language_shortcut.
        screen.findViewById(R.id.iv_speaker_source).performClick();
        // The played file is named by the text followed by the language code, here "hello" plus
        // "ja".
        Issue5Steps.waitForPlayed(players, new File(screen.getCacheDir(), "helloja.mp3"));
    }

    @Test
    public void webTranslationSearchesTheWebAndTranslatesCopiedText() throws Exception {
        Activity main = AppLauncher.installDictionary();
        main.findViewById(R.id.bt_translate_web).performClick();
        // The web screen is built from the intent the main screen recorded, since Robolectric does
        // not start it by itself.
        ActivityController<TranslateWebActivity> controller =
                Robolectric.buildActivity(TranslateWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity web = controller.get();
        WebView page = web.findViewById(R.id.webview);
        EditText address = web.findViewById(R.id.ed_search);

        web.findViewById(R.id.iv_search_web).performClick();
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_search).getVisibility());
        address.setText("good");
        // Text that is not an address is sent to Google search with the text as the q parameter.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://www.google.com/search?q=good", shadowOf(page).getLastLoadedUrl());
        web.findViewById(R.id.iv_search_web).performClick();
        address.setText("example.com");
        web.findViewById(R.id.bt_search).performClick();
        assertEquals("http://example.com", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_head).getVisibility());
        assertEquals("example.com", ((TextView) web.findViewById(R.id.tv_link)).getText().toString());

        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // Setting the clipboard is enough to raise the translate bar with the copied word. Its
        // search icon then opens the result screen with that word as the search extra.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "book"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_translate).getVisibility());
        assertEquals("book", ((TextView) web.findViewById(R.id.tv_word)).getText().toString());
        web.findViewById(R.id.iv_search).performClick();
        Intent lookup = shadowOf(web).getNextStartedActivity();
        assertEquals(ResultAndSearchWordActivity.class.getName(), lookup.getComponent().getClassName());
        assertEquals("book", lookup.getStringExtra(Constants.EXTRA_WORD_SEARCH));

        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
        // After destroy, a new clip leaves the word at "book", showing that a destroyed screen no
        // longer reacts to clipboard changes.
        controller.destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "pen"));
        assertEquals("a closed screen translates nothing", "book", ((TextView) web.findViewById(R.id.tv_word)).getText().toString());
    }

    @Test
    public void aWebLinkOpensItsPageInTheWebTranslationScreen() throws Exception {
        // A VIEW intent carrying a web URL loads that URL unchanged.
        ActivityController<TranslateWebActivity> controller = Robolectric.buildActivity(TranslateWebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news/today"))).setup();
        WebView page = controller.get().findViewById(R.id.webview);
        assertEquals("https://example.com/news/today", shadowOf(page).getLastLoadedUrl());
        controller.destroy();
    }

    @Test
    public void grammarCheckIgnoresEmptyTextAndKeepsTheScreenWhenTheRequestFails() throws Exception {
        Activity main = AppLauncher.installDictionary();
        main.findViewById(R.id.bt_grammar).performClick();
        Activity screen = AppLauncher.startNext(main);
        // The latest dialog is remembered so the empty-text tap can be shown to open none.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.bt_check).performClick();
        // Empty source text opens no dialog and shows no toast.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());

        ((EditText) screen.findViewById(R.id.ed_source)).setText("He go home");
        screen.findViewById(R.id.bt_check).performClick();
        // A non-empty check shows a progress dialog, which is polled until it closes.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppLauncher.waitFor(() -> !progress.isShowing());
        // A failed request adds no result rows and keeps the no-error notice hidden.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ll_result)).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_error).getVisibility());

        // Offline, the check toasts the no-network string.
        Issue5Steps.goOffline(screen);
        screen.findViewById(R.id.bt_check).performClick();
        assertEquals(screen.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
    }
}
