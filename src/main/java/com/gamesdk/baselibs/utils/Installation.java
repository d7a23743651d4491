/*
 * Gives a per-install id. The first call writes a random UUID to a file in the app's files
 * directory. The file is read back once and cached in a static field for the rest of the process.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id made once per install and kept in a private file.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public static synchronized String id(Context context) {
        // synchronized keeps two first callers from both creating the file; once the id is cached,
        // the file is not read again.
        if (sID == null) {
            File file = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!file.exists()) {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(UUID.randomUUID().toString().getBytes());
                    out.close();
                }
                RandomAccessFile in = new RandomAccessFile(file, "r");
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                in.close();
                sID = new String(bytes);
            } catch (Exception e) {
                // Any I/O failure surfaces as an unchecked RuntimeException rather than as a
                // missing id.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
