package event;

/**
 * Posted when the click sound is switched on or off.
 */
public class SoundSwitchEvent {
    public boolean soundOn;

    public SoundSwitchEvent(boolean soundOn) {
        this.soundOn = soundOn;
    }
}
