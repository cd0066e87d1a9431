/*
 * Shows an HTML game bundled in the app's assets inside a JavaScript-enabled WebView. Links open
 * in the same view, and the back key walks back through the WebView's history before it closes the
 * activity.
 */
package cn.qz.pastel.syvinex.huawei.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.base.BaseActivity;

/**
 * Game activity
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {

    public WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new GameWebViewClient());
        webView.loadUrl("file:///android_asset/ShengJinMao/index.html");

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here (returns true). It goes back one page while history exists,
        // and only finishes once the first page is showing. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            }else {
                finish();
            }
            return true;
        }
        return false;
    }


    public class GameWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }


}
