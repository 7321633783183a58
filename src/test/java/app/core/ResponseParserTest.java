/*
 * Checks ResponseParser.decodeBody, which gunzips the body when compressionType is 1 and reads the
 * bytes as plain text when it is 0.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class ResponseParserTest {

	private static byte[] gzip(String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(text.getBytes());
		// close writes the gzip trailer; bytes taken before it would be incomplete.
		gz.close();
		return out.toByteArray();
	}

	@Test
	public void decodeBodyGunzipsOnlyForCompressionType1() throws Exception {
		ResponseParser parser = new ResponseParser();
		parser.compressionType = 1;
		assertEquals("{\"count\":3}", parser.decodeBody(gzip("{\"count\":3}")));
		parser.compressionType = 0;
		assertEquals("plain", parser.decodeBody("plain".getBytes()));
	}
}
