/*
 * Folder helpers for the saved faces: recursive emptying of a folder and a newest-first file
 * listing taken from FileUtils.
 */
package util;

import java.io.File;

/**
 * Folder helpers for the saved faces.
 */
public class FolderUtil {
    /**
     * Deletes everything inside the folder at path. The folder itself is deleted too when
     * deleteSelf is true, otherwise it is kept (and created when missing).
     */
    public static void clearDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        deleteContents(dir);
        if (deleteSelf) {
            // Failed deletions are ignored here and in deleteContents, so files that cannot be
            // removed stay and the folder may survive too.
            dir.delete();
        } else {
            // When the folder is kept, mkdirs makes sure it exists afterwards, even if it was
            // missing before the call.
            dir.mkdirs();
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder's contents are removed first, because File.delete does not remove a
                // folder that still holds entries.
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * Paths of the files in the folder, newest first; never null.
     */
    public static String[] listFiles(String path) {
        return FileUtils.listFiles(path);
    }
}
