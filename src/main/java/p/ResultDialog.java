/*
 * The result image is the only registered button, so tapping it runs BaseDialog's dismiss. With no
 * reportTo override, the click goes nowhere else.
 */
package p;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;

import k.BaseDialog;

/**
 * Shows the lottery reward image (imageRes); a tap anywhere closes it.
 */
public class ResultDialog extends BaseDialog {

    public int imageRes = 0;

    public ResultDialog(Context context) {
        super(context, R.layout.dialog_result, R.id.iv_result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An imageRes of 0 keeps the layout's image. It must be set before show, because onCreate
        // reads it once.
        if (imageRes != 0)
            ((ImageView) findViewById(R.id.iv_result)).setImageResource(imageRes);
        WindowHelper.setTransparentBackground(this.getWindow(), android.R.color.transparent);
    }
}
