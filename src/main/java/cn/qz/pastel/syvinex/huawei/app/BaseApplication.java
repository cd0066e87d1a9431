/*
 * Application class that keeps shared state for the app and sets up its libraries at startup.
 * onCreate first stores itself in the static instance, which every loader method reads. It then
 * starts a background thread that parses the tab list from assets and preloads each tab's node
 * list: color tabs through loadColorNodes and image tabs through loadImageNodes. Parsed lists are
 * memoised in urlNodeCache under two key forms: the tab's plain next url for color lists, and the
 * style-dependent cache key plus the version name for image lists. The low-memory and trim
 * callbacks pass through to the image cache helper.
 */
package cn.qz.pastel.syvinex.huawei.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import cache.CacheConfig;

import cn.qz.pastel.syvinex.huawei.gson.ConfigColorFromData;
import cn.qz.pastel.syvinex.huawei.gson.ConfigImageFromData;
import cn.qz.pastel.syvinex.huawei.gson.ConfigTabFromData;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;

import com.zhy.http.okhttp.OkHttpUtils;

import events.ListenerHub;

import imagecache.ImageCacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bean.TabBean;

import org.litepal.LitePal;

import app.ads.AdController;

import startup.AppInitializer;
import startup.ConfigCallback;
import startup.ConfigListener;
import startup.ScreenAdapter;

import util.AssetLoader;
import util.PrefsStore;
import util.ObjectCache;
import util.StartupHelper;

