package event;

/** EventBus event: every open editor screen finishes. */
public class FinishEvent {
}
