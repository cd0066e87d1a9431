/*
 * Returns "" for a null, empty or "0" value; any other value is passed with the context to
 * qzdec.qzOP2 and its result returned.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import co.qz.uuu.qzdec;

public class ParamDecoder {
    public static String decodeParam(Context context, String param) {
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        if (param.equalsIgnoreCase("0")) {
            return "";
        }
        String decoded = qzdec.qzOP2(context, param);
        if (TextUtils.isEmpty(param)) {
            return param;
        }
        return decoded;
    }
}
