/*
 * Runs the dress-up editor screen: the user stacks pictures ("sences") from paged item lists onto
 * one canvas, colours parts of them, drags pieces onto a delete zone, and saves, shares or reloads
 * layouts while spending or earning coins. onCreate starts a thread that loads the tab config,
 * builds the page thumbnails and the pager adapter, then calls handleIntent to choose a default,
 * random or saved layout. Item taps reach onItemClick, which snapshots the layout into undoHistory
 * and then calls addSence, removeSence or applyColors. Each of these updates both faceView's
 * drawing and the static placedItems list, and placedItems is what ObjectStore writes and reads.
 * Coins and the gift cooldown time live in PrefsStore, and EventBus events keep the sound, music,
 * coin and cooldown state in step with other screens.
 */
package cn.qz.pastel.syvinex.huawei.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdController;
import app.ads.AdTimingListener;

import callback.InterstitialCallback;

import app.listeners.ActionClickListener;
import app.listeners.AddViewToLayoutRunnable2;
import app.listeners.ArcMenuClickListener;
import app.listeners.ColorPickListener;
import app.listeners.DataHelper;
import app.listeners.LayerItemClickListener2;
import app.listeners.LayerPagerUpdater2;
import app.listeners.MengRewardListener;
import app.listeners.DismissListener;
import app.listeners.ResetClickListener;
import app.listeners.SaveClickListener;
import app.listeners.ActionClickListener2;
import app.listeners.StringUtils;
import app.listeners.PurchaseClickListener;

import app.pay.PurchaseManager;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.base.BaseActivity;
import cn.qz.pastel.syvinex.huawei.bean.UnLock2DataSupport;
import cn.qz.pastel.syvinex.huawei.gson.ConfigTabFromData;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.adapter.RecycleAdapter;
import cn.qz.pastel.syvinex.huawei.ui.adapter.ViewPageAdapter;
import cn.qz.pastel.syvinex.huawei.ui.fragment.ImageViewFragment;
import cn.qz.pastel.syvinex.huawei.ui.view.capricorn.ArcMenu;
import cn.qz.pastel.syvinex.huawei.ui.view.faceview.FaceChangView;
import cn.qz.pastel.syvinex.huawei.ui.view.faceview.FaceChangViewAll;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import particles.ParticleEffect;

import particleparts.Particle;

import permission.PermissionHelper;

import model.ImageData;
import bean.TabBean;
import model.LayerInfo;

import event.CoinChangedEvent;
import event.CrashEvent;
import event.MusicToggleEvent;
import event.CooldownEvent;
import event.RewardClosedEvent;
import event.ClickSoundEvent;

import gesture.ScrollGestureListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import p.ChoiceDialog;
import dialog.ColorPanelDialog;
import dialog.PromptDialog;
import p.CounterDialog;
import p.LayoutChoiceDialog;
import dialog.ResetDialog;
import p.RoundImageDialog;
import dialog.SettingsDialog;
import dialog.CooldownDialog;

import util.AppUtils;
import util.BitmapLoader;
import util.DeviceInfo;
import util.DisplayUtil;
import util.FileUtils;
import util.ImageCache;
import util.ImageLoader;
import util.ObjectStore;
import util.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles page changes of the item pager, taps on buttons and page thumbnails, touches on the
 * canvas and item taps from the RecycleAdapter lists, all through this one object.
 */
public class MengActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, RecycleAdapter.OnItemClickListener {


    /**
     * Set to true only when the gift dialog's ad option hands out its ten-coin reward.
     */
    public boolean autoTimerActive;
    /**
     * Shows the time left in the 15-minute gift cooldown; startCooldown drives its text.
     */
    public Chronometer cooldownTimer;
    public ArcMenu arcMenu;
    public ImageView cooldownIcon;
    public ImageView rewardIcon;
    public ImageView toggleIcon;
    /**
     * Becomes true once loadLayout has restored a stored layout; resetBtn and randomBtn set it
     * back to false.
     */
    public Boolean fromSave = false;
    public String lastSavedKey = null;
    /**
     * Filled by dataManager.loadTabs on the loader thread; resetBtn rebuilds the default outfit
     * from these entries.
     */
    public ArrayList<ConfigTabFromData.ItemsBean.DefBean> defaultItems = new ArrayList<>();
    /**
     * Tracks whether the current drag is over the delete zone, so onTouch changes the zone colour
     * only when the finger crosses its edge.
     */
    public Boolean overlayHovered = false;
    public DataHelper dataManager;

    /**
     * 页数配置
     */
    public ArrayList<TabBean> pageConfigs = new ArrayList<>();
    /**
     * Composes every placed picture and renders the result into canvasView (see setShowView in
     * onCreate).
     */
    public FaceChangViewAll faceView;
    /**
     * Delete zone that appears while a drawing is being dragged; releasing the finger inside
     * overlayBounds deletes that drawing.
     */
    public ImageView touchOverlay;
    /**
     * Coin amount handed to rewardCoins. The values 10 and 0 pick the analytics tag there, and 0
     * stands for an item unlock.
     */
    public int pendingCoins;
    /**
     * Thumbnail per page, indexed by page number; each view's id is the page number plus 3000.
     */
    public ImageView[] pageThumbs;
    /**
     * Set by a thumbnail tap so that the next onPageSelected skips scrolling the thumbnail strip
     * once, then clears itself.
     */
    public Boolean skipPageScroll = false;
    public HorizontalScrollView scrollView;
    public LinearLayout mainPanel;
    public Boolean musicOn = false;
    public Boolean clickSoundOn = false;
    /**
     * Sample ids returned by soundPool.load in onCreate and passed to playSound.
     */
    public int soundTap;
    public int soundErase;
    public int soundCoin;
    public int soundUnlock;
    public MediaPlayer bgMusic;
    /**
     * Window coordinates of the delete zone, captured in onWindowFocusChanged and tested against
     * raw touch points in onTouch.
     */
    public RectF overlayBounds = new RectF();
    public AnimationDrawable cooldownAnimation;
    public LinearLayout rootLayout;
    public ImageView canvasView;
    public AnimationDrawable rewardAnimation;
    public TextView coinText;

    /**
     * When true, onResume and the RewardClosedEvent handler ask rewardCallback to pay out the
     * pending reward.
     */
    public boolean rewardPending;

    /**
     * 是否是照片编辑进来的
     */
    public Boolean fromPhoto = false;
    public LinearLayout colorPanel;
    /**
     * Page whose thumbnail currently shows its highlighted "_p" image; onPageSelected restores
     * that thumbnail's plain image before it moves the highlight.
     */
    public int lastPage = 0;
    /**
     * Index of the colour-config entry whose icon is highlighted in colorPanel; opening the panel
     * resets it to 0.
     */
    public int selectedColor = 0;
    /**
     * Scroll offset of the thumbnail strip saved when the colour panel opens; hideColorPanel
     * scrolls back to it.
     */
    public int scrollX = 0;
    /**
     * Page that was open when the colour panel was shown; it is the key for pageSelections.
     */
    public int savedPage = 0;
    /**
     * Maps a page index to the adapter position last picked in the colour grid for that page, so
     * reopening the panel restores the highlight.
     */
    public HashMap<Integer, Integer> pageSelections = new HashMap<>();

    /**
     * One LayerInfo per placed picture, holding scene position, tab, file, colours and placement
     * time. It is static, so all instances share it, and onDestroy clears it.
     */
    public static ArrayList<LayerInfo> placedItems = new ArrayList<>();
    /**
     * Each entry is a deep copy of placedItems taken just before an item tap is handled;
     * loadLayout, randomBtn and resetBtn clear it.
     */
    public ArrayList<ArrayList<LayerInfo>> undoHistory = new ArrayList<>();
    public ArrayList<ArrayList<LayerInfo>> redoHistory = new ArrayList<>();

    /**
     * Parallel lists: the random pool at index i draws from tab randomPoolTabs.get(i). loadTabs
     * fills both.
     */
    public ArrayList<ArrayList<DataNode>> randomPools = new ArrayList<>();
    public ArrayList<Integer> randomPoolTabs = new ArrayList<>();
    public Random random = new Random();
    public int currentPage = 0;
    /**
     * Scene positions (tips) of the colour-config entry that is selected; colour taps and
     * findSelectedColors work on these.
     */
    public List<Integer> currentSences = new ArrayList<>();

