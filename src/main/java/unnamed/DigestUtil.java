/*
 * Hashes the text with MessageDigest and writes each byte as two hex digits, high nibble first,
 * which gives 32 characters.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * MD5 of a text's UTF-8 bytes as lowercase hex: the request signature and the login password.
 */
public class DigestUtil {

	public static String digest(String text) {
		try {
			final byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			final StringBuffer buffer = new StringBuffer(hash.length * 2);
			for (int i = 0; i < hash.length; i++) {
				// The 0xf masks remove sign extension, so the byte -1 becomes ff rather than a
				// negative digit.
				buffer.append(Character.forDigit((hash[i] >> 4) & 0xf, 16));
				buffer.append(Character.forDigit(hash[i] & 0xf, 16));
			}
			return buffer.toString();
		} catch (Exception ex) {
			// Checked failures, such as a missing algorithm or charset, are rethrown as
			// IllegalStateException.
			throw new IllegalStateException(ex);
		}
	}
}
