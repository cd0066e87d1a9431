/*
 * File-system helpers: listing a folder's files newest first, creating folders, and copying a file
 * into a folder that may not exist yet. copyFile relies on makeDirs to prepare the destination
 * folder.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class FileUtils {
    /**
     * Paths of the files in dir, newest first; an empty array when dir is missing or empty.
     */
    public static String[] listFiles(String dir) {
        // listFiles returns null when the path is missing or is not a folder, which is turned into
        // an empty array here.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return new String[0];
        }
        // Entries are sorted by modification time, newest first, before filtering, so the filtered
        // list keeps that order.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        int count = 0;
        String[] paths = new String[files.length];
        for (File file : files) {
            if (file.isFile()) {
                // Folders are skipped; the array is sized for all entries and trimmed afterwards.
                // With three entries of which one is a folder, count ends at 2 and the copy has
                // length 2.
                paths[count++] = file.getAbsolutePath();
            }
        }
        return Arrays.copyOf(paths, count);
    }

    /**
     * Creates the folder at path, or the folder holding it when path names a file.
     */
    public static boolean makeDirs(String path, boolean isFile) {
        // For a bare file name the parent is null and the method returns false.
        File dir = isFile ? new File(path).getParentFile() : new File(path);
        // exists is checked first because mkdirs returns false for a folder that is already there.
        return dir != null && (dir.exists() || dir.mkdirs());
    }

    /**
     * Copies src to dst, creating dst's folder; false when it cannot.
     */
    public static boolean copyFile(File dst, File src) {
        // The result is not checked; if the folder could not be made, opening dst throws and the
        // method returns false.
        makeDirs(dst.getPath(), true);
        // FileOutputStream truncates an existing dst, so a partial copy can be left behind when a
        // read or write fails.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
