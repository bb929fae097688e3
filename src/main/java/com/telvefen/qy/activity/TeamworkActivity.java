/*
 * Shows a contact screen where each of five call labels opens the phone dialer with the same fixed
 * number. onCreate makes the activity the click listener of every label, and onClick sends all
 * five ids into one shared case.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

public class TeamworkActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_teamwork);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("合作洽谈");

        // A label must be registered here and also listed in onClick to open the dialer.
        findViewById(R.id.tv_call_phone_1).setOnClickListener(this);
        findViewById(R.id.tv_call_phone_2).setOnClickListener(this);
        findViewById(R.id.tv_call_phone_3).setOnClickListener(this);
        findViewById(R.id.tv_call_phone_4).setOnClickListener(this);
        findViewById(R.id.tv_call_phone_5).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_call_phone_1:
            case R.id.tv_call_phone_2:
            case R.id.tv_call_phone_3:
            case R.id.tv_call_phone_4:
            case R.id.tv_call_phone_5:
                // ACTION_DIAL only fills in the dialer for the user to confirm, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
                // Starts the dialer in a new task rather than on top of this screen's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
