package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;

/**
 * Asks before deleting a saved face. styleId is the image shown on top. Yes (btn_right) and no
 * (btn_left) both close the dialog and are reported to clickListener.
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

    public int styleId = 0;
    public View.OnClickListener clickListener = null;

    public DeleteDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        setContentView(R.layout.dialog_delete);
        if (styleId != 0)
            ((ImageView) findViewById(R.id.iv_delete_image)).setImageResource(styleId);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }
}
