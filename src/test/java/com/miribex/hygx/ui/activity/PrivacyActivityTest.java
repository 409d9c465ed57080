/*
 * Checks the web page screen that the openWeb channel call opens with a title and a URL, and how
 * the screen shows or hides the WebView and the loading view as pages load or fail. Each test
 * builds its own AppHost in open() instead of in a @Before method.
 */
package com.miribex.hygx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miribex.hygx.AppHost;
import com.miribex.hygx.Channels;
import com.miribex.hygx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private AppHost host;

    private PrivacyActivity open() {
        host = new AppHost(null);
        host.start();
        // title and url are the two keys this screen is opened with.
        Map<String, Object> args = new HashMap<>();
        args.put("title", "用户协议");
        args.put("url", "https://cms.example/article/detail/hygxyhxy.html");
        Channels.call(host, Channels.NATIVE, "openWeb", args);
        assertTrue(host.top() instanceof PrivacyActivity);
        return (PrivacyActivity) host.top();
    }

    @Test
    public void openWebShowsTitleAndLoadsUrl() {
        PrivacyActivity page = open();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://cms.example/article/detail/hygxyhxy.html", shadowOf(webView).getLastLoadedUrl());
        // The loading view is showing as soon as the load starts, before any page-finished
        // callback.
        assertEquals(View.VISIBLE, page.findViewById(R.id.custom_loading).getVisibility());

        page.findViewById(R.id.iv_back).performClick();
        // settle lets the pending finish run before isFinishing is checked.
        host.settle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageThatLoadsAfterAFailedOneIsShown() {
        PrivacyActivity page = open();
        WebView webView = page.findViewById(R.id.webView);
        // The screen's own WebViewClient callbacks are driven by hand in the order of a real
        // failed load: started, error, finished.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String failing = "https://cms.example/article/detail/hygxyhxy.html";
        client.onPageStarted(webView, failing, null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", failing);
        client.onPageFinished(webView, failing);
        // After an error the WebView stays hidden even when finished arrives; a clean start and
        // finish on another URL shows it again and hides the loading view.
        assertEquals(View.GONE, webView.getVisibility());

        client.onPageStarted(webView, "https://cms.example/article/detail/other.html", null);
        client.onPageFinished(webView, "https://cms.example/article/detail/other.html");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.custom_loading).getVisibility());
    }
}
