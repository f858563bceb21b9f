/*
 * Shows one web page in a WebView under a title bar, both taken from a BaseInfo in the launching
 * intent. onCreate reads the item's "name" for the title and its "url" for the page, then calls
 * loadPage. loadPage configures the WebView, exposes the activity to page scripts as "java2js" on
 * newer releases, and installs the clients before loading. PageStateClient ties page loading to
 * the shared loading indicator and error handler, while DefaultChromeClient keeps the default
 * dialog behaviour. BaseWebChromeClient adds storage quota and geolocation handling for subclasses
 * that install it.
 */
package com.online.kcb.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.tool.zcb.view.TitleViewSimple;

import java.util.Observable;

public class BaseWebActivity extends BaseActivity {
    /**
     * Assigned in onCreate before loadPage runs; loadPage needs it non-null.
     */
    protected WebView webView;
    /**
     * URL of the page opened in onCreate, taken from the intent item's "url" value.
     */
    protected String pageUrl = "";

    private String lastUrl = "";
    protected int loadState = 0;

    private class DefaultChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

    }

    /**
     * Reconfigures the WebView on every call and then loads url; the clients installed here
     * replace any that were set earlier.
     */
    protected void loadPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//打开JS选项;
        webSettings.setAllowFileAccess(false);//远程页面不访问文件数据
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // 开启 Application Cache
        webSettings.setAppCacheEnabled(true);
        // 设置缓存模式, 一共有四种模式
        // LOAD_CACHE_ELSE_NETWORK 只要本地有，无论是否过期，或者no-cache ，都使用缓存中的数据。
        // LOAD_CACHE_ONLY 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE 不使用缓存，只从网络获取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Below JELLY_BEAN_MR1 a page reaches every public method through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "java2js");
        }

        webView.setWebViewClient(new PageStateClient());
        webView.setWebChromeClient(new DefaultChromeClient());

        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_base_web);


        webView = (WebView) this.findViewById(R.id.base_web_view);
        titleView = (TitleViewSimple) findViewById(R.id.titleview);
        // The launching intent must carry a BaseInfo under the tag_key_obj string; without it, the
        // calls below fail on null.
        BaseInfo itemInfo = (BaseInfo) getIntent().getSerializableExtra(getString(R.string.tag_key_obj));

        titleView.setTitleBar(R.drawable.btn_back, null, (String) itemInfo.getValue("name"));
        titleView.setOnTitleActed(this);

        pageUrl = (String) itemInfo.getValue("url");
        loadPage(pageUrl);
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always finishes the activity instead of stepping back through the WebView
            // history.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }



    class PageStateClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(tag, "onPageFinished");
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(tag, "onPageStarted");
            showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // After the default handling, reported load errors also go to the base activity's
            // onRequestFailed.
            Log.d(tag, "onReceivedError");
            super.onReceivedError(view, errorCode, description, failingUrl);

            onRequestFailed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume.
        lastUrl = "";
    }

    protected class BaseWebChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onExceededDatabaseQuota(String url,
                        String databaseIdentifier, long currentQuota, long estimatedSize,
                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page estimates, e.g. an estimate of 5 MB raises the quota
            // to 10 MB.
            long quota = estimatedSize * 2;
            quotaUpdater.updateQuota(quota);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
            Log.i("onGeolocationPermissionsHidePrompt","onGeolocationPermissionsHidePrompt");
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            Log.i("onGeolocationPermissionsShowPrompt","onGeolocationPermissionsShowPrompt【"+origin+"】");
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Grants location access to every origin that asks; the false third argument means the
            // grant is not retained for later requests.
            callback.invoke(origin, true, false);
        }
    }
}
