/*
 * Builds every tab's ImageViewFragment up front and keeps them by tab index, binding each to this
 * adapter so the pages read listUnLock and selecteds from here. Callers change that shared state
 * and then ask pages to refresh. flushPerson and toggleFragments reload items, and addBgData
 * appends to the background page. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible
 * page resumed.
 */
package cn.qz.pastel.syvinex.huawei.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.listeners.DataHelper;
import bean.TabBean;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.fragment.ImageViewFragment;
import model.LayerInfo;

/**
 * The pages of an editor: one ImageViewFragment per tab. It also holds the names of unlocked
 * items and the layers on the canvas, which the pages show as lock state and selection.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    public final Context context;
    private final ArrayList<TabBean> tabs;
    private final ArrayList<ImageViewFragment> fragments = new ArrayList<>();
    private final RecycleAdapter.OnItemClickListener listener;
    /**
     * Pages read both lists directly on each load. The setters swap the list itself, so pages see
     * a new list at their next applyUnlocks or applySelection, not at once.
     */
    public ArrayList<String> listUnLock = new ArrayList<>();
    public ArrayList<LayerInfo> selecteds = new ArrayList<>();

    public ViewPageAdapter(FragmentManager fm, Context context, RecycleAdapter.OnItemClickListener listener,
                           ArrayList<TabBean> tabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.listener = listener;
        this.tabs = tabs;
        for (int i = 0; i < tabs.size(); i++) {
            ImageViewFragment fragment = new ImageViewFragment();
            fragment.bind(this, tabs.get(i), i, listener);
            fragments.add(fragment);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** A page the fragment manager kept from before gets this adapter's data and takes the slot. */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // When the fragment manager still holds a page from before, FragmentPagerAdapter returns
        // that one, not the fragment built in the constructor. Its bind fields are plain fields
        // that are not restored, so it is bound again and stored in its slot; later reloads then
        // reach the page on screen.
        if (fragment != fragments.get(position) && fragment instanceof ImageViewFragment) {
            ((ImageViewFragment) fragment).bind(this, tabs.get(position), position, listener);
            fragments.set(position, (ImageViewFragment) fragment);
        }
        return fragment;
    }

    public TabBean getLayerData(int position) {
        return tabs.get(position);
    }

    /** Tabs with negative tips hold colour swatches. */
    public Boolean getIsColor(int position) {
        // tips of -1 gives true; 0 (the background tab) and positive values give false.
        return tabs.get(position).getTips() < 0;
    }

    public void setListUnLock(ArrayList<String> listUnLock) {
        this.listUnLock = listUnLock;
    }

    public void addUnLock(String name) {
        // Adds to the shared list without refreshing any page; a page shows the unlock after its
        // updateUnlock or its next load.
        listUnLock.add(name);
    }

    public void setSelecteds(ArrayList<LayerInfo> layers) {
        this.selecteds = layers;
    }

    /** Adds a picked background picture to the page of the background tab (tips 0). */
    public void addBgData(String path) {
        // Only the first tab with tips 0 gets the picture, and without such a tab the call does
        // nothing. The node gets its remaining fields from DataHelper.createNode for that tab.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTips() == 0) {
                DataNode node = new DataHelper(context).createNode(tabs.get(i));
                node.setLog(path);
                node.setIcon(path);
                node.setNextUrl("addBg");
                node.setType(1);
                fragments.get(i).addNode(node);
                return;
            }
        }
    }

    /** Editor 2 on a new intent or result: every page reads its items again and shows the selection. */
    public void flushPerson() {
        for (ImageViewFragment fragment : fragments) {
            fragment.reload();
        }
    }

    /** After the style switch: pages of tabs with a second item list read their items again. */
    public void toggleFragments(Activity activity) {
        // Tabs with an empty nextBUrl keep their current items and selection.
        for (int i = 0; i < tabs.size(); i++) {
            if (!TextUtils.isEmpty(tabs.get(i).getNextBUrl())) {
                fragments.get(i).reload();
            }
        }
    }
}
