/*
 * Shows a video's comments in a bottom sheet. It loads them from the server when the view is made
 * and again after each posted comment, and lets a logged-in viewer write a new one. openInput
 * opens an InputDialog; friends picked from it come back through onActivityResult, which adds an @
 * mention and records the id in friendIds, and the post sends those ids with the text. Network
 * replies go through runOnUi, which drops the work once the sheet is detached. On close the
 * listener gets the number of comments last loaded.
 */
package com.telvefen.qy.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.ChooseFriendActivity;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.adapter.CommentAdapter;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.gson.VideoComment;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one video with their replies, in a sheet from the bottom, and an input to add a
 * comment (with @friends). Arguments: ints "user_id" (viewer), "video_id", "video_user_id" (author).
 */
public class CommentsSheetBottomDialog extends BottomSheetDialogFragment {
    /**
     * Shared with CommentAdapter by reference, so it is refilled in place and never replaced.
     */
    private final List<VideoComment> commentList = new ArrayList<>();
    private CommentAdapter adapter;
    private TextView tv_total, tv_no_comments;
    private InputDialog inputDialog;
    /**
     * Comma-terminated ids of friends mentioned in the current input, such as "12,40,".
     */
    private final StringBuffer friendIds = new StringBuffer();
    private OnDismissListener onDismissListener;
    private int userId, videoId, videoUserId;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_dialog_comments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing key reads as 0 through getInt, but the arguments Bundle itself must be set.
        userId = getArguments().getInt("user_id");
        videoId = getArguments().getInt("video_id");
        videoUserId = getArguments().getInt("video_user_id");
        tv_total = view.findViewById(R.id.tv_total);
        tv_no_comments = view.findViewById(R.id.tv_no_comments);
        RecyclerView rc_comments = view.findViewById(R.id.rc_comments);
        rc_comments.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapters cast their context to the host screen, so they get the activity.
        adapter = new CommentAdapter(getActivity(), commentList);
        // Set before setAdapter, so the first bind already has the author id.
        adapter.setVideo_userId(videoUserId);
        rc_comments.setAdapter(adapter);
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_input).setOnClickListener(v -> openInput());
        loadComments();
    }

    private void loadComments() {
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getCommentsContentWithReply(videoId, userId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUi(() -> ToastUtils.showShort(getActivity(), "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                // Parsing fills a fresh list on the callback; the shared list is touched only
                // inside runOnUi.
                List<VideoComment> comments = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(responseText);
                    // A reply with isSuc false leaves comments empty, so the sheet then shows zero
                    // and the empty notice; a parse error keeps whatever was read before it.
                    if (object.getBoolean("isSuc")) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("commentsList");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            comments.add(gson.fromJson(array.getJSONObject(i).toString(), VideoComment.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUi(() -> {
                    commentList.clear();
                    commentList.addAll(comments);
                    adapter.notifyDataSetChanged();
                    // Three comments, for example, give "3条评论".
                    tv_total.setText(commentList.size() + "条评论");
                    tv_no_comments.setVisibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
                });
            }
        });
    }

    private void openInput() {
        UserInfo user = SerializationUtils.getUserInfo(getActivity());
        // Without a stored user the login screen opens instead. It is started from the activity,
        // so its result goes to the activity and not to this sheet's onActivityResult.
        if (user == null) {
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 546);
            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            return;
        }
        // Mentions from an earlier input are forgotten, because each open makes a new InputDialog.
        friendIds.setLength(0);
        inputDialog = new InputDialog(getActivity());
        inputDialog.show();
        // user is captured here, so the post uses the login id held when the input opened.
        inputDialog.setOnClickListener(content -> {
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort(getActivity(), "您还没有输入文字");
                return;
            }
            FormBody.Builder builder = new FormBody.Builder()
                    .add("videoId", String.valueOf(videoId))
                    .add("content", content)
                    .add("fromUid", String.valueOf(user.getLoginId()))
                    .add("authorId", String.valueOf(videoUserId))
                    .add("friendIds", friendIds.toString());
            // The input closes and the list reloads only when the reply has isSuc true; otherwise
            // the typed text stays open.
            HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.insertComments(), builder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUi(() -> ToastUtils.showShort(getActivity(), "连接断开"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();
                    try {
                        if (new JSONObject(responseText).getBoolean("isSuc")) {
                            runOnUi(() -> {
                                ToastUtils.showShort(getActivity(), "评论成功");
                                inputDialog.dismiss();
                                loadComments();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        });
        // Started from the fragment, so the picker's result comes back to this sheet's
        // onActivityResult.
        inputDialog.onATFriendListener(() -> startActivityForResult(new Intent(getActivity(), ChooseFriendActivity.class), 1));
        inputDialog.onEmoticonListener(() -> {
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The friend picker answers 1654 with the friend's "name" and "id".
        if (requestCode == 1 && resultCode == 1654 && inputDialog != null) {
            // The id becomes the mention's key and the name plus a space its visible text. The
            // same id is appended to friendIds, so picking one friend twice adds the id twice.
            int id = data.getIntExtra("id", 0);
            inputDialog.et_input_comments.addAtContent(id + "", data.getStringExtra("name") + " ");
            friendIds.append(id).append(",");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the size of the list as last loaded, after the base class has handled the
        // dismissal.
        if (onDismissListener != null) onDismissListener.dismiss(commentList.size());
    }

    /**
     * Skips the action when there is no activity, and checks isAdded again on the main thread,
     * because the sheet may close between posting and running.
     */
    private void runOnUi(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> {
            if (isAdded()) action.run();
        });
    }

    /**
     * Told the number of comments when the sheet closes.
     */
    public interface OnDismissListener {
        void dismiss(int total);
    }
}
