package app.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Downloads one bitmap on its own thread and hands it to the given handler as the message object,
 * so the result is processed on the handler's thread; a failed download sends null.
 */
final class BitmapFetchThread extends Thread {
    
    private final String url;
    
    private final Handler handler;
    
    BitmapFetchThread(AsyncImageLoader loader, BitmapHandler handler, String url) {
        super();
    	this.loader = loader;
        this.handler = handler;
        this.url = url;
    }
    
    @Override
    public final void run() {
        Message message = handler.obtainMessage();
        Bitmap bitmap = AsyncImageLoader.downloadBitmap(url);
        message.obj = bitmap;
        handler.sendMessage(message);
    }

	final AsyncImageLoader loader;
    
}
