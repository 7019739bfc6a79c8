/*
 * Robolectric tests for the favourites list, the history list and the quiz, fed by lookups made
 * from the main screen with the lookUp helper. Favourites and history share one list layout. The
 * private helpers therefore read rows as "word: meaning", open a row, and delete everything
 * through the confirmation dialog for either list. The databases are read directly to confirm each
 * tap, and an empty table comes back as null rather than an empty list. The quiz opens with five
 * words, refuses four or none, and asks the newest word first.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.R;
import zalvalia.net.english.databases.HistorySearchDatabase;
import zalvalia.net.english.databases.WordTickDatabase;
import zalvalia.net.english.obj.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvalia.net.english.activitys.Issue3Steps.lookUp;
import static zalvalia.net.english.activitys.Issue3Steps.starTicked;

/** Favourites (job 2), the history list (job 3) and the quiz (job 4). */
@RunWith(RobolectricTestRunner.class)
public class WordListsIssue3Test {

    @Test
    public void theStarKeepsFavouritesAndTheListOpensAndDeletesThem() throws Exception {
        Activity main = AppLauncher.installDictionary();
        // The star on the result screen toggles. Two taps leave it unticked and the tick table
        // empty.
        View star = lookUp(main, "good").findViewById(R.id.tv_tick);
        star.performClick();
        star.performClick();
        assertFalse(starTicked(star));
        assertNull("the second tap removes it", new WordTickDatabase(main).getAllWordTick());
        star.performClick();
        // A third tap ticks it again, and a fresh lookup of the same word shows the star already
        // ticked.
        assertTrue("shown ticked when looked up again", starTicked(lookUp(main, "good").findViewById(R.id.tv_tick)));
        lookUp(main, "xin chào").findViewById(R.id.tv_tick).performClick();

        Activity favourites = openList(main, R.id.bt_tick);
        assertEquals("Từ đã đánh dấu", ((TextView) favourites.findViewById(R.id.tv_title)).getText().toString());
        // Rows list the newest entry first, so "xin chào", ticked last, comes before "good". Row 1
        // therefore opens "good".
        assertEquals(Arrays.asList("xin chào: hello, hi; good morning", "good: tốt, hay, giỏi; tử tế"), rows(favourites));
        assertEquals("good", openRow(favourites, 1).getStringExtra("EXTRA_WORD_SEARCH"));

        // Deleting row 0 removes it from both the list and the tick table, leaving one entry.
        row(favourites, 0).findViewById(R.id.iv_delete_word).performClick();
        assertEquals(Arrays.asList("good: tốt, hay, giỏi; tử tế"), rows(favourites));
        assertEquals(1, new WordTickDatabase(main).getAllWordTick().size());
        deleteAll(favourites);
        assertNull(new WordTickDatabase(main).getAllWordTick());
    }

    @Test
    public void theHistoryListOpensTicksAndDeletesLookups() throws Exception {
        Activity main = AppLauncher.installDictionary();
        // "good" is ticked on its result screen and "hello" only looked up, so the two history
        // rows start with opposite stars.
        lookUp(main, "good").findViewById(R.id.tv_tick).performClick();
        lookUp(main, "hello");

        Activity history = openList(main, R.id.bt_history);
        assertEquals("Từ đã tra", ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("hello: chào, xin chào; a lô (khi gọi điện thoại)", "good: tốt, hay, giỏi; tử tế"), rows(history));
        View helloStar = row(history, 0).findViewById(R.id.iv_tick);
        View goodStar = row(history, 1).findViewById(R.id.iv_tick);
        assertFalse(starTicked(helloStar));
        assertTrue("ticked on the result screen", starTicked(goodStar));
        // The history stars toggle the same tick table: "hello" is added with its full meaning and
        // "good" is removed, leaving one entry.
        helloStar.performClick();
        goodStar.performClick();
        List<Word> ticked = new WordTickDatabase(main).getAllWordTick();
        assertEquals(1, ticked.size());
        assertEquals("hello", ticked.get(0).getWord());
        assertEquals("chào, xin chào; a lô (khi gọi điện thoại)", ticked.get(0).getWordMean());

        assertEquals("hello", openRow(history, 0).getStringExtra("EXTRA_WORD_SEARCH"));
        // Deleting a history row leaves one stored lookup; delete-all then empties the table to
        // null.
        row(history, 0).findViewById(R.id.iv_delete_word).performClick();
        assertEquals(Arrays.asList("good: tốt, hay, giỏi; tử tế"), rows(history));
        assertEquals(1, new HistorySearchDatabase(main).getAllWord().size());
        deleteAll(history);
        assertNull(new HistorySearchDatabase(main).getAllWord());
    }

