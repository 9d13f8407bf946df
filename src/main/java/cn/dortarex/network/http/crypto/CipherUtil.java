// Form of the HTTP bodies (shared with the stand-in server): body = Base64(UTF-8 bytes of the XML text), one line.
package cn.dortarex.network.http.crypto;

import com.android.external.base.util.Base64Util;

/**
 * Wraps and unwraps the XML bodies of the HTTP sync requests.
 */
public class CipherUtil {

	/**
	 * Inverse of decrypt: a string passed through encrypt and then decrypt comes back unchanged,
	 * because both sides use UTF-8.
	 */
	public static String encrypt(String text) {
		return Base64Util.encode(text, "UTF-8");
	}

	/**
	 * Expects the single-line text that encrypt produces.
	 */
	public static String decrypt(String text) {
		return Base64Util.decode(text, "UTF-8");
	}
}
