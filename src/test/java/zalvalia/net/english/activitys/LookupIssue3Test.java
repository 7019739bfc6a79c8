/*
 * Robolectric tests of looking a word up and of the result screen's offline speaker. Each test
 * installs the dictionary and calls Issue3Steps.lookUp, which returns once the Define tab's tag or
 * the online translate layout shows. Each test then reads the tab titles, the tag, the loaded HTML
 * of the meaning web view and the search history database. An English word, a Vietnamese
 * suggestion and a word found in no dictionary each give a different tab set. Without a network,
 * the speaker goes through TextToSpeech.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.R;
import zalvalia.net.english.databases.HistorySearchDatabase;
import zalvalia.net.english.obj.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvalia.net.english.activitys.Issue3Steps.lookUp;
import static zalvalia.net.english.activitys.Issue3Steps.page;
import static zalvalia.net.english.activitys.QuickSearchWindowIssue4Test.waitForList;

/** Looking a word up (job 1) and the offline speaker of the result screen (job 9). */
@RunWith(RobolectricTestRunner.class)
public class LookupIssue3Test {

    @Test
    public void searchFromTheMainScreenShowsEveryTabAndRecordsTheLookup() throws Exception {
        Activity main = AppLauncher.installDictionary();
        // lookUp returns as soon as tv_name_tag exists, so the tab and page checks below run on a
        // loaded Define tab.
        Activity result = lookUp(main, "good");

        assertEquals(Arrays.asList("Định nghĩa", "Ngữ pháp", "Chuyên ngành", "Anh - Anh", "Đồng nghĩa", "Ví dụ"),
                Issue3Steps.tabTitles(result));
        assertEquals("Anh - Việt", ((TextView) result.findViewById(R.id.tv_name_tag)).getText().toString());
        // page() reads the data of the last loadDataWithBaseURL call, so the meaning is matched
        // inside the generated HTML.
        assertTrue(page(result, R.id.webview).contains("tốt, hay, giỏi; tử tế"));
        // After this single lookup, the first history row holds both the word and the meaning
        // shown on the page.
        List<Word> history = new HistorySearchDatabase(result).getAllWord();
        assertEquals("good", history.get(0).getWord());
        assertEquals("tốt, hay, giỏi; tử tế", history.get(0).getWordMean());
    }

    @Test
    public void aSuggestionOpensAVietnameseWordAndAnEmptyBoxShowsTheHistory() throws Exception {
        final Activity result = lookUp(AppLauncher.installDictionary(), "good");
        EditText search = result.findViewById(R.id.ed_search);
        final ListView suggestions = result.findViewById(R.id.lv_word_suggest);

        // With an empty box the list shows history, which here is exactly the one word looked up.
        search.setText("");
        waitForList(suggestions, "good");
        // The prefix "sá" must narrow the suggestions to the single Vietnamese word "sách".
        search.setText("sá");
        waitForList(suggestions, "sách");
        // Clicks row 0; the listener gets a null view and id 0, so it works from the position
        // alone.
        suggestions.performItemClick(null, 0, 0);
        // Waits until the page holds the Vietnamese-English meaning, because the lookup loads
        // asynchronously.
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(result, R.id.webview).contains("<div class=\"m\">book</div>");
            }
        });

        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals("sách", ((TextView) result.findViewById(R.id.tv_word)).getText().toString());
        assertEquals(Arrays.asList("Định nghĩa", "Ví dụ"), Issue3Steps.tabTitles(result));
        assertEquals("Việt - Anh", ((TextView) result.findViewById(R.id.tv_name_tag)).getText().toString());
        // History now lists "sách" before "good", so the newer lookup comes first.
        search.setText("");
        waitForList(suggestions, "sách", "good");
    }

    @Test
    public void aWordInNoDictionaryOpensOnlyTheDefineTabAndAnEmptySearchAsksForAWord() throws Exception {
        Activity result = lookUp(AppLauncher.installDictionary(), "zzzq");

        assertEquals(Arrays.asList("Định nghĩa"), Issue3Steps.tabTitles(result));
        // No tag view exists here, so lookUp returned because the online translate layout became
        // visible.
        assertNull(result.findViewById(R.id.tv_name_tag));
        assertEquals(result.getString(R.string.error_tryagain),
                ((TextView) result.findViewById(R.id.tv_mean_translate)).getText().toString());
        // getAllWord returns null, not an empty list, when nothing has been recorded.
        assertNull("a word without meaning is not recorded", new HistorySearchDatabase(result).getAllWord());

        EditText search = result.findViewById(R.id.ed_search);
        search.setText("");
        // A search on an empty box only toasts; the screen keeps showing the previous word "zzzq".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(result.getString(R.string.invite_input_word), ShadowToast.getTextOfLatestToast());
        assertEquals("zzzq", ((TextView) result.findViewById(R.id.tv_word)).getText().toString());
    }

    @Test
    public void withoutNetworkTheSpeakerUsesOfflineTextToSpeech() throws Exception {
        Activity main = AppLauncher.installDictionary();
        // A null active network makes the app see no connection before the lookup, so the speaker
        // takes its offline path.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity result = lookUp(main, "hello");

        result.findViewById(R.id.iv_speaker).performClick();
        // The speaker shows a ProgressDialog while the engine starts, and the wait polls for it to
        // appear.
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof ProgressDialog && dialog.isShowing();
            }
        });
        Dialog initialising = ShadowDialog.getLatestDialog();
        // The engine reports that it is ready and speaks English.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine does not call back by itself, so init success is reported by hand
        // here.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // A successful init must close the dialog, speak the looked-up word and set English as the
        // language.
        assertFalse(initialising.isShowing());
        assertEquals("hello", engine.getLastSpokenText());
        assertEquals(Locale.ENGLISH, engine.getCurrentLanguage());
    }
}
