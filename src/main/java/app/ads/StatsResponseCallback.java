package app.ads;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Objects;

import okhttp3.Call;

/**
 * Handles the post from AdStatsListener.onAdClosed. Both outcomes only read adType; nothing is
 * retried or stored.
 */
public class StatsResponseCallback extends StringCallback {
    public final AdStatsListener statsListener;

    public StatsResponseCallback(AdStatsListener listener) {
        super();
        this.statsListener = listener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        String adType = statsListener.adType;
        Objects.toString(e);
    }

    @Override
    public void onResponse(String response, int id) {
        String adType = statsListener.adType;
    }
}
