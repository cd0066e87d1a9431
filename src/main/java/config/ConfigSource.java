package config;

/**
 * A source of configuration.
 */
public interface ConfigSource {
}
