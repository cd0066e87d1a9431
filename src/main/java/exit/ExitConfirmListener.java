/*
 * Dialog button handler that dismisses the dialog first and then finishes the given activity, so
 * the dialog is closed before the activity's window goes away. The which argument is ignored, so
 * any button wired to it finishes the activity.
 */
package exit;

import android.content.Context;
import android.content.DialogInterface;

import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;

/**
 * "OK" of the exit dialog: the dialog closes and the menu, the app's last screen, finishes.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final MainActivity activity;

    public ExitConfirmListener(Context context, MainActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
