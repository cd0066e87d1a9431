/*
 * Immutable event that holds only the tag of the screen that posted it.
 */
package event;

/** EventBus event: the gift cooldown was restarted by the screen named in source. */
public class CooldownEvent {
    public final String source;

    public CooldownEvent(String source) {
        this.source = source;
    }
}
