/*
 * Pins the MD5 and SHA-1 helpers to lowercase hex output for ASCII, empty and Chinese input; the
 * Chinese case matches only when the text is hashed as UTF-8 bytes.
 */
package com.ralnofen.lib_common.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class SignDigestTest {
    @Test
    fun digestsAreLowercaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"))
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""))
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5.md5("中文"))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.sha1("abc"))
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", SHA1.sha1(""))
        assertEquals("7be2d2d20c106eee0836c9bc2b939890a78e8fb3", SHA1.sha1("中文"))
    }
}
