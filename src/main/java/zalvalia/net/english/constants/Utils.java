/*
 * Helpers for request signing and for an exit prompt. getTK gives a coarse time token, and getSign
 * hashes the app signing-key digest with the text; PlayAudioMyServer puts both into its audio URL.
 * showRateDialog sometimes shows a dialog offering a social page or the app's store page and
 * records in shared preferences when the user follows it. Otherwise it goes straight back, and
 * each button press also ends in onBackPressed.
 */
package zalvalia.net.english.constants;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import zalvalia.net.english.R;
import zalvalia.net.english.audio.PlayAudio;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * Halves the current time in milliseconds and rounds it down to a multiple of 17. Example:
	 * 1000 ms gives t = 500, and 500 % 17 = 7, so the result is 493; the value steps every 34 ms.
	 */
	public static long getTK() {
		long t = System.currentTimeMillis() / 2;
		return t - t % 17;
	}

	/**
	 * The signature is md5 of getHashKey's result, a dot and text, so it changes with the app's
	 * signing certificate.
	 */
	public static String getSign(Context context, String text) {
		String x = PlayAudio.getHashKey(context);
		return md5(x + "." + text);
	}

	/**
	 * Produces lower-case hex with two digits per byte, 32 characters on success; a byte 0x0A
	 * gives "a", which is padded to "0a". getBytes uses the platform default charset, so non-ASCII
	 * input hashes differently under different charsets. Returns an empty string only if MD5 is
	 * unavailable.
	 */
	public static String md5(final String s) {
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuilder md5 = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				md5.append(h);
			}
			return md5.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * About two calls in three return early, because a millisecond clock not divisible by 3 goes
	 * straight back. Otherwise the like-page dialog is chosen when the page was never opened and a
	 * second clock read is even; if not, the rate dialog shows unless IS_RATE is already set.
	 */
	public static void showRateDialog(final Activity activity) {
		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		if (System.currentTimeMillis() % 3 > 0) {
			activity.onBackPressed();
			return;
		}
		boolean isOpenFB = sharedPrefs.getBoolean(Constants.IS_OPEN_FB, false);
		/* randomly offer the like-page dialog until the page has been opened once */
		if (!isOpenFB && System.currentTimeMillis() % 2 == 0) {
			final Dialog dialog = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.dialog_like_page);

			dialog.show();

			Button btnOk = (Button) dialog.findViewById(R.id.btnShareFB);
			Button btnNo = (Button) dialog.findViewById(R.id.btnExit);

			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Without the native app the page opens in a browser. With it, the app URI is
					// tried first and the web URL is the fallback.
					if (!isPackageInstalled("com.facebook.katana", activity
							.getPackageManager())) {
						try {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri
											.parse("https://www.facebook.com/examplepage")));
						} catch (android.content.ActivityNotFoundException e) {
							Toast.makeText(activity, "Can not open browser!",
									Toast.LENGTH_LONG).show();
						}
					} else {
						try {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri
											.parse("fb://page/100000000000000")));
						} catch (android.content.ActivityNotFoundException e) {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri
											.parse("https://www.facebook.com/examplepage")));
						}
					}
					// Set once the button's activity starts, so that later calls never offer the
					// like-page dialog again.
					sharedPrefs.edit().putBoolean(Constants.IS_OPEN_FB, true)
							.commit();
					dialog.dismiss();
					activity.onBackPressed();
				}
			});
			btnNo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					activity.onBackPressed();
				}
			});
		} else {
			boolean isRate = sharedPrefs.getBoolean(Constants.IS_RATE, false);
			if (isRate) {
				activity.onBackPressed();
				return;
			}
			final Dialog dialog = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.dialog_rate_app);

			dialog.show();

			Button btnOk = (Button) dialog.findViewById(R.id.btnShareFB);
			Button btnNo = (Button) dialog.findViewById(R.id.btnExit);

			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String my_package_name = activity.getPackageName();

					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ my_package_name)));
					} catch (android.content.ActivityNotFoundException anfe) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ my_package_name)));
					}
					// Set after the store page opens, so later calls that reach this branch just
					// go back.
					sharedPrefs.edit().putBoolean(Constants.IS_RATE, true)
							.commit();
					dialog.dismiss();
					activity.onBackPressed();
				}
			});
			btnNo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					activity.onBackPressed();
				}
			});
		}

	}

	/**
	 * Returns true when the package manager knows the package. Only NameNotFoundException counts
	 * as not installed; any other exception propagates.
	 */
	public static boolean isPackageInstalled(String packagename,
			PackageManager packageManager) {
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(packagename, 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

}
