/*
 * Caches bitmaps as PNG files named after the last URL path segment plus a .macache suffix. The
 * files go on external storage when it is mounted and in the app cache directory otherwise.
 * Construction trims the directory first. getBitmap decodes a file and touches its modification
 * time, and saveBitmap writes one unless free space is at or below 10 units of maxCacheSize.
 * Trimming sorts files by modification time, so the least recently read or written ones go first.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public final class ImageFileCache
{

	/**
	 * 1048576 bytes. It serves as the unit in getFreeSpaceMb and, times 10, as the total cached
	 * size that triggers trimming.
	 */
	private int maxCacheSize;
    private Context context;

    public ImageFileCache(Context myContext)
    {
    	maxCacheSize = 1048576;
        //max 1M
        context = myContext;
        trimCache(getCacheDirectory());
    }

    public final Bitmap getBitmap(String url)
    {
		String fileName = "/"
                + url.split("/")[url.split("/").length - 1] + ".macache";
		
        String filePath = getCacheDirectory() + fileName;
        File file = new File(filePath);
        Bitmap bitmap = null;
        if (file.exists())
        {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                // A file that fails to decode is deleted so that it is not read again.
                file.delete();
            } else {
                // Touching the file means trimCache, which deletes oldest first, keeps recently
                // read images.
                new File(filePath).setLastModified(System.currentTimeMillis());
            }
        }
        return bitmap;
    }

    private boolean trimCache(String path)
    {
        int cacheSize = 0;
        File dir = new File(path);
        File[] files = dir.listFiles();
        // With nothing to trim, or with storage not mounted, this reports success without checking
        // space.
        if (files == null || files.length <= 0 || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().contains(".macache")) {
                cacheSize += files[i].length();
            }
        }
        // Trims when the cached files exceed 10 MB or when less than 10 MB is free.
        if (cacheSize > maxCacheSize * 10 || 10 > getFreeSpaceMb())
        {
            double removeFactor = 0.4D;
            // Counts all files, not only cache files. For example, 12 files give (int)(4.8 + 1) =
            // 5, so the 5 oldest are visited and only those with the suffix are deleted.
            int removeFileNum = (int)(((double)files.length * removeFactor) + 1.0D);
            Arrays.sort(files, new FileTimeComparator());
            for (int i = 0; i < removeFileNum; i++) {
                if (files[i].getName().contains(".macache")) {
                    files[i].delete();
                }
            }
        }
        // The constructor ignores this result.
        if (getFreeSpaceMb() > 10) {
            return true;
        } else {
            return false;
        }
    }

    public final void saveBitmap(Bitmap bitmap, String url)
    {
        if (bitmap == null) {
            return;
        }
        int freeSpaceMB = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            freeSpaceMB = getFreeSpaceMb();
            // When storage is not mounted, the space check is skipped and the file goes to the app
            // cache directory.
            if (10 >= freeSpaceMB) {
                return;
            }
        }
        String fileName =
                url.split("/")[url.split("/").length - 1] + ".macache";
        String dirPath = getCacheDirectory();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirPath + "/" + fileName);
        Logger.logDebug("file1", "file path" + file.getAbsolutePath());
        try
        {
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            return;
        }
        catch (FileNotFoundException e)
        {
            Logger.logError("ImageFileCache" , "FileNotFoundException");
            return;
        }
        catch (IOException e)
        {
        	 Logger.logError("ImageFileCache" , "IOException");
            return;
        }
    }

    private int getFreeSpaceMb()
    {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The multiplication is done in doubles so that large volumes do not overflow int
        // arithmetic.
        double sdFreeSpace = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize();
        int freeSpaceMB = (int)(sdFreeSpace / (double)maxCacheSize);
        return freeSpaceMB;
    }

    private String getCacheDirectory()
    {
        String sdPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (sdPath.equals("")) {
            return context.getCacheDir() + "/dianjin/imgCache";
        } else {
            return sdPath + "/dianjin/imgCache";
        }
    }

    final class FileTimeComparator
    implements Comparator<File>
    {

        public final int compare(File f1, File f2)
        {
            // Orders files by ascending modification time, so sorting puts the oldest file at
            // index 0.
            if (f1.lastModified() > f2.lastModified()) {
                return 1;
            }
            if (f1.lastModified() == f2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }

        private FileTimeComparator() {}
    }
}
