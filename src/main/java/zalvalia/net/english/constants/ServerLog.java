/*
 * Sends a log line to a remote endpoint on a new thread, as a URL-encoded form POST with the
 * fields user, log and write_log=true. The endpoint URL is decrypted with Encrypt.Decrypt on each
 * call. While IS_ENABLE is false, as its initializer !true makes it, write returns before building
 * anything.
 */
package zalvalia.net.english.constants;

import android.content.Context;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServerLog {
	public static String USER = "sample_user_2";
	public static boolean IS_ENABLE = !true;

	public static void write(final Context context, final String log) {
		if (!IS_ENABLE)
			return;
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String user = "user=" + URLEncoder.encode(USER, "UTF-8");
					String _log = "&log=" + URLEncoder.encode(log, "UTF-8");
					String writeLog = "&write_log="
							+ URLEncoder.encode("true", "UTF-8");
					String data = user + _log + writeLog;
					URL u = new URL(Encrypt.Decrypt(context,
							"Vk5MHp2Lswb43nZx7H6amqOSIOnTzCQAYGJcR5ZJmyUHVeOKH1pzlG/ftznL2S83"));
					HttpURLConnection conn = (HttpURLConnection) u
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("User-Agent", "com.wordbook.app");
					conn.setRequestProperty("Accept-Language", "UTF-8");
					conn.setDoOutput(true);
					OutputStreamWriter wr = new OutputStreamWriter(conn
							.getOutputStream());
					wr.write(data);
					wr.flush();
					// Reading the response code makes the POST complete and be answered; any
					// failure is only printed.
					conn.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
}
