package app.ads;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 广告数据回调
 */
public class AdResponseCallback extends StringCallback {
    /**
     * The listener whose report this answers; neither outcome reads it.
     */
    public final AdTimingListener holder;

    public AdResponseCallback(AdTimingListener holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {
    }
}
