/*
 * Immutable carrier of the new music setting; true means music plays.
 */
package event;

/** EventBus event: background music was switched on or off. */
public class MusicToggleEvent {
    public final boolean enabled;

    public MusicToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
