/*
 * Shows a two-button dialog in which either button dismisses it and then passes the tapped view to
 * listener, which can tell them apart by id. backgroundRes, when not -1, replaces the layout
 * background and is read only in onCreate.
 */
package p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.qz.pastel.syvinex.huawei.R;

import k.BaseDialog;

public class LayoutChoiceDialog extends BaseDialog implements View.OnClickListener {

    public View.OnClickListener listener = null;
    
    public int backgroundRes = -1;
    
    public LayoutChoiceDialog(Context context) {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public RelativeLayout container;
    
    @Override
    public void onClick(View arg0) {
        dismiss();
        if (listener != null)
            listener.onClick(arg0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_no_coins);
        container = (RelativeLayout) findViewById(R.id.layout_dialog_bg);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        
        // Must be set before the first show; later changes have no effect on an already created
        // dialog.
        if (backgroundRes != -1)
            container.setBackgroundResource(this.backgroundRes);
        
        WindowHelper.setTransparentBackground(this.getWindow(), android.R.color.transparent);
    }
}
