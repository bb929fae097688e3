/*
 * Fetches the user's follow list with showAttention and groups the entries by the first letter of
 * their nicknames into a sorted map, which GroupAdapter gets along with its key list. A tap yields
 * a user id as a string, which choose matches against the full friends list to send back the
 * nickname and numeric id. friends keeps every loaded entry, so the lookup does not depend on the
 * grouping. An empty or unparsable list shows the empty view instead.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.GroupAdapter;
import com.telvefen.qy.gson.Focus;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a friend to @ in a comment: the friends grouped by the first letter of their names; the
 * pick goes back as result 1654 with "name" and "id".
 */
public class ChooseFriendActivity extends BaseActivity {
    /**
     * All loaded friends, searched by choose; filled only in show.
     */
    private final List<Focus> friends = new ArrayList<>();
    private RecyclerView rc_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend);
        init("选择好友");
        initEmpty();
        rc_group = findViewById(R.id.rc_group);
        rc_group.setLayoutManager(new LinearLayoutManager(this));
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.showAttention(getUserInfo().getLoginId(), 1, 1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(ChooseFriendActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                List<Focus> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (object.getBoolean("isSuc")) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("followerList");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(gson.fromJson(array.getJSONObject(i).toString(), Focus.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Even after a parse error an empty list reaches show, which then shows the empty
                // view.
                runOnUiThread(() -> show(list));
            }
        });
    }

    private void show(List<Focus> list) {
        if (list.isEmpty()) {
            showEmpty();
            return;
        }
        friends.addAll(list);
        // Groups in letter order, "#" for names that do not start with a Latin letter.
        Map<String, List<Focus>> groups = new TreeMap<>();
        for (Focus friend : list) {
            String name = friend.userInfo.infoNickname;
            // Null or empty nicknames go straight to '#'. E.g. "bob" gives 'B', while a name
            // starting with a digit or a Chinese character falls outside A to Z below and also
            // lands in "#".
            char first = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
            // TreeMap orders keys as strings, and "#" sorts before "A", so the # group is listed
            // first.
            String key = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            if (!groups.containsKey(key)) groups.put(key, new ArrayList<>());
            groups.get(key).add(friend);
        }
        // The key list is copied in the map's sorted order, so the adapter's sections follow that
        // order.
        GroupAdapter adapter = new GroupAdapter(this, groups, new ArrayList<>(groups.keySet()));
        adapter.setOnItemClickListener(this::choose);
        rc_group.setAdapter(adapter);
    }

    // The rows hand back the picked friend's user id.
    private void choose(String userId) {
        for (Focus friend : friends) {
            // Ids are compared as strings because the adapter hands back a String; the first match
            // wins, and an id with no match leaves the screen open.
            if (String.valueOf(friend.userInfo.loginId).equals(userId)) {
                Intent intent = new Intent();
                intent.putExtra("name", friend.userInfo.infoNickname);
                intent.putExtra("id", friend.userInfo.loginId);
                // 1654 is the result code the caller must check for; RESULT_OK is not used here.
                setResult(1654, intent);
                finish();
                return;
            }
        }
    }
}
