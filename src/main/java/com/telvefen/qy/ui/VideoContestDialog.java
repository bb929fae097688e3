/*
 * Shows a dialog without dimming the screen behind it; tapping its banner opens the video college
 * competition screen and closes the dialog.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.VideoCollegeCompetitionActivity;
import com.telvefen.qy.whs.BaseDialog;

public class VideoContestDialog extends BaseDialog {
    public VideoContestDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dim amount of 0 leaves the screen behind at full brightness.
        getWindow().setDimAmount(0);
        setContentView(R.layout.dialog_video_contes);
        findViewById(R.id.rl_video_contest).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), VideoCollegeCompetitionActivity.class);
            getContext().startActivity(intent);
            dismiss();
        });
    }
}
