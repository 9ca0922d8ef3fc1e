/*
 * Encrypts bytes with AES in CBC mode using a fixed all-zero IV, and appends the HashUtil hash of
 * the plaintext after the ciphertext. Decryption drops the last 16 bytes and decrypts the rest
 * with the same key and IV. Both methods return null on any failure.
 */
package com.baidu.xenv.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 * 带校验信息
 */
public final class AesCipher {

    /**
     * 加密，密文后附加明文的校验值
     *
     * @param key    key
     * @param source plain data
     * @return encode data or null
     */
    public static byte[] encrypt(byte[] key, byte[] source) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The IV must match the one built in decrypt, or the first decrypted block comes out
            // wrong.
            byte[] iv = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = 0;
            }
            aesCipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] encrypted = aesCipher.doFinal(source);

            byte[] hash = HashUtil.hash(source);
            // The layout is ciphertext then hash; for example, a 20-byte input pads to 32 bytes of
            // ciphertext, followed by the hash bytes.
            byte[] res = new byte[encrypted.length + hash.length];
            System.arraycopy(encrypted, 0, res, 0, encrypted.length);
            System.arraycopy(hash, 0, res, encrypted.length, hash.length);
            return res;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 解密，忽略末尾16字节的校验值
     *
     * @param key    key
     * @param source encrypted data
     * @return decode data or null
     */
    public static byte[] decrypt(byte[] key, byte[] source) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] iv = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = 0;
            }
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            // This expects the trailing hash to be exactly 16 bytes; a source shorter than 16
            // bytes gives a negative length, which is caught and yields null.
            byte[] encrypted = new byte[source.length - 16];
            System.arraycopy(source, 0, encrypted, 0, encrypted.length);
            return cipher.doFinal(encrypted);
        } catch (Throwable e) {
        }
        return null;
    }
}
