package app.loader;

import model.ModelLoader;
import load.ResourceDecoder;
import load.ResourceEncoder;
import load.SourceEncoder;
import transcode.ResourceTranscoder;

import java.io.File;

/**
 * A provider built from a model loader, a transcoder, and a {@link LoadProvider} that supplies
 * the decoders and encoders.
 *
 * @param <A> The type of model.
 * @param <T> The type of intermediate data fetched.
 * @param <Z> The type of decoded resource.
 * @param <R> The type of resource provided by the transcoder.
 */
public class ComposedLoadProvider<A, T, Z, R> implements TranscodingLoadProvider<A, T, Z, R> {
    public final ModelLoader<A, T> loader;
    public final ResourceTranscoder<Z, R> transcoder;
    public final LoadProvider<T, Z> dataProvider;

    /**
     * loader and transcoder are rejected up front with NullPointerException. dataProvider is not
     * checked; if it is null, the four decoder and encoder getters throw only when called.
     */
    public ComposedLoadProvider(ModelLoader<A, T> loader, ResourceTranscoder<Z, R> transcoder,
                                LoadProvider<T, Z> dataProvider) {
        if (loader == null) {
            throw new NullPointerException("ModelLoader must not be null");
        }
        this.loader = loader;
        if (transcoder == null) {
            throw new NullPointerException("Transcoder must not be null");
        }
        this.transcoder = transcoder;
        this.dataProvider = dataProvider;
    }

    @Override
    public ResourceTranscoder<Z, R> getTranscoder() {
        return transcoder;
    }

    @Override
    public ModelLoader<A, T> getModelLoader() {
        return loader;
    }

    /**
     * The decoders and encoders all come from dataProvider, while the loader and transcoder are
     * held here. Passing EmptyLoadProvider.EMPTY therefore yields null from these four getters.
     */
    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return dataProvider.getSourceDecoder();
    }

    @Override
    public ResourceDecoder<File, Z> getSourceFileDecoder() {
        return dataProvider.getSourceFileDecoder();
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        return dataProvider.getEncoder();
    }

    @Override
    public SourceEncoder<T> getSourceEncoder() {
        return dataProvider.getSourceEncoder();
    }
}
