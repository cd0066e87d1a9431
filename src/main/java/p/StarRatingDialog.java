package p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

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
        
        setContentView(2131492943);

        // Id of the first star; the star ids follow it consecutively.
        int base = 2131296464;
        int index = 0;
        findImageView(2131296464).setTag(3);
        findImageView(2131296465).setTag(4);
        findImageView(2131296466).setTag(5);
        findImageView(2131296467).setTag(6);
        findImageView(2131296468).setTag(7);
        findImageView(2131296469).setTag(8);
        findImageView(2131296470).setTag(9);
        findImageView(2131296416).setOnClickListener(this);
        ImageView previewView = findImageView(2131296756);
        
        for (index = 0; index < count; index++) {
            ImageView imageView = (ImageView) findViewById(base + index);
            imageView.setImageResource(2131624061);
        }

        ((ImageView) findViewById(base + count)).setImageResource(2131624062);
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
