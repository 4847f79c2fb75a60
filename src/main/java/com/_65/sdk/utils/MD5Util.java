/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 hex digits, in upper case or lower case.
 */
package com._65.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（十六进制）
 */
public class MD5Util {

    /** 大写 MD5 */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so a digest starting with 0x0F would print only
            // 31 digits; %032X pads it back to 32.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run; if it
            // does, the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** 小写 MD5 */
    public static String getMd5toLowerCase(String text) {
        return getMd5(text).toLowerCase();
    }
}
