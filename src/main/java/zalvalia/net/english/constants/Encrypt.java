/*
 * Encrypts and decrypts short strings, carrying ciphertext as Base64 text. Both methods derive the
 * same 16-byte key from key with the suffix "bd", so Decrypt reverses Encrypt only while key and
 * that suffix stay unchanged. Each method returns an empty string on any failure, such as bad
 * Base64, bad padding or a wrong key, so callers cannot tell a failure from an empty plaintext.
 */
package zalvalia.net.english.constants;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a fixed key.
 */
public class Encrypt {
	/**
	 * Changing this breaks decryption of every stored ciphertext, such as the Constants links.
	 */
	public static String transformation = "AES/CBC/PKCS5Padding";

	/**
	 * Combined with "b" and "d" in both methods before use; Encrypt and Decrypt must derive
	 * identical key bytes.
	 */
	public static String key = "ENCRYPTION_KEY";

	public static String Encrypt(Context context, String stringNeedEncrypt) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			// key bytes are truncated or zero-padded to 16 bytes and also used as IV
			String keyS = key.concat("b").concat("d");
			byte[] keyB = new byte[16];
			byte[] b = keyS.getBytes("UTF-8");
			int len = b.length;
			if (len > keyB.length) {
				len = keyB.length;
			}
			System.arraycopy(b, 0, keyB, 0, len);
			SecretKeySpec keySpec = new SecretKeySpec(keyB, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(keyB);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			// The plaintext is UTF-8 encoded before encryption; the Base64 output uses NO_WRAP, so
			// it contains no line breaks.
			byte[] results = cipher.doFinal(stringNeedEncrypt.getBytes("UTF-8"));
			return Base64.encodeToString(results, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String Decrypt(Context context, String stringNeedDecrypt) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			String keyS = key.concat("b").concat("d");
			byte[] keyB = new byte[16];
			byte[] b = keyS.getBytes("UTF-8");
			int len = b.length;
			if (len > keyB.length) {
				len = keyB.length;
			}
			System.arraycopy(b, 0, keyB, 0, len);
			SecretKeySpec keySpec = new SecretKeySpec(keyB, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(keyB);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			// A wrong key or altered text usually fails the padding check and lands in the catch,
			// which gives an empty string.
			byte[] results = cipher.doFinal(Base64.decode(stringNeedDecrypt,
					Base64.DEFAULT));
			return new String(results, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
