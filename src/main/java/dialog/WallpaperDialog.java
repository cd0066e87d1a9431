package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;

/**
 * Asks whether to set the previewed face as the wallpaper. Yes (text_dramond_need_yes) and no
 * both close the dialog and are reported to clickListener.
 */
public class WallpaperDialog extends Dialog implements View.OnClickListener {

    public View.OnClickListener clickListener = null;

    public WallpaperDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (clickListener != null)
            clickListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallpaper);
        findViewById(R.id.text_dramond_need_yes).setOnClickListener(this);
        findViewById(R.id.text_dramond_need_no).setOnClickListener(this);
    }
}
