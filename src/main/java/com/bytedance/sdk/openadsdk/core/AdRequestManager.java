/*
 * Builds, signs, encrypts and sends the SDK's network requests (ad loads, bidding tokens, dislike
 * and status reports, config requests, stats uploads) and turns the server replies into result
 * objects and listener callbacks. Ad loads enter through requestAd, which wraps the listener and
 * moves main-thread calls onto the SDK handler before calling loadAd. loadAd either parses a bid
 * markup already on the slot, or builds a request JSON from the device, app, slot and A/B helpers,
 * posts it, unwraps an optionally encrypted reply through unwrapParsed and parses it with
 * SlotResult. Stats batches go through sendBatch, which builds either an encrypted JSON body or a
 * gzipped, encrypted log body and posts it with sendRawRequest; that method also mirrors the body
 * to a backup URL when enabled. Each instance fixes the root flag and connection type at
 * construction and keeps the serverTime and serverVersion read from the first event of each JSON
 * batch, which later device JSON reports.
 */
package com.bytedance.sdk.openadsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdSlot;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.cache.MaterialCache;
import com.bytedance.sdk.openadsdk.core.callback.SafeLoadListener;
import com.bytedance.sdk.openadsdk.core.device.AppNameResolver;
import com.bytedance.sdk.openadsdk.core.dislike.model.DislikeDetail;
import com.bytedance.sdk.openadsdk.core.dislike.model.DislikeInfo;
import com.bytedance.sdk.openadsdk.core.feature.FeatureSwitch;
import com.bytedance.sdk.openadsdk.core.limit.LoadLimiter;
import com.bytedance.sdk.openadsdk.core.model.AdBundle;
import com.bytedance.sdk.openadsdk.core.model.AdDetail;
import com.bytedance.sdk.openadsdk.core.model.AdRequestParams;
import com.bytedance.sdk.openadsdk.core.model.AppInfo;
import com.bytedance.sdk.openadsdk.core.model.ConfigInfo;
import com.bytedance.sdk.openadsdk.core.model.DeepLinkInfo;
import com.bytedance.sdk.openadsdk.core.model.KeyStrings;
import com.bytedance.sdk.openadsdk.core.model.LoadTimingStats;
import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;
import com.bytedance.sdk.openadsdk.core.model.ModelStrings;
import com.bytedance.sdk.openadsdk.core.model.RequestStrings;
import com.bytedance.sdk.openadsdk.core.model.SdkConfig;
import com.bytedance.sdk.openadsdk.core.net.NetClientProvider;
import com.bytedance.sdk.openadsdk.core.report.NetStatsReporter;
import com.bytedance.sdk.openadsdk.core.report.event.BaseNetEvent;
import com.bytedance.sdk.openadsdk.core.report.event.LoadNetEvent;
import com.bytedance.sdk.openadsdk.core.report.event.NetEventResult;
import com.bytedance.sdk.openadsdk.core.settings.SdkEnvChecker;
import com.bytedance.sdk.openadsdk.core.settings.SdkSettingsHolder;
import com.bytedance.sdk.openadsdk.core.settings.SettingsLoader;
import com.bytedance.sdk.openadsdk.core.stats.StatsEvent;
import com.bytedance.sdk.openadsdk.core.stats.StatsLogEvent;
import com.bytedance.sdk.openadsdk.core.stats.StatsReporter;
import com.bytedance.sdk.openadsdk.core.stats.StatsStrings;
import com.bytedance.sdk.openadsdk.core.stats.UploadResult;
import com.bytedance.sdk.openadsdk.core.tools.format.AbVidFormatter;
import com.bytedance.sdk.openadsdk.core.tools.format.TextMasker;
import com.bytedance.sdk.openadsdk.core.util.AdTypeUtils;
import com.bytedance.sdk.openadsdk.core.util.DeviceUtils;
import com.bytedance.sdk.openadsdk.core.util.RequestSigner;
import com.bytedance.sdk.openadsdk.core.util.RomUtils;
import com.bytedance.sdk.openadsdk.core.util.RuntimeInfo;
import com.bytedance.sdk.openadsdk.core.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.core.util.SdkUtils;
import com.bytedance.sdk.openadsdk.core.util.SystemInfo;
import com.bytedance.sdk.openadsdk.crypt.BytesEncryptor;
import com.bytedance.sdk.openadsdk.debug.DebugAdHelper;
import com.bytedance.sdk.openadsdk.helper.SdkInitHelper;
import com.bytedance.sdk.openadsdk.job.base.NetTaskCallable;
import com.bytedance.sdk.openadsdk.store.AdResponseStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cipher.PayloadCipher;
import codec.CodecStrings;
import codec.StringTable;
import httpcallback.HttpCallback;
import httpclient.GetRequest;
import httpclient.HttpRequest;
import httpclient.PostRequest;
import httpresult.HttpResponse;
import textcodec.TextDecoder;
import toolkit.AdLogger;
import toolkit.Md5Utils;
import toolkit.PackageUtils;
import toolkit.StringDecoder;
import toolkit.ThrowableHandlerHolder;

public class AdRequestManager implements AdService<StatsEvent> {
   private static String cacheKey;
   /**
    * Static switch read by unwrapParsed and shared by every instance; while false, replies are
    * used exactly as received and no encrypted message field is looked for.
    */
   private static boolean parseEnabled = true;
   /**
    * Optional timing sink set through setReporter; reportTimings writes to it after a successful
    * load with a readable send time, and does nothing while it is null.
    */
   public LoadTimingStats reporter;
   /**
    * Last non-zero server time parsed by applyServerInfo from a stats event; starts at 0 and is
    * written into each buildDeviceInfoJson result.
    */
   private long serverTime;
   /**
    * Last non-zero server version parsed by applyServerInfo; like serverTime it keeps its previous
    * value when a new event yields 0.
    */
   private int serverVersion;
   private final Context context;
   /**
    * Computed once in the constructor by isRootPresent and reused for every device JSON, so a
    * change on the device is not seen until a new instance is made.
    */
   private final boolean rooted;
   /**
    * Network type name read once at construction; buildDeviceInfoJson reports this cached value,
    * not the network in use at send time.
    */
   private final String connectionType;

   /**
    * The root check and the network-type lookup both run here, on the constructing thread,
    * touching the file system and connectivity state before any request is built.
    */
   public AdRequestManager(Context context) {
      this.context = context;
      this.rooted = isRootPresent();
      this.connectionType = getNetworkTypeName();
   }

   public void setReporter(LoadTimingStats reporter) {
      this.reporter = reporter;
   }

