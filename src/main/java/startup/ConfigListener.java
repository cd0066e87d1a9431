/*
 * Hub listener that passes any non-empty text to AssetLoader.storeConfig. Null or empty text is
 * dropped, so a blank response never replaces the current config.
 */
package startup;

import android.content.Context;
import android.text.TextUtils;

import events.ListenerHub;
import util.AssetLoader;

/**
 * Puts a non-empty remote config in force in place of the shipped one.
 */
public class ConfigListener implements ListenerHub.Listener {
    public ConfigListener(Context context) {
    }

    @Override
    public void onConfig(String text) {
        if (!TextUtils.isEmpty(text)) {
            AssetLoader.storeConfig(text);
        }
    }
}
