/*
 * NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts.
 */
package app.core;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
final class Base64Encoder {
	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
