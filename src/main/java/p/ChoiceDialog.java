/*
 * Shows a shop-style dialog of image buttons, each tagged with an integer, plus a close button.
 * Every tap dismisses the dialog and then passes the tapped view to listener, which can read the
 * tag to tell the choices apart. The locked flag greys out and disables the free option. It is
 * read only in onCreate, so it must be set before the dialog is first shown. show() is throttled
 * through a static timestamp shared by all instances.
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

public class ChoiceDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shared by every ChoiceDialog and updated only when a show is accepted, so a second instance
     * shown within the same second is ignored.
     */
    public static long lastShowTime = 0;
    
    public View.OnClickListener listener = null;
    
    public ChoiceDialog(Context context) {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public Boolean locked = Boolean.FALSE;

    /**
     * Unboxes clickable, so passing null throws; when true, taps on the view go to onClick.
     */
    public ImageView findImageView(int id, Boolean clickable) {
        ImageView imageView = (ImageView) findViewById(id);
        if (clickable)
            imageView.setOnClickListener(this);
        return imageView;
    }
    
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View arg0) {
        // Dismisses before calling the listener. The close button also lands here, so the listener
        // sees a close as a click on that view.
        super.dismiss();
        if (listener != null)
            listener.onClick(arg0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_choice);

        ImageView coins300Button = findImageView(R.id.btn_300coins, true); coins300Button.setTag(0);
        ImageView freeMoreButton = findImageView(R.id.btn_freemore, true); freeMoreButton.setTag(3);
        findImageView(R.id.btn_1000coins, true).setTag(1);
        findImageView(R.id.btn_2500coins, true).setTag(2);
        findImageView(R.id.btn_8000coins, true).setTag(3);
        findImageView(R.id.btn_20000coins, true).setTag(4);
        findImageView(R.id.btn_125000coins, true).setTag(5);
        findImageView(R.id.iv_dialog_close, true);
        if (locked) {
            freeMoreButton.setImageResource(R.mipmap.shop_free_locked);
            freeMoreButton.setEnabled(false);
        }
        findImageView(R.id.iv_dialog_title, Boolean.FALSE);
        
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

    // Ignores repeated show requests within one second.
    @Override
    public void show() {
        long now = System.currentTimeMillis();
        // The comparison is strict: after a show at 5000 ms, a call at 6000 ms is ignored and one
        // at 6001 ms shows.
        if (now - lastShowTime > 1000) {
            lastShowTime = now;
            super.show();
        }
    }
}
