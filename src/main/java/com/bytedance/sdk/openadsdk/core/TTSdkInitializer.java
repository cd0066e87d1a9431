/*
 * Runs the SDK start-up in two modes: a blocking init on the caller's thread, and a callback init
 * that applies the config at once and runs the rest later on the main handler. Both follow the
 * same order: prepareInit copies AdConfig into AppConfigManager and attaches the adapter bridge;
 * initCore sets the multi-process switch, debug logging, a ping and the video cache; initAsync
 * queues background set-up and a delayed settings load; then an init-stats event is sent. The
 * volatile initialized flag makes repeat calls return early with the shared TTAdManagerImpl.
 * reportDebugInfo records extra stats only when the config is in debug mode.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.bykv.vk.component.ttvideo.TTVideoEngine;
import com.bykv.vk.component.ttvideo.log.VideoEventEngineUploader;
import com.bykv.vk.component.ttvideo.utils.TTVideoEngineLog;
import com.bytedance.sdk.openadsdk.AdConfig;
import com.bytedance.sdk.openadsdk.CacheDirFactory;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInitializer;
import com.bytedance.sdk.openadsdk.adapter.AdapterBridge;
import com.bytedance.sdk.openadsdk.adapter.AdapterCallResult;
import com.bytedance.sdk.openadsdk.core.appinfo.AppNameResolver;
import com.bytedance.sdk.openadsdk.core.dislike.DislikeInitializer;
import com.bytedance.sdk.openadsdk.core.multiprocess.MultiProcessInitializer;
import com.bytedance.sdk.openadsdk.core.multiprocess.MultiProcessSwitch;
import com.bytedance.sdk.openadsdk.core.network.NetworkClientHolder;
import com.bytedance.sdk.openadsdk.core.report.NetStatsReporter;
import com.bytedance.sdk.openadsdk.core.report.event.NetEventBuilder;
import com.bytedance.sdk.openadsdk.core.report.event.NetEventResult;
import com.bytedance.sdk.openadsdk.core.report.handler.DefaultNetEventHandler;
import com.bytedance.sdk.openadsdk.core.settings.SdkContextImpl;
import com.bytedance.sdk.openadsdk.core.settings.SdkEnvChecker;
import com.bytedance.sdk.openadsdk.core.settings.SettingsLoader;
import com.bytedance.sdk.openadsdk.core.tools.AppInfoUtils;
import com.bytedance.sdk.openadsdk.core.tools.SdkPostInit;
import com.bytedance.sdk.openadsdk.core.tools.SdkStartupTasks;
import com.bytedance.sdk.openadsdk.core.tools.SettingsInitializer;
import com.bytedance.sdk.openadsdk.crash.ThrowableReporter;
import com.bytedance.sdk.openadsdk.init.SdkInitHelper;
import com.bytedance.sdk.openadsdk.job.task.NetTaskCallable;
import com.bytedance.sdk.openadsdk.stats.SdkStatsReporter;

import cachedir.CacheDir;
import httpcallback.HttpCallback;
import httprequest.HttpRequest;
import httprequest.RequestBuilder;
import httpresponse.HttpResponse;
import loglevel.LogLevelHolder;
import netlog.NetLogConfig;
import networklog.NetworkLogConfig;
import sdksettings.SdkSettings;
import taskmanager.TaskManagerHolder;
import threadpool.NamedTask;
import threadpool.ThreadPools;
import utils.AdLogger;
import utils.ProcessChecker;
import utils.ReflectionHolder;
import utils.ThrowableHandlerHolder;
import videoengine.VideoEngineState;
import videolog.VideoLogConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public final class TTSdkInitializer implements TTInitializer {

    /**
     * Set by the constructor, handed to AppConfigManager in prepareInit, and read by the
     * background task in initAsync through getBridge.
     */
    private AdapterBridge bridge;
    /**
     * Volatile because the blocking path, the main-thread runnable and isInitSuccess may read or
     * write it from different threads; it becomes true only after initCore and initAsync both
     * return.
     */
    private volatile boolean initialized = false;
    private final TTAdManagerImpl adManager = new TTAdManagerImpl();

    public TTSdkInitializer(AdapterBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public TTAdManager getAdManager() {
        return adManager;
    }

    @Override
    public TTAdManager init(Context context, AdConfig config) {
        Object ret = config.removeExtra("_pangle_init_start_time");
        long start = (ret instanceof Long) ? (long) ret : SystemClock.elapsedRealtime();
        // A repeat call returns the same manager without rerunning set-up or sending another init
        // event.
        if (initialized) {
            return adManager;
        }
        try {
            prepareInit(context, config);
            initCore(context, config);
            initAsync(context, config);
            // The measured cost ends after initAsync has only queued its work, so the background
            // task and the 10-second delayed runnable are not counted.
            initAndReport(context, SystemClock.elapsedRealtime() - start, false, config);
            initialized = true;
            reportDebugInfo(config, initialized);
        } catch (Throwable e) {
            e.printStackTrace();
            AdLogger.errorMsg("TTAdSdk", "Pangle exec init fail, msg = ", e.getMessage());
            initialized = false;
        }
        // Set whatever the outcome, marking that init was called rather than that it succeeded.
        SdkGlobals.initInvoked = true;
        return adManager;
    }

    /**
     * Callback mode: only prepareInit runs before this method returns, and success or fail is
     * reported from the main-thread runnable.
     */
    @Override
    public void init(final Context context, final AdConfig config, final TTAdSdk.InitCallback callback) {
        try {
            Object ret = config.removeExtra("_pangle_init_start_time");
            long start = (ret instanceof Long) ? (long) ret : SystemClock.elapsedRealtime();
            if (initialized) {
                if (callback != null) {
                    AdLogger.info("TTAdSdk", "Init done success, repeat");
                    callback.success();
                }
                return;
            }
            prepareInit(context, config);
            // Covers only prepareInit; initCore and initAsync run later on the main thread, and
            // the event marks this with is_async true.
            final long costs = SystemClock.elapsedRealtime() - start;
            // Posting defers the work even when called from the main thread. initWithCallback runs
            // first and calls the callback, and the init event is sent after it.
            SdkGlobals.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegateInit(TTSdkInitializer.this, context, config, callback);
                    initAndReport(context, costs, true, config);
                }
            });
            // Set before the posted runnable has run, so it does not mean initialization finished.
            SdkGlobals.initInvoked = true;
        } catch (Throwable e) {
            if (callback != null) {
                callback.fail(4000, e.getMessage());
            }
            AdLogger.errorMsg("TTAdSdk", " Pangle exec init fail, msg = ", e.getMessage());
            initialized = false;
            reportDebugInfo(config, initialized);
        }
    }

    /**
     * Runs in both init modes before any other step, so AppConfigManager already holds the config
     * values and the bridge when initCore and initAsync read them.
     */
    private void prepareInit(Context context, AdConfig config) {
        applyConfig(config);
        AppConfigManager.getInstance().setAdapterBridge(bridge);
    }

    private void initAsync(final Context context, final AdConfig config) {

        ThreadPools.submit(new NamedTask("init sync") {

            @Override
            public void run() {
                // Settings are loaded lazily under a lock on the context object, with a second
                // isLoaded check inside, so racing callers load them only once.
                SdkContextImpl sdkContext = (SdkContextImpl) SdkContextHolder.getSettings();
                if (! sdkContext.isLoaded()) {
                    synchronized (sdkContext) {
                        if (! sdkContext.isLoaded()) {
                            sdkContext.load();
                        }
                    }
                }
                // With no bridge the component step is skipped silently; an error is logged only
                // when a bridge exists but returns no component.
                if (getBridge(TTSdkInitializer.this) != null) {
                    AdapterCallResult callResult = getBridge(TTSdkInitializer.this).getComponent(3, context, null);
                    if (callResult != null) {
                        callResult.init((Bundle) null);
                    } else {
                        AdLogger.error("TTAdSdk", "下载SDK 初始化失败 ， bridge = null ！！！");
                    }
                }
                EventReporter.getInstance();
                SdkStartupTasks.prepare();
                SdkGlobals.postInit(context);
                // Marks the thread pools ready and installs the default net event handler before
                // the dislike, helper, component and service set-up that follows.
                ThreadPools.initDone = true;
                ThreadPools.eventHandler = new DefaultNetEventHandler();
                DislikeInitializer.init();
                SdkInitHelper.init(context);
                SdkStartupTasks.initComponents(context);
                SdkStartupTasks.initServices(context);
                // On API 29 and above only: the reflective call runs when both the target and the
                // method are set, and its failure is swallowed. ThrowableReporter is installed on
                // these API levels even when the reflective call is skipped.
                if (Build.VERSION.SDK_INT >= 29) {
                    try {
                        String[] allowedOaids = {"L"};
                        Object target = ReflectionHolder.target;
                        if (target != null) {
                            Method method = ReflectionHolder.method;
                            if (method != null) {
                                try {
                                    method.invoke(target, new Object[]{allowedOaids});
                                } catch (Throwable e) { }
                            }
                        }
                        ThrowableHandlerHolder.handler = new ThrowableReporter();
                    } catch (Exception e) { }
                }
                // Runs last, after every earlier step of this background task.
                SdkPostInit.start();
            }
        }, 10);

        // Runs on the main handler 10000 ms later. In multi-process mode only the main process
        // loads settings, while the refresh and the three uploader starts run in every process.
        SdkGlobals.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (config.isSupportMultiProcess()) {
                    if (ProcessChecker.isMainProcess(context)) {
                        SettingsLoader.getInstance(SdkContextHolder.getSettings()).loadSettings();
                        AdLogger.infoMsg("TTAdSdk", "Load setting in main process");
                    }
                } else {
                    SettingsLoader.getInstance(SdkContextHolder.getSettings()).loadSettings();
                }
                SdkInitHelper.refresh();
                SdkContextHolder.getEventUploader().start();
                SdkContextHolder.getStatsUploader().start();
                SdkContextHolder.getLogUploader().start();
            }
        }, 10000); // refresh settings after 10 sec
    }

    @Override
    public boolean isInitSuccess() {
        return initialized;
    }

    /**
     * A null config skips everything, so AppConfigManager keeps its previous values.
     */
    private void applyConfig(AdConfig config) {
        if (config == null) {
            return;
        }
        SdkGlobals.asyncInit = config.isAsyncInit();
        SdkGlobals.customController = config.getCustomController();
        SdkInitHelper.applyConfig(config);
        String appName = config.getAppName();
        // A null or empty app name from the config is replaced by one resolved from the SDK
        // context.
        if (appName == null || appName.isEmpty()) {
            appName = AppNameResolver.getAppName(SdkContextHolder.getContext());
        }
        AppConfigManager.getInstance().setAppName(appName);
        AppConfigManager.getInstance().setAppId(config.getAppId());
        AppConfigManager.getInstance().setPaid(config.isPaid());
        AppConfigManager.getInstance().setKeywords(config.getKeywords());
        AppConfigManager.getInstance().setData(config.getData());
        AppConfigManager.getInstance().setTitleBarTheme(config.getTitleBarTheme());
        AppConfigManager.getInstance().setAllowShowNotify(config.isAllowShowNotify());
        AppConfigManager.getInstance().setAllowShowPageWhenScreenLock(config.isAllowShowPageWhenScreenLock());
        AppConfigManager.getInstance().setDirectDownloadNetworkType(config.getDirectDownloadNetworkType());
        AppConfigManager.getInstance().setUseTextureView(config.isUseTextureView());
        AppConfigManager.getInstance().setCustomController(config.getCustomController());
        AppConfigManager.getInstance().setNeedClearTaskReset(config.getNeedClearTaskReset());

        // Applied only when the extra is an Integer; any other type, or a missing key, leaves the
        // plugin update setting unchanged.
        Object plugin_conf = config.getExtra("plugin_update_conf");
        if (plugin_conf instanceof Integer) {
            AppConfigManager.getInstance().setPluginUpdateConf(((Integer) plugin_conf).intValue());
        }
    }

    private void initCore(Context context, AdConfig config) {

        // On an unsupported environment this skips the multi-process switch, the debug logging,
        // the ping and the video engine set-up, but the callers still go on to initAsync.
        if (! SdkEnvChecker.isSupported()) {
            return;
        }

        MultiProcessInitializer.init(context);
        // If the IO executor is not a ThreadPoolExecutor, the cast throws ClassCastException,
        // which reaches the caller's catch and leaves initialized false.
        ThreadPoolExecutor exec = (ThreadPoolExecutor) ThreadPools.getIoExecutor();
        TaskManagerHolder.getInstance(context).executor = exec;

        // Once enabled, every PangleSpCache read and write goes through RemotePrefs instead of the
        // local SharedPreferences.
        if (config.isSupportMultiProcess()) {
            MultiProcessSwitch.enable();
            AppConfigManager.getInstance().enableMultiProcess();
        }

        // All debug-mode set-up sits in one try, so a failure here is swallowed and the rest of
        // initCore still runs.
        try {
            if (config.isDebug()) {
                AdLogger.debugEnabled = true;
                AdLogger.level = Log.DEBUG;
                SettingsInitializer.init();
                NetLogConfig.debugEnabled = true;
                NetLogConfig.level = Log.DEBUG;
                NetworkLogConfig.debugEnabled = true;
                NetworkLogConfig.level = Log.DEBUG;
                LogLevelHolder.LogLevel logLevel = LogLevelHolder.LogLevel.DEBUG;
                synchronized (LogLevelHolder.class) {
                    LogLevelHolder.Holder.instance.level = logLevel;
                }
                SdkStatsReporter.enable();
            }
        } catch (Throwable e) { }
        SdkGlobals.preInit();
        SdkContextImpl sdkContext = (SdkContextImpl) SdkContextHolder.getSettings();
        // The ping is asynchronous. A non-null response stores its data in SdkGlobals.pingData,
        // and failures of the request or of building it are ignored.
        if (sdkContext.isPingEnabled()) {
            try {
                RequestBuilder builder = NetworkClientHolder.getInstance().getClient().newGetRequest();
                builder.url = AppInfoUtils.getApiUrl("/api/ad/union/ping");
                builder.enqueue(new HttpCallback() {
                    @Override
                    public void onResponse(HttpRequest request, HttpResponse response) {
                        if (null != response) {
                            SdkGlobals.pingData = response.data;
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, IOException e) { }
                });
            } catch (Throwable e) { }
        }

        SdkSettings.handler = SdkGlobals.getMainHandler();
        CacheDir cacheDir = CacheDirFactory.getICacheDir(1);
        // The four cache directories pair by index with the sizes on the next line: 10, 20, 30 and
        // 20 MiB; for example, 10 * 1024 * 1024 = 10,485,760 bytes.
        String[] keys = new String[]{cacheDir.getPrimaryCacheDir(), cacheDir.getSecondaryCacheDir(), cacheDir.getLargeCacheDir(), cacheDir.getExtraCacheDir()};
        long[] values = new long[]{10 * 1024 * 1024, 20 * 1024 * 1024, 30 * 1024 * 1024, 20 * 1024 * 1024};
        String value = cacheDir.getDiskCacheDir();
        VideoEventEngineUploader uploader = new VideoEventEngineUploader() {
            @Override
            public void onEvent(String event, JSONObject jsonObject) {
                EventReporter.getInstance().report(event, jsonObject);
            }
        };
        // The flag makes the engine set-up happen once per process. It is set even when set-up
        // threw, so a failed set-up is not retried on a later init.
        if (! VideoEngineState.started) {
            try {
                TTVideoEngine.setCacheInfoLists(keys, values);
                TTVideoEngine.setStringValue(0, value);
                TTVideoEngine.setIntValue(1, 50 * 1024 * 1024);
                TTVideoEngine.setIntValue(11, 5);
                TTVideoEngine.setIntValue(2, 10);
                TTVideoEngine.setIntValue(3, 10);
                TTVideoEngine.setIntValue(4, 3);
                TTVideoEngine.startDataLoader(context);
                TTVideoEngine.setVideoEventUploader(uploader);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoEngineState.started = true;
        }
        if (config.isDebug()) {
            if (config.isDebug()) {
                TTVideoEngineLog.turnOn(1, 1);
                com.bykv.vk.component.ttvideo.mediakit.medialoader.b_2.a(1, 1);
            } else {
                TTVideoEngineLog.turnOn(1, 0);
            }
            VideoLogConfig.debugEnabled = true;
            VideoLogConfig.level = Log.DEBUG;
        }
    }

    /**
     * Always queues SdkGlobals.initMustBeCall in the background. When settings allow, it also
     * submits a stats event with the init cost and config flags, built lazily inside the callable.
     */
    private static void sendInitEvent(final Context context, final long costs, final boolean isAsync, final AdConfig config) {

        ThreadPools.submit(new NamedTask("initMustBeCall") {
            @Override
            public void run() {
                SdkGlobals.initMustBeCall();
            }
        });

        if (SdkContextHolder.getSettings().isInitReportEnabled()) {
            NetStatsReporter.getInstance().submit(new NetTaskCallable() {
                @Override
                public NetEventResult call() throws Exception {
                    boolean isActivateInit = AppConfigManager.getInstance().isActivateInit();
                    JSONObject json = new JSONObject();
                    json.put("duration", costs);
                    json.put("is_async", isAsync);
                    json.put("is_multi_process", config.isSupportMultiProcess());
                    json.put("is_debug", config.isDebug());
                    json.put("is_use_texture_view", config.isUseTextureView());
                    json.put("is_activate_init", isActivateInit);
                    // removeExtra consumes the plugin extra, so only the first report after it is
                    // set includes it.
                    Object obj = config.removeExtra("plugin");
                    if (obj != null) {
                        json.putOpt("plugin", obj);
                    }
                    json.put("minSdkVersion", AppInfoUtils.getMinSdkVersion(context));
                    json.put("targetSdkVersion", AppInfoUtils.getTargetSdkVersion(context));

                    // Cleared after being read, so a true value goes out in only one init report.
                    AppConfigManager.getInstance().setActivateInit(false);

                    AdLogger.debugMsg("TTAdSdk", "pangle_sdk_init = ", json);
                    return NetEventBuilder.create().setTag("pangle_sdk_init").setEventData(json.toString());
                }
            });
        }
    }

    /**
     * Does nothing unless the config is in debug mode; it records a success flag, the package
     * name, the app id and the SDK version.
     */
    private static void reportDebugInfo(AdConfig config, boolean isSuc) {

        if (! config.isDebug()) {
            return;
        }
        SdkStatsReporter.setFlag(1, isSuc ? "1" : "0");
        SdkStatsReporter.setValue(3, AppUtils.getPackageName(SdkContextHolder.getContext()));
        AppConfigManager.getInstance().logDebugInfo();
        SdkStatsReporter.setValue(2, config.getAppId());
        try {
            // Probes whether the class is loadable by the context class loader: flag 2 becomes "0"
            // if it is and "1" on any exception.
            Thread.currentThread().getContextClassLoader().loadClass("com.bytedance.sdk.openadsdk.core.GlobalInfo");
            SdkStatsReporter.setFlag(2, "0");
        } catch (Exception e) {
            SdkStatsReporter.setFlag(2, "1");
        }
        SdkStatsReporter.setValue(0, AdConstants.VERSION);
    }

    /**
     * Static accessor the anonymous task in initAsync uses to reach the bridge field.
     */
    public static AdapterBridge getBridge(TTSdkInitializer initializer) {
        return initializer.bridge;
    }

    public static void initAndReport(Context context, long costs, boolean isAsync, AdConfig config) {
        sendInitEvent(context, costs, isAsync, config);
    }

    /**
     * Static entry the posted runnable uses to run initWithCallback on this instance.
     */
    public static void delegateInit(TTSdkInitializer initializer, Context context, AdConfig config, TTAdSdk.InitCallback callback) {
        initializer.initWithCallback(context, config, callback);
    }

    /**
     * This runs on the main thread from the posted runnable. success() is called after initAsync
     * and after the flag is set, so isInitSuccess() is true inside it and a throwing initAsync
     * gives fail() alone.
     */
    private void initWithCallback(Context context, AdConfig config, TTAdSdk.InitCallback callback) {
        // Checked again on the main thread, since another init may have finished between posting
        // and running.
        if (initialized) {
            if (callback != null) {
                AdLogger.info("TTAdSdk", "Init done success, repeat");
                callback.success();
            }
            return;
        }
        try {
            initCore(context, config);
            initAsync(context, config);
            initialized = true;
            if (callback != null) {
                AdLogger.info("TTAdSdk", "Init done success");
                callback.success();
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.fail(4000, e.getMessage());
            }
            AdLogger.error("TTAdSdk", "Init done failed");
            initialized = false;
        }
        // Runs after both success and failure, passing the final flag value.
        reportDebugInfo(config, initialized);
    }
}
