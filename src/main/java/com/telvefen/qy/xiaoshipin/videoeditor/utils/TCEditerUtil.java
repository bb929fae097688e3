/*
 * Builds a time-stamped output path for an edited video and creates its folder on demand.
 */
package com.telvefen.qy.xiaoshipin.videoeditor.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths for the editor's output.
 */
public class TCEditerUtil {

    /**
     * A new file name in the txrtmp folder of external storage, e.g. .../txrtmp/TXVideo_20240101_120000.mp4.
     */
    public static String generateVideoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "txrtmp");
        if (!dir.exists()) {
            // Creates any missing parent folders as well.
            dir.mkdirs();
        }
        // The stamp has one-second resolution, so two calls within the same second return the same
        // path.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return new File(dir, "TXVideo_" + time + ".mp4").getAbsolutePath();
    }
}
