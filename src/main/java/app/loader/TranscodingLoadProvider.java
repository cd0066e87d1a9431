package app.loader;

import model.ModelLoader;
import transcode.ResourceTranscoder;

/**
 * A {@link LoadProvider} that also provides a {@link ModelLoader} and a {@link ResourceTranscoder}.
 *
 * @param <A> The type of model to handle.
 * @param <T> The type of intermediate data fetched.
 * @param <Z> The type of decoded resource.
 * @param <R> The type of resource returned by the transcoder (See {@link ResourceTranscoder}).
 */
public interface TranscodingLoadProvider<A, T, Z, R> extends LoadProvider<T, Z> {
    /**
     * Returns the {@link ModelLoader} to use for the model.
     */
    ModelLoader<A, T> getModelLoader();

    /**
     * Returns the {@link ResourceTranscoder} that transcodes the decoded resource into the
     * desired resource type.
     */
    ResourceTranscoder<Z, R> getTranscoder();
}
