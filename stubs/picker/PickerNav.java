// Stand-in for the yuyh image selector library's ISNav, under the name the app imports: it shows the
// picker's thumbnails, decoding each image file scaled down on a background thread.
package picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PickerNav {
    private static PickerNav instance;

    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized PickerNav getInstance() {
        if (instance == null) {
            instance = new PickerNav();
        }
        return instance;
    }

    /** Shows the image at path in view, scaled down to about size pixels. */
    public void displayImage(final String path, final ImageView view, final int size) {
        view.setTag(path);
        view.setImageDrawable(null);
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
