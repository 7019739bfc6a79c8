/*
 * Filters incoming OneSignal push notifications before they are shown. Returning true from
 * onNotificationProcessing suppresses the notification, and false lets the library display it as
 * usual. A notification is dropped in two cases: its launch URL is a Play Store details link for a
 * package that is already installed, or it carries a "word" extra while the word reminder
 * preference is off.
 */
package zalvalia.net.english.service;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import zalvalia.net.english.constants.Constants;

public class HandleOneSignalService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        try {
            String url = notification.payload.launchURL;
            // The substring below assumes the package name follows "id=" directly, so
            // "...details?id=com.example.app" yields "com.example.app".
            if (null != url && url.startsWith("https://play.google.com/store/apps/details?id")) {
                // skip the '=' after "id" to get the package name
                if(isAppInstall(url.substring("https://play.google.com/store/apps/details?id".length() + 1))){
                    Log.e("ONESIGNAL","Ung dung da duoc cai dat");
                    return true;
                }
            }
            if (notification.payload.additionalData != null ){
                String word = notification.payload.additionalData.optString("word", null);
                if(word != null){
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // The preference defaults to true, so a word notification is shown unless the
                    // user has switched reminders off.
                    if(!preferences.getBoolean(Constants.PREF_WORD_REMINDER,true)){
                        return true;
                    }
                }
            }
        } catch (Exception e){}
        // Exceptions, such as a null payload, also end here, so the notification is shown.
        return false;
    }



    /**
     * Reports installation by asking PackageManager for the package's info; NameNotFoundException
     * means it is absent.
     */
    private boolean isAppInstall(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
