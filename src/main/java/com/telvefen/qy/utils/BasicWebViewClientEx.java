/*
 * Lets the WebView load http and https links itself and sends every other scheme to an ACTION_VIEW
 * intent.
 */
package com.telvefen.qy.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web pages inside the WebView and hands other links (tel:, app schemes) to the system.
 */
public class BasicWebViewClientEx extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false tells the WebView to load the page itself.
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true even when no app takes the link, so the WebView never tries to load a
        // scheme it cannot show.
        return true;
    }
}