   /**
    * Fire-and-forget copy of an upload body to the backup upload URL, sent only for a non-empty
    * body and only when AppConfigManager enables backup uploads. The caller's headers and content
    * type are reused and the user agent is added; sendRawRequest calls this after its own request,
    * whatever that request's result.
    */
   private void sendBackupRequest(byte[] body, Map<String, String> headers, String contentType) {
      if (body != null && body.length != 0) {
         if (!AppConfigManager.getInstance().isBackupUploadEnabled()) {
            return;
         }
         PostRequest request = NetClientProvider.getInstance().getClient().newPostRequest();
         request.url = SdkUtils.getBackupUploadUrl();
         if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
               String key = entry.getKey();
               String value = entry.getValue();
               request.headers.put(key, value);
            }
         }
         request.setBody(contentType, body);
         String userAgentKey = ModelStrings.decode("");
         String userAgent = SdkUtils.getUserAgent();
         request.headers.put(userAgentKey, userAgent);
         // Asynchronous; the outcome is only logged and never reaches the caller, so a failed
         // backup upload does not change the UploadResult.
         request.enqueue(new HttpCallback() {
            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse response) {
               if (response != null && response.isSuccess) {
                  AdLogger.logWarn(RequestStrings.decode(""), RequestStrings.decode(""), response.body);
               } else {
                  AdLogger.logInfo(RequestStrings.decode(""), RequestStrings.decode(""));
               }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, IOException error) {
               AdLogger.logWarn(StatsStrings.decode(""), StatsStrings.decode(""), error.getMessage());
            }
         });
      }
   }

   /**
    * Builds the body for non-log stats events: device info, a JSON array of the events and a send
    * time, then encrypts it with PayloadCipher. Returns null for a null or empty list.
    */
   private JSONObject buildBatchJson(List<StatsEvent> events) {
      if (events != null && !events.isEmpty()) {
         JSONObject batchJson = new JSONObject();
         try {
            // Must run before buildDeviceInfoJson, because that method reads the serverTime and
            // serverVersion fields this call updates from the first event.
            applyServerInfo(events.get(0));
            batchJson.put(AppInfo.decode(""), buildDeviceInfoJson());
            JSONArray array = new JSONArray();
            for (StatsEvent event : events) {
               array.put(event.toJson());
            }
            batchJson.put(AppInfo.decode(""), array);
            batchJson.put(AppInfo.decode(""), System.currentTimeMillis());
         } catch (JSONException e) {
         }
         JSONObject encrypted = PayloadCipher.encryptJson(batchJson);
         // When encryption yields null or an empty object the plain batch is sent instead, so a
         // non-empty event list never produces an empty body.
         if (!isNonEmpty(encrypted)) {
            encrypted = batchJson;
         }
         // The unencrypted batch text is logged only while AdLogger.isDebug is set.
         if (AdLogger.isDebug) {
            AdLogger.logDebug(AppInfo.decode(""), AppInfo.decode("") + batchJson.toString());
         }
         return encrypted;
      }
      return null;
   }

   @Override
   public UploadResult uploadStatsJson(JSONObject json) {
      if (!SdkEnvChecker.isAvailable()) {
         return null;
      }
      if (json != null && json.length() > 0) {
         JSONObject encrypted = PayloadCipher.encryptJson(json);
         PostRequest request = NetClientProvider.getInstance().getClient().newPostRequest();
         request.url = SdkUtils.buildApiUrl(StringDecoder.decode(""));
         request.setStringBody(encrypted.toString());
         String userAgentKey = StringDecoder.decode("");
         String userAgent = SdkUtils.getUserAgent();
         request.headers.put(userAgentKey, userAgent);
         HttpResponse response = request.execute();
         String message = StringDecoder.decode("");
         // No response at all gives an unsuccessful, non-retry result with code 0 and the default
         // decoded message.
         if (response == null) {
            return new UploadResult(false, 0, message, false);
         }
         boolean success = false;
         int code = 0;
         boolean needRetry = false;
         try {
            if (response.isSuccess && !TextUtils.isEmpty(response.body)) {
               JSONObject body = new JSONObject(response.body);
               // The status is read with -1 as default, so a body without the field counts as
               // neither success nor retry.
               int status = body.optInt(StringDecoder.decode(""), -1);
               message = body.optString(StringDecoder.decode(""), "");
               // Example: a successful reply whose status is 20000 gives success=true and
               // needRetry=false; status 60005 gives success=false and needRetry=true; any other
               // status leaves both false.
               success = status == 20000;
               needRetry = status == 60005;
            }
            code = response.code;
            // For a failed HTTP reply the transport message replaces the default; for a successful
            // one the message taken from the body stays.
            if (!response.isSuccess) {
               message = response.message;
            }
         } catch (Throwable e) {
         }
         return new UploadResult(success, code, message, needRetry);
      }
      return null;
   }

   /**
    * Performs the actual ad load for requestAd. Checks run in order: SDK availability (error
    * 1000), a null listener (silent return), a blocked code id (-8), then either local parsing of
    * bid markup or a network request. Any throwable escaping the body is reported as error 4000
    * with the exception's message.
    */
   public void loadAd(final TTAdSlot adSlot, final AdRequestParams params, final int adType, final AdService.AdLoadListener listener) {
      try {
         if (!SdkEnvChecker.isAvailable()) {
            // The listener is null-checked here because availability is tested before the
            // null-listener return that follows.
            if (listener != null) {
               listener.onError(1000, CodecStrings.decode(""));
            }
            return;
         }
         if (listener == null) {
            return;
         }
         // isBlockedCode may also report a blocked-load statistic as a side effect before the -8
         // error is sent.
         if (isBlockedCode(adSlot.getCodeId())) {
            listener.onError(-8, TopScoresCall.getMessage(-8));
            return;
         }
         // A non-empty bid markup means the ad payload is already on the slot: it is parsed
         // locally and no ad request is sent.
         if (!TextUtils.isEmpty(adSlot.getBidAdm())) {
            String tag = CodecStrings.decode("");
            Object[] parts = {CodecStrings.decode(""), TextMasker.mask(adSlot.getBidAdm())};
            // The masked markup is logged only with debug on and a logger level of 3 or below.
            if (AdLogger.isDebug && AdLogger.level <= 3) {
               Log.v(tag, AdLogger.concat(parts));
            }
            try {
               // unwrapParsed returns the decrypted inner object when the markup wraps an
               // encrypted message, otherwise the markup object itself; malformed markup throws
               // and lands in the catch below.
               JSONObject json = unwrapParsed(new JSONObject(adSlot.getBidAdm()));
               if (json == null) {
                  failNotify(listener);
                  return;
               }
               SlotResult result = SlotResult.parse(json, adSlot, params);
               // The request id is saved before the status check, so it is stored even for error
               // replies.
               DeviceInfo.saveRequestId(this.context, result.requestId);
               int status = result.status;
               // Only status 20000 counts as success; any other value goes to the listener with
               // the server's own status and message.
               if (status != 20000) {
                  listener.onError(status, result.message);
                  return;
               }
               AdBundle adInfo = result.adInfo;
               if (adInfo == null) {
                  failNotify(listener);
                  return;
               }
               // The unwrapped JSON text is stored on the bundle before the listener receives it.
               adInfo.setRawJson(json.toString());
               listener.onAdLoaded(result.adInfo);
            } catch (Throwable e) {
               AdLogger.logError(CodecStrings.decode(""), CodecStrings.decode(""), e);
               failNotify(listener);
            }
            return;
         }
         // From here on the slot goes to the server; DebugAdHelper prepares it before the request
         // JSON reads its fields.
         DebugAdHelper.prepare(adSlot);
         // plain=false, so the request JSON is encrypted and wrapped. A null here, which happens
         // when PayloadCipher.encryptJson returns null, ends the load with error -9.
         JSONObject requestJson = buildRequestJson(adSlot, params, adType, false);
         if (requestJson == null) {
            listener.onError(-9, TopScoresCall.getMessage(-9));
            return;
         }
         String url = SdkUtils.buildApiUrl(CodecStrings.decode(""), true);
         PostRequest request = NetClientProvider.getInstance().getClient().newPostRequest();
         request.url = url;
         request.setJsonBody(requestJson);
         HashMap<String, Object> extras = new HashMap<>();
         // The enqueue time is stored in the request extras so the callbacks can read it back and
         // compute elapsed time without sharing state through this instance.
         extras.put(CodecStrings.decode(""), System.currentTimeMillis());
         request.extras = extras;
         String userAgentKey = CodecStrings.decode("");
         String userAgent = SdkUtils.getUserAgent();
         request.headers.put(userAgentKey, userAgent);
         // Signing headers are derived from the URL and the exact JSON text being sent, passed
         // through RequestSigner, then copied onto the request; a null or empty map adds nothing.
         Map<String, String> signHeaders = SdkInitHelper.buildSignHeaders(url, requestJson.toString());
         RequestSigner.signHeaders(signHeaders);
         if (signHeaders != null && signHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : signHeaders.entrySet()) {
               String key = entry.getKey();
               String value = entry.getValue();
               request.headers.put(key, value);
            }
         }
         request.enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpRequest httpRequest, IOException error) {
               long sendTime = (Long) httpRequest.extras.get(TextDecoder.decode(""));
               long now = System.currentTimeMillis();
               if (error != null) {
                  listener.onError(602, error.getMessage());
               }
               AdLogger.logWarn(TextDecoder.decode(""), TextDecoder.decode(""), 601);
               reportNetEvent(now - sendTime, adSlot.getCodeId(), adType, null, 601, error.getMessage());
            }

            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse response) {
               if (response != null) {
                  if (response.isSuccess) {
                     // If the send time cannot be read back the load still proceeds, but the
                     // timing and stats reports further down are skipped.
                     boolean hasSendTime = true;
                     long sendTime = 0L;
                     try {
                        sendTime = (Long) httpRequest.extras.get(CodecStrings.decode(""));
                     } catch (Throwable e) {
                        hasSendTime = false;
                     }
                     try {
                        long receiveTime = System.currentTimeMillis();
                        JSONObject body = new JSONObject(response.body);
                        // The body may hold its payload encrypted in a message field; unwrapParsed
                        // returns the decrypted object when it can, otherwise the body itself.
                        JSONObject json = unwrapParsed(body);
                        if (json == null) {
                           failNotify(listener);
                           reportNetEvent(response.getDuration(), adSlot.getCodeId(), adType, null, -1,
                                 ModelStrings.decode(""));
                           return;
                        }
                        SlotResult result = SlotResult.parse(json, adSlot, params);
                        DeviceInfo.saveRequestId(context, result.requestId);
                        int status = result.status;
                        // Server error status: the net event carries the status as its code and
                        // the reply's flag value, as text, as its message.
                        if (status != 20000) {
                           listener.onError(status, result.message);
                           reportNetEvent(response.getDuration(), adSlot.getCodeId(), adType, result, result.status,
                                 String.valueOf(result.flag));
                           return;
                        }
                        AdBundle adInfo = result.adInfo;
                        if (adInfo == null) {
                           failNotify(listener);
                           reportNetEvent(response.getDuration(), adSlot.getCodeId(), adType, result, -1,
                                 ModelStrings.decode(""));
                           return;
                        }
                        adInfo.setRawJson(json.toString());
                        // callbackTime is taken just before onAdLoaded, so the parse span measured
                        // below covers receipt through parsing but not the listener's work.
                        long callbackTime = System.currentTimeMillis();
                        listener.onAdLoaded(result.adInfo);
                        // Materials are cached after the listener call; if the listener throws,
                        // the catch below reports -1 and caching is skipped.
                        Map<String, MaterialMeta> materialMap = AdBundle.toMaterialMap(result.adInfo);
                        if (materialMap != null) {
                           MaterialCache.getInstance().putAll(materialMap);
                        }
                        // Timing reports need a readable send time and at least one material; only
                        // the first material is passed to the stats event.
                        if (hasSendTime && result.adInfo.getMaterials() != null && !result.adInfo.getMaterials().isEmpty()) {
                           MaterialMeta material = (MaterialMeta) result.adInfo.getMaterials().get(0);
                           String adTypeName = SdkUtils.getAdTypeName(adType);
                           reportAdEvent(params, sendTime, receiveTime, result, callbackTime, material, adTypeName);
                           // Example: start 1000, send 1050, receive 1250, callback 1270 gives
                           // prepare 50, network 200 and parse 20, with result.code passed in the
                           // server-time slot.
                           reportTimings(sendTime - params.startTime, result.code, receiveTime - sendTime,
                                 callbackTime - receiveTime);
                        }
                        // The unwrapped reply is stored last, so a failure in any earlier step of
                        // this block skips it.
                        AdResponseStore.getInstance().save(json);
                     } catch (Throwable e) {
                        AdLogger.logError(ModelStrings.decode(""), ModelStrings.decode(""), e);
                        failNotify(listener);
                        reportNetEvent(response.getDuration(), adSlot.getCodeId(), adType, null, -1,
                              ModelStrings.decode(""));
                     }
                  } else {
                     int code = response.code;
                     String message = response.message;
                     listener.onError(code, message);
                     reportNetEvent(response.getDuration(), adSlot.getCodeId(), adType, null, code, message);
                  }
               }
            }
         });
         // After the request is queued, startup tasks are started and a settings refresh plus
         // state sync is scheduled 10 seconds later on the SDK handler; each call to loadAd
         // schedules its own refresh.
         SdkStartupTasks.getInstance().start();
         SdkGlobals.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
               SettingsLoader.getInstance((SdkSettingsHolder) null).refresh();
               SdkInitHelper.syncState();
            }
         }, 10000L);
      } catch (Throwable e) {
         if (listener != null) {
            listener.onError(4000, e.getMessage());
            AdLogger.logVerbose(CodecStrings.decode(""), CodecStrings.decode(""), e.getMessage());
         }
      }
   }

   /**
    * Synchronous POST of an already built body to the upload URL with the given headers and
    * content type. success comes from the reply body through isSuccessFlag; the fourth
    * UploadResult value is true only when the HTTP code is 200 but the body did not report
    * success. Any throwable returns code 509 with a fixed message.
    */
   private UploadResult sendRawRequest(byte[] body, Map<String, String> headers, String contentType) {
      try {
         PostRequest request = NetClientProvider.getInstance().getClient().newPostRequest();
         request.url = SdkUtils.getUploadUrl();
         if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
               String key = entry.getKey();
               String value = entry.getValue();
               request.headers.put(key, value);
            }
         }
         request.setBody(contentType, body);
         String userAgentKey = AppInfo.decode("");
         String userAgent = SdkUtils.getUserAgent();
         request.headers.put(userAgentKey, userAgent);
         HttpResponse response = request.execute();
         boolean success;
         if (response != null && response.isSuccess && !TextUtils.isEmpty(response.body)) {
            success = isSuccessFlag(new JSONObject(response.body));
         } else {
            success = false;
         }
         String message = AppInfo.decode("");
         int code;
         if (response != null) {
            code = response.code;
         } else {
            code = 0;
         }
         boolean accepted;
         // Example: HTTP 200 without the success flag gives (false, 200, replacement message,
         // true); HTTP 500 gives (false, 500, response message or default, false); a reported
         // success gives (true, 200, response message, false).
         if (!success && code == 200) {
            message = AppInfo.decode("");
            accepted = true;
         } else {
            if (response != null) {
               String responseMessage = response.message;
               if (responseMessage != null) {
                  message = responseMessage;
               }
            }
            accepted = false;
         }
         // The backup copy is queued after the primary request has finished and before the result
         // is returned; an exception earlier in the method skips it.
         sendBackupRequest(body, headers, contentType);
         return new UploadResult(success, code, message, accepted);
      } catch (Throwable e) {
         AdLogger.logError(KeyStrings.decode(""), KeyStrings.decode(""), e);
         return new UploadResult(false, 509, KeyStrings.decode(""), false);
      }
   }

   @Override
   public AdDetail fetchDetail(MaterialMeta material, String extra) {
      String adId;
      String packageName;
      if (material != null) {
         adId = material.getAdId();
         AppInfo appInfo = material.getAppInfo();
         DeepLinkInfo deepLinkInfo = material.getDeepLinkInfo();
         // Package name sources are tried in order: deep link info, app info, an entry in the
         // material's extra map, then the material's own packageName field; each later source is
         // used only while the result is still empty.
         if (deepLinkInfo != null) {
            packageName = deepLinkInfo.getPackageName();
         } else {
            packageName = null;
         }
         if (TextUtils.isEmpty(packageName) && appInfo != null) {
            packageName = appInfo.getPackageName();
         }
         Map<String, Object> extraMap = material.getExtraMap();
         if (TextUtils.isEmpty(packageName) && extraMap != null) {
            Object value = extraMap.get(ModelStrings.Detail.decode(""));
            if (value != null) {
               packageName = value.toString();
            }
         }
         if (TextUtils.isEmpty(packageName)) {
            packageName = material.packageName;
         }
      } else {
         adId = null;
         packageName = null;
      }
      GetRequest request = NetClientProvider.getInstance().getClient().newGetRequest();
      request.url = ModelStrings.Detail.decode("") + GlobalSettings.getInstance().getDetailHost()
            + ModelStrings.Detail.decode("");
      request.addParam(ModelStrings.Detail.decode(""), adId);
      request.addParam(ModelStrings.Detail.decode(""), packageName);
      request.addParam(ModelStrings.Detail.decode(""), extra);
      // The one-element array lets the callback hand the response back to this thread; the latch
      // is released by either callback, so a failure ends the wait early.
      final HttpResponse[] responseHolder = {null};
      final CountDownLatch latch = new CountDownLatch(1);
      request.enqueue(new HttpCallback() {
         @Override
         public void onResponse(HttpRequest httpRequest, HttpResponse response) {
            responseHolder[0] = response;
            latch.countDown();
         }

         @Override
         public void onFailure(HttpRequest httpRequest, IOException error) {
            latch.countDown();
         }
      });
      try {
         // After a timeout the holder is still null and the method returns null; a reply arriving
         // later is written to the holder but never read.
         latch.await(2L, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         // Restores the interrupt flag so callers further up can still see the interruption; the
         // method then goes on to read whatever reply is present.
         Thread.currentThread().interrupt();
         e.printStackTrace();
      }
      try {
         if (responseHolder[0] != null) {
            if (!responseHolder[0].isSuccess) {
               return null;
            }
            if (!TextUtils.isEmpty(responseHolder[0].body)) {
               // The body is parsed once to check the code field, with -1 as default, and again to
               // build the AdDetail from the same text.
               if (new JSONObject(responseHolder[0].body).optInt(ModelStrings.Detail.decode(""), -1) == 0) {
                  return new AdDetail(new JSONObject(responseHolder[0].body));
               }
               return null;
            }
         }
      } catch (Throwable e) {
         return null;
      }
      return null;
   }

   @Override
   public SdkConfig loadConfig() {
      if (!SdkEnvChecker.isAvailable()) {
         return null;
      }
      SdkConfig config = null;
      String url = GlobalSettings.getInstance().getConfigUrl();
      GetRequest request = NetClientProvider.getInstance().getClient().newGetRequest();
      request.url = RequestSigner.buildUrl(url);
      HttpResponse response = request.execute();
      if (response != null) {
         try {
            if (response.isSuccess) {
               config = SdkConfig.fromJson(response.body);
            }
         } catch (Exception e) {
         }
      }
      return config;
   }

   @Override
   public void reportDislike(@NonNull DislikeInfo dislikeInfo, List<FilterWord> filterWords) {
      if (!SdkEnvChecker.isAvailable()) {
         return;
      }
      JSONObject dislikeJson = buildDislikeJson(dislikeInfo, filterWords);
      if (dislikeJson == null) {
         return;
      }
      PostRequest request = NetClientProvider.getInstance().getClient().newPostRequest();
      request.url = SdkUtils.buildApiUrl(RequestStrings.decode(""));
      request.setStringBody(PayloadCipher.encryptJson(dislikeJson).toString());
      request.enqueue(new HttpCallback() {
         @Override
         public void onFailure(HttpRequest httpRequest, IOException error) {
         }

         @Override
         public void onResponse(HttpRequest httpRequest, HttpResponse response) {
         }
      });
   }

   @Override
   public void reportStatus(String first, String second, final AdService.StatusListener listener) {
      if (!SdkEnvChecker.isAvailable()) {
         if (listener != null) {
            listener.onResult(false, -1L, 0L);
         }
         return;
      }
      if (first != null && second != null && listener != null) {
         JSONObject signedJson = buildSignedJson(first, second);
         PostRequest request = NetClientProvider.getInstance().getClient().newPostRequest();
         request.url = SdkUtils.buildApiUrl(StringDecoder.decode(""));
         request.setJsonBody(PayloadCipher.encryptJson(signedJson));
         request.enqueue(new HttpCallback() {
            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse response) {
               if (response != null) {
                  // value stays -1 unless a StatusResult is parsed from the body.
                  long value = -1L;
                  if (response.isSuccess) {
                     long duration = 0L;
                     boolean success;
                     if (response.body != null) {
                        try {
                           // A null body or one that fails to parse reports failure; duration is
                           // set only after a successful parse, so a parse error reports value -1
                           // and duration 0.
                           StatusResult result = StatusResult.parse(new JSONObject(response.body));
                           value = result.value;
                           duration = response.getDuration();
                           success = result.success;
                        } catch (JSONException e) {
                           e.printStackTrace();
                           success = false;
                        }
                     } else {
                        success = false;
                     }
                     listener.onResult(success, value, duration);
                  } else {
                     int code = response.code;
                     // Failed HTTP reply: the HTTP code is passed as the value unless it is 0, in
                     // which case -1 is passed. Example: code 503 gives onResult(false, 503,
                     // duration).
                     long result = code != 0 ? code : value;
                     listener.onResult(false, result, response.getDuration());
                  }
               }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, IOException error) {
               // Transport failure reports (false, 0, 0), which differs from the -1 value used for
               // an unavailable SDK.
               listener.onResult(false, 0L, 0L);
            }
         });
      }
   }

   @Override
   public void requestConfig(JSONObject json, final AdService.ConfigListener listener) {
      if (!SdkEnvChecker.isAvailable()) {
         if (listener != null) {
            listener.onError(1000, AppInfo.decode(""));
         }
         return;
      }
      if (json != null && listener != null) {
         JSONObject encrypted = PayloadCipher.encryptJson(json);
         PostRequest request = NetClientProvider.getInstance().getClient().newPostRequest();
         request.url = SdkUtils.buildApiUrl(AppInfo.decode(""));
         request.setStringBody(encrypted.toString());
         request.enqueue(new HttpCallback() {
            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse response) {
               if (response != null) {
                  // Failed or empty reply: the code is the HTTP code, and the message is the
                  // transport message only when the request failed and that message is non-empty,
                  // otherwise the text TopScoresCall gives for -2.
                  if (!response.isSuccess || TextUtils.isEmpty(response.body)) {
                     String fallback = TopScoresCall.getMessage(-2);
                     int code = response.code;
                     String message = !response.isSuccess && !TextUtils.isEmpty(response.message) ? response.message : fallback;
                     listener.onError(code, message);
                     return;
                  }
                  try {
                     JSONObject body = new JSONObject(response.body);
                     int cypher = body.optInt(AppInfo.decode(""), -1);
                     String message = body.optString(AppInfo.decode(""));
                     String decrypted = null;
                     // A value of 3 marks an encrypted message
                     if (cypher == 3) {
                        decrypted = PayloadCipher.decrypt(message);
                     }
                     // Decrypted text that is empty or not valid JSON leaves the outer body in
                     // place, so ConfigResult then reads the outer fields.
                     if (!TextUtils.isEmpty(decrypted)) {
                        try {
                           body = new JSONObject(decrypted);
                        } catch (Throwable e) {
                        }
                     }
                     ConfigResult result = ConfigResult.parse(body);
                     int code = result.code;
                     // Any code other than 20000 becomes an error carrying that code and the text
                     // TopScoresCall maps it to.
                     if (code != 20000) {
                        listener.onError(code, TopScoresCall.getMessage(code));
                        return;
                     }
                     if (result.config == null) {
                        failNotifyConfig(listener);
                        return;
                     }
                     listener.onConfigLoaded(result);
                     return;
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
               failNotifyConfig(listener);
            }

            @Override
            public void onFailure(HttpRequest httpRequest, IOException error) {
               // Transport failure reports -2 with the IOException's message.
               listener.onError(-2, error.getMessage());
            }
         });
      }
   }

   @Override
   public boolean checkFilterResult(JSONObject json, int type) {
      if (!SdkEnvChecker.isAvailable()) {
         return false;
      }
      if (json != null && json.length() > 0) {
         PostRequest request = NetClientProvider.getInstance().getClient().newPostRequest();
         request.url = RequestSigner.buildUrl(RequestStrings.decode(""));
         request.setStringBody(json.toString());
         HttpResponse response = request.execute();
         boolean passed = false;
         if (response != null) {
            try {
               if (!response.isSuccess || TextUtils.isEmpty(response.body)) {
                  return passed;
               }
               String value = new JSONObject(response.body)
                     .optString(RequestStrings.decode(""), RequestStrings.decode(""));
               passed = CodecStrings.decode("").equals(value);
            } catch (Throwable e) {
               return passed;
            }
         }
         return passed;
      }
      return true;
   }

   /**
    * Maps the density dpi to a decoded name: 120, 240, 320, 480 and 640 each choose a literal that
    * is passed to the decoder at the end, while 160 and every other value return a decoded entry
    * directly.
    */
   private static String dpiBucketName(int dpi) {
      String encoded;
      if (dpi != 120) {
         if (dpi == 160) {
            return StringTable.Decoder.decode("");
         }
         if (dpi == 240) {
            encoded = "";
         } else if (dpi == 320) {
            encoded = "";
         } else if (dpi == 480) {
            encoded = "";
         } else {
            if (dpi != 640) {
               return StringTable.Decoder.decode("");
            }
            encoded = "";
         }
      } else {
         encoded = "";
      }
      return StringTable.Decoder.decode(encoded);
   }

   /**
    * Returns the SIM operator code, or an empty string when the host's custom controller forbids
    * phone-state use, when no telephony service is found, or when the lookup throws. A null
    * controller counts as permission granted.
    */
   private static String getSimOperator(Context context) {
      TTCustomController controller = AppConfigManager.getInstance().getCustomController();
      String operator = "";
      if (controller != null && !controller.isCanUsePhoneState()) {
         return "";
      }
      try {
         TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StatsStrings.decode(""));
         if (telephonyManager != null) {
            operator = telephonyManager.getSimOperator();
         }
      } catch (Throwable e) {
      }
      return operator;
   }

   /**
    * Builds the single slot object placed in the request's slot array: code ids, load sequence, ad
    * type, slot option, download type, optional preview data, render type and accepted sizes, slot
    * config and ad count. A JSON exception stops filling and returns the fields put so far.
    */
   private JSONObject buildSlotJson(TTAdSlot adSlot, int adType, AdRequestParams params) {
      JSONObject slotJson = new JSONObject();
      try {
         slotJson.put(ModelStrings.decode(""), adSlot.getCodeId());
         slotJson.put(ModelStrings.decode(""), adSlot.getPrimeRit());
         slotJson.put(ModelStrings.decode(""), adSlot.getAdloadSeq());
         slotJson.put(ModelStrings.decode(""), adType);
         slotJson.put(ModelStrings.decode(""), AppConfigManager.getInstance().getSlotOption());
         slotJson.put(ModelStrings.decode(""), adSlot.getDownloadType());
         // A preview block is added when the slot has an ad id, creative id or ext value, or when
         // debug ads are enabled; DebugAdHelper may append its own data to it.
         if (!TextUtils.isEmpty(adSlot.getAdId()) || !TextUtils.isEmpty(adSlot.getCreativeId())
               || !TextUtils.isEmpty(adSlot.getExt()) || DebugAdHelper.isEnabled()) {
            JSONObject previewJson = new JSONObject();
            if (!TextUtils.isEmpty(adSlot.getAdId())) {
               previewJson.put(ModelStrings.decode(""), adSlot.getAdId());
            }
            if (!TextUtils.isEmpty(adSlot.getCreativeId())) {
               previewJson.put(ModelStrings.decode(""), adSlot.getCreativeId());
            }
            if (adSlot.getExt() != null) {
               previewJson.put(ModelStrings.decode(""), adSlot.getExt());
            }
            DebugAdHelper.appendDebugInfo(previewJson, adSlot.getCodeId());
            slotJson.put(ModelStrings.decode(""), previewJson);
         }
         // For ad types 3 and 4, the params' splash load mode, cache flag and request type go into
         // a nested object, and the slot's splash button type is sent as well.
         if (adType == 3 || adType == 4) {
            if (params != null) {
               JSONObject splashJson = new JSONObject();
               splashJson.put(ModelStrings.decode(""), params.splashLoadMode);
               splashJson.put(ModelStrings.decode(""), params.splashCacheFlag);
               splashJson.put(ModelStrings.decode(""), params.splashRequestType);
               slotJson.put(ModelStrings.decode(""), splashJson);
            }
            slotJson.put(ModelStrings.decode(""), adSlot.getSplashButtonType());
         }
         if (params != null) {
            if (adType == 3 || adType == 4) {
               JSONObject splashJson = new JSONObject();
               splashJson.put(ModelStrings.decode(""), params.splashLoadMode);
               splashJson.put(ModelStrings.decode(""), params.splashCacheFlag);
               splashJson.put(ModelStrings.decode(""), params.splashRequestType);
               slotJson.put(ModelStrings.decode(""), splashJson);
            }
            // Render type 1 sends integer image sizes and 2 sends express view sizes truncated to
            // int; other values send no size. Without params, render type 1 and the image sizes
            // are sent.
            slotJson.put(ModelStrings.decode(""), params.renderType);
            int renderType = params.renderType;
            if (renderType == 1) {
               putSizeList(slotJson, ModelStrings.decode(""), adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight());
            } else if (renderType == 2) {
               putFloatSize(slotJson, ModelStrings.decode(""), adSlot.getExpressViewAcceptedWidth(),
                     adSlot.getExpressViewAcceptedHeight());
            }
         } else {
            slotJson.put(ModelStrings.decode(""), 1);
            putSizeList(slotJson, ModelStrings.decode(""), adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight());
         }
         slotJson.put(ModelStrings.decode(""), GlobalSettings.getInstance().getSlotConfig(adSlot.getCodeId()));
         slotJson.put(ModelStrings.decode(""), AdTypeUtils.toAdTypeValue(adType));
         slotJson.put(ModelStrings.decode(""), adSlot.isSupportDeepLink());
         slotJson.put(ModelStrings.decode(""), adSlot.isSupportRenderConrol() ? 1 : 0);
         // The flag is put only when true: for a positive native ad type or for ad type 9 or 5.
         if (adSlot.getNativeAdType() > 0 || adType == 9 || adType == 5) {
            slotJson.put(ModelStrings.decode(""), true);
         }
         if (params != null && params.slotExtra != null) {
            slotJson.put(ModelStrings.decode(""), params.slotExtra);
         }
         int adCount = adSlot.getAdCount();
         // Ad types 7 and 8 request one ad unless params carry extraData, in which case the slot's
         // own count is used. Example: type 7 with count 3 and no extraData sends 1; with
         // extraData it sends 3.
         int count = adType != 7 && adType != 8 ? adCount : 1;
         if (params != null && params.extraData != null) {
            count = adSlot.getAdCount();
         }
         slotJson.put(ModelStrings.decode(""), count);
      } catch (Exception e) {
      }
      return slotJson;
   }

   @JProtect
   @Keep
   private JSONObject buildRequestJson(TTAdSlot adSlot, AdRequestParams params, int adType, boolean plain) {
      JSONObject result = new JSONObject();
      JSONObject requestJson;
      String requestId;
      try {
         requestJson = new JSONObject();
         // Uses params.requestId when non-empty, otherwise generates a new id; the same id is sent
         // in the body and feeds the sign below.
         if (params != null && !TextUtils.isEmpty(params.requestId)) {
            requestId = params.requestId;
         } else {
            requestId = SdkUtils.newRequestId();
         }
         if (adType == 7) {
            if (params != null && params.rewardVideoFlag > 0) {
               requestJson.put(AppInfo.decode(""), params.rewardVideoFlag);
            }
            if (params != null && !TextUtils.isEmpty(params.rewardExtra)) {
               requestJson.put(AppInfo.decode(""), params.rewardExtra);
            }
         } else if (adType == 8 && params != null && params.fullScreenFlag > 0) {
            requestJson.put(AppInfo.decode(""), params.fullScreenFlag);
         }
      } catch (Exception e) {
         // A failure while adding the type flags returns an empty JSONObject.
         return result;
      }
      try {
         String abVid = GlobalSettings.getInstance().getAbVid();
         String abParams = GlobalSettings.getInstance().getAbParams();
         String abExtra = AppConfigManager.getInstance().getAbExtra();
         // The A/B block is sent only when both the vid and the params are known; the external vid
         // is formatted and logged only when a slot is given.
         if (abVid != null && abParams != null) {
            JSONObject abJson = new JSONObject();
            abJson.put(AppInfo.decode(""), abVid);
            if (adSlot != null) {
               String externalVid = AbVidFormatter.format(adSlot.getExternalABVid());
               abJson.put(AppInfo.decode(""), externalVid);
               String tag = AppInfo.decode("");
               AdLogger.logVerbose(tag, AppInfo.decode(""), externalVid);
            }
            abJson.put(AppInfo.decode(""), abParams);
            abJson.put(AppInfo.decode(""), abExtra);
            requestJson.put(AppInfo.decode(""), abJson);
         }
      } catch (Throwable e) {
      }
      try {
         requestJson.put(AppInfo.decode(""), requestId);
         requestJson.put(AppInfo.decode(""), AdConstants.SDK_VERSION);
         requestJson.put(AppInfo.decode(""), AppInfo.decode(""));
         requestJson.put(AppInfo.decode(""), AdConstants.getSdkVersionCode());
         requestJson.put(AppInfo.decode(""), AppInfo.decode(""));
         requestJson.put(AppInfo.decode(""), EventReporter.getInstance().getSessionId());
         requestJson.put(AppInfo.decode(""), buildCommonJson());
         JSONObject appJson = DeviceUtils.getAppJson(this.context);
         if (appJson != null) {
            // One field of the app JSON is removed unless device id collection is allowed or the
            // feature switch is on.
            if (!GlobalSettings.getInstance().canCollectDeviceId() && !FeatureSwitch.isEnabled()) {
               appJson.remove(AppInfo.decode(""));
            }
            if (adSlot != null && adSlot.getOrientation() > 0) {
               appJson.put(AppInfo.decode(""), adSlot.getOrientation());
            }
            // The provider's timestamp is added as a string only when it is positive.
            if (TimestampProvider.getTimestamp() > 0L) {
               appJson.put(AppInfo.decode(""), String.valueOf(TimestampProvider.getTimestamp()));
            }
            appJson.put(AppInfo.decode(""), DeviceUtils.getDisplayMetric(this.context, 0));
            appJson.put(AppInfo.decode(""), DeviceUtils.getDisplayMetric(this.context, 1));
         }
         requestJson.put(AppInfo.decode(""), appJson);
         requestJson.put(AppInfo.decode(""), buildSlotExtras(adSlot));
         requestJson.put(AppInfo.decode(""), SdkUtils.getUserAgent());
         requestJson.put(AppInfo.decode(""), AppInfo.decode(""));
         requestJson.put(AppInfo.decode(""), getAdSdkVersion());
         JSONArray slots = new JSONArray();
         slots.put(buildSlotJson(adSlot, adType, params));
         requestJson.put(AppInfo.decode(""), slots);
         putExtraField(requestJson, params);
         // Timestamp in seconds. Sign example: timestamp 12345, code id "901" and request id "abc"
         // give md5("12345901abc"); a null code id or request id signs an empty string instead.
         long timestamp = System.currentTimeMillis() / 1000L;
         requestJson.put(AppInfo.decode(""), timestamp);
         String signSource = adSlot.getCodeId() != null && requestId != null
               ? String.valueOf(timestamp).concat(adSlot.getCodeId()).concat(requestId) : "";
         requestJson.put(AppInfo.decode(""), Md5Utils.md5(signSource));
         // Plain path, used by getBiddingToken: the unencrypted JSON is returned with the version
         // field, skipping encryption.
         if (plain) {
            requestJson.put(AppInfo.decode(""), AdConstants.SDK_VERSION);
            return requestJson;
         }
         // If encryption returns null, the following put throws, the catch swallows it and null is
         // returned.
         result = PayloadCipher.encryptJson(requestJson);
         result.put(AppInfo.decode(""), AdConstants.SDK_VERSION);
         result.put(AppInfo.decode(""), AppInfo.decode(""));
      } catch (Exception e) {
      }
      return result;
   }

   /**
    * Encrypts first, then signs the encrypted text, a timestamp in seconds cast to int and second,
    * joined with decoded separators, as an upper-case MD5 hex string. The body carries the
    * encrypted text, timestamp, sign and second; on exception the fields put so far are returned.
    */
   private JSONObject buildSignedJson(String first, String second) {
      JSONObject signedJson = new JSONObject();
      try {
         String encrypted = PayloadCipher.encrypt(first);
         int timestamp = (int) (System.currentTimeMillis() / 1000L);
         String sign = Md5Utils.md5(new StringBuilder(StringTable.Decoder.decode("")).append(encrypted)
               .append(StringTable.Decoder.decode("")).append(timestamp).append(StringTable.Decoder.decode(""))
               .append(second).toString()).toUpperCase();
         signedJson.put(StringTable.Decoder.decode(""), encrypted);
         signedJson.put(StringTable.Decoder.decode(""), timestamp);
         signedJson.put(StringTable.Decoder.decode(""), sign);
         signedJson.put(StringTable.Decoder.decode(""), second);
      } catch (Exception e) {
      }
      return signedJson;
   }

   /**
    * Copies the four load durations into the timing reporter, or does nothing without one. The
    * serverTime argument here is the reply's code value passed by loadAd.
    */
   private void reportTimings(long prepareTime, long serverTime, long networkTime, long parseTime) {
      LoadTimingStats stats = this.reporter;
      if (stats == null) {
         return;
      }
      stats.setPrepareTime(prepareTime);
      this.reporter.setNetworkTime(networkTime);
      this.reporter.setServerTime(serverTime);
      this.reporter.setParseTime(parseTime);
   }

   /**
    * Queues a load net event on NetStatsReporter for ad types 3 and 4 only, and only while the SDK
    * is available. The event is built when the task runs: an empty message is replaced by
    * TopScoresCall's text for the code, and request id, material id, extra JSON, code id, duration
    * and server code are filled in when a result is present.
    */
   private void reportNetEvent(final long duration, final String codeId, final int adType, final SlotResult result,
         final int code, final String message) {
      if (!SdkEnvChecker.isAvailable()) {
         return;
      }
      if (adType != 4 && adType != 3) {
         return;
      }
      NetStatsReporter.getInstance().submit(new NetTaskCallable() {
         @Override
         public NetEventResult call() throws Exception {
            int errorCode = code;
            String errorMessage = TextUtils.isEmpty(message) ? TopScoresCall.getMessage(errorCode) : message;
            BaseNetEvent event = (LoadNetEvent) new LoadNetEvent()
                  .setAdType(adType).setCode(errorCode).setMessage(errorMessage);
            try {
               MaterialMeta material = null;
               String fallbackId = "";
               String extJson;
               String requestId;
               // The request id comes first from the first material's ext JSON and, when that is
               // empty, from the ad bundle; material id and ext stay empty when there are no
               // materials.
               if (result != null && result.adInfo != null && result.adInfo.getMaterials() != null
                     && result.adInfo.getMaterials().size() > 0) {
                  material = (MaterialMeta) result.adInfo.getMaterials().get(0);
                  extJson = material.getExtJson();
                  if (!TextUtils.isEmpty(extJson)) {
                     try {
                        requestId = new JSONObject(extJson).getString(TextDecoder.decode(""));
                     } catch (Throwable e) {
                        requestId = "";
                     }
                  } else {
                     requestId = "";
                  }
               } else {
                  extJson = "";
                  requestId = "";
               }
               if (TextUtils.isEmpty(requestId)) {
                  if (result != null) {
                     AdBundle adInfo = result.adInfo;
                     if (adInfo != null) {
                        requestId = adInfo.getRequestId();
                     }
                  }
               }
               LoadNetEvent loadEvent = ((LoadNetEvent) event.setRequestId(requestId))
                     .setMaterialId(material != null ? material.getCreativeId() : fallbackId)
                     .setExtra(extJson).setCodeId(codeId).setDuration(duration);
               // The server code is 0 when no result was parsed.
               loadEvent.setServerCode(result != null ? result.code : 0L);
            } catch (Throwable e) {
               AdLogger.logError(TextDecoder.decode(""), TextDecoder.decode(""), e);
            }
            return event;
         }
      });
   }

   /**
    * Generic failure, reported as -1 with TopScoresCall's message, used when a reply parses but
    * yields no usable result.
    */
   private void failNotify(AdService.AdLoadListener listener) {
      listener.onError(-1, TopScoresCall.getMessage(-1));
   }

   private void failNotifyConfig(AdService.ConfigListener listener) {
      listener.onError(-1, TopScoresCall.getMessage(-1));
   }

   /**
    * Reads a field of the event's JSON and parses a server time and version from it; each is kept
    * only when non-zero, so a missing or unparseable field leaves the earlier values. Called by
    * buildBatchJson with the batch's first event.
    */
   private void applyServerInfo(StatsEvent event) {
      if (event == null) {
         return;
      }
      String value = event.toJson().optString(KeyStrings.decode(""), "");
      long time = SdkUtils.parseServerTime(value);
      int version = SdkUtils.parseServerVersion(value);
      this.serverTime = time == 0L ? this.serverTime : time;
      serverVersion = version == 0 ? serverVersion : version;
   }

   /**
    * Sends a load-timing stats event when load stats are enabled. Example: start 1000, send 1050,
    * receive 1250, callback 1270 put 50, 200 and 20 into the JSON and pass a start delay of 270;
    * without a positive start time the first value is left out and the delay is 0.
    */
   private void reportAdEvent(AdRequestParams params, long sendTime, long receiveTime, SlotResult result,
         long callbackTime, MaterialMeta material, String adTypeName) {
      if (!GlobalSettings.getInstance().isLoadStatsEnabled()) {
         return;
      }
      JSONObject eventJson = new JSONObject();
      long startDelay = 0L;
      try {
         if (params != null && params.startTime > 0L) {
            eventJson.put(StatsStrings.decode(""), sendTime - params.startTime);
            startDelay = callbackTime - params.startTime;
         }
         eventJson.put(StatsStrings.decode(""), receiveTime - sendTime);
         eventJson.put(StatsStrings.decode(""), result.code);
         eventJson.put(StatsStrings.decode(""), callbackTime - receiveTime);
         StatsReporter.reportLoad(material, adTypeName, StatsStrings.decode(""), startDelay, eventJson);
      } catch (Exception e) {
      }
   }

   /**
    * Adds params.extraData under a decoded key when present; a JSON error is ignored.
    */
   private void putExtraField(JSONObject json, AdRequestParams params) {
      if (params != null && params.extraData != null) {
         try {
            json.put(StringTable.Decoder.decode(""), params.extraData);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Writes a one-element array holding width and height truncated to int. Width must be positive
    * while height may be zero; example: 320.7 by 0 gives width 320 and height 0.
    */
   private void putFloatSize(JSONObject json, String key, float width, float height) {
      if (width > 0.0F && height >= 0.0F) {
         JSONObject sizeJson = new JSONObject();
         JSONArray array = new JSONArray();
         try {
            sizeJson.put(KeyStrings.decode(""), (int) width);
            sizeJson.put(KeyStrings.decode(""), (int) height);
            array.put(sizeJson);
            json.put(key, array);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Same shape as putFloatSize for integer sizes, but both width and height must be positive or
    * nothing is written.
    */
   private void putSizeList(JSONObject json, String key, int width, int height) {
      if (width > 0 && height > 0) {
         JSONObject sizeJson = new JSONObject();
         JSONArray array = new JSONArray();
         try {
            sizeJson.put(StringDecoder.decode(""), width);
            sizeJson.put(StringDecoder.decode(""), height);
            array.put(sizeJson);
            json.put(key, array);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Skips null and empty values, so the key is absent rather than empty in the JSON.
    */
   private void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
      if (!TextUtils.isEmpty(value)) {
         json.put(key, value);
      }
   }

   /**
    * True when the limiter blocks all loads or this code id. Only the per-code block reports a
    * blocked event, and only when the limiter gives a non-empty tag.
    */
   private boolean isBlockedCode(String codeId) {
      if (LoadLimiter.isAllBlocked()) {
         return true;
      }
      if (LoadLimiter.isBlocked(codeId)) {
         String tag = LoadLimiter.getBlockedTag();
         if (!TextUtils.isEmpty(tag)) {
            StatsReporter.reportBlocked(tag, System.currentTimeMillis());
         }
         return true;
      }
      return false;
   }

   /**
    * Returns the first filter word's name only when its id equals a decoded value; null for a null
    * or empty list or any other id.
    */
   private String getFirstFilterName(List<FilterWord> filterWords) {
      if (filterWords == null || filterWords.isEmpty()) {
         return null;
      }
      return filterWords.get(0).getId().equals(AppInfo.decode("")) ? filterWords.get(0).getName() : null;
   }

   /**
    * Single fixed header used for the gzipped log upload in sendBatch.
    */
   private Map<String, String> buildHeaderMap() {
      HashMap<String, String> headers = new HashMap<>();
      headers.put(StatsStrings.decode(""), StatsStrings.decode(""));
      return headers;
   }

   @JProtect
   @Keep
   private JSONObject buildSlotExtras(TTAdSlot adSlot) {
      JSONObject extrasJson = new JSONObject();
      try {
         putIfNotEmpty(extrasJson, TextDecoder.decode(""), AppConfigManager.getInstance().getExtraInfo());
         SdkInitHelper.appendSlotExtras(this.context, extrasJson);
         putIfNotEmpty(extrasJson, TextDecoder.decode(""), mergeUserData(adSlot));
      } catch (Exception e) {
      }
      return extrasJson;
   }

   @JProtect
   @Keep
   private JSONObject buildDislikeJson(@NonNull DislikeInfo dislikeInfo, List<FilterWord> filterWords) {
      JSONObject dislikeJson = new JSONObject();
      try {
         JSONObject actionJson = new JSONObject();
         actionJson.put(RequestStrings.decode(""), RequestStrings.decode(""));
         actionJson.put(RequestStrings.decode(""), System.currentTimeMillis());
         actionJson.put(RequestStrings.decode(""), AdConstants.SDK_VERSION);
         SdkInitHelper.appendDislikeInfo(this.context, actionJson);
         if (dislikeInfo != null) {
            actionJson.put(RequestStrings.decode(""), dislikeInfo.getAdExtra());
            if (dislikeInfo.getSource() == null) {
               dislikeInfo.setSource(RequestStrings.decode(""));
            }
            actionJson.put(RequestStrings.decode(""), dislikeInfo.getSource());
         }
         String filterName = getFirstFilterName(filterWords);
         // When the first word carries the matching id its name is sent and the caller's list is
         // cleared, so the ids array below is empty; otherwise the name key is left out, since
         // JSONObject.put with a null value removes the mapping.
         if (filterName != null) {
            actionJson.put(RequestStrings.decode(""), filterName);
            filterWords.clear();
         } else {
            actionJson.put(RequestStrings.decode(""), null);
         }
         actionJson.put(RequestStrings.decode(""), buildFilterIds(filterWords));
         JSONArray array = new JSONArray();
         array.put(actionJson);
         dislikeJson.put(RequestStrings.decode(""), array);
         // The detail is put after the action object has been placed in the array; the array holds
         // that same object, so the detail still appears in the body.
         DislikeDetail detail = dislikeInfo.getDetail();
         if (detail != null) {
            actionJson.put(RequestStrings.decode(""), detail.toJson());
         }
      } catch (Exception e) {
      }
      return dislikeJson;
   }

   /**
    * Encodes the JSON text with a decoded charset name; null input or an unsupported charset gives
    * an empty array.
    */
   public static byte[] jsonToBytes(JSONObject json) {
      try {
         return json == null ? new byte[0] : json.toString().getBytes(RequestStrings.decode(""));
      } catch (UnsupportedEncodingException e) {
         return new byte[0];
      }
   }

   /**
    * Combines buildUserData's array with the host's user-data map: map keys already named in the
    * array are removed from the map object AppConfigManager returned, and the rest are appended as
    * name and value items. Example: an array with one item named a and a map {a:1, b:2} gives item
    * a plus a new item for b with value 2. A null or empty map, or a parse error, returns the user
    * data text unchanged.
    */
   private String mergeUserData(TTAdSlot adSlot) {
      String userData = buildUserData(adSlot);
      Map<String, Object> userDataMap = AppConfigManager.getInstance().getUserDataMap();
      if (userDataMap != null && !userDataMap.isEmpty()) {
         try {
            JSONArray array;
            if (TextUtils.isEmpty(userData)) {
               array = new JSONArray();
            } else {
               array = new JSONArray(userData);
            }
            for (int i = 0; i < array.length(); i++) {
               JSONObject item = array.optJSONObject(i);
               String name;
               if (item != null) {
                  name = item.optString(TextDecoder.decode(""));
               } else {
                  name = "";
               }
               if (!TextUtils.isEmpty(name) && userDataMap.containsKey(name)) {
                  userDataMap.remove(name);
               }
            }
            for (Map.Entry<String, Object> entry : userDataMap.entrySet()) {
               if (!TextUtils.isEmpty(entry.getKey())) {
                  JSONObject item = new JSONObject();
                  item.put(TextDecoder.decode(""), entry.getKey());
                  item.put(TextDecoder.decode(""), entry.getValue());
                  array.put(item);
               }
            }
            return array.toString();
         } catch (Exception e) {
            e.printStackTrace();
            return userData;
         }
      }
      return userData;
   }

   /**
    * Returns each filter word's id in list order, or an empty array for a null or empty list.
    */
   private JSONArray buildFilterIds(List<FilterWord> filterWords) {
      if (filterWords != null && !filterWords.isEmpty()) {
         JSONArray array = new JSONArray();
         for (FilterWord word : filterWords) {
            array.put(word.getId());
         }
         return array;
      }
      return new JSONArray();
   }

   /**
    * App-level block: app id and name, the device ids from putDeviceExtras, init-helper app info
    * and two app extras; a JSON error keeps what was put so far.
    */
   private JSONObject buildCommonJson() {
      JSONObject commonJson = new JSONObject();
      try {
         commonJson.put(TextDecoder.decode(""), AppConfigManager.getInstance().getAppId());
         commonJson.put(TextDecoder.decode(""), AppConfigManager.getInstance().getAppName());
         putDeviceExtras(commonJson);
         SdkInitHelper.appendAppInfo(commonJson);
         commonJson.put(TextDecoder.decode(""), AppConfigManager.getInstance().getAppExtra());
         commonJson.put(TextDecoder.decode(""), SdkInitHelper.getAppExtra());
      } catch (Exception e) {
      }
      return commonJson;
   }

   private boolean isNonEmpty(JSONObject json) {
      return json != null && json.length() > 0;
   }

   private String getAdSdkVersion() {
      return DeviceUtils.getSdkInfo(true);
   }

   /**
    * Merges slot and global user data, both JSON array texts of named items. A null slot gives an
    * empty string; if either text is empty the other is returned as is; otherwise global items
    * whose name is not in the slot array are appended. Example: slot [x] and global [x, y] give
    * [x, y]. A slot array that fails to parse yields the global text, and a global one that fails
    * yields the slot text.
    */
   private String buildUserData(TTAdSlot adSlot) {
      if (adSlot == null) {
         return "";
      }
      String globalData = AppConfigManager.getInstance().getUserData();
      String userData = adSlot.getUserData();
      if (TextUtils.isEmpty(globalData)) {
         return userData;
      }
      if (TextUtils.isEmpty(userData)) {
         return globalData;
      }
      HashSet<String> names = new HashSet<>();
      JSONArray array;
      int index;
      try {
         array = new JSONArray(userData);
         int length = array.length();
         index = 0;
         for (int i = 0; i < length; i++) {
            JSONObject item = array.getJSONObject(i);
            if (item != null) {
               names.add(item.optString(CodecStrings.decode(""), null));
            }
         }
      } catch (Throwable e) {
         return globalData;
      }
      try {
         JSONArray globalArray = new JSONArray(globalData);
         int length = globalArray.length();
         for (; index < length; index++) {
            JSONObject item = globalArray.getJSONObject(index);
            if (item != null && !names.contains(item.optString(CodecStrings.decode(""), null))) {
               array.put(item);
            }
         }
         userData = array.toString();
      } catch (Throwable e) {
      }
      return userData;
   }

   /**
    * Headers for the JSON batch upload: one fixed entry always, and a second only when the body
    * JSON is non-empty.
    */
   @NonNull
   private Map<String, String> buildHeaderEntries(JSONObject json) {
      HashMap<String, String> headers = new HashMap<>();
      headers.put(StatsStrings.decode(""), StatsStrings.decode(""));
      if (isNonEmpty(json)) {
         headers.put(StatsStrings.decode(""), StatsStrings.decode(""));
      }
      return headers;
   }

   @JProtect
   @SuppressLint("HardwareIds")
   @Keep
   private JSONObject buildDeviceInfoJson() {
      JSONObject deviceJson = new JSONObject();
      try {
         deviceJson.put(ModelStrings.decode(""), SdkUtils.getUserAgent());
         SdkInitHelper.appendDeviceInfo(this.context, deviceJson);
         deviceJson.put(ModelStrings.decode(""), DeviceInfo.getDeviceId(this.context));
         deviceJson.put(ModelStrings.decode(""), SystemInfo.getKernelInfo());
         deviceJson.put(ModelStrings.decode(""), AdConstants.SDK_VERSION);
         deviceJson.put(ModelStrings.decode(""), ModelStrings.decode(""));
         deviceJson.put(ModelStrings.decode(""), AdConstants.getSdkVersionCode());
         deviceJson.put(ModelStrings.decode(""), getSimOperator(this.context));
         deviceJson.put(ModelStrings.decode(""), this.rooted ? 1 : 0);
         deviceJson.put(ModelStrings.decode(""), getTimezoneHours());
         deviceJson.put(ModelStrings.decode(""), ThrowableHandlerHolder.getConnectionInfo(this.context));
         deviceJson.put(ModelStrings.decode(""), ModelStrings.decode(""));
         deviceJson.put(ModelStrings.decode(""), Build.VERSION.RELEASE);
         deviceJson.put(ModelStrings.decode(""), Build.VERSION.SDK_INT);
         deviceJson.put(ModelStrings.decode(""), this.connectionType);
         deviceJson.put(ModelStrings.decode(""), Build.MODEL);
         deviceJson.put(ModelStrings.decode(""), Build.BRAND);
         deviceJson.put(ModelStrings.decode(""), Build.MANUFACTURER);
         deviceJson.put(ModelStrings.decode(""), Locale.getDefault().getLanguage());
         deviceJson.put(ModelStrings.decode(""), ScreenUtils.getScreenWidth(this.context)
               + ModelStrings.decode("") + ScreenUtils.getScreenHeight(this.context));
         deviceJson.put(ModelStrings.decode(""), dpiBucketName(ScreenUtils.getDensityDpi(this.context)));
         deviceJson.put(ModelStrings.decode(""), ScreenUtils.getDensityDpi(this.context));
         deviceJson.put(ModelStrings.decode(""), DeviceInfo.getHardwareId(this.context));
         deviceJson.put(ModelStrings.decode(""), ModelStrings.decode(""));
         deviceJson.put(ModelStrings.decode(""), getBuildIncremental());
         deviceJson.put(ModelStrings.decode(""), Build.CPU_ABI);
         deviceJson.put(ModelStrings.decode(""), DeviceInfo.getInstallId(this.context));
         deviceJson.put(ModelStrings.decode(""), this.serverVersion);
         deviceJson.put(ModelStrings.decode(""), this.serverTime);
         deviceJson.put(ModelStrings.decode(""), DeviceUtils.getStorageInfo());
         float scale = DeviceUtils.getScreenScale();
         // Screen scale rounded up to one decimal: 2.75 gives ceil(27.5) / 10 = 2.8.
         deviceJson.put(ModelStrings.decode(""), Math.ceil(scale * 10.0F) / 10.0);
         Context appContext = GlobalSettings.getContext();
         // Puts 0 when limited mode is on and 1 otherwise.
         deviceJson.put(ModelStrings.decode(""), DeviceUtils.isLimitedMode() ? 0 : 1);
         if (appContext != null) {
            deviceJson.put(ModelStrings.decode(""), AppNameResolver.getAppName(appContext));
         }
         if (TimestampProvider.getTimestamp() > 0L) {
            deviceJson.put(ModelStrings.decode(""), String.valueOf(TimestampProvider.getTimestamp()));
         }
         deviceJson.put(ModelStrings.decode(""), RuntimeInfo.getStartTime());
         deviceJson.put(ModelStrings.decode(""), RuntimeInfo.getBootTime());
      } catch (Exception e) {
      }
      return deviceJson;
   }

   /**
    * Case-insensitive match of a reply field against a decoded value; a null JSON or any throwable
    * gives false.
    */
   private boolean isSuccessFlag(JSONObject json) {
      if (json != null) {
         try {
            return json.optString(StatsStrings.decode("")).equalsIgnoreCase(StatsStrings.decode(""));
         } catch (Throwable e) {
            return false;
         }
      }
      return false;
   }

   /**
    * Body for log events: device JSON, the events' JSON array, a fixed field and a send time,
    * gzipped and then encrypted by BytesEncryptor. A null or empty list returns null.
    */
   private byte[] buildGzipBody(List<StatsEvent> events) {
      if (events != null && !events.isEmpty()) {
         JSONObject bodyJson = new JSONObject();
         try {
            bodyJson.put(StatsStrings.decode(""), buildDeviceJson());
            JSONArray array = new JSONArray();
            for (StatsEvent event : events) {
               array.put(event.toJson());
            }
            bodyJson.put(StatsStrings.decode(""), array);
            bodyJson.put(StatsStrings.decode(""), StatsStrings.decode(""));
            bodyJson.put(StatsStrings.decode(""), System.currentTimeMillis());
         } catch (JSONException e) {
         }
         ByteArrayOutputStream output = new ByteArrayOutputStream(8192);
         GZIPOutputStream gzip = null;
         try {
            gzip = new GZIPOutputStream(output);
            // getBytes uses the platform default charset. If writing fails the error is only
            // printed, and whatever bytes the stream holds are still encrypted and returned.
            gzip.write(bodyJson.toString().getBytes());
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (gzip != null) {
               try {
                  gzip.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
         // Read only after gzip.close in the finally block, since closing writes the remaining
         // compressed data and the trailer.
         byte[] bytes = output.toByteArray();
         return BytesEncryptor.encrypt(bytes, bytes.length);
      }
      return null;
   }

   /**
    * Adds the open device id, advertising id and vendor id under decoded keys; an exception skips
    * the ones not yet put.
    */
   private void putDeviceExtras(JSONObject json) {
      try {
         json.put(ModelStrings.Detail.decode(""), SdkUtils.getOpenDeviceId());
         json.put(ModelStrings.Detail.decode(""), SdkUtils.getAdvertisingId());
         json.put(ModelStrings.Detail.decode(""), SdkUtils.getVendorId());
      } catch (Exception e) {
      }
   }

   /**
    * True when either of two decoded file paths exists; any exception counts as not rooted.
    */
   private static boolean isRootPresent() {
      boolean rooted = false;
      try {
         if (!new File(StatsStrings.decode("")).exists() && !new File(StatsStrings.decode("")).exists()) {
            return rooted;
         }
         rooted = true;
      } catch (Exception e) {
      }
      return rooted;
   }

   /**
    * Prefixes the build incremental with decoded ROM markers: one marker for the primary ROM
    * check, another for the secondary, otherwise an optional prefix plus the ROM name and a
    * separator when the name is non-empty. An exception returns what was built so far.
    */
   private static String getBuildIncremental() {
      StringBuilder builder = new StringBuilder();
      try {
         if (RomUtils.isPrimaryRom()) {
            builder.append(RequestStrings.decode(""));
         } else if (RomUtils.isSecondaryRom()) {
            builder.append(RequestStrings.decode(""));
         } else {
            String romName = RomUtils.getRomName();
            if (RomUtils.hasRomPrefix(romName)) {
               builder.append(RequestStrings.decode(""));
            }
            if (!TextUtils.isEmpty(romName)) {
               builder.append(romName);
               builder.append(RequestStrings.decode(""));
            }
         }
         builder.append(Build.VERSION.INCREMENTAL);
      } catch (Throwable e) {
      }
      return builder.toString();
   }

   /**
    * Returns the payload inside an optional message wrapper: when parsing is enabled and the
    * message field, decrypted when cypher is 3, is non-empty and valid JSON, that object is
    * returned. In every other case, including parse errors, the input itself is returned, and null
    * stays null.
    */
   private JSONObject unwrapParsed(JSONObject json) {
      if (json == null) {
         return json;
      }
      String message;
      try {
         if (!parseEnabled) {
            return json;
         }
         int cypher = json.optInt(StringTable.Decoder.decode(""), -1);
         message = json.optString(StringTable.Decoder.decode(""));
         // A value of 3 marks an encrypted message
         if (cypher == 3) {
            message = PayloadCipher.decrypt(message);
         }
         if (TextUtils.isEmpty(message)) {
            return json;
         }
      } catch (Exception e) {
         return json;
      }
      try {
         return new JSONObject(message);
      } catch (Throwable e) {
         return json;
      }
   }

   /**
    * Raw offset in whole hours, truncated toward zero and clamped to -12..12; getRawOffset leaves
    * out daylight saving. Example: UTC+5:30 gives 19800000 / 3600000 = 5, and UTC+14 is clamped to
    * 12.
    */
   private static int getTimezoneHours() {
      int hours = TimeZone.getDefault().getRawOffset() / 3600000;
      if (hours < -12) {
         hours = -12;
      }
      return hours > 12 ? 12 : hours;
   }

   /**
    * Picks a decoded name for Wi-Fi, mobile data or neither, checked in that order.
    */
   private String getNetworkTypeName() {
      String encoded;
      if (DeviceUtils.isWifi(this.context)) {
         encoded = "";
      } else {
         if (DeviceUtils.isMobileData(this.context)) {
            return StringTable.Decoder.decode("");
         }
         encoded = "";
      }
      return StringTable.Decoder.decode(encoded);
   }

   @SuppressLint("HardwareIds")
   private JSONObject buildDeviceJson() {
      JSONObject deviceJson = new JSONObject();
      try {
         deviceJson.put(StringTable.Decoder.decode(""), DeviceInfo.getHardwareId(this.context));
         deviceJson.put(StringTable.Decoder.decode(""), AdConstants.SDK_VERSION);
         deviceJson.put(StringTable.Decoder.decode(""), StringTable.Decoder.decode(""));
         deviceJson.put(StringTable.Decoder.decode(""), Build.VERSION.RELEASE);
         deviceJson.put(StringTable.Decoder.decode(""), Build.MODEL);
         deviceJson.put(StringTable.Decoder.decode(""), ScreenUtils.getScreenWidth(this.context)
               + StringTable.Decoder.decode("") + ScreenUtils.getScreenHeight(this.context));
         deviceJson.put(StringTable.Decoder.decode(""), Locale.getDefault().getLanguage());
         deviceJson.put(StringTable.Decoder.decode(""), getTimezoneHours());
         deviceJson.put(StringTable.Decoder.decode(""), ThrowableHandlerHolder.getConnectionInfo(this.context));
         deviceJson.put(StringTable.Decoder.decode(""), DeviceInfo.getDeviceId(this.context));
         deviceJson.put(StringTable.Decoder.decode(""), StringTable.Decoder.decode(""));
         deviceJson.put(StringTable.Decoder.decode(""), AppNameResolver.getFirstInstallTime());
         deviceJson.put(StringTable.Decoder.decode(""), AppNameResolver.getLastUpdateTime());
         deviceJson.put(StringTable.Decoder.decode(""), SdkUtils.getOpenDeviceId());
         deviceJson.put(StringTable.Decoder.decode(""), Locale.getDefault().getCountry());
         deviceJson.put(StringTable.Decoder.decode(""), Calendar.getInstance().getTimeZone().getID());
         // getOffset includes daylight saving at the current moment; the value is in seconds, so
         // UTC+5:30 gives 19800.
         deviceJson.put(StringTable.Decoder.decode(""),
               Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis()) / 1000);
         deviceJson.put(StringTable.Decoder.decode(""), getBuildIncremental());
         String manufacturerKey = StringTable.Decoder.decode("");
         String manufacturer = Build.MANUFACTURER;
         deviceJson.put(manufacturerKey, manufacturer);
         ArrayList<String> packages = PackageUtils.queryPackages(this.context, StringTable.Decoder.decode(""));
         if (packages != null && !packages.isEmpty()) {
            deviceJson.put(StringTable.Decoder.decode(""), manufacturer);
         }
         deviceJson.put(StringTable.Decoder.decode(""), dpiBucketName(ScreenUtils.getDensityDpi(this.context)));
         deviceJson.put(StringTable.Decoder.decode(""), Build.VERSION.SDK_INT);
         deviceJson.put(StringTable.Decoder.decode(""), ScreenUtils.getDensityDpi(this.context));
         deviceJson.put(StringTable.Decoder.decode(""), Build.BRAND);
         deviceJson.put(StringTable.Decoder.decode(""), DeviceInfo.getInstallId(this.context));
         deviceJson.put(StringTable.Decoder.decode(""), SdkUtils.getAdvertisingId());
         deviceJson.put(StringTable.Decoder.decode(""), DeviceInfo.getMacAddress(this.context));
         deviceJson.put(StringTable.Decoder.decode(""), Build.CPU_ABI);
         deviceJson.put(StringTable.Decoder.decode(""), SystemInfo.getKernelInfo());
      } catch (Exception e) {
      }
      return deviceJson;
   }

   @Override
   @WorkerThread
   public UploadResult sendBatch(List<StatsEvent> events) {
      try {
         if (!SdkEnvChecker.isAvailable()) {
            return null;
         }
         if (events != null && !events.isEmpty()) {
            ArrayList<StatsEvent> jsonEvents = new ArrayList<>();
            ArrayList<StatsEvent> logEvents = new ArrayList<>();
            for (StatsEvent event : events) {
               if (event instanceof StatsLogEvent) {
                  logEvents.add(event);
                  continue;
               }
               jsonEvents.add(event);
            }
            if (!jsonEvents.isEmpty()) {
               JSONObject batchJson = buildBatchJson(jsonEvents);
               return sendRawRequest(jsonToBytes(batchJson), buildHeaderEntries(batchJson), RequestStrings.decode(""));
            }
            if (!logEvents.isEmpty()) {
               return sendRawRequest(buildGzipBody(logEvents), buildHeaderMap(), RequestStrings.decode(""));
            }
         }
         return null;
      } catch (Throwable e) {
         AdLogger.logError(RequestStrings.decode(""), RequestStrings.decode(""), e);
         return new UploadResult(false, 509, RequestStrings.decode(""), false);
      }
   }

   @Override
   public String getBiddingToken(TTAdSlot adSlot) {
      return getBiddingToken(adSlot, false, -1);
   }

   @Override
   public String getBiddingToken(TTAdSlot adSlot, boolean express, int nativeAdType) {
      JSONObject tokenJson = new JSONObject();
      AdRequestParams params = new AdRequestParams();
      if (7 == adSlot.getAdType()) {
         params.rewardVideoFlag = 1;
      } else if (8 == adSlot.getAdType()) {
         params.fullScreenFlag = 1;
      } else if (3 == adSlot.getAdType()) {
         params.startTime = System.currentTimeMillis();
      }
      if (GlobalSettings.getInstance().isExpressSlot(adSlot.getCodeId())) {
         params.renderType = 2;
      }
      if (express) {
         params.renderType = 2;
         if (nativeAdType == 1 || nativeAdType == 2) {
            adSlot.setNativeAdType(nativeAdType);
         }
      }
      // Render type becomes 2 for an express slot in GlobalSettings, an express call, or native ad
      // type 5, 1 or 2; otherwise it stays at AdRequestParams' default.
      if (5 == adSlot.getNativeAdType() || 1 == adSlot.getNativeAdType() || 2 == adSlot.getNativeAdType()) {
         params.renderType = 2;
      }
      // The ad type sent is the slot's own when positive, otherwise the nativeAdType argument with
      // any non-positive value mapped to 0. Example: slot type 0 with nativeAdType -1 gives 0.
      if (adSlot.getAdType() > 0) {
         nativeAdType = adSlot.getAdType();
      } else if (nativeAdType <= 0) {
         nativeAdType = 0;
      }
      JSONObject requestJson = buildRequestJson(adSlot, params, nativeAdType, true);
      JSONObject headerJson = new JSONObject();
      try {
         headerJson.putOpt(AppInfo.decode(""), SdkUtils.getUserAgent());
         tokenJson.putOpt(AppInfo.decode(""), headerJson);
         tokenJson.putOpt(AppInfo.decode(""), requestJson);
      } catch (Exception e) {
         e.printStackTrace();
      }
      String encrypted = PayloadCipher.encrypt(tokenJson.toString());
      AdLogger.logDebug(AppInfo.decode(""), AppInfo.decode("") + encrypted);
      JSONObject wrapperJson = new JSONObject();
      try {
         wrapperJson.put(KeyStrings.decode(""), encrypted);
         wrapperJson.put(KeyStrings.decode(""), 2);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return KeyStrings.decode("") + encrypted;
   }

   @Override
   @JProtect
   @Keep
   public void requestAd(final TTAdSlot adSlot, final AdRequestParams params, final int adType, AdService.AdLoadListener listener) {
      final AdService.AdLoadListener safeListener = new SafeLoadListener(listener);
      // Requests from the main thread are moved to the SDK handler
      if (Looper.myLooper() == Looper.getMainLooper()) {
         SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
               AdRequestManager.this.loadAd(adSlot, params, adType, safeListener);
            }
         });
      } else {
         loadAd(adSlot, params, adType, safeListener);
      }
   }

   /**
    * Parsed top-level reply of an ad request: request id, codes, status, message, flag, extra
    * text, start and end times and the optional ad bundle.
    */
   public static class SlotResult {
      public final int code;
      public final int status;
      public final String message;
      public final String extra;
      @Nullable
      public final AdBundle adInfo;
      public final String requestId;
      public final int flag;
      public final long startTime;
      public final long endTime;

      private SlotResult(String requestId, int code, int status, String message, int flag, String extra,
            @Nullable AdBundle adInfo, long startTime, long endTime) {
         this.code = code;
         this.status = status;
         this.message = message;
         this.extra = extra;
         this.adInfo = adInfo;
         this.requestId = requestId;
         this.flag = flag;
         this.startTime = startTime;
         this.endTime = endTime;
      }

      public static SlotResult parse(JSONObject json) {
         return parse(json, null, null);
      }

      /**
       * Each field uses its opt* default of 0 or empty when missing; the bundle is parsed by
       * AdBundleParser from the same JSON and, when present, gets the reply's server time.
       */
      public static SlotResult parse(JSONObject json, TTAdSlot adSlot, AdRequestParams params) {
         String requestId = json.optString(AppInfo.decode(""));
         int code = json.optInt(AppInfo.decode(""));
         long startTime = json.optLong(AppInfo.decode(""));
         long endTime = json.optLong(AppInfo.decode(""));
         int status = json.optInt(AppInfo.decode(""));
         String message = json.optString(AppInfo.decode(""));
         String extra = json.optString(AppInfo.decode(""));
         int flag = json.optInt(AppInfo.decode(""));
         AdBundle adInfo = AdBundleParser.parse(json, adSlot, params);
         if (adInfo != null) {
            adInfo.setServerTime(json.optLong(AppInfo.decode("")));
         }
         return new SlotResult(requestId, code, status, message, flag, extra, adInfo, startTime, endTime);
      }
   }

   /**
    * Value and success flag parsed from a status reply; missing fields default to 0 and false.
    */
   public static class StatusResult {
      public final int value;
      public final boolean success;

      private StatusResult(int value, boolean success) {
         this.value = value;
         this.success = success;
      }

      /**
       * Null input gives null rather than an empty result.
       */
      public static StatusResult parse(JSONObject json) {
         if (json == null) {
            return null;
         }
         int value = json.optInt(KeyStrings.decode(""));
         boolean success = json.optBoolean(KeyStrings.decode(""));
         return new StatusResult(value, success);
      }
   }

   /**
    * Code, success flag and config parsed from a config reply; null input gives null.
    */
   public static class ConfigResult {
      public final int code;
      public final boolean success;
      public final ConfigInfo config;

      private ConfigResult(int code, boolean success, ConfigInfo config) {
         this.code = code;
         this.success = success;
         this.config = config;
      }

      /**
       * A ConfigInfo is always created; its version, interval, count and data are filled only when
       * the nested object exists, and a failure while filling keeps the values set so far.
       */
      public static ConfigResult parse(JSONObject json) {
         if (json == null) {
            return null;
         }
         int code = json.optInt(KeyStrings.decode(""));
         boolean success = json.optBoolean(KeyStrings.decode(""));
         JSONObject configJson = json.optJSONObject(KeyStrings.decode(""));
         ConfigInfo config = new ConfigInfo();
         if (configJson != null) {
            try {
               config.setVersion(configJson.optInt(KeyStrings.decode("")));
               config.setInterval(configJson.optInt(KeyStrings.decode("")));
               config.setCount(configJson.optInt(KeyStrings.decode("")));
               config.setData(configJson.optString(KeyStrings.decode("")));
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }
         return new ConfigResult(code, success, config);
      }
   }
}
