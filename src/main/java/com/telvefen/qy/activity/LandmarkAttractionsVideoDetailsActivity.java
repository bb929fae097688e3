/*
 * Opens a screen with a translucent status bar and finds a StackLayout in it. The layout gets
 * three page transformers in a single call: a stack offset, an alpha fade and an angle change.
 * onCreate does nothing beyond this setup.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fashare.stack_layout.StackLayout;
import com.fashare.stack_layout.transformer.AlphaTransformer;
import com.fashare.stack_layout.transformer.AngleTransformer;
import com.fashare.stack_layout.transformer.StackPageTransformer;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;

public class LandmarkAttractionsVideoDetailsActivity extends AppCompatActivity {

    private StackLayout stack_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_landmark_attractions_video_details);
        // Like the other screens, this runs only after setContentView has filled the content view.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        stack_layout = findViewById(R.id.stack_layout);

        // All three transformers are registered together, so each of them applies to the same page
        // movement.
        stack_layout.addPageTransformer(new StackPageTransformer(), new AlphaTransformer(), new AngleTransformer());

    }
}
