/*
 * Shows a dialog of seven consecutive day views. The first count of them are marked taken, and the
 * next is marked today and is the only day that can be tapped. Tapping it or close dismisses the
 * dialog and forwards the view to listener, and a day view's tag runs from 3 through 9. show() is
 * throttled through a static timestamp shared by all instances.
 */
package p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;

import k.BaseDialog;

public class StarRatingDialog extends BaseDialog implements android.view.View.OnClickListener {

    public static long lastShowTime = 0;
    
    public View.OnClickListener listener = null;
    public int count = 0;
    
    public StarRatingDialog(Context context, int count) {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.count = count;
    }

    public ImageView findImageView(int id) {
        return (ImageView) findViewById(id);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View arg0) {
        
        super.dismiss();
        if (listener != null)
            listener.onClick(arg0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_sign);

        // Id of the first star; the star ids follow it consecutively.
        int base = R.id.btn_tag6;
        int index = 0;
        findImageView(R.id.btn_tag6).setTag(3);
        findImageView(R.id.btn_tag7).setTag(4);
        findImageView(R.id.btn_tag8).setTag(5);
        findImageView(R.id.btn_tag9).setTag(6);
        findImageView(R.id.btn_tag10).setTag(7);
        findImageView(R.id.btn_tag11).setTag(8);
        findImageView(R.id.btn_tag12).setTag(9);
        findImageView(R.id.iv_dialog_close).setOnClickListener(this);
        findImageView(R.id.iv_dialog_title);
        
        // count must stay between 0 and 6 so that base + count still names one of the seven views.
        // With count 2, the views at base and base + 1 are marked taken and base + 2 becomes
        // today, tagged 5.
        for (index = 0; index < count; index++) {
            ImageView imageView = (ImageView) findViewById(base + index);
            imageView.setImageResource(R.mipmap.sign_day_taken);
        }

        ((ImageView) findViewById(base + count)).setImageResource(R.mipmap.sign_day_today);
        // Only today's view and close get the click handler, so earlier and later days ignore
        // taps.
        findImageView(base + count).setOnClickListener(this);
        
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

    // Ignores repeated show requests within one second.
    @Override
    public void show() {
        long now = System.currentTimeMillis();
        if (now - lastShowTime > 1000) {
            lastShowTime = now;
            super.show();
        }
    }
}
