package app.loader;

import load.ResourceDecoder;
import load.ResourceEncoder;
import load.SourceEncoder;

import java.io.File;

/**
 * An interface for providing resource decoders, resource encoders, and a source data encoder.
 *
 * @param <T> The type of intermediate data fetched.
 * @param <Z> The type of decoded resource.
 */
public interface LoadProvider<T, Z> {
    /**
     * Returns the {@link ResourceDecoder} that decodes the fetched data.
     */
    ResourceDecoder<T, Z> getSourceDecoder();

    /**
     * Returns the {@link ResourceDecoder} that decodes a resource from a file.
     */
    ResourceDecoder<File, Z> getSourceFileDecoder();

    /**
     * Returns the {@link ResourceEncoder} that encodes a decoded resource.
     */
    ResourceEncoder<Z> getEncoder();

    /**
     * Returns the {@link SourceEncoder} that encodes the fetched data.
     */
    SourceEncoder<T> getSourceEncoder();
}
