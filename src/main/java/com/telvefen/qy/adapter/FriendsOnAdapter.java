/*
 * Shows a scrolling list of posts, one FoucsModule per row, with the author's avatar and nickname,
 * a description, date, location, cover image, like count, up to three comments, and rows for
 * liking, commenting and sharing. onBindItemViewHolder fills a whole row and wires its click
 * handlers. A like tap sends a form POST; on success it flips the post's like state in memory and
 * calls notifyItemChanged with a "like" payload, which the payload overload of onBindViewHolder
 * answers by redrawing only the heart icon. The comment rows open a bottom sheet through the
 * FragmentManager given to the constructor. The share row opens a share sheet whose link comes
 * from PDJMHttp.fx. loadingMore forwards to the LoadMoreListener when one is set.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.gson.FoucsModule;
import com.telvefen.qy.ui.CommentsSheetBottomDialog;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ShareUtils;
import com.telvefen.qy.whs.BaseLoadAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds one FoucsModule per row. The list field and the loadingMore hook come from
 * BaseLoadAdapter.
 */
public class FriendsOnAdapter extends BaseLoadAdapter<FoucsModule> {

    /**
     * Used to inflate rows, load images, start activities and read the current user. It is also
     * cast to Activity when a like result is posted back, so it must be an Activity.
     */
    Context context;
    /**
     * Read by loadingMore. It may be null, and then load-more requests do nothing.
     */
    LoadMoreListener listener;
    private OnItemClickListener onItemClickListener;
    /**
     * Both comment rows show their bottom sheet with this manager, which is set once in the
     * constructor.
     */
    private FragmentManager fm;

