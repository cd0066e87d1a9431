/*
 * Immutable carrier of the new click-sound setting; true means sounds are on.
 */
package event;

/** EventBus event: click sounds were switched on or off. */
public class ClickSoundEvent {
    public final boolean enabled;

    public ClickSoundEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
