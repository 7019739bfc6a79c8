/*
 * Robolectric tests of the irregular verbs screen and the vocabulary lessons screen. ALL_VERBS is
 * the full verb list in the form that rows() builds, each row's three text views joined with
 * spaces. type() sets the search text and waits for the expected rows, or for the list to be
 * hidden when expected is null. The verb test filters by prefix and opens a lookup from a row. The
 * lessons test reads the book title and lesson names.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Irregular verbs (job 5) and the vocabulary lessons (job 6). */
@RunWith(RobolectricTestRunner.class)
public class ReferenceScreensIssue3Test {

    /**
     * All ten verbs in the order the list shows them, each as "verb v2 v3".
     */
    private static final List<String> ALL_VERBS = Arrays.asList(
            "be was/were been", "begin began begun", "do did done", "go went gone", "have had had",
            "make made made", "run ran run", "see saw seen", "take took taken", "write wrote written");

    @Test
    public void irregularVerbsAreListedFilteredAndOpenTheirLookup() throws Exception {
        Activity main = AppLauncher.installDictionary();
        // The irregular verbs database file must exist once the dictionary is installed.
        assertTrue("placed by the app", main.getDatabasePath(Constants.DB_NAME_IRREGULAR).isFile());
        main.findViewById(R.id.bt_irregular).performClick();
        Activity irregular = AppLauncher.startNext(main);
        ListView list = irregular.findViewById(R.id.lv_irregular);
        assertEquals(ALL_VERBS, rows(list));
        ((EditText) irregular.findViewById(R.id.ed_search)).setText("b");
        // After a change of text, the ListView's count must match its adapter, so the adapter
        // reported its emptied rows.
        assertEquals("the list is told of its cleared rows", list.getAdapter().getCount(), list.getCount());

        // "be" matches "begin" too, so the filter works on prefixes.
        type(irregular, "be", Arrays.asList("be was/were been", "begin began begun"));
        // No verb starts with "x", so the list is hidden rather than left empty.
        type(irregular, "x", null);
        type(irregular, "", ALL_VERBS);
        type(irregular, "ta", Arrays.asList("take took taken"));
        // Tapping the verb text of the only row opens the lookup for "take".
        list.getChildAt(0).findViewById(R.id.tv_verb).performClick();
        Activity result = AppLauncher.startNext(irregular);

        assertEquals("take", ((TextView) result.findViewById(R.id.tv_word)).getText().toString());
        // Index 5 being Examples means "take" opens with the full six tabs.
        assertEquals("Ví dụ", Issue3Steps.tabTitles(result).get(5));
    }

    @Test
    public void theLessonsOfTheShippedBookAreListed() throws Exception {
        Activity main = AppLauncher.installDictionary();
        main.findViewById(R.id.bt_word_category).performClick();
        Activity lessons = AppLauncher.startNext(main);

        assertEquals("Lop 1", ((TextView) lessons.findViewById(R.id.tv_title)).getText().toString());
        ListView list = lessons.findViewById(R.id.lv_category);
        // populateItems creates the row views; without layout the list has no children to read.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_word_history)).getText().toString());
        }
        assertEquals(Arrays.asList("Bài 1: Chào hỏi", "Bài 2: Đồ dùng học tập", "Bài 3: Màu sắc", "Bài 4: Con vật"), names);
    }

    /** Types into the search box and waits for the rows (null: the list is hidden, nothing matched). */
    private static void type(Activity irregular, String text, final List<String> expected) throws Exception {
        ((EditText) irregular.findViewById(R.id.ed_search)).setText(text);
        // The list is looked up again inside the helper, so the lambda reads its visibility and
        // rows on every poll.
        final ListView list = irregular.findViewById(R.id.lv_irregular);
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected == null ? list.getVisibility() == View.GONE
                        : list.getVisibility() == View.VISIBLE && rows(list).equals(expected);
            }
        });
    }

    /** The rows shown, as "verb v2 v3". */
    private static List<String> rows(ListView list) {
        // Rows are laid out first, so getChildCount reflects the adapter's current rows.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_verb)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_v2)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_v3)).getText());
        }
        return rows;
    }
}
