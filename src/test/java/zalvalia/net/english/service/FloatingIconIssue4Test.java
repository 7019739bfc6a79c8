/*
 * Robolectric tests of quick search: the main screen's button, ScreenQuickSearchService, the
 * floating QuickSearchActivity window and the service's overlay icon and recycle bin. Robolectric
 * only records starts, so the helpers replay them: tapQuickSearch captures the service intent and
 * builds the service, nextWindow builds the window from the next activity intent, and
 * deliverServiceStart hands a later startService to the running service. Steps must keep that
 * order, service before window, because each helper consumes the next recorded intent. The icon
 * and bin are found among the views the window manager holds, and drag and touch feed MotionEvents
 * whose times decide between tap, long press and drag.
 */
package zalvalia.net.english.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.MainActivity;
import zalvalia.net.english.R;
import zalvalia.net.english.activitys.QuickSearchActivity;
import zalvalia.net.english.constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick search (issue 4): the main screen's entry, the service's floating icon and recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class FloatingIconIssue4Test {

    /** Main screen (dictionary unpacked, overlay allowed) -> quick-search entry -> the service it starts. */
    public static ServiceController<ScreenQuickSearchService> startFromMainScreen() throws Exception {
        return tapQuickSearch(AppLauncher.installDictionary());
    }

    private static ServiceController<ScreenQuickSearchService> tapQuickSearch(Activity main) {
        // Granting the overlay permission before the click makes the button start the service
        // instead of asking the system, the path tested separately below.
        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.bt_quick_search).performClick();
        Intent intent = shadowOf(app()).getNextStartedService();
        // Start id 1; later starts from deliverServiceStart use 2, and the direct ones use 3 and
        // 4.
        return Robolectric.buildService(ScreenQuickSearchService.class, intent).create().startCommand(0, 1);
    }

    /** Creates the floating window the app last started, as the system would. */
    public static ActivityController<QuickSearchActivity> nextWindow() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Fails at once if the recorded start was some other screen.
        assertEquals(QuickSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuickSearchActivity.class, intent).setup();
    }

    /** Hands the app's next startService to the running service; false when nothing was started. */
    private static boolean deliverServiceStart(ServiceController<ScreenQuickSearchService> service) {
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        // Reusing the same controller makes the running instance see a second start; idling runs
        // what that start posts to the main thread.
        service.withIntent(intent).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** A finger drag on the view, from (x0, y0) to (x1, y1), lasting ms. */
    public static void drag(View view, float x0, float y0, float x1, float y1, long ms) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0, 0);
        // Idling after the down event lets anything it posts run before the move arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // Event times, not real time, tell the icon how long the finger stayed: the move comes at
        // half of ms and the up at ms.
        touch(view, MotionEvent.ACTION_MOVE, x1, y1, ms / 2);
        touch(view, MotionEvent.ACTION_UP, x1, y1, ms);
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time 0 and no meta state; the caller's time becomes the event time.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private static View icon() {
        for (View view : overlays()) {
            // The first overlay containing iv_icon is used; null while the window is open or after
            // the icon is gone.
            if (view.findViewById(R.id.iv_icon) != null) {
                return view.findViewById(R.id.iv_icon);
            }
        }
        return null;
    }

    private static WindowManager.LayoutParams iconPlace() {
        // The icon's root view is its overlay window, whose layout params hold its x and y on
        // screen.
        return (WindowManager.LayoutParams) icon().getRootView().getLayoutParams();
    }

    /** Main screen -> window -> "miniature": the service shows its icon. */
    private static ServiceController<ScreenQuickSearchService> iconFromMainScreen() throws Exception {
        ServiceController<ScreenQuickSearchService> service = startFromMainScreen();
        ActivityController<QuickSearchActivity> window = nextWindow();
        window.get().findViewById(R.id.tv_miniature).performClick();
        // Finishing does not destroy the activity under Robolectric, so the window is torn down
        // here before the service start it sent is delivered.
        window.pause().stop().destroy();
        assertTrue(deliverServiceStart(service));
        return service;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void quickSearchEntryOpensTheFloatingWindowOfTheDefaultSize() throws Exception {
        startFromMainScreen();
        assertNull("no icon while the window is open", icon());

        QuickSearchActivity window = nextWindow().get();

        WindowManager.LayoutParams params = window.getWindow().getAttributes();
        assertEquals(window.getResources().getDimensionPixelSize(R.dimen.width_screen), params.width);
        assertEquals(window.getResources().getDimensionPixelSize(R.dimen.height_screen), params.height);
        // 20 and 60 are the window's default position.
        assertEquals(20, params.x);
        assertEquals(60, params.y);
    }

    @Test
    public void withoutOverlayPermissionTheSystemIsAskedFirst() throws Exception {
        Activity main = AppLauncher.installDictionary();
        ShadowSettings.setCanDrawOverlays(false);
        main.findViewById(R.id.bt_quick_search).performClick();

        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The request code CODE_DRAW_OVER lets the main screen recognise the reply delivered
        // below.
        assertEquals(Constants.CODE_DRAW_OVER, asked.requestCode);
        assertNull(shadowOf(app()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Intent started = shadowOf(app()).getNextStartedService();
        // Once permission is granted, the result starts the service flagged as a first open.
        assertTrue(started.getBooleanExtra(Constants.EXTRA_FIRST_OPEN_SCREEN, false));
    }

    @Test
    public void miniatureEndsTheWindowAndBringsTheIconBack() throws Exception {
        ServiceController<ScreenQuickSearchService> service = startFromMainScreen();
        ActivityController<QuickSearchActivity> window = nextWindow();

        // Opens the menu that holds the miniature item before tapping it.
        window.get().findViewById(R.id.iv_navi).performClick();
        window.get().findViewById(R.id.tv_miniature).performClick();
        assertTrue(window.get().isFinishing());
        window.pause().stop().destroy();

        assertTrue(deliverServiceStart(service));
        assertNotNull(icon());
        // state is static, so the service's current mode is read without its instance.
        assertEquals(ScreenQuickSearchService.TYPE_ICON, ScreenQuickSearchService.state);
    }

    @Test
    public void openAppAndExitEndTheWindowWithoutTheIcon() throws Exception {
        ServiceController<ScreenQuickSearchService> service = startFromMainScreen();
        ActivityController<QuickSearchActivity> window = nextWindow();
        window.get().findViewById(R.id.tv_open_app).performClick();
        assertTrue(window.get().isFinishing());
        window.pause().stop().destroy();
        // Opening the app sends no service start, so no icon returns; exiting below does the same.
        assertFalse(deliverServiceStart(service));

        Activity main = AppLauncher.startNext(window.get());
        assertTrue(main instanceof MainActivity);
        service = tapQuickSearch(main);
        window = nextWindow();
        window.get().findViewById(R.id.tv_exit).performClick();
        assertTrue(window.get().isFinishing());
        window.pause().stop().destroy();
        assertFalse(deliverServiceStart(service));
        assertNull(icon());
    }

    @Test
    public void aSecondStartKeepsOneIconAndTheRemoveExtraTakesItAwayAndStops() throws Exception {
        ServiceController<ScreenQuickSearchService> service = iconFromMainScreen();
        int views = overlays().size();
        // A plain second start must not add a second icon to the overlays.
        service.withIntent(new Intent(app(), ScreenQuickSearchService.class)).startCommand(0, 3);
        assertEquals(views, overlays().size());

        service.withIntent(new Intent(app(), ScreenQuickSearchService.class)
                .putExtra(Constants.EXTRA_REMOVE_ICON, true)).startCommand(0, 4);
        // stopSelf only marks the service; destroy below runs its teardown, which removes the
        // icon.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(icon());
    }

    @Test
    public void draggingTheIconShowsTheBinSnapsToASideAndTheBinStopsTheService() throws Exception {
        ServiceController<ScreenQuickSearchService> service = iconFromMainScreen();
        int views = overlays().size();
        // The x the icon takes when it snaps to the right edge: screen width minus the icon
        // window's width.
        int right = app().getResources().getDisplayMetrics().widthPixels - icon().getRootView().getWidth();

        touch(icon(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Pressing the icon adds the bin as one more overlay.
        assertEquals("recycle bin shown", views + 1, overlays().size());
        touch(icon(), MotionEvent.ACTION_MOVE, 110, 210, 300);
        // The move is (+100, +200) from the down point, and the window follows by the same amount
        // to (100, 200).
        assertEquals(100, iconPlace().x);
        assertEquals(200, iconPlace().y);
        touch(icon(), MotionEvent.ACTION_UP, 110, 210, 500);
        // Releasing removes the bin and snaps the icon to the nearer side.
        assertEquals("left of the middle: snaps left", 0, iconPlace().x);
        assertEquals(views, overlays().size());

        // A 200 px drag to the right from the left edge ends on the right side, at x = right.
        drag(icon(), 0, 200, 200, 200, 500);
        assertEquals(right, iconPlace().x);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // The bin: 100 px wide, centred, near the bottom of the screen.
        drag(icon(), right, 200, 100, 380, 500);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(icon());
        // The icon and the bin are both gone, leaving one overlay fewer than with the icon alone.
        assertEquals(views - 1, overlays().size());
    }

    @Test
    public void aShortTapOnTheIconOpensTheWindowALongPressDoesNot() throws Exception {
        ServiceController<ScreenQuickSearchService> service = iconFromMainScreen();
        int views = overlays().size();

        // A 300 ms press without moving counts as a long press: nothing opens and the icon stays.
        drag(icon(), 10, 10, 10, 10, 300);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNotNull(icon());

        // A 100 ms press counts as a tap: the icon goes, the service stops itself and the window
        // is started.
        drag(icon(), 10, 10, 10, 10, 100);
        assertNull("icon removed", icon());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals("icon and bin gone", views - 1, overlays().size());
        assertNotNull(nextWindow().get());
    }
}
