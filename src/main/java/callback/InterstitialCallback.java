/*
 * Lets the caller go on after an interstitial; isOpen defaults to false, so implementers need only
 * onAdClosed.
 */
package callback;

/**
 * Told when an interstitial is closed, or at once when none is shown, so the caller can go on.
 */
public interface InterstitialCallback {
    void onAdClosed();

    /**
     * Whether the interstitial this callback waits for is still on screen.
     */
    default boolean isOpen() {
        return false;
    }
}
