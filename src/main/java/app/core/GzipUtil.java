/*
 * Gzip-compresses a byte array in memory; a null input is returned as null.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {

	/**
	 * 压缩给定的字节数组
	 * 
	 * @param buf
	 *            给定的待压缩的字节数组
	 * @return 压缩过的字节数组
	 */
	public static byte[] compress(byte[] buf) throws IOException {
		byte[] gzipBuf = buf;

		if (buf != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzipOut = new GZIPOutputStream(out);
			gzipOut.write(buf);
			// Closing the gzip stream writes the remaining compressed data and the trailer, so it
			// must happen before toByteArray.
			gzipOut.close();
			
			gzipBuf = out.toByteArray();
			out.close();
			gzipOut.close();
		}
		return gzipBuf;
	}
}
