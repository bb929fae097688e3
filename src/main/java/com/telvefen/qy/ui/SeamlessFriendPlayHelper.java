/*
 * Holds a single IjkVideoView for the whole process, created with the application context the
 * first time getInstance is called. Every caller of getIjkVideoView receives that same view
 * object. getInstance checks for the instance again inside a lock on the class, so only one
 * instance is created.
 */
package com.telvefen.qy.ui;

import com.telvefen.qy.ui.ijk.IjkVideoView;
import com.telvefen.qy.whs.MyApplication;

public class SeamlessFriendPlayHelper {

    private IjkVideoView mIjkVideoView;
    private static SeamlessFriendPlayHelper instance;

    public static SeamlessFriendPlayHelper getInstance() {
        if (instance == null) {
            synchronized (SeamlessFriendPlayHelper.class) {
                if (instance == null) {
                    instance = new SeamlessFriendPlayHelper();
                }
            }
        }
        return instance;
    }

    private SeamlessFriendPlayHelper() {
        mIjkVideoView = new IjkVideoView(MyApplication.getApplication());
    }

    public IjkVideoView getIjkVideoView() {
        return mIjkVideoView;
    }
}
