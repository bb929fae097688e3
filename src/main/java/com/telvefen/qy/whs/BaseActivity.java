package com.telvefen.qy.whs;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.SerializationUtils;

/**
 * Base of the screens: the title bar drawn by the layout, the empty-list view and the logged-in user.
 */
public class BaseActivity extends AppCompatActivity {
    private TextView action_bar_text;
    private ImageView action_bar_iv_left;
    private View li_empty;

    /**
     * Fills the title bar of the layout; its left icon finishes the screen.
     */
    public void init(String title) {
        action_bar_text = findViewById(R.id.action_bar_text);
        action_bar_iv_left = findViewById(R.id.action_bar_iv_left);
        if (action_bar_text != null) {
            action_bar_text.setText(title);
        }
        if (action_bar_iv_left != null) {
            action_bar_iv_left.setOnClickListener(v -> finish());
        }
    }

    public TextView getAction_bar_text() {
        return action_bar_text;
    }

    public ImageView getAction_bar_iv_left() {
        return action_bar_iv_left;
    }

    /**
     * Hides the empty-list view of the layout until showEmpty.
     */
    public void initEmpty() {
        li_empty = findViewById(R.id.li_empty);
        li_empty.setVisibility(View.GONE);
    }

    public void showEmpty() {
        li_empty.setVisibility(View.VISIBLE);
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public UserInfo getUserInfo() {
        return SerializationUtils.getUserInfo(this);
    }
}
