/*
 * Binds a list of second-level replies under a video comment into RecyclerView rows and handles
 * taps on those rows. onBindViewHolder fills each row from a VideoComment.ReplyListBean: the
 * avatar through Glide, the nickname with an image badge when the reply's author matches
 * video_user_id, and the styled content text. It then attaches click listeners that capture the
 * row's position. Liking, deleting and replying send requests through HttpUtils. When a response
 * has "isSuc" true, the callback changes the bean or the shared replyList and posts adapter
 * notifications through the host BaseActivity. Each interaction first checks for a logged-in user
 * and opens LoginActivity when there is none.
 */
package com.telvefen.qy.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.activity.MyHomePageActivity;
import com.telvefen.qy.activity.OtherHomePageActivity;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.gson.VideoComment;
import com.telvefen.qy.ui.InputDialog;
import com.telvefen.qy.ui.MyCommentsDialog;
import com.telvefen.qy.ui.OtherCommentsDialog;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.tencent.qcloud.uikit.common.component.face.FaceManager;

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
 * Rows keep no state of their own: every shown value is read from replyList entries, so a change
 * made in a callback reaches the screen only after a notify call rebinds the row.
 */
public class CommentSecondAdapter extends RecyclerView.Adapter<CommentSecondAdapter.ViewHolder> {

    /**
     * Used for Glide, resources, the clipboard and starting activities, and cast to BaseActivity
     * in every click handler, so it must be a BaseActivity instance or those taps throw
     * ClassCastException.
     */
    Context context;
    /**
     * The caller's list itself is stored, so removals and inserts made in callbacks also change
     * the caller's list.
     */
    List<VideoComment.ReplyListBean> replyList;
    /**
     * Login id of the video's author. It stays 0 until setVideo_user_id is called, so before that
     * only a reply whose author id is 0 gets the author badge.
     */
    private int video_user_id;

    /**
     * Takes effect on the next bind; rows already on screen keep their badge state until they are
     * rebound.
     */
    public void setVideo_user_id(int video_user_id) {
        this.video_user_id = video_user_id;
    }

