/*
 * Returns a new StringBuilder that already holds text; a null text throws NullPointerException.
 */
package text;

public class TextBuilder2 {
    /**
     * A StringBuilder that starts with text.
     */
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
