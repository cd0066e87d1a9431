/*
 * Registers five views with BaseDialog but replaces its onClick. Only close and exit dismiss the
 * dialog; the three switch icons leave it open, and every click reaches listener. The icons are
 * set once in onCreate from PrefsStore, and nothing here refreshes them after a click, so a toggle
 * shows its new icon only if the listener updates it or the dialog is created again.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;
import util.PrefsStore;

/**
 * Settings: music, click sound and part moving switches (their icons show the stored state, on by
 * default), exit, and close (btn_left). Every click goes to listener; close and exit also close
 * the dialog.
 */
public class SettingsDialog extends BaseDialog {
    public View.OnClickListener listener = null;

    public SettingsDialog(Context context) {
        super(context, R.layout.dialog_settings,
                R.id.btn_left, R.id.btnMusic, R.id.btnSound, R.id.btnMovePart, R.id.btnExit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left || v.getId() == R.id.btnExit)
            dismiss();
        if (listener != null)
            listener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key that was never stored counts as true, so on a fresh install every switch shows its
        // on icon.
        Context context = getContext();
        ((ImageView) findViewById(R.id.btnMusic)).setImageResource(PrefsStore.getBoolean(context, "bgIsSong", true)
                ? R.drawable.button_music_on : R.drawable.button_music_off);
        ((ImageView) findViewById(R.id.btnSound)).setImageResource(PrefsStore.getBoolean(context, "clickIsSong", true)
                ? R.drawable.button_sound_on : R.drawable.button_sound_off);
        ((ImageView) findViewById(R.id.btnMovePart)).setImageResource(PrefsStore.getBoolean(context, "movePart", true)
                ? R.drawable.button_move_on : R.drawable.button_move_off);
    }
}
