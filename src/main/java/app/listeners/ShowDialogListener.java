/*
 * Answers a dialog button by opening a PromptDialog on the MainActivity whose confirm and cancel
 * callbacks do nothing; touching outside it does not dismiss it. The pressed button and source
 * dialog are ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;

import dialog.PromptDialog;

public class ShowDialogListener implements DialogInterface.OnClickListener {

    final public MainActivity activity;

    public ShowDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.listener = new PromptDialog.Listener() {
            @Override
            public void onConfirm() {  }
            @Override
            public void cancel()
            {  }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
