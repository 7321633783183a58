/*
 * Extracts a zip archive into its own directory and copies streams in fixed-size chunks. unzip
 * walks every entry, writes each file under the archive's directory and reports success as a
 * boolean instead of throwing. copyStream is a plain read-and-write loop.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {

    /**
     * Any exception, from opening the archive to writing an entry, stops extraction and returns
     * false; entries already written stay on disk.
     */
    public static boolean unzip(String path){
        
        try {
            File f = new File(path);
            ZipFile zfile = new ZipFile(f);

            Enumeration<? extends ZipEntry> zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[2048];

            // Unzip files into the archive's own directory
            int readLen = 0;
            String extractPath = f.getParent(); 
            // The canonical form with a trailing separator makes the prefix test below match whole
            // directory names, so a sibling such as "/data/ab" does not pass for "/data/a".
            String basePath = new File(extractPath, "").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }

            while (zList.hasMoreElements()) { 
                ze = zList.nextElement();
                String filePath = ze.getName();
                File fd = new File(extractPath, filePath);
                // Skip entries that would land outside the target directory
                if (!fd.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }
                // Parents are created first so that a file listed before its directory still
                // extracts.
                fd.getParentFile().mkdirs(); 
                if (!ze.isDirectory()) {
                    BufferedInputStream bis = new BufferedInputStream(zfile
                            .getInputStream(ze));
                    FileOutputStream os = new FileOutputStream(fd);
                    BufferedOutputStream bos = new BufferedOutputStream(os, 2048);
                    // Copies 2048 bytes at a time until read returns -1.
                    while ((readLen = bis.read(buf, 0, 2048)) != -1) {
                        bos.write(buf, 0, readLen);
                    }
                    bos.flush();
                    bos.close();
                    bis.close();
                } else {
                    fd.mkdirs();
                }
                Date date = new Date();
                // Every extracted file and directory gets the current time as its modification
                // time, not the time stored in the entry.
                fd.setLastModified(date.getTime());
            }
            zfile.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until end of stream; neither stream is closed here, so the caller
     * keeps ownership of both.
     */
    public static void copyStream(InputStream in, FileOutputStream os)
            throws IOException {
        byte[] buffer = new byte[1024];
        int len;

        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
            os.write(buffer, 0, len);
        }
    }
}
