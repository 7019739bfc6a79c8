package zalvalia.net.english;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as the launcher does: the manifest's MAIN/LAUNCHER
 * activity, then each screen it hands over to, and prints what the main screen shows. On a first
 * run the user taps the unpack button and allows storage. Run with
 * mvn test -Dtest=AppLauncher (not part of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The device's storage: 1 GB free.
        setFreeStorage(1024);
        Activity activity = startLauncherActivity();
        while (!(activity instanceof MainActivity) || activity.isFinishing()) {
            System.out.println("screen: " + activity.getClass().getSimpleName());
            if (activity.findViewById(R.id.bt_extract) != null) {
                tapUnpack(activity);
            }
            activity = startNext(activity);
        }
        System.out.println("screen: MainActivity");
        print(activity.getWindow().getDecorView());
    }

    /** The free space, in MB, that the device reports for external storage. */
    public static void setFreeStorage(int megabytes) {
        int blocks = megabytes * (1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /** The user allows storage and taps the unpack button of ExtractDatabaseActivity. */
    public static void tapUnpack(Activity extract) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        extract.findViewById(R.id.bt_extract).performClick();
    }

    /**
     * A first run as the user makes it: the dictionary unpacked through ExtractDatabaseActivity.
     * Returns the main screen it opens.
     */
    public static Activity installDictionary() throws Exception {
        setFreeStorage(1024);
        Activity extract = Robolectric.buildActivity(zalvalia.net.english.activitys.ExtractDatabaseActivity.class).setup().get();
        tapUnpack(extract);
        return startNext(extract);
    }

    /** The activity the launcher opens: the manifest's MAIN/LAUNCHER entry. */
    public static Activity startLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    /** Waits (up to 20 s) for the activity to start another one, and starts it as the system would. */
    public static Activity startNext(Activity activity) throws Exception {
        final org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadow.getNextStartedActivity();
                return next[0] != null;
            }
        });
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Runs the main looper and lets background threads work until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
