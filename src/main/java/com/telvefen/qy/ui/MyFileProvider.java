/*
 * Subclasses FileProvider and adds nothing, giving the app a provider class of its own.
 */
package com.telvefen.qy.ui;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
