/*
 * Digests a string's or a file's bytes with MessageDigest and renders the result as hexadecimal
 * text. hash encodes with the platform default charset, converts through the hexDigits table and
 * falls back to the input on any exception. hashUtf8 and fileHash encode as UTF-8 or memory-map
 * the file, then convert with bytesToHex. The two converters are separate routines that build each
 * byte's characters in different ways.
 */
package com.letv.android.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static String toHex(byte[] bits) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bits.length; i++) {
            sb.append(byteToHex(bits[i]));
        }

        return sb.toString();
    }

    private static String byteToHex(byte bits) {
        // A Java byte is signed, from -128 to 127; adding 256 to a negative value maps it into
        // 0..255, so byte -1 becomes 255.
        int value = bits;

        if (value < 0) {
            value += 256;
        }

        // Splits the value into its high and low four-bit halves, used as table indices: 255 gives
        // 15 and 15, and 26 gives 1 and 10.
        int i = value / 16;
        int j = value % 16;

        return hexDigits[i] + hexDigits[j];
    }

    public static String hash(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // getBytes without a charset uses the platform default, so the same text can digest
            // differently on devices with different defaults.
            byte[] mdBytes = digest.digest(str.getBytes());
            return toHex(mdBytes);
        } catch (Exception ex) {
            // 失败时返回原字符串
        }

        return str;
    }

    private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "", "", "", "", "", "" };

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int d = b;
            if (d < 0)
                d += 256;
            // Pads values below 16 so every byte yields exactly two characters; without it byte 10
            // would become the single character a and byte boundaries in the output would be lost.
            if (d < 16)
                sb.append("0");
            sb.append(Integer.toHexString(d));
        }
        return sb.toString();
    }

    public static String hashUtf8(String plainText) {
        String hex = "";
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.reset();
            md.update(plainText.getBytes("utf-8"));
            byte[] b = md.digest();
            hex = bytesToHex(b);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked exception, while an encoding failure is
            // only printed and leaves hex at its initial value.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hex;
    }

    public static String fileHash(File file) throws FileNotFoundException {
        String value = null;
        // The stream is opened outside the try, so a missing file throws to the caller; any later
        // failure is printed and the method returns null.
        FileInputStream in = new FileInputStream(file);
        try {
            // Maps the whole file read-only, from offset 0 to its length at the time of the call,
            // and feeds the mapped buffer to the digest in a single update.
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(byteBuffer);
            value = bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
