package app.ads;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Objects;

import okhttp3.Call;

/**
 * 广告数据回调
 */
public class AdResponseCallback extends StringCallback {
    /**
     * Both callbacks read holder.adType, so a null holder makes either one throw.
     */
    public final AdTimingListener holder;

    public AdResponseCallback(AdTimingListener holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        String adType = holder.adType;
        Objects.toString(e);
    }

    @Override
    public void onResponse(String response, int id) {
        String adType = holder.adType;
    }
}
