package app.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Runs on the handler's thread and writes the downloaded bitmap to the loader's disk cache under
 * url.
 */
final class BitmapHandler extends Handler {
    
    private final String url;

    BitmapHandler(AsyncImageLoader loader, String url) {
        super();
    	this.loader = loader;
        this.url = url;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // msg.obj is null when the download failed.
        Bitmap bitmap = (Bitmap) msg.obj;
        loader.diskCache.saveBitmap(bitmap, url);
        super.handleMessage(msg);
    }

	final AsyncImageLoader loader;
    
}
