/*
 * Each page binds one HomeVideo: the author's avatar and name, the description, the like, comment
 * and share counts, and a music row when the video has a track. Like and share taps check the
 * saved login first and otherwise open login. Like and comment results are written back into the
 * HomeVideo, so later binds show them. HomeAdapter reuses all of this through the package-private
 * context, list, share and shareSheet.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.ui.DoubleTap;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.MusicCollectionActivity;
import com.telvefen.qy.activity.MyHomePageActivity;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.gson.HomeVideo;
import com.telvefen.qy.ui.CommentsSheetBottomDialog;
import com.telvefen.qy.ui.MyVideoShareSheetBottomDialog;
import com.telvefen.qy.ui.VideoShareSheetBottomDialog;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pages of OtherVideoActivity, one video each: author, text and music, and like, comments and
 * share; the activity puts the player into the page's container.
 */
public class OtherVideoAdapter extends RecyclerView.Adapter<OtherVideoAdapter.ViewHolder> {
    /**
     * Must be an Activity, because the login prompt, the UI-thread posts and the owner menu all
     * cast it.
     */
    final Context context;
    /**
     * The caller's list, stored as given; HomeAdapter appends pages to it.
     */
    final List<HomeVideo> list;
    /**
     * The viewer's id, used for the own-page check on the avatar, for the comment sheet and for
     * the share counter. The like request and the owner check in share read the saved login
     * instead.
     */
    private final int userId;
    private final FragmentManager fm;
    private OnItemClickListener onItemClickListener;
    /**
     * One DoubleTap is shared by every page.
     */
    private final DoubleTap taps = new DoubleTap();

