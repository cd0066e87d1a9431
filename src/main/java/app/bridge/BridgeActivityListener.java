/*
 * Contract through which a host activity passes its creation, destruction, configuration changes,
 * results and key releases to a listener; the result hook returns a boolean.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Activity listener for bridge.
 */
public interface BridgeActivityListener {

    /**
     * Instance created.
     */
    void onBridgeActivityCreate(Activity activity);

    /**
     * Instance destroy.
     */
    void onBridgeActivityDestroy();

    /**
     * Configuration changed.
     */
    void onBridgeConfigurationChanged();

    /**
     * Forwards an activity result.
     */
    boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * Receives a key release; it returns nothing, so the listener cannot mark the event as
     * consumed.
     */
    void onKeyUp(int keyCode, KeyEvent event);
}
