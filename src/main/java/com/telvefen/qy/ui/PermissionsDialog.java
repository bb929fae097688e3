/*
 * Lets the user pick one of three visibility levels, PUBLICITY, OF_FRIENDS and PRIVACY, and hides
 * the option that matches the level passed to the constructor. Taps on the options that remain
 * call the listener but do not close the dialog. Only tv_cancel dismisses it, so the listener must
 * dismiss it after a choice if it should close.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseDialog;

public class PermissionsDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_privacy;
    private TextView tv_publicity;
    private TextView tv_of_friends;
    /**
     * Read once in onCreate. A value other than 0, 1 or 2 hides nothing, so all three options and
     * both views stay visible.
     */
    private int type;
    private View v_1;
    private View v_2;
    public static final int PUBLICITY = 0;
    public static final int OF_FRIENDS = 1;
    public static final int PRIVACY = 2;
    private OnclickListener onclickListener;

    @Override
    public void onClick(View v) {
        // Each option calls exactly one listener method. An option hidden in onCreate cannot be
        // tapped, so its callback does not fire for that level.
        switch (v.getId()) {
            case R.id.tv_privacy:
                onclickListener.privacyClick();
                break;
            case R.id.tv_publicity:
                onclickListener.publicityClick();
                break;
            case R.id.tv_of_friends:
                onclickListener.ofFriendClick();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public PermissionsDialog(@NonNull Context context, int newType) {
        super(context);
        type = newType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permissions);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_publicity = findViewById(R.id.tv_publicity);
        tv_of_friends = findViewById(R.id.tv_of_friends);
        tv_privacy.setOnClickListener(this);
        tv_publicity.setOnClickListener(this);
        tv_of_friends.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        // Example: type OF_FRIENDS (1) hides tv_of_friends and v_2. PUBLICITY (0) and PRIVACY (2)
        // each hide v_1 along with their own option.
        switch (type) {
            case PUBLICITY:
                tv_publicity.setVisibility(View.GONE);
                v_1.setVisibility(View.GONE);
                break;
            case OF_FRIENDS:
                tv_of_friends.setVisibility(View.GONE);
                v_2.setVisibility(View.GONE);
                break;
            case PRIVACY:
                tv_privacy.setVisibility(View.GONE);
                v_1.setVisibility(View.GONE);
                break;
        }
    }

    public interface OnclickListener {
        void privacyClick();

        void publicityClick();

        void ofFriendClick();
    }
}
