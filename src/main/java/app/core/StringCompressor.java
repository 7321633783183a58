/*
 * Deflates a string's bytes in the given encoding into zlib-format output, draining through an
 * 8192-byte buffer. The static compressedLength holds the last call's byte count and is shared by
 * all callers. Null or empty input returns null and leaves it unchanged.
 */
package app.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public final class StringCompressor {
	public static int compressedLength;

	public static byte[] compress(String s, String encoding)
			throws IOException {
		if (TextUtils.isEmpty(s))
			return null;

		Deflater def = new Deflater();

		def.setInput(s.getBytes(encoding));
		def.finish();
		byte[] buffers = new byte[8192];
		ByteArrayOutputStream os = null;
		compressedLength = 0;
		try {
			os = new ByteArrayOutputStream();
			while (!def.finished()) {
				int n = def.deflate(buffers);
				compressedLength += n;
				os.write(buffers, 0, n);
			}
			def.end();
		} finally {
			if (os != null) {
				os.close();
			}
		}
		return os.toByteArray();
	}
}
