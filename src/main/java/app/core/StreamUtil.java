/*
 * Reads an input stream to its end into a byte array, 1024 bytes at a time. The stream is closed
 * in a finally block, even when a read throws.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {
    public static byte[] readAll(InputStream resStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        try {
            while ((len = resStream.read(buffer)) != -1) {
                // Only len bytes are copied, because the last read can fill the buffer only
                // partly.
                bos.write(buffer, 0, len);
            }
        } finally {
            resStream.close();
        }
        
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }
}
