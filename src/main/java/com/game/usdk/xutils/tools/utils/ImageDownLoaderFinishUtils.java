package com.game.usdk.xutils.tools.utils;

import android.content.Context;

/**
 * Tells the player how an image download ended; the downloader has already put it in the gallery.
 */
public class ImageDownLoaderFinishUtils {

    public static void finish(Context context, String filePath, boolean ok) {
        // ok picks the toast: saved to the gallery, or saving failed.
        CommonUtils.showToast(context, ok ? "图片已保存到相册" : "图片保存失败");
    }
}
