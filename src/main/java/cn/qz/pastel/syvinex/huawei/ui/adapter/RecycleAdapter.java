/*
 * Binds DataNodes to square cells built in code, draws each node's log asset and tints the
 * selected cell. Every tap goes to one shared OnItemClickListener along with this adapter, so the
 * listener can read getType, getTabPos, getSelect and getPreSelect to tell the tab and the tap.
 * setSelect only records a position; the caller must notify for it to redraw.
 */
package cn.qz.pastel.syvinex.huawei.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import util.BitmapLoader;

/**
 * A grid of item thumbnails (type 1) or colour swatches (type 2) of one tab. It keeps the
 * selected position and the one before it, so a second tap on the same item can be told apart.
 * Locked items show darkened.
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.Holder> {

    public interface OnItemClickListener {
        /**
         * position is the adapter position at tap time. id comes from getItemId, which
         * RecyclerView.Adapter returns as NO_ID unless stable ids are set up.
         */
        void onItemClick(RecyclerView.Adapter adapter, View v, int position, long id);
    }

    public enum ItemType {
        ITEM_TYPE_IMAGE
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(FrameLayout itemView, ImageView image) {
            super(itemView);
            this.image = image;
        }
    }

    private final Context context;
    private final ItemType itemType;
    private final int type;
    private final int tabPos;
    private final ArrayList<DataNode> nodes;
    private OnItemClickListener onItemClick;
    private int childWidth = 80;
    private int childHeight = 80;
    /**
     * Both start at -1, meaning none. Tapping item 3 twice ends with select 3 and preSelect 3,
     * which is how a second tap on the same item shows.
     */
    private int select = -1;
    private int preSelect = -1;

    public RecycleAdapter(Context context, ItemType itemType, int type, int tabPos, ArrayList<DataNode> nodes) {
        this.context = context;
        this.itemType = itemType;
        this.type = type;
        this.tabPos = tabPos;
        this.nodes = nodes;
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** Size of each cell, in dp. */
    public void setChildWidth(int width, int height) {
        this.childWidth = width;
        this.childHeight = height;
    }

    /**
     * Each call shifts select into preSelect, even when the position is unchanged: setSelect(2)
     * then setSelect(5) leaves select 5 and preSelect 2.
     */
    public void setSelect(int position) {
        preSelect = select;
        select = position;
    }

    /** null clears the selection. */
    public void setSelect(Integer position) {
        setSelect(position == null ? -1 : position.intValue());
    }

    public int getSelect() {
        return select;
    }

    public int getPreSelect() {
        return preSelect;
    }

    public Object getItem(int position) {
        return nodes.get(position);
    }

    public int getType() {
        return type;
    }

    public int getTabPos() {
        return tabPos;
    }

    public String getIcon(int position) {
        return nodes.get(position).getIcon();
    }

    /** Whether the tab's items are removed by a second tap. */
    public boolean isEnabledDelete() {
        // Reads the flag of the first node only; an empty tab returns false instead of throwing.
        return nodes.size() > 0 && nodes.get(0).getDeleteAdd();
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout cell = new FrameLayout(context);
        // Cell size is childWidth by childHeight dp, times the screen density, truncated: 80 dp at
        // density 2.75 gives 220 px. The padding is 4 dp. setChildWidth only affects cells created
        // after it.
        cell.setLayoutParams(new RecyclerView.LayoutParams((int) (childWidth * density), (int) (childHeight * density)));
        int pad = (int) (4 * density);
        cell.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(cell, image);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        DataNode node = nodes.get(position);
        holder.image.setImageBitmap(BitmapLoader.loadAsset(context, node.getLog()));
        if (node.isLock()) {
            // Lays black at alpha 0x99 (153 of 255) over the picture with SRC_ATOP, which darkens
            // only its opaque pixels. The else branch clears it because a recycled holder may
            // still carry a locked node's filter.
            holder.image.setColorFilter(0x99000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.image.clearColorFilter();
        }
        // The tint is set on every bind, so a new selection shows only after the caller notifies
        // the adapter.
        holder.itemView.setBackgroundColor(position == select ? Color.argb(120, 255, 128, 160) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind, so items moved since
                // binding still report the right index; NO_POSITION during removal drops the tap.
                int pos = holder.getAdapterPosition();
                if (onItemClick != null && pos != RecyclerView.NO_POSITION) {
                    onItemClick.onItemClick(RecycleAdapter.this, v, pos, getItemId(pos));
                }
            }
        });
    }
}
