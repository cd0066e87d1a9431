/*
 * OkHttp string callback. A successful body goes to ListenerHub.dispatch, which runs every
 * registered listener in turn on the callback's thread; an error is only logged as a warning and
 * nothing is dispatched.
 */
package startup;

import android.content.Context;
import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

import events.ListenerHub;
import okhttp3.Call;

/**
 * Answer of the remote config request. The text goes to every listener of the hub; a failure
 * leaves the config as it is.
 */
public class ConfigCallback extends StringCallback {
    public ConfigCallback(Context context) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.w("ConfigCallback", "remote config not loaded: " + e);
    }

    @Override
    public void onResponse(String response, int id) {
        ListenerHub.getInstance().dispatch(response);
    }
}
