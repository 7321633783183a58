/*
 * Downloads one APK over HTTP into a file named after the URL's hash, resuming from whatever bytes
 * the file already holds. execute runs download, which requests the remaining range, reads the
 * total size, checks free storage, truncates the file to the resume point and streams the body
 * into a ProgressFile. Each chunk written posts a message through the scheduler's handler that
 * ends in onProgress, which reports to the listener at most once a second. Failures go through
 * handleError, which records a code for getErrorMessage, sets aborted to stop the write loop and
 * shuts the connection down; onFinished then reports that code.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class DownloadTask extends TaskScheduler {


	String name;
	String url;
	String apkPath;
	float progress;
	long totalBytes;
	/**
	 * Set by handleError and checked by the write loop before every chunk; volatile so a change
	 * made on another thread is seen.
	 */
	volatile boolean aborted = false;
	volatile boolean finished = false;

	private TaskListener mListener;
	private File apkFile;
	private Context context;
	/**
	 * Bytes already on disk when the transfer starts, or 0 after a 200 reply; progress and the
	 * completion check add this run's bytes to it.
	 */
	private long downloadedBytes;
	/**
	 * Time of the last listener progress call, used to limit reports to one per second.
	 */
	private long lastUpdateTime;
	private int errorCode = 0;
	
	public DownloadTask(Context cxt, String url, String dir, String packageName,
			DownloadListener inter) {
		this.url = url;
		name = packageName;
		this.mListener = inter;
		// The name depends only on the URL, e.g. a hashCode of 12345 gives 12345.apk, so a rerun
		// with the same URL finds the partial file and resumes it.
		String fileName = TextUtils.isEmpty(url) ? null : url.hashCode() + ".apk";
		
		apkFile = new File(dir, fileName);
		apkPath = apkFile.getAbsolutePath();

		context = cxt;
	}
	
	/**
	 * 根据错误码获取错误信息，越界时返回"未知错误"
	 */
	public static String getErrorMessage(int err){
		String[] mErrorMessage = {"成功", "手机内存不足","网络不可用", "网络异常","文件已存在","服务网络异常","连接超时","下载失败","未知错误"};
		// Codes below 0 or at or above the last index map to the last entry; with nine entries, 7
		// gives entry 7, while 9 or -1 give entry 8.
		return mErrorMessage[err < 0 || err >= mErrorMessage.length - 1 ? mErrorMessage.length - 1 : err];
	}
	
	@Override
	public final void onPrepare() {
		if(mListener != null){
			mListener.onPrepare(this);
		}
	}

	@Override
	public final Object execute() {
		return downloadSafely();
	}
	
	/**
	 * Any exception escaping download is reported as code 3 with a result of -1.
	 */
	private Long downloadSafely() {
		try {
			return download();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		errorCode = 3;
		return -1L;
	}

	/**
	 * 进度更新：一个参数时为已写入的字节数，两个参数时为{0, 文件总大小}
	 */
	@Override
	public final void onProgress(Object[] values) {
		if (progress > 100 || progress < 0) {
			progress = 0;
		}
		// The two-value message is the size notice sent before streaming; a total of -1 ends the
		// task with code 3 at once.
		if (values.length > 1) {
			long lent = (Long) values[1];
			if (lent == -1) {
				if (mListener != null) {
					mListener.onFinished(this, 3);
				}
				return;
			}
		} else {
			int read = (Integer) (values[0]);
			// writtenBytes counts this run only, so the resume offset is added back; e.g. 400
			// bytes on disk, 100 written and a total of 1000 give 50.
			float percent = (float) (((downloadedBytes + read) * 100) / ((float) totalBytes));
			// The stored progress is updated and reported only when more than a second has passed,
			// which also clears errorCode.
			if (System.currentTimeMillis() - lastUpdateTime > 1000) {
				progress = percent;
				lastUpdateTime = System.currentTimeMillis();
				errorCode = 0;
				
				if(mListener != null){
					mListener.onProgress(this);
				}
			}
		}

	}
	
	@Override
	public final void onFinished(Object result, String name) {
		if (!finished) {
			if(mListener != null){
				mListener.onFinished(this,
					errorCode);
			}
		}
	}

	/**
	 * 断点续传下载，返回本次写入的字节数
	 * 
	 * @return
	 */
	private long download() {
		long read = 0;
		HttpGet httpGet;
		InputStream is = null;
		HttpResponse response = null;
		BufferedInputStream bis = null;
		ProgressFile saveFile = null;
	

		DefaultHttpClient httpClient = null;
		try {
			// The resume point is the current file length, sent as an open-ended Range such as
			// bytes=400-.
			downloadedBytes = 0;
			// 获取文件参数
			if (apkFile.exists()) {
				downloadedBytes = apkFile.length();
			}
			httpClient = createHttpClient();//创建httpClient

			httpGet = new HttpGet(url);
			
			httpGet.addHeader("Range", "bytes=" + downloadedBytes + "-");// 设置分段传输的起始位置
			response = httpClient.execute(httpGet);//执行get请求

			try {
				Header[] headers = response.getHeaders("Content-Range");
				if (headers != null && headers.length > 0) {
					String contentRange = headers[0].getValue();
					// The total is the part after the last slash, e.g. bytes 400-999/1000 gives
					// 1000; without Content-Range the entity length is used, negative when
					// unknown.
					totalBytes = Long.parseLong(contentRange
							.substring(contentRange.lastIndexOf("/") + 1));
					Logger.logDebug("DownloadTask", "download,Content-Range:"
							+ contentRange);
				} else {
					totalBytes = response.getEntity().getContentLength();
				}

				int responseCode = response.getStatusLine().getStatusCode();// 获取响应状态码
				Logger.logDebug("DownloadTask", "download,total size:"
						+ totalBytes + " ;statusCode=" + responseCode);
				// A 416 reply with no known size is taken to mean the file is already complete.
				int isFileOverRange = responseCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE
						&& totalBytes == -1 ? 1 : 0;
				// An existing file at least as long as the total, or the 416 case, stops with code
				// 4 before any byte is written.
				if (apkFile.exists()&&(totalBytes <= downloadedBytes||isFileOverRange == 1)) {
					handleError(null, 4,
							httpClient);
					if(isFileOverRange == 1){
						Logger.logDebug("DownloadTask", "isFileOverRange");
					}
					return -1L;
				}
				// A server that ignores the range sends the whole file again, from its first byte.
				if (responseCode == HttpStatus.SC_OK) {
					downloadedBytes = 0;
				}
			} catch (Exception ex) {
				handleError(ex, 3,
						httpClient);
				return -1L;
			}

			long storageSpace;
			// Free space comes from external storage when mounted, otherwise from the data
			// directory; e.g. 4096-byte blocks with 1000 free give 4096000 bytes.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				storageSpace = getExternalAvailableBytes();
			} else {
				File rootDir = Environment.getDataDirectory();
				StatFs stat = new StatFs(rootDir.getPath());

				@SuppressWarnings("deprecation")
				long blockSize = stat.getBlockSize();

				@SuppressWarnings("deprecation")
				long availableBlocks = stat.getAvailableBlocks();
				storageSpace = blockSize * availableBlocks;
			}

			// The full total is compared, not the remaining part, so resuming still needs room for
			// the whole file.
			if (totalBytes > storageSpace) {
				handleError(null, 1, httpClient);
				return -1L;
			}

			saveFile = new ProgressFile(apkFile);
			// Truncating to the resume point makes the file length equal downloadedBytes, so
			// writeStream's seek appends at the right offset; after a 200 it empties the file.
			saveFile.setLength(downloadedBytes);

			Object[] params = new Object[2];
			params[0] = 0;
			params[1] = totalBytes;
			// Posts {0, total} with what 1, the two-value form onProgress treats as the size
			// notice.
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = params;
			message.sendToTarget();
			is = response.getEntity().getContent();
			bis = new BufferedInputStream(is, 8192);
			read = writeStream(bis, saveFile);

			// Success needs the bytes on disk to equal the total, or an unknown total; a stop via
			// aborted or finished is left alone, and anything short ends with code 2.
			if ((downloadedBytes + read == totalBytes || totalBytes == -1)
					|| aborted || finished) {

			} else {
				handleError(null, 2,
						httpClient);
			}

		} catch (FileNotFoundException ex) {
			handleError(ex, 3, httpClient);
		} catch (UnknownHostException ex) {
			handleError(ex, 5,
					httpClient);
		} catch (ConnectTimeoutException ex) {
			handleError(ex, 6, httpClient);
			ex.printStackTrace();
		} catch (IOException ex) {
			handleError(ex, 2, httpClient);
		} finally {
			if (httpClient != null && httpClient instanceof DefaultHttpClient) {
				httpClient.getConnectionManager().shutdown();
			}
			try {
				if (saveFile != null) {
					saveFile.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns bytes written in this run; the early exits return -1 instead.
		return read;
	}

	private int writeStream(BufferedInputStream bis, ProgressFile saveFile) {
		int read;
		byte[] buffer = new byte[8192];
		int totalSpaceRead = 0;
		try {
			saveFile.seek(saveFile.length());

			// The flags are tested before each read, so an abort takes effect within one 8192-byte
			// chunk.
			while (!aborted && !finished
					&& (read = bis.read(buffer, 0, 8192)) != -1) {
				saveFile.write(buffer, 0, read);// 写入文件
				totalSpaceRead += read;
				Thread.sleep(1);
			}
		} catch (Exception ex) {
			// A read or write failure records code 2 and the count so far is still returned;
			// aborted then keeps download from reporting a second error.
			handleError(ex, 2, null);
		}
		return totalSpaceRead;
	}

	private void handleError(Exception e, int err, DefaultHttpClient client) {
		Logger.logError("DownloadTask", "ERROR:" + getErrorMessage(err));
		errorCode = err;
		aborted = true;
		if(e != null){
			e.printStackTrace();
		}
		if (client != null && client instanceof DefaultHttpClient) {
			client.getConnectionManager().shutdown();
		}
	}

	private static long getExternalAvailableBytes() {
		String dir = Environment.getExternalStorageDirectory().toString();
		long a;
		try {
			StatFs stat = new StatFs(dir);

			@SuppressWarnings("deprecation")
			long blockSize = stat.getBlockSize();
			@SuppressWarnings("deprecation")
			long availableBlocks = stat.getAvailableBlocks();
			// If the stats cannot be read the result is 0, so any positive total fails the space
			// check with code 1.
			a = (long) availableBlocks*blockSize;
		} catch (RuntimeException localRuntimeException) {
			a = 0L;
		}

		return a;
	}
	
	final class ProgressFile extends RandomAccessFile {

		/**
		 * Cumulative for this file object, so it counts this run's bytes without the resume
		 * offset.
		 */
		private volatile int writtenBytes = 0;

		public ProgressFile(File file) throws FileNotFoundException {
			super(file, "rw");
		}

		@Override
		public final void write(byte[] buffer, int offset, int count)
				throws IOException {
			super.write(buffer, offset, count);
			writtenBytes += count;
			// 每次写入后发送已写入的字节数
			Object[] params = {writtenBytes};
			// Posted as a one-value array with what 1, the form onProgress reads as a byte count;
			// the boxed value is an Integer there.
			Message message = DownloadTask.this.handler.obtainMessage();
			message.what = 1;
			message.obj = params;
			message.sendToTarget();
		}
	}
	
	/**
	 * 创建httpClient
	 * 
	 * @return
	 */
	private synchronized DefaultHttpClient createHttpClient() {
		// Each call builds a new client with its own thread-safe connection manager, which
		// download shuts down when it ends.
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, "com.bodong.download");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpClientParams.setRedirecting(params, true);
		// Waits up to 1 second for a pooled connection and 20 seconds each to connect and between
		// reads; a connect timeout is caught as code 6.
		ConnManagerParams.setTimeout(params, 1000);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setConnectionTimeout(params, 20*1000);
		HttpConnectionParams.setSoTimeout(params, 20*1000);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
				params, registry);
		return new DefaultHttpClient(manager, params);
	}

}
