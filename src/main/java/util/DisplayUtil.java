/*
 * Multiplies a dp value by the display density, for example 16 dp at density 2.0 gives 32 px.
 */
package util;

import android.content.Context;

/** Converts dp to pixels for the device's screen density. */
public class DisplayUtil {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