    @Test
    public void theQuizAsksTheNewestWordJudgesAnswersAndMovesOn() throws Exception {
        Activity main = AppLauncher.installDictionary();
        // Five lookups, the count at which the quiz opens in these tests.
        for (String word : new String[]{"good", "hello", "book", "water", "run"}) {
            lookUp(main, word);
        }
        Activity history = openList(main, R.id.bt_history);
        history.findViewById(R.id.bt_test).performClick();
        final Activity quiz = AppLauncher.startNext(history);

        // The first question is the newest lookup, "run", numbered 1 of 5.
        assertEquals("1/5", text(quiz, R.id.tv_number));
        assertEquals("run", text(quiz, R.id.tv_question));
        int right = -1;
        int[] answers = {R.id.tv_da_a, R.id.tv_da_b, R.id.tv_da_c, R.id.tv_da_d};
        // Each wrong choice is tapped and must show the retry text while the count stays at 1/5.
        // The right one is found by its meaning text rather than by its position.
        for (int answer : answers) {
            if (text(quiz, answer).equals("chạy; vận hành, hoạt động; điều hành, quản lý")) {
                right = answer;
            } else {
                quiz.findViewById(answer).performClick();
                assertEquals("Không chính xác, mời chọn lại", text(quiz, R.id.tv_correct));
                assertEquals("1/5", text(quiz, R.id.tv_number));
            }
        }
        quiz.findViewById(right).performClick();
        assertEquals("Chính xác", text(quiz, R.id.tv_correct));
        // After a right answer the next question arrives later, so the test polls for 2/5. That
        // question is "water", the next newest lookup.
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(quiz, R.id.tv_number).equals("2/5");
            }
        });
        assertEquals("water", text(quiz, R.id.tv_question));
    }

    @Test
    public void fewerThanFiveWordsGiveNoQuiz() throws Exception {
        Activity main = AppLauncher.installDictionary();
        // An empty favourites list shows the empty notice, and its test button raises the
        // not-enough-words toast.
        Activity emptyFavourites = openList(main, R.id.bt_tick);
        assertEquals(View.VISIBLE, emptyFavourites.findViewById(R.id.tv_notify_empty).getVisibility());
        emptyFavourites.findViewById(R.id.bt_test).performClick();
        assertEquals("Chưa đủ số từ để học!", ShadowToast.getTextOfLatestToast());

        // Four lookups still fall short: the same toast appears and no quiz screen is started.
        for (String word : new String[]{"good", "hello", "book", "water"}) {
            lookUp(main, word);
        }
        // Clears earlier toasts so the next check reads one raised by the history button.
        ShadowToast.reset();
        Activity history = openList(main, R.id.bt_history);
        history.findViewById(R.id.bt_test).performClick();
        assertEquals("Chưa đủ số từ để học!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    private static Activity openList(Activity main, int entry) throws Exception {
        main.findViewById(entry).performClick();
        return AppLauncher.startNext(main);
    }

    /**
     * A ListView gets no layout pass under Robolectric, so populateItems creates the row views
     * before getChildAt. Past the last row, getChildAt gives null.
     */
    private static View row(Activity list, int position) {
        ListView listView = list.findViewById(R.id.lv_history_word);
        shadowOf(listView).populateItems();
        return listView.getChildAt(position);
    }

    /** The rows shown, as "word: meaning". */
    private static List<String> rows(Activity list) {
        // Fails if the list is hidden, as it is after delete-all, before reading each row's word
        // and meaning views.
        ListView listView = list.findViewById(R.id.lv_history_word);
        assertEquals(View.VISIBLE, listView.getVisibility());
        shadowOf(listView).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_word_history)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_word_mean)).getText());
        }
        return rows;
    }

    private static Intent openRow(Activity list, int position) {
        ListView listView = list.findViewById(R.id.lv_history_word);
        // The position also serves as the row id. The click must start the result screen, whose
        // intent is returned so the caller can check its extra.
        listView.performItemClick(row(list, position), position, position);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ResultAndSearchWordActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The recycle icon, then "agree" in the confirmation dialog: the list gives way to the empty notice. */
    private static void deleteAll(Activity list) {
        list.findViewById(R.id.iv_recycle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.ask_delete_all), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog's button so the list and the empty notice have switched
        // visibility before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.findViewById(R.id.lv_history_word).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_notify_empty).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
