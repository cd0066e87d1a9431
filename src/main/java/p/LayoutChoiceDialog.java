package p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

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

        setContentView(2131492945);
        container = (RelativeLayout) findViewById(2131296458);
        findViewById(2131296460).setOnClickListener(this);
        findViewById(2131296459).setOnClickListener(this);
        
        if (backgroundRes != -1)
            container.setBackgroundResource(this.backgroundRes);
        
        WindowHelper.setTransparentBackground(this.getWindow(), android.R.color.transparent);
    }
}
