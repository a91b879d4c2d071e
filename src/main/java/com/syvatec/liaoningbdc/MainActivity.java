/*
 * Shows the bundled index.html in a WebView with JavaScript on and, when the location helper can
 * be built, hands it that view so each fix reaches the page; the helper is closed again in
 * onDestroy.
 */
package com.syvatec.liaoningbdc;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvatec.tools.LocationTencent;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getName();

    private LocationTencent mLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).registerActivity(this);
        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/index.html");

        // 定位失败时只记录错误，页面照常显示
        try {
            // Without location permission the constructor throws, so mLocation stays null and
            // onDestroy skips closing it.
            mLocation = new LocationTencent(this);
            mLocation.setWebView(webView);
        } catch (Exception e) {
            Log.e(TAG, "onCreate: ", e);
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocation != null) {
            mLocation.closeLocation();
        }
        super.onDestroy();
    }
}
