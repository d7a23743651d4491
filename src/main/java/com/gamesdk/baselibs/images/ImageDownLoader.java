/*
 * A single shared instance downloads images on one background thread, decodes each into a Bitmap,
 * inserts it into the system gallery through MediaStore, and hands the bitmap and the returned URI
 * to the listener on the main thread. Because the executor has one thread, requests run one at a
 * time in the order they are given. Any failure, such as an unreachable url, a stream that is not
 * an image, or a failed insert, is logged and the listener is not called.
 */
package com.gamesdk.baselibs.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.gamesdk.baselibs.utils.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an image off the main thread and saves it to the gallery.
 */
public class ImageDownLoader {
    private static ImageDownLoader instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface OnImageLoaderListener {
        /**
         * Called on the main thread once the image is in the gallery; filePath is its content URI.
         */
        void onImageLoaded(Bitmap bitmap, String filePath);
    }

    private ImageDownLoader(Context context) {
        // Keeps the application context so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot create two instances; the first caller's context is the
     * one kept.
     */
    public static synchronized ImageDownLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownLoader(context);
        }
        return instance;
    }

    public void downloadImage(final String url, final OnImageLoaderListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (bitmap == null) {
                        Logger.e("downloadImage, not an image: " + url);
                        return;
                    }
                    // Titled IMG_ followed by the current millisecond clock; insertImage returns
                    // null when the gallery insert fails.
                    final String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                            "IMG_" + System.currentTimeMillis(), null);
                    if (path == null) {
                        Logger.e("downloadImage, could not save: " + url);
                        return;
                    }
                    // Posted to the main looper so the listener may touch views; a null listener
                    // simply drops the result.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onImageLoaded(bitmap, path);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.e("downloadImage, " + url + ": " + e);
                }
            }
        });
    }
}
