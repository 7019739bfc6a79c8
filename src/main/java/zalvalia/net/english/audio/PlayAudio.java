/*
 * Plays spoken audio for a piece of text. On a background thread it builds a request URL from a
 * Base64-decoded prefix, the URL-encoded text and a language code. It downloads the MP3 into the
 * app cache unless a file for that text and language is already there, then plays it with a
 * MediaPlayer that releases itself when playback completes. cacheFile keeps the file name inside
 * the cache directory, and DownloadFile streams the response into the file. getHashKey digests the
 * app's signing certificate, and Utils.getSign builds on that digest for the other audio source.
 */
package zalvalia.net.english.audio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class PlayAudio {

	/**
	 * Decoded with Base64.DEFAULT in playAudio and used as the URL prefix, to which the encoded
	 * text and the tl and textlen parameters are appended.
	 */
	public static String TSS_LINK = "aHR0cHM6Ly90cmFuc2xhdGUuZ29vZ2xlLmNvbS90cmFuc2xhdGVfdHRzP3RrPTI4MzgwMCZjbGllbnQ9dHctb2ImdG90YWw9MSZpZHg9MCZxPQ==";

	/**
	 * Decoded with Base64 in DownloadFile and sent as the User-Agent header of each download.
	 */
	public static String TSS_USER_AGENT = "TW96aWxsYS80LjAgKGNvbXBhdGlibGU7IE1TSUUgOC4wOyBXaW5kb3dzIE5UIDUuMDsgLk5FVCBDTFIgMS4xLjQzMjI7IC5ORVQgQ0xSIDIuMC41MDIxNTsp";

	/**
	 * Returns at once for null or empty text. Otherwise all network, file and player work runs on
	 * a new thread, so the call never blocks and reports no result or error to the caller.
	 */
	public void playAudio(final Context context, final String text, final String lang) {
		if (text == null || text.equals(""))
			return;
		Thread t = new Thread() {
			public void run() {
				MediaPlayer mediaPlayer = new MediaPlayer();
				// ---encode string
				String encodedKeyWord = "";
				try {
					// Example: "hi there" encodes to "hi+there", and the appended "%0A" gives
					// "hi+there%0A", so textlen below is 11. If UTF-8 were unsupported, the key
					// would stay empty and the request would still be made; any other exception
					// ends the thread.
					encodedKeyWord = URLEncoder.encode(text, "UTF-8");
					encodedKeyWord = encodedKeyWord.replace(' ', '+').replace(
							'\n', '.')+"%0A";

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				try {
					String url = new String(Base64.decode(TSS_LINK,
							Base64.DEFAULT))
							+ encodedKeyWord
							+ "&tl="
							+ lang
							+ "&textlen=" + encodedKeyWord.length();
					// audio is cached per text and language
					File audioFile = cacheFile(context.getCacheDir(), text
							+ lang + ".mp3");
					// A cache hit skips the network. The file is created before the download
					// writes into it, and deleted when the download fails so that a later call
					// retries.
					if (!audioFile.exists()) {
						audioFile.createNewFile();
						if (!DownloadFile(url, audioFile))
							audioFile.delete();
					}
					// The player created at the start of run is released and replaced with a fresh
					// one before the data source is set.
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					try {
						mediaPlayer.setDataSource(audioFile
								.getAbsolutePath());
						// prepareAsync returns at once; playback begins only when the prepared
						// listener fires.
						mediaPlayer.prepareAsync();
						mediaPlayer
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
					} catch (Exception e) {
						// Reached when the data source cannot be set, for example when a failed
						// download deleted the file above; the player is released instead of
						// playing.
						e.printStackTrace();
						mediaPlayer.release();
					}

					// This thread keeps no reference once run returns, so the completion listener
					// is what frees the player after playback.
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(
										MediaPlayer mp) {
									mp.release();

								}

							});

				} catch (IllegalArgumentException e) {
					// These catch failures from cacheFile, createNewFile and the player calls
					// outside the inner try; each one releases the current player.
					mediaPlayer.release();
				} catch (IllegalStateException e) {
					mediaPlayer.release();
				} catch (IOException e) {
					mediaPlayer.release();
				}

			}
		};
		t.start();

	}

	/**
	 * Resolves name under dir and throws IOException when the canonical path does not start with
	 * dir's canonical path plus a separator. Example: text "../x" with lang "en" names
	 * "../xen.mp3", which resolves to the cache's parent and is rejected. The separator suffix
	 * also rejects a sibling directory whose name only begins with the cache directory's name.
	 */
	private static File cacheFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid cache file name: " + name);
		}
		return file;
	}

	/**
	 * Writes the response body into outputFile. Returns false on any
	 * IOException, which includes HTTP error statuses raised by getInputStream.
	 */
	public static boolean DownloadFile(String fileURL, File outputFile) {
		try {
			URL url = new URL(fileURL);
			HttpURLConnection urlconn = (HttpURLConnection) url
					.openConnection();
			urlconn.setRequestProperty("User-Agent", new String(Base64.decode(
					TSS_USER_AGENT, Base64.DEFAULT)));
			urlconn.connect();
			InputStream in = urlconn.getInputStream();
			DataInputStream stream = new DataInputStream(in);
			DataOutputStream fos = new DataOutputStream(new FileOutputStream(
					outputFile));
			byte[] buff = new byte[1024];
			int read;
			// Copies in 1024-byte chunks until read returns -1; a read of 0 bytes writes nothing
			// and the loop continues.
			while ((read = stream.read(buff)) >= 0) {
				fos.write(buff, 0, read);
			}
			stream.close();
			fos.flush();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Returns the SHA-1 digest of the running app's first signing certificate as Base64 with no
	 * line wrapping. Returns an empty string when the package info, the signature array or the
	 * digest cannot be obtained.
	 */
	public static String getHashKey(Context context) {
		Context appContext = context.getApplicationContext();
		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sig = info.signatures[0];
			MessageDigest md;
			md = MessageDigest.getInstance("SHA");
			md.update(sig.toByteArray());
			return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
