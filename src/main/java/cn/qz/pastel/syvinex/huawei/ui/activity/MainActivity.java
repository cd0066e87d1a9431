/*
 * Runs the main menu: onCreate wires six buttons to onClick, runs an HMS availability check
 * guarded by a CheckServer preference, passes the face folders to clearDir, requests an update
 * check and posts a delayed message that brings up the protocol dialog. While the stored protocol
 * value is 0, the create-face button re-posts that message instead of opening MengActivity1. The
 * click-sound flag is read from preferences at start and then follows ClickSoundEvent on the
 * EventBus, which is registered in onCreate and unregistered in onDestroy. UpdateCallback receives
 * the update result and shows the update dialog over this activity.
 */
package cn.qz.pastel.syvinex.huawei.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.base.BaseActivity;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import app.ads.AdController;
import app.ads.InterstitialLoader;
import app.listeners.ExitDialogListener;
import app.listeners.ShowDialogListener;
import app.pay.PurchaseManager;

import permission.PermissionHelper;

import java.io.Serializable;
import java.util.Arrays;

import event.ClickSoundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dialog.ExitDialog;
import dialog.RateDialog;

import protocol.ProtocolDialog;

import util.DeviceInfo;
import util.ImageLoader;
import util.PrefsStore;
import util.FolderUtil;
import util.ToastUtil;

import callback.InterstitialCallback;

public class MainActivity extends BaseActivity implements PermissionHelper.PermissionCallbacks, View.OnClickListener{
    public static final int initialValue;

    /**
     * Boxed flag passed to playSound on every click; it is set from the clickIsSong preference in
     * onCreate and from ClickSoundEvent after that.
     */
    public Boolean clickSoundOn = false;
    /**
     * Sample id returned by soundPool.load in onCreate, used for each click sound.
     */
    public int soundId;
    public Handler handler;

    /**
     * Last ApkUpgradeInfo delivered to UpdateCallback; showUpdateDialog reads it from here.
     */
    public ApkUpgradeInfo upgradeInfo;

