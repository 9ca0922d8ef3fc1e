package com.baidu.xenv.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验值
 */
public final class HashUtil {

    /**
     * @return the 16-byte MD5 digest of data
     */
    public static byte[] hash(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(data);
    }
}
