/*
 * Hashes text followed by key, encoded as UTF-8, with MD5 and returns 32 lowercase hex digits.
 */
package cn.nortarex.android.freamwork.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * text 加上 key 的 MD5 摘要，小写十六进制
	 */
	public static String Md5(String text, String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((text + key).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0–255 and %02x keeps leading zeros, e.g.
				// byte -1 gives "ff" and 5 gives "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
