package p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import k.BaseDialog;

public class ChoiceDialog extends BaseDialog implements View.OnClickListener {

    public static long lastShowTime = 0;
    
    public View.OnClickListener listener = null;
    
    public ChoiceDialog(Context context) {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public Boolean locked = Boolean.FALSE;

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
        super.dismiss();
        if (listener != null)
            listener.onClick(arg0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(2131492942);

        ImageView picture = findImageView(2131296832, true); picture.setTag(0);
        ImageView closeup = findImageView(2131296831, true); closeup.setTag(3);
        findImageView(2131296827, true).setTag(1);
        findImageView(2131296830, true).setTag(2);
        findImageView(2131296826, true).setTag(3);
        findImageView(2131296828, true).setTag(4);
        findImageView(2131296829, true).setTag(5);
        findImageView(2131296416, true);
        if (locked) {
            closeup.setImageResource(2131624189);
            closeup.setEnabled(false);
        }
        findImageView(2131296756, Boolean.FALSE);
        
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
