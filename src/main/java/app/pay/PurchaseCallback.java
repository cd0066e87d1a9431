package app.pay;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Objects;

import okhttp3.Call;

public class PurchaseCallback extends StringCallback {
    public PurchaseCallback(PurchaseManager purchaseManager, String fromAct) {
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        Objects.toString(e);
    }

    @Override
    public void onResponse(String o, int i) {
        String response = (String) o;
    }
}
