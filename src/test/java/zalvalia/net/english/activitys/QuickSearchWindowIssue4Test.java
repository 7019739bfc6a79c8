/*
 * Robolectric tests of the quick search window opened from the main screen. startFromMainScreen
 * and nextWindow start the window, and drag feeds touch moves to the move bar or the resize
 * handle. tabs(window) reads the tab titles in order, and tabs(int...) turns string resources into
 * the expected titles. waitForList polls the suggestion list until it shows exactly the given
 * words. The tests cover reopening on a picked suggestion, Enter and history, pages swapped for
 * each new word, words in no dictionary, and window moves and resizes.
 */
package zalvalia.net.english.activitys;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.R;
import zalvalia.net.english.obj.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvalia.net.english.service.FloatingIconIssue4Test.drag;
import static zalvalia.net.english.service.FloatingIconIssue4Test.nextWindow;
import static zalvalia.net.english.service.FloatingIconIssue4Test.startFromMainScreen;

/** Quick search (issue 4): the floating window opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchWindowIssue4Test {

    /**
     * Titles are read left to right, so a comparison also checks the tab order.
     */
    private static List<String> tabs(QuickSearchActivity window) {
        TabLayout tabLayout = window.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /**
     * Expected titles come from the app's string resources, so the comparisons follow the
     * resources rather than fixed text.
     */
    private static List<String> tabs(int... names) {
        List<String> titles = new ArrayList<>();
        for (int name : names) {
            titles.add(RuntimeEnvironment.getApplication().getString(name));
        }
        return titles;
    }

    /** Waits until the suggestion list shows exactly these words. */
    static void waitForList(final ListView list, String... words) throws Exception {
        // Each poll rebuilds the shown words from the adapter; a null adapter counts as empty, and
        // the order must match as well as the visibility.
        final List<String> expected = Arrays.asList(words);
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = new ArrayList<>();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    shown.add(((Word) list.getAdapter().getItem(i)).getWord());
                }
                return list.getVisibility() == View.VISIBLE && shown.equals(expected);
            }
        });
    }

    @Test
    public void pickingASuggestionReopensTheWindowOnItInPlace() throws Exception {
        startFromMainScreen();
        ActivityController<QuickSearchActivity> controller = nextWindow();
        QuickSearchActivity window = controller.get();
        // A move of (50, 30) from the start at (20, 60) puts the window at (70, 90); the handle
        // drag then grows it by 20 by 10.
        drag(window.findViewById(R.id.ln_contain_ivmove), 100, 100, 150, 130, 100);
        drag(window.findViewById(R.id.iv_drag), 100, 100, 120, 110, 100);
        WindowManager.LayoutParams before = window.getWindow().getAttributes();

        ((EditText) window.findViewById(R.id.ed_search)).setText("ha");
        ListView list = window.findViewById(R.id.lv_word_suggest);
        waitForList(list, "happy", "have");
        list.performItemClick(null, 0, 0);
        // The pick finishes this window; the controller destroys it so the swap can be checked for
        // a started icon service.
        assertTrue(window.isFinishing());
        controller.pause().stop().destroy();
        assertNull("no icon while the window swaps", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The next window must keep the moved position (70, 90) and the resized width and height
        // of the old one.
        QuickSearchActivity reopened = nextWindow().get();
        WindowManager.LayoutParams after = reopened.getWindow().getAttributes();
        assertEquals(Arrays.asList(70, 90, before.width, before.height), Arrays.asList(after.x, after.y, after.width, after.height));
        assertEquals("happy", ((EditText) reopened.findViewById(R.id.ed_search)).getText().toString());
        // "happy" gets five tabs, without the specialized tab that "good" gets.
        assertEquals(tabs(R.string.define, R.string.grammar, R.string.exam, R.string.synonym, R.string.en_en), tabs(reopened));
    }

    @Test
    public void enterLooksUpTheTypedWordAndAnEmptyBoxShowsHistory() throws Exception {
        startFromMainScreen();
        final QuickSearchActivity window = nextWindow().get();
        EditText box = window.findViewById(R.id.ed_search);

        box.setText("good");
        // The done action runs the lookup and leaves the typed word in the box.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("good", box.getText().toString());
        assertEquals(tabs(R.string.define, R.string.grammar, R.string.exam, R.string.synonym, R.string.specialized,
                R.string.en_en), tabs(window));

        // The Define tab shows the meaning and records the word in history.
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the container has a child, that is, until the Define tab has put its
                // view in place.
                return ((ViewGroup) window.findViewById(R.id.layout_parrent)).getChildCount() > 0;
            }
        });
        // The clear button empties the box, so the list falls back to history, which holds only
        // "good".
        window.findViewById(R.id.iv_clear_edittext).performClick();
        waitForList((ListView) window.findViewById(R.id.lv_word_suggest), "good");
    }

    /** Selects the tab and returns what the web view with this id on the window shows ("" when none). */
    private static String pageOfTab(QuickSearchActivity window, int tab, int webViewId) {
        ((TabLayout) window.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idling the main looper runs the work queued by the tab selection before the page is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return Issue3Steps.page(window, webViewId);
    }

    @Test
    public void aSecondWordInTheSameWindowShowsItsOwnPages() throws Exception {
        startFromMainScreen();
        QuickSearchActivity window = nextWindow().get();
        EditText box = window.findViewById(R.id.ed_search);
        box.setText("good");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // In the six tabs for "good", index 5 is English-English and index 2 is Examples.
        pageOfTab(window, 5, R.id.webview_en_en);
        assertTrue(pageOfTab(window, 2, R.id.webview_example).contains("She is a good teacher."));

        box.setText("happy");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // "happy" has five tabs, so English-English moves to index 4 while Examples stays at 2.
        assertEquals(tabs(R.string.define, R.string.grammar, R.string.exam, R.string.synonym, R.string.en_en), tabs(window));
        assertTrue(pageOfTab(window, 4, R.id.webview_en_en).contains("feeling or showing pleasure"));
        String examples = pageOfTab(window, 2, R.id.webview_example);
        assertTrue(examples.contains("They look very happy together."));
        // The examples page must be replaced for the new word, not keep the previous word's
        // sentences.
        assertFalse(examples.contains("good teacher"));

        box.setText("nước");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A Vietnamese word gets only Define and Examples, so Examples is at index 1.
        assertEquals(tabs(R.string.define, R.string.exam), tabs(window));
        examples = pageOfTab(window, 1, R.id.webview_example);
        assertTrue(examples.contains("Hãy uống nhiều nước mỗi ngày."));
        assertFalse(examples.contains("happy"));
    }

    @Test
    public void aWordInNoDictionaryIsSuggestedAsTypedAndGetsOnlyTheDefineTab() throws Exception {
        startFromMainScreen();
        QuickSearchActivity window = nextWindow().get();
        EditText box = window.findViewById(R.id.ed_search);

        box.setText("zzzq");
        // A word in no dictionary is still offered as a suggestion, exactly as typed.
        waitForList((ListView) window.findViewById(R.id.lv_word_suggest), "zzzq");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(tabs(R.string.define), tabs(window));
    }

    @Test
    public void dragsMoveAndResizeTheWindowAndANegativeSizeFallsBack() throws Exception {
        startFromMainScreen();
        QuickSearchActivity window = nextWindow().get();
        WindowManager.LayoutParams params = window.getWindow().getAttributes();

        // Moving by (100, 40) takes the window from (20, 60) to (120, 100) at its 320 by 420 start
        // size.
        drag(window.findViewById(R.id.ln_contain_ivmove), 100, 100, 200, 140, 100);
        assertEquals(Arrays.asList(120, 100, 320, 420), Arrays.asList(params.x, params.y, params.width, params.height));

        View handle = window.findViewById(R.id.iv_drag);
        // The handle drag of (50, 30) grows the size from 320 by 420 to 370 by 450 and leaves the
        // position alone.
        drag(handle, 100, 100, 150, 130, 100);
        assertEquals(Arrays.asList(120, 100, 370, 450), Arrays.asList(params.x, params.y, params.width, params.height));

        // A drag of -1100 on x would make the width negative, so both width and height go back to
        // 320 by 420.
        drag(handle, 100, 100, -1000, 100, 100);
        assertEquals(Arrays.asList(320, 420), Arrays.asList(params.width, params.height));
    }
}
