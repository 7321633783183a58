/*
 * Supports APK downloads by choosing where files go, keeping per-URL state in the "download_share"
 * preferences and starting DownloadService with a command Intent. Each URL's state lives under
 * three keys: the URL plus _key_url (the state), _key_file_name and _progress. The save, load and
 * clear methods must therefore use the same suffixes. Edits go through PrefsStore's shared editor
 * field, which is created on demand, committed once and then reset to null.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.dianjin.appdownload.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public final class DownloadUtils {

    /**
     * Uses the app's internal files directory when external storage is not mounted or its root
     * path is missing; otherwise uses the directory set in AppConfig.
     */
    public static String getDownloadDir(Context context) {
        if ((!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                || (!new File(Environment.getExternalStorageDirectory().getPath()).exists())) {
            return context.getFilesDir().getAbsolutePath();
        }
        return AppConfig.getInstance().downloadDir;
    }

    /**
     * The file is named by the URL's hashCode, so a URL hashing to 12345 maps to <dir>/12345.apk
     * and a negative hash keeps its minus sign; an empty or null URL gives an empty string.
     */
    public static String getApkPath(Context context, String url) {
        String str;
        if (TextUtils.isEmpty(url)) {
            str = "";
        } else {
            str = getDownloadDir(context) + File.separator
                    + (TextUtils.isEmpty(url) ? null : url.hashCode() + ".apk");
        }
        return str;
    }

    static void saveDownloadState(Context context, String url,
                                  String fileName, String state) {
        PrefsStore prefsStore = PrefsStore.open(context, "download_share");
        prefsStore.putString(url + "_key_url", state);
        prefsStore.putString(url + "_key_file_name", fileName);
        // A state of "downloading", in any letter case, also removes the URL's stored progress
        // entry, and that removal goes out in the same commit.
        if ("downloading".equalsIgnoreCase(state))
        {
            String progressKey = url + "_progress";
            if (prefsStore.editor == null) {
                prefsStore.editor = prefsStore.prefs.edit();
            }
            prefsStore.editor.remove(progressKey);
        }
        if (prefsStore.editor != null) {
            prefsStore.editor.commit();
            prefsStore.editor = null;
        }
    }

    /**
     * Finds URLs by stripping the _key_url suffix from matching keys. The file name comes from the
     * paired _key_file_name key and is null when that key is absent. Entries come out in whatever
     * order the getAll map iterates.
     */
    protected static ArrayList<DownloadEntry> loadDownloadEntries(Context context) {
        ArrayList<DownloadEntry> result = new ArrayList<DownloadEntry>();
        Map<String, ?> map = PrefsStore.open(context, "download_share").prefs.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("_key_url")) {
                String downloadUrl = key.replace("_key_url", "");
                String fileName = (String) map.get(downloadUrl + "_key_file_name");
                result.add(new DownloadEntry(downloadUrl, fileName));
            }
        }
        return result;
    }

    /**
     * Only the first null check ever creates the editor, so all three removals share one editor
     * and one commit.
     */
    protected static void clearDownloadState(Context context,
                                             String url) {
        PrefsStore prefsStore = PrefsStore.open(context, "download_share");
        String urlKey = url + "_key_url";
        if (prefsStore.editor == null) {
            prefsStore.editor = prefsStore.prefs.edit();
        }
        prefsStore.editor.remove(urlKey);
        String fileNameKey = url + "_key_file_name";
        if (prefsStore.editor == null) {
            prefsStore.editor = prefsStore.prefs.edit();
        }
        prefsStore.editor.remove(fileNameKey);
        String progressKey = url + "_progress";
        if (prefsStore.editor == null) {
            prefsStore.editor = prefsStore.prefs.edit();
        }
        prefsStore.editor.remove(progressKey);
        if (prefsStore.editor != null) {
            prefsStore.editor.commit();
            prefsStore.editor = null;
        }
    }

    public static final class DownloadEntry {
        protected String url;
        protected String fileName;

        protected DownloadEntry(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }
    }

    /**
     * The Intent's action is AppConfig's package name, so AppConfig is initialised first when that
     * name is empty. Null URL or name extras are left out, while type is always sent.
     */
    public static void sendDownloadCommand(Context context,
                                           int type, String fileUrl, String fileName) {
        if (TextUtils.isEmpty(AppConfig.getInstance().packageName)) {
            AppConfig.getInstance().init(context);
        }
        Logger.logDebug("DownloadManager", "executeDownloadCommand called.");
        Intent intent = new Intent(AppConfig.getInstance().packageName);
        intent.setClass(context, DownloadService.class);
        if (fileUrl != null) {
            intent.putExtra("file_url", fileUrl);
        }
        if (fileName != null) {
            intent.putExtra("file_name", fileName);
        }
        intent.putExtra("type", type);
        context.startService(intent);
    }
}
