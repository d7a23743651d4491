/*
 * Shrinks pictures. getScaledImage downsamples a file while decoding it and then passes it to
 * compressImage, which lowers JPEG quality until the encoded data fits about 200 KB.
 * getSelectedImage copies a picture into an mcsdk folder under the app's files directory as a
 * quality-60 JPEG, running compressImage first when the source exceeds 200 KB. Copies are keyed by
 * file name alone, so a non-empty copy with the same name is reused.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * 压缩裁剪位图以生产拍摄
     */
    public static Bitmap getScaledImage(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, and decodeFile returns null here. The real
        // decode happens after inSampleSize is set.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;

        // 以下限制如若需要修改， 改成参数传进来
        float maxHeight = 800f;
        float maxWidth = 480f;

        // Sample size is the truncated ratio of the long side to its limit. For example, 2000x1000
        // gives 2000/480 = 4.16, so 4, decoding at about 500x250. A square image matches neither
        // branch and keeps 1.
        int sampleSize = 1;
        if (w > h && w > maxWidth) {
            sampleSize = (int) (options.outWidth / maxWidth);
        } else if (w < h && h > maxHeight) {
            sampleSize = (int) (options.outHeight / maxHeight);
        }
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;

        bitmap = BitmapFactory.decodeFile(pathName, options);
        return compressImage(bitmap);
    }

    /**
     * 根据质量压缩位图
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        LoggerU.i("start compressImage");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode at 100 is only a size check. The loop then re-encodes at 100, 90, ... 0
        // while the result exceeds 200 KB, counted in whole KB so up to 200*1024+1023 bytes
        // passes, and it stops after quality 0 even if the data is still larger.
        int quality = 100;
        // bitmap.compress方法接收bitmap对象
        // 原始位图
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 这里压缩quality%，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > 200 && quality >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        // Decoding back gives a new Bitmap with the JPEG loss but the same pixel dimensions; the
        // input bitmap is not recycled here.
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static String getSelectedImage(Context mContext, String picturePath) {
        if (TextUtils.isEmpty(picturePath)) {
            return null;
        }
        String dir = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
        dir = dir + File.separator + "mcsdk";
        // The name is the text after the last separator; a path without one uses the whole string.
        String fileName = picturePath.substring(picturePath.lastIndexOf(File.separator) + 1);
        String newImgPath = dir + File.separator + fileName;
        File newImg = new File(newImgPath);
        // Only a missing or zero-length copy is written. An existing non-empty copy is returned
        // without decoding the source again.
        if (!newImg.exists() || newImg.length() == 0) {
            try {
                newImg.getParentFile().mkdirs();
                newImg.createNewFile();
                FileOutputStream fos = new FileOutputStream(newImg);
                LoggerU.i("picturePath,size:" + new File(picturePath).length());
                FileInputStream fis = new FileInputStream(picturePath);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                // 如果文件大小超过200k需要做压缩
                if (new File(picturePath).length() > 200 * 1024) {
                    bitmap = compressImage(bitmap);
                }
                // The copy is always written at quality 60, whether or not compressImage ran. If
                // the source cannot be decoded, bitmap is null here and the exception is caught,
                // returning null and possibly leaving an empty file, which the length check above
                // lets a later call rewrite.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
                fos.close();
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        LoggerU.i("newImgPath,size:" + new File(newImgPath).length());
        return newImgPath;
    }
}
