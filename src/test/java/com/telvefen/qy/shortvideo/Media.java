/*
 * Builds and removes the media files the tests use. Each helper writes a small file on disk and
 * registers the metadata a retriever should report for that path with Robolectric's
 * MediaMetadataRetriever shadow: duration, and for clips also size and frames. Code under test
 * that reads the file then sees a video or track of the given length. The paths returned are the
 * ones the tests put in intents and compare against later.
 */
package com.telvefen.qy.shortvideo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

/** Clips and tracks for the tests: small files whose metadata and frames the retriever's shadow gives. */
final class Media {
    /**
     * The folder under emulated external storage where recorded, generated and cover files land;
     * tests wipe it with delete before using it.
     */
    static File txrtmp() {
        return new File(Environment.getExternalStorageDirectory(), "txrtmp");
    }

    /** A 36x64 clip file of this length, with a frame every tenth of it. */
    static String clip(File file, long durationMs) {
        // The bytes only need to be non-empty and to differ per file name, because the shadow
        // supplies the metadata, not the content.
        write(file, ("clip " + file.getName()).getBytes());
        describe(file.getPath(), durationMs);
        return file.getPath();
    }

    /** What a video file at this path shows: length, size and a frame every tenth. */
    static void describe(String path, long durationMs) {
        addMetadata(path, METADATA_KEY_DURATION, String.valueOf(durationMs));
        addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "36");
        addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "64");
        for (int i = 0; i < 10; i++) {
            // Frame times are in microseconds. For 5000 ms, i = 3 gives 5000*3/10 = 1500 ms, which
            // times 1000 is 1,500,000. Multiplying before dividing keeps precision: 305 ms at i =
            // 3 gives 91 rather than 90.
            addFrame(path, durationMs * i / 10 * 1000, Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * Registers only a duration, with no size or frames, for an audio track.
     */
    static String track(File file, int durationMs) {
        write(file, "track".getBytes());
        addMetadata(file.getPath(), METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file.getPath();
    }

    static void write(File file, byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            // Wraps the checked exception so setup methods and lambdas can call this without a
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deletes depth-first because a folder must be empty before it can go. listFiles returns null
     * for a plain or absent file, which ends the recursion; a failed delete is ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
