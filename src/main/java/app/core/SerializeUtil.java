/*
 * Uses Java serialization over file streams. Every failure is printed and turned into null or
 * false, and the streams are closed in finally on every path.
 */
package app.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes one serialized object at a path.
 */
public final class SerializeUtil {
	/**
	 * Null when the path or the file is missing or cannot be read.
	 */
	public static Object readObject(String path) {
		// isFile is false for a directory as well, so a folder at the path reads as null.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(path));
			// The caller casts the result, and the classes on the classpath must match the ones
			// that were written.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static boolean writeObject(String path, Object object) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			// mkdirs creates any missing parent folders. Its result is not checked, so a failure
			// shows up when the FileOutputStream is opened below.
			file.getParentFile().mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
