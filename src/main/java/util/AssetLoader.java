/*
 * Reads whole text assets into Strings and holds the config text that the rest of the app reads.
 * readText does the work and the instance method load only forwards to it. storeConfig replaces
 * the shared config value.
 */
package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files shipped in the app's assets, and keeps the app's current config text.
 */
public class AssetLoader {
    /**
     * The config text in force: the shipped config1.txt, replaced by the remote config when it
     * arrives.
     */
    public static volatile String config;

    public AssetLoader(Context context) {
    }

    /**
     * The whole asset is gathered as bytes before it is decoded, so a multi-byte UTF-8 character
     * split across two 8 KB reads still decodes correctly. The stream is closed even when a read
     * throws.
     */
    public static String readText(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    public String load(Context context, String fileName) throws IOException {
        return readText(context, fileName);
    }

    /**
     * Because config is volatile, a value stored from a background thread is seen by every later
     * reader on any thread.
     */
    public static void storeConfig(String text) {
        config = text;
    }
}
