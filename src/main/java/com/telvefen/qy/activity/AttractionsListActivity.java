/*
 * Loads a scenic spot's videos once, builds an AttractionListAdapter over them scrolled to the
 * requested position, and plays videos inline inside whichever row is tapped. Only one VideoView
 * exists at a time: play first calls release, which stops the old view and takes it out of its
 * row, then creates a new view in the tapped row's container. playing, videoView and mediaPlayer
 * together describe the current playback. mute is kept across videos, so each new player starts at
 * the last chosen volume, and onDestroy releases the player.
 */
package com.telvefen.qy.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.AttractionListAdapter;
import com.telvefen.qy.gson.LandmarkSpot;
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

/**
 * A scenic spot's videos ("choiceSpotId") as a list opened at "postion": the play icon plays a
 * video in its row, the speaker icon mutes or unmutes it.
 */
public class AttractionsListActivity extends BaseActivity {
    private RecyclerView rc_attractions;
    private VideoView videoView;
    /**
     * The row that holds videoView; release uses it to take the view out and show that row's play
     * icon again.
     */
    private AttractionListAdapter.ViewHodler playing;
    /**
     * Set only once the video is prepared and cleared on release, so a mute toggle before
     * preparation only flips the flag, which the prepared listener then applies.
     */
    private MediaPlayer mediaPlayer;
    private boolean mute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_attractions_list);
        init("景点视频");
        int spotId = getIntent().getIntExtra("choiceSpotId", 0);
        int position = getIntent().getIntExtra("postion", 0);
        rc_attractions = findViewById(R.id.rc_attractions);
        rc_attractions.setLayoutManager(new LinearLayoutManager(this));
        // A signed-out user is sent as 0.
        int userId = getUserInfo() == null ? 0 : getUserInfo().getLoginId();
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectScenicVideo(1, userId, spotId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    if (!object.getBoolean("isSuc")) {
                        return;
                    }
                    JSONArray videoList = object.getJSONObject("data").getJSONArray("videoList");
                    List<LandmarkSpot> list = new ArrayList<>();
                    for (int i = 0; i < videoList.length(); i++) {
                        // The list keeps the server's order, and the position extra indexes into
                        // it.
                        list.add(new Gson().fromJson(videoList.getJSONObject(i).toString(), LandmarkSpot.class));
                    }
                    // The adapter touches views, so it is built on the UI thread.
                    runOnUiThread(() -> show(list, position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void show(List<LandmarkSpot> list, int position) {
        AttractionListAdapter adapter = new AttractionListAdapter(this, list);
        adapter.setPosition(position);
        // The adapter hands the tapped row and its LandmarkSpot to play.
        adapter.setOnItemClickListener(this::play);
        adapter.setOnMusicClickListener(holder -> {
            mute = !mute;
            if (mediaPlayer != null) {
                // Volume 0 or 1 on both channels; with no prepared player yet, only the flag
                // changes.
                mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
            }
        });
        rc_attractions.setAdapter(adapter);
        // Scrolls to the same index from the intent that the adapter was given.
        rc_attractions.scrollToPosition(position);
    }

    /** Plays the row's video in its container; the one playing before stops. */
    private void play(AttractionListAdapter.ViewHodler holder, LandmarkSpot video) {
        release();
        playing = holder;
        videoView = new VideoView(this);
        // A fresh view goes into the row container each time and release removes it again, so a
        // row never keeps an old VideoView.
        holder.player_friends_container.addView(videoView);
        holder.iv_pause.setVisibility(View.GONE);
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setVolume(mute ? 0 : 1, mute ? 0 : 1);
            // getDuration is in milliseconds, so the seek bar's maximum is in milliseconds too.
            holder.seekBar.setMax(mp.getDuration());
            holder.all.setText(time(mp.getDuration()));
        });
        // At the end the play icon comes back, but the view stays in the row until the next play
        // or release.
        videoView.setOnCompletionListener(mp -> holder.iv_pause.setVisibility(View.VISIBLE));
        videoView.setVideoURI(Uri.parse(PDJMHttp.toUrl(video.getVideoPath())));
        videoView.start();
    }

    private void release() {
        // Does nothing when no video is playing; playing is set together with videoView, so it is
        // not null here.
        if (videoView != null) {
            videoView.stopPlayback();
            playing.player_friends_container.removeView(videoView);
            playing.iv_pause.setVisibility(View.VISIBLE);
            videoView = null;
            mediaPlayer = null;
        }
    }

    private static String time(int ms) {
        // Integer division drops partial seconds; e.g. 125999 ms gives 125 s, shown as "02:05".
        // Minutes are not capped at 59, so 3600000 ms shows "60:00".
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the player when the screen goes away.
        release();
    }
}
