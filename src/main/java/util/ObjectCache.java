/*
 * Lazily created singleton that reads serialized objects back from files under the cache folder's
 * "objects" subfolder. containsKey checks for a key's file and read deserializes it. Its names and
 * folder differ from ObjectStore's, so it does not see ObjectStore's files.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URLEncoder;

import cn.qz.pastel.syvinex.huawei.app.BaseApplication;

/**
 * Persistent key-value cache: each value is a serialized object in its own file under the app's
 * cache folder, named after its key.
 */
public class ObjectCache {
    private static ObjectCache instance;
    private final File dir;

    private ObjectCache(Context context) {
        this.dir = new File(context.getCacheDir(), "objects");
    }

    /**
     * The context chosen on the first call decides the folder for the life of the process.
     * Synchronization keeps two threads from building two instances.
     */
    public static synchronized ObjectCache getInstance() {
        if (instance == null) {
            Context context = DeviceInfo.appContext != null ? DeviceInfo.appContext : BaseApplication.instance;
            instance = new ObjectCache(context);
        }
        return instance;
    }

    private File fileFor(String key) {
        try {
            // URL-encoding turns the key into one safe file name directly under dir, for example
            // "a b/c" becomes "a+b%2Fc".
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (IOException e) {
            // This catches the unsupported-encoding exception, which is a subclass of IOException;
            // the file name then falls back to the key's hash code.
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    public boolean containsKey(String key) {
        // Only a regular file counts, so a folder with the key's name does not.
        return fileFor(key).isFile();
    }

    /**
     * The object stored under key. Throws when there is none or it cannot be read.
     */
    public Object read(String key) throws IOException, ClassNotFoundException {
        // A missing file throws FileNotFoundException; a file that is not a serialized object
        // throws while the stream is opened or read.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileFor(key)))) {
            return in.readObject();
        }
    }
}
