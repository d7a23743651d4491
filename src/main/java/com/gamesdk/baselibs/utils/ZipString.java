/*
 * Converts text to a compact stored form and back: UTF-8 bytes, gzipped, then Base64-encoded
 * without line breaks. For non-empty text, the two methods are inverses.
 */
package com.gamesdk.baselibs.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stored form of saved values: GZIP, then Base64.
 */
public class ZipString {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String json2ZipString(String text) {
        // Null and empty input both map to "", as does any compression failure, which is logged.
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(UTF_8));
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("json2ZipString: " + e);
            return "";
        }
    }

    /**
     * The inverse of json2ZipString; a value not in that form comes back unchanged.
     */
    public static String zipString2Json(String zipped) {
        if (zipped == null || zipped.length() == 0) {
            return "";
        }
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zipped, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            return new String(out.toByteArray(), UTF_8);
        } catch (Exception e) {
            // Bad Base64 or a missing GZIP header lands here, so plain text that was never zipped
            // reads back unchanged.
            return zipped;
        }
    }
}
