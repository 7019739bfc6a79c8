/*
 * Sets up process-wide state when the app starts. It picks the database folder, loads the saved
 * language shortcut into MainActivity, starts OneSignal push handling and the Facebook SDK, and
 * may install a crash reporter. The inner handler decides where a tapped notification leads: a
 * launch URL opens in a viewer, an additional-data "word" opens the word search screen, and a
 * notification without additional data opens MainActivity. The path step runs before the others so
 * that later reads of Constants.PATH_DB get the final folder.
 */
package zalvalia.net.english;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import zalvalia.net.english.activitys.ResultAndSearchWordActivity;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.ServerLog;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// On Android Q and later the database folder moves to ".zalvalia.data" under external
		// storage; this runs first so later reads of Constants.PATH_DB see the new path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Android Q
			Constants.PATH_DB = Environment.getExternalStorageDirectory() + "/.zalvalia.data/";
		}

		// Falls back to an empty string when no language has been saved yet;
		// ExtractDatabaseActivity stores "vi" here after a successful extraction.
		MainActivity.languageShortcut = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(Constants.SHARED_NAME_LANGUAGE_SHORT, "");
		OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.setNotificationOpenedHandler(new MyNotificationOpenedHandler(this))
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();
		FacebookSdk.setAutoInitEnabled(true);
		FacebookSdk.fullyInitialize();
		FacebookSdk.setAutoLogAppEventsEnabled(true);
		FacebookSdk.setAdvertiserIDCollectionEnabled(true);
		AppEventsLogger.activateApp(this);

		// The crash handler is installed only when server logging is enabled, and it sends the
		// full stack trace with a "CRASH:<br>" prefix before handing the crash on to the previous
		// handler.
		if (ServerLog.IS_ENABLE) {
			// The previous handler is captured before it is replaced, so a crash still reaches it
			// after being logged.
			final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable e) {
					final Writer result = new StringWriter();
					final PrintWriter printWriter = new PrintWriter(result);
					e.printStackTrace(printWriter);
					String stacktrace = result.toString();
					ServerLog.write(getApplicationContext(), "CRASH:<br>" + stacktrace);
					if (defaultHandler != null)
						defaultHandler.uncaughtException(thread, e);
				}
			});
		}
	}

	/**
	 * Holds the Application so activities can be started from outside any activity, which is why
	 * each intent it sends carries FLAG_ACTIVITY_NEW_TASK.
	 */
	public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
		Application application;

		public MyNotificationOpenedHandler(Application self) {
			this.application = self;
		}

		@Override
		public void notificationOpened(OSNotificationOpenResult result) {
			try {
				OSNotificationAction.ActionType actionType = result.action.type;
				String url = result.notification.payload.launchURL;
				// A launch URL takes priority over additional data; the payload's JSON is read
				// only when the URL is null.
				if (url != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					JSONObject data = result.notification.payload.additionalData;
					if (data != null) {
						// optString with a null fallback gives null when the key is absent, so a
						// payload that has additional data but no "word" opens nothing.
						String customKey = data.optString("word", null);
						if (customKey != null) {
							Log.i("OneSignalExample", "customkey set with value: " + customKey);
							Intent intent = new Intent(application.getApplicationContext(), ResultAndSearchWordActivity.class);
							intent.putExtra(Constants.EXTRA_WORD_SEARCH, customKey);
							// REORDER_TO_FRONT brings an existing instance of the screen forward
							// instead of stacking a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
							application.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(application.getApplicationContext(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
						application.startActivity(intent);
					}
				}
			} catch (Exception e) {
				// Any failure while reading the payload or starting an activity is printed, and
				// the tap is otherwise ignored.
				e.printStackTrace();
			}
		}
	}
}
