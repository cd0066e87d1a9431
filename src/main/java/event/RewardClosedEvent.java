package event;

/**
 * Posted when a reward video is closed.
 */
public class RewardClosedEvent {
}
