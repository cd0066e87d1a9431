package app.ads;

import java.util.Map;

public final class AdParamUtil {

    // Appends the value to the builder and puts the builder's text into the map under the given key.
    public static void appendAndPut(StringBuilder builder, long value, Map<String, String> map, String key) {
        // The builder is changed in place, so the caller's builder keeps the appended value.
        builder.append(value);
        map.put(key, builder.toString());
    }

}
