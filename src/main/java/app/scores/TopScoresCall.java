package app.scores;

/**
 * A top scores entry of a navigation item.
 */
public class TopScoresCall {
}
