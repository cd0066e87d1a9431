package app.listeners;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;

import exit.ExitCancelListener;
import exit.ExitConfirmListener;
import exit.ExitHelper;

public class ExitDialogListener implements ExitHelper.Listener {

    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContinue() {
        return;
    }

    @Override
    public void onExitRequested() {
        // The dialog is built on the activity itself, whose window and theme it needs. Any failure
        // to build or show it is logged, and the exit request is dropped.
        Context localContext = this.activity;
        try {
            // Cancel goes to ExitCancelListener and OK goes to ExitConfirmListener.
            new AlertDialog.Builder(localContext).setTitle(localContext.getString(R.string.exit_title)).setMessage(localContext.getString(R.string.exit_text)).setNegativeButton(localContext.getString(R.string.cancel), new ExitCancelListener(activity)).setPositiveButton(localContext.getString(R.string.OK), new ExitConfirmListener(localContext, activity)).show();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
