package com.mobile.androidapprecharge;

/**
 * Opens the "url" extra in a WebView, like WebViewActivity2; the recharge screens use it for the
 * payment status page.
 */
public class WebViewActivity3 extends WebViewActivity2 {
}
