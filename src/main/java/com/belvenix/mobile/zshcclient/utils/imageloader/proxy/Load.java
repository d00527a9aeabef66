/*
 * Declares the calls that load an image from a URI into an ImageView, optionally with a resource
 * id and a target width and height.
 */
package com.belvenix.mobile.zshcclient.utils.imageloader.proxy;

import android.widget.ImageView;

public interface Load {
    void loadImage(ImageView iv, String uri);
    void loadImage(ImageView iv, int resId, String uri);
    void loadSmallImage(ImageView iv, int resId, String url, int width, int height);

}
