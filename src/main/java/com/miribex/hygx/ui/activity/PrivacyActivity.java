/*
 * Displays a titled web page in a WebView, with the title and URL passed as intent extras by
 * start. A loading view covers the WebView during each load, and the WebViewClient callbacks
 * switch between loading, page and error display. loadFailed carries an error from onReceivedError
 * to onPageFinished, where the error view is chosen. The error view's retry clears the flag and
 * reloads the page. Back presses walk the page history before closing the activity, and onDestroy
 * detaches and destroys the WebView.
 */
package com.miribex.hygx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.miribex.hygx.R;
import com.loading.CustomLoadingView;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * Both defaults are replaced in initView by the extras, which are null when the activity was
     * started without them.
     */
    private String title = "";
    private String url = "";

    private WebView webView;
    /**
     * Set to type 1 while loading, type 2 after a failed load, and type 0 when hidden.
     */
    private CustomLoadingView loadingView;

    /**
     * Set by onReceivedError and read in onPageFinished. Each new page load and each retry clear
     * it, so an error shows only for the load that failed.
     */
    private boolean loadFailed;


    private void onBackClicked(View v){
        onBackPressed();
    }

    private void onRetryClicked(View v){
        loadFailed = false;
        // Shows the loading state at once, so the error view is replaced before the reload's own
        // callbacks arrive.
        showLoading(true);
        webView.reload();
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength){
        // Only a URL that starts with http and ends with apk is handed to the system through
        // ACTION_VIEW. Any other download, such as one ending in .zip, is ignored.
        if (url.startsWith("http") && url.endsWith("apk")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // If no installed app can handle the view intent, startActivity throws
            // ActivityNotFoundException.
            startActivity(intent);
        }
    }


    /**
     * The extras key_title and key_url written here are the ones initView reads back.
     */
    public static void start(Context context, String title, String url){
        Intent intent = new Intent(context,PrivacyActivity.class);
        intent.putExtra("key_title",title);
        intent.putExtra("key_url",url);
        context.startActivity(intent);
    }

    private void initView() {
        title = getIntent().getStringExtra("key_title");
        url = getIntent().getStringExtra("key_url");

        webView = findViewById(R.id.webView);
        loadingView = findViewById(R.id.custom_loading);

        // 返回
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        ((TextView)findViewById(R.id.tv_title)).setText(title);

        // Taps on the loading view go to onRetryClicked.
        loadingView.setLoadingListener(this::onRetryClicked);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Called before loadUrl so the first load is already covered by the loading view.
        showLoading(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at the start of every load so an error from an earlier page does not
                // mark this one as failed.
                loadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This first shows the WebView, and the failed branch then overrides it with the
                // type 2 error view and hides the page.
                showLoading(false);
                if (loadFailed){
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setType(2);
                    webView.setVisibility(View.GONE);
                }else{
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Only records the failure. The error view is shown once onPageFinished runs for
                // the same load.
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                showLoading(true);
                // The default super result is false, so the WebView loads the link itself while
                // the loading view stays up until onPageFinished.
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        });
        webView.loadUrl(url);

        webView.setDownloadListener(this::onDownloadStart);
    }

    protected void showLoading(boolean loading) {
        if (loading){
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setType(1);
            webView.setVisibility(View.GONE);
        }else{
            loadingView.setVisibility(View.GONE);
            loadingView.setType(0);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back through the page history first, and closes the activity only when no history
        // remains.
        if (webView!=null && webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        initView();
    }

    @Override
    protected void onDestroy() {
        if (webView!=null) {
            // The WebView is detached from its parent, then stopped and cleared. destroy is called
            // last because the WebView must not be used after it.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
