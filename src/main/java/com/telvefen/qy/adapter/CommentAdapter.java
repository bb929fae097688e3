/*
 * Binds each top-level comment of a video into a RecyclerView row: avatar, nickname with an author
 * badge, emoji-rendered text followed by a grey date, a like counter, and a nested RecyclerView
 * that shows the comment's replies through CommentSecondAdapter. Taps send the user to a home page
 * or to login, open a copy/delete dialog for the user's own comments or a reply/copy dialog for
 * other people's, and toggle likes on the server. Network callbacks arrive off the main thread and
 * post their changes back with runOnUiThread, so the Context must be an Activity. Deleting removes
 * entries from the shared commentList, and replying adds to a comment's replyList.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.tencent.qcloud.uikit.common.component.face.FaceManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一层评论区的adaper
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>{
    public Context context;
    /**
     * Backing list held by reference, not copied; the delete handler removes from it, so the
     * caller sees that change.
     */
    List<VideoComment> commentList;
    /**
     * A single field overwritten on every bind, so it only holds the nested adapter built for the
     * most recently bound row that had replies.
     */
    private CommentSecondAdapter adapter;
    /**
     * Compared with each commenter's loginId to decide whether to draw the author badge; it should
     * be set before binding, because rows already bound are not redrawn when it changes.
     */
    private int video_userId;//视频作者Id
    public void setVideo_userId(int video_userId) {
        this.video_userId = video_userId;
    }
    public CommentAdapter(Context context, List<VideoComment> commentList) {
        this.context=context;
        this.commentList=commentList;
     }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_comments_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Non-recyclable holders are not returned to the pool, so each row keeps the listeners and
        // appended text set here instead of passing them to another position.
        viewHolder.setIsRecyclable(false);
        /***设置第一层评论区的item**/
        VideoComment comment = commentList.get(i);

         // Rows with a null or empty reply list get no nested adapter, so their inner list stays
         // empty.
         if(comment.replyList!=null&&comment.replyList.size()>0){
            adapter=new CommentSecondAdapter(context, comment.replyList);
            adapter.setVideo_user_id(video_userId);
            viewHolder.rl_second_comments.setAdapter(adapter);
        }
        /*****************评论的个人信息******************/
        if(comment.userInfo!=null){
            /****获取图片******/
            Glide.with(context).load(PDJMHttp.toUrl(comment.userInfo.infoIcon)).error(R.mipmap.defaultportrait).into(viewHolder.civ_txx);
        }
        /**点击头像去评论者主页*/
        viewHolder.civ_txx.setOnClickListener(v->{

            // A missing userInfo sends the user to login with request code 546, and the login
            // screen slides up from the bottom.
            if(comment.userInfo==null){
                ((BaseActivity)context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
                ((BaseActivity)context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }else{
                //判断是自己还是别人
                Intent intent;
                UserInfo myInfo = SerializationUtils.getUserInfo(context);
                // The viewer's stored loginId is compared with the commenter's: a match opens the
                // viewer's own home page, otherwise the other-user page; a logged-out viewer (null
                // myInfo) always gets the other-user page.
                if(myInfo!=null&&comment.userInfo.loginId==myInfo.getLoginId()){
                    intent=new Intent(context, MyHomePageActivity.class);
                }else{
                    intent=new Intent(context, OtherHomePageActivity.class);
                }
                //将评论者的Id传过去
                intent.putExtra("followId",comment.userInfo.loginId);
                // Both pages receive the commenter's loginId under the extra key "followId".
                context.startActivity(intent);
            }

        });
        //点击整个item
        viewHolder.li_first_comments.setOnClickListener(v->{
            // Row taps do nothing when no user is stored.
            UserInfo userInfo = SerializationUtils.getUserInfo(context);
            if(userInfo!=null){
                // Ownership is decided by fromUid, not userInfo.loginId, so this still works for
                // comments whose userInfo is null.
                if(comment.fromUid==userInfo.getLoginId()){
                    //自己
                    MyCommentsDialog dialog = new MyCommentsDialog(context);
                    dialog.show();
                    // The own-comment dialog offers copy and delete; both callbacks dismiss the
                    // dialog themselves.
                    dialog.setOnClickListener(new MyCommentsDialog.onClickListener() {

                        @Override
                        public void onCopyClick() {
                            //点击复制的回调

                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            ClipData mClipData = ClipData.newPlainText("Label", comment.content);
                            cm.setPrimaryClip(mClipData);

                            dialog.dismiss();
                        }

                        @Override
                        public void onDeleteClick() {
                            //点击删除的回调
                            //调用接口，删除当前的评论
                            HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getDeleteComments(comment.id), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is read on OkHttp's background thread; a network
                                    // failure is silently ignored and the dialog stays open.
                                    String responseText = response.body().string();
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseText);
                                        boolean isSuc = jsonObject.getBoolean("isSuc");
                                        // Only an isSuc of true changes anything; any other reply
                                        // leaves the list and dialog as they were.
                                        if(isSuc){
                                            //将数据集合中的数据删除，然后刷新数据
                                            ((Activity)context).runOnUiThread(()->{
                                                // Uses the position captured when the row was bound,
                                                // and must run on the UI thread because the
                                                // adapter's list is touched.
                                                commentList.remove(i);
                                                notifyItemRemoved(i);

                                                // Rebinds every row from the removed position to the
                                                // end, because their positions have shifted down by
                                                // one.
                                                notifyItemRangeChanged(i,getItemCount()-i);
                                                notifyDataSetChanged();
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
                }else{
                    // The dialog for other people's comments offers reply and copy.
                    OtherCommentsDialog dialog = new OtherCommentsDialog(context);
                    dialog.show();
                    dialog.setOnClickListener(new OtherCommentsDialog.onClickListener() {
                        @Override
                        public void onReplyClick() {
                            //点击回复的回调
                            //回复分两种，一种上当前的第一层评论上回复，另一种在当前的第一层评论的内部回复
                            //当前属于前者，通过输入框输入回复的内容
                            InputDialog inputDialog = new InputDialog(context);
                            // The input hint becomes "回复 @nickname:", or "回复 @:" when the
                            // commenter has no userInfo; the choice dialog is dismissed once the
                            // input dialog is showing.
                            inputDialog.show();
                            //设置提示
                            inputDialog.et_input_comments.setHint("回复 @" + (comment.userInfo == null ? "" : comment.userInfo.infoNickname) + ":");

                            dialog.dismiss();
                            //设置点击发送评论的按钮的回调
                            inputDialog.setOnClickListener(content -> {
                                //往服务器发送评论的内容
                                FormBody.Builder builder = new FormBody.Builder();
                                // Form fields for a reply to the top-level comment: the comment
                                // id, the person replied to (fromUid), the text, the replying
                                // user, a starting like count of 0, and type 0 for a reply made
                                // directly on a top-level comment.
                                builder.add("comentsid",String.valueOf(comment.id));//评论的Id
                                builder.add("touid",String.valueOf(comment.fromUid));//回复谁：回复哪个人的评论
                                builder.add("content",content);//评论的内容
                                builder.add("fromuid",""+ SerializationUtils.getUserInfo(context).getLoginId());//评论者
                                builder.add("likecounts","0");//点赞量
                                builder.add("type","0");//0表示第一层评论在评论

                                // The insert call is asynchronous; on failure nothing happens and
                                // the input dialog stays open.
                                HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.getInsertReply(), builder, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String responseText = response.body().string();
                                        Log.d("9888","responseText = " + responseText);
                                        try {
                                            JSONObject jsonObject=new JSONObject(responseText);
                                            String msg = jsonObject.getString("msg");
                                            boolean isSuc = jsonObject.getBoolean("isSuc");
                                            // On failure the server's msg is shown as a toast on
                                            // the UI thread; on success the new reply id is read
                                            // from data.id.
                                            if(isSuc){
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                int id = data.getInt("id");
                                                //刷新UI页面
                                                ((Activity)context).runOnUiThread(()->{
                                                    //首先添加数据到集合中
                                                    if(comment.replyList==null)comment.replyList = new ArrayList<>();
                                                    // A local reply entry is built from the viewer's own
                                                    // info and the server-assigned id, so the reply
                                                    // appears without reloading the list; nickname holds
                                                    // the name of the person replied to.
                                                    VideoComment.ReplyListBean newReply = new VideoComment.ReplyListBean();
                                                    newReply.replyUserInfo=new VideoComment.ReplyListBean.ReplyUserInfoBean();
                                                    newReply.replyUserInfo.loginId=userInfo.getLoginId();
                                                    newReply.replyUserInfo.infoNickname=userInfo.getInfoNickname();
                                                    //回复的谁
                                                    newReply.nickname = comment.userInfo == null ? "" : comment.userInfo.infoNickname;
                                                    newReply.giveLike=false;
                                                    newReply.replyUserInfo.infoIcon=userInfo.getInfoIcon();
                                                    newReply.reply=new VideoComment.ReplyListBean.ReplyBean();
                                                    newReply.reply.id=id;
                                                    newReply.reply.content=content;
                                                    // Inserted at index 0, so the newest reply is listed
                                                    // first in the nested list.
                                                    comment.replyList.add(0,newReply);
                                                    //刷新UI界面
                                                    notifyItemInserted( 0);
                                                    // The full rebind builds a fresh
                                                    // CommentSecondAdapter from the updated replyList,
                                                    // which is what actually shows the new reply.
                                                    notifyDataSetChanged();
                                                    inputDialog.dismiss();
                                                });
                                            }else{
                                                ((Activity)context).runOnUiThread(()->{
                                                    ToastUtils.showShort(context,msg);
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
                            //点击了复制
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            ClipData mClipData = ClipData.newPlainText("Label", comment.content);
                            cm.setPrimaryClip(mClipData);

                            dialog.dismiss();
                        }
                    });
                }
            }

        });
        /**点赞的回调*/
        viewHolder.iv_like.setOnClickListener(v->{
            //判断有没有登录
            UserInfo userInfo = SerializationUtils.getUserInfo(context);
            // Without a stored user the like tap opens login with the same request code 546 as the
            // avatar.
            if(userInfo!=null){
                // commentsId names the comment, fromUid its author, and likeId the user doing the
                // liking; the server decides whether this counts as a like or an unlike.
                FormBody.Builder builder=new FormBody.Builder();
                builder.add("commentsId",String.valueOf(comment.id));
                builder.add("fromUid",String.valueOf(comment.fromUid));//获取的是谁的评论
                builder.add("likeId",String.valueOf(userInfo.getLoginId()));//获取是谁在点赞
                HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.getUpdateLikeCounts(), builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();
                        try {
                            JSONObject jsonObject=new JSONObject(responseText);
                            boolean isSuc = jsonObject.getBoolean("isSuc");
                            //200为点赞，100为取消
                            if(isSuc){
                                // code is read only after isSuc is true; a missing code throws
                                // JSONException, which is caught and logged.
                                int code = jsonObject.getInt("code");
                                ((Activity)context).runOnUiThread(()->{
                                    // The server answers 200 for a new like and 100 for a removed
                                    // one. With likeCounts 5, a 200 shows 6 in pink with the
                                    // filled heart, and a 100 shows 4 in grey; any other code
                                    // leaves the row unchanged.
                                    if(code==200){
                                        //点赞成功
                                        //更新UI
                                        comment.likeCounts++;
                                        //点赞量
                                        viewHolder.iv_like.setImageResource(R.mipmap.smallheart);
                                        viewHolder.tv_like_count.setTextColor(Color.parseColor("#EB5275"));
                                        viewHolder.tv_like_count.setText(""+comment.likeCounts);
                                    }else if(code==100){
                                        //取消点赞
                                        comment.likeCounts--;
                                        //点赞量
                                        //更新UI
                                        viewHolder.iv_like.setImageResource(R.mipmap.smallgreyheart);
                                        viewHolder.tv_like_count.setTextColor(Color.parseColor("#999999"));
                                        viewHolder.tv_like_count.setText(""+comment.likeCounts);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


            }else{
                //登录
                ((Activity)context).startActivityForResult(new Intent(context, LoginActivity.class), 546);
                ((Activity)context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            }

        });
        /***显示作者：
         * 判断当前的人物Id是不是视频的作者Id*/
        if(comment.userInfo!=null&&comment.userInfo.loginId==video_userId){
            //是视频作者，显示作者图标
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.zuozhe);
            ImageSpan imgSpan = new ImageSpan(context, bitmap);
            // The name gets two trailing spaces. For "Ann" the text is "Ann  " (length 5), the
            // span covers index 4 to 5, and one plain space separates the name from the icon.
            String nickname = comment.userInfo.infoNickname + "  ";//最后的空格是用来放置图片的
            SpannableString spanString = new SpannableString(nickname);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
            spanString.setSpan(imgSpan, nickname.length() - 1, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_name.setText(spanString);
        }else if(comment.userInfo!=null){
            // When userInfo is null the name view is left as inflated.
            viewHolder.tv_name.setText(comment.userInfo.infoNickname);
        }
        /*******************************评论的内容********************************/
        String content = comment.content;
        // Sets the comment text with emoji rendered; the date is appended after this, so the order
        // matters.
        FaceManager.handlerEmojiText(viewHolder.tv_content, content);                                       //设置表情
        Log.d("444", "padding right == " + viewHolder.tv_content.getPaddingRight());
        SpannableString date;
        // An empty or null date is shown as "刚刚"; either way the date is prefixed with two tabs to
        // separate it from the comment text.
        if (TextUtils.isEmpty(comment.date)) {
            date = new SpannableString("\t\t刚刚");
        } else {
            //设置评论的日期
            date = new SpannableString("\t\t"+comment.date);
        }
        // The grey span covers the whole date string, from 0 to its length, including the leading
        // tabs.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        date.setSpan(colorSpan, 0, date.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // append adds to whatever text handlerEmojiText left in the view, so the date follows the
        // comment on the same text block.
        viewHolder.tv_content.append(date);
        /*******************************点赞******************************/
        viewHolder.tv_like_count.setText(""+comment.likeCounts);
        // The heart icon and counter colour follow the server's giveLike flag for the current
        // viewer: pink with a filled heart when liked, grey otherwise.
        if(comment.giveLike){
            //点过赞了
            viewHolder.iv_like.setImageResource(R.mipmap.smallheart);
            viewHolder.tv_like_count.setTextColor(Color.parseColor("#EB5275"));
        }else{
            //没有点赞
            viewHolder.iv_like.setImageResource(R.mipmap.smallgreyheart);
            viewHolder.tv_like_count.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so it reflects removals made by the delete handler.
        return commentList.size();
    }

    /**
     * Inner (non-static) class so it can reach the adapter's context when creating the nested
     * layout manager.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_txx;
        TextView tv_name;//用户名字
        TextView tv_content;//评论内容
        ImageView iv_like;//点赞的图标
        TextView tv_like_count;//点赞量
        RecyclerView rl_second_comments;//第二层的评论区
        LinearLayout li_first_comments;//第一层的评论区的整个item
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            civ_txx = itemView.findViewById(R.id.civ_txx);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_like = itemView.findViewById(R.id.iv_like);
            tv_like_count = itemView.findViewById(R.id.tv_like_count);
            rl_second_comments = itemView.findViewById(R.id.rl_second_comments);
            li_first_comments = itemView.findViewById(R.id.li_first_comments);
            /*-------------recyclerview------------*/
            //回复评论
            LinearLayoutManager manager = new LinearLayoutManager(context);
            // Each row's nested reply list gets its own vertical LinearLayoutManager, because a
            // layout manager cannot be shared between RecyclerViews.
            rl_second_comments.setLayoutManager(manager);

        }
    }

}
