/*
 * Robolectric tests of the Define tab on the lookup result screen, each starting from a fresh main
 * screen and a lookup through Issue5Steps. waitForView polls until a view exists and is shown, so
 * a test acts only after the tab has drawn. defineTab then picks the DefineFragment out of the
 * activity's fragments so its inner AsyncTasks can be created against it. Server replies are
 * either fed in directly through onPostExecute or are absent, in which case the tests wait for the
 * error toast. The unknown word "zzzq" drives the online-translation cases, both online and
 * offline.
 */
package zalvalia.net.english.fragments;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.Issue5Steps;
import zalvalia.net.english.R;
import zalvalia.net.english.activitys.TranslateWordActivity;
import zalvalia.net.english.activitys.UserAddDefineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Define tab's user definitions and its online translation. */
@RunWith(RobolectricTestRunner.class)
public class DefineTabIssue5Test {

    private static void waitForView(final Activity activity, final int id) throws Exception {
        AppLauncher.waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
    }

    private static DefineFragment defineTab(Activity result) {
        DefineFragment define = null;
        // If several DefineFragments are attached the last one listed wins; the result is null
        // when none is found.
        for (Fragment fragment : ((FragmentActivity) result).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DefineFragment) {
                define = (DefineFragment) fragment;
            }
        }
        return define;
    }

    @Test
    public void aUserDefinitionShowsItsMarkupAsTextAndKeepsItsLineBreaks() throws Exception {
        Activity result = Issue5Steps.lookup(AppLauncher.installDictionary(), "hello");
        waitForView(result, R.id.tv_add);
        // Calling onPostExecute directly hands the tab one definition as a JSON array without any
        // network call.
        defineTab(result).new GetUserDefineAsynctask(true).onPostExecute(
                "[{\"id\":\"5\",\"name\":\"An\",\"rate\":\"2\",\"define\":\"<b>hi</b><br>a greeting\"}]");
        ViewGroup rows = result.findViewById(R.id.layout_parrent);
        WebView shown = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows holding tv_name_tag are user-definition rows; the web view of the last
            // such row is the one checked.
            if (rows.getChildAt(i).findViewById(R.id.tv_name_tag) != null) {
                shown = rows.getChildAt(i).findViewById(R.id.webview);
            }
        }
        // The bold tags must arrive escaped as text while the br tag stays a real line break.
        assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("&lt;b&gt;hi&lt;/b&gt;<br>a greeting"));
    }

    @Test
    public void addRowOpensTheFormWhichNeedsAllFieldsAndReportsTheServerError() throws Exception {
        Activity result = Issue5Steps.lookup(AppLauncher.installDictionary(), "hello");
        waitForView(result, R.id.tv_add);
        result.findViewById(R.id.tv_add).performClick();
        Activity form = AppLauncher.startNext(result);
        assertTrue(form instanceof UserAddDefineActivity);
        assertEquals("hello", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) form.findViewById(R.id.ed_name)).setText("An");
        ((EditText) form.findViewById(R.id.ed_define)).setText("a greeting");
        // Without an email the form refuses to send and shows add_define_fill.
        form.findViewById(R.id.bt_add).performClick();
        assertEquals(form.getString(R.string.add_define_fill), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.ed_email)).setText("an@example.com");
        form.findViewById(R.id.bt_add).performClick();
        final String error = form.getString(R.string.add_define_error);
        // With every field filled the request goes out; with no reply the form shows
        // add_define_error and stays open.
        AppLauncher.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void rateAndFlagReportTheErrorAndCountNothingWithNoReply() throws Exception {
        Activity result = Issue5Steps.lookup(AppLauncher.installDictionary(), "hello");
        waitForView(result, R.id.tv_add);
        DefineFragment define = defineTab(result);
        TextView rate = new TextView(result);
        rate.setText("3");
        // The text carries the current count and the tag carries the definition id that the tasks
        // read.
        rate.setTag("17");
        final String error = result.getString(R.string.add_define_error);

        define.new RateAsystask(rate).execute();
        // Counting toasts tells the rate result apart from the flag result that follows.
        AppLauncher.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // With no reply the count stays at 3 and no rated key for id 17 is stored.
        assertEquals("3", rate.getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(result).getBoolean("PREF_RATE_DEFINEvi17", false));

        define.new FlagAsystask(rate).execute();
        AppLauncher.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownWordIsTranslatedOnlineAndMoreOpensTheTranslationScreen() throws Exception {
        Activity result = Issue5Steps.lookup(AppLauncher.installDictionary(), "zzzq");
        waitForView(result, R.id.ll_translate_online);
        // No reply for an unknown word leaves error_tryagain in the online-translation box and
        // hides its progress bar.
        assertEquals(result.getString(R.string.error_tryagain),
                ((TextView) result.findViewById(R.id.tv_mean_translate)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.pb_load_translate_online).getVisibility());

        result.findViewById(R.id.ll_more).performClick();
        Activity translate = AppLauncher.startNext(result);
        assertTrue(translate instanceof TranslateWordActivity);
        // The translation screen gets the word in its search field and ends on R.string.error.
        assertEquals("zzzq", ((EditText) translate.findViewById(R.id.ed_search)).getText().toString());
        Issue5Steps.waitForText((TextView) translate.findViewById(R.id.tv_mean_translate), R.string.error);
    }

    @Test
    public void offlineOnlineTranslationShowsNotNetwork() throws Exception {
        Activity main = AppLauncher.installDictionary();
        // Going offline before the lookup makes the same box show not_network instead.
        Issue5Steps.goOffline(main);
        Activity result = Issue5Steps.lookup(main, "zzzq");
        waitForView(result, R.id.ll_translate_online);
        assertEquals(result.getString(R.string.not_network),
                ((TextView) result.findViewById(R.id.tv_mean_translate)).getText().toString());
    }
}
