/*
 * A hub with three rows, each opening a list screen for likes, comments or fans; this screen loads
 * no data itself.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

/**
 * 消息: rows to who liked my works, who commented on them, and my fans.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_message);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("消息");
        // Each row shares the single onClick below, which picks the target screen by the view id.
        findViewById(R.id.rl_like).setOnClickListener(this);
        findViewById(R.id.rl_comments).setOnClickListener(this);
        findViewById(R.id.rl_fans).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_like:
                startActivity(new Intent(this, LikeActivity.class));
                break;
            case R.id.rl_comments:
                startActivity(new Intent(this, CommentsActivity.class));
                break;
            case R.id.rl_fans:
                Intent intent = new Intent(this, FocusActivity.class);
                // FocusActivity serves both lists: this row passes type 2, while the drawer's 我的关注
                // passes type 1.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }
}
