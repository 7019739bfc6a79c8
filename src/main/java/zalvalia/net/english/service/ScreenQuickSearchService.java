/*
 * Shows a floating quick-search icon over other apps through WindowManager. onStartCommand reads
 * the screen size and builds the icon once. It then opens QuickSearchActivity, shows the icon, or
 * stops the service, depending on the intent extras. Dragging the icon adds a recycle bin target
 * near the bottom of the screen. On release, a short tap opens the search screen and stops the
 * service, a drop on the bin vibrates and stops it, and any other release snaps the icon to the
 * nearer side. The static state field tells onTouch whether the icon is showing, and onDestroy
 * takes both overlay views off the screen.
 */
package zalvalia.net.english.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zalvalia.net.english.R;
import zalvalia.net.english.activitys.QuickSearchActivity;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.view.CustomRelativeLayout;

public class ScreenQuickSearchService extends Service implements View.OnTouchListener, View.OnClickListener {

    public static final int TYPE_SCREEN = 0;
    public static final int TYPE_ICON = 1;
    /**
     * Static, so its value outlives a single service instance within the process; showIcon sets
     * TYPE_ICON and openScreenQuickSearch sets TYPE_SCREEN.
     */
    public static int state = TYPE_SCREEN;
    private WindowManager windowManager;
    private int windowWidth;
    private int windowHeight;
    private CustomRelativeLayout viewIconGroup;
    private LayoutParams viewIconParams;
    private LayoutParams recycleBinParams;
    private ImageView ivRecycleBin;
    /**
     * startX and startY hold the icon's window position at ACTION_DOWN; each move adds the
     * finger's offset to them.
     */
    private int startX;
    private int startY;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, recorded in either state.
     */
    private float startRawY;
    private float startRawX;
    /**
     * Event times in milliseconds; their difference at ACTION_UP decides tap versus drag.
     */
    private long startTouchTime;
    private long endTouchTime;
    /**
     * Rightmost x the icon can take. It is set once, after the icon's first layout, and stays 0
     * until then.
     */
    private int mWidth;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The icon view is built once per service. The icon is only added when it is not on screen yet
     * and the intent is neither a first open nor a removal; a restart with no intent shows it again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Screen size is re-read on every start; windowWidth and windowHeight feed the recycle
            // bin drop test in onTouch.
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            windowHeight = outMetrics.heightPixels;
            windowWidth = outMetrics.widthPixels;
            if (viewIconGroup == null)
                createIconView();
            // The first-open extra is checked first, so it wins if both extras are set.
            if (intent != null && intent.getBooleanExtra(Constants.EXTRA_FIRST_OPEN_SCREEN, false)) {
                Intent i = new Intent(this, QuickSearchActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else if (intent == null || !intent.getBooleanExtra(Constants.EXTRA_REMOVE_ICON, false)) {
                // Calling addView on a view that is already attached throws, so the icon is added
                // only while it has no parent.
                if (viewIconGroup.getParent() == null)
                    showIcon();
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewIconGroup != null) {
            try {
                windowManager.removeView(viewIconGroup);
                viewIconGroup = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The bin exists only from a drag's ACTION_DOWN until its release, or until the service is
        // destroyed.
        if (ivRecycleBin != null) {
            windowManager.removeView(ivRecycleBin);
            ivRecycleBin = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state == TYPE_ICON) {
                    startTouchTime = event.getEventTime();
                    Log.d("NMT", "mS" + startTouchTime);
                    this.startX = viewIconParams.x;
                    this.startY = viewIconParams.y;
                    // A new bin is added on every press in TYPE_ICON, and it is removed on a long
                    // release or in onDestroy.
                    addRecycleBinView();
                }
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down position, not the previous move. Example:
                // icon at x 100, finger down at 300 and now at 340, so the icon moves to x 140.
                double dx = event.getRawX() - startRawX;
                double dy = event.getRawY() - startRawY;
                if (state == TYPE_ICON) {
                    viewIconParams.x = startX + (int) dx;
                    viewIconParams.y = startY + (int) dy;
                    windowManager.updateViewLayout(viewIconGroup, viewIconParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == TYPE_ICON) {
                    endTouchTime = event.getEventTime();
                    // A press shorter than 200 ms counts as a tap. onDestroy, which follows
                    // stopSelf, removes the icon and the bin.
                    if (endTouchTime - startTouchTime < 200) {
                        openScreenQuickSearch();
                        stopSelf();
                    } else {
                        // The drop test compares the icon's top-left corner with the bin area.
                        // Example: screen 1080 by 1920, bin 100 px square, icon 120 px square, so
                        // mid is 540. A drop then needs y above 1920 - 100 - 120 = 1700 and x
                        // between 540 - 100 - 60 = 380 and 540 + 50 = 590.
                        int mid = windowWidth / 2;
                        // icon dropped onto the recycle bin
                        if (viewIconParams.y > (windowHeight - ivRecycleBin.getHeight() - viewIconGroup.getHeight()) && viewIconParams.x > mid - ivRecycleBin.getWidth() - viewIconGroup.getWidth() / 2
                                && viewIconParams.x < mid + ivRecycleBin.getWidth() / 2) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // VibrationEffect exists from API 26; older devices use the
                                // long-based vibrate. Both give a 70 ms pulse.
                                vibrator.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(70);
                            }
                            // stopSelf does not return, so the snap and bin removal below still
                            // run for this drop.
                            stopSelf();
                        }
                        // snap the icon to the nearest side
                        // mWidth is the screen width minus the icon width, so the icon lands flush
                        // left (0) or flush right. Example: with 1080 width and a 120 px icon,
                        // mWidth is 960, so any x of 480 or more snaps to 960.
                        viewIconParams.x = viewIconParams.x >= mWidth / 2 ? mWidth : 0;
                        windowManager.updateViewLayout(viewIconGroup, viewIconParams);
                        if (ivRecycleBin != null) {
                            windowManager.removeView(ivRecycleBin);
                            ivRecycleBin = null;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                if (state == TYPE_SCREEN)
                    showIcon();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_icon:
                break;
        }
    }

    /**
     * Opens the search screen and takes the icon off the window; setting TYPE_SCREEN stops onTouch
     * from dragging it.
     */
    public void openScreenQuickSearch() {
        Intent i = new Intent(this, QuickSearchActivity.class);
        // A Service context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to start
        // the activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        state = ScreenQuickSearchService.TYPE_SCREEN;
        boolean status = true;
        if (status == true) {
            try {
                if (windowManager != null) {
                    if (viewIconGroup != null) {
                        windowManager.removeView(viewIconGroup);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            windowManager.addView(viewIconGroup, viewIconParams);
        }
    }

    /**
     * Must be called only while the icon is detached; TYPE_ICON then enables dragging in onTouch.
     */
    private void showIcon() {
        windowManager.addView(viewIconGroup, viewIconParams);
        state = ScreenQuickSearchService.TYPE_ICON;
    }

    /**
     * Inflates the icon layout into a CustomRelativeLayout, attaches this service's touch and
     * click listeners to the image, and builds the window parameters.
     */
    private void createIconView() {

        viewIconGroup = new CustomRelativeLayout(this);
        View.inflate(this, R.layout.layout_icon, viewIconGroup);
        ImageView imageView = (ImageView) viewIconGroup.findViewById(R.id.iv_icon);
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(this);

        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE. FLAG_NOT_TOUCH_MODAL passes touches outside the icon to the windows behind
        // it. TOP|LEFT gravity makes x and y offsets from the top-left corner, which the drag and
        // snap arithmetic relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewIconParams = new LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            viewIconParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            viewIconParams = new LayoutParams();
            viewIconParams.width = LayoutParams.WRAP_CONTENT;
            viewIconParams.height = LayoutParams.WRAP_CONTENT;
            viewIconParams.gravity = Gravity.TOP | Gravity.LEFT;
            viewIconParams.format = PixelFormat.TRANSLUCENT;
            viewIconParams.type = LayoutParams.TYPE_PHONE;
            viewIconParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }

        Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final RelativeLayout layout = (RelativeLayout) viewIconGroup.findViewById(R.id.layout_icon);
        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        // The icon's width is only known after layout. The listener removes itself on its first
        // call, so mWidth is computed once.
        viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int viewWidth = layout.getMeasuredWidth();

                mWidth = size.x - viewWidth;
            }

        });
    }

    /**
     * Adds the 100 by 100 px bin image, centred at the bottom of the screen.
     */
    private void addRecycleBinView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recycleBinParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        } else {
            recycleBinParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        }

        recycleBinParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        recycleBinParams.width = 100;
        recycleBinParams.height = 100;
        // With BOTTOM gravity, y is the distance up from the bottom edge, so the bin sits 70 px
        // above it.
        recycleBinParams.y = 70;

        ivRecycleBin = new ImageView(this);
        ivRecycleBin.setImageResource(R.drawable.iv_close_quick_search);
        windowManager.addView(ivRecycleBin, recycleBinParams);
    }
}
