/*
 * Binds the ad-warning layout and its two buttons to BaseDialog, which closes the dialog on either
 * click and then forwards the click to whatever listener reportTo returns.
 */
package dialog;

import android.content.Context;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * Warns about repeated ad clicks. "Don't remind me" (bt_dont_remind) and close both close the
 * dialog and are reported to the click listener.
 */
public class AdDialog extends BaseDialog {

    /**
     * Null until setOnClickListener is called; until then a click only closes the dialog.
     */
    private View.OnClickListener clickListener = null;

    public AdDialog(Context context) {
        super(context, R.layout.dialog_ad, R.id.bt_dont_remind, R.id.bt_ad_close);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected View.OnClickListener reportTo() {
        return clickListener;
    }
}
