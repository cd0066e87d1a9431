package event;

/** EventBus event: its handlers throw, to crash on purpose. */
public class CrashEvent {
}
