/*
 * Mutable pair of a screen tag and a coin amount; both fields are public and not final.
 */
package event;

/**
 * Coins to credit: source names the screen that should count them up ("Lott", "meng1", ...).
 */
public class CoinChangedEvent {
    public String source;
    public int coins;

    public CoinChangedEvent(String source, int coins) {
        this.source = source;
        this.coins = coins;
    }
}
