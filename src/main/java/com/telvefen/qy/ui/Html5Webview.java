/*
 * Sets up a WebView so that followed links load in this view itself, through a default
 * WebViewClient. It also turns on DOM storage for pages that keep data in localStorage or
 * sessionStorage.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that keeps the pages it opens inside itself.
 */
public class Html5Webview extends WebView {
    public Html5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
        getSettings().setDomStorageEnabled(true);
    }
}
