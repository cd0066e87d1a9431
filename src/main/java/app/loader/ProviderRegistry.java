package app.loader;

import util.ModelKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds LoadProviders keyed by {@link ModelKey}.
 */
public class ProviderRegistry {
    public static final ModelKey sharedKey = new ModelKey();
    /**
     * A plain HashMap, so lookups rely on ModelKey's equals and hashCode.
     */
    public final Map<ModelKey, LoadProvider<?, ?>> providers = new HashMap<>();
}
