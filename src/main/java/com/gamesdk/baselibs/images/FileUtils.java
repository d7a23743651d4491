/*
 * Reads and writes whole UTF-8 text files in the app's external files folder, falling back to
 * internal storage when that folder is unavailable; both methods resolve names through getFile, so
 * a saved file is read back from the same place.
 */
package com.gamesdk.baselibs.images;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Text files of the SDK in the app's own storage folder.
 */
public class FileUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static File getFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), fileName);
    }

    /**
     * The file's text; "" when there is no such file.
     */
    public static String readFile(Context context, String fileName) throws IOException {
        File file = getFile(context, fileName);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = new FileInputStream(file);
        try {
            // The array is sized from the file length and filled in a loop because one read may
            // return fewer bytes; if the stream ends early, only the bytes actually read are
            // decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, UTF_8);
        } finally {
            in.close();
        }
    }

    public static void saveFile(Context context, String fileName, String content) throws IOException {
        // Opening the stream truncates any existing file, so the content replaces the old text
        // rather than appending to it.
        FileOutputStream out = new FileOutputStream(getFile(context, fileName));
        try {
            out.write(content.getBytes(UTF_8));
        } finally {
            out.close();
        }
    }
}
