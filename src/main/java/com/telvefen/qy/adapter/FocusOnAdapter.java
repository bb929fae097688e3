/*
 * Binds a feed of video posts from followed users (FoucsModule items) into RecyclerView rows, each
 * showing the author's avatar, name, description, date, cover, location, like state and up to
 * three comments. A like tap posts to the add-like or remove-like endpoint through HttpUtils. Only
 * when the reply's isSuc is true does it flip the model's liked flag and count, then ask for a
 * payload rebind on the UI thread, which takes the partial path of the payload overload. Comment
 * taps show a bottom-sheet dialog through the FragmentManager given at construction, and share
 * taps pass the cover URL and a PDJMHttp.fx link to ShareUtils. The context is cast to Activity
 * for runOnUiThread, so it must be an Activity.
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

public class FocusOnAdapter extends RecyclerView.Adapter<FocusOnAdapter.ViewHolder> {


    /**
     * Held by reference, and null until setList is called; getItemCount and both bind methods read
     * it directly.
     */
    private List<FoucsModule> list;
    /**
     * Used for inflation, image loading and starting activities, and cast to Activity in the like
     * callback.
     */
    Context context;

    /**
     * Manager on which the comment bottom-sheet dialogs are shown.
     */
    private FragmentManager fm;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int p);

    }

    public FocusOnAdapter(Context context,FragmentManager fm) {
        this.context = context;
        this.fm = fm;
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the caller must trigger a
     * refresh afterwards.
     */
    public void setList(List<FoucsModule> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public FocusOnAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.focus_on_item, viewGroup, false);
        return new ViewHolder(view);

    }

    /**
     * A non-empty payload only redraws the heart icon and the like count. The like callback sends "like" for this
     * reason. The payload's contents are not inspected, so any payload takes this path. An empty
     * payload does a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);

        } else {
            FoucsModule foucsModule = list.get(position);
            if (foucsModule.likes.liked) {
                holder.iv_like.setImageResource(R.mipmap.smallheart);
            } else {
                holder.iv_like.setImageResource(R.mipmap.praisehei);
            }
            // Same count-plus-suffix format as the full bind, so a partial redraw matches a fresh
            // bind.
            holder.tv_like_count.setText(foucsModule.likes.countLike + "人赞过");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        viewHolder.itemView.setTag(position);

        FoucsModule foucsModule = list.get(position);

        // A null or empty comment list hides the nested list; more than three shows only the first
        // three, e.g. 5 comments give subList(0, 3), a view backed by the model's list.
        if (foucsModule.commentsList != null && foucsModule.commentsList.size() > 0) {

            viewHolder.rc_comments.setVisibility(View.VISIBLE);
            if (foucsModule.commentsList.size() > 3) {

                // A new nested adapter is built on every bind, so a recycled row never keeps the
                // previous item's comments.
                viewHolder.rc_comments.setAdapter(new AttentionCommentAdapter(context, foucsModule.commentsList.subList(0, 3)));
            } else {
                viewHolder.rc_comments.setAdapter(new AttentionCommentAdapter(context, foucsModule.commentsList));
            }

        } else {
            viewHolder.rc_comments.setVisibility(View.GONE);

        }

        // Both image loads go through PDJMHttp.toUrl and fall back to a placeholder resource.
        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(foucsModule.userInfo.infoIcon), viewHolder.civ_icon, R.mipmap.defaultportrait);

        // Every listener below is set again on each bind and captures this bind's foucsModule,
        // which replaces any listener left from a recycled row.
        viewHolder.civ_icon.setOnClickListener(view -> {

            Intent intent = new Intent(context, OtherHomePageActivity.class);
            intent.putExtra("followId", foucsModule.userInfo.loginId);
            context.startActivity(intent);

        });

        viewHolder.tv_name.setText(foucsModule.userInfo.infoNickname);

        viewHolder.tv_content.setText(foucsModule.videoDesc);

        viewHolder.tv_date.setText(foucsModule.dateTime);

        viewHolder.tv_like_count.setText(foucsModule.likes.countLike + "人赞过");

        // Uses the server's countComments rather than the list size, e.g. 10 total comments shows
        // 10 while at most three rows appear above.
        viewHolder.tv_comment_count.setText("查看全部" + foucsModule.countComments + "条评论");

        GlideLoadUtils.getInstance().glideLoad(context, PDJMHttp.toUrl(foucsModule.coverPath), viewHolder.thumb, R.mipmap.malldefault);

        // INVISIBLE rather than GONE keeps the address's space, so rows with and without a
        // location keep the same layout.
        if (TextUtils.isEmpty(foucsModule.locateAddress)) {
            viewHolder.tv_address.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_address.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_address.setText(foucsModule.locateAddress);
        if (foucsModule.likes.liked) {
            viewHolder.iv_like.setImageResource(R.mipmap.smallheart);
        } else {
            viewHolder.iv_like.setImageResource(R.mipmap.praisehei);
        }
        // The request always carries the video id and the signed-in user's id; the endpoint
        // follows the current liked state, and authorId is added only when liking.
        viewHolder.li_like.setOnClickListener(v -> {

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

            // OkHttp runs these callbacks on a background thread, which is why the UI update below
            // is posted with runOnUiThread.
            HttpUtils.INSTANCE.postAsynsRequest(url, builder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        // State changes only after the server confirms, e.g. liked with 12 likes
                        // becomes unliked with 11. A missing isSuc key throws JSONException, which
                        // is caught here, so the state stays unchanged.
                        if (jsonObject.getBoolean("isSuc")) {

                            if (foucsModule.likes.liked) {
                                foucsModule.likes.liked = false;
                                foucsModule.likes.countLike--;
                            } else {
                                foucsModule.likes.liked = true;
                                foucsModule.likes.countLike++;
                            }

                            ((Activity) context).runOnUiThread(() -> {
                                // The non-empty "like" payload routes the rebind to the partial
                                // overload, which redraws just the heart and count from the
                                // updated model.
                                notifyItemChanged(position, "like");
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        });

        // The dialog gets the viewer's id, the video id and the author's id under the bundle keys
        // it reads; the dismiss listener only logs the total it receives.
        viewHolder.li_comments.setOnClickListener(v -> {
            //点击 展开评论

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

        // Opens the same comment dialog with the same arguments as the comment-list tap.
        viewHolder.li_add_comments.setOnClickListener(v -> {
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

        // The four share callbacks differ only in the channel string passed to PDJMHttp.fx and the
        // SHARE_MEDIA target; the cover URL is both the thumbnail and fx's last argument, and fx
        // gets foucsModule.userId.
        viewHolder.li_share.setOnClickListener(v -> {
            // 分享
            ShareSheetBottomDialog dialog = new ShareSheetBottomDialog(context);
            dialog.show();
            dialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                @Override
                public void onWxShareClick() {
                    ShareUtils.ShareVideo(context, foucsModule.userInfo.infoNickname,  PDJMHttp.toUrl(foucsModule.coverPath),
                            PDJMHttp.fx(foucsModule.userId, "video", foucsModule.id, "Wechat", "android", PDJMHttp.toUrl(foucsModule.coverPath)), foucsModule.videoDesc, SHARE_MEDIA.WEIXIN);

                }

                @Override
                public void onPyqShareClick() {

                    ShareUtils.ShareVideo(context, foucsModule.userInfo.infoNickname,  PDJMHttp.toUrl(foucsModule.coverPath),
                            PDJMHttp.fx(foucsModule.userId, "video", foucsModule.id, "WechatTimeLine", "android", PDJMHttp.toUrl(foucsModule.coverPath)), foucsModule.videoDesc, SHARE_MEDIA.WEIXIN_CIRCLE);

                }

                @Override
                public void onQqShareClick() {
                    ShareUtils.ShareVideo(context, foucsModule.userInfo.infoNickname,  PDJMHttp.toUrl(foucsModule.coverPath),
                            PDJMHttp.fx(foucsModule.userId, "video", foucsModule.id, "QQ", "android", PDJMHttp.toUrl(foucsModule.coverPath)), foucsModule.videoDesc, SHARE_MEDIA.QQ);
                }

                @Override
                public void onQzoneShareClick() {
                    ShareUtils.ShareVideo(context, foucsModule.userInfo.infoNickname, PDJMHttp.toUrl(foucsModule.coverPath),
                            PDJMHttp.fx(foucsModule.userId, "video", foucsModule.id, "Qzone", "android", PDJMHttp.toUrl(foucsModule.coverPath)), foucsModule.videoDesc, SHARE_MEDIA.QZONE);
                }
            });
        });

    }


    @Override
    public int getItemCount() {
        // setList must have been called with a non-null list before the RecyclerView asks for the
        // count.
        return list.size();
    }

    /**
     * Inner, not static, so it can use the adapter's context to build the nested layout manager.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rc_comments;
        CircleImageView civ_icon;
        TextView tv_name, tv_address;
        TextView tv_content;
        TextView tv_date;
        TextView tv_like_count;
        TextView tv_comment_count;

        LinearLayout li_share;
        ImageView iv_like;
        LinearLayout li_like;

        LinearLayout li_comments;
        LinearLayout li_add_comments;

        ImageView thumb;
        FrameLayout player_container;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rc_comments = itemView.findViewById(R.id.rc_comments);

            // Turning off vertical scrolling stops the nested comment list from scrolling by
            // itself inside the outer feed.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            tv_address = itemView.findViewById(R.id.tv_address);

            rc_comments.setLayoutManager(linearLayoutManager);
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

            thumb = itemView.findViewById(R.id.thumb);
            player_container = itemView.findViewById(R.id.player_container);
        }
    }
}
