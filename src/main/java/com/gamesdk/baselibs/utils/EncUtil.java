package com.gamesdk.baselibs.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes account and phone fields for the server, which decodes them: Base64 of the UTF-8 text.
 */
public class EncUtil {

    /**
     * Null becomes "". NO_WRAP keeps the result on one line.
     */
    public static String enc(String plain) {
        if (plain == null) {
            return "";
        }
        return Base64.encodeToString(plain.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
