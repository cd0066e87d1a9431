/*
 * Shows a bitmap in a rounded image view inside a transparent dialog that closes when its close
 * button is tapped. It has no listener, so callers are not told of the close.
 */
package p;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.view.ZQImageViewRoundOval;

import k.BaseDialog;

public class RoundImageDialog extends BaseDialog implements android.view.View.OnClickListener {

    public Bitmap bitmap = null;
    
    public RoundImageDialog(Context context, Bitmap bitmap) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.bitmap = bitmap;
    }
    
    /**
     * Only the close button is wired to this handler, so it just dismisses.
     */
    @Override
    public void onClick(View arg0) {
        this.dismiss();
    }
    

    public ZQImageViewRoundOval imageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_unlock_preview);
        
        imageView = (ZQImageViewRoundOval) findViewById(R.id.iv_round_image);
        ((ImageView) findViewById(R.id.iv_round_close)).setOnClickListener(this);

        // A null bitmap leaves the layout's image in place. The bitmap is applied once, in
        // onCreate, so setting the field later does not update the view.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        imageView.setType(1);
        
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }
}
