/*
 * Accepts a File only when it is a regular file whose name ends in .mp4. The suffix test is
 * case-sensitive, so a name ending in .MP4 is refused.
 */
package app.core;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the downloaded videos in the files folder: plain files named *.mp4. Covers,
 * deleteInline.conf and the inline folder are skipped.
 */
final class FileNameFilter implements FileFilter {
	final VideoLibrary owner;

	FileNameFilter(VideoLibrary library) {
		this.owner = library;
	}

	@Override
	public final boolean accept(File file) {
		return file.isFile() && file.getName().endsWith(".mp4");
	}
}
