package zalvalia.net.english.activitys;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.Issue5Steps;
import zalvalia.net.english.R;

import static org.robolectric.Shadows.shadowOf;

/** What the user does and sees on the lookup screens, for the issue 3 tests. */
public class Issue3Steps {

    /** Looks the word up from the main screen's search box and returns the result screen once its Define tab shows. */
    public static Activity lookUp(Activity from, String word) throws Exception {
        final Activity result = Issue5Steps.lookup(from, word);
        AppLauncher.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View online = result.findViewById(R.id.ll_translate_online);
                return result.findViewById(R.id.tv_name_tag) != null
                        || online != null && online.getVisibility() == View.VISIBLE;
            }
        });
        return result;
    }

    /** The page last loaded into the first web view with this id ("" when none). */
    public static String page(Activity activity, int webViewId) {
        WebView webView = activity.findViewById(webViewId);
        ShadowWebView.LoadDataWithBaseURL loaded = webView == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    public static List<String> tabTitles(Activity result) {
        TabLayout tabs = result.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    public static boolean starTicked(View star) {
        return shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.iv_star_tick;
    }
}
