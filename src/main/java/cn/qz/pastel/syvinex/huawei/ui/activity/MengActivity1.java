/*
 * Runs a dress-up editor screen. The user picks items from tabbed pages, and each pick is drawn as
 * a part on a FaceChangView and recorded as a LayerInfo in the static layers list. Undo and redo
 * snapshots, saving, loading and the page adapter's selection display all read that list. onCreate
 * loads the tab config on a background thread, which builds the tab icons and the ViewPageAdapter
 * and then handles the launching intent: reset to defaults, randomize, or load a stored layer set.
 * Locked items are unlocked with coins or a rewarded ad whose result comes back through
 * rewardCallback and the static helpers. Coins, cooldown stamps and sound toggles live in
 * PrefsStore, and EventBus events keep them in step with other screens, while onStop stores the
 * layers under "temp" for recovery after recreation.
 */
package cn.qz.pastel.syvinex.huawei.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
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
import callback.RewardCallback;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.base.BaseActivity;
import cn.qz.pastel.syvinex.huawei.bean.UnLock1DataSupport;
import cn.qz.pastel.syvinex.huawei.gson.ConfigTabFromData;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.adapter.RecycleAdapter;
import cn.qz.pastel.syvinex.huawei.ui.adapter.ViewPageAdapter;
import cn.qz.pastel.syvinex.huawei.ui.fragment.ImageViewFragment;
import cn.qz.pastel.syvinex.huawei.ui.view.faceview.FaceChangView;
import cn.qz.pastel.syvinex.huawei.ui.view.faceview.FaceDateView;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import p.ChoiceDialog;
import dialog.ColorPanelDialog;
import dialog.CooldownDialog;
import p.CounterDialog;
import p.StarRatingDialog;
import p.LayoutChoiceDialog;
import dialog.PageStepDialog;
import dialog.PromptDialog;
import dialog.ResetDialog;
import p.RoundImageDialog;
import dialog.SettingsDialog;

import event.ClickSoundEvent;
import event.CoinChangedEvent;
import event.CooldownEvent;
import event.CrashEvent;
import event.FinishEvent;
import event.MusicToggleEvent;
import event.RewardClosedEvent;

import particles.ParticleEffect;
import particleparts.Particle;

import gesture.ScrollGestureListener;

import app.listeners.ActionClickListener2;
import app.listeners.AdGateClickListener;
import app.listeners.AddViewToLayoutRunnable;
import app.listeners.ColorPickerListener;
import app.listeners.TagPickerClickListener;
import app.listeners.DataHelper;
import app.listeners.DismissListener;
import app.listeners.FavoriteClickListener;
import app.listeners.LayerItemClickListener;
import app.listeners.LayerPagerUpdater;
import app.listeners.PageStepClickListener;
import app.listeners.PurchaseClickListener;
import app.listeners.RewardAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import model.ImageData;
import model.LayerInfo;
import bean.TabBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import app.pay.PurchaseManager;

import permission.PermissionHelper;

import util.AppUtils;
import util.BitmapLoader;
import util.DeviceInfo;
import util.DisplayUtil;
import util.FileUtils;
import util.ImageCache;
import util.ImageLoader;
import util.ObjectStore;
import util.PrefsStore;

/**
 * Serves as its own page-change, click, touch and item-click listener, so the ViewPager, the tab
 * icons, the canvas and every RecycleAdapter route their callbacks into this one object and share
 * its fields.
 */
public class MengActivity1 extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnTouchListener, RecycleAdapter.OnItemClickListener {

    /**
     * Static, so it outlives a single instance; onDestroy clears it, and the catch blocks in
     * loadLayers and restoreLayers swap in a fresh list, so code must read the field each time
     * rather than keep a reference.
     */
    public static ArrayList<LayerInfo> layers = new ArrayList<>();
    /**
     * Pairs of name prefixes; applyUnlockedItem uses only entries with exactly two strings, to
     * also record an unlock under the other prefix of the pair.
     */
    public static List<List<String>> logAliases = null;

