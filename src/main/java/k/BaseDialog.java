package k;

import android.app.Dialog;
import android.content.Context;

/**
 * Base class of the app's p.* dialogs: a plain Dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