    @Override
    protected RecyclerView.ViewHolder setItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.friends_on_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * With an empty payload list the whole row is rebound. With any payload, such as the "like"
     * sent by the like handler, only the heart icon is swapped and every other view keeps its
     * current content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            FoucsModule foucsModule = list.get(position);
            // 点赞状态
            if (foucsModule.likes.liked) {
                ((ViewHolder) holder).iv_like.setImageResource(R.mipmap.smallheart);
            } else {
                ((ViewHolder) holder).iv_like.setImageResource(R.mipmap.praisehei);
            }
        }

    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        // The tag holds the adapter position as it was at bind time.
        viewHolder.itemView.setTag(position);
        FoucsModule foucsModule = list.get(position);
        // 加载热门评论,最多3条
        if (foucsModule.commentsList != null && foucsModule.commentsList.size() > 0) {
            viewHolder.rc_comments.setVisibility(View.VISIBLE);
            if (foucsModule.commentsList.size() > 3) {
                viewHolder.rc_comments.setAdapter(new AttentionCommentAdapter(context, foucsModule.commentsList.subList(0, 3)));
            } else {
                viewHolder.rc_comments.setAdapter(new AttentionCommentAdapter(context, foucsModule.commentsList));
            }
        } else {
            viewHolder.rc_comments.setVisibility(View.GONE);
        }
        //用户头像
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(foucsModule.userInfo.infoIcon),
                viewHolder.civ_icon, R.mipmap.defaultportrait);
        //跳转他人主页
        viewHolder.civ_icon.setOnClickListener(v -> {
            // The avatar tap passes the author's login id as "followId".
            Intent intent = new Intent(context, OtherHomePageActivity.class);
            intent.putExtra("followId", foucsModule.userInfo.loginId);
            context.startActivity(intent);
        });
        //用户昵称
        viewHolder.tv_name.setText(foucsModule.userInfo.infoNickname);

        //内容描述为空
        if (TextUtils.isEmpty(foucsModule.videoDesc)) {
            // GONE removes the description's space when it is empty, while the address below uses
            // INVISIBLE and keeps its space in the layout.
            viewHolder.tv_content.setVisibility(View.GONE);
        } else {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
        }
        //内容
        viewHolder.tv_content.setText(foucsModule.videoDesc);
        //时间
        viewHolder.tv_date.setText(foucsModule.dateTime);
        //喜欢的数量
        viewHolder.tv_like_count.setText(foucsModule.likes.countLike + "人赞过");
        //所有评论
        viewHolder.tv_comment_count.setText("查看全部" + foucsModule.countComments + "条评论");
        //定位地址
        if (TextUtils.isEmpty(foucsModule.locateAddress)) {
            viewHolder.tv_address.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_address.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_address.setText(foucsModule.locateAddress);
        //视频播放器封面
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(foucsModule.coverPath),
                viewHolder.thumb, R.mipmap.malldefault);

        // 点赞状态
        if (foucsModule.likes.liked) {
            viewHolder.iv_like.setImageResource(R.mipmap.smallheart);
        } else {
            viewHolder.iv_like.setImageResource(R.mipmap.praisehei);
        }

        //点赞
        viewHolder.li_like.setOnClickListener(v -> {
            // When the post is already liked, the request goes to delLike with videoid and
            // fromuid. Otherwise it goes to addLike with authorId added as well. Local state
            // changes only after the server reports success.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("videoid", String.valueOf(foucsModule.id));
            builder.add("fromuid", String.valueOf(SerializationUtils.getUserInfo(context).getLoginId()));
            String url;
            if (foucsModule.likes.liked) {
                url = PDJMHttp.delLike();
            } else {
                url = PDJMHttp.addLike();
                builder.add("authorId", String.valueOf(foucsModule.userInfo.loginId));
            }
            HttpUtils.INSTANCE.postAsynsRequest(url, builder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read as one string and parsed. A reply that is not JSON, or that
                    // lacks a boolean "isSuc", throws JSONException, which is printed and leaves
                    // the row unchanged.
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        boolean isSuc = jsonObject.getBoolean("isSuc");
                        // On success liked is flipped and countLike moves by one in the same
                        // direction, so a liked post with 10 likes becomes unliked with 9. The row
                        // is then refreshed on the main thread with the "like" payload.
                        if (isSuc) {
                            if (foucsModule.likes.liked) {
                                foucsModule.likes.liked = false;
                                foucsModule.likes.countLike--;
                            } else {
                                foucsModule.likes.liked = true;
                                foucsModule.likes.countLike++;
                            }
                            ((Activity) context).runOnUiThread(() -> notifyItemChanged(position, "like"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        });


        //评论
        viewHolder.li_comments.setOnClickListener(v -> {
            // The comment sheet gets the current user's login id as "user_id" and this post's id
            // as "video_id", and the post's author as "video_user_id". It is shown through the
            // FragmentManager given to the constructor. The dismiss callback only logs the total.
            CommentsSheetBottomDialog dialog = new CommentsSheetBottomDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", SerializationUtils.getUserInfo(context).getLoginId());
            bundle.putInt("video_id", foucsModule.id);
            bundle.putInt("video_user_id", foucsModule.userInfo.loginId);
            dialog.setArguments(bundle);
            dialog.show(fm, "tag");
            dialog.setOnDismissListener(new CommentsSheetBottomDialog.OnDismissListener() {
                @Override
                public void dismiss(int total) {
                    Log.d("77777", "total == " + total);
                }
            });
        });

        //添加评论
        viewHolder.li_add_comments.setOnClickListener(v -> {
            // Opens the same comment sheet as the comments row above, with the same three
            // arguments.
            CommentsSheetBottomDialog dialog = new CommentsSheetBottomDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", SerializationUtils.getUserInfo(context).getLoginId());
            bundle.putInt("video_id", foucsModule.id);
            bundle.putInt("video_user_id", foucsModule.userInfo.loginId);
            dialog.setArguments(bundle);
            dialog.show(fm, "tag");
            dialog.setOnDismissListener(new CommentsSheetBottomDialog.OnDismissListener() {
                @Override
                public void dismiss(int total) {
                    Log.d("77777", "total == " + total);
                }
            });
        });

        //分享
        viewHolder.li_share.setOnClickListener(v -> {

            // The four share callbacks differ only in the channel name passed to PDJMHttp.fx and
            // in the SHARE_MEDIA target. Each one passes the author's nickname, the cover URL, a
            // link built from userId, the post id and the channel, and the description.
            ShareSheetBottomDialog shareSheetBottomDialog = new ShareSheetBottomDialog(context);
            shareSheetBottomDialog.show();
            shareSheetBottomDialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                @Override
                public void onWxShareClick() {
                    ShareUtils.ShareVideo(context, foucsModule.userInfo.infoNickname, PDJMHttp.toUrl(foucsModule.coverPath), PDJMHttp.fx(foucsModule.userId, "video", foucsModule.id, "Wechat", "android", PDJMHttp.toUrl(foucsModule.coverPath)), foucsModule.videoDesc, SHARE_MEDIA.WEIXIN);
                }

                @Override
                public void onPyqShareClick() {
                    ShareUtils.ShareVideo(context, foucsModule.userInfo.infoNickname, PDJMHttp.toUrl(foucsModule.coverPath), PDJMHttp.fx(foucsModule.userId, "video", foucsModule.id, "WechatTimeLine", "android", PDJMHttp.toUrl(foucsModule.coverPath)), foucsModule.videoDesc, SHARE_MEDIA.WEIXIN_CIRCLE);
                }

                @Override
                public void onQqShareClick() {
                    ShareUtils.ShareVideo(context, foucsModule.userInfo.infoNickname, PDJMHttp.toUrl(foucsModule.coverPath), PDJMHttp.fx(foucsModule.userId, "video", foucsModule.id, "QQ", "android", PDJMHttp.toUrl(foucsModule.coverPath)), foucsModule.videoDesc, SHARE_MEDIA.QQ);
                }

                @Override
                public void onQzoneShareClick() {
                    ShareUtils.ShareVideo(context, foucsModule.userInfo.infoNickname, PDJMHttp.toUrl(foucsModule.coverPath), PDJMHttp.fx(foucsModule.userId, "video", foucsModule.id, "Qzone", "android", PDJMHttp.toUrl(foucsModule.coverPath)), foucsModule.videoDesc, SHARE_MEDIA.QZONE);
                }
            });
        });
    }

    @Override
    protected void loadingMore() {
        // With no listener, reaching the end of the list requests nothing.
        if (listener == null) {
            return;
        }
        listener.loadMoreData();
    }

    /**
     * As an inner class it reads the adapter's context, which the constructor sets before any
     * holder can be built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rc_comments;
        FrameLayout player_friends_container;
        TextView tv_address;
        ImageView thumb;
        CircleImageView civ_icon;
        TextView tv_name;
        TextView tv_content;
        TextView tv_date;
        TextView tv_like_count;
        TextView tv_comment_count;
        LinearLayout li_like;
        LinearLayout li_comments;
        LinearLayout li_add_comments;
        LinearLayout li_share;
        ImageView iv_like;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 热评
            rc_comments = itemView.findViewById(R.id.rc_comments);
            // The nested comment list cannot scroll vertically on its own.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            rc_comments.setLayoutManager(linearLayoutManager);

            player_friends_container = itemView.findViewById(R.id.player_friends_container);
            tv_address = itemView.findViewById(R.id.tv_address);
            thumb = itemView.findViewById(R.id.thumb);
            civ_icon = itemView.findViewById(R.id.civ_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_like_count = itemView.findViewById(R.id.tv_like_count);
            tv_comment_count = itemView.findViewById(R.id.tv_comment_count);
            li_share = itemView.findViewById(R.id.li_share);
            iv_like = itemView.findViewById(R.id.iv_like);
            li_like = itemView.findViewById(R.id.li_like);
            li_comments = itemView.findViewById(R.id.li_comments);
            li_add_comments = itemView.findViewById(R.id.li_add_comments);
        }
    }

    public interface LoadMoreListener {
        void loadMoreData();
    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * listener may be null; context and fm are used as they are when rows are bound and clicked.
     */
    public FriendsOnAdapter(Context context, FragmentManager fm, LoadMoreListener listener) {
        this.context = context;
        this.fm = fm;
        this.listener = listener;
    }

    /**
     * Replaces the inherited list reference without notifying the adapter, so the caller must
     * trigger a refresh.
     */
    public void setList(List<FoucsModule> list) {
        this.list = list;
    }

}
