/*
 * Base class for reply parsers. It holds the status fields, and decodeBody turns raw body bytes
 * into text, gunzipping them when compressionType is 1. Subclasses override parse, which is empty
 * here.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class ResponseParser {
	
	int resultCode;
	/*
	 * 状态码
	 */
	int status;
	
	short errorCode;
	
	byte compressionType;
	
	byte[] buffer = new byte[21];

	final String decodeBody(byte[] data) {
		if (data.length > 0) {
			try {
				// Only compressionType 1 is decoded; any other value returns the bytes as text
				// unchanged, using the platform default charset. If gunzipping fails, status
				// becomes -1 and the undecoded bytes are returned as text.
				switch (this.compressionType) {
				case 1: // 解析gzip
					try {
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						ByteArrayInputStream inputStream = new ByteArrayInputStream(
								data);
						GZIPInputStream gzipStream = new GZIPInputStream(
								inputStream);
						byte[] temp = new byte[256];
						int i = 0;
						while ((i = gzipStream.read(temp)) >= 0) {
							outputStream.write(temp, 0, i);
						}
						byte[] unzipped = outputStream.toByteArray();
						outputStream.close();
						gzipStream.close();
						inputStream.close();
						data = unzipped;
					} catch (IOException e) {
						// data is not replaced, and the failed status marks the text as unusable.
						e.printStackTrace();
						this.status = -1;
					}
					break;
				}
			} catch (Exception e) {
				this.status = -1;
			}
		}
		return new String(data);
	}

	void parse(String body) {
	}
}
