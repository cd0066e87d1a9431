package app.loader;

import load.ResourceDecoder;
import load.ResourceEncoder;
import load.SourceEncoder;

import java.io.File;

/**
 * An empty provider that can be used as a placeholder where a provider is necessary.
 *
 * @param <T> The type of intermediate data fetched.
 * @param <Z> The type of decoded resource.
 */
public class EmptyLoadProvider<T, Z> implements LoadProvider<T, Z> {
    /**
     * One shared instance serves every type pair because it holds no state. Every getter returns
     * null, so callers must handle null results.
     */
    public static final LoadProvider<?, ?> EMPTY = new EmptyLoadProvider<>();

    @Override
    public ResourceDecoder<File, Z> getSourceFileDecoder() {
        return null;
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return null;
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        return null;
    }

    @Override
    public SourceEncoder<T> getSourceEncoder() {
        return null;
    }
}