    public CommentSecondAdapter(Context context, List<VideoComment.ReplyListBean> replyList) {
        this.context = context;
        this.replyList = replyList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot false lets the RecyclerView add the view itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_comments_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Each bind reads the bean afresh, so after a like toggle notifyItemChanged re-runs this
        // method and picks up the new giveLike and likeCounts.
        VideoComment.ReplyListBean comment = replyList.get(position);
        //设置是否点赞过
        viewHolder.tv_like_count.setText(String.valueOf(comment.reply.likeCounts));
        // Both branches set the icon and the count colour, so a recycled holder never keeps the
        // previous row's liked look.
        if (comment.giveLike == true){
            viewHolder.iv_like.setImageResource(R.mipmap.smallheart);
            viewHolder.tv_like_count.setTextColor(Color.parseColor("#EB5275"));
        }else {
            viewHolder.iv_like.setImageResource(R.mipmap.smallgreyheart);
            viewHolder.tv_like_count.setTextColor(Color.parseColor("#999999"));
        }
        Log.d("7777", "comment == "+comment.toString());
        // The icon value passes through PDJMHttp.toUrl before loading; if loading fails, the
        // default portrait is shown.
        Glide.with(context)
                .load(PDJMHttp.toUrl(comment.replyUserInfo.infoIcon))
                .error(R.mipmap.defaultportrait)
                .into(viewHolder.civ_tx);
        //作者二级评论添加图片
        if (comment.replyUserInfo.loginId == video_user_id) {
            // The badge bitmap is decoded from resources again on every bind of a reply written by
            // the video's author.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.zuozhe);
            ImageSpan imgSpan = new ImageSpan(context, bitmap);
            String text = comment.replyUserInfo.infoNickname + "  ";
            SpannableString spanString = new SpannableString(text);
            // Two spaces are appended and the image span covers only the last one, so the badge
            // replaces that space and one plain space is left between it and the name; for
            // nickname "abc" the text "abc  " has length 5 and the span covers index 4 to 5.
            spanString.setSpan(imgSpan, text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_name.setText(spanString);
        } else {
            viewHolder.tv_name.setText(comment.replyUserInfo.infoNickname);
        }

        viewHolder.civ_tx.setOnClickListener(v -> {
            // A null user means nobody is logged in; LoginActivity is then started for result with
            // a bottom slide-in animation instead of a profile page.
            UserInfo userInfo = ((BaseActivity) context).getUserInfo();
            if (userInfo==null){
                ((BaseActivity) context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
                ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }else {
                Intent intent;
                // The own id is read from SerializationUtils rather than from the userInfo above;
                // a match opens the own home page, and any other id opens the other-user page.
                if (comment.replyUserInfo.loginId == (SerializationUtils.getUserInfo(context).getLoginId())){
                    intent=new Intent(context, MyHomePageActivity.class);
                }else {
                    intent=new Intent(context, OtherHomePageActivity.class);
                }
                // Both target pages receive the reply author's id under the "followId" extra.
                intent.putExtra("followId",comment.replyUserInfo.loginId);
                context.startActivity(intent);
            }
        });

        // The content line is built as "回复 " + replied-to nickname + reply text + tab-separated
        // time. The time part is appended after the handler call so that it follows the
        // content.
        SpannableString replyPrefix = new SpannableString("回复 ");
        // The trailing space separates the replied-to nickname from the reply text, and the grey
        // span covers the whole nickname including that space.
        SpannableString repliedNickname = new SpannableString(comment.nickname + " ");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        repliedNickname.setSpan(colorSpan, 0, repliedNickname.length(),Spanned.SPAN_INTERMEDIATE);

        SpannableString time;
        // An empty or null dateTime shows "刚刚" instead, as for replies inserted locally below,
        // which set no dateTime.
        if(TextUtils.isEmpty(comment.dateTime)){
            time = new SpannableString("\t\t刚刚");
        }else {
            time = new SpannableString("\t\t" + comment.dateTime);
        }
        // The colour is ARGB with alpha 0x4D, so the time shows as translucent white; the two
        // leading tabs space it from the content.
        ForegroundColorSpan timeColorSpan = new ForegroundColorSpan(Color.parseColor("#4DFFFFFF"));
        time.setSpan(timeColorSpan, 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        FaceManager.handlerEmojiTextCommentSecond(viewHolder.tv_content, comment.reply.content, replyPrefix, repliedNickname);
        viewHolder.tv_content.append(time);
        /**
         * 点赞操作
         */
        viewHolder.iv_like.setOnClickListener(v -> {
            // Without a logged-in user no request is sent and the login screen opens instead.
            UserInfo userInfo = ((BaseActivity) context).getUserInfo();
            if (userInfo != null) {
                // fromUid is the current user and replyId names the reply being liked or unliked.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("fromUid", String.valueOf(userInfo.getLoginId()));
                builder.add("replyId", String.valueOf(comment.reply.id));
                String url;
                // The current state chooses the endpoint: an already liked reply is unliked,
                // otherwise it is liked, and only the like request also carries the reply author's
                // id as replyUserId.
                if (comment.giveLike == true) {
                    url = PDJMHttp.dellikeReply();
                } else {
                    url = PDJMHttp.addlikeReply();
                    builder.add("replyUserId",String.valueOf(comment.replyUserInfo.loginId));
                }
                // Nothing changes locally before the response arrives, so the icon and count flip
                // only after the server reports success.
                HttpUtils.INSTANCE.postAsynsRequest(url, builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once here. A body that is not JSON or lacks isSuc
                        // throws JSONException, which is only printed, and the row stays as it
                        // was.
                        String responseText = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            if (jsonObject.getBoolean("isSuc")){
                                // The bean is flipped from its current value; for example, a liked
                                // reply with 3 likes becomes unliked with 2. The row is then
                                // rebound through runOnUiThread, since this callback may run off
                                // the main thread.
                                if (comment.giveLike==true){
                                    comment.giveLike=false;
                                    comment.reply.likeCounts--;
                                }else {
                                    comment.giveLike=true;
                                    comment.reply.likeCounts++;
                                }
                                ((BaseActivity) context).runOnUiThread(() -> {
                                    notifyItemChanged(position);
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                ((BaseActivity) context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
                ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }
        });
        // A tap on the row itself passes the same login check and then opens an action dialog
        // chosen by who wrote the reply.
        viewHolder.li_second_comments.setOnClickListener(v -> {
            UserInfo userInfo = ((BaseActivity) context).getUserInfo();
            if (userInfo == null) {
                ((BaseActivity) context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
                ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            } else {
                // The current user's own reply offers copy and delete; anyone else's reply offers
                // reply and copy.
                if (userInfo.getLoginId() == comment.replyUserInfo.loginId) {
                    MyCommentsDialog dialog = new MyCommentsDialog(context);
                    dialog.show();
                    dialog.setOnClickListener(new MyCommentsDialog.onClickListener() {
                        @Override
                        public void onCopyClick() {
                            // Copies only the raw reply content, without the prefix, nickname and
                            // time that the row displays.
                            ClipboardManager cm =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", comment.reply.content);
                            cm.setPrimaryClip(mClipData);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDeleteClick() {


                            // The delete request URL is built by PDJMHttp.delReply from the reply
                            // id; the dialog stays open unless the server reports success.
                            HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.delReply(comment.reply.id), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String responseText = response.body().string();
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseText);
                                        // Removal and notifications run on the UI thread, because
                                        // RecyclerView data must change on the thread that lays it
                                        // out.
                                        if (jsonObject.getBoolean("isSuc")) {
                                            ((BaseActivity) context).runOnUiThread(() -> {
                                                // Removes by the position captured when this row was
                                                // bound.
                                                replyList.remove(position);
                                                notifyItemRemoved(position);
                                                // Rows after the removed one are rebound so their
                                                // listeners capture their new, shifted positions;
                                                // for example, removing index 1 of 4 leaves 3 items
                                                // and rebinds indices 1 to 2.
                                                notifyItemRangeChanged(position, getItemCount() - position);
                                                dialog.dismiss();
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });

                } else {
                    OtherCommentsDialog dialog = new OtherCommentsDialog(context);
                    dialog.show();
                    dialog.setOnClickListener(new OtherCommentsDialog.onClickListener() {
                        @Override
                        public void onReplyClick() {
                            // The option dialog is dismissed and an input dialog opens, with a
                            // hint naming the author of the tapped reply.
                            InputDialog inputDialog = new InputDialog(context);
                            inputDialog.show();
                            inputDialog.et_input_comments.setHint("回复 @"+comment.replyUserInfo.infoNickname+":");
                            dialog.dismiss();
                            // The lambda receives the typed text, and the request is sent only
                            // when the input dialog invokes this listener.
                            inputDialog.setOnClickListener(comments_content -> {
                                // comentsid ties the new reply to the same top-level comment,
                                // touid addresses the tapped reply's author and fromuid is the
                                // current user. likecounts sends the tapped reply's count, and
                                // type and friendIds are fixed values.
                                FormBody.Builder builder = new FormBody.Builder();
                                builder.add("comentsid", String.valueOf(comment.reply.comentsId));
                                builder.add("touid", String.valueOf(comment.replyUserInfo.loginId));
                                builder.add("content", comments_content);
                                builder.add("fromuid", String.valueOf(userInfo.getLoginId()));
                                builder.add("likecounts",String.valueOf(comment.reply.likeCounts));
                                builder.add("type", "1");
                                builder.add("friendIds", "");
                                Log.d("666", "comentsid == " + comment.reply.comentsId
                                                +"\ntouid == "+comment.replyUserInfo.loginId
                                                +"\ncontent ==" +comments_content
                                                +"\nfromuid == "+userInfo.getLoginId()
                                                +"\nlikecounts == " +comment.reply.likeCounts
                                        );
                                HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.insertReply(), builder, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String responseText = response.body().string();
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseText);
                                            if (jsonObject.getBoolean("isSuc")) {
                                                // On success a local bean is built instead of
                                                // reloading the list. nickname holds the replied-to
                                                // user's name, so the bind shows "回复" followed by
                                                // that name. replyUserInfo holds the current user,
                                                // so the avatar, name and ownership checks treat the
                                                // new reply as the user's own.
                                                VideoComment.ReplyListBean replyListBean = new VideoComment.ReplyListBean();
                                                replyListBean.nickname = comment.replyUserInfo.infoNickname;
                                                replyListBean.reply = new VideoComment.ReplyListBean.ReplyBean();
                                                replyListBean.reply.content = comments_content;
                                                // The new reply's id comes from data.id in the
                                                // response; if the data object or the id is missing,
                                                // JSONException is thrown and nothing is inserted.
                                                replyListBean.reply.id=jsonObject.getJSONObject("data").getInt("id");
                                                replyListBean.reply.comentsId = comment.reply.comentsId;
                                                // fromUid is copied from the tapped reply rather
                                                // than set to the current user.
                                                replyListBean.reply.fromUid= comment.reply.fromUid;
                                                replyListBean.replyUserInfo = new VideoComment.ReplyListBean.ReplyUserInfoBean();
                                                replyListBean.replyUserInfo.infoNickname = userInfo.getInfoNickname();
                                                replyListBean.replyUserInfo.infoIcon = userInfo.getInfoIcon();
                                                replyListBean.replyUserInfo.loginId = userInfo.getLoginId();
                                                ((BaseActivity) context).runOnUiThread(() -> {
                                                    // New replies are placed at the top of the list.
                                                    replyList.add(0, replyListBean);
                                                    notifyItemInserted(0);
                                                    // Every row is rebound because the insert at index 0
                                                    // shifted each existing row by one, and their
                                                    // listeners must capture the new positions.
                                                    notifyItemRangeChanged(0, getItemCount());
                                                    inputDialog.dismiss();
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            });

                        }

                        @Override
                        public void onCopyClick() {
                            ClipboardManager cm =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", comment.reply.content);
                            cm.setPrimaryClip(mClipData);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so by the time notifications are sent it already counts
        // the removals and inserts made in callbacks.
        return replyList.size();
    }

    /**
     * Looks up the row's views once per holder so that later binds reuse them; each id must exist
     * in second_comments_item, or its field stays null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content,tv_name,tv_like_count;
        ImageView iv_like;
        CircleImageView civ_tx;
        LinearLayout li_second_comments;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            civ_tx = itemView.findViewById(R.id.civ_tx);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_like=itemView.findViewById(R.id.iv_like);
            tv_like_count=itemView.findViewById(R.id.tv_like_count);
            li_second_comments=itemView.findViewById(R.id.li_second_comments);
        }
    }
}
