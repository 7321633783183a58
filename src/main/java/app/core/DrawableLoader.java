/*
 * Opens the named asset, decodes it with BitmapFactory and wraps the bitmap. The nine-patch branch
 * needs both the .9.png suffix and a chunk that NinePatch accepts, so a plain PNG named *.9.png
 * still becomes a BitmapDrawable.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

/**
 * Loads a drawable from the assets: a compiled *.9.png (with its nine-patch chunk) as a
 * NinePatchDrawable, anything else as a BitmapDrawable. Null when the asset is missing.
 */
public final class DrawableLoader {
	public static Drawable load(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream gives null for data it cannot decode; the finally block still closes
			// the stream.
			if (bitmap == null) {
				return null;
			}
			byte[] chunk = bitmap.getNinePatchChunk();
			if (name.endsWith(".9.png") && chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				// The empty Rect gives the drawable zero padding.
				return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			// A missing asset makes open throw, and that ends up here as a logged error and a null
			// result.
			Logger.logError("DrawableLoader", "cannot load " + name + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					// A failing close is ignored, so it cannot replace the result already chosen.
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
