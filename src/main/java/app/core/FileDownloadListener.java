/*
 * Callbacks that a file download reports to: start, progress against the file's length, finish,
 * error or cancel.
 */
package app.core;

public interface FileDownloadListener {
    public abstract void onError();

    public abstract void onCancel();

    public abstract void onStart();

    public abstract void onProgress(int progress, int fileLen);

    public abstract void onFinish(String displayName);
}
