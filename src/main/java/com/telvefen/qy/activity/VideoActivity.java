/*
 * Plays one video full screen and lets the viewer like it, open its comment sheet, post a comment
 * that mentions friends, share it, and open the author's page. onCreate parses the "video" extra
 * into one of two Gson models, chosen by the "type" extra: "like" reads the video fields at top
 * level, "comment" reads them from a nested video object. It then fills the overlay views and
 * wires listeners that capture the parsed object. Like toggles and comment posts are form POSTs
 * through HttpUtils, whose callbacks check an "isSuc" flag and switch to the UI thread before
 * touching views. Mentioned friends arrive through onActivityResult and build up in friendIds
 * until a comment is posted, and the lifecycle methods pause, resume and release the player.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.WhoCommentMe;
import com.telvefen.qy.gson.WhoLikeMe;
import com.telvefen.qy.ui.CommentsSheetBottomDialog;
import com.telvefen.qy.ui.InputDialog;
import com.telvefen.qy.ui.ShareSheetBottomDialog;
import com.telvefen.qy.ui.ijk.IjkVideoView;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ShareUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.view.AtEditText;
import com.telvefen.qy.whs.BaseActivity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity {

    /**
     * Player view. initView sets it to loop, onCreate starts it once a URL is set, onPause and
     * onResume pause and resume it, and onDestroy releases it.
     */
    private IjkVideoView ivv_video;
    TextView tv_like_count;
    TextView tv_comments_count;
    ImageView lb_like;
    ImageView iv_comments;
    CircleImageView civ_dp;
    ImageView iv_pause;
    View v_click;
    LottieAnimationView lav_music;
    /**
     * Endless spin for the music cover civ_dp. It is built in initView, and the tap handler stops
     * and restarts it together with playback.
     */
    RotateAnimation rotateAnimation;
    ImageView iv_focus;
    ImageView iv_participating;
    LinearLayout li_video_share;
    CircleImageView civ_icon;
    RelativeLayout rl_scenic_spot;
    TextView tv_scenic_name;
    TextView tv_describe;
    TextView tv_address;
    TextView tv_music_name;
    /**
     * Holds only the most recent comment dialog, because each tap on tv_other_page creates a new
     * one. onPause dismisses whichever dialog this holds.
     */
    InputDialog inputDialog;
    TextView tv_author;
    TextView tv_share;
    /**
     * Edit box inside the latest inputDialog. It stays null until a dialog has been opened, which
     * is why onActivityResult checks it before inserting a mention.
     */
    private AtEditText et_input_comments;
    /**
     * Comma-terminated ids of friends mentioned since the last posted comment. onActivityResult
     * appends to it and a successful comment post clears it.
     */
    StringBuffer friendIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_NOTHING keeps the full-screen video layout from resizing or panning when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // A translucent status bar lets the video draw underneath it.
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_video);
        // 添加监听布局
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Must run after setContentView, because initView looks up every view with findViewById.
        initView();
        // Created before any listener is wired, so a friend picked from the comment dialog always
        // has a buffer to append to.
        friendIds = new StringBuffer();
        String video = getIntent().getStringExtra("video");
        // The launcher must supply "type", because equals is called on it directly. A value other
        // than "like" or "comment" binds nothing, but the player is still started.
        String type = getIntent().getStringExtra("type");
        if (type.equals("like")) {
            // In the "like" model the video's fields sit at the top level of the parsed object.
            WhoLikeMe homeVideo = new Gson().fromJson(video, WhoLikeMe.class);
            ivv_video.setUrl(PDJMHttp.toUrl(homeVideo.videoPath));
            // Videos wider than tall use the 16:9 scale; square and portrait videos are centre-cropped.
            if (homeVideo.wideSize > homeVideo.highSize) {
                ivv_video.setScreenScale(IjkVideoView.SCREEN_SCALE_16_9);
            } else {
                ivv_video.setScreenScale(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
            }
            // A liked video shows praisetoicon1 and an unliked one shows praisered. The like
            // callback below uses the same mapping.
            if (homeVideo.likes.liked) {
                lb_like.setImageResource(R.mipmap.praisetoicon1);
            } else {
                lb_like.setImageResource(R.mipmap.praisered);
            }
            tv_like_count.setText(String.valueOf(homeVideo.likes.countLike));
            tv_comments_count.setText(String.valueOf(homeVideo.countComments));
            tv_share.setText(String.valueOf(homeVideo.shareNum));
            // With scenic info the address line reads name, bar, visitor count. For example,
            // locationName "Lake" and buysNum 5 give "Lake | 5人来过".
            if (homeVideo.scenicInfo != null) {
                tv_address.setText(homeVideo.scenicInfo.locationName + " | " + homeVideo.scenicInfo.buysNum + "人来过");
                tv_scenic_name.setText(homeVideo.scenicInfo.locationName);
            } else {
                // Without scenic info, an empty address or the placeholder "选择景点" hides the whole
                // scenic row. Otherwise only the name is set, and tv_address keeps the text from
                // the layout.
                if (TextUtils.isEmpty(homeVideo.locateAddress) || homeVideo.locateAddress.equals("选择景点")) {
                    rl_scenic_spot.setVisibility(View.GONE);
                } else {
                    tv_scenic_name.setText(homeVideo.locateAddress);
                }
            }

            // The author name, activity badge and avatar are bound only when userInfo is present.
            // The badge appears only when appActivity is non-null.
            if (homeVideo.userInfo != null) {
                tv_author.setText("@" + homeVideo.userInfo.infoNickname);
                if (homeVideo.appActivity != null) {
                    iv_participating.setVisibility(View.VISIBLE);
                }
                Glide.with(this).load(PDJMHttp.toUrl(homeVideo.userInfo.infoIcon)).placeholder(R.mipmap.defaultportrait).dontAnimate()
                        .into(civ_icon);
            }
            if (TextUtils.isEmpty(homeVideo.videoDesc)) {
                tv_describe.setVisibility(View.GONE);
            } else {
                tv_describe.setText(homeVideo.videoDesc);
            }

            // With no music, the music row is hidden and the disc shows the default portrait
            // instead of a cover.
            if (homeVideo.musicInfo != null) {
                tv_music_name.setText(homeVideo.musicInfo.musicName);
                Glide.with(this).load(PDJMHttp.toUrl(homeVideo.musicInfo.coverPath)).placeholder(R.mipmap.defaultportrait).into(civ_dp);
            } else {
                findViewById(R.id.li_music).setVisibility(View.GONE);
                Glide.with(this).load(R.mipmap.defaultportrait).into(civ_dp);
            }
            // Opens the author's page, passing the author's loginId as "followId".
            civ_icon.setOnClickListener(v -> {
                Intent intent = new Intent(VideoActivity.this, OtherHomePageActivity.class);
                intent.putExtra("followId", homeVideo.userInfo.loginId);
                startActivity(intent);
            });
            iv_comments.setOnClickListener(v -> {
                // The sheet receives the viewer's id, the video id and the author's id as int
                // arguments. It is shown before the dismiss listener is attached.
                CommentsSheetBottomDialog dialog = new CommentsSheetBottomDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", VideoActivity.this.getUserInfo().getLoginId());
                bundle.putInt("video_id", homeVideo.id);
                bundle.putInt("video_user_id", homeVideo.userInfo.loginId);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "tag");
                dialog.setOnDismissListener(new CommentsSheetBottomDialog.OnDismissListener() {
                    @Override
                    public void dismiss(int total) {
                    }
                });
            });
            findViewById(R.id.tv_other_page).setOnClickListener(view -> {
                // Each tap builds a fresh dialog and rebinds et_input_comments, so a friend picked
                // later is inserted into the dialog that is currently open.
                inputDialog = new InputDialog(VideoActivity.this);
                et_input_comments = inputDialog.findViewById(R.id.et_input_comments);
                // STATE_VISIBLE opens the keyboard together with the dialog.
                inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                inputDialog.show();
                inputDialog.setOnClickListener(new InputDialog.onClickListener() {
                    @Override
                    public void onSendClick(String content) {
                        // Null or empty text gets only a toast, and nothing is sent.
                        if (!TextUtils.isEmpty(content) && !content.equals("")) {
                            // Gson leaves int fields at 0 when the JSON lacks them. A 0 video id
                            // or author id drops the send silently, with no toast.
                            if (homeVideo.id == 0 || homeVideo.userInfo.loginId == 0) {
                                return;
                            }
                            FormBody.Builder builder = new FormBody.Builder();
                            builder.add("videoId", String.valueOf(homeVideo.id));
                            builder.add("content", content);
                            builder.add("fromUid", String.valueOf(VideoActivity.this.getUserInfo().getLoginId()));
                            builder.add("authorId", String.valueOf(homeVideo.userInfo.loginId));
                            // friendIds holds every friend picked since the last comment went out
                            // as "id," pairs, e.g. picks 12 then 34 give "12,34,". It is sent as
                            // built, trailing comma included.
                            builder.add("friendIds", friendIds.toString());
                            // The POST runs asynchronously and its callbacks arrive off the UI
                            // thread. That is why the toast, the dismissal and the buffer reset
                            // all go through runOnUiThread.
                            HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.insertComments(), builder, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    VideoActivity.this.runOnUiThread(() -> ToastUtils.showShort(VideoActivity.this, "连接断开"));
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The response body can be read only once, so it is copied
                                    // into a string before parsing.
                                    String responseText = response.body().string();
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseText);
                                        // Only "isSuc" true closes the dialog and clears
                                        // friendIds. On false the dialog stays open with its
                                        // mentions intact, and a missing key throws a
                                        // JSONException, which is caught and printed.
                                        if (jsonObject.getBoolean("isSuc")) {
                                            VideoActivity.this.runOnUiThread(() -> {
                                                ToastUtils.showShort(VideoActivity.this, "评论成功");
                                                inputDialog.dismiss();
                                                // The mentioned friends went with this comment.
                                                friendIds.setLength(0);
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showShort(VideoActivity.this, "您还没有输入文字");
                        }
                    }
                });
                inputDialog.onATFriendListener(new InputDialog.onATFriendListener() {
                    @Override
                    public void onATFriendClick() {
                        Intent intent = new Intent(VideoActivity.this, ChooseFriendActivity.class);
                        startActivityForResult(intent, 1);
                    }
                });
                inputDialog.onEmoticonListener(new InputDialog.onEmoticonListener() {
                    @Override
                    public void onEmoticonClick() {

                    }
                });
            });

            // 点赞
            lb_like.setOnClickListener(v -> {
                // The like endpoints take lower-case "videoid" and "fromuid" keys, unlike the
                // comment post's camel-case keys.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("videoid", String.valueOf(homeVideo.id));
                builder.add("fromuid", String.valueOf(VideoActivity.this.getUserInfo().getLoginId()));
                String url;
                // The current liked state picks the endpoint. Unliking calls delLike, while liking
                // calls addLike and also sends the author's id.
                if (homeVideo.likes.liked) {
                    url = PDJMHttp.delLike();
                } else {
                    url = PDJMHttp.addLike();
                    builder.add("authorId", String.valueOf(homeVideo.userInfo.loginId));
                }
                // A network failure changes nothing, so the icon and count keep their old values.
                HttpUtils.INSTANCE.postAsynsRequest(url, builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            // Local state flips only after the server confirms the change. For
                            // example, liked false with countLike 7 becomes liked true with 8, and
                            // the reverse step goes back from 8 to 7.
                            if (jsonObject.getBoolean("isSuc")) {
                                if (homeVideo.likes.liked) {
                                    homeVideo.likes.liked = false;
                                    homeVideo.likes.countLike--;
                                } else {
                                    homeVideo.likes.liked = true;
                                    homeVideo.likes.countLike++;
                                }
                                // The model is changed on the network thread, but the views are
                                // changed only on the UI thread.
                                runOnUiThread(() -> {
                                    if (homeVideo.likes.liked) {
                                        lb_like.setImageResource(R.mipmap.praisetoicon1);
                                    } else {
                                        lb_like.setImageResource(R.mipmap.praisered);
                                    }
                                    tv_like_count.setText(String.valueOf(homeVideo.likes.countLike));
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            });
            li_video_share.setOnClickListener(v -> {
                // The share sheet calls back once per platform button. Each callback sends the
                // same data and differs only in the channel name given to PDJMHttp.fx and in the
                // SHARE_MEDIA target.
                ShareSheetBottomDialog dialog = new ShareSheetBottomDialog(this);
                dialog.show();
                dialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                    @Override
                    public void onWxShareClick() {
                        // Arguments, in order: the author's nickname as title, the cover image
                        // URL, a link built from the author id, content kind, video id, channel,
                        // platform and cover, then the description and the target.
                        ShareUtils.ShareVideo(VideoActivity.this, homeVideo.userInfo.infoNickname, PDJMHttp.toUrl(homeVideo.coverPath), PDJMHttp.fx(homeVideo.userId, "video", homeVideo.id, "Wechat", "android", PDJMHttp.toUrl(homeVideo.coverPath)),
                                homeVideo.videoDesc, SHARE_MEDIA.WEIXIN);
                    }

                    @Override
                    public void onPyqShareClick() {
                        ShareUtils.ShareVideo(VideoActivity.this, homeVideo.userInfo.infoNickname, PDJMHttp.toUrl(homeVideo.coverPath), PDJMHttp.fx(homeVideo.userId, "video", homeVideo.id, "WechatTimeLine", "android", PDJMHttp.toUrl(homeVideo.coverPath)),
                                homeVideo.videoDesc, SHARE_MEDIA.WEIXIN_CIRCLE);
                    }

                    @Override
                    public void onQqShareClick() {
                        ShareUtils.ShareVideo(VideoActivity.this, homeVideo.userInfo.infoNickname, PDJMHttp.toUrl(homeVideo.coverPath), PDJMHttp.fx(homeVideo.userId, "video", homeVideo.id, "QQ", "android", PDJMHttp.toUrl(homeVideo.coverPath)),
                                homeVideo.videoDesc, SHARE_MEDIA.QQ);
                    }

                    @Override
                    public void onQzoneShareClick() {
                        ShareUtils.ShareVideo(VideoActivity.this, homeVideo.userInfo.infoNickname, PDJMHttp.toUrl(homeVideo.coverPath), PDJMHttp.fx(homeVideo.userId, "video", homeVideo.id, "Qzone", "android", PDJMHttp.toUrl(homeVideo.coverPath)),
                                homeVideo.videoDesc, SHARE_MEDIA.QZONE);
                    }
                });
            });

        } else if (type.equals("comment")) {
            // The "comment" model nests the video under .video, so every binding below reads
            // homeVideo.video rather than the outer object.
            WhoCommentMe homeVideo = new Gson().fromJson(video, WhoCommentMe.class);
            ivv_video.setUrl(PDJMHttp.toUrl(homeVideo.video.videoPath));
            if (homeVideo.video.wideSize > homeVideo.video.highSize) {
                ivv_video.setScreenScale(IjkVideoView.SCREEN_SCALE_16_9);
            } else {
                ivv_video.setScreenScale(IjkVideoView.SCREEN_SCALE_CENTER_CROP);
            }
            if (homeVideo.video.likes.liked) {
                lb_like.setImageResource(R.mipmap.praisetoicon1);
            } else {
                lb_like.setImageResource(R.mipmap.praisered);
            }
            tv_like_count.setText(String.valueOf(homeVideo.video.likes.countLike));
            tv_comments_count.setText(String.valueOf(homeVideo.video.countComments));
            tv_share.setText(String.valueOf(homeVideo.video.shareNum));
            if (homeVideo.video.scenicInfo != null) {
                tv_address.setText(homeVideo.video.scenicInfo.locationName + " | " + homeVideo.video.scenicInfo.buysNum + "人来过");
                tv_scenic_name.setText(homeVideo.video.scenicInfo.locationName);
            } else {
                if (TextUtils.isEmpty(homeVideo.video.locateAddress) || homeVideo.video.locateAddress.equals("选择景点")) {
                    rl_scenic_spot.setVisibility(View.GONE);
                } else {
                    tv_scenic_name.setText(homeVideo.video.locateAddress);
                }
            }

            if (homeVideo.video.userInfo != null) {
                tv_author.setText("@" + homeVideo.video.userInfo.infoNickname);
                if (homeVideo.video.appActivity != null) {
                    iv_participating.setVisibility(View.VISIBLE);
                }
                Glide.with(this).load(PDJMHttp.toUrl(homeVideo.video.userInfo.infoIcon)).placeholder(R.mipmap.defaultportrait).dontAnimate()
                        .into(civ_icon);
            }
            if (TextUtils.isEmpty(homeVideo.video.videoDesc)) {
                tv_describe.setVisibility(View.GONE);
            } else {
                tv_describe.setText(homeVideo.video.videoDesc);
            }

            if (homeVideo.video.musicInfo != null) {
                tv_music_name.setText(homeVideo.video.musicInfo.musicName);
                // An orange colour placeholder fills the disc while the cover loads. With no music
                // there is no else branch, so the music row stays visible and civ_dp keeps its
                // layout image.
                Glide.with(this).load(PDJMHttp.toUrl(homeVideo.video.musicInfo.coverPath)).placeholder(new ColorDrawable(Color.parseColor("#FFA500"))).dontAnimate().into(civ_dp);
            }
            civ_icon.setOnClickListener(v -> {
                Intent intent;
                // If the video's userId matches the signed-in user, MyHomePageActivity opens,
                // otherwise OtherHomePageActivity. Either way the extra carries userInfo.loginId.
                if (homeVideo.video.userId == getUserInfo().getLoginId()) {
                    intent = new Intent(VideoActivity.this, MyHomePageActivity.class);
                } else {
                    intent = new Intent(VideoActivity.this, OtherHomePageActivity.class);
                }
                intent.putExtra("followId", homeVideo.video.userInfo.loginId);
                startActivity(intent);
            });
            iv_comments.setOnClickListener(v -> {
                // Same arguments as in the like branch, taken from the nested video: viewer id,
                // video id and author id.
                CommentsSheetBottomDialog dialog = new CommentsSheetBottomDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", VideoActivity.this.getUserInfo().getLoginId());
                bundle.putInt("video_id", homeVideo.video.id);
                bundle.putInt("video_user_id", homeVideo.video.userInfo.loginId);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "tag");
                dialog.setOnDismissListener(new CommentsSheetBottomDialog.OnDismissListener() {
                    @Override
                    public void dismiss(int total) {
                    }
                });
            });
            // Same toggle rule as the like branch: the current liked state picks delLike or
            // addLike, and only addLike sends authorId.
            lb_like.setOnClickListener(v -> {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("videoid", String.valueOf(homeVideo.video.id));
                builder.add("fromuid", String.valueOf(VideoActivity.this.getUserInfo().getLoginId()));
                String url;
                if (homeVideo.video.likes.liked) {
                    url = PDJMHttp.delLike();
                } else {
                    url = PDJMHttp.addLike();
                    builder.add("authorId", String.valueOf(homeVideo.video.userInfo.loginId));
                }
                HttpUtils.INSTANCE.postAsynsRequest(url, builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            // Only a confirmed change flips the nested likes state and moves the
                            // count by one in the matching direction.
                            if (jsonObject.getBoolean("isSuc")) {
                                if (homeVideo.video.likes.liked) {
                                    homeVideo.video.likes.liked = false;
                                    homeVideo.video.likes.countLike--;
                                } else {
                                    homeVideo.video.likes.liked = true;
                                    homeVideo.video.likes.countLike++;
                                }
                                runOnUiThread(() -> {
                                    if (homeVideo.video.likes.liked) {
                                        lb_like.setImageResource(R.mipmap.praisetoicon1);
                                    } else {
                                        lb_like.setImageResource(R.mipmap.praisered);
                                    }
                                    tv_like_count.setText(String.valueOf(homeVideo.video.likes.countLike));
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            });

            // The link names the video (homeVideo.video.id); homeVideo.id is the comment.
            li_video_share.setOnClickListener(v -> {
                ShareSheetBottomDialog dialog = new ShareSheetBottomDialog(this);
                dialog.show();
                dialog.setOnShareCLickListener(new ShareSheetBottomDialog.OnShareCLickListener() {
                    @Override
                    public void onWxShareClick() {
                        // The cover image and the link's thumbnail come from the outer object's
                        // coverPath, while the title, ids and description come from the nested
                        // video.
                        ShareUtils.ShareVideo(VideoActivity.this, homeVideo.video.userInfo.infoNickname, PDJMHttp.toUrl(homeVideo.coverPath), PDJMHttp.fx(homeVideo.video.userId, "video", homeVideo.video.id, "Wechat", "android", PDJMHttp.toUrl(homeVideo.coverPath)),
                                homeVideo.video.videoDesc, SHARE_MEDIA.WEIXIN);
                    }

                    @Override
                    public void onPyqShareClick() {
                        ShareUtils.ShareVideo(VideoActivity.this, homeVideo.video.userInfo.infoNickname, PDJMHttp.toUrl(homeVideo.coverPath), PDJMHttp.fx(homeVideo.video.userId, "video", homeVideo.video.id, "WechatTimeLine", "android", PDJMHttp.toUrl(homeVideo.coverPath)),
                                homeVideo.video.videoDesc, SHARE_MEDIA.WEIXIN_CIRCLE);
                    }

                    @Override
                    public void onQqShareClick() {
                        ShareUtils.ShareVideo(VideoActivity.this, homeVideo.video.userInfo.infoNickname, PDJMHttp.toUrl(homeVideo.coverPath), PDJMHttp.fx(homeVideo.video.userId, "video", homeVideo.video.id, "QQ", "android", PDJMHttp.toUrl(homeVideo.coverPath)),
                                homeVideo.video.videoDesc, SHARE_MEDIA.QQ);
                    }

                    @Override
                    public void onQzoneShareClick() {
                        ShareUtils.ShareVideo(VideoActivity.this, homeVideo.video.userInfo.infoNickname, PDJMHttp.toUrl(homeVideo.coverPath), PDJMHttp.fx(homeVideo.video.userId, "video", homeVideo.video.id, "Qzone", "android", PDJMHttp.toUrl(homeVideo.coverPath)),
                                homeVideo.video.videoDesc, SHARE_MEDIA.QZONE);
                    }
                });
            });
        }
        // Starts only after one of the branches has set the URL and the scale mode.
        ivv_video.start();
        // A full-screen overlay toggles playback. Pausing fades the pause icon in and stops the
        // disc; resuming fades the icon out and restarts the spin.
        v_click.setOnClickListener(v -> {
            if (ivv_video.isPlaying()) {
                ivv_video.pause();
                iv_pause.animate().alpha(1.0f).start();
                civ_dp.clearAnimation();
            } else {
                ivv_video.resume();
                iv_pause.animate().alpha(0.0f).start();
                civ_dp.startAnimation(rotateAnimation);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1 matches the startActivityForResult call above, and only result code 1654
        // is acted on.
        if (requestCode == 1 && resultCode == 1654) {
            String name = data.getStringExtra("name");
            // A missing "id" extra reads as 0, and that 0 is still appended to friendIds.
            int id = data.getIntExtra("id", 0);
            // 如果AtEditText不为空，则动态插入。
            if (et_input_comments != null) {
                // The mention is inserted as the id string plus the name followed by a space, so
                // the next typed text is kept apart from the mention.
                et_input_comments.addAtContent(id + "", name + " ");
            }
            // Ids accumulate until a comment is sent; nothing here removes one when its mention is
            // deleted from the text.
            friendIds.append(id).append(",");
        }
    }

    private void initView() {
        // The rotation goes from 0 to 359 degrees around the view's own centre. Together with the
        // linear interpolator, the 4000 ms duration and endless repeats below, this gives a steady
        // turn every four seconds.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(4000);//设置动画持续周期
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        tv_like_count = findViewById(R.id.tv_like_count);
        tv_comments_count = findViewById(R.id.tv_comments_count);
        lb_like = findViewById(R.id.lb_like);
        iv_comments = findViewById(R.id.iv_comments);
        civ_dp = findViewById(R.id.civ_dp);
        iv_pause = findViewById(R.id.iv_pause);
        v_click = findViewById(R.id.v_click);
        iv_focus = findViewById(R.id.iv_focus);
        iv_participating = findViewById(R.id.iv_participating);
        li_video_share = findViewById(R.id.li_video_share);
        civ_icon = findViewById(R.id.civ_icon);
        rl_scenic_spot = findViewById(R.id.rl_scenic_spot);
        tv_scenic_name = findViewById(R.id.tv_scenic_name);
        tv_describe = findViewById(R.id.tv_describe);
        tv_address = findViewById(R.id.tv_address);
        tv_music_name = findViewById(R.id.tv_music_name);
        tv_author = findViewById(R.id.tv_author);
        tv_share = findViewById(R.id.tv_share);

        // A TextView scrolls a marquee only while it is selected, so long music names can scroll.
        tv_music_name.setSelected(true);

        ivv_video = findViewById(R.id.ivv_video);
        // Looping makes the video restart by itself at its end.
        ivv_video.setLooping(true);

        lav_music = findViewById(R.id.lav_music);
        // The Lottie frames are loaded from the assets "cd/images" folder and the animation from
        // "cd/data.json", and it starts playing immediately.
        lav_music.setImageAssetsFolder("cd/images");
        lav_music.setAnimation("cd/data.json");
        lav_music.playAnimation();
        // The disc starts spinning before any data is bound, and the tap overlay later toggles the
        // spin.
        civ_dp.startAnimation(rotateAnimation);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The pause icon shows because playback always stops here, even if the viewer had not
        // paused.
        ivv_video.pause();
        iv_pause.animate().alpha(1.0f).start();
        // Null until the first comment dialog is opened. Only the most recent dialog is dismissed.
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ivv_video.resume();
        iv_pause.animate().alpha(0.0f).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player once the activity is destroyed, after which it cannot be resumed.
        ivv_video.release();
    }
}
