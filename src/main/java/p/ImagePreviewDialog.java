/*
 * Previews a bitmap in a dialog with set-wallpaper, share, delete, edit and close buttons. Each
 * tap dismisses the dialog and forwards the tapped view to listener. It extends Dialog directly
 * and owns the bitmap it shows: setBitmap recycles a replaced one. It works both before and after
 * onCreate, because the view is updated only once it exists. show() is throttled through a static
 * timestamp shared by all instances.
 */
package p;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;

public class ImagePreviewDialog extends Dialog implements android.view.View.OnClickListener{

    public static long lastShowTime = 0;
    
    public Bitmap bitmap = null;
    public ImageView imageView = null;
    public View.OnClickListener listener = null;
    
    public ImagePreviewDialog(Context context, Bitmap bitmap) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setBitmap(bitmap);
    }
    
    public ImageView findImageView(int id, Boolean clickable) {
        ImageView imageView = (ImageView) findViewById(id);
        if (clickable)
            imageView.setOnClickListener(this);
        return imageView;
    }
    
    // Recycles the previous bitmap when a different one replaces it.
    public ImagePreviewDialog setBitmap(Bitmap bitmap) {
        // Passing the same bitmap again keeps it, and passing null recycles the old one and leaves
        // nothing shown. Callers must not use a replaced bitmap afterwards.
        if (this.bitmap != null && this.bitmap != bitmap) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = bitmap;
        if (imageView != null)
            imageView.setImageBitmap(this.bitmap);
        return this;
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
        
        setContentView(R.layout.dialog_image_preview);

        findImageView(R.id.btn_photo_set_wp, true);
        findImageView(R.id.btn_photo_share, true);
        findImageView(R.id.btn_photo_delete, true);
        findImageView(R.id.btn_photo_edit, true);
        findImageView(R.id.iv_dialog_close, true);
        // The preview itself is not clickable, so tapping the image does not dismiss the dialog.
        imageView = findImageView(R.id.iv_preview, false);
        
        if (this.bitmap != null)
            imageView.setImageBitmap(this.bitmap);
        
        WindowHelper.setTransparentBackground(this.getWindow(), android.R.color.transparent);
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
