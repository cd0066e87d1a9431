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
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Confirm and cancel both do nothing. The dialog only closes through its own controls, not
        // by touching outside.
        PromptDialog downloader = new PromptDialog(activity);
        downloader.listener = new PromptDialog.Listener() {
            @Override
            public void onConfirm() {  }
            @Override
            public void cancel()
            {  }
        };
        downloader.setCanceledOnTouchOutside(false);
        downloader.show();
    }
}
