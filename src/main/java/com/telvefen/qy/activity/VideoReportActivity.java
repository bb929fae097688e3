/*
 * Builds the list of report reasons from a string-array resource, then sends the chosen reason's
 * text, the note and the ids as a form post. The page closes only when the server accepts. videoId
 * and the user's login id travel with every report.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvefen.qy.R;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a video (int extra "videoId"): one reason picked from a list, a note, and send.
 */
public class VideoReportActivity extends BaseActivity {
    private RadioGroup rg_reason;
    private EditText et_content;
    private int videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_report);
        init("举报");
        // If the extra is absent this gives 0, which is sent as is.
        videoId = getIntent().getIntExtra("videoId", 0);
        rg_reason = findViewById(R.id.rg_reason);
        et_content = findViewById(R.id.et_content);
        for (String reason : getResources().getStringArray(R.array.video_report_reasons)) {
            // The buttons get no ids here; RadioGroup gives its RadioButton children generated ids
            // when they are added, and getCheckedRadioButtonId relies on those ids.
            RadioButton button = new RadioButton(this);
            button.setText(reason);
            rg_reason.addView(button);
        }
        findViewById(R.id.tv_commit).setOnClickListener(v -> commit());
    }

    private void commit() {
        // With no choice the group returns -1 and findViewById finds nothing, so checked is null.
        RadioButton checked = findViewById(rg_reason.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.showShort(this, "请选择举报原因");
            return;
        }
        FormBody.Builder builder = new FormBody.Builder()
                .add("videoId", String.valueOf(videoId))
                .add("userId", String.valueOf(getUserInfo().getLoginId()))
                .add("reason", checked.getText().toString())
                .add("content", et_content.getText().toString());
        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.insertVideoComplains(), builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(VideoReportActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    // Only a true isSuc gives feedback; a false one or a bad body leaves the page
                    // open without a message.
                    if (new JSONObject(responseText).getBoolean("isSuc")) {
                        runOnUiThread(() -> {
                            ToastUtils.showShort(VideoReportActivity.this, "举报成功");
                            finish();
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
