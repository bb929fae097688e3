/*
 * Pairs an android.net.Uri with a string key, both public and mutable.
 */
package com.telvefen.qy.bean;

import android.net.Uri;

public class MyUri {

    public Uri uri;
    public String key;
}
