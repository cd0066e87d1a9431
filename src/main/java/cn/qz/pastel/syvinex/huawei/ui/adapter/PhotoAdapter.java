/*
 * Shows saved images as downsampled thumbnails and frames one of them. setSelect and getView share
 * selected and selectedView, so only the view now showing the selected position carries the frame
 * while the grid recycles views. getCount gives 0 for null paths.
 */
package cn.qz.pastel.syvinex.huawei.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;

/**
 * Grid of saved face images. Each item is a file path; the selected item is framed.
 */
public class PhotoAdapter extends BaseAdapter {
    private final Context context;
    private String[] paths;
    private int selected = 0;
    private View selectedView;

    public PhotoAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    /**
     * Unframes the previously framed view before recording the new one, so at most one view is
     * orange. A null view only moves the position, and the frame appears when getView binds that
     * position.
     */
    public void setSelect(int position, View view) {
        if (selectedView != null) {
            selectedView.setBackgroundColor(Color.TRANSPARENT);
        }
        selected = position;
        selectedView = view;
        if (view != null) {
            view.setBackgroundColor(Color.rgb(255, 152, 0));
        }
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.ItemImage);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, a sixteenth of the pixels: a 2000x1600 file becomes
        // 500x400. This decoding runs on every getView, and a file that cannot be decoded gives
        // null, which leaves the cell empty.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(paths[position], options);
        image.setImageBitmap(bitmap);
        if (position == selected) {
            setSelect(position, image);
        } else {
            // A recycled view that held the frame now shows another position, so the reference is
            // dropped; selectedView then only ever names a framed view.
            if (image == selectedView) {
                selectedView = null;
            }
            image.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
