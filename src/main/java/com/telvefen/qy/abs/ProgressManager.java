/*
 * Abstract contract for saving and reading back a numeric progress value keyed by URL.
 */
package com.telvefen.qy.abs;

/**
 * 进度管理器
 */

public abstract class ProgressManager {

	public abstract void saveProgress(String url, long progress);

	public abstract long getSavedProgress(String url);
}
