/*
 * Produces a string from input data by passing it, together with the app's package name and the
 * lowercase hex SHA-1 of its first signing certificate, to a RemoteEncoder. The package name and
 * hash are looked up once and cached in fields. resolve returns an empty string whenever anything
 * fails or the encoder gives an empty result.
 */
package com.baidu.xenv.service;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.baidu.xenv.config.ConfigHolder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用包名和签名SHA1处理数据
 */

public final class SignatureHelper {

    /**
     * Nothing in this class assigns it; while it is null, resolve throws inside its try and
     * returns an empty string.
     */
    public RemoteEncoder cipher = null;

    private String packageName = null;
    private String signatureHash = null;
    ServiceConnection connection = new RemoteEncoderConnection(this);
    Context context;

    /**
     * 构造器
     */
    public SignatureHelper(Context context, ConfigHolder signatureFileReader) {
        this.context = context;
    }

    /**
     * 用包名和签名SHA1处理数据，失败时返回空字符串
     */
    final String resolve(String data) {
        String result = null;
        try {
            if (TextUtils.isEmpty(packageName)) { //包名赋值
                packageName = context.getPackageName();
            }
            if (TextUtils.isEmpty(signatureHash)) { //签名取sha1
                Signature[] sigs = null;
                try {
                    sigs = context.getPackageManager()
                            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (sigs != null && sigs.length > 0) {
                    byte[] sign = sigs[0].toByteArray();
                    try {
                        MessageDigest md = MessageDigest.getInstance("SHA1");
                        byte[] publicKey = md.digest(sign);
                        StringBuilder hexString = new StringBuilder();
                        for (byte aPublicKey : publicKey) {
                            // Masking and then OR-ing 0x100 forces three hex digits, so substring
                            // keeps two with any leading zero; for example, byte 0x0A gives 10a
                            // and then 0a.
                            String appendString = Integer.toHexString(0xFF & aPublicKey | 0x100)
                                    .substring(1, 3);
                            hexString.append(appendString);
                        }
                        result = hexString.toString();
                    } catch (NoSuchAlgorithmException nse) {
                        nse.printStackTrace();
                    }
                }
                // A failed lookup stores null here, so the hash is retried on the next call.
                signatureHash = result;
            }
            result = cipher.encode(packageName, signatureHash, data);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }
}