    /**
     * Rebuilds the canvas from the list stored under key in two passes. First every scene is added
     * with its saved time, then positions are restored, then colours are applied. Colouring must
     * follow the adds because applyColorsToSences only acts on scenes faceView already holds. If
     * anything throws, such as a missing key or a failed cast, the default outfit from resetBtn
     * replaces the layout.
     */
    public static void loadLayout(final MengActivity2 act, String key) {
        act.redoHistory.clear();
        act.undoHistory.clear();
        act.faceView.clear();
        placedItems.clear();
        try {
            act.fromSave = true;
            act.lastSavedKey = key;
            placedItems.clear();
            ArrayList<LayerInfo> read = (ArrayList<LayerInfo>) ObjectStore.getInstance(act.getApplicationContext()).read(key);
            read.size();
            for (int i = 0; i < read.size(); i++) {
                LayerInfo each = read.get(i);

                // At scene 0 this name makes addSence open the image picker instead of drawing, so
                // a restore skips it.
                if ("my_wp_add1".equals(each.Filename)) {
                    continue;
                }
                // addSence appends a fresh LayerInfo to placedItems, so the list is rebuilt from
                // what was read. The saved time is reused so the colour pass below matches the
                // same entries.
                act.addSence(each.Filename, each.colorFrom, each.sencePos, each.tabPos, each.time);
            }
            //设置移动信息
            act.faceView.setMoveInfo(read);
            //第二遍设置颜色
            for (int i = 0; i < read.size(); i++) {
                LayerInfo each = read.get(i);
                int sencePos = each.sencePos;
                List<Integer> colorTo = each.colorTo;
                List<Integer> sences = each.sences;
                int tabPos = each.tabPos;
                // Entries without colours or without a scene list were never coloured, so they are
                // skipped.
                if (colorTo != null&&sences!=null) {
                    act.applyColorsToSences(colorTo,each.colorTos,each.colorFile, sences, sencePos, tabPos,each.time);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reset to an empty list before resetBtn so the default outfit is not mixed with a
            // half-restored layout.
            placedItems = new ArrayList<>();
            act.resetBtn(null);
        }
        // Runs on success and on failure alike, so the fragment and the pager selections reflect
        // whatever placedItems now holds.
        act.updateFragment(act.viewPager.getCurrentItem());
        act.pageAdapter.setSelecteds(placedItems);

    }

    /**
     * Completes an unlock for the item that onItemClick stored in pendingNode and pendingIndex. It
     * places the item on the current page, records the unlock with the current time in LitePal
     * (onCreate reads these records newest first), and clears the lock flag so later taps place
     * the item directly.
     */
    public static void unlockPendingItem(MengActivity2 act) {
        act.handleNodeTap(false, act.pendingNode, act.pendingIndex, act.currentPage);
        UnLock2DataSupport support = new UnLock2DataSupport();
        support.setName(act.pendingNode.getLog());
        support.setUnLockTime(System.currentTimeMillis());
        support.save();
        act.pendingNode.setLock(false);
        ((ImageViewFragment) act.pageAdapter.getItem(act.currentPage)).updateUnlock();
    }

    /**
     * Plays the unlock sound and shows the pending item's picture in a round dialog;
     * DismissListener handles what happens when it closes.
     */
    public static void showUnlockPreview(MengActivity2 act) {
        act.playSound(act.clickSoundOn, act.soundUnlock);
        Bitmap bitmap = BitmapLoader.loadAsset(act, act.pendingNode.getLog());
        Dialog dialog = new RoundImageDialog(act, bitmap);
        dialog.setOnDismissListener(new DismissListener(act));
        dialog.show();
    }


    /**
     * Pauses the music and writes placedItems under "temp", the key that onRestoreInstanceState
     * later reloads. A write failure is only logged.
     */
    @Override
    public void onStop() {
        getClass().toString();
        if (musicOn && bgMusic.isPlaying()) {
            bgMusic.pause();
        }
        try {
            ObjectStore.getInstance(getApplicationContext()).write("temp", placedItems);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Restores what onSaveInstanceState wrote. The image cache and pageConfigs are refilled only
     * when ImageCache is empty, which is the case when the process was recreated. Two delayed
     * tasks then reselect a page and reload the "temp" layout; both read pageThumbs and viewPager,
     * which onCreate's loader thread fills.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getClass().toString();
        Toast.makeText(getApplicationContext(), "onRestoreInstanceStateM2", Toast.LENGTH_LONG).show();
        ArrayList imageInfos = new ArrayList<>();
        ArrayList imageKeys = new ArrayList<>();
        ArrayList layers = new ArrayList<>();
        try {
            imageInfos = (ArrayList) ObjectStore.getInstance().read("imgInfo");
            imageKeys = (ArrayList) ObjectStore.getInstance().read("imgInfoKey");
            layers = (ArrayList) ObjectStore.getInstance().read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ImageCache.images.size() == 0) {
            SimpleArrayMap cache = ImageCache.images;
            // imageKeys and imageInfos are parallel lists in the same order; if the read failed,
            // both stay empty and nothing is added.
            for (int i = 0; i < imageInfos.size(); i++) {
                cache.put((String) imageKeys.get(i), (ImageData) imageInfos.get(i));
            }
        }
        // After 500 ms the first thumbnail is tapped, which selects page 0, and the "temp" layout
        // is reloaded. After 700 ms the page the pager then shows is tapped again so its
        // fragment's selection is refreshed.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageThumbs[0].performClick();
                updateFragment(0);
                loadLayout(MengActivity2.this, "temp");
            }
        }, 500);
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageThumbs[viewPager.getCurrentItem()].performClick();
                updateFragment(viewPager.getCurrentItem());
            }
        }, 700);
        if (ImageCache.images.size() == 0) {
            // pageConfigs is appended to, not replaced, and only in the same empty-cache case as
            // the loop above.
            pageConfigs.addAll(layers);
        }
        getSupportFragmentManager().getFragments().clear();
    }

    /**
     * Splits ImageCache into two lists in the same key order so that onRestoreInstanceState can
     * pair them up by index, then writes them together with pageConfigs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        getClass().toString();
        ArrayList imageInfos = new ArrayList<>();
        ArrayList imageKeys = new ArrayList<>();
        for (String key : ImageCache.images.keySet()) {
            imageInfos.add((ImageData) ImageCache.images.get(key));
            imageKeys.add(key);
        }
        try {
            ObjectStore.getInstance().write("imgInfo", imageInfos);
            ObjectStore.getInstance().write("imgInfoKey", imageKeys);
            ObjectStore.getInstance().write("layer", pageConfigs);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * While true, handleIntent loads a saved layout a second time on the next main-thread message;
     * the first handleIntent run clears it.
     */
    public Boolean firstLoad = true;

    /**
     * The order matters: setContentView must come before any findViewById, faceView needs
     * canvasView, and startCooldown at the end uses cooldownIcon and cooldownTimer. Tab config,
     * thumbnails and the pager adapter are built on a separate thread; handleIntent is called at
     * the end of that thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getClass().toString();
        EventBus.getDefault().register(this);
        soundTap = soundPool.load(this, R.raw.dd, 1);
        soundErase = soundPool.load(this, R.raw.ding, 1);
        soundCoin = soundPool.load(this, R.raw.reset, 1);
        soundUnlock = soundPool.load(this, R.raw.sp6, 1);
        // 在activity里获取
        SharedPreferences pre1 = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE);
        // Both sound settings default to on. The settings dialog writes the same keys through
        // PrefsStore.
        musicOn = pre1.getBoolean("bgIsSong", true);
        clickSoundOn = pre1.getBoolean("clickIsSong", true);
        pre1.getBoolean("movePart", true);
        bgMusic = MediaPlayer.create(this, R.raw.s);
        bgMusic.setLooping(true);
        dataManager = new DataHelper(this);
        setContentView(R.layout.activity_main2);
        // The coin balance is stored as an int under "coin" with 0 as default; it is shown as text
        // here and redrawn with spans below.
        String s = PrefsStore.getInt(this, "coin", 0) + "";
        View coinView = findViewById(R.id.coinText);
        if (coinView instanceof TextView) {
            ((TextView) coinView).setText(s);
        }
        coinText = (TextView) coinView;
        rootLayout = findViewById(R.id.rootLayout);
        canvasView = findViewById(R.id.canvasView);
        cooldownIcon = (ImageView) findClickableView(R.id.btnGift, true);
        cooldownTimer = findViewById(R.id.tvCoolDown);
        findClickableView(R.id.btnMore, true);
        toggleIcon = (ImageView) findClickableView(R.id.btnToggleColor, true);
        findClickableView(R.id.btnSwitch, true);
        findClickableView(R.id.btnSave, true);
        findClickableView(R.id.btnRefresh, true);
        rewardIcon = (ImageView) findClickableView(R.id.btnShop, true);
        findClickableView(R.id.btnFree, true);

        canvasView.setScaleType(ImageView.ScaleType.MATRIX);
        canvasView.setOnTouchListener(this);
        // faceView renders at the screen width in pixels.
        faceView = new FaceChangViewAll(getApplicationContext(), DeviceInfo.getScreenWidth());
        faceView.setShowView(canvasView);
        File file1 = new File(faceDirectory);
        int length = file1.list() != null ? file1.list().length : 0;
        // btnSize is 30 dp converted to pixels. The arc menu is shifted from the centre by half
        // the screen width minus (btnSize + 20). For example, on a 1080-pixel-wide screen with
        // btnSize 90 the offsets are 540 − 110 = 430 and −430.
        int btnSize = (int) DisplayUtil.dp2px(this, 30f);
        arcMenu = (ArcMenu) findViewById(R.id.id_arcmenu1);
        arcMenu.setMove(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenWidth());
        int[] menuRes = new int[]{R.mipmap.button_camera, R.mipmap.button_wallpaper, R.mipmap.button_share, R.mipmap.button_setting};
        int[] menuIds = new int[]{R.id.btnCam, R.id.btnWallpaper, R.id.btnShare, R.id.btnSetting};
        arcMenu.initArcMenu(menuRes, menuIds, this);
        arcMenu.setDegrees(270, 360, 38);
        arcMenu.setGravityDegree(53);
        arcMenu.initArcMenuLocal(arcMenu, DeviceInfo.getScreenWidth() / 2 - (btnSize + 20), -DeviceInfo.getScreenWidth() / 2 + btnSize + 20);
        arcMenu.setOnClick(new ArcMenuClickListener(this));
        viewPager = findViewById(R.id.viewpager);

        scrollView = findViewById(R.id.scrollView);
        mainPanel = findViewById(R.id.mainPanel);
        colorPanel = findViewById(R.id.colorPanel);
        touchOverlay = findViewById(R.id.touchLayer);
        new GestureDetector(this, new ScrollGestureListener(scrollView));

        dataManager.applyNumberSpans(PrefsStore.getInt(this, "coin", 0) + "", coinText);
        // Loads "config2.json" into pageConfigs and, through the passed lists, defaultItems,
        // randomPools and randomPoolTabs. It then builds one thumbnail per page. The views are
        // attached through rootLayout.post, and the pager adapter is wired up through
        // LayerPagerUpdater2, so the attaching runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                pageConfigs = dataManager.loadTabs("config2.json", defaultItems, randomPools, randomPoolTabs, true);

                pageThumbs = new ImageView[pageConfigs.size()];

                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < pageConfigs.size(); i++) {
                    View item = inflater.inflate(R.layout.layout_layer_item, null);
                    item.setBackgroundColor(ImageLoader.getColor(MengActivity2.this, R.color.color_ffc4ce));
                    ImageView imageView = (ImageView) item.findViewById(R.id.imgLayerIcon);
                    // The id offset lets callers map a view back to its page. Page 2 gets id 3002;
                    // onClick takes 3002 % 1000 = 2, and onPageSelected finds the view with
                    // findViewById(2 + 3000).
                    imageView.setId(i + 3000);
                    imageView.setTag(R.id.page, i);

                    Bitmap loadedBitmap = null;
                    // Page 0 starts as the selected page (lastPage is 0), so its thumbnail gets
                    // the highlighted file, for example "tab.png" becomes "tab_p.png".
                    if (i == 0) {
                        loadedBitmap = BitmapLoader.loadAsset(MengActivity2.this, pageConfigs.get(0).getLog().replace(".png", "_p.png"));
                    } else {
                        loadedBitmap = BitmapLoader.loadAsset(MengActivity2.this, pageConfigs.get(i).getLog());
                    }
                    imageView.setImageBitmap(loadedBitmap);
                    pageThumbs[i] = imageView;
                    imageView.setOnClickListener(MengActivity2.this);
                    rootLayout.post(new AddViewToLayoutRunnable2(MengActivity2.this, item));
                }
                // Names of unlocked items, newest unlock first; the adapter uses them to show
                // which locked items are open.
                List<UnLock2DataSupport> all = LitePal.order("unLockTime desc").find(UnLock2DataSupport.class);

                ArrayList<String> listTemp = new ArrayList<>();

                for (int i = 0; i < all.size(); i++) {
                    UnLock2DataSupport unLock2DataSupport = all.get(i);
                    listTemp.add(unLock2DataSupport.getName());
                }

                pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), MengActivity2.this, MengActivity2.this, pageConfigs);

                pageAdapter.setListUnLock(listTemp);
                viewPager.addOnPageChangeListener(MengActivity2.this);
                rootLayout.post(new LayerPagerUpdater2(MengActivity2.this));
                // handleIntent posts its work to viewPager, so the layout choice runs on the main
                // thread.
                handleIntent(getIntent());
            }
        }).start();

        // 在onCreate方法中加载广告
        rewardAd = null;
        // Ads are set up after the layout is in place, because the banner needs ad_container. The
        // reward ad is loaded up front so that the gift, unlock and shop options can offer it.
        rewardCallback = new MengRewardListener(this);
        FrameLayout adContainer = findViewById(R.id.ad_container);
        AdController.showBanner(this, adContainer);
        AdController.preloadAds(this);
        rewardAd = AdController.loadRewardAd(this, rewardAd, rewardCallback);
        startCooldown();
    }

    /**
     * Every finger lift anywhere on the screen starts a star particle burst at the raw screen
     * point before the event is dispatched normally. The call to onUserInteraction on ACTION_DOWN
     * keeps the work that Activity's default dispatch does.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            // 创建爆炸效果
            ParticleEffect explosion = new ParticleEffect(MengActivity2.this,1000, R.mipmap.star_white,300L);
            explosion.setSpeedRange(0.05f, 0.2f,0,360);
            explosion.particles.add(new Particle(30f, 30f));
            explosion.setDirection(0f, 90);

            // 在用户触摸屏幕的位置播放爆炸效果
            explosion.explode((int)rawX,(int)rawY, 200, 200);

        }
        // If no view consumes the event, it falls through to the activity's onTouchEvent, as in
        // the default dispatch.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * A reward that was still pending while the ad covered the screen is paid out here. Music
     * restarts only if enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        getClass().toString();
        AdController.resumeRewardAd(rewardAd);
        if (rewardPending && rewardCallback != null) {
            rewardCallback.onRewardAdClosed();
        }


        if (musicOn) {
            bgMusic.start();
        }
    }

    /**
     * Music is paused whatever musicOn is; onResume restarts it only when musicOn is true.
     */
    @Override
    public void onPause() {
        super.onPause();
        AdController.pauseRewardAd(rewardAd);
        bgMusic.pause();
    }

    public boolean isLoading = false;

    /**
     * Moves the strip so the selected thumbnail is at the left edge, swaps the thumbnail highlight
     * and refreshes the fragment. The strip does not move when the change came from a thumbnail
     * tap. Each slot is taken as mainPanel's width divided by the page count. For example, a
     * 1200-pixel panel with 6 pages gives 200 per slot; selecting page 3 targets 600, so from a
     * scroll position of 150 it scrolls by 450.
     */
    @Override
    public void onPageSelected(int position) {
        Boolean flag = skipPageScroll;
        currentPage = position;
        if (flag) {
            skipPageScroll = false;
        } else {
            View childAt = findViewById(this.currentPage + 3000);
            childAt.measure(0, 0);
            int width = childAt.getMeasuredWidth();
            if (mainPanel != null) {
                if (pageConfigs != null && pageConfigs.size() > 0) {
                    width = mainPanel.getWidth() / pageConfigs.size();

                }
            }
            scrollView.smoothScrollBy((this.currentPage % 100) * width - scrollView.getScrollX(), 0);
        }

        // Shows the hide icon on pages that have a colour config and the layers icon on the
        // others.
        boolean showColorButton =
                ((ViewPageAdapter) pageAdapter).getLayerData(viewPager.getCurrentItem()).getColorConfig().size() > 0;
        if (showColorButton) {
            toggleIcon.setImageResource(R.mipmap.button_hide);
        } else {
            toggleIcon.setImageResource(R.mipmap.button_layers);
        }

        // lastPage still holds the old page here. Its thumbnail gets the plain image first, then
        // lastPage moves to the new page, which gets its "_p" image.
        Bitmap bitmap = BitmapLoader.loadAsset(this, pageConfigs.get(lastPage).getLog());
        pageThumbs[lastPage].setImageBitmap(bitmap);
        lastPage = position;
        Bitmap bitmap2 =
                BitmapLoader.loadAsset(this, pageConfigs.get(position).getLog().replace(".png", "_p.png"));
        pageThumbs[lastPage].setImageBitmap(bitmap2);
        updateFragment(position);
    }

    /**
     * Thumbnail ids (3000 plus the page) are below 4000 and switch the pager. Generated resource
     * ids are far larger, so they skip that branch and are handled by the switch. A thumbnail id
     * matches no case there.
     */
    @Override
    public void onClick(View view) {
        playSound(clickSoundOn, soundTap);
        int id = view.getId();
        if (id < 4000) {
            // skipPageScroll is set before setCurrentItem so that onPageSelected does not scroll
            // the strip the user just tapped.
            int pageIndex = id % 1000;
            skipPageScroll = true;
            viewPager.setCurrentItem(pageIndex);
            hideColorPanel();
        }
        switch (id) {
            case R.id.btnCam:
                launch(this, PhotoActivity.class);
                break;
            // Saving needs storage write permission; saveBtn runs only after permission is
            // granted, and a refusal does nothing.
            case R.id.btnSave:
                PermissionHelper.request(this, 1,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.Callback() {
                            @Override
                            public void onGranted() {
                                saveBtn(null);
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
                break;
            case R.id.btnShare:
                shareBtn(view);
                break;
            // Each toggle flips its flag, broadcasts it over EventBus so other screens follow,
            // stores it under the key that onCreate reads, and swaps the button image. Music is
            // started or paused right away to match.
            case R.id.btnSetting:
                SettingsDialog dialog = new SettingsDialog(this);
                dialog.listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playSound(clickSoundOn, soundTap);
                        if (view.getId() == R.id.btn_left) {
                        } else if (view.getId() == R.id.btnMusic) {
                            musicOn = !musicOn;
                            EventBus.getDefault().post(new MusicToggleEvent(musicOn));
                            // 在activity里存储
                            PrefsStore.putBoolean(getApplicationContext(), "bgIsSong", musicOn);
                            ((ImageView) view).setImageResource(musicOn ? R.drawable.button_music_on : R.drawable.button_music_off);
                            if (bgMusic != null) {
                                if (musicOn) {
                                    if (!bgMusic.isPlaying()) {
                                        bgMusic.start();
                                    }
                                } else {
                                    if (bgMusic.isPlaying()) {
                                        bgMusic.pause();
                                    }
                                }
                            }
                        } else if (view.getId() == R.id.btnSound) {
                            clickSoundOn = !clickSoundOn;
                            EventBus.getDefault().post(new ClickSoundEvent(clickSoundOn));
                            // 在activity里存储
                            PrefsStore.putBoolean(getApplicationContext(), "clickIsSong", clickSoundOn);

                            ((ImageView) view).setImageResource(clickSoundOn ? R.drawable.button_sound_on : R.drawable.button_sound_off);
                        } else if (view.getId() == R.id.btnExit) {
                            finish();
                        }
                    }
                };
                dialog.show();
                // Editor 2 has no part moving setting: music, click sound and exit only.
                dialog.findViewById(R.id.btnMovePart).setVisibility(View.GONE);
                break;
            // After the user confirms, the current composition from faceView becomes the device
            // wallpaper; IO and null-pointer failures are only logged.
            case R.id.btnWallpaper:
                PromptDialog wallpaperDialog = new PromptDialog(this);
                wallpaperDialog.titleRes = R.mipmap.title_wallpaper;
                wallpaperDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playSound(clickSoundOn, soundTap);
                        if (view.getId() == R.id.prompt_ok) {
                            DataHelper helper = dataManager;
                            Bitmap bitmap = faceView.getBitmap();
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(helper.contextRef.get());
                            try {
                                wallpaperManager.setBitmap(bitmap);
                                Toast.makeText(helper.contextRef.get(), helper.contextRef.get().getResources().getString(R.string.wallpaper_settedOk), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                wallpaperDialog.show();
                break;
            case R.id.btnShop:
                showPurchaseDialog();
                break;
            // Tapping during the cooldown does nothing. When the cooldown has passed, the dialog
            // offers two options. The free one (btn_right) stamps the time and adds 5 coins. The
            // ad one (btn_left) needs a ready ad, stamps the time the same way and hands 10 coins
            // to rewardCoins.
            case R.id.btnGift:
                // Rewards are limited to one per 15 minutes (900000 ms). Any value outside [0,
                // 900000), including a negative one after a clock change, counts as ready.
                long lastClickTime = (System.currentTimeMillis() - PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L));
                if (!(lastClickTime < 15 * 60 * 1000 && lastClickTime >= 0)) {
                    CooldownDialog dialog1 = new CooldownDialog(this);
                    dialog1.listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playSound(clickSoundOn, soundTap);
                            if (view.getId() == R.id.btn_right) {
                                dialog1.dismiss();
                                PrefsStore.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                startCooldown();

                                // 5 ticks at 1000 / 5 = 200 ms each add one coin per tick, 5 in
                                // total.
                                startCoinAnimation(5);
                                // The sender is this class name, so this screen's own CooldownEvent
                                // handler ignores it and only other screens restart their
                                // cooldown.
                                EventBus.getDefault().post(new CooldownEvent(MengActivity2.this.getClass().toString()));
                            } else if (view.getId() == R.id.btn_left) {
                                // Without a ready ad the dialog stays open and the cooldown is not
                                // stamped.
                                if (!AdController.canShowReward(MengActivity2.this, rewardAd)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.toast_no_ad), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                dialog1.dismiss();
                                PrefsStore.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                startCooldown();
                                autoTimerActive = true;
                                rewardCoins(MengActivity2.this, 10);
                                EventBus.getDefault().post(new CooldownEvent(MengActivity2.this.getClass().toString()));
                            }
                        }
                    };
                    dialog1.show();
                }
                break;
            case R.id.btnRefresh:
                ResetDialog dialog2 = new ResetDialog(this);
                dialog2.messageRes = R.mipmap.title_reset;
                dialog2.listener = new ResetClickListener(this);
                dialog2.show();
                break;
            // The lottery screen opens only from the interstitial's close callback.
            case R.id.btnFree:
                AdController.showInterstitial(this, new InterstitialCallback() {
                    @Override
                    public void onAdClosed() {
                        BaseActivity.launch(MengActivity2.this, LotteryActivity.class);

                    }
                });

                break;
            // Switches to the other editor, launching it only if it is not already open, and
            // always finishes this one.
            case R.id.btnSwitch:
                if (!ImageLoader.isActivityOpen(this, MengActivity1.class)) {
                    launch(this, MengActivity1.class);
                }
                finish();
                break;
            // Does nothing on pages without a colour config. Otherwise it toggles between the
            // thumbnail strip and the colour UI: the colour grid from config_color.json plus a row
            // of icons, one per colour-config entry of the current page.
            case R.id.btnToggleColor:
                if (colorList == null) {
                    colorList = findViewById(R.id.recyclerView);
                }
                boolean haveColorConfig =
                        ((ViewPageAdapter) pageAdapter).getLayerData(viewPager.getCurrentItem()).getColorConfig().size() > 0;
                if (haveColorConfig) {
                    // 如果面板已显示，则隐藏
                    if (colorList != null && colorList.getVisibility() == View.VISIBLE) {
                        hideColorPanel();
                    } else {
                        toggleIcon.setImageResource(R.mipmap.button_backcolor);
                        scrollX = scrollView.getScrollX();
                        savedPage = viewPager.getCurrentItem();
                        // The grid adapter is built once and reused. It is created with item kind
                        // 2, which onItemClick treats as a colour pick, and shown as a 5-column
                        // grid.
                        if (colorAdapter == null || colorList == null) {
                            ArrayList<DataNode> lst = dataManager.loadColorNodes("config_color.json");
                            int type = savedPage;
                            colorAdapter = new RecycleAdapter
                                    (this, RecycleAdapter.ItemType.ITEM_TYPE_IMAGE, 2, type, lst);
                            colorAdapter.setOnItemClick(this);
                            colorAdapter.setChildWidth(93, 93);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
                            colorList.setLayoutManager(gridLayoutManager);
                            colorList.setAdapter(colorAdapter);
                        }
                        // Restores this page's last colour pick, or no highlight (-1) if none is
                        // stored.
                        if (pageSelections.get(savedPage) != null) {
                            colorAdapter.setSelect(pageSelections.get(savedPage));
                        } else {
                            colorAdapter.setSelect(-1);
                        }
                        colorAdapter.notifyDataSetChanged();

                        // 点击隐藏按钮：显示RecyclerView，隐藏主面板
                        colorList.setVisibility(View.VISIBLE);
                        mainPanel.setVisibility(View.GONE);  // 隐藏主面板
                        colorPanel.setVisibility(View.VISIBLE);
                        // The first entry starts as the selected one: its scene list becomes
                        // currentSences and its icon uses the "_p" file.
                        selectedColor = 0;
                        colorPanel.removeAllViews();
                        LayoutInflater inflater = getLayoutInflater();
                        List<TabBean.ColorConfig> colorConfig =
                                pageConfigs.get(viewPager.getCurrentItem()).getColorConfig();

                        // 在循环前初始化数组
                        colorViews = new ImageView[colorConfig.size()];
                        for (int i = 0; i < colorConfig.size(); i++) {
                            View item = inflater.inflate(R.layout.layout_layer_item, null);
                            item.setBackgroundColor(ImageLoader.getColor(this, R.color.color_ffc4ce));
                            ImageView imageView = (ImageView) item.findViewById(R.id.imgLayerIcon);
                            Bitmap loadedBitmap;

                            if (i == 0) {
                                currentSences = colorConfig.get(i).getTips();
                                loadedBitmap = BitmapLoader.loadAsset(this, colorConfig.get(selectedColor).getIcon().replace(".png",
                                        "_p.png"));
                            } else {
                                loadedBitmap = BitmapLoader.loadAsset(this, colorConfig.get(i).getIcon());
                            }

                            imageView.setImageBitmap(loadedBitmap);
                            // The plain tag holds this entry's scene list and the R.id.colorIndex
                            // tag its index, for LayerItemClickListener2 to read.
                            imageView.setTag(colorConfig.get(i).getTips());
                            imageView.setTag(R.id.colorIndex, i);
                            imageView.setOnClickListener(new LayerItemClickListener2(this, colorConfig));
                            colorViews[i] = imageView;
                            colorPanel.addView(item);

                        }

                    }

                }
                break;
        }
    }


    /**
     * Looked up and filled lazily on the first colour-panel toggle, so both stay null until then.
     */
    public RecyclerView colorList;
    public RecycleAdapter colorAdapter;

    /**
     * Shared by the page item lists (type 1) and the colour grid (type 2). Before acting, it
     * refreshes drag positions into placedItems and stores a deep copy in undoHistory, so every
     * tap, including ones that end in a lock dialog, leaves a snapshot.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position, long id) {
        int pos = position;
        RecycleAdapter adapter1 = (RecycleAdapter) adapter;
        adapter1.setSelect(pos);
        adapter1.notifyDataSetChanged();
        // Compares the new selection with the previous one, so a second tap on the same colour
        // reads as a request to remove it (see below).
        Boolean selected = adapter1.getSelect() == adapter1.getPreSelect();
        DataNode data = (DataNode) adapter1.getItem(position); //获取当前点击的
        pendingNode = data;
        if (data != null) {
            itemLogName = data.getLog();
        }
        int type = adapter1.getType();
        playSound(clickSoundOn, soundTap);

        data.toString();
        adapter1.getType();
        data.getTips();
        adapter1.getIcon(pos);
        adapter1.getSelect();
        adapter1.getPreSelect();
        adapter1.isEnabledDelete();


        ArrayList<LayerInfo> undoAdd = new ArrayList<>();
        faceView.getMoveInfo(placedItems);
        for (int i = 0; i < placedItems.size(); i++) {
            LayerInfo placedItem = placedItems.get(i).clone();
            undoAdd.add(placedItem);
        }
        undoHistory.add(undoAdd);
        if (type == 1) {
            // The first item of a list flagged isPs switches to the other editor instead of
            // placing anything.
            if (data.isPs && pos == 0) {
                if (!ImageLoader.isActivityOpen(MengActivity2.this, MengActivity1.class)) {
                    launch(MengActivity2.this, MengActivity1.class);
                }
                finish();
                return;
            }

            //解锁弹框
            if (data.isLock()) {
                int coins = PrefsStore.getInt(this, "coin", 0);
                if ((coins < data.getPrice()) && !AdController.canShowReward(this, rewardAd)) {

                    LayoutChoiceDialog dialog = new LayoutChoiceDialog(this);
                    dialog.listener = new ActionClickListener2(this);
                    dialog.show();
                } else {

                    if (!AdController.canShowReward(MengActivity2.this, rewardAd)) {
                        AdController.loadRewardAd(MengActivity2.this, rewardAd, rewardCallback);
                    }
                    // Remembered for unlockPendingItem, which places the item once payment
                    // succeeds.
                    pendingIndex = pos;
                    CounterDialog dialog = new CounterDialog(this, data.getLog());
                    dialog.value = data.getPrice();
                    dialog.coinsDisabled = coins < data.getPrice();
                    dialog.adDisabled = !AdController.canShowReward(MengActivity2.this, rewardAd);
                    dialog.listener = new PurchaseClickListener(this, data);

                    dialog.show();
                }
                return;
            }
            //点击直接相应的到画布上
            handleNodeTap(false, data, pos, currentPage);

        } else if (type == 2) {//点击的配置颜色的Recyle，position是点击到哪一个item
            // The pick is stored per page so the panel can restore it. Position 0 opens the custom
            // colour dialog, seeded with textColor's red, green and blue. Other items recolour
            // currentSences on the drawing that was clicked last.
            pageSelections.put(savedPage, pos);
            int tabPos2 = currentPage;

            if (pos == 0) {
                findSelectedColors();
                ColorPanelDialog dialog = new ColorPanelDialog(this);
                dialog.initialColors = Arrays.asList(Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                dialog.panelHeight = findViewById(R.id.btnsPanel).getHeight();
                dialog.favoriteListener = new ActionClickListener(this);
                dialog.colorPickerListener = new ColorPickListener(this);
                dialog.show();
            } else {
                // A clear item, or a second tap on the selected colour, passes null colours, which
                // clears the colouring of those scenes; the repeat tap also removes the grid
                // highlight.
                if (data.getLog().endsWith("/clear.png")) {
                    ArrayList<Integer> sences = new ArrayList<>();
                    sences.addAll(currentSences);
                    applyColors(null, null,null, sences, 0, tabPos2);
                } else {
                    if (selected) {
                        ArrayList<Integer> sences = new ArrayList<>();
                        sences.addAll(currentSences);
                        applyColors(null, null,null, sences, 0, tabPos2);
                        colorAdapter.setSelect(-1);
                        colorAdapter.notifyDataSetChanged();
                    } else {
                        ArrayList<Integer> sences = new ArrayList<>();
                        sences.addAll(currentSences);
                        applyColors(data.getColorNode(),
                                data.getColorNodes(),
                                data.getLog(),
                                sences,
                                0,
                                tabPos2);
                    }
                }
            }

        }

    }

    /**
     * Reused list that findSelectedColors refills with the colours it finds; it is empty when none
     * were found.
     */
    public List<Integer> clickedColors = null;

    /**
     * Searches placedItems for an entry whose scene is in currentSences and whose time equals the
     * clicked drawing's time. The break leaves only the inner loop, so the last matching entry in
     * placedItems wins. It returns null when nothing matches, and clickedColors is cleared in
     * every case.
     */
    public List<Integer> findSelectedColors() {

        List<Integer> result = null;
        //1.去数据里找颜色
        for (int i = 0; i < placedItems.size(); i++) {
            LayerInfo placedItem = placedItems.get(i);
            for (int j = 0; j < currentSences.size(); j++) {
                if (placedItem.getSencePos() == currentSences.get(j) && placedItem.getTime() ==
                        faceView.getClickOnDrawListPosTime()) {
                    result = placedItem.getColorTo();
                    break;
                }
            }

        }
        if (clickedColors == null) {
            clickedColors = new ArrayList<>();
        }
        clickedColors.clear();
        if (result != null && result.size() > 0) {
            clickedColors.addAll(result);
        }


        return result;
    }

    /**
     * Handles the tap interaction for either removing a removable node or adding a node to the canvas.
     *
     * @param dec  If true, remove the deletable node and its children.
     * @param data The DataNode associated with the tapped item.
     * @param pos  The adapter position of the tapped item.
     * @param sn   The page (tab) index the node belongs to.
     */
    public final void handleNodeTap(Boolean dec, DataNode data, int pos, int sn) {
        data.toString();
        // Removal happens only for nodes flagged deletable when dec is true. It removes the node's
        // scene and each child's scene on that page and clears the page list's highlight. Every
        // other case places the node.
        if (data.getDeleteAdd()) {
            if (dec) {
                removeSence(data.getTips(), sn);
                ArrayList<DataNode> childs = data.getDataNode();
                if (childs != null && childs.size() > 0) {
                    for (int j = 0; j < childs.size(); j++) {
                        DataNode dataChild = childs.get(j);

                        removeSence(dataChild.getTips(), sn);
                        dataChild.getTips();
                        dataChild.toString();
                    }
                }
                Fragment f = this.pageAdapter.getItem(sn);
                ImageViewFragment fragmentSub = (ImageViewFragment) f;
                RecycleAdapter adapter1 = fragmentSub.getAdapter();
                adapter1.setSelect(-1);
                adapter1.notifyDataSetChanged();
            } else {
                data.toString();
                System.out.println("data.getType()==1");
                addNode(data, pos, sn);
            }
        } else {
            addNode(data, pos, sn);
        }
    }

    /**
     * All scenes placed by one tap get the same time stamp, so colouring, finding and deleting by
     * time treat the node and its children as one group. A node with no icon places nothing. The
     * clear icon asks faceView for the scenes it covers and removes each of them.
     */
    public final void addNode(DataNode data, int pos, int sn) {
        long time=System.currentTimeMillis();
        if (data.getIcon() != null && data.getIcon().length() > 0) {
            addSence(data.getIcon(), data.getColorNode(), data.getTips(), sn,time);
            data.toString();
            // 处理复合图标
            ArrayList<DataNode> otherDataNode = data.getDataNode();
            if (otherDataNode != null && otherDataNode.size() > 0) {
                for (int j = 0; j < otherDataNode.size(); j++) {
                    DataNode node = otherDataNode.get(j);
                    addSence(node.getIcon(), node.getColorNode(), node.getTips(), sn,time);
                    node.toString();

                }
            }
        }
        // 处理清除图标
        if ("icon/clear.png".equals(data.getLog())) {
            ArrayList<Integer> sences = faceView.getSence(data.getTips(),sn,time);
            for (int j = 0; j < sences.size(); j++) {
                removeSence(sences.get(j), sn);
            }
        }

    }

    /**
     * Records the placement, then draws it. Scene 0 is the background. The name "my_wp_add1" opens
     * the image picker with request code 11 and the canvas size, and its record stays in
     * placedItems. The picked files come back through onActivityResult and addBackground.
     */
    public final void addSence(String iconLog, List<Integer> nodeColors, int sencePos, int tabPos, long time) {

        placedItems.add(new LayerInfo(sencePos, nodeColors, tabPos, iconLog,time));
        if (sencePos == 0) {
            iconLog.equals("my_wp_add1");

            if (iconLog.equals("my_wp_add1")) {
                this.dataManager.openImagePicker(FaceChangViewAll.getWantH(), FaceChangViewAll.getWantW(), 11);
            } else {
                faceView.setBackground(iconLog);
            }
        } else {
            faceView.addSenceDraw(iconLog, nodeColors, sencePos, tabPos,time);

        }

    }

    /**
     * The picture is stored under a new name built from System.nanoTime, so backgrounds added one
     * after another, even within one millisecond, do not overwrite each other. It is placed as
     * scene 0 on the current page.
     */
    public final void addBackground(String iconLog) {
        // The path lies in the app's background folder, for example ".../bg123456789.jpg".
        String bgPath = ImageLoader.getBackgroundDir(MengActivity2.this) + "/bg" + System.nanoTime() + ".jpg";
        FileUtils.copyFile(new File(bgPath), new File(iconLog));
        long time = System.currentTimeMillis();

        addSence(bgPath, null, 0, currentPage, time);

        // Also hands the new file to the pager adapter.
        pageAdapter.addBgData(bgPath);
    }

    /**
     * Erases the drawing for that scene and tab, then drops the first placedItems entry with the
     * same scene position, whatever its tab or time. At most one entry is removed per call.
     */
    public final void removeSence(int sencePos, int tabPos) {
        faceView.deleteSence(sencePos, tabPos);

        for (int i = 0; i < placedItems.size(); i++) {
            LayerInfo each = placedItems.get(i);
            if (each.getSencePos() == sencePos) {
                placedItems.remove(i);
                break;
            }
        }
    }

    /**
     * Does nothing until colorList has been looked up. The scroll restore is posted so it runs
     * after mainPanel has become visible again.
     */
    public void hideColorPanel() {
        if (colorList != null) {
            // 当前面板已显示，点击隐藏按钮：隐藏RecyclerView，显示主面板
            colorList.setVisibility(View.INVISIBLE);
            colorPanel.setVisibility(View.INVISIBLE);
            mainPanel.setVisibility(View.VISIBLE);
            toggleIcon.setImageResource(R.mipmap.button_hide);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollX, 0);
                }
            });
        }
    }

    /**
     * Clears the shared placedItems and releases the media player, the sound pool, the canvas
     * bitmap and the reward ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getClass().toString();
        placedItems.clear();
        //释放
        bgMusic.release();
        soundPool.release();
        canvasView.setImageBitmap(null);
        faceView.clear();
        //广告管理释放
        AdController.destroyRewardAd(rewardAd);
    }

    /**
     * Clears everything and draws one random item, with its child items, from each pool under one
     * shared time stamp. Index 0 is moved to 1 when that entry is a background (tips 0). For
     * example, with a pool of 4 entries nextInt returns 0 to 3, and a 0 on a background-first pool
     * becomes 1.
     */
    public void randomBtn(View view) {
        redoHistory.clear();
        undoHistory.clear();
        fromSave = false;
        faceView.clear();

        placedItems.clear();
        long time = System.currentTimeMillis();


        for (int i = 0; i < randomPools.size(); i++) {
            ArrayList<DataNode> pool = randomPools.get(i);

            int tabType = randomPoolTabs.get(i);
            int index = random.nextInt(pool.size());
            if (index == 0 && pool.get(0).getTips() == 0) {
                index = 1; // 保证底图类 tips=0 不会被随机抽中
            }
            DataNode randomNode = pool.get(index);
            // 添加随机元素

            addSence(randomNode.getIcon(), randomNode.getColorNode(), randomNode.getTips(), tabType,time);

            ArrayList<DataNode> otherDataNode = randomNode.getDataNode();
            if (otherDataNode != null && otherDataNode.size() > 0) {
                for (int j = 0; j < otherDataNode.size(); j++) {
                    DataNode node = otherDataNode.get(j);

                    addSence(node.getIcon(), node.getColorNode(), node.getTips(), tabType,time);
                    node.toString();
                }
            }
        }



        pageAdapter.setSelecteds(placedItems);
    }

    /**
     * Clears the canvas, histories and records, then re-adds every default item and its child
     * items on its tab, all with one shared time stamp, and redraws. The pager lists are updated
     * to show the new selection.
     */
    public void resetBtn(View view) {
        redoHistory.clear();
        undoHistory.clear();
        fromSave = false;
        placedItems.clear();
        //这里虽然删除了列表，但是列表内的控件绘制还在

        faceView.clear();

        long time = System.currentTimeMillis();
        // Rebuilds the default outfit from defaultItems. Each getTab value must parse as an integer.
        for (int i = 0; i < defaultItems.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean defaultItem = defaultItems.get(i);


            Integer tabType = Integer.parseInt(defaultItem.getTab());

            addSence(defaultItem.getIcon(), defaultItem.getColor(), defaultItem.getTips(), tabType,time);

            // 处理子选项（如果有）
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> childs = (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) defaultItem.getItem();
            if (childs != null && childs.size() > 0) {
                for (int j = 0; j < childs.size(); j++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean child = childs.get(j);
                    addSence(child.getIcon(), child.getColor(), child.getTips(), tabType,time);
                }
            }

        }

        faceView.Draw();

        pageAdapter.setSelecteds(placedItems);

    }

    /**
     * Only opens the confirmation; SaveClickListener acts on the user's choice.
     */
    public void saveBtn(View view) {

        PromptDialog dialog = new PromptDialog(this);
        dialog.titleRes = R.mipmap.prompt_title_save;
        dialog.setOnClickListener(new SaveClickListener(this));
        dialog.show();

    }

    public void shareBtn(View view) {

        // Always writes to the same file, so each share overwrites the previous image before
        // sending it.
        String path = faceDirectory + "image.jpg";

        //将bitmap保存在指定目录中
        //分享过程

        ImageLoader.saveBitmap(faceView.getBitmap(), path);

        ImageLoader.shareImage(path, this);

    }

    @Override
    public void onPageScrollStateChanged(int p) {
    }

    @Override
    public void onPageScrolled(int p1, float p2, int p3) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * A colour page has no item fragment of its own, so the fragment of the page before it is
     * refreshed. For example, if page 4 is a colour page, fragment 3 updates its selection.
     */
    public final void updateFragment(int sn) {
        int tmp = sn;
        if (this.pageAdapter.getIsColor(tmp)) {
            tmp -= 1;
        }
        Fragment fragment = this.pageAdapter.getItem(tmp);
        if (fragment instanceof ImageViewFragment) {
            ((ImageViewFragment) fragment).updateSelection();
        }
    }

    /**
     * Applies the new intent, then refreshes the adapter's data and pages after 200 ms.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageAdapter.flushPerson();
                pageAdapter.notifyDataSetChanged();
            }
        }, 200);

        getTaskId();
        hashCode();

    }

    /**
     * Without "fromPhoto" the extra "key" picks a random layout for "random" and the default
     * outfit for anything else. With it, the layout stored under extra "Key" is loaded, and on the
     * first load it is loaded once more on the following main-thread message.
     */
    public final void handleIntent(final Intent intent) {

        fromPhoto = intent.getBooleanExtra("fromPhoto", false);

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (!fromPhoto) {
                    firstLoad = false;
                    if ("random".equals(intent.getStringExtra("key"))) {
                        randomBtn(null);
                    } else {
                        resetBtn(null);
                    }


                } else {
                    String stringExtra = intent.getStringExtra("Key");
                    loadLayout(MengActivity2.this, stringExtra);
                    if (firstLoad) {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                firstLoad = false;
                                loadLayout(MengActivity2.this, stringExtra);
                            }
                        });
                    }
                }
            }
        });



    }

    /**
     * Refreshes drag positions into placedItems, writes them under key, and stops without saving
     * an image if the write fails. The image comes from canvasView's drawing cache when the screen
     * is wider than the design width, otherwise from faceView's bitmap. Copying to the gallery
     * runs on a separate thread.
     */
    public void saveState(final String key) {
        //点击保存按钮，保存整个状态
        try {
            faceView.getMoveInfo(placedItems);
            ObjectStore.getInstance(getApplicationContext()).write(key, placedItems);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // 如果手机屏幕比当前设计尺寸大

        if (DeviceInfo.getScreenWidth() > FaceChangView.getWantW()) {
            canvasView.setDrawingCacheEnabled(true);
            Bitmap bmp = canvasView.getDrawingCache();
            if (bmp != null) {
                ImageLoader.saveBitmap(bmp, key);
            }
            canvasView.destroyDrawingCache();
            canvasView.setDrawingCacheEnabled(false);
        } else {

            Bitmap bitmap;

            bitmap = faceView.getBitmap();
            ImageLoader.saveBitmap(bitmap, key);
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                dataManager.saveImageToGallery(key);
            }
        }).start();
    }


    /**
     * Applies colors (or null to clear them) to the given scenes, using the time of the clicked drawing.
     *
     * @param color  the color values to apply, or null for no color
     * @param sences the scene positions to color
     */
    public void applyColors(List<Integer> color, List<List<Integer>> colorSouceItems,
                            String colorFile, List<Integer> sences,
                            int sourceOption, int tabPos) {
        // Uses the time of the drawing clicked last, so only that placement's entries change.
        applyColorsToSences(color, colorSouceItems, colorFile,
                sences,
                sourceOption,
                tabPos, faceView.getClickOnDrawListPosTime()
        );
    }

    /**
     * If faceView holds the scenes, they are recoloured and every placedItems entry with a listed
     * scene and the same time gets the new colours, file and scene list. For example, sences [3,
     * 4] at time t updates the entries for scenes 3 and 4 stamped t and leaves another copy of
     * scene 3 alone. Otherwise only a toast is shown.
     */
    public void applyColorsToSences(List<Integer> color, List<List<Integer>> colorSouceItems,
                                    String colorFile, List<Integer> sences,
                                    int sourceOption, int tabPos, long time) {



        if (faceView.containsSences(sences)) {
            faceView.setColors(color, colorSouceItems,colorFile,
                    sences,
                    sourceOption,
                    tabPos,time
            );
            for (int i = 0; i < placedItems.size(); i++) {
                if (sences.contains(placedItems.get(i).getSencePos()) && placedItems.get(i).getTime() == time) {
                    placedItems.get(i).setColorTo(color);
                    placedItems.get(i).setColorTos(colorSouceItems);
                    placedItems.get(i).setSences(sences);
                    placedItems.get(i).setColorFile(colorFile);
                    //这个不要改源数据和时间,或者设置相同的时间
                    placedItems.get(i).setTime(time);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_font_no_picture), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * The delete zone is measured in window coordinates, then hidden; onTouch shows it again
     * during drags and tests touches against these bounds.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        int width = touchOverlay.getMeasuredWidth();
        int height = touchOverlay.getMeasuredHeight();
        int[] locs = new int[2];
        touchOverlay.getLocationInWindow(locs);
        overlayBounds.set(locs[0], locs[1], locs[0] + width, locs[1] + height);
        touchOverlay.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // faceView handles the drag and reports whether the touch landed on a drawing; the result
        // is returned so the event sequence continues only on a hit.
        boolean hit = faceView.onTouchEvent(event, this.pageConfigs.get(currentPage).getTips(), currentPage);//覆写了faceView中TouchEvent方法。
        int actionMask = event.getAction();
        switch (actionMask) {
            default:
                break;
            // Touching a drawing shows the delete zone in its pale colour.
            case MotionEvent.ACTION_DOWN:
                if (hit) {
                    touchOverlay.setVisibility(View.VISIBLE);
                    touchOverlay.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                    break;
                }
                break;
            // Releasing inside the zone deletes the drawing, removes the records that share its
            // time stamp and plays the erase sound.
            case MotionEvent.ACTION_UP:
                this.touchOverlay.setVisibility(View.GONE);
                if (this.overlayBounds.contains(event.getRawX(), event.getRawY())) {

                    long deletedTime = faceView.deleteClickSence().getTime();
                    // Its placedItems entries go too, so saving or restoring does not bring it back.
                    for (int i = placedItems.size() - 1; i >= 0; i--) {
                        if (placedItems.get(i).getTime() == deletedTime) placedItems.remove(i);
                    }
                    playSound(clickSoundOn, soundErase);
                }
                return hit;
            // The zone turns a stronger red while the finger is inside it and pale again outside.
            case MotionEvent.ACTION_MOVE:
                boolean inside = this.overlayBounds.contains(event.getRawX(), event.getRawY());
                if (inside != this.overlayHovered) {
                    touchOverlay.setBackgroundColor(Color.parseColor(inside ? "#EEFF4040" : "#EEFFAEB9"));
                    this.overlayHovered = inside;
                    break;
                }
                break;
        }
        return hit;


    }

    public int animFrames = 0;

    /**
     * Plays the gift animation and adds one coin per tick for updateCount ticks spread over about
     * one second. The tick that reaches the count still adds its coin, so exactly updateCount
     * coins are added. Each tick saves the balance, redraws it and posts a CoinChangedEvent naming
     * this class, which this screen's own handler ignores. updateCount must lie between 1 and
     * 1000: 0 divides by zero, and above 1000 the interval becomes 0, which Timer.schedule
     * rejects.
     */
    public final void startCoinAnimation(final int updateCount) {
        rewardIcon.setBackgroundResource(R.drawable.gifticon);
        rewardAnimation = (AnimationDrawable) rewardIcon.getBackground();
        rewardAnimation.start();
        animFrames = 0;
        final int interval = 1000 / updateCount;
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                animFrames++;
                if (animFrames >= updateCount) {
                    rewardIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardIcon.setBackgroundResource(R.mipmap.gift_z);
                        }
                    });
                    rewardAnimation.stop();
                    timer.cancel();
                }
                int coin = PrefsStore.getInt(MengActivity2.this, "coin", 0);
                coin += 1;
                PrefsStore.putInt(MengActivity2.this, "coin", coin);
                dataManager.applyNumberSpans(StringUtils.concat(coin, ""), coinText);
                EventBus.getDefault().post(new CoinChangedEvent(MengActivity2.this.getClass().toString(), coin));
            }
        };
        timer.schedule(task, interval, interval);
        AppUtils.playSoundOnce(this, R.raw.gold);
    }

    /**
     * Opens the shop. The free button is shown locked when no ad is ready, even after a load
     * attempt. Every coin pack sends the product index held in the button's tag to
     * PurchaseManager; the free button asks rewardCoins for 3 coins through an ad.
     */
    public final void showPurchaseDialog() {
        if (!AdController.canShowReward(MengActivity2.this, rewardAd)) {
            AdController.loadRewardAd(MengActivity2.this, rewardAd, rewardCallback);
        }
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.locked = !AdController.canShowReward(MengActivity2.this, rewardAd);
        dialog.listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSound(clickSoundOn, soundTap);
                switch (view.getId()) {
                    case R.id.btn_300coins:
                        PurchaseManager.INSTANCE.startPurchase(MengActivity2.this, PurchaseManager.INSTANCE.getItem((Integer) view.getTag()));
                        break;
                    case R.id.btn_1000coins:
                        PurchaseManager.INSTANCE.startPurchase(MengActivity2.this, PurchaseManager.INSTANCE.getItem((Integer) view.getTag()));
                        break;
                    case R.id.btn_2500coins:
                        PurchaseManager.INSTANCE.startPurchase(MengActivity2.this, PurchaseManager.INSTANCE.getItem((Integer) view.getTag()));
                        break;
                    case R.id.btn_8000coins:
                        PurchaseManager.INSTANCE.startPurchase(MengActivity2.this, PurchaseManager.INSTANCE.getItem((Integer) view.getTag()));
                        break;
                    case R.id.btn_freemore:
                        rewardCoins(MengActivity2.this, 3);
                        break;
                    case R.id.btn_20000coins:
                        PurchaseManager.INSTANCE.startPurchase(MengActivity2.this, PurchaseManager.INSTANCE.getItem((Integer) view.getTag()));
                        break;
                    case R.id.btn_125000coins:
                        PurchaseManager.INSTANCE.startPurchase(MengActivity2.this, PurchaseManager.INSTANCE.getItem((Integer) view.getTag()));
                        break;
                }
            }
        };
        dialog.show();
    }

    /**
     * Request 6666 carries a payment result; 11 and 12 carry picked image paths for new
     * backgrounds; 13 refreshes the adapter's data; 1 loads a chosen or random layout; 2 adds a
     * cropped photo as background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("HWPay", "data is requestCode：" + requestCode);

        if (requestCode == 6666 && data != null) {
            Log.e("HWPay", "data is null：." + "returnCode:" + data.getIntExtra("returnCode", 1));
        }

        if (requestCode == 6666) {
            if (data == null) {
                Log.e("HWPay", "data is null");
                return;
            }
            // Obtain the payment result from the returned purchase data.
            PurchaseResultInfo purchaseResultInfo =
                    Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);

            // A failed or already owned order restores past purchases. A successful one reports
            // the purchase data and signature, then consumes the purchase so the same coin pack
            // can be bought again.
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_FAILED:
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    // Failed or already owned: restore the bought products.
                    PurchaseManager.INSTANCE.restorePurchases(this, "meng2");
                    break;
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    // Successful payment.
                    // Obtain signature data in the payment result.
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();

                    String signature = purchaseResultInfo.getInAppDataSignature();

                    Log.e("HWPay", "onActivityResult purchase data received");

                    PurchaseManager.INSTANCE.reportPurchase(this, "meng2", inAppPurchaseData, signature);
                    PurchaseManager.INSTANCE.consumePurchase(this, inAppPurchaseData);
                    break;
                default:
                    break;
            }
        }
        if (requestCode == 11
                && resultCode == RESULT_OK && data != null) {

            final List<String> result = data.getStringArrayListExtra("result");

            // Each picked file becomes its own background scene, in the order returned.
            for (String each : result) {
                addBackground(each);
            }


        } else if (requestCode == 12
                && resultCode == RESULT_OK && data != null) {

            final String result = data.getStringExtra("result");

            addBackground(result);

        } else if (requestCode == 13
                && resultCode == RESULT_OK && data != null) {
            pageAdapter.flushPerson();
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    final String keyName = data.getExtras().getString("Key");
                    final String key = data.getStringExtra("key");
                    // The short delay lets the result handling finish before the canvas is
                    // rebuilt.
                    canvasView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("random".equals(key)) {
                                MengActivity2.this.randomBtn(null);
                            } else {

                                loadLayout(MengActivity2.this, keyName);
                            }
                        }
                    }, 20);

                }

                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                    final String path = data.getExtras().getString("path");
                    Toast.makeText(this, "Photo:" + path, Toast.LENGTH_LONG).show();
                    canvasView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MengActivity2.this.addBackground(path);
                        }
                    }, 20);
                    Log.d("Activity", "Crop Uri in path: data");
                }
                break;
            default:
                break;
        }

    }

    /**
     * The item from the last tap in the page lists and its adapter position; unlockPendingItem,
     * showUnlockPreview and rewardCoins read them.
     */
    public DataNode pendingNode = null;
    public int pendingIndex = 0;

    /**
     * Back first closes an open colour panel; only otherwise does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (colorList != null && colorList.getVisibility() == View.VISIBLE) {
            hideColorPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the amount and either starts an ad load with a "no ad" toast, or tags the ad show and
     * plays it. The tag is chosen by amount: 10 is the gift, 0 an item unlock (with the item's
     * file as detail), anything else the shop. For example, 3 gives "ShopFree3" with "coins:3".
     * Coins are not added here.
     */
    public static void rewardCoins(MengActivity2 act, int coins) {
        act.pendingCoins = coins;
        if (!AdController.canShowReward(act, act.rewardAd)) {
            AdController.loadRewardAd(act, act.rewardAd, act.rewardCallback);
            Toast.makeText(act.getApplicationContext(), act.getString(R.string.toast_no_ad), Toast.LENGTH_LONG).show();
        } else {
            if (AdController.canShowReward(act, act.rewardAd)) {
                final HashMap<String, String> updateParams = new HashMap<String, String>();
                updateParams.put("OP_ACT", "" + act.getLocalClassName());
                updateParams.put("OP_NAME", "" + (
                        act.pendingCoins == 10 ? "BtnGiftX2" :
                                act.pendingCoins == 0 ? "M2UnlockedItem" : "ShopFree3")
                );
                if (act.pendingCoins == 0) {
                    updateParams.put("OP_DETAIL", "Item:" + act.itemLogName);
                } else {
                    updateParams.put("OP_DETAIL", "coins:" + act.pendingCoins);

                }
                updateParams.put("ADS_TYPE", "Rewarded");
                act.adHelper.updateParams(updateParams);
                AdController.showRewardAd(act, act.rewardAd, act.rewardCallback);
            }
        }
    }

    public ViewPageAdapter pageAdapter;
    public AdTimingListener adHelper;
    public ViewPager viewPager;

    /**
     * Rebuilt each time the colour panel opens, one view per colour-config entry of that page.
     */
    public ImageView[] colorViews;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RewardClosedEvent event) {
        // A closed TT video pays the pending reward here; a pause and resume pays it in onResume.
        if (rewardPending) {
            // The payout waits 600 ms, and only if the reward is still pending then.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rewardCallback != null) {
                        rewardCallback.onRewardAdClosed();
                    }
                }
            }, 600);

        }

    }

    /**
     * Keeps the click-sound flag in step when another screen changes the setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSoundEvent event) {
        clickSoundOn = event.enabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicToggleEvent event) {
        musicOn = event.enabled;
    }

    /**
     * Events this class posted itself are ignored. Source "meng2" runs the coin animation, which
     * adds event.coins further coins one at a time; any other source only redraws the count it
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CoinChangedEvent event) {
        if (!getClass().toString().equals(event.source)) {
            if (event.source.equals("meng2")) {
                startCoinAnimation(event.coins);
            } else {
                dataManager.applyNumberSpans(event.coins + "", coinText);
            }
        }

    }

    /**
     * Another screen used the gift, so this screen restarts its cooldown display from the shared
     * stored time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CooldownEvent event) {
        if (!getClass().toString().equals(event.source)) {
            startCooldown();
        }
    }

    /**
     * Receiving a CrashEvent ends in a NullPointerException on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CrashEvent event) {
        throw new NullPointerException();
    }

    /**
     * When the cooldown is over, the icon animates and the countdown is blank. Otherwise a
     * per-second tick recomputes the time left from the stored time until it passes 15 minutes,
     * then switches to the animated icon. For example, a stored time 5 minutes ago gives elapsed
     * 300000 and shows 600000 ms left.
     */
    public final void startCooldown() {
        long elapsed = (System.currentTimeMillis() - PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L));
        System.currentTimeMillis();
        PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L);
        if (!(elapsed < 15 * 60 * 1000 && elapsed >= 0)) {
            cooldownIcon.setBackgroundResource(R.drawable.ads_z);

            cooldownAnimation = (AnimationDrawable) cooldownIcon.getBackground();
            cooldownAnimation.start();
            cooldownTimer.setText("");
        } else {
            cooldownIcon.setBackgroundResource(R.mipmap.ads);
            cooldownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    long elapsed = (System.currentTimeMillis() - PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L));

                    if (elapsed >= 15 * 60 * 1000) {
                        chronometer.stop();
                        cooldownTimer.setText("");

                        cooldownIcon.setBackgroundResource(R.drawable.ads_z);
                        cooldownAnimation = (AnimationDrawable) cooldownIcon.getBackground();
                        cooldownAnimation.start();
                        return;
                    }
                    chronometer.setText(
                            ImageLoader.formatTime((int) (15 * 60 * 1000 - elapsed))
                    );
                }
            });
            cooldownTimer.setFormat("%s");
            // The base only starts the ticking; the tick listener writes the text itself each
            // second.
            cooldownTimer.setBase(SystemClock.elapsedRealtime());
            cooldownTimer.start();
        }

    }

}
