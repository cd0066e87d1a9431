/*
 * Dialog button handler that only dismisses the dialog it is attached to and leaves the activity
 * running. The which argument is ignored, so any button wired to it behaves the same.
 */
package exit;

import android.content.DialogInterface;

import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;

/**
 * "Cancel" of the exit dialog: the dialog closes and the user stays in the menu.
 */
public class ExitCancelListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
