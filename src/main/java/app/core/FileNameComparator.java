/*
 * Compares File objects by bare name with String.compareTo, so the order is case-sensitive and
 * parent folders play no part.
 */
package app.core;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name.
 */
final class FileNameComparator implements Comparator<File> {
	final VideoLibrary owner;

	FileNameComparator(VideoLibrary library) {
		this.owner = library;
	}

	@Override
	public final int compare(File a, File b) {
		return a.getName().compareTo(b.getName());
	}
}
