package app.logging;

/**
 * Options a Logger is created with.
 */
public class Options {
}