public class BaseApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate before anything else runs. The loaders and getVersionName(instance)
     * calls depend on it, so using them before onCreate would hit a null reference.
     */
    public static BaseApplication instance;
    public HashMap<String, ArrayList<DataNode>> nodeCache;
    /**
     * Shared by the startup thread and any later caller. Color lists are keyed by the raw next
     * url, image lists by getCacheKey plus the version name.
     */
    public HashMap<String, ArrayList<DataNode>> urlNodeCache;
    /**
     * Passed as the size argument to ImageCacheHelper.init in onCreate.
     */
    public int cacheSize;
    /**
     * Stays an empty list until the startup thread swaps in the fully parsed list in one
     * assignment.
     */
    public ArrayList<TabBean> tabs;
    public ObjectCache cacheManager;

    /**
     * Reads versionName from the package manager. On any exception it logs and returns null, which
     * string concatenation in the cache keys turns into the text "null".
     */
    public static String getVersionName(Context context) {
        String name;
        PackageInfo info;

        name = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return name;
    }

    public BaseApplication() {
        super();
        this.cacheSize = 16;
        this.nodeCache = new HashMap<>();
        this.urlNodeCache = new HashMap<>();
        this.tabs = new ArrayList<TabBean>();
    }

    /**
     * Only the ObjectCache store is consulted here. Lists placed in urlNodeCache alone by
     * cacheNodes are not counted.
     */
    public Boolean isCached(TabBean tab) {
        String key = this.getCacheKey(tab);
        this.initCacheManager();
        // The version name is appended to the key, so for example "a.json" under version "1.2"
        // becomes "a.json1.2", and entries stored under an earlier version are not matched.
        return cacheManager.containsKey(key + BaseApplication.getVersionName(instance));
    }

    /**
     * Memoised per next url. On a miss it reads and parses the asset at that url, then builds one
     * node per item. The returned list is a new ArrayList holding the cached nodes, so callers can
     * reorder it without touching the cache, though the nodes themselves are shared.
     */
    public ArrayList<DataNode> loadColorNodes(TabBean tab) {
        List<ConfigColorFromData.ItemsBean.ItemBean> itemList;
        ConfigColorFromData config;
        String url = tab.getNextUrl();
        ArrayList<DataNode> nodes = new ArrayList<>();
        if (this.urlNodeCache.containsKey(url)) {
            nodes.addAll(this.urlNodeCache.get(url));
        } else {
            try {
                config = ConfigColorFromData.objectFromData(AssetLoader.readText(instance, url));
                ConfigColorFromData.ItemsBean itemsBean = config.getItems();
                itemList = itemsBean.getItem();
                for (int index = 0; index < itemList.size(); ++index) {
                    ConfigColorFromData.ItemsBean.ItemBean item = itemList.get(index);
                    DataNode node = new DataNode();
                    node.setIcon(item.getIcon());
                    node.setLog(item.getLog());
                    // Channel order is R, G, B, giving a three-element list per node.
                    ArrayList<Integer> color = new ArrayList<>();
                    color.add(item.getColor().getR());
                    color.add(item.getColor().getG());
                    color.add(item.getColor().getB());
                    node.setColorNode(color);
                    node.setColorNodes(item.getColors());
                    // These values come from the enclosing itemsBean, so every node in the list
                    // gets the same sences, urls, edit flag and tips.
                    node.setSenceNode(itemsBean.getSences());
                    node.setPreUrl(itemsBean.getPreurl());
                    node.setNextUrl(itemsBean.getNexturl());
                    node.setEdit(Boolean.parseBoolean(itemsBean.getEdit()));
                    // A non-numeric tips string throws NumberFormatException. The Exception
                    // handler catches it, and the list keeps only the nodes added before the
                    // failure.
                    node.setTips(Integer.parseInt(itemsBean.getTips()));
                    node.setType(2);
                    nodes.add(node);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Runs even after a caught exception, so an empty or partial list is cached and the
            // asset is not read again for that url.
            this.urlNodeCache.put(url, nodes);
        }
        return nodes;
    }

    /**
     * Reads the asset named by getCacheKey, so the toggle_style preference picks which file is
     * used. When isCached reports a stored entry, it returns the copy from getCachedNodes.
     * Otherwise it parses the file and registers the result through cacheNodes.
     */
    public ArrayList<DataNode> loadImageNodes(TabBean tab) {
        int childIndex;
        List<ConfigImageFromData.ItemsBean.ItemBean> children;
        String key = this.getCacheKey(tab);
        ArrayList<DataNode> result = new ArrayList<>();
        if (instance.isCached(tab)) {
            result.addAll(instance.getCachedNodes(tab));
        } else {
            try {
                ArrayList<DataNode> loaded = new ArrayList<>();
                ConfigImageFromData config = ConfigImageFromData.objectFromData(AssetLoader.readText(instance, key));
                List<ConfigImageFromData.ItemsBean> itemList = config.getItems();
                for (int index = 0; index < itemList.size(); ++index) {
                    ConfigImageFromData.ItemsBean item = itemList.get(index);
                    // createNode seeds the defaults from the tab, and the item fields set below
                    // overwrite some of them.
                    DataNode node = this.createNode(tab);
                    ArrayList<Integer> color = new ArrayList<>();
                    color.addAll(item.getColor());
                    node.setLog(item.getLog());
                    node.setIcon(item.getIcon());
                    node.setTips(item.getTips());
                    // Appending "" makes any value compare as text, so a Boolean true or the
                    // string "true" both match, while null becomes "null" and yields false.
                    node.setLock("true".equals(item.getIslock() + ""));
                    node.setType(1);
                    node.setColorNode(color);
                    node.setDeleteAdd(config.isDelete());
                    children = item.getItem();
                    // Children are attached only when the item has a non-empty list. Otherwise the
                    // node's child list is never set.
                    if (children != null && children.size() > 0) {
                        ArrayList<DataNode> childNodes = new ArrayList<>();
                        for (childIndex = 0; childIndex < children.size(); ++childIndex) {
                            ConfigImageFromData.ItemsBean.ItemBean child = children.get(childIndex);
                            ArrayList<Integer> childColor = new ArrayList<>();
                            childColor.addAll(child.getColor());
                            DataNode childNode = this.createNode(tab);
                            childNode.setIcon(child.getIcon());
                            childNode.setTips(child.getTips());
                            childNode.setColorNode(childColor);
                            childNode.setEdit(child.isEdit());
                            childNode.setType(1);
                            childNode.setDeleteAdd(config.isDelete());
                            childNodes.add(childNode);
                        }

                        node.setDataNode(childNodes);
                    }

                    loaded.add(node);
                }

                // Copied only after the whole loop finishes, so an exception anywhere in parsing
                // leaves the result empty and nothing is cached.
                result.addAll(loaded);
                instance.cacheNodes(tab, loaded);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Copies the tab's url, edit, tips and delete values. The type is 2 for negative tips and 1
     * otherwise: tips -1 gives 2, while tips 0 gives 1.
     */
    public final DataNode createNode(TabBean tab) {
        DataNode node = new DataNode();
        node.setNextUrl(tab.getNextUrl());
        node.setEdit(tab.getEdit());
        node.setTips(tab.getTips());
        node.setDeleteAdd(tab.getDelete());
        node.setType(tab.getTips() < 0 ? 2 : 1);
        return node;
    }

    /**
     * Checks the in-memory map first and returns the stored list itself on a hit. On a miss it
     * reads the entry from ObjectCache and memoises it. If the read or cast throws, it returns a
     * fresh empty list without storing it.
     */
    public ArrayList<DataNode> getCachedNodes(TabBean tab) {
        ArrayList<DataNode> nodes;
        String key = this.getCacheKey(tab);
        if (this.urlNodeCache.containsKey(key + BaseApplication.getVersionName(instance))) {
            nodes = this.urlNodeCache.get(key + BaseApplication.getVersionName(instance));
        } else {
            this.initCacheManager();
            try {
                Object cached = this.cacheManager.read(key + BaseApplication.getVersionName(instance));
                this.urlNodeCache.put(key + BaseApplication.getVersionName(instance), (ArrayList<DataNode>) cached);
                nodes = (ArrayList<DataNode>) cached;
            } catch (Exception e) {
                e.printStackTrace();
                nodes = new ArrayList<DataNode>();
            }
        }

        return nodes;
    }

    // The alternate style uses the B url when one is set
    public final String getCacheKey(TabBean tab) {
        // The preference defaults to false, which gives the plain next url. TextUtils.isEmpty also
        // treats a null B url as empty.
        return Boolean.valueOf(PrefsStore.getBoolean(this.getApplicationContext(), "toggle_style",
                false)) ? (TextUtils.isEmpty(tab.getNextBUrl()) ? tab.getNextUrl() : tab.getNextBUrl()) : tab.getNextUrl();
    }

    /**
     * Lazily fetches the ObjectCache singleton. Callers invoke it before each use of cacheManager.
     */
    public final void initCacheManager() {
        if (this.cacheManager == null) {
            this.cacheManager = ObjectCache.getInstance();
        }
    }

    /**
     * Stores the list reference itself, so later changes to nodes show up in the cache. It returns
     * TRUE on every path.
     */
    public Boolean cacheNodes(TabBean tab, ArrayList<DataNode> nodes) {
        Boolean stored = Boolean.valueOf(true);
        this.initCacheManager();
        String key = this.getCacheKey(tab);
        this.urlNodeCache.put(key + BaseApplication.getVersionName(instance),
                nodes);
        return stored;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-applies the same 1080F screen adaptation used in onCreate whenever the configuration
        // changes.
        ScreenAdapter.adapt(this, 1080F);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The stored int flag defaults to 0, and in that case the ad controller and startup helper
        // are not initialised.
        if (PrefsStore.getInt(this, "protocol20210726", 0) != 0) {
            AdController.init(instance);
            StartupHelper.start(instance);
        }

        new ScreenAdapter(this, 1080F).apply();
        LitePal.initialize(this);
        CacheConfig cacheConfig = new CacheConfig();
        ImageCacheHelper.init(this, this.cacheSize, cacheConfig);
        ListenerHub.getInstance().addListener(new ConfigListener(this));
        AppInitializer.getInstance().init(this);
        Boolean useCsj = Boolean.valueOf(PrefsStore.getBoolean(this.getApplicationContext(), "userCSJ", false));
        // The remote text is fetched only while userCSJ is false, which is its default. The result
        // arrives asynchronously in ConfigCallback.
        if (!useCsj.booleanValue()) {
            OkHttpUtils.get().url("https://www.studio.example/app/HW.txt").build().execute(new ConfigCallback(this));
        }

        // Runs off the main thread in a fixed order: store config1.txt, parse the tab list, then
        // preload each tab's nodes.
        new Thread(new Runnable() {

            @Override
            public void run() {
                BaseApplication app = BaseApplication.this;
                try {
                    long startTimes = System.currentTimeMillis();
                    AssetLoader.storeConfig(new AssetLoader(app).load(app, "config1.txt"));
                    long endTimes = System.currentTimeMillis();
                    // Prints the config load time in milliseconds.
                    System.out.println(endTimes - startTimes);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<TabBean> tabList = new ArrayList<>();
                int index;
                try {
                    ConfigTabFromData config = ConfigTabFromData.objectFromData(AssetLoader.readText(app, "xml/config1.json"));
                    ConfigTabFromData.ItemsBean itemsBean = config.getItems();
                    List<ConfigTabFromData.ItemsBean.ItemBeanX> items = itemsBean.getItem();
                    for (index = 0; index < items.size(); ++index) {
                        ConfigTabFromData.ItemsBean.ItemBeanX item = items.get(index);
                        TabBean tab = new TabBean();
                        // The title is filled from the icon field, the same value as the icon.
                        tab.setTitle(item.getIcon());
                        tab.setIcon(item.getIcon());
                        tab.setLog(item.getLog());
                        tab.setNextUrl(item.getNexturl());
                        tab.setNextBUrl(item.getNextBurl());
                        tab.setEdit(Boolean.parseBoolean(item.getEdit()));
                        tab.setDelete(Boolean.parseBoolean(item.getDelete()));
                        // A parse failure stops the loop, but tabs added before it are kept.
                        tab.setTips(Integer.parseInt(item.getTips()));
                        // The layer is the tab's position in the parsed list.
                        tab.setLayer(index);
                        tabList.add(tab);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                app.tabs = tabList;
                index = 0;
                // Negative tips mark color tabs, the rest are image tabs
                while (index < app.tabs.size()) {
                    if (app.tabs.get(index).getTips() < 0) {
                        app.loadColorNodes(app.tabs.get(index));
                    } else {
                        app.loadImageNodes(app.tabs.get(index));
                    }

                    ++index;
                }
            }
        }).start();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops the image cache when the system reports low memory.
        ImageCacheHelper.clear();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the trim level so the image cache can shrink to match.
        ImageCacheHelper.trim(level);
    }
}
