package p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;

import k.BaseDialog;

/**
 * Shows the lottery reward image (imageRes); a tap anywhere closes it.
 */
public class ResultDialog extends BaseDialog implements View.OnClickListener {

    public int imageRes = 0;

    public ResultDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_result);
        ImageView image = (ImageView) findViewById(R.id.iv_result);
        if (imageRes != 0)
            image.setImageResource(imageRes);
        image.setOnClickListener(this);
        WindowHelper.setTransparentBackground(this.getWindow(), android.R.color.transparent);
    }
}
