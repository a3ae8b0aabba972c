package com.ralnofen.lib_common.utils;

public class MD5 {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        return SHA1.digest("MD5", text);
    }
}
