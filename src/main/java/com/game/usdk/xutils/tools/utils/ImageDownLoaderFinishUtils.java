package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * What follows a saved (or failed) image download: the gallery scan and a toast.
 */
public class ImageDownLoaderFinishUtils {

    public static void finish(Context context, String filePath, boolean ok) {
        if (ok) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
        }
        CommonUtils.showToast(context, ok ? "图片已保存到相册" : "图片保存失败");
    }
}
