/*
 * Deletes a file by path and reports false for a null path or a delete that fails.
 */
package com.telvefen.qy.xiaoshipin.common.utils;

import java.io.File;

/**
 * File helpers of the short-video screens.
 */
public class FileUtils {

    /**
     * Deletes the file at path; false when there is none or it stays.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
