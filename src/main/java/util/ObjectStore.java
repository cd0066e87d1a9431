/*
 * Stores and loads Serializable objects by key through a lazily created singleton. Each key maps
 * to an MD5-named file under the files folder's "objects" subfolder. write serializes a value into
 * the key's file and read deserializes it, so a read only succeeds after a write with the same
 * key.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.qz.pastel.syvinex.huawei.app.BaseApplication;

/**
 * Keeps Serializable objects under a key (a name such as "temp", or the path of a saved picture)
 * in files under the app's files folder.
 */
public class ObjectStore {
    private static ObjectStore instance;
    private final File dir;

    private ObjectStore(Context context) {
        dir = new File(context.getFilesDir(), "objects");
    }

    /**
     * Storing the application context keeps the singleton from holding on to an activity. The
     * first call's context fixes the folder.
     */
    public static synchronized ObjectStore getInstance(Context context) {
        if (instance == null) {
            instance = new ObjectStore(context.getApplicationContext());
        }
        return instance;
    }

    public static ObjectStore getInstance() {
        return getInstance(BaseApplication.instance);
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // Hashing gives every key, including a full file path, a fixed-length file name with
            // no separators. Signum 1 keeps the number positive, and %032x restores leading zeros
            // that BigInteger would drop, so the name is always 32 hex digits.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(String key, Object value) throws IOException {
        // The folder is created first because FileOutputStream fails when its parent folder is
        // missing.
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(key)))) {
            // The value must be Serializable, and so must everything it refers to; a second write
            // under the same key replaces the file.
            out.writeObject((Serializable) value);
        }
    }

    /** The object stored under key; throws when there is none or it cannot be read. */
    public Object read(String key) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileFor(key)))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found is wrapped in IOException, so callers handle a single
            // exception type.
            throw new IOException(e);
        }
    }
}
