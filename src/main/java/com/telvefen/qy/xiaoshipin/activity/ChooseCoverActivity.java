/*
 * Lets the user pick a frame of a video as its cover, saves that frame as a JPEG and returns its
 * path. onCreate reads the video's width and height with MediaMetadataRetriever, then asks
 * TXVideoEditer for 10 thumbnails at that size. Each thumbnail arrives in onThumbnail and is
 * appended to the shared list. Whenever a thumbnail's index matches its position in the list, the
 * UI thread shows the first frame as the cover and sets a fresh adapter over the list. Taps in the
 * horizontal strip replace coverBitmap. Commit writes coverBitmap to external storage and returns
 * the file path, and cancel just closes.
 */
package com.telvefen.qy.xiaoshipin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.telvefen.qy.R;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.xiaoshipin.adapter.ChooseCoverAdapter;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择封面
 */
public class ChooseCoverActivity extends BaseActivity {

    private RoundImageView riv_icon;
    private RecyclerView rv_cover;
    private ChooseCoverAdapter adapter;
    /**
     * Thumbnails in arrival order; the editor callback fills this list and the adapter displays
     * the same list.
     */
    private List<Bitmap> list;
    /**
     * The frame that commit saves; null until the UI thread first shows a thumbnail.
     */
    private Bitmap coverBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cover);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        riv_icon = findViewById(R.id.riv_icon);
        String videoPath = getIntent().getStringExtra("videoPath");
        Log.d("888","videoPath == "+videoPath);
        MediaMetadataRetriever mMediaMetadataRetriever=new MediaMetadataRetriever();
        mMediaMetadataRetriever.setDataSource(videoPath);
        // Integer.valueOf below needs both metadata values to be numeric text.
        String height=mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width=mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        list = new ArrayList<>();

        TXVideoEditer mTXVideoEditer = new TXVideoEditer(this);
        mTXVideoEditer.setVideoPath(videoPath);
        rv_cover = findViewById(R.id.rv_cover);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_cover.setLayoutManager(layoutManager);
        // Requests 10 thumbnails at the video's own width and height; they come back through
        // onThumbnail, one call per frame.
        mTXVideoEditer.getThumbnail(10, Integer.valueOf(width), Integer.valueOf(height),
                false, new TXVideoEditer.TXThumbnailListener() {
                    @Override
                    public void onThumbnail(final int index, long timeMs, Bitmap bitmap) {
                        // Frames are appended in arrival order, so a frame's list position equals
                        // its index only if frames arrive in index order.
                        list.add(bitmap);
                        // Example: frame 0 arrives, the size becomes 1, and 0 == 0 is true; frame
                        // 1 then makes the size 2, and 1 == 1 is true again. Each frame that
                        // arrives in order reruns this block, which puts frame 0 back as the cover
                        // and replaces the adapter.
                        if (index == (list.size() - 1)) {
                            runOnUiThread(() -> {
                                coverBitmap = list.get(0);
                                riv_icon.setImageBitmap(coverBitmap);
                                adapter = new ChooseCoverAdapter(ChooseCoverActivity.this,list);
                                rv_cover.setAdapter(adapter);
                                // A tapped thumbnail becomes both the preview and the frame that
                                // commit will save.
                                adapter.setOnItemClickListener((position, thumbnail) -> {
                                    riv_icon.setImageBitmap(thumbnail);
                                    coverBitmap = thumbnail;
                                });
                            });
                        }
                    }
                });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            // No cover until the first thumbnail has arrived.
            if (coverBitmap == null) return;
            // Files go into a txrtmp folder under the external storage root, and the folder is
            // created on first use.
            String folderPath = Environment.getExternalStorageDirectory() + File.separator + "txrtmp" + File.separator;
            File appDir = new File(folderPath);
            if(!appDir.exists())
                appDir.mkdirs();
            // The millisecond timestamp gives each commit its own file name, for example
            // thumbnail_<ms>.jpg, so earlier covers are not overwritten.
            String fileName = "thumbnail_" + System.currentTimeMillis() + ".jpg";
            File file = new File(appDir,fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // JPEG at quality 100, written straight into the new file.
                coverBitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the file cannot be written, the screen stays open and no result is set.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            String path = file.getAbsolutePath();
            Intent intent = new Intent();
            intent.putExtra("cover",path);
            // The caller receives the absolute file path under "cover" with result code 1617.
            setResult(1617,intent);
            finish();
        });
    }
}