    public ImageView styleToggleBtn;
    public ViewPager viewPager;
    public ViewPageAdapter pageAdapter;
    public HorizontalScrollView tabScrollView;
    public ImageView dragOverlay;
    public LinearLayout tabLayout;
    public LinearLayout colorLayout;
    public DataHelper dataHelper;
    public AnimationDrawable timerAnim;
    public ImageView timerBtn;
    /**
     * Indexed by tab position; each icon also has view id position + 3000, which onClick and
     * onPageSelected use to map between ids and pages.
     */
    public ImageView[] tabIcons;
    public ImageView[] colorIcons;
    public RecycleAdapter colorAdapter;
    public RecyclerView colorRecycler;
    public MediaPlayer bgMusic;
    /**
     * Sound ids returned by soundPool.load in onCreate and passed to playSound, which also
     * receives clickSoundOn.
     */
    public int soundTap;
    public int soundToggle;
    public int soundDelete;
    public int soundReset;
    public int soundDialog;
    public LinearLayout rootLayout;
    public AnimationDrawable coinAnimation;
    public TextView coinText;
    public ImageView canvasView;
    public ImageView giftBtn;
    public ImageView undoIcon;
    public ImageView redoIcon;
    public AdTimingListener adHelper;
    public ImageView colorToggleBtn;
    public ImageView coinBtn;
    public Chronometer countdownTimer;
    public FaceChangView faceView;
    /**
     * When 1, requestReward names the reward "BtnSign" plus half of rewardType, instead of
     * choosing by rewardType alone.
     */
    public int rewardMode = 0;
    public ArrayList<ConfigTabFromData.ItemsBean.DefBean> defaultItems = new ArrayList<>();
    public ArrayList<TabBean> tabList = new ArrayList<>();
    /**
     * Set by onClick when a tab icon is tapped, so the next onPageSelected skips scrolling the tab
     * strip and resets the flag.
     */
    public Boolean skipPageScroll = false;
    public Boolean bgMusicOn = false;
    public Boolean clickSoundOn = false;
    public Boolean movePartOn = false;
    /**
     * Window bounds of dragOverlay, set in onWindowFocusChanged; onTouch tests drops against it,
     * so it is null until the window first gains focus.
     */
    public RectF dragBounds = null;
    public int[] overlayLocation = null;
    public String currentName = null;
    public Boolean fromMain = false;
    /**
     * Tab whose icon currently shows the pressed "_p.png" image; onPageSelected restores this
     * tab's normal icon before moving the pressed image to the new tab.
     */
    public int currentTab = 0;
    public int colorIndex = 0;
    public int savedScrollX = 0;
    /**
     * Tab whose color panel was last opened; onItemClick uses it as the key for tabSelections.
     */
    public int tabIndex = 0;
    /**
     * Color grid position last chosen for each tab, so reopening the panel on that tab highlights
     * the same color.
     */
    public HashMap<Integer, Integer> tabSelections = new HashMap<>();
    /**
     * Part positions the color panel targets, taken from the first ColorConfig of the tab when the
     * panel opens.
     */
    public List<Integer> selectedSences = new ArrayList<>();
    public Random random = new Random();
    public int pageIndex = 0;
    public ObjectAnimator styleAnimator = null;
    /**
     * Parallel to dataGroupTabs: group i belongs to the tab stored at index i there, and randomBtn
     * walks the two lists together.
     */
    public ArrayList<ArrayList<DataNode>> dataGroups = new ArrayList<>();
    public ArrayList<Integer> dataGroupTabs = new ArrayList<>();
    /**
     * Node from the most recent item tap; requestReward, applyUnlockedItem and showPreviewDialog
     * all read it after a dialog or ad finishes.
     */
    public DataNode currentNode = null;
    public Boolean overlayHover = false;
    /**
     * Each entry is a full deep copy of layers, taken before a change; the newest snapshot sits at
     * the end of the list.
     */
    public ArrayList<ArrayList<LayerInfo>> undoStack = new ArrayList<>();
    public ArrayList<ArrayList<LayerInfo>> redoStack = new ArrayList<>();
    public boolean busy = false;
    /**
     * Adapter position of the locked item awaiting unlock, read back by applyUnlockedItem.
     */
    public int clickedPos = 0;
    /**
     * Counts timer ticks in startCoinTimer; it is written from the Timer thread.
     */
    public int coinTicks = 0;
    /**
     * Reused list that collectSelectedColors clears and refills, handed to ColorPanelDialog as its
     * starting colors.
     */
    public List<Integer> selectedColors = null;
    /**
     * While true, onResume and the RewardClosedEvent handler call rewardCallback.onRewardAdClosed
     * to pay the pending reward.
     */
    public boolean rewardPending = false;
    public boolean afterTimerReward = false;
    /**
     * Kind of reward requested: 0 unlocks an item, 10 is the gift button, 3 is the shop's free
     * button; it picks the event name and the OP_DETAIL text in requestReward.
     */
    public int rewardType = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CrashEvent event) {
        // Throwing null raises a NullPointerException on the main thread, so posting this event
        // stops the app.
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicToggleEvent event) {
        // Only the flag is stored here; onResume and onStop read it to start or pause bgMusic.
        bgMusicOn = event.enabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSoundEvent event) {
        clickSoundOn = event.enabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinChangedEvent event) {
        // Posts from this class carry getClass().toString() as their source, so the screen ignores
        // its own events; startCoinTimer posts one on every tick, and without this check each tick
        // would be handled again here.
        if (!getClass().toString().equals(event.source)) {
            // "meng1" is the tag this class hands to PurchaseManager, so coins from such a source
            // are counted in one by one; any other source only redraws the total.
            if (event.source.equals("meng1")) {
                startCoinTimer(event.coins);
            } else {
                dataHelper.applyNumberSpans(event.coins + "", coinText);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CooldownEvent event) {
        // Another screen stamped a new "preClickTime", so the countdown restarts from the stored
        // value.
        if (!getClass().toString().equals(event.source)) {
            startCooldownTimer();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position, long id) {
        RecycleAdapter recycleAdapter = (RecycleAdapter) adapter;
        recycleAdapter.setSelect(position);
        recycleAdapter.notifyDataSetChanged();
        // True when the adapter reports the new selection equal to the previous one;
        // handleNodeClick and the color branch treat that as a repeat tap that removes the item or
        // its color.
        Boolean selected = recycleAdapter.getSelect() == recycleAdapter.getPreSelect();
        DataNode data = (DataNode) recycleAdapter.getItem(position);

        currentNode = data;
        // itemLogName becomes the OP_DETAIL text when the reward is for unlocking this item.
        if (currentNode != null)
            itemLogName = currentNode.getLog();

        int imageType = recycleAdapter.getType();
        recycleAdapter.getTabPos();
        playSound(clickSoundOn, soundTap);

        data.toString();
        recycleAdapter.getType();
        data.getTips();
        recycleAdapter.getIcon(position);
        recycleAdapter.getSelect();
        recycleAdapter.getPreSelect();
        recycleAdapter.isEnabledDelete();

        // Snapshot the current layers so the change can be undone
        ArrayList<LayerInfo> undoMoveInfo = new ArrayList<>();
        // The view gets the live list before cloning, the same call pattern that undoBtn and
        // redoBtn use before setMoveInfo restores, so each snapshot carries the view's current
        // move state.
        faceView.getMoveInfo(layers);
        for (int i = 0; i < layers.size(); i++) {
            undoMoveInfo.add(layers.get(i).clone());
        }
        // The snapshot is pushed before the lock check, so a tap that only opens a purchase dialog
        // still adds an undo step holding the unchanged state.
        undoStack.add(undoMoveInfo);
        if (imageType == 1) {
            if (data.isLock()) {
                // Coin balance kept in PrefsStore under "coin", defaulting to 0.
                int coins = PrefsStore.getInt(this, "coin", 0);
                data.getPrice();
                AdController.canShowReward(this, rewardAd);
                // With fewer coins than the price and no rewarded ad ready, there is no way to
                // unlock, so LayoutChoiceDialog is shown instead of the counter dialog.
                if (coins < data.getPrice() && !AdController.canShowReward(this, rewardAd)) {
                    LayoutChoiceDialog choiceDialog = new LayoutChoiceDialog(this);
                    choiceDialog.listener = new ActionClickListener2(this);
                    choiceDialog.show();
                } else {
                    // Stored so applyUnlockedItem can apply this exact item once the coins or ad
                    // are accepted.
                    clickedPos = position;
                    // Starts loading an ad when none is ready; the counter dialog still opens,
                    // with its ad button disabled by the check below.
                    if (!AdController.canShowReward(this, rewardAd)) {
                        rewardAd = AdController.loadRewardAd(this, rewardAd, rewardCallback);
                    }
                    CounterDialog counterDialog = new CounterDialog(this, data.getLog());
                    counterDialog.value = data.getPrice();
                    Boolean notEnoughCoins = coins < data.getPrice();
                    Boolean noRewardAd = !AdController.canShowReward(this, rewardAd);
                    // For example, price 300 and 120 coins disables the coin button, while a ready
                    // ad keeps the ad button enabled.
                    counterDialog.coinsDisabled = notEnoughCoins;
                    counterDialog.adDisabled = noRewardAd;
                    // PurchaseClickListener receives the node, so the unlock it triggers targets
                    // this item.
                    counterDialog.listener = new PurchaseClickListener(this, data);
                    counterDialog.show();
                }
            } else {
                // Unlocked items are applied to the page currently shown, pageIndex acting as the
                // tab position.
                handleNodeClick(selected, data, position, pageIndex);
            }
        } else if (imageType == 2) {
            // Remembered per tab so the btnToggleColor branch of onClick can restore this
            // highlight on the next open.
            tabSelections.put(tabIndex, position);
            int tabPos = pageIndex;
            // Position 0 opens the custom color panel, seeded with the colors of the currently
            // targeted parts that collectSelectedColors gathers into selectedColors.
            if (position == 0) {
                data.getColorNode();
                data.getColorNodes();
                collectSelectedColors();
                ColorPanelDialog panelDialog = new ColorPanelDialog(this);
                panelDialog.initialColors = selectedColors;
                // The panel is sized to the height of the btnsPanel view.
                panelDialog.panelHeight = findViewById(R.id.btnsPanel).getHeight();
                panelDialog.favoriteListener = new FavoriteClickListener(this);
                panelDialog.colorPickerListener = new ColorPickerListener(this);
                panelDialog.show();
            } else if (data.getLog().endsWith("/clear.png")) {
                ArrayList<Integer> clearT = new ArrayList<>();
                // A copy is passed because applyColorsToLayers stores the list on each LayerInfo,
                // and selectedSences can later be replaced when another color tab is picked.
                clearT.addAll(selectedSences);
                applyColorSet(null, null, null, clearT, 0, tabPos);
            } else if (selected) {
                ArrayList<Integer> clearT = new ArrayList<>();
                clearT.addAll(selectedSences);
                applyColorSet(null, null, null, clearT, 0, tabPos);
                // After a repeat tap the color grid shows nothing selected.
                colorAdapter.setSelect(-1);
                colorAdapter.notifyDataSetChanged();
            } else {
                ArrayList<Integer> clearT = new ArrayList<>();
                clearT.addAll(selectedSences);
                applyColorSet(data.getColorNode(), data.getColorNodes(), data.getLog(), clearT, 0, tabPos);
            }
        }

        // Any new edit discards the redo history, as usual for a linear undo model.
        if (redoStack.size() > 0) {
            redoStack.clear();
        }

        updateUndoRedoIcons();
    }

    /**
     * A positive type picks the "save" title and image, zero or less the "skip" ones; the same
     * type goes to AdGateClickListener, and tapping outside cannot dismiss the dialog.
     */
    public static void showPrompt(MengActivity1 activity, int type) {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.titleRes = type > 0 ? R.mipmap.prompt_title_save : R.mipmap.prompt_title_skip;
        dialog.imageRes = type > 0 ? R.drawable.prompt_image_save : R.drawable.prompt_image_skip;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnClickListener(new AdGateClickListener(activity, type));
        dialog.show();
    }

    /**
     * Replaces the whole editor state with the layers stored under name: history and view are
     * cleared, every stored layer is redrawn uncolored, the move state is applied, and then colors
     * are applied in a second pass.
     */
    public static void loadLayers(MengActivity1 mainActivity, String name) {
        mainActivity.currentName = name;
        mainActivity.redoStack.clear();
        mainActivity.undoStack.clear();
        mainActivity.faceView.clear();
        layers.clear();
        try {
            // A missing entry or one of another type throws here or in the loop, and the catch
            // below falls back to the default items.
            ArrayList<LayerInfo> stored = (ArrayList<LayerInfo>) ObjectStore.getInstance(mainActivity.getApplicationContext()).read(name);
            int j = 0;
            while (j < stored.size()) {
                LayerInfo layerInfo = stored.get(j);
                int position = layerInfo.sencePos;
                List<Integer> colorForm = layerInfo.colorFrom;
                // addLayer appends to the static layers list, which is a different list from
                // stored, so iterating stored here is unaffected.
                mainActivity.addLayer(layerInfo.Filename, colorForm, position, layerInfo.tabPos, layerInfo.time);
                j++;
            }

            // Move state is applied after all parts exist, since it is set on the view as a whole
            // list.
            mainActivity.faceView.setMoveInfo(stored);

            // Colors come in a separate pass because applyColorsToLayers refuses targets the view
            // does not report as drawn, so every part must be added first.
            for (int i = 0; i < stored.size(); i++) {
                LayerInfo layerInfo = stored.get(i);
                int position = layerInfo.sencePos;
                List<Integer> colorTo = layerInfo.colorTo;
                List<Integer> sences = layerInfo.sences;
                int tabPos = layerInfo.tabPos;
                String colorFile = layerInfo.colorFile;
                if (colorTo != null && sences != null) {
                    mainActivity.applyColorsToLayers(colorTo, layerInfo.colorTos, colorFile, sences, position, tabPos, layerInfo.time);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            // A fresh list replaces the possibly half-filled one before resetBtn draws the config
            // defaults.
            layers = new ArrayList<>();
            mainActivity.resetBtn(null);
        }
        // Refreshes the visible page's selection and the adapter's record of chosen items to match
        // the new layers.
        mainActivity.updateTabFragment(mainActivity.viewPager.getCurrentItem());
        mainActivity.pageAdapter.setSelecteds(layers);
    }

    /**
     * With no ad ready it starts a load and shows a toast, leaving the caller to retry; otherwise
     * it attaches analytics parameters and shows the ad, whose result arrives through
     * rewardCallback.
     */
    public static void requestReward(MengActivity1 mainActivity, int type) {
        mainActivity.rewardType = type;
        // The else-if repeats the same check, so exactly one branch runs for a given ad state.
        if (!AdController.canShowReward(mainActivity, mainActivity.rewardAd)) {
            AdController.loadRewardAd(mainActivity, mainActivity.rewardAd, mainActivity.rewardCallback);
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.toast_no_ad), Toast.LENGTH_LONG).show();
        } else if (AdController.canShowReward(mainActivity, mainActivity.rewardAd)) {
            HashMap<String, String> p = new HashMap<>();
            p.put("OP_ACT", "" + mainActivity.getLocalClassName());
            String str;
            if (mainActivity.rewardMode == 1) {
                // Integer division: rewardMode 1 with rewardType 4 gives "BtnSign2X2", and with
                // rewardType 5 also "BtnSign2X2".
                str = "BtnSign" + mainActivity.rewardType / 2 + "X2";
            } else {
                if (mainActivity.rewardType == 10) {
                    str = "BtnGiftX2";
                } else {
                    if (mainActivity.rewardType == 0) {
                        str = "M1UnlockedItem";
                    } else {
                        str = "ShopFree3";
                    }
                }
            }

            p.put("OP_NAME", "" + str);
            if (mainActivity.rewardType == 0) {
                // itemLogName comes from the most recent onItemClick, so the detail names the item
                // being unlocked.
                p.put("OP_DETAIL", "Item:" + mainActivity.itemLogName);
            } else {
                p.put("OP_DETAIL", "coins:" + mainActivity.rewardType);
            }
            p.put("ADS_TYPE", "Rewarded");
            AdTimingListener helper = mainActivity.adHelper;
            // Parameters are only attached when an AdTimingListener has been set; the ad is shown
            // either way.
            if (helper != null) {
                helper.updateParams(p);
            }

            AdController.showRewardAd(mainActivity, mainActivity.rewardAd, mainActivity.rewardCallback);
        }
    }

    /**
     * Called after a successful unlock: applies the item as a fresh pick (selected FALSE, so it is
     * added, not removed), records the unlock in the database and the adapter, and clears the
     * node's lock flag.
     */
    public static void applyUnlockedItem(MengActivity1 mainActivity) {
        mainActivity.handleNodeClick(Boolean.FALSE, mainActivity.currentNode, mainActivity.clickedPos, mainActivity.pageIndex);
        mainActivity.recordUnlock(mainActivity.currentNode.getLog());
        mainActivity.currentNode.setLock(false);
        // For each two-prefix pair, an item under one prefix is also recorded under the other;
        // with the pair "a/", "b/" and log "a/x.png", "b/x.png" is recorded too. String.replace
        // swaps every occurrence, not just the leading one.
        if (logAliases != null) {
            for (int i = 0; i < logAliases.size(); i++) {
                List<String> list = logAliases.get(i);
                if (list.size() == 2) {
                    if (mainActivity.currentNode.getLog().startsWith(list.get(0))) {
                        mainActivity.recordUnlock(mainActivity.currentNode.getLog().replace(list.get(0), list.get(1)));
                    } else if (mainActivity.currentNode.getLog().startsWith(list.get(1))) {
                        mainActivity.recordUnlock(mainActivity.currentNode.getLog().replace(list.get(1), list.get(0)));
                    }
                }
            }
        }
        ((ImageViewFragment) mainActivity.pageAdapter.getItem(mainActivity.pageIndex)).updateUnlock();
    }

    /**
     * Loads currentNode's asset as a bitmap for RoundImageDialog; DismissListener gets the
     * activity so it can act when the preview closes.
     */
    public static void showPreviewDialog(MengActivity1 mainActivity) {
        mainActivity.playSound(mainActivity.clickSoundOn, mainActivity.soundDialog);
        Bitmap bitmap = BitmapLoader.loadAsset(mainActivity, mainActivity.currentNode.getLog());
        Dialog previewDialog = new RoundImageDialog(mainActivity, bitmap);
        previewDialog.setOnDismissListener(new DismissListener(mainActivity));
        previewDialog.show();
    }

    /**
     * Compares now with the stored "preClickTime": within 900000 ms the button shows a static icon
     * and the chronometer counts down; otherwise the animated icon runs and the text is cleared.
     */
    public final void startCooldownTimer() {
        long preClickTime = (System.currentTimeMillis() - PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L));
        System.currentTimeMillis();
        PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L);
        // The reward can be claimed again 15 minutes after the last click
        if (preClickTime < 900000 && preClickTime >= 0) {
            timerBtn.setBackgroundResource(R.mipmap.ads);
            countdownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer v) {
                    // Recomputed on every tick from the stored stamp, so a new stamp written by
                    // another screen is picked up without restarting the chronometer.
                    long preClickTime = (System.currentTimeMillis()
                            - PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L));
                    if (preClickTime >= 900000) {
                        v.stop();
                        countdownTimer.setText("");
                        timerBtn.setBackgroundResource(R.drawable.ads_z);
                        timerAnim = (AnimationDrawable) timerBtn.getBackground();
                        timerAnim.start();
                    } else {
                        // For example, 5 minutes after the click, 300000 ms have passed and 600000
                        // ms remaining go to formatTime.
                        v.setText(ImageLoader.formatTime((int) (900000 - preClickTime)));
                    }
                }
            });
            countdownTimer.setFormat("%s");
            // The base only makes the chronometer tick; the listener overwrites the text each
            // tick, so the base is never shown.
            countdownTimer.setBase(SystemClock.elapsedRealtime());
            countdownTimer.start();
        } else {
            // The wait is over, so the animated background is started and cast to
            // AnimationDrawable, which requires the ads_z drawable to be an animation list.
            timerBtn.setBackgroundResource(R.drawable.ads_z);
            timerAnim = (AnimationDrawable) timerBtn.getBackground();
            timerAnim.start();
            countdownTimer.setText("");
        }
    }

    /**
     * Shop dialog: coin pack buttons start a purchase, and the free button asks for a reward ad;
     * the ad button is locked while no ad is ready.
     */
    public final void showOptionsDialog() {
        if (!AdController.canShowReward(this, rewardAd)) {
            AdController.loadRewardAd(this, rewardAd, rewardCallback);
        }
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.locked = !AdController.canShowReward(this, rewardAd);
        dialog.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(clickSoundOn, soundTap);
                switch (v.getId()) {
                    case R.id.btn_8000coins:
                    case R.id.btn_1000coins:
                    case R.id.btn_20000coins:
                    case R.id.btn_125000coins:
                    case R.id.btn_2500coins:
                    case R.id.btn_300coins: {
                        PurchaseManager manager = PurchaseManager.INSTANCE;
                        // Each pack button's tag is an Integer that PurchaseManager maps to a
                        // product; the result returns in onActivityResult with request code 6666.
                        manager.startPurchase(MengActivity1.this, manager.getItem((Integer) v.getTag()));
                        break;
                    }
                    case R.id.btn_freemore:
                        // rewardType 3 gives the event name "ShopFree3" and the detail "coins:3".
                        requestReward(MengActivity1.this, 3);
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.show();
    }

    /**
     * Saves a LitePal row with the name and a timestamp, which onCreate reads back newest first,
     * and tells the adapter at once so open pages can show the item unlocked.
     */
    public final void recordUnlock(String log) {
        UnLock1DataSupport unLock1DataSupport = new UnLock1DataSupport();
        unLock1DataSupport.setName(log);
        unLock1DataSupport.setUnLockTime(System.currentTimeMillis());
        unLock1DataSupport.save();
        pageAdapter.addUnLock(log);
    }

    /**
     * Colors are stamped with the time of the part last tapped on the view, which ties them to
     * that part.
     */
    public void applyColorSet(List<Integer> p, List<List<Integer>> s, String skinStyleName, List<Integer> sences, int skinMiniPos, int tabIndex) {
        applyColorsToLayers(p, s, skinStyleName, sences, skinMiniPos, tabIndex, faceView.getClickOnDrawListPosTime());
    }

    /**
     * Applies colors to the view and mirrors them onto every layer record whose position is in
     * sences, so saving, undo and reload can reapply them.
     */
    public void applyColorsToLayers(List<Integer> p, List<List<Integer>> s, String skinStyleName, List<Integer> sences, int skinMiniPos, int tabIndex, long
            time) {
        faceView.containsSences(sences);
        // If the view reports the target parts as absent, a toast is shown and neither the view
        // nor the records change.
        if (!faceView.containsSences(sences)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_font_no_picture), Toast.LENGTH_SHORT).show();
            return;
        }
        faceView.setColors(p, s, skinStyleName, sences, skinMiniPos, tabIndex, time);
        // Records are matched by position alone, so every record at a listed position gets the
        // same colors, file and sences list.
        for (int i = 0; i < layers.size(); i++) {
            if (sences.contains(layers.get(i).getSencePos())) {
                layers.get(i).setColorTo(p);
                layers.get(i).setColorTos(s);
                layers.get(i).setSences(sences);
                layers.get(i).setColorFile(skinStyleName);
            }
        }
    }

    /**
     * Empties the editor without adding defaults, unlike resetBtn, and clears both histories.
     */
    public void clearBtn(View view) {
        redoStack.clear();
        undoStack.clear();
        faceView.clear();
        layers.clear();
        updateUndoRedoIcons();
        pageAdapter.setSelecteds(layers);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent v) {
        if (v.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (v.getAction() == MotionEvent.ACTION_UP) {
            // Particle burst where the finger is lifted
            ParticleEffect particleSystem = new ParticleEffect(this, 1000, R.mipmap.star_white, 300L);
            particleSystem.setSpeedRange(0.05F, 0.2F, 0, 360);
            particleSystem.particles.add(new Particle(30.0F, 30.0F));
            particleSystem.setDirection(0.0F, 90);
            // The burst is placed at the raw screen coordinates of the lifted finger.
            particleSystem.explode((int) v.getRawX(), (int) v.getRawY(), 200, 200);
        }

        return getWindow().superDispatchTouchEvent(v) || onTouchEvent(v);
    }

    /**
     * Animates the coin button and adds coins one per tick, spreading them over about a second;
     * coins must be between 1 and 1000 so the integer interval 1000 / coins is at least 1 ms. For
     * example, 5 coins gives 200 ms ticks.
     */
    public final void startCoinTimer(final int coins) {
        coinBtn.setBackgroundResource(R.drawable.gifticon);
        coinAnimation = (AnimationDrawable) coinBtn.getBackground();
        coinAnimation.start();
        coinTicks = 0;
        int interval = 1000 / coins;
        final Timer timer = new Timer();
        // Adds one coin per tick until the given amount has been added
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; only the background change is posted to the button's
                // UI thread.
                coinTicks += 1;
                if (coinTicks >= coins) {
                    coinBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            coinBtn.setBackgroundResource(R.mipmap.gift_z);
                        }
                    });
                    // The timer stops on the tick that reaches the count, but that tick still adds
                    // its coin below, so exactly coins coins are added.
                    coinAnimation.stop();
                    timer.cancel();
                }
                // Each tick reads and writes the stored balance, so purchases made meanwhile are
                // not overwritten by a stale total.
                int total = PrefsStore.getInt(MengActivity1.this, "coin", 0) + 1;
                PrefsStore.putInt(MengActivity1.this, "coin", total);
                dataHelper.applyNumberSpans(total + "", coinText);

                // Tagged with this class name so this screen's handler ignores it while other
                // screens redraw their totals.
                EventBus.getDefault().post(new CoinChangedEvent(MengActivity1.this.getClass().toString(), total));
            }
        }, interval, interval);
        AppUtils.playSoundOnce(this, R.raw.gold);
    }

    /**
     * Adds the node's own icon and every child icon as layers at their tips positions, all with
     * one shared time, so a drag-to-delete in onTouch removes the whole group by matching that
     * time.
     */
    public void addNodeLayers(DataNode dataNameNode, int position, int tabIndex) {
        long time = System.currentTimeMillis();
        String skinStyleFile = dataNameNode.getIcon();
        // A node without an icon adds nothing but still runs the removal below, so it acts as a
        // clear for its positions.
        if (skinStyleFile != null && dataNameNode.getIcon().length() > 0) {
            addLayer(dataNameNode.getIcon(), dataNameNode.getColorNode(), dataNameNode.getTips(), tabIndex, time);
            dataNameNode.toString();
            ArrayList<DataNode> dataNodes = dataNameNode.getDataNode();
            if (dataNodes != null && dataNodes.size() > 0) {
                for (int i = 0; i < dataNodes.size(); i++) {
                    DataNode dataChildNode = dataNodes.get(i);
                    addLayer(dataChildNode.getIcon(), dataChildNode.getColorNode(), dataChildNode.getTips(), tabIndex, time);
                    dataChildNode.toString();
                }
            }
        }
        // On single-image tabs the view reports the positions this pick replaces, and their
        // records and drawings are removed.
        ArrayList<Integer> replaceSences = faceView.getSence(dataNameNode.getTips(), tabIndex, time);
        if (!faceView.isMoreImageTab(tabIndex))
            for (int i = 0; i < replaceSences.size(); i++)
                removeLayer(replaceSences.get(i), tabIndex);
        // On multi-image tabs only the "icon/clear.png" entry removes anything, clearing every
        // part the view lists for the node's position.
        if (faceView.isMoreImageTab(tabIndex) && "icon/clear.png".equals(dataNameNode.getLog())) {
            ArrayList<Integer> clearSences = faceView.getSence(dataNameNode.getTips(), tabIndex);
            for (int i = 0; i < clearSences.size(); i++)
                removeLayer(clearSences.get(i), tabIndex);
        }
    }

    /**
     * Removes the drawing from the view and only the first record at that position; the loop stops
     * after one removal.
     */
    public final void removeLayer(int sencePos, int tabIndex) {
        faceView.deleteSence(sencePos, tabIndex);
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getSencePos() == sencePos) {
                layers.remove(i);
                break;
            }
        }
    }

    /**
     * On single-image tabs a record already at the position is updated in place, so each position
     * holds one record there; multi-image tabs always append. Position 0 is the background.
     */
    public final void addLayer(String name, List<Integer> colors, int position, int tabIndex, long time) {
        boolean flag = false;
        if (!faceView.isMoreImageTab(tabIndex))
            for (int i = 0; i < layers.size(); i++) {
                if (layers.get(i).getSencePos() == position) {
                    layers.get(i).setFilename(name);
                    layers.get(i).setColorFrom(colors);
                    layers.get(i).setTime(time);
                    flag = true;
                    break;
                }
            }
        if (!flag)
            layers.add(new LayerInfo(position, colors, tabIndex, name, time));
        if (position == 0) {
            // "my_wp_add1" opens the image picker with request code 11 instead of drawing; the
            // picked files arrive in onActivityResult and go through addPhoto. The record for this
            // name was still added above.
            if (name.equals("my_wp_add1")) {
                dataHelper.openImagePicker(FaceChangView.getWantH(), FaceChangView.getWantW(), 11);
            } else
                faceView.setBackground(name);
        } else
            faceView.addSenceDraw(name, colors, position, tabIndex, time);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("HWPay", "data is requestCode\uff1a" + requestCode);
        if (requestCode == 6666 && data != null) {
            Log.e("HWPay", "data is null\uff1a.returnCode:" + data.getIntExtra("returnCode", 1));
        }
        if (requestCode == 6666) {
            if (data == null) {
                Log.e("HWPay", "data is null");
                return;
            }
            // The HMS IAP client parses the purchase result from the returned intent.
            PurchaseResultInfo info = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            int returnCode = info.getReturnCode();
            // Return code 0 reports and consumes the purchase; -1 and 60051 fall through to
            // restorePurchases; any other code is ignored.
            if (returnCode != -1) {
                if (returnCode == 0) {
                    String inAppPurchaseData = info.getInAppPurchaseData();
                    String inAppDataSignature = info.getInAppDataSignature();
                    Log.e("HWPay", "onActivityResult inAppPurchaseData:" + inAppPurchaseData
                            + ",inAppPurchaseDataSignature:" + inAppDataSignature);
                    PurchaseManager manager = PurchaseManager.INSTANCE;
                    manager.reportPurchase(this, "meng1", inAppPurchaseData, inAppDataSignature);
                    manager.consumePurchase(this, inAppPurchaseData);
                    return;
                }
                if (returnCode != 60051) {
                    return;
                }
            }
            PurchaseManager.INSTANCE.restorePurchases(this, "meng1");
            return;
        }
        if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            // Request 11 returns a list of paths, each added as its own background through
            // addPhoto.
            Iterator<String> iterator = data.getStringArrayListExtra("result").iterator();
            while (iterator.hasNext()) {
                addPhoto(iterator.next());
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            addPhoto(data.getStringExtra("result"));
        }
        // Purchase results have already returned above, so only request codes 1 and 2 are handled
        // from here.
        if (requestCode != 1) {
            if (requestCode == 2 && resultCode == RESULT_OK) {
                Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                // The crop path is added 20 ms later, after the result callback has finished.
                final String path = data.getExtras().getString("path");
                Toast.makeText(this, "Photo:" + path, Toast.LENGTH_LONG).show();
                canvasView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addPhoto(path);
                    }
                }, 20L);
                Log.d("Activity", "Crop Uri in path: data");
            }
        } else if (data != null) {
            // The name is read from extras key "Key", while the mode is read from the differently
            // cased "key"; a mode of "random" randomizes and ignores the name.
            final String name = data.getExtras().getString("Key");
            final String mode = data.getStringExtra("key");
            canvasView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("random".equals(mode)) {
                        randomBtn(null);
                    } else {
                        loadLayers(MengActivity1.this, name);
                    }
                }
            }, 20L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdController.resumeRewardAd(rewardAd);
        if (rewardPending) {
            RewardCallback callback = rewardCallback;
            if (callback != null) {
                callback.onRewardAdClosed();
            }
        }
        getClass().toString();
        System.currentTimeMillis();
        if (bgMusicOn)
            bgMusic.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music is paused whether or not it was enabled; pausing a stopped player changes nothing
        // here.
        AdController.pauseRewardAd(rewardAd);
        getClass().toString();
        bgMusic.pause();
    }

    @Override
    public void onStop() {
        getClass().toString();
        if (this.bgMusicOn && this.bgMusic.isPlaying()) {
            this.bgMusic.pause();
        }
        try {
            ObjectStore.getInstance(getApplicationContext()).write("temp", layers);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getClass().toString();
        super.onStop();
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        getClass().toString();
        Toast.makeText(getApplicationContext(), "onRestoreInstanceStateM1", Toast.LENGTH_LONG).show();
        ArrayList<TabBean> layerTabs = new ArrayList<>();
        ArrayList<ImageData> images = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        try {
            // If any read fails the remaining lists keep their empty defaults, so the loop below
            // adds nothing.
            images = (ArrayList<ImageData>) ObjectStore.getInstance().read("imgInfo");
            keys = (ArrayList<String>) ObjectStore.getInstance().read("imgInfoKey");
            layerTabs = (ArrayList<TabBean>) ObjectStore.getInstance().read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Images and keys were written as parallel lists in onSaveInstanceState, so index i pairs
        // a key with its image; the cache is only refilled when empty.
        if (ImageCache.images.size() == 0) {
            SimpleArrayMap temps = ImageCache.images;
            for (int i = 0; i < images.size(); i++) {
                temps.put(keys.get(i), images.get(i));
            }
        }
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // At 500 ms tab 0 is selected and the "temp" layers are loaded; at 700 ms the
                // current page is selected again so its icon and selection match.
                tabIcons[0].performClick();
                updateTabFragment(0);
                loadLayers(MengActivity1.this, "temp");
            }
        }, 500L);
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabIcons[viewPager.getCurrentItem()].performClick();
                updateTabFragment(viewPager.getCurrentItem());
            }
        }, 700L);
        // The stored tabs are used only when the image cache was empty before the refill above.
        if (ImageCache.images.size() == 0) {
            tabList.addAll(layerTabs);
        }
        getSupportFragmentManager().getFragments().clear();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        getClass().toString();
        ArrayList<ImageData> imgList = new ArrayList<>();
        ArrayList<String> logList = new ArrayList<>();
        for (String log : ImageCache.images.keySet()) {
            imgList.add((ImageData) ImageCache.images.get(log));
            logList.add(log);
        }

        try {
            ObjectStore.getInstance().write("imgInfo", imgList);
            ObjectStore.getInstance().write("imgInfoKey", logList);
            ObjectStore.getInstance().write("layer", tabList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(state);
    }

    @Override
    public void onDestroy() {
        // Releases the ad, tells other screens to finish, stops receiving events, and frees the
        // static layers, players and canvas bitmap.
        AdController.destroyRewardAd(rewardAd);
        EventBus.getDefault().post(new FinishEvent());
        // Unregistering must come after the post above; afterwards this screen receives no more
        // events.
        EventBus.getDefault().unregister(this);
        getClass().toString();
        layers.clear();
        bgMusic.release();
        soundPool.release();
        canvasView.setImageBitmap(null);
        faceView.clear();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getClass().toString();
        EventBus.getDefault().register(this);
        soundTap = soundPool.load(this, R.raw.dd, 1);
        soundToggle = soundPool.load(this, R.raw.toggle, 1);
        soundDelete = soundPool.load(this, R.raw.ding, 1);
        soundReset = soundPool.load(this, R.raw.reset, 1);
        soundDialog = soundPool.load(this, R.raw.sp6, 1);
        // All three toggles default to on when never stored.
        bgMusicOn = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("bgIsSong", true);
        clickSoundOn = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("clickIsSong", true);
        movePartOn = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("movePart", true);
        bgMusic = MediaPlayer.create(this, R.raw.s);
        bgMusic.setLooping(true);
        dataHelper = new DataHelper(this);
        System.currentTimeMillis();
        setContentView(R.layout.activity_main1);
        // The stored coin count is shown once as plain text and again below through
        // applyNumberSpans.
        String coins = "" + PrefsStore.getInt(this, "coin", 0);
        View coinView = findViewById(R.id.coinText);
        if (coinView instanceof TextView) {
            ((TextView) coinView).setText(coins);
        }
        coinText = (TextView) coinView;
        rootLayout = findViewById(R.id.rootLayout);
        canvasView = findViewById(R.id.canvasView);
        giftBtn = findClickableView(R.id.btnGift, true);
        countdownTimer = findViewById(R.id.tvCoolDown);
        findClickableView(R.id.btnMore, true);
        redoIcon = findClickableView(R.id.btnRedo, true);
        undoIcon = findClickableView(R.id.btnUndo, true);
        colorToggleBtn = findClickableView(R.id.btnToggleColor, true);
        findClickableView(R.id.btnSave, true);
        findClickableView(R.id.btnRandom, true);
        findClickableView(R.id.btnRefresh, true);
        coinBtn = findClickableView(R.id.btnShop, true);
        findClickableView(R.id.btnFree, true);
        styleToggleBtn = findClickableView(R.id.btnStyle, true);
        boolean styleFlag = PrefsStore.getBoolean(getApplicationContext(), "toggle_style", false);
        styleToggleBtn.setBackgroundResource(styleFlag ? R.mipmap.style_on : R.mipmap.style_off);
        // Tag 1 marks the style button as slid down by 80 dp and 0 as in place; onPageSelected
        // reads it to decide which way to animate.
        styleToggleBtn.setTag(1);
        canvasView.setBackgroundColor(getResources().getColor(R.color.canvas_background));
        canvasView.setScaleType(ImageView.ScaleType.FIT_XY);
        canvasView.setOnTouchListener(this);
        // The face view draws into canvasView and receives its touches through onTouch, which is
        // set just above.
        faceView = new FaceChangView(getApplicationContext(), DeviceInfo.getScreenWidth());
        faceView.setMoveView(movePartOn);
        faceView.setShowView(canvasView);
        File file = new File(faceDirectory);
        if (file.list() != null) {
            int length = file.list().length;
        }
        viewPager = findViewById(R.id.viewpager);
        tabScrollView = findViewById(R.id.scrollView);
        tabLayout = findViewById(R.id.mainPanel);
        colorLayout = findViewById(R.id.colorPanel);
        dragOverlay = findViewById(R.id.touchLayer);
        new GestureDetector(this, new ScrollGestureListener(tabScrollView));
        // The cooldown methods change timerBtn, which is the gift button itself.
        timerBtn = giftBtn;
        // Daily sign-in dialog, shown once per day
        String dateKey = ImageLoader.getDateKey(0);
        // The sign-in dialog appears while the flag stored under today's date key is still unset.
        if (!getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean(dateKey, false)) {
            int loginDay = PrefsStore.getInt(this, "loginDay", 0);
            StarRatingDialog signDialog = new StarRatingDialog(this, loginDay);
            signDialog.listener = new TagPickerClickListener(this, loginDay);
            signDialog.show();
        }
        dataHelper.applyNumberSpans("" + PrefsStore.getInt(this, "coin", 0), coinText);
        // Parses the config and builds tab icons off the main thread; view additions and pager
        // updates are posted to rootLayout, and handleIntent posts its work to the viewPager.
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                // Fills defaultItems, dataGroups and dataGroupTabs as side effects, which resetBtn
                // and randomBtn rely on later.
                tabList = dataHelper.loadTabs("config1.json", defaultItems, dataGroups, dataGroupTabs, Boolean.FALSE);
                System.currentTimeMillis();
                tabList.size();
                tabIcons = new ImageView[tabList.size()];
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < tabList.size(); i++) {
                    View tabView = inflater.inflate(R.layout.layout_layer_item, null);
                    tabView.setBackgroundColor(ImageLoader.getColor(MengActivity1.this, R.color.color_ffc4ce));
                    ImageView imageView = tabView.findViewById(R.id.imgLayerIcon);
                    // The id i + 3000 is what onClick maps back with clickId % 1000 and what
                    // onPageSelected finds with position + 3000.
                    imageView.setId(i + 3000);
                    imageView.setTag(R.id.page, i);
                    if ("clothes".equals(tabList.get(i).getTitle())) {
                        // The tab titled "clothes" is passed to the view by index.
                        faceView.setClothesTab(i);
                    }
                    // Tab 0 starts with its pressed "_p.png" image because currentTab starts at 0.
                    imageView.setImageBitmap(i == 0
                            ? BitmapLoader.loadAsset(MengActivity1.this, tabList.get(0).getLog().replace(".png", "_p.png"))
                            : BitmapLoader.loadAsset(MengActivity1.this, tabList.get(i).getLog()));
                    tabIcons[i] = imageView;
                    imageView.setOnClickListener(MengActivity1.this);
                    rootLayout.post(new AddViewToLayoutRunnable(MengActivity1.this, tabView));
                }
                System.currentTimeMillis();
                ArrayList<String> unLockNames = new ArrayList<>();
                // Unlock rows come back newest first and seed the adapter's unlock list.
                List<UnLock1DataSupport> unLocks = LitePal.order("unLockTime desc").find(UnLock1DataSupport.class);
                for (int i = 0; i < unLocks.size(); i++) {
                    unLockNames.add(unLocks.get(i).getName());
                    unLocks.get(i).getId();
                }
                System.currentTimeMillis();
                pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), MengActivity1.this, MengActivity1.this, tabList);
                pageAdapter.setListUnLock(unLockNames);
                viewPager.addOnPageChangeListener(MengActivity1.this);
                // LayerPagerUpdater is posted to rootLayout, so it runs on the UI thread after the
                // tab views queued above.
                rootLayout.post(new LayerPagerUpdater(MengActivity1.this));
                System.currentTimeMillis();
                handleIntent(getIntent());
                System.currentTimeMillis();
                tabList.size();
            }
        }).start();
        // The callback is created before the first load so the load can be given it; its reward
        // methods report back to this screen.
        rewardAd = null;
        rewardCallback = new RewardAdListener(this);
        AdController.showBanner(this, findViewById(R.id.ad_container));
        AdController.preloadAds(this);
        rewardAd = AdController.loadRewardAd(this, rewardAd, rewardCallback);
        // Shows the gift button's ready or cooling state from the stored stamp at start-up.
        startCooldownTimer();
        // Restores owned purchases under the "meng1" tag, the same tag used by the purchase result
        // path.
        PurchaseManager.INSTANCE.restorePurchases(this, "meng1");
    }

    /**
     * A deletable node tapped again on a single-image tab is removed along with its children, and
     * the page's selection is cleared; every other tap goes to addNodeLayers.
     */
    public final void handleNodeClick(Boolean selected, DataNode dataNode, int position, int tabPos) {
        dataNode.toString();
        if (dataNode.getDeleteAdd()) {
            if (selected && !faceView.isMoreImageTab(tabPos)) {
                removeLayer(dataNode.getTips(), tabPos);
                ArrayList<DataNode> skin_dataNode = dataNode.getDataNode();

                if (skin_dataNode != null && skin_dataNode.size() > 0) {
                    skin_dataNode.size();
                    for (int i = 0; i < skin_dataNode.size(); i++) {
                        DataNode dataNode2 = skin_dataNode.get(i);
                        removeLayer(dataNode2.getTips(), tabPos);
                        dataNode2.getTips();
                        dataNode2.toString();
                    }
                }

                // The fragment for tabPos supplies the adapter whose highlight is reset to none.
                RecycleAdapter adapter = ((ImageViewFragment) pageAdapter.getItem(tabPos)).getAdapter();
                adapter.setSelect(-1);
                adapter.notifyDataSetChanged();
                return;
            } else {
                dataNode.toString();
                System.out.println("data.getType()==1");
            }
        }
        addNodeLayers(dataNode, position, tabPos);
    }

    /**
     * Rebuilds the editor from an undo or redo snapshot in the same two passes as loadLayers, but
     * without touching the history stacks.
     */
    public final void restoreLayers(ArrayList<LayerInfo> undo) {
        faceView.clear();
        layers.clear();
        try {
            for (int i = 0; i < undo.size(); i++) {
                LayerInfo layerInfo = undo.get(i);
                addLayer(layerInfo.Filename, layerInfo.colorFrom, layerInfo.sencePos, layerInfo.tabPos, layerInfo.time);
            }
            // Move state is applied after every part exists and before the color pass, in the same
            // order as loadLayers.
            faceView.setMoveInfo(undo);
            for (int i = 0; i < undo.size(); i++) {
                LayerInfo layerInfo = undo.get(i);
                int position = layerInfo.sencePos;
                List<Integer> colorTo = layerInfo.colorTo;
                List<Integer> sences = layerInfo.sences;
                int tabPos = layerInfo.tabPos;
                if (colorTo != null && sences != null)
                    applyColorsToLayers(colorTo, layerInfo.colorTos, layerInfo.colorFile, sences, position, tabPos, layerInfo.time);
            }
        } catch (NullPointerException e2) {
            e2.printStackTrace();
            layers = new ArrayList<>();
            resetBtn(null);
        }
        updateTabFragment(viewPager.getCurrentItem());
        pageAdapter.setSelecteds(layers);
    }

    /**
     * The picked image is copied into the app's image folder under a name built from
     * System.nanoTime, for example "bg123.jpg", so images picked together keep their own files,
     * and added as a position 0 background on the current page.
     */
    public final void addPhoto(String imgpath) {
        String path = ImageLoader.getBackgroundDir(this) + "/bg" + System.nanoTime() + ".jpg";
        FileUtils.copyFile(new File(path), new File(imgpath));
        long time = System.currentTimeMillis();
        // Added at position 0 on the current page, so addLayer treats it as the background.
        addLayer(path, null, 0, pageIndex, time);
        // The adapter also lists the new file so it can be chosen again.
        pageAdapter.addBgData(path);
    }

    /**
     * Writes the layers under path first; if that write fails it returns without saving the bitmap
     * or the gallery copy. The gallery copy runs on a separate thread.
     */
    public void saveWork(final String path) {
        try {
            // Move state is synced into the records before writing, matching how loadLayers
            // applies it back.
            faceView.getMoveInfo(layers);
            ObjectStore.getInstance(getApplicationContext()).write(path, layers);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ImageLoader.saveBitmap(faceView.getBitmap(), path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataHelper.saveImageToGallery(path);
            }
        }).start();
    }

    /**
     * Clears the editor and history, then picks one random node from every config group and adds
     * it with its children on that group's tab.
     */
    public void randomBtn(View view) {
        dataGroups.size();
        redoStack.clear();
        undoStack.clear();
        faceView.clear();
        layers.clear();
        updateUndoRedoIcons();
        for (int i = 0; i < dataGroups.size(); i++) {
            ArrayList<DataNode> group = dataGroups.get(i);
            int tabIndex = dataGroupTabs.get(i);
            int index = random.nextInt(group.size());
            // For example, nextInt(5) returning 0 with a first node at tips 0 uses node 1 instead.
            if (index == 0 && group.get(0).getTips() == 0)
                index = 1;

            long time = System.currentTimeMillis() + i; // one time per item, even within one millisecond
            DataNode dataNameNode = group.get(index);
            addLayer(dataNameNode.getIcon(), dataNameNode.getColorNode(), dataNameNode.getTips(), tabIndex, time);

            ArrayList<DataNode> skin_dataNode = dataNameNode.getDataNode();
            if (skin_dataNode != null && skin_dataNode.size() > 0) {
                for (int j = 0; j < skin_dataNode.size(); j++) {
                    DataNode dataNode2 = skin_dataNode.get(j);
                    addLayer(dataNode2.getIcon(), dataNode2.getColorNode(), dataNode2.getTips(), tabIndex, time);
                    dataNode2.toString();
                }
            }
        }
        pageAdapter.setSelecteds(layers);
    }

    /**
     * Clears the editor and history, then adds every default item from the config with its child
     * items, then redraws the view once.
     */
    public void resetBtn(View view) {
        redoStack.clear();
        undoStack.clear();
        layers.clear();
        faceView.clear();
        updateUndoRedoIcons();
        for (int No = 0; No < defaultItems.size(); No++) {
            ConfigTabFromData.ItemsBean.DefBean dataNameNode = defaultItems.get(No);
            // The tab comes from the config as a string, for example "3" gives 3; a non-numeric
            // value throws NumberFormatException.
            Integer tabIndex = Integer.parseInt(dataNameNode.getTab());
            long time = System.currentTimeMillis() + No; // one time per item, even within one millisecond
            addLayer(dataNameNode.getIcon(), dataNameNode.getColor(), dataNameNode.getTips(), tabIndex, time);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> skin_dataNode = (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) dataNameNode.getItem();
            if (skin_dataNode != null && skin_dataNode.size() > 0) {
                for (int i = 0; i < skin_dataNode.size(); i++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean dataNode2 = skin_dataNode.get(i);
                    addLayer(dataNode2.getIcon(), dataNode2.getColor(), dataNode2.getTips(), tabIndex, time);
                }
            }
        }

        faceView.Draw();
        pageAdapter.setSelecteds(layers);
    }

    /**
     * Does nothing until the color panel has been opened once, since colorRecycler is assigned
     * only there. Restores the tab strip and the scroll position saved on open; the scroll is
     * posted so it runs after the strip is laid out again.
     */
    public void hideColorPanel() {
        if (colorRecycler != null) {
            colorRecycler.setVisibility(View.INVISIBLE);
            colorLayout.setVisibility(View.INVISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            colorToggleBtn.setImageResource(R.mipmap.button_hide);
            tabScrollView.post(new Runnable() {
                @Override
                public void run() {
                    tabScrollView.scrollTo(savedScrollX, 0);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (colorRecycler != null && colorRecycler.getVisibility() == View.VISIBLE) {
            hideColorPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Moves one step back: pops the newest undo snapshot, pushes a copy of the current layers onto
     * redo, then rebuilds from the popped snapshot. With two undo entries and no redo, it ends
     * with one of each.
     */
    public void undoBtn(View view) {
        redoStack.size();
        undoStack.size();
        int index = undoStack.size();

        if (index > 0) {
            index -= 1;
            ArrayList<LayerInfo> undo = undoStack.remove(index);

            ArrayList<LayerInfo> redoMoveInfo = new ArrayList<>();
            faceView.getMoveInfo(layers);
            for (int i = 0; i < layers.size(); i++) {
                redoMoveInfo.add(layers.get(i).clone());
            }
            redoStack.add(redoMoveInfo);
            redoStack.size();
            undoStack.size();
            restoreLayers(undo);
        }
        updateUndoRedoIcons();
    }

    /**
     * Mirror of undoBtn: pops the newest redo snapshot and pushes the current state onto undo
     * before restoring.
     */
    public void redoBtn(View view) {
        redoStack.size();
        undoStack.size();
        int index = redoStack.size();
        if (index > 0) {
            index -= 1;
            ArrayList<LayerInfo> redo0 = redoStack.remove(index);

            ArrayList<LayerInfo> undoMoveInfos = new ArrayList<>();
            faceView.getMoveInfo(layers);
            for (int i = 0; i < layers.size(); i++) {
                undoMoveInfos.add(layers.get(i).clone());
            }
            undoStack.add(undoMoveInfos);
            redoStack.size();
            undoStack.size();
            restoreLayers(redo0);
        }
        updateUndoRedoIcons();
    }

    /**
     * Each icon shows the enabled image only when its stack has entries.
     */
    public void updateUndoRedoIcons() {
        if (undoStack.size() > 0) {
            undoIcon.setImageResource(R.mipmap.undo_on);
        } else {
            undoIcon.setImageResource(R.mipmap.undo_off);
        }
        if (redoStack.size() > 0) {
            redoIcon.setImageResource(R.mipmap.redo_on);
        } else {
            redoIcon.setImageResource(R.mipmap.redo_off);
        }
    }

    /**
     * Finds the colors of a layer at one of the targeted positions. The inner break only ends the
     * inner loop, so the last matching layer in list order wins. selectedColors receives a copy,
     * and the return value is that layer's own list or null.
     */
    public List<Integer> collectSelectedColors() {
        List<Integer> selectedColor = null;
        for (int i = 0; i < layers.size(); i++) {
            LayerInfo layerInfo = layers.get(i);
            for (int j = 0; j < selectedSences.size(); j++) {
                if (layerInfo.getSencePos() == selectedSences.get(j)) {
                    selectedColor = layerInfo.getColorTo();
                    break;
                }
            }
        }
        if (selectedColors == null) {
            selectedColors = new ArrayList<>();
        }

        selectedColors.clear();
        if (selectedColor != null && selectedColor.size() > 0) {
            selectedColors.addAll(selectedColor);
        }
        return selectedColor;
    }

    public final void updateTabFragment(int position) {
        // A color page shows the item fragment before it, so for example a color page at position
        // 4 refreshes fragment 3.
        int index = pageAdapter.getIsColor(position) ? position - 1 : position;
        Fragment fragment = pageAdapter.getItem(index);
        if (fragment instanceof ImageViewFragment) {
            ((ImageViewFragment) fragment).updateSelection();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RewardClosedEvent event) {
        // A closed TT video pays the pending reward here; a pause and resume pays it in onResume.
        if (rewardPending) {
            // The pending reward is paid 600 ms after the close event, through the same callback
            // path onResume uses.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RewardCallback callback = rewardCallback;
                    if (callback != null) {
                        callback.onRewardAdClosed();
                    }
                }
            }, 600L);
        }
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        // A relaunch reuses this screen, so the new intent's reset, random or load request is
        // applied here.
        super.onNewIntent(paramIntent);
        handleIntent(paramIntent);
        getTaskId();
        hashCode();
    }

    /**
     * Reads "fromMain", then on the UI thread selects pages 0, 1 and 0 so onPageSelected runs for
     * page 0 again, and finally resets, randomizes or loads the stored work named by "Key".
     */
    public final void handleIntent(final Intent paramIntent) {
        this.fromMain = paramIntent.getBooleanExtra("fromMain", false);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
                // Without "fromMain", the lowercase "key" extra chooses random or reset; with it,
                // "create", "random" and then "Key" are checked in that order.
                if (!fromMain) {
                    if ("random".equals(paramIntent.getStringExtra("key"))) {
                        randomBtn(null);
                    } else {
                        resetBtn(null);
                    }
                } else {
                    String str = paramIntent.getStringExtra("Key");
                    if ("create".equals(paramIntent.getStringExtra("create"))) {
                        resetBtn(null);
                    } else if ("random".equals(paramIntent.getStringExtra("random"))) {
                        randomBtn(null);
                    } else {
                        MengActivity1.loadLayers(MengActivity1.this, str);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public void onPageSelected(final int position) {
        Boolean skip = skipPageScroll;
        pageIndex = position;
        if (skip) {
            skipPageScroll = Boolean.FALSE;
        } else {
            // Scroll the tab strip so the selected tab is visible
            View tabView = findViewById(position + 3000);
            tabView.measure(0, 0);
            int width = tabView.getMeasuredWidth();
            if (tabLayout != null && tabList != null && tabList.size() > 0) {
                // Tab width is taken as the strip width split evenly, replacing the measured width
                // when the strip and tab list are available.
                width = tabLayout.getWidth() / tabList.size();
            }
            // For example, a 1000 px strip with 10 tabs gives width 100, so position 3 targets x
            // 300, and the strip scrolls by 300 minus its current scroll.
            int tabScrollX = position % 100 * width;
            tabScrollView.smoothScrollBy(tabScrollX - tabScrollView.getScrollX(), 0);
        }
        // A tab with color configs shows the hide button, and one without shows the layers button.
        if (pageAdapter.getLayerData(viewPager.getCurrentItem()).getColorConfig().size() > 0) {
            colorToggleBtn.setImageResource(R.mipmap.button_hide);
        } else {
            colorToggleBtn.setImageResource(R.mipmap.button_layers);
        }
        // The old tab's normal icon is restored before currentTab moves, then the new tab gets its
        // pressed "_p.png" image.
        Bitmap bitmap = BitmapLoader.loadAsset(this, tabList.get(currentTab).getLog());
        tabIcons[currentTab].setImageBitmap(bitmap);
        currentTab = position;
        Bitmap selectedBitmap = BitmapLoader.loadAsset(this, tabList.get(position).getLog().replace(".png", "_p.png"));
        tabIcons[currentTab].setImageBitmap(selectedBitmap);
        updateTabFragment(position);
        // Slide the style toggle in or out depending on whether the tab has an alternate style
        styleToggleBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tabs without an alternate style URL slide the button down by 80 dp; tabs with
                // one bring it back; each animation runs only when the tag shows the button in the
                // other state.
                int state = (Integer) styleToggleBtn.getTag();
                float offset = DisplayUtil.dp2px(getApplicationContext(), 80.0F);
                if (TextUtils.isEmpty(tabList.get(position).getNextBUrl())) {
                    if (state == 0) {
                        styleToggleBtn.setTag(1);
                        styleAnimator = ObjectAnimator.ofFloat(styleToggleBtn, "translationY", new float[]{0.0F, offset, offset});
                        styleAnimator.setDuration(800L);
                        styleAnimator.start();
                    }
                } else if (state == 1) {
                    styleToggleBtn.setTag(0);
                    styleAnimator = ObjectAnimator.ofFloat(styleToggleBtn, "translationY", new float[]{offset, 0.0F, 0.0F});
                    styleAnimator.setDuration(800L);
                    styleAnimator.start();
                }
            }
        }, 500L);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean flag = faceView.onTouchEvent(event, tabList.get(pageIndex).getTips(), pageIndex);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (flag) {
                    dragOverlay.setVisibility(View.VISIBLE);
                    dragOverlay.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getRawX();
                float y = event.getRawY();

                // dragBounds is set in onWindowFocusChanged; the overlay turns a deeper color only
                // when the hover state flips, not on every move.
                Boolean hover = dragBounds.contains(x, y);
                if (hover != overlayHover) {
                    dragOverlay.setBackgroundColor(Color.parseColor(hover ? "#EEFF4040" : "#EEFFAEB9"));
                    overlayHover = hover;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                dragOverlay.setVisibility(View.GONE);

                // Dropped on the delete area: remove the dragged part
                if (dragBounds.contains(event.getRawX(), event.getRawY())) {
                    // Every record sharing the deleted part's time is removed, which covers a node
                    // and its children added together in addNodeLayers.
                    FaceDateView faceDateView = faceView.deleteClickSence();
                    ArrayList<LayerInfo> select = new ArrayList<>();
                    for (int i = 0; i < layers.size(); i++) {
                        if (layers.get(i).time == faceDateView.getTime()) {
                            select.add(layers.get(i));
                        }
                    }
                    layers.removeAll(select);
                    ((ImageViewFragment) pageAdapter.getItem(faceDateView.getTabPos())).getAdapter().setSelect(null);
                    playSound(clickSoundOn, soundDelete);
                }
                break;
            }
        }
        // Returning true keeps the touch stream on the canvas while a part is being dragged.
        return flag;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (dragBounds == null || overlayLocation == null) {
            dragBounds = new RectF();
            overlayLocation = new int[2];
        }
        dragOverlay.getLocationInWindow(overlayLocation);
        dragBounds.set(overlayLocation[0], overlayLocation[1], overlayLocation[0] + dragOverlay.getMeasuredWidth(), overlayLocation[1] + dragOverlay.getMeasuredHeight());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        playSound(clickSoundOn, clickId == R.id.btnStyle ? soundToggle : soundTap);

        // Tab icons have ids starting at 3000
        if (clickId < 4000) {
            // For example, tab id 3002 selects page 2.
            int clickIndex = clickId % 1000;
            // The flag tells onPageSelected not to scroll the strip, since the tapped tab is
            // already on screen.
            skipPageScroll = Boolean.TRUE;
            viewPager.setCurrentItem(clickIndex);
            hideColorPanel();
        }

        if (clickId != R.id.btnStyle) {
            switch (clickId) {
                case R.id.btnFree:
                    // The lottery screen opens only after the interstitial reports it was closed.
                    AdController.showInterstitial(this, new InterstitialCallback() {
                        @Override
                        public void onAdClosed() {
                            BaseActivity.launch(MengActivity1.this, LotteryActivity.class);
                        }
                    });
                    break;
                case R.id.btnShop:
                    showOptionsDialog();
                    break;
                case R.id.btnRedo:
                    redoBtn(view);
                    break;
                case R.id.btnUndo:
                    undoBtn(view);
                    break;
                case R.id.btnToggleColor:
                    // Looked up lazily on first use; hideColorPanel treats null as a panel that
                    // was never opened.
                    if (colorRecycler == null) {
                        colorRecycler = findViewById(R.id.recyclerView);
                    }
                    if (pageAdapter.getLayerData(viewPager.getCurrentItem()).getColorConfig().size() > 0) {
                        if (colorRecycler != null && colorRecycler.getVisibility() == View.VISIBLE) {
                            hideColorPanel();
                        } else {
                            colorToggleBtn.setImageResource(R.mipmap.button_backcolor);
                            // Saved so hideColorPanel can put the tab strip back where it was.
                            savedScrollX = tabScrollView.getScrollX();
                            int current = viewPager.getCurrentItem();
                            tabIndex = current;
                            // Built once from "config_color.json" as a five-column grid; later
                            // opens reuse the same adapter with the current tab's selection.
                            if (colorAdapter == null || colorRecycler == null) {
                                ArrayList<DataNode> colorLayers = dataHelper.loadColorNodes("config_color.json");
                                colorAdapter = new RecycleAdapter(this, RecycleAdapter.ItemType.ITEM_TYPE_IMAGE, 2, current, colorLayers);
                                colorAdapter.setOnItemClick(this);
                                colorAdapter.setChildWidth(93, 93);
                                GridLayoutManager layoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
                                colorRecycler.setLayoutManager(layoutManager);
                                colorRecycler.setAdapter(colorAdapter);
                            }

                            if (tabSelections.get(current) != null) {
                                colorAdapter.setSelect(tabSelections.get(current).intValue());
                            } else {
                                colorAdapter.setSelect(-1);
                            }
                            colorAdapter.notifyDataSetChanged();
                            colorRecycler.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.GONE);
                            colorLayout.setVisibility(View.VISIBLE);
                            // The color tab strip is rebuilt each time, and the first entry starts
                            // pressed and sets the targeted positions.
                            colorIndex = 0;
                            colorLayout.removeAllViews();
                            LayoutInflater inflater = getLayoutInflater();
                            List<TabBean.ColorConfig> colorTabItemList = tabList.get(viewPager.getCurrentItem()).getColorConfig();
                            colorIcons = new ImageView[colorTabItemList.size()];
                            for (int i = 0; i < colorTabItemList.size(); i++) {
                                View itemView = inflater.inflate(R.layout.layout_layer_item, null);
                                itemView.setBackgroundColor(ImageLoader.getColor(this, R.color.color_ffc4ce));
                                ImageView imageView = itemView.findViewById(R.id.imgLayerIcon);
                                Bitmap bitmap;
                                if (i == 0) {
                                    selectedSences = colorTabItemList.get(i).getTips();
                                    bitmap = BitmapLoader.loadAsset(this, colorTabItemList.get(colorIndex).getIcon().replace(".png", "_p.png"));
                                } else {
                                    bitmap = BitmapLoader.loadAsset(this, colorTabItemList.get(i).getIcon());
                                }
                                imageView.setImageBitmap(bitmap);
                                // The first tag holds the entry's position list and the keyed tag
                                // its index, both read by LayerItemClickListener when the user
                                // switches color tabs.
                                imageView.setTag(colorTabItemList.get(i).getTips());
                                imageView.setTag(R.id.colorIndex, i);
                                imageView.setOnClickListener(new LayerItemClickListener(this, colorTabItemList));
                                colorIcons[i] = imageView;
                                colorLayout.addView(itemView);
                            }
                        }
                    }
                    break;
                case R.id.btnSave:
                    // The save dialog opens only after the storage permission is granted; a denial
                    // does nothing.
                    PermissionHelper.request(this, 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.Callback() {
                        @Override
                        public void onGranted() {
                            PageStepDialog stepDialog = new PageStepDialog(MengActivity1.this);
                            stepDialog.listener = new PageStepClickListener(MengActivity1.this);
                            stepDialog.show();
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                    break;
                case R.id.btnRandom:
                    randomBtn(view);
                    break;
                case R.id.btnRefresh: {
                    ResetDialog resetDialog = new ResetDialog(this);
                    resetDialog.messageRes = R.mipmap.title_reset;
                    resetDialog.setCanceledOnTouchOutside(false);
                    resetDialog.listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_right) {
                                // The reset runs 330 ms after the confirm tap.
                                canvasView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetBtn(null);
                                        playSound(clickSoundOn, soundReset);
                                    }
                                }, 330L);
                            }
                        }
                    };
                    resetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            playSound(clickSoundOn, soundTap);
                        }
                    });
                    resetDialog.show();
                    break;
                }
                case R.id.btnMore: {
                    SettingsDialog settingsDialog = new SettingsDialog(this);
                    settingsDialog.listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playSound(clickSoundOn, soundTap);
                            // The left button only plays the tap sound.
                            if (view.getId() != R.id.btn_left) {
                                if (view.getId() == R.id.btnMusic) {
                                    // The new music setting is broadcast to other screens and
                                    // stored, then playback is started or paused; the early
                                    // returns avoid starting an already playing player or pausing
                                    // a stopped one.
                                    bgMusicOn = !bgMusicOn;
                                    EventBus.getDefault().post(new MusicToggleEvent(bgMusicOn));
                                    PrefsStore.putBoolean(getApplicationContext(), "bgIsSong", bgMusicOn);
                                    ((ImageView) view).setImageResource(bgMusicOn ? R.drawable.button_music_on : R.drawable.button_music_off);
                                    if (bgMusic != null) {
                                        if (bgMusicOn) {
                                            if (bgMusic.isPlaying()) {
                                                return;
                                            }
                                            bgMusic.start();
                                        } else {
                                            if (!bgMusic.isPlaying()) {
                                                return;
                                            }
                                            bgMusic.pause();
                                        }
                                    }
                                } else if (view.getId() == R.id.btnSound) {
                                    clickSoundOn = !clickSoundOn;
                                    EventBus.getDefault().post(new ClickSoundEvent(clickSoundOn));
                                    PrefsStore.putBoolean(getApplicationContext(), "clickIsSong", clickSoundOn);
                                    ((ImageView) view).setImageResource(clickSoundOn ? R.drawable.button_sound_on : R.drawable.button_sound_off);
                                } else if (view.getId() == R.id.btnMovePart) {
                                    movePartOn = !movePartOn;
                                    faceView.setMoveView(movePartOn);
                                    PrefsStore.putBoolean(getApplicationContext(), "movePart", movePartOn);
                                    ((ImageView) view).setImageResource(movePartOn ? R.drawable.button_move_on : R.drawable.button_move_off);
                                } else if (view.getId() == R.id.btnExit) {
                                    finish();
                                }
                            }
                        }
                    };
                    settingsDialog.show();
                    break;
                }
                case R.id.btnGift: {
                    // Inside the 15-minute wait a tap does nothing; the countdown on the button
                    // shows the remaining time.
                    long interval = (System.currentTimeMillis() - PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L));
                    System.currentTimeMillis();
                    PrefsStore.getLong(getApplicationContext(), "preClickTime", 0L);
                    if (interval < 900000 && interval >= 0) {
                        break;
                    }
                    final CooldownDialog cooldownDialog = new CooldownDialog(this);
                    cooldownDialog.listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playSound(clickSoundOn, soundTap);
                            switch (v.getId()) {
                                case R.id.btn_left:
                                    // The ad choice requires a ready ad; it stamps the click time,
                                    // restarts the countdown, requests reward type 10 and tells
                                    // other screens to restart their countdowns.
                                    if (!AdController.canShowReward(MengActivity1.this, rewardAd)) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.toast_no_ad), Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                    cooldownDialog.dismiss();
                                    PrefsStore.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                    startCooldownTimer();
                                    afterTimerReward = true;
                                    requestReward(MengActivity1.this, 10);
                                    EventBus.getDefault().post(new CooldownEvent(MengActivity1.this.getClass().toString()));
                                    break;
                                case R.id.btn_right:
                                    // The no-ad choice stamps the time the same way and adds 5
                                    // coins at once through startCoinTimer, one coin every 200 ms.
                                    cooldownDialog.dismiss();
                                    PrefsStore.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                    startCooldownTimer();
                                    startCoinTimer(5);
                                    EventBus.getDefault().post(new CooldownEvent(MengActivity1.this.getClass().toString()));
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    cooldownDialog.show();
                    break;
                }
                default:
                    break;
            }
        } else {
            // Flips the stored style flag, swaps the page fragments, and rebuilds the node groups
            // of tabs with an alternate style so randomBtn picks from the new style.
            boolean styleFlag = !PrefsStore.getBoolean(getApplicationContext(), "toggle_style", false);
            PrefsStore.putBoolean(getApplicationContext(), "toggle_style", styleFlag);
            styleToggleBtn.setBackgroundResource(styleFlag ? R.mipmap.style_on : R.mipmap.style_off);
            pageAdapter.toggleFragments(this);
            // Reload the node lists of tabs that have an alternate style
            DataHelper helper = dataHelper;
            ArrayList<TabBean> tabs = tabList;
            ArrayList<ArrayList<DataNode>> groups = dataGroups;
            groups.size();
            for (int i = 0; i < tabs.size(); i++) {
                TabBean tabItem = tabs.get(i);
                if (!TextUtils.isEmpty(tabItem.getNextBUrl())) {
                    for (int j = 0; j < groups.size(); j++) {
                        // A group is matched to a tab by its first node's tips value, and only the
                        // first matching group is rebuilt.
                        if (tabItem.getTips() == groups.get(j).get(0).getTips()) {
                            groups.get(j).clear();
                            groups.get(j).addAll(helper.buildImageNodes(tabItem));
                            break;
                        }
                    }
                }
            }
            groups.size();

            // The flash animation shows for 1200 ms and is then hidden and stopped.
            final ImageView flash = findViewById(R.id.iv_style_flash);
            final AnimationDrawable anim = (AnimationDrawable) flash.getBackground();
            flash.setVisibility(View.VISIBLE);
            anim.start();
            flash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flash.setVisibility(View.GONE);
                    anim.stop();
                }
            }, 1200L);
        }
    }
}
