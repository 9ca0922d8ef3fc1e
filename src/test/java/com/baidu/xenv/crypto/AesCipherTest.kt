/*
 * Checks AesCipher. Encrypt appends the 16-byte MD5 of the plain text to its output, decrypt
 * returns the plain text without that value, and an unusable key gives null.
 */
package com.baidu.xenv.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AesCipherTest {

    @Test
    fun encryptCarriesTheCheckValueThatDecryptDrops() {
        val key = "0123456789abcdef".toByteArray()
        val plain = "report me".toByteArray()
        val encrypted = AesCipher.encrypt(key, plain)

        assertArrayEquals(MessageDigest.getInstance("MD5").digest(plain), encrypted.copyOfRange(encrypted.size - 16, encrypted.size))
        assertArrayEquals(plain, AesCipher.decrypt(key, encrypted))
        // A 5-byte key is not an AES key length, so encrypt returns null instead of throwing.
        assertNull(AesCipher.encrypt("short".toByteArray(), plain))
    }
}
