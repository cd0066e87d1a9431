/*
 * Receives the string result or error of the purchase report POST that PurchaseManager sends.
 */
package app.pay;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PurchaseCallback extends StringCallback {
    public PurchaseCallback(PurchaseManager purchaseManager, String fromAct) {
    }

    @Override
    public void onError(Call call, Exception e, int i) {
    }

    @Override
    public void onResponse(String response, int i) {
    }
}
