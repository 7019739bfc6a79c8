/*
 * Plays spoken audio from a second source and falls back to PlayAudio when that source cannot
 * supply it. On a background thread it builds the request URL from decrypted Constants values, the
 * URL-encoded text, an accent read from default shared preferences, and a time token and signature
 * from Utils. The MP3 is cached under the text and accent code. On a cache miss the whole body is
 * read at once into a buffer sized by the response's Content-Length; if that download fails, the
 * same text and language go to PlayAudio.playAudio instead.
 */
package zalvalia.net.english.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Base64;

import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.Encrypt;
import zalvalia.net.english.constants.Utils;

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

public class PlayAudioMyServer {
	/**
	 * Decoded with Base64 in DownloadFile and sent as the User-Agent header.
	 */
	public static String TSS_USER_AGENT = "TW96aWxsYS80LjAgKGNvbXBhdGlibGU7IE1TSUUgOC4wOyBXaW5kb3dzIE5UIDUuMDsgLk5FVCBDTFIgMS4xLjQzMjI7IC5ORVQgQ0xSIDIuMC41MDIxNTsp";

	/**
	 * Used only as the fallback when this source's download fails.
	 */
	private PlayAudio playAudio = new PlayAudio();

	/**
	 * Returns at once on null or empty text. The lang argument is passed only to the fallback;
	 * this source takes its language from the accent preference.
	 */
	public void PlayAudio(final Context context, final String text,
			final String lang) {
		if (text == null || text.equals(""))
			return;
		Thread t = new Thread() {
			public void run() {
				String encodedKeyWord = "";
				try {
					// The same encoded key is both sent in the URL and signed through
					// Utils.getSign, so both must use this one encoding. If UTF-8 were
					// unsupported, the key would stay empty and the request would still be made.
					encodedKeyWord = URLEncoder.encode(text, "utf-8");
					encodedKeyWord = encodedKeyWord.replace(' ', '_');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				MediaPlayer mediaPlayer = new MediaPlayer();
				try {
					SharedPreferences sharedPref = PreferenceManager
							.getDefaultSharedPreferences(context);
					// The default "us" gives "en_us".
					String accent = sharedPref
							.getString(Constants.ACCENT_SETTING, "us");
					String accentCode = "en_" + accent;
					// The URL ends in "&<decrypted TK>=<time token>.<signature>", where the
					// signature is md5 of the signing-key hash, a dot and the encoded text. If
					// decrypting LINK_TTS fails, the URL is not valid, DownloadFile returns false
					// and the fallback plays instead.
					String url = Encrypt.Decrypt(context,
							Constants.LINK_TTS)
							+ encodedKeyWord
							+ "&lang="
							+ accentCode
							+ "&"
							+ Encrypt.Decrypt(context, Constants.TK)
							+ "="
							+ Utils.getTK()
							+ "."
							+ Utils.getSign(context, encodedKeyWord);
					// Cache names use the accent code rather than lang, so "hello" in the us and
					// uk accents gives two files, "helloen_us.mp3" and "helloen_uk.mp3".
					File audioFile = cacheFile(context.getCacheDir(), text
							+ accentCode + ".mp3");
					if (!audioFile.exists()) {
						audioFile.createNewFile();
						// fall back to the default source when the download fails
						if (!DownloadFile(url, audioFile)) {
							audioFile.delete();
							// The fallback starts its own thread, so this thread releases its player
							// and returns without playing anything.
							mediaPlayer.release();
							playAudio.playAudio(context, text, lang);
							return;
						}
					}
					// Reached on a cache hit or after a successful download; the completion
					// listener releases the player once playback ends.
					try {
						mediaPlayer.setDataSource(audioFile
								.getAbsolutePath());
						mediaPlayer.prepareAsync();
						mediaPlayer
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}

					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();

								}

							});

				} catch (IllegalArgumentException e) {
					// Failures from cacheFile, createNewFile or the player calls reset the player,
					// and nothing is played.
					mediaPlayer.reset();
				} catch (IllegalStateException e) {
					mediaPlayer.reset();
				} catch (IOException e) {
					mediaPlayer.reset();
				}

			}
		};
		t.start();

	}

	/**
	 * Applies the same containment check as PlayAudio.cacheFile; a name that resolves outside dir
	 * raises IOException, which run catches.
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
	 * Reads exactly Content-Length bytes before opening the output file, so a failed read leaves
	 * the file empty for the caller to delete. readFully throws EOFException when the body is
	 * shorter. A length of -1 makes the array allocation throw, and the last catch turns that into
	 * false.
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

			byte fileData[] = new byte[urlconn.getContentLength()];
			stream.readFully(fileData);

			stream.close();

			DataOutputStream fos = new DataOutputStream(new FileOutputStream(
					outputFile));

			fos.write(fileData);
			fos.flush();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}
