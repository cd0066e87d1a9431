package util;

import android.content.Context;
import android.widget.Toast;

public class AppUtils {
    /**
     * Shows the string resource as a short toast.
     */
    public static void showText(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }
}
