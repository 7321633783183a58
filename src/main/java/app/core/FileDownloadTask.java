/*
 * Downloads a URL to a local file on a background thread and reports progress to the registered
 * listeners. onStart fires before the work, onProgress fires with a percentage and the reported
 * content length while bytes arrive, and the task ends with onFinish or onError plus a toast, or
 * with onCancel. When verifyOnFinish is set, the downloaded file is unzipped through ZipUtils and
 * then deleted. The failed flag, set during the background work, is what onPostExecute reads to
 * choose between the success and error paths.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class FileDownloadTask extends AsyncTask<Object, Object, String>{

    private String url = null;
    private String filePath = null;
    /**
     * Set by downloadFile on the background thread and read by onPostExecute afterwards.
     */
    private boolean failed = false;
    private Context context = null;
    private String displayName = null;
    /**
     * When true, a completed download is unzipped and its file removed, and a failed unzip marks
     * the whole task as failed.
     */
    public boolean verifyOnFinish = false;
    private int totalBytes = 0;
    /**
     * Listeners must be added before execute, because onPreExecute iterates this list straight
     * away.
     */
    public ArrayList<FileDownloadListener> listeners = new ArrayList<FileDownloadListener>();

    public FileDownloadTask(Context context, String url, String filePath, String displayName) {
        this.url = url;
        this.filePath = filePath;
        this.context = context;
        this.displayName = displayName;
    }

    private String downloadFile() {
        try {
            URL ul = new URL(this.url);
            // This connection is used only to read the content length. The bytes themselves come
            // from a second stream opened on the same URL.
            URLConnection connection = ul.openConnection();
            connection.connect();
            int fileLen = connection.getContentLength();
            totalBytes = fileLen;
            // download the file
            InputStream input = new BufferedInputStream(ul.openStream());
            OutputStream output = new FileOutputStream(this.filePath);

            byte data[] = new byte[1024];
            long total = 0;
            int count = 0;
            while ((count = input.read(data,0,1024)) != -1
                    && !this.isCancelled()) {
                total += count;
                // total is a long, so total * 100 cannot overflow an int. For example, 1024 of
                // 2048 bytes gives 102400 / 2048 = 50.
                int percent = (int) (total * 100 / fileLen);
                // publishProgress delivers the value to onProgressUpdate on the UI thread.
                this.publishProgress(percent);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

            if (this.verifyOnFinish && !this.isCancelled()) {
                if (!ZipUtils.unzip(this.filePath)) {
                    this.failed = true;
                }
                File file = new File(this.filePath);
                // The archive is removed whether or not unzipping succeeded, and a failed delete
                // is only logged.
                if (!file.delete()) {
                    Log.d("test", "delete " + this.filePath + " failed");
                } else {
                    Log.d("test", "delete " + this.filePath);
                }
            } else {
                this.failed = false;
            }

        } catch (Exception e) {
            // Any exception, whether from the URL, the streams or the unzip, ends the download and
            // marks it as failed.
            e.printStackTrace();
            this.failed = true;
        }
        // The result is always null; the outcome is carried by the failed flag instead.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("test", "post execute");

        if (!this.isCancelled()) {
            if (this.failed) {
                Toast.makeText(this.context,
                        "网络不稳定,请再试一次或者在线观看", Toast.LENGTH_LONG).show();
                Log.d("test", "rddownloadfile error");
                for (FileDownloadListener listener : this.listeners) {
                    listener.onError();
                }
                return;
            }
            Log.d("test", "rddownloadfile finish");
            Toast.makeText(this.context, displayName + "下载完成。",
                    Toast.LENGTH_LONG).show();
            for (FileDownloadListener listener : this.listeners) {
                listener.onFinish(displayName);
            }
        }

        return;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("test", "rddownloadfile start");
        for (FileDownloadListener listener : this.listeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        super.onProgressUpdate(progress);
        for (FileDownloadListener listener : this.listeners) {
            // progress[0] is the boxed int percentage passed to publishProgress, and totalBytes is
            // the content length read when the connection was made.
            listener.onProgress((Integer) progress[0], this.totalBytes);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d("test", "rddownloadfile cancle");
        for (FileDownloadListener listener : this.listeners) {
            listener.onCancel();
        }
    }

    @Override
    protected String doInBackground(Object... p) {
        // Any arguments passed to execute are ignored; everything comes from the constructor and
        // the public fields.
        return downloadFile();
    }

}
