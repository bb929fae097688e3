/*
 * Copies an asset stream through a 4096-byte buffer into memory and decodes the bytes as UTF-8.
 */
package com.telvefen.qy.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file of the app's assets.
 */
public class AssetsUtils {

    /** The whole file as UTF-8 text, or "" when it can't be read. */
    public static String getJson(String fileName, Context context) {
        // try-with-resources closes the asset stream whether the read succeeds or fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An empty file also returns "", so "" alone does not tell a failed read from an empty
            // file.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
