/*
 * Builds file paths under the app's external files directory, falling back to internal storage
 * with a toast when that directory is unavailable. It also extracts the name part of a path.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

public final class FileUtils {
	/**
	 * 获取app下载目录
	 */
	public static String getAppFilePath(Context context, String filename) {
		// Returns null when external storage is unavailable; the toast asks the user to insert an
		// SD card, and internal storage is used instead.
		File file = context.getExternalFilesDir("");
		if (file == null) {
			Toast.makeText(context, "请插入SD卡。", Toast.LENGTH_LONG).show();
			file = context.getFilesDir();
		}
		return file.getAbsolutePath() + "/" + filename;
	}

	/**
	 * 获取app某一目录
	 */
	public static String getFileDirPath(Context context, String filename) {
		File file = context.getExternalFilesDir("");
		if (file == null) {
			Toast.makeText(context, "请插入SD卡。", Toast.LENGTH_LONG).show();
			file = context.getFilesDir();
		}
		return file.getAbsolutePath() + "/" + filename;
	}

	/**
	 * 从路径中获取文件名
	 */
	public static String getFileName(String pathandname) {

		// Prepending "/" guarantees a slash is found, so "a/b.apk" gives "b.apk", a bare "b.apk"
		// gives "b.apk", and "dir/" gives an empty string.
		int start = ("/" + pathandname).lastIndexOf('/');
		String name = ("/" + pathandname).substring(start + 1,
				("/" + pathandname).length());

		return name;
	}

}
