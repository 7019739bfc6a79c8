/*
 * Robolectric tests of the other-apps list screen. openOtherApps taps the main screen's button,
 * takes the screen that starts next and waits until its list has an adapter. One test checks the
 * list stays empty when nothing is returned. The other installs a one-row adapter pointing at a
 * local PNG. It checks that Glide fills the icon, that a click opens the market link, and that
 * with only a browser able to answer the click opens the store's web page.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.Issue5Steps;
import zalvalia.net.english.R;
import zalvalia.net.english.adapters.AdsAppEnAdapter;
import zalvalia.net.english.obj.AppEnglish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Other apps: the list screen and its rows. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsIssue5Test {

    private static ListView openOtherApps() throws Exception {
        Activity main = AppLauncher.installDictionary();
        main.findViewById(R.id.bt_other_apps).performClick();
        final ListView list = AppLauncher.startNext(main).findViewById(R.id.lv_ads_app_en);
        // The adapter is set asynchronously, so the helper waits for it before any count is read.
        AppLauncher.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void withNoReplyTheListIsEmpty() throws Exception {
        // With no reply the adapter exists but has zero rows.
        assertEquals(0, openOtherApps().getCount());
    }

    @Test
    public void rowLoadsItsIconWithGlideAndOpensItsLink() throws Exception {
        ListView list = openOtherApps();
        Activity screen = (Activity) list.getContext();
        // A 16x16 PNG in the cache dir lets Glide load the icon from a file path without any
        // network.
        File icon = new File(screen.getCacheDir(), "icon.png");
        FileOutputStream out = new FileOutputStream(icon);
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AppEnglish app = new AppEnglish();
        app.setName("Other dictionary");
        app.setLinkIcon(icon.getAbsolutePath());
        app.setLinkApp("market://details?id=com.example.other");
        List<AppEnglish> apps = new ArrayList<>();
        apps.add(app);

        // populateItems lays the row out, so getChildAt(0) returns a real view to inspect and
        // click.
        list.setAdapter(new AdsAppEnAdapter(screen, R.layout.item_lv_app_en_ads, apps));
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        final ImageView image = row.findViewById(R.id.iv_icon_app);
        assertEquals("Other dictionary", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        // Glide loads the drawable off the main thread, so the test polls until it is set.
        AppLauncher.waitFor(() -> image.getDrawable() != null);

        // The first click starts ACTION_VIEW on the row's market URI unchanged.
        row.performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.other"), link.getData());

        // With no store app for the link, the app's store page opens in the browser.
        app.setId("com.example.other");
        // This address ends with the id set above, and the second click must start an intent with
        // exactly this URI.
        String web = "https://play.google.com/store/apps/details?id=com.example.other";
        Issue5Steps.onlyABrowserOpens(screen, web);
        row.performClick();
        assertEquals(Uri.parse(web), shadowOf(screen).getNextStartedActivity().getData());
    }
}
