/*
 * Web page screen. startWebView packs a title and a URL into the intent, and updateUI reads them
 * back to set the navigation bar title and load the page. JavaScript and DOM storage are enabled,
 * a plain WebViewClient keeps clicked links inside this WebView, and the Chrome client drives a
 * progress bar that is hidden once loading reaches 100. Back presses walk the page history before
 * the activity closes.
 */
package com.biaoqing.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;

/**
 * 网页界面：标题栏显示传入的标题，页面内的链接在本界面内打开。
 */
public class MyWebViewActivity extends BaseActivity {

    /**
     * Intent extra keys written by startWebView and read back in updateUI.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    private NavigationBar navigationBar;
    private ProgressBar progressBar;
    private WebView webView;

    public static void startWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.lib_activity_web_view);
    }

    @Override
    protected void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.lib_web_nav);
        progressBar = (ProgressBar) findViewById(R.id.lib_web_progress);
        webView = (WebView) findViewById(R.id.lib_web_view);
    }

    @Override
    protected void setListener() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, the WebView loads link navigations itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100; the bar stays visible below 100 and is removed from
                // layout at 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void updateUI() {
        navigationBar.setTitle(getIntent().getStringExtra(KEY_TITLE));
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page in the WebView history; the activity closes only when
        // there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before the base onDestroy, which dismisses the loading dialog, unbinds views
        // and removes the activity from AppManager.
        webView.destroy();
        super.onDestroy();
    }
}
