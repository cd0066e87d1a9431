package app.ads;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Handles the post from AdStatsListener.onAdClosed. Both outcomes are ignored; nothing is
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
    }

    @Override
    public void onResponse(String response, int id) {
    }
}
