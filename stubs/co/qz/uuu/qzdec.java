// Stand-in for the vendor's qzdec library, whose qzOP2 encodes an outgoing report value for the
// report protocol. That encoding is not known here, so the stand-in sends the value as it is.
package co.qz.uuu;

import android.content.Context;

public class qzdec {
    public static String qzOP2(Context context, String value) {
        return value;
    }
}
