/*
 * Shows images from URLs in ImageViews, backed by a memory cache, a disk cache and AsyncTask
 * downloads. There is one loader per default-image asset name, and its default bitmap fills views
 * while loading and when a load fails. display puts a placeholder DownloadingDrawable in the view
 * that weakly holds the download task, so the view itself records which URL it is waiting for.
 * cancelPotentialDownload reads that record to skip a duplicate URL or cancel a stale one, and
 * onPostExecute sets the bitmap only if the view still points at the same task. getBitmap checks
 * memory and then disk, and copies disk hits into memory.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AsyncImageLoader {

	private Drawable defaultDrawable = null;
	private Bitmap defaultBitmap = null;

	/**
	 * Keyed by default-icon asset name; the Context passed on the first call for a key is the one
	 * that instance keeps.
	 */
	private static HashMap<String, AsyncImageLoader> instances = new HashMap<String, AsyncImageLoader>();

	private BitmapMemoryCache memoryCache = BitmapMemoryCache.getInstance();
	ImageFileCache diskCache;

	private AsyncImageLoader(Context context, String defaultIcon) {
		diskCache = new ImageFileCache(context);

		// If the asset can't be read, both defaults stay null and views get a null placeholder.
		try {
			defaultBitmap = BitmapFactory.decodeStream(context.getResources()
					.getAssets().open(defaultIcon));
			defaultDrawable = new BitmapDrawable(defaultBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so two first calls at the same time can't create two instances for one key.
	 */
	public static synchronized AsyncImageLoader getInstance(Context context,
			String defaultIcon) {

		AsyncImageLoader asyncImageLoader = instances.get(defaultIcon);
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader(context, defaultIcon);
			instances.put(defaultIcon, asyncImageLoader);
		}

		return asyncImageLoader;
	}

	public final void display(String url, ImageView view) {
		if (url == null) {
			view.setImageDrawable(defaultDrawable);
		} else if (cancelPotentialDownload(url, view)) {
			BitmapDownloadTask task = new BitmapDownloadTask(view);
			Drawable downloadingImage = new DownloadingDrawable(task);

			view.setImageDrawable(downloadingImage);
			// Set before the task runs, so a second bind of the same URL finds it pending.
			task.url = url;
			task.execute(url);
		}
	}

	/**
	 * Returns null on a non-200 status, a missing entity or any exception; each call uses its own
	 * client and shuts it down.
	 */
	static Bitmap downloadBitmap(String url) {
		Bitmap result = null;
		HttpClient client = new DefaultHttpClient();

		final HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
						// The whole body is kept in memory because it is decoded twice: once for
						// bounds, once for pixels.
						byte[] bytes = StreamUtil.readAll(inputStream);

						BitmapFactory.Options decodeBoundsOption = new BitmapFactory.Options();
						decodeBoundsOption.inJustDecodeBounds = true;
						// With inJustDecodeBounds set, this pass only fills outWidth and outHeight
						// in the options and returns no bitmap.
						BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
								decodeBoundsOption);

						final BitmapFactory.Options options = decodeBoundsOption;
						// The same options object carries those bounds into BitmapUtils, which
						// sets the downsampling factor for the real decode.
						options.inSampleSize = BitmapUtils
								.calculateInSampleSize(options);
						options.inJustDecodeBounds = false;
						options.inPurgeable = true;
						options.inInputShareable = true;

						result = BitmapFactory.decodeByteArray(bytes, 0,
								bytes.length, options);
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the connection is always released.
			getRequest.abort();
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	public final Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		// A null or empty URL returns null without touching either cache.
		if (!TextUtils.isEmpty(url)) {
			memoryCache.startTimer();
			bitmap = this.memoryCache.getCachedBitmap(url);

			if (bitmap == null) {
				bitmap = this.diskCache.getBitmap(url);
				if (bitmap != null) {
					memoryCache.saveBitmapToMemory(url, bitmap);
				}
			}
		}

		return bitmap;
	}

	/**
	 * Returns true when the caller should start a download; a null view or a view with no pending
	 * task also returns true.
	 */
	public static boolean cancelPotentialDownload(String url, ImageView view) {
		BitmapDownloadTask bitmapDownloadTask = null;
		if (view != null) {
			Drawable drawable = view.getDrawable();
			if (drawable instanceof DownloadingDrawable) {
				DownloadingDrawable downloadedDrawable = (DownloadingDrawable) drawable;
				bitmapDownloadTask = downloadedDrawable.getTask();
			}

			if (bitmapDownloadTask != null) {
				String oldUrl = bitmapDownloadTask.url;
				// For example, if the view is waiting on "a.png", display("a.png") returns false,
				// while display("b.png") cancels the old task and returns true.
				if (oldUrl != null && oldUrl.equals(url)) {
					return false;
				} else {
					bitmapDownloadTask.cancel(true);
				}
			}
		}

		return true;
	}

	/**
	 * Holds the task weakly so the placeholder does not keep a task object alive by itself.
	 */
	final class DownloadingDrawable extends BitmapDrawable {
		final WeakReference<BitmapDownloadTask> taskRef;

		public DownloadingDrawable(BitmapDownloadTask task) {
			super(defaultDrawable != null ? defaultBitmap : null);
			taskRef = new WeakReference<BitmapDownloadTask>(task);
		}

		public final BitmapDownloadTask getTask() {
			return taskRef.get();
		}
	}

	final class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private final WeakReference<ImageView> imageViewRef;

		public BitmapDownloadTask(ImageView imageView) {
			imageViewRef = new WeakReference<ImageView>(imageView);
		}

		protected final Bitmap doInBackground(String... params) {
			url = params[0];
			return AsyncImageLoader.downloadBitmap(url);
		}

		protected final void onPostExecute(Bitmap bitmap) {
			final Bitmap b;
			// A cancelled or failed download shows the default bitmap and is not cached.
			if (isCancelled() || bitmap == null) {
				b = defaultBitmap;
			} else {
				b = bitmap;
				memoryCache.saveBitmapToMemory(url, bitmap);
				diskCache.saveBitmap(bitmap, url);
			}

			if (imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				BitmapDownloadTask loadTask = null;
				if (imageView != null) {
					Drawable drawable = imageView.getDrawable();
					if (drawable instanceof DownloadingDrawable) {
						DownloadingDrawable downloadingDrawable = (DownloadingDrawable) drawable;
						loadTask = downloadingDrawable.getTask();
					}

					// The identity check keeps a stale task from overwriting a view that has since
					// been bound to another URL.
					if (this == loadTask) {
						imageView.setImageBitmap(b);
					}
				}
			}
		}
	}
}
