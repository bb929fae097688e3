/*
 * Shares a video or a web page through the Umeng social SDK to a chosen platform. Each method
 * builds the media with a thumbnail, title and description, then starts a ShareAction that reports
 * to one shared listener, which only logs each stage. The context is cast to Activity, so callers
 * must pass an Activity.
 */
package com.telvefen.qy.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {
    /**
     * Shared by all share methods; it logs start, success, failure and cancel under the tag 666
     * and passes nothing back to the caller.
     */
    public static UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("666", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("666", "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.d("666", "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.d("666", "取消分享");
        }
    };

    /**
     * Builds a UMVideo from the video URL and attaches the thumbnail image given as a string.
     */
    public static void ShareVideo(Context context, String title, String thumb_img,String video_url, String desc, SHARE_MEDIA share_media) {
        UMImage thumb = new UMImage(context, thumb_img);
        UMVideo video = new UMVideo(video_url);
        video.setThumb(thumb);
        video.setTitle(title);
        video.setDescription(desc);

        new ShareAction((Activity) context).withMedia(video)
                .setPlatform(share_media)
                .setCallback(listener)
                .share();
    }

    /**
     * Shares a web page card with a thumbnail; ShareScenic below runs the same steps.
     */
    public static void ShareShop(Context context, String title, String thumb_img, String web_url, String desc, SHARE_MEDIA share_media) {
        UMImage thumb = new UMImage(context, thumb_img);
        UMWeb web = new UMWeb(web_url);
        web.setThumb(thumb);
        web.setDescription(desc);
        web.setTitle(title);
        new ShareAction((Activity) context).withMedia(web)
                .setPlatform(share_media)
                .setCallback(listener)
                .share();
    }

    public static void ShareScenic(Context context, String title, String thumb_img, String web_url, String desc, SHARE_MEDIA share_media) {
        UMImage thumb = new UMImage(context, thumb_img);
        UMWeb web = new UMWeb(web_url);
        web.setThumb(thumb);
        web.setDescription(desc);
        web.setTitle(title);
        new ShareAction((Activity) context).withMedia(web)
                .setPlatform(share_media)
                .setCallback(listener)
                .share();
    }

    /**
     * Same as the web shares above, except that the thumbnail is passed as an int rather than a
     * string.
     */
    public static void ShareMy(Context context, String title, int thumb_img, String web_url, String desc, SHARE_MEDIA share_media) {
        UMImage thumb = new UMImage(context, thumb_img);
        UMWeb web = new UMWeb(web_url);
        web.setThumb(thumb);
        web.setDescription(desc);
        web.setTitle(title);
        new ShareAction((Activity) context).withMedia(web)
                .setPlatform(share_media)
                .setCallback(listener)
                .share();
    }
}
