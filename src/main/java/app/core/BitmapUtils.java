package app.core;

import android.graphics.BitmapFactory;

public final class BitmapUtils {

	/**
	 * @param options
	 *            the options holding the decoded image bounds
	 * @return the inSampleSize
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options) {
		// Raw height and width of image
		final int width = options.outWidth;
		final int height = options.outHeight;
		final double pixels = (double) width * height;
		// Targets about 57600 pixels. Example: 1920x1080 is 2073600 pixels; divided by 57600 that
		// is 36, whose root is 6, so the power of two is 8. Factors above 8 round up to a multiple
		// of 8, so 10 becomes 16.
		final double resizeFactor = Math.ceil(Math.sqrt(pixels / 57600d));
		int inSampleSize = (int) resizeFactor;
		if (inSampleSize <= 8) {
			inSampleSize = 1;
			while (inSampleSize < resizeFactor) {
				inSampleSize <<= 1;
			}
		} else {
			inSampleSize = (inSampleSize + 7) / 8 * 8;
		}
		return inSampleSize;
	}
}
