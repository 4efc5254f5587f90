/*
 * Builds a signature from a timestamp and a key. sign takes the key's tail, splits it into parts
 * and sorts them in sortParts, prefixes the timestamp, digests that text in hashHex, and appends
 * the timestamp to the hex result. The helpers run in that order on each call and share no state.
 */
package com.letv.android.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 一系列签名工具
 *
 */
public class SignUtils {
    private static final String SIGN_CONSTANT = "";

    public static String sign(long timestamp, String key) {
        String hash = hashHex("" + timestamp + sortParts(key));
        // The timestamp appears twice: once inside the digested text and once in plain form after
        // the hex digest.
        return new StringBuilder(hash).append("").append(timestamp).toString();
    }

    private static String hashHex(String plainText) {
        String hex = "";
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.reset();
            md.update(plainText.getBytes(""));
            byte[] b = md.digest();
            hex = bytesToHex(b);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked exception; an encoding failure is only
            // printed and the method returns hex's initial value.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hex;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int d = b;
            // Adding 256 turns a signed byte into 0..255 before conversion, so byte -1 is treated
            // as 255 rather than producing a negative hex string.
            if (d < 0)  d += 256;
            if (d < 16)  sb.append("");
            sb.append(Integer.toHexString(d));
        }
        return sb.toString();
    }

    private static String sortParts(String key) {
        String sort = key.substring(key.lastIndexOf("") + 1, key.length());
        String[] parts = sort.split("");
        // Sorting in natural String order makes the result independent of the order in which the
        // parts appear in the key.
        Arrays.sort(parts);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]);
            sb.append("");
        }
        String sortValue = sb.toString();
        sortValue = sortValue.substring(0, sortValue.lastIndexOf(""));
        return sortValue;
    }
}
