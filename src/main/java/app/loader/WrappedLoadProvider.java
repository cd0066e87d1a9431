package app.loader;

import model.ModelLoader;
import load.ResourceDecoder;
import load.ResourceEncoder;
import load.SourceEncoder;
import transcode.ResourceTranscoder;

import java.io.File;

/**
 * Wraps a {@link TranscodingLoadProvider} and allows its source decoder and source encoder to be
 * replaced.
 *
 * @param <A> The type of model.
 * @param <T> The type of intermediate data fetched.
 * @param <Z> The type of decoded resource.
 * @param <R> The type of resource provided by the transcoder.
 */
public class WrappedLoadProvider<A, T, Z, R> implements TranscodingLoadProvider<A, T, Z, R>, Cloneable {
    /**
     * When set, decoder and encoder replace the wrapped provider's source decoder and source
     * encoder. All other getters always delegate to wrapped.
     */
    public final TranscodingLoadProvider<A, T, Z, R> wrapped;
    public ResourceDecoder<T, Z> decoder;
    public SourceEncoder<T> encoder;

    public WrappedLoadProvider(TranscodingLoadProvider<A, T, Z, R> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public ResourceDecoder<File, Z> getSourceFileDecoder() {
        return wrapped.getSourceFileDecoder();
    }

    @Override
    public SourceEncoder<T> getSourceEncoder() {
        if (encoder != null) {
            return encoder;
        }
        return wrapped.getSourceEncoder();
    }

    @Override
    public ResourceTranscoder<Z, R> getTranscoder() {
        return wrapped.getTranscoder();
    }

    /**
     * Shallow copy that shares the same wrapped provider. Setting decoder or encoder on the copy
     * leaves the original unchanged.
     */
    @SuppressWarnings("unchecked")
    public WrappedLoadProvider<A, T, Z, R> copy() {
        try {
            return (WrappedLoadProvider<A, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return (WrappedLoadProvider) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ModelLoader<A, T> getModelLoader() {
        return wrapped.getModelLoader();
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        return wrapped.getEncoder();
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        if (decoder != null) {
            return decoder;
        }
        return wrapped.getSourceDecoder();
    }
}