    public OtherVideoAdapter(Context context, List<HomeVideo> list, int userId, FragmentManager fm) {
        this.context = context;
        this.list = list;
        this.userId = userId;
        this.fm = fm;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_other_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeVideo video = list.get(position);
        holder.tv_name.setText("@" + video.userInfo.infoNickname);
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(video.userInfo.infoIcon), holder.civ_icon, R.mipmap.defaultportrait);
        holder.civ_icon.setOnClickListener(v -> {
            // Tapping one's own avatar opens MyHomePageActivity and anyone else's opens
            // OtherHomePageActivity; both get the author's loginId as "followId".
            Intent intent = new Intent(context, video.userInfo.loginId == userId ? MyHomePageActivity.class : OtherHomePageActivity.class);
            intent.putExtra("followId", video.userInfo.loginId);
            context.startActivity(intent);
        });
        holder.tv_describe.setText(video.videoDesc);
        showLike(holder, video);
        holder.tv_comments_count.setText(String.valueOf(video.countComments));
        holder.tv_share.setText(String.valueOf(video.shareNum));
        // Visibility is set in both branches because holders are recycled. Without the else
        // branch, a page with no track would keep the music row of an earlier video.
        if (video.musicInfo != null) {
            holder.li_music.setVisibility(View.VISIBLE);
            holder.tv_music_name.setText(video.musicInfo.musicName);
            holder.li_music.setOnClickListener(v -> {
                Intent intent = new Intent(context, MusicCollectionActivity.class);
                // The music screen also reads its id from the "followId" extra; here it carries
                // the track's id.
                intent.putExtra("followId", video.musicInfo.id);
                context.startActivity(intent);
            });
        } else {
            holder.li_music.setVisibility(View.GONE);
        }
        holder.li_like.setOnClickListener(v -> {
            // Without a login, the tap only opens login, and the like is not sent afterwards.
            if (loggedIn()) like(video, holder);
        });
        holder.li_comments.setOnClickListener(v -> {
            CommentsSheetBottomDialog dialog = new CommentsSheetBottomDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", userId);
            bundle.putInt("video_id", video.id);
            bundle.putInt("video_user_id", video.userInfo.loginId);
            // The sheet gets the viewer's id, the video's id and the author's id as int arguments.
            dialog.setArguments(bundle);
            dialog.show(fm, "tag");
            // The listener is set after show. The total it reports is stored on the model as well
            // as on the label, so a later rebind of this page keeps the new count.
            dialog.setOnDismissListener(total -> {
                video.countComments = total;
                holder.tv_comments_count.setText(String.valueOf(total));
            });
        });
        holder.li_share.setOnClickListener(v -> {
            if (loggedIn()) share(video);
        });
        // One tap toggles playback; a second tap within the double-tap time makes it a double tap.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            // position is the index captured at this bind, not read at tap time.
            taps.tap(v, () -> onItemClickListener.onClick(position), () -> onItemClickListener.doubleOnClick(position));
        });
    }

    /**
     * Checks the saved login. With none, it starts LoginActivity for a result with the bottom
     * slide-in animation and returns false, so the caller drops the action.
     */
    private boolean loggedIn() {
        if (SerializationUtils.getUserInfo(context) != null) return true;
        ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
        ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        return false;
    }

    private void showLike(ViewHolder holder, HomeVideo video) {
        // The like icon follows liked alone, and the count is shown exactly as stored.
        holder.iv_like.setImageResource(video.likes.liked ? R.mipmap.praisetoicon1 : R.mipmap.praisered);
        holder.tv_like_count.setText(String.valueOf(video.likes.countLike));
    }

    // The page is updated in place, so the player in its container plays on.
    private void like(HomeVideo video, ViewHolder holder) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("videoid", String.valueOf(video.id));
        // Reads the saved login again; callers reach here only after loggedIn returned true.
        builder.add("fromuid", String.valueOf(SerializationUtils.getUserInfo(context).getLoginId()));
        String url;
        // A liked video sends the delete request with two fields. Otherwise the add request also
        // carries the author's id, three fields in all.
        if (video.likes.liked) {
            url = PDJMHttp.delLike();
        } else {
            url = PDJMHttp.addLike();
            builder.add("authorId", String.valueOf(video.userInfo.loginId));
        }
        HttpUtils.INSTANCE.postAsynsRequest(url, builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    if (new JSONObject(responseText).getBoolean("isSuc")) {
                        ((Activity) context).runOnUiThread(() -> {
                            // The state flips only after the server confirms, and the count
                            // follows the new state: liked false with 7 likes becomes liked true
                            // with 8.
                            video.likes.liked = !video.likes.liked;
                            video.likes.countLike += video.likes.liked ? 1 : -1;
                            showLike(holder, video);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Another's video gets the sheet with block, report and save; one's own gets the sheet whose
    // visibility and delete rows are the owner menu of the screen.
    void share(HomeVideo video) {
        // The author is compared with the saved login, not with userId; another user's video gets
        // the plain share sheet.
        if (video.userInfo.loginId != SerializationUtils.getUserInfo(context).getLoginId()) {
            shareSheet(video);
            return;
        }
        Activity activity = (Activity) context;
        MyVideoShareSheetBottomDialog dialog = new MyVideoShareSheetBottomDialog(context);
        dialog.setOnShareCLickListener(new MyVideoShareSheetBottomDialog.OnShareCLickListener() {
            @Override
            public void onWxShareClick() {
                // Each channel row passes a channel name for the share link and the matching
                // platform for the share itself.
                shareTo(video, "Wechat", SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onPermissionsClick() {
                dialog.dismiss();
                // Both owner rows dismiss the sheet and then click a view in the hosting activity.
                // That activity's layout must contain li_permission and li_delete_video, or
                // findViewById finds nothing to click.
                activity.findViewById(R.id.li_permission).performClick();
            }

            @Override
            public void onPyqShareClick() {
                shareTo(video, "WechatTimeLine", SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void onQqShareClick() {
                shareTo(video, "QQ", SHARE_MEDIA.QQ);
            }

            @Override
            public void onQzoneShareClick() {
                shareTo(video, "Qzone", SHARE_MEDIA.QZONE);
            }

            @Override
            public void onDeleteClick() {
                dialog.dismiss();
                activity.findViewById(R.id.li_delete_video).performClick();
            }
        });
        dialog.show();
    }

    /**
     * The sheet used for other users' videos and, through HomeAdapter, for every home video; it
     * receives the whole HomeVideo.
     */
    void shareSheet(HomeVideo video) {
        VideoShareSheetBottomDialog dialog = new VideoShareSheetBottomDialog(context);
        dialog.setVideo(video);
        dialog.show();
    }

    private void shareTo(HomeVideo video, String channel, SHARE_MEDIA media) {
        // The share-counter request is sent and its outcome is ignored. The share starts at once
        // without waiting, and the page's share count label is not changed.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateshareNum(video.id, userId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
        // The title is the author's nickname, and the image uses the cover URL. The link is built
        // from the video's userId, the type "video", the video id, the channel, "android" and the
        // cover URL.
        ShareUtils.ShareVideo(context, video.userInfo.infoNickname, PDJMHttp.toUrl(video.coverPath),
                PDJMHttp.fx(video.userId, "video", video.id, channel, "android", PDJMHttp.toUrl(video.coverPath)), video.videoDesc, media);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_icon;
        TextView tv_name, tv_describe, tv_like_count, tv_comments_count, tv_share, tv_music_name;
        ImageView iv_like;
        View li_like, li_comments, li_share, li_music;

        ViewHolder(View itemView) {
            super(itemView);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_describe = itemView.findViewById(R.id.tv_describe);
            iv_like = itemView.findViewById(R.id.iv_like);
            tv_like_count = itemView.findViewById(R.id.tv_like_count);
            tv_comments_count = itemView.findViewById(R.id.tv_comments_count);
            tv_share = itemView.findViewById(R.id.tv_share);
            tv_music_name = itemView.findViewById(R.id.tv_music_name);
            li_like = itemView.findViewById(R.id.li_like);
            li_comments = itemView.findViewById(R.id.li_comments);
            li_share = itemView.findViewById(R.id.li_share);
            li_music = itemView.findViewById(R.id.li_music);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void doubleOnClick(int position);
    }
}