    static {
        initialValue = 0;
    }
    public MainActivity() {
        super();
        // Acts only on message code 100, and only while this window has focus; a message that
        // arrives while a dialog holds focus is dropped, not retried, so an open protocol dialog
        // is not stacked with a second one.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (hasWindowFocus()) {
                    if (msg.what == 100) {
                        showProtocolDialog();
                    }
                }
                return false;
            }
        });
    }

    /**
     * show protocol dialog when user has't agreed previously
     */
    public final void showProtocolDialog() {
        // A stored 0, which is also the default for a missing key, means the dialog is shown; any
        // other value makes this method do nothing.
        int isProtocolAgree = PrefsStore.getInt(this, "protocol20210726", 0);
        if (isProtocolAgree == 0 ) {
            Log.i("TAG","Show protocol dialog.");
            ProtocolDialog dialog = new ProtocolDialog(this);
            dialog.listener = new ProtocolDialog.OnResultListener() {
                @Override
                public void agree() {
                    // Agreeing requests storage-write and camera permissions with request code 1,
                    // with ExitDialogListener as the permission listener.
                    String[] premission = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    PermissionHelper.requestPermissions(MainActivity.this, 1, premission,
                            new ExitDialogListener(MainActivity.this));
                }

                @Override
                public void cancel() {
                    // Declining the protocol closes the menu activity.
                    finish();
                }
            };
            // An outside touch does not dismiss the dialog, so the choice has to come from its own
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The click sound plays before the switch, so it plays for every view routed here,
        // including ids with no case.
        playSound(clickSoundOn, soundId);
        switch (v.getId()) {
            case R.id.btn_new_face:
                // Same gate as showProtocolDialog: non-zero opens MengActivity1 with key=create;
                // zero queues message 100 after 1000 ms so the protocol dialog appears instead.
                int isProtocolAgree = PrefsStore.getInt(getBaseContext(), "protocol20210726", 0);
                if (isProtocolAgree != 0 ) {
                    Intent intent = new Intent(MainActivity.this, MengActivity1.class);
                    intent.putExtra("key", "create");
                    startActivity(intent);
                } else {
                    //allow dialog
                    Message msg = Message.obtain();
                    msg.what = 100;
                    handler.sendMessageDelayed(msg, 1000);
                }
                break;
            case R.id.btn_quit:
                ExitDialog exitDialog = new ExitDialog(this);
                exitDialog.clickListener = (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickSoundOn, soundId);
                        // Only the confirm button finishes the activity; any other click in the
                        // exit dialog just plays the sound.
                        if (v.getId() == R.id.text_dramond_need_yes ) {
                                finish();
                        }
                    }
                });
                exitDialog.show();
                break;
            case R.id.btn_select_face:
                BaseActivity.launch(MainActivity.this, PhotoActivity.class);
                break;
            case R.id.faceic:
                // The brand test is case-insensitive through toUpperCase; the two branches differ
                // only in the developer name passed to openDeveloperPage.
                String deviceBrand = Build.BRAND.toUpperCase();
                if (deviceBrand.equals("HUAWEI") || deviceBrand.equals("HONOR")) {
                    ImageLoader.openDeveloperPage(MainActivity.this, "exampledev");
                } else {
                    ImageLoader.openDeveloperPage(MainActivity.this, "\u793a\u4f8b\u5f00\u53d1\u8005");
                }
                break;
            case R.id.share_game:
                RateDialog shareDialog = new RateDialog(this);
                shareDialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickSoundOn, soundId);
                        if (v.getId() == R.id.text_dramond_need_yes) {
                            Context context = MainActivity.this;
                            try {
                                // Opens a market: URI for this package; if no app handles it,
                                // startActivity throws and the catch shows a toast instead of
                                // crashing.
                                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(rateIntent);
                            } catch (Exception e) {
                                Toast.makeText(context, "No Play Store.", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                };
                shareDialog.show();
                break;
            case R.id.item_setting:
                // For country code CN the single menu entry is the privacy tips string, otherwise
                // it is the about string; both branches build a one-item list, and
                // ShowDialogListener handles the tap.
                String countryCode = DeviceInfo.getCountryCode().toUpperCase();
                String[] items = new String[]{getString(R.string.setting_about)};
                if (countryCode.equals("CN")) {
                    items = new String[]{getString(R.string.setting_privacyTips)};
                }
                AlertDialog.Builder settitingDialog_builder = new AlertDialog.Builder(this);
                settitingDialog_builder.setTitle(null);
                settitingDialog_builder.setItems(items, new ShowDialogListener(this));
                AlertDialog settingDialog = settitingDialog_builder.create();
                settingDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //OTA
    public class UpdateCallback implements CheckUpdateCallBack {
        public MainActivity activity;
        public UpdateCallback(MainActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }
        @Override
        public void onMarketStoreError(int i) {

        }

        @Override
        public void onUpdateStoreError(int i) {

        }
        @Override
        public void onUpdateInfo(Intent intent) {
            // Only an ApkUpgradeInfo under updatesdk_update_info leads to the dialog; the status
            // and failure extras are read, but the decision rests on the info extra alone.
            if (intent != null) {
                int status = intent.getIntExtra("status", 0);
                int failcause = intent.getIntExtra("failcause", 0);
                String failreason = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    ToastUtil.show(activity,"There is a new update");
                    // Stored on the activity first because the showUpdateDialog call below reads
                    // the outer upgradeInfo field.
                    activity.upgradeInfo = (ApkUpgradeInfo) info;
                    JosApps.getAppUpdateClient(MainActivity.this).showUpdateDialog(MainActivity.this, upgradeInfo, false);
                    Log.i("TAG","checkUpdatePop success");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        setContentView(R.layout.activity_mm_menu);

        // Registration here is paired with unregister in onDestroy; onEvent receives
        // ClickSoundEvent only in between.
        EventBus.getDefault().register(this);

        // These six ids are the ones onClick switches on.
        findClickableView(R.id.btn_new_face, true);
        findClickableView(R.id.btn_select_face, true);
        findClickableView(R.id.btn_quit, true);
        findClickableView(R.id.share_game, true);
        findClickableView(R.id.faceic, true);
        findClickableView(R.id.item_setting, true);

        SharedPreferences sharedPreferences = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE);
        // The availability check runs only while CheckServer reads false; afterwards the flag is
        // written through PrefsStore.
        boolean CheckServer = sharedPreferences.getBoolean("CheckServer", false);
        if (!CheckServer) {
            int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this);
            // A non-zero result means services are not ready: getHuaweiServicesReady is called,
            // and an error dialog with request code 200 is shown only when the error is
            // user-resolvable.
            if (result != 0) {
                HuaweiApiAvailability.getInstance().getHuaweiServicesReady(this);
                if (HuaweiApiAvailability.getInstance().isUserResolvableError(result)) {
                    Dialog dialog = HuaweiApiAvailability.getInstance().getErrorDialog(this, result, 200);
                    dialog.show();
                }
            }
            PrefsStore.putBoolean(this, "CheckServer", true);
        }
        // soundPool is inherited; the returned id is what playSound needs later.
        soundId = soundPool.load(this, R.raw.click, 1);
        ImageLoader.getStorageDir(getApplicationContext());
        // clearDir runs on faceDirectory and its "2" sibling each time the menu is created.
        FolderUtil.clearDir(faceDirectory, false);
        FolderUtil.clearDir(faceDirectory + "2", false);

        Boolean bgIsSong = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("bgIsSong", true);
        // The click sound defaults to on. ClickSoundEvent updates it later without re-reading
        // prefs.
        clickSoundOn =  getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("clickIsSong", true);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);

        //purchase information
        String[] items_bak = new String[] {"coins300", "coins20", "coins50", "coins100", "coins200", "coins400"};
        String[] subItems_bak = new String[] {};
        // Replaces PurchaseManager.items with a copy of the six product ids; length 6 keeps all of
        // them.
        PurchaseManager.items = Arrays.copyOf(items_bak, 6);
        String[] subItems = Arrays.copyOf(subItems_bak, 0);

        // The result arrives later through UpdateCallback.onUpdateInfo.
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new UpdateCallback(this));

        // The 1000 ms delay gives the window time to gain focus; if it still lacks focus then, the
        // handler drops the message and no protocol dialog appears on this launch.
        Message msg = Message.obtain();
        msg.what = 100;
        handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);

        AdController.destroyRewardAd(rewardAd);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSoundEvent event) {
        // Delivered on the main thread, the same thread as onClick, so this write and the reads in
        // playSound calls run in sequence.
        clickSoundOn = event.enabled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The about item reuses showProtocolDialog, which shows nothing once the stored value is
        // non-zero.
        if (id == R.id.action_about) {
            showProtocolDialog();
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If an interstitial's close listener still reports open when the menu returns to the
        // foreground, onAdClosed is called here so the close is handled.
        InterstitialCallback closeListener = InterstitialLoader.closeListener;
        if (closeListener != null && closeListener.isOpen()) {
            closeListener.onAdClosed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
