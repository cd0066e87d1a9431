/*
 * Builds its grid lazily. bind supplies the tab and the shared pager adapter, and getAdapter
 * builds the nodes and a RecycleAdapter on first use, then applies the pager's unlock list and
 * layer selection to them. Every public update calls getAdapter first, so it works before the view
 * exists. reload drops the adapter so that the next getAdapter reads the json again.
 */
package cn.qz.pastel.syvinex.huawei.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listeners.DataHelper;
import bean.TabBean;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.adapter.RecycleAdapter;
import cn.qz.pastel.syvinex.huawei.ui.adapter.ViewPageAdapter;
import model.LayerInfo;

/**
 * One page of an editor's pager: the item grid of one tab. Its nodes are read from the tab's json
 * when first needed; unlocked items (by log path) lose their lock, and the item on the canvas for
 * this tab is shown selected.
 */
public class ImageViewFragment extends Fragment {
    private ViewPageAdapter pageAdapter;
    private TabBean tab;
    private int position;
    private RecycleAdapter.OnItemClickListener listener;
    private RecycleAdapter adapter;
    private ArrayList<DataNode> nodes;
    private RecyclerView recyclerView;

    /**
     * bind must run before getAdapter, which reads pageAdapter and tab; when the view already
     * exists, the grid is attached at once.
     */
    public void bind(ViewPageAdapter pageAdapter, TabBean tab, int position, RecycleAdapter.OnItemClickListener listener) {
        this.pageAdapter = pageAdapter;
        this.tab = tab;
        this.position = position;
        this.listener = listener;
        if (recyclerView != null) {
            recyclerView.setAdapter(getAdapter());
        }
    }

    public RecycleAdapter getAdapter() {
        if (adapter == null) {
            DataHelper helper = new DataHelper(pageAdapter.context);
            // tips below zero gives type 2, colour swatches read from nextUrl; zero or more gives
            // type 1, image nodes built from the whole tab.
            int type = tab.getTips() < 0 ? 2 : 1;
            nodes = type == 2 ? helper.loadColorNodes(tab.getNextUrl()) : helper.buildImageNodes(tab);
            adapter = new RecycleAdapter(pageAdapter.context, RecycleAdapter.ItemType.ITEM_TYPE_IMAGE, type, position, nodes);
            adapter.setOnItemClick(listener);
            // Unlocks run first and only ever clear locks; selection then marks the node that
            // matches a layer.
            applyUnlocks();
            applySelection();
        }
        return adapter;
    }

    /** Reads the tab's items again, e.g. after the style switch changed which json is used. */
    public void reload() {
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(getAdapter());
        }
    }

    /** Adds a background picture (a file path) to the end of the grid. */
    public void addNode(DataNode node) {
        getAdapter();
        // The node goes into the same list the adapter holds, so notifyDataSetChanged shows it; a
        // later reload rebuilds nodes from the json and drops it.
        nodes.add(node);
        adapter.notifyDataSetChanged();
    }

    public void updateSelection() {
        getAdapter();
        applySelection();
        adapter.notifyDataSetChanged();
    }

    public void updateUnlock() {
        getAdapter();
        applyUnlocks();
        adapter.notifyDataSetChanged();
    }

    private void applyUnlocks() {
        for (DataNode node : nodes) {
            if (pageAdapter.listUnLock.contains(node.getLog())) {
                node.setLock(false);
            }
        }
    }

    /**
     * The last match wins: if this tab's layers match nodes 2 and then 5, selection is 5. No match
     * gives -1 and clears it, and a layer with a null Filename never matches. setSelect is skipped
     * when the value is unchanged, so preSelect keeps its value.
     */
    private void applySelection() {
        int selected = -1;
        for (LayerInfo layer : pageAdapter.selecteds) {
            if (layer.tabPos != position) {
                continue;
            }
            for (int i = 0; i < nodes.size(); i++) {
                if (layer.Filename != null && layer.Filename.equals(nodes.get(i).getIcon())) {
                    selected = i;
                }
            }
        }
        if (selected != adapter.getSelect()) {
            adapter.setSelect(selected);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is the grid itself, four columns wide; the adapter is attached only once bind
        // has supplied a tab.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4, RecyclerView.VERTICAL, false));
        if (tab != null) {
            recyclerView.setAdapter(getAdapter());
        }
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference keeps bind and reload from touching a destroyed view; the adapter
        // and nodes survive and are attached again in the next onCreateView.
        recyclerView = null;
    }
}
