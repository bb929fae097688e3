/*
 * Builds Glide request managers from the application context, so their requests are not bound to
 * any one activity's lifecycle. PauseRequests pauses requests on that application-level manager.
 */
package com.telvefen.qy.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.telvefen.qy.whs.MyApplication;

public class KapGlideHelper {

    public static RequestManager CreatedGlide() {
        return Glide.with(MyApplication.getApplication().getApplicationContext());
    }

    public static void PauseRequests() {
        Glide.with(MyApplication.getApplication().getApplicationContext()).pauseRequests();
    }
}
