/*
 * Screen with no layout that reads a generation result from its own intent, passes a success on
 * under the publish screen's extra names, toasts the message otherwise, and closes at once.
 */
package com.telvefen.qy.xiaoshipin.videopublish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.xiaoshipin.activity.ReleaseVideosActivity;

/**
 * Takes a generated video ("result" 0, "path", "coverpath", "duration") on to the publish screen;
 * any other result only shows its "descmsg".
 */
public class TCVideoPublisherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        // A missing result reads as -1 and so takes the failure path.
        if (data.getIntExtra("result", -1) == 0) {
            Intent intent = new Intent(this, ReleaseVideosActivity.class);
            intent.putExtra("videoPath", data.getStringExtra("path"));
            intent.putExtra("mCoverImagePath", data.getStringExtra("coverpath"));
            // Read as a long; an int stored under "duration" would read as 0.
            intent.putExtra("mVideoDuration", data.getLongExtra("duration", 0));
            startActivity(intent);
        } else {
            ToastUtils.showShort(this, data.getStringExtra("descmsg"));
        }
        // Finishes on both paths, so this screen never stays in the back stack.
        finish();
    }
}
