/*
 * Process-wide holder for one editor and its clip info, shared by the screens of an edit. Setting
 * an editor installs one internal preview listener on it, and that listener fans each progress
 * tick and finish event out to every registered wrapper in registration order. clear drops all of
 * it, so for the next edit screens must set a new editor and register again.
 */
package com.telvefen.qy.xiaoshipin.videoeditor;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the editor and the clip's info between the recorder and the edit screens, and hands the
 * editor's preview callbacks on to every registered listener.
 */
public class TCVideoEditerWrapper {
    private static TCVideoEditerWrapper instance;

    private TXVideoEditer mTXVideoEditer;
    private TXVideoEditConstants.TXVideoInfo mTXVideoInfo;
    // No cutting screen exists, so the range stays 0..0: the whole clip.
    private long mCutterStartTime, mCutterEndTime;
    /**
     * Kept in registration order; add refuses an entry already present.
     */
    private final List<TXVideoPreviewListenerWrapper> mPreviewWrapperList = new ArrayList<>();

    private final TXVideoEditer.TXVideoPreviewListener mPreviewListener = new TXVideoEditer.TXVideoPreviewListener() {
        @Override
        public void onPreviewProgress(int time) {
            // Iterates a copy so a wrapper may add or remove itself during the callback without a
            // ConcurrentModificationException.
            for (TXVideoPreviewListenerWrapper wrapper : new ArrayList<>(mPreviewWrapperList)) {
                wrapper.onPreviewProgressWrapper(time);
            }
        }

        @Override
        public void onPreviewFinished() {
            for (TXVideoPreviewListenerWrapper wrapper : new ArrayList<>(mPreviewWrapperList)) {
                wrapper.onPreviewFinishedWrapper();
            }
        }
    };

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized TCVideoEditerWrapper getInstance() {
        if (instance == null) {
            instance = new TCVideoEditerWrapper();
        }
        return instance;
    }

    public void setEditer(TXVideoEditer editer) {
        mTXVideoEditer = editer;
        // Passing null only forgets the editor; nothing is detached from the previous one.
        if (editer != null) {
            editer.setTXVideoPreviewListener(mPreviewListener);
        }
    }

    public TXVideoEditer getEditer() {
        return mTXVideoEditer;
    }

    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo info) {
        mTXVideoInfo = info;
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return mTXVideoInfo;
    }

    public long getCutterStartTime() {
        return mCutterStartTime;
    }

    public long getCutterEndTime() {
        return mCutterEndTime;
    }

    public void addTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        // contains uses equals, so a wrapper added twice is still called once per event.
        if (!mPreviewWrapperList.contains(listener)) {
            mPreviewWrapperList.add(listener);
        }
    }

    public void removeTXVideoPreviewListenerWrapper(TXVideoPreviewListenerWrapper listener) {
        mPreviewWrapperList.remove(listener);
    }

    /**
     * Forgets the editor, the clip and the listeners once an edit is over.
     */
    public void clear() {
        mTXVideoEditer = null;
        mTXVideoInfo = null;
        mCutterStartTime = 0;
        mCutterEndTime = 0;
        // Wrappers are dropped too, so any screen still open must add itself again to hear
        // previews.
        mPreviewWrapperList.clear();
    }

    public interface TXVideoPreviewListenerWrapper {
        void onPreviewProgressWrapper(int time);

        void onPreviewFinishedWrapper();
    }
}
