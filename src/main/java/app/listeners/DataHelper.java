/*
 * Builds the data models behind tabbed image and color screens from JSON assets, and wraps a few
 * context-bound tasks: digit image spans, saving to the gallery and opening the image picker.
 * loadTabs reads the tab config, pushes its scene positions into static setters of
 * FaceChangViewAll or FaceChangView, turns each item into a TabBean and, through buildImageNodes
 * and createNode, builds one DataNode list per listed tab. Each method reads the context from the
 * shared soft reference, and the loaders catch every exception, print it and return what was built
 * so far.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bean.TabBean;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.gson.ConfigColorFromData;
import cn.qz.pastel.syvinex.huawei.gson.ConfigImageFromData;
import cn.qz.pastel.syvinex.huawei.gson.ConfigTabFromData;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.view.faceview.FaceChangView;
import cn.qz.pastel.syvinex.huawei.ui.view.faceview.FaceChangViewAll;

import com.yuyh.library.imgsel.ui.ISListActivity;

import picker.PickerNav;
import pickerconfig.PickerConfig;

import util.AssetLoader;
import util.FileUtils;
import util.ImageLoader;
import util.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataHelper {

    /**
     * A soft reference, so this helper does not hold the context alive by itself; get() can return
     * null once it is collected, and the methods call get() again at each use.
     */
    public SoftReference<Context> contextRef;

    public DataHelper(Context context) {
        this.contextRef = new SoftReference<>(context);
    }

    /**
     * Reads a color config asset and makes one type-2 node per item, holding its icon, log, RGB
     * color and colors list. Scenes, pre and next URLs, edit flag and tips come from the shared
     * items block, so every node gets the same values. A failure midway returns the nodes made
     * before it; a failed read returns an empty list.
     */
    public ArrayList<DataNode> loadColorNodes(String url) {
        ArrayList<DataNode> dataNodeSet = new ArrayList<>();
        try {
            String json = AssetLoader.readText(contextRef.get(), url);
            ConfigColorFromData.ItemsBean items = ConfigColorFromData.objectFromData(json).getItems();
            List<ConfigColorFromData.ItemsBean.ItemBean> itemBeans = items.getItem();
            for (int k = 0; k < itemBeans.size(); ++k) {
                ConfigColorFromData.ItemsBean.ItemBean itemBean = itemBeans.get(k);
                DataNode node = new DataNode();
                node.setIcon(itemBean.getIcon());
                node.setLog(itemBean.getLog());
                ArrayList<Integer> list = new ArrayList<>();
                list.add(itemBean.getColor().getR());
                list.add(itemBean.getColor().getG());
                list.add(itemBean.getColor().getB());
                node.setColorNode(list);
                node.setColorNodes(itemBean.getColors());
                node.setSenceNode(items.getSences());
                node.setPreUrl(items.getPreurl());
                node.setNextUrl(items.getNexturl());
                // parseBoolean gives false for anything but "true" in any case, null included;
                // parseInt throws on a missing or non-numeric tips value, which ends the loop at
                // that item.
                node.setEdit(Boolean.parseBoolean(items.getEdit()));
                node.setTips(Integer.parseInt(items.getTips()));
                node.setType(2);
                dataNodeSet.add(node);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataNodeSet;
    }

    /**
     * Builds one tab's node list in three parts: an add-folder entry first when the tab's tips is
     * 0, then one node per item of the tab's image config, then, again only for tips 0, one node
     * per file in the background directory. Each node starts from createNode, so it inherits the
     * tab's next URL, edit, tips and delete settings before item fields override them.
     */
    public final ArrayList<DataNode> buildImageNodes(TabBean tab) {
        ArrayList<DataNode> dataNodeSet = new ArrayList<>();
        if (tab.getTips() == 0) {
            DataNode node = createNode(tab);
            node.setLog("icon/f_add_dir.png");
            node.setIcon("my_wp_add1");
            node.setType(1);
            dataNodeSet.add(node);
        }
        try {
            // When the toggle_style preference is on and the tab has a non-empty alternate URL,
            // that asset's JSON replaces the default one.
            String json = AssetLoader.readText(contextRef.get(), tab.getNextUrl());
            if (PrefsStore.getBoolean(contextRef.get(), "toggle_style", false)
                    && !TextUtils.isEmpty(tab.getNextBUrl())) {
                json = AssetLoader.readText(contextRef.get(), tab.getNextBUrl());
            }
            List<ConfigImageFromData.ItemsBean> localList = ConfigImageFromData.objectFromData(json).getItems();
            int i = localList.size();
            for(int j = 0; j < i; ++j) {
                ConfigImageFromData.ItemsBean itemsBean = localList.get(j);
                DataNode node = createNode(tab);
                ArrayList<Integer> colors = new ArrayList<>();
                colors.addAll(itemsBean.getColor());
                node.setLog(itemsBean.getLog());
                node.setIcon(itemsBean.getIcon());
                node.setTips(itemsBean.getTips());
                // Concatenating with "" turns a Boolean, a String or null into text, so only a
                // value that prints as true locks the node; null becomes "null" and stays
                // unlocked.
                node.setLock("true".equals(itemsBean.getIslock() + ""));
                node.setColorNode(colors);
                node.setType(1);
                List<ConfigImageFromData.ItemsBean.ItemBean> itemBeans = itemsBean.getItem();
                // Items with sub-items get a second level of nodes, each with its own icon, tips,
                // color and edit flag, attached through setDataNode; a null or empty list adds
                // none.
                if (itemBeans != null && itemBeans.size() > 0) {
                    ArrayList<DataNode> secNodes = new ArrayList<>();
                    for(int k = 0; k < itemBeans.size(); ++k) {
                        ConfigImageFromData.ItemsBean.ItemBean itemBean = itemBeans.get(k);
                        ArrayList<Integer> colors2 = new ArrayList<>();
                        colors2.addAll(itemBean.getColor());
                        DataNode newNode = createNode(tab);
                        newNode.setIcon(itemBean.getIcon());
                        newNode.setTips(itemBean.getTips());
                        newNode.setColorNode(colors2);
                        newNode.setEdit(itemBean.isEdit());
                        newNode.setType(1);
                        secNodes.add(newNode);
                    }
                    node.setDataNode(secNodes);
                }
                dataNodeSet.add(node);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These file nodes are added even when the config read above failed, because that
        // exception is caught before this point.
        if (tab.getTips() == 0) {
            ArrayList<DataNode> sarray2 = new ArrayList<>();
            String dirname = ImageLoader.getBackgroundDir(this.contextRef.get());
            FileUtils.makeDirs(dirname, false);
            File[] files = new File(dirname).listFiles();
            if ((files != null) && (files.length > 0)) {
                for(File file:files) {
                    DataNode dataNode1 = createNode(tab);
                    dataNode1.setLog(file.getPath());
                    dataNode1.setIcon(file.getPath());
                    // The next URL "addBg" tags nodes made from files in the background directory,
                    // whose log and icon are both the file path.
                    dataNode1.setNextUrl("addBg");
                    dataNode1.setType(1);
                    sarray2.add(dataNode1);
                }
                dataNodeSet.addAll(sarray2);
            }
        }
        return dataNodeSet;
    }

    /**
     * Copies the tab's next URL, edit, tips and delete flag into a new node. The type is 2 for
     * negative tips and 1 otherwise; buildImageNodes sets type 1 again after every call.
     */
    public final DataNode createNode(TabBean tab) {
        DataNode dn = new DataNode();
        dn.setNextUrl(tab.getNextUrl());
        dn.setEdit(tab.getEdit());
        dn.setTips(tab.getTips());
        dn.setDeleteAdd(tab.getDelete());
        if (tab.getTips() < 0)
            dn.setType(2);
        else
            dn.setType(1);
        return dn;
    }

    /**
     * Parses the tab config at url and fills three caller-owned outputs: localDefBeans gains the
     * def entries, dataNodeSet gains one node list per listed tab, and tabIndexs gains that tab's
     * index at the same position. Returns every tab as a TabBean whose layer is its position.
     * faceViewAll picks which view class gets the scene positions; only the other branch sets
     * MengActivity1.logAliases.
     */
    public final ArrayList<TabBean> loadTabs(String url, ArrayList<ConfigTabFromData.ItemsBean.DefBean> localDefBeans,
                                     ArrayList<ArrayList<DataNode>> dataNodeSet,
                                     ArrayList<Integer> tabIndexs, Boolean faceViewAll) {
        ArrayList<TabBean> tabBeans = new ArrayList<>();
        ArrayList<String> tabTitles = new ArrayList<>();
        try {
            String json = AssetLoader.readText(contextRef.get(), url);
            ConfigTabFromData.ItemsBean items = ConfigTabFromData.objectFromData(json).getItems();
            // Both view classes take the same first six lists, but only this branch passes the
            // scene-more-than-one list in the first call; the other branch passes it with the
            // body-replace list in a third call.
            if (faceViewAll) {
                FaceChangViewAll.setInitSencePos(items.getSencePosYanBai(), items.getSencePosYanZhu(),
                        items.getSencePosAndColoursImage(), items.getListFairbChange(),
                        items.getListTabSenceOnLast(), items.getListTabSenceMoreThanOne(),
                        items.getListTabSenceSenceMoreThanOne());
                FaceChangViewAll.setInitSencePos(items.getTeXiao1SencePos(), items.getTeXiao2SencePos());
            } else {
                MengActivity1.logAliases = items.getListTitleStyle();
                FaceChangView.setInitSencePos(items.getSencePosYanBai(), items.getSencePosYanZhu(),
                        items.getSencePosAndColoursImage(), items.getListFairbChange(),
                        items.getListTabSenceOnLast(), items.getListTabSenceMoreThanOne());
                FaceChangView.setInitSencePos(items.getTeXiao1SencePos(), items.getTeXiao2SencePos());
                FaceChangView.setInitSencePos(items.getListBodyReplace(), items.getListTabSenceSenceOnLast(),
                        items.getListTabSenceSenceMoreThanOne());
            }
            List<ConfigTabFromData.ItemsBean.DefBean> defBeans = items.getDef();
            localDefBeans.addAll(defBeans);
            // Titles come from all of localDefBeans, including entries the caller passed in, and
            // each title is kept once in first-seen order.
            for (int i = 0; i < localDefBeans.size(); ++i) {
                if (!tabTitles.contains(localDefBeans.get(i).getTab()))
                    tabTitles.add(localDefBeans.get(i).getTab());
            }

            List<ConfigTabFromData.ItemsBean.ItemBeanX> itemBeans = items.getItem();
            int j = defBeans.size();
            for (int i = 0; i < itemBeans.size(); ++i) {
                ConfigTabFromData.ItemsBean.ItemBeanX itemBeanX = itemBeans.get(i);
                TabBean tabBean = new TabBean();
                tabBean.setTitle(itemBeanX.getTitle());
                tabBean.setIcon(itemBeanX.getIcon());
                tabBean.setLog(itemBeanX.getLog());
                tabBean.setNextUrl(itemBeanX.getNexturl());
                tabBean.setNextBUrl(itemBeanX.getNextBurl());
                tabBean.setEdit(Boolean.parseBoolean(itemBeanX.getEdit()));
                tabBean.setDelete(Boolean.parseBoolean(itemBeanX.getDelete()));
                List<ConfigTabFromData.ItemsBean.ItemBeanX.ColorConfigBean> colorConfigBeans = itemBeanX.getColorConfig();
                ArrayList<TabBean.ColorConfig> configBeans = new ArrayList<>();
                for (j = 0; j < colorConfigBeans.size(); ++j) {
                    ConfigTabFromData.ItemsBean.ItemBeanX.ColorConfigBean colorConfigBean = colorConfigBeans.get(j);
                    TabBean.ColorConfig itemColor = new TabBean.ColorConfig(
                            colorConfigBean.getIcon(), colorConfigBean.getTips());
                    configBeans.add(itemColor);
                }
                tabBean.setColorConfig(configBeans);
                // tips must parse as an integer; otherwise the exception stops here, the tabs
                // built so far are returned and no node lists are added.
                tabBean.setTips(Integer.parseInt(itemBeanX.getTips()));
                tabBean.setLayer(i);
                tabBean.setSences(itemBeanX.getSences());
                tabBeans.add(tabBean);
            }

            // Def titles are matched against tab indices written as text. For titles "2" then "0",
            // dataNodeSet gets the nodes of tab 2 then tab 0 and tabIndexs becomes [2, 0]; a title
            // that is no index in range adds nothing.
            for(int i = 0; i < tabTitles.size(); ++i) {
                for(j = 0; j < tabBeans.size(); ++j) {
                    if (tabTitles.get(i).equals("" + j)) {
                        dataNodeSet.add(buildImageNodes(tabBeans.get(j)));
                        tabIndexs.add(j);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabBeans;
    }

    /**
     * Shows content in tvContent with each digit 0–9 drawn as its number drawable. Every match of
     * each one-digit pattern gets an ImageSpan over that single character, and the text is set
     * through post, so the update runs from the view's UI thread queue rather than inline.
     */
    public void applyNumberSpans(CharSequence content, TextView tvContent) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(content);
        String[] numString = new String[]{"0","1","2","3","4","5","6","7","8","9"};
        int[] resId = new int[]{R.drawable.icon_num0, R.drawable.icon_num1, R.drawable.icon_num2, R.drawable.icon_num3, R.drawable.icon_num4, R.drawable.icon_num5, R.drawable.icon_num6, R.drawable.icon_num7, R.drawable.icon_num8, R.drawable.icon_num9};
        for (int i = 0; i < 10; i++) {
            Pattern p = Pattern.compile(numString[i]);
            Matcher m = p.matcher(content);
            while (m.find()) {
                sb.setSpan(new ImageSpan(contextRef.get(), resId[i]), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                tvContent.setText(sb);
            }
        };
        tvContent.post(runnable);
    }

    /**
     * Inserts the file at path into the media store under a title of photo, the current
     * milliseconds and .jpg, then broadcasts a media scan for its file URI. Any exception,
     * including a null context after the soft reference is cleared, returns false.
     */
    public boolean saveImageToGallery(final String path) {
        try {
            MediaStore.Images.Media.insertImage(contextRef.get().getContentResolver(), path, "photo" + System.currentTimeMillis() + ".jpg", null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path));
            contextRef.get().sendBroadcast(intent);
            return true;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the image picker for one image cropped to w by h, with the result returned under
     * reqCode. Cropping and the camera option are both on only when the device reports either any
     * camera or a front camera.
     */
    public void openImagePicker(int w, int h, int reqCode) {
        Boolean hasCamera;
        PackageManager pm = contextRef.get().getPackageManager();
        if ((!pm.hasSystemFeature("android.hardware.camera.any")
                && !pm.hasSystemFeature("android.hardware.camera.front"))) {
            hasCamera = false;
            Log.i("camera", "non-support");
        } else {
            hasCamera = true;
            Log.i("camera", "support");
        }
        final PickerConfig config = new PickerConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLACK)
                .statusBarColor(contextRef.get().getResources().getColor(R.color.ThemeoryAccent))
                .title(contextRef.get().getString(R.string.app_title))
                .titleColor(Color.BLACK)
                .titleBgColor(contextRef.get().getResources().getColor(R.color.ThemeoryAccent))
                .allImagesText(contextRef.get().getString(R.string.all_images_text))
                .cropSize(w, h, w, h)
                .needCrop(hasCamera)
                .needCamera(hasCamera)
                .maxNum(4)
                .build();
        PickerNav.getInstance();
        Object target = contextRef.get();
        // The context is sent by its runtime type to the matching startForResult overload; if it
        // matches none, nothing is started.
        if (target instanceof Activity) {
            ISListActivity.startForResult((Activity) target, config, reqCode);
        } else if (target instanceof Fragment) {
            ISListActivity.startForResult((Fragment) target, config, reqCode);
        } else if (target instanceof android.app.Fragment) {
            ISListActivity.startForResult((android.app.Fragment) target, config, reqCode);
        }
    }
}
