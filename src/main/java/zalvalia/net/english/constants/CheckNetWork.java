/*
 * Reports whether an active network exists: true when ConnectivityManager returns active network
 * info, and false when it returns null or anything throws.
 */
package zalvalia.net.english.constants;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckNetWork {
	public static boolean isOnline(Context c) {
		  try {
		      ConnectivityManager cm = (ConnectivityManager) c
		              .getSystemService(Context.CONNECTIVITY_SERVICE);
		      return cm.getActiveNetworkInfo() != null;
		  } catch (Exception e) {
		      return false;
		  }
		}
}
