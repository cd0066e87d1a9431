/*
 * A confirmation dialog whose two buttons use BaseDialog's close-then-report click handling;
 * onCreate adds only the optional picture.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * Asks before deleting a saved face. imageRes is the image shown on top. Yes (btn_right) and no
 * (btn_left) both close the dialog and are reported to clickListener.
 */
public class DeleteDialog extends BaseDialog {

    public int imageRes = 0;
    public View.OnClickListener clickListener = null;

    public DeleteDialog(Context context) {
        super(context, R.layout.dialog_delete, R.id.btn_right, R.id.btn_left);
    }

    @Override
    protected View.OnClickListener reportTo() {
        return clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageRes must be set before the dialog is first shown, because onCreate runs once. A
        // value of 0 keeps the image that the layout defines.
        if (imageRes != 0)
            ((ImageView) findViewById(R.id.iv_delete_image)).setImageResource(imageRes);
    }
}
