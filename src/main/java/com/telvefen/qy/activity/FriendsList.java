/*
 * Lists the user's friends and opens a chat with whichever one is tapped. A single request fetches
 * page 1 of showAttention with 1 as its last argument and parses followerList into Focus rows. On
 * the main thread it then either installs a FriendsAdapter or shows the empty view. There is no
 * paging or refresh, so the list is fetched once per onCreate.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.FriendsAdapter;
import com.telvefen.qy.gson.Focus;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsList extends BaseActivity {

    RecyclerView rc_friends;
    FriendsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_friends_list);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("我的好友");
        initEmpty();

        rc_friends = findViewById(R.id.rc_friends);
        rc_friends.setLayoutManager(new LinearLayoutManager(this));

        // With no cached user, no request is made and the screen stays blank, without the empty
        // view.
        if (getUserInfo() == null){
            return;
        }
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.showAttention(getUserInfo().getLoginId(), 1, 1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    // A reply with isSuc false shows the empty view, the same as a successful
                    // reply with no rows.
                    if (object.getBoolean("isSuc")) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray array = data.getJSONArray("followerList");
                        List<Focus> list = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            Focus focus = gson.fromJson(array.getJSONObject(i).toString(), Focus.class);
                            list.add(focus);
                        }

                        runOnUiThread(() -> {
                            if (list.size() > 0) {
                                // The adapter and the click listener share the same local list, so
                                // a clicked position indexes the row that was shown.
                                adapter = new FriendsAdapter(FriendsList.this, list);
                                rc_friends.setAdapter(adapter);
                                adapter.setOnItemClickListener(new FriendsAdapter.OnItemClickListener() {
                                    @Override
                                    public void onclick(int position) {
                                        Intent intent = new Intent(FriendsList.this, ChatActivity.class);
                                        // The chat screen gets the friend's loginId as a String
                                        // under "chatId".
                                        intent.putExtra("chatId", String.valueOf(list.get(position).userInfo.loginId));
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                showEmpty();
                            }

                        });
                    }else {
                        runOnUiThread(() -> showEmpty());
                    }


                } catch (JSONException e) {
                    // A malformed reply is only printed, and the screen shows neither rows nor the
                    // empty view.
                    e.printStackTrace();
                }
            }
        });

    }
}
