/*
 * Encodes and decodes one Base64 group at a time from a fixed alphabet, with a 128-entry reverse
 * table built once in the static block.
 */
package com.fentedex.battery.util;

/**
 * The Base64 alphabet that Base64OutputStream codes with, three bytes to four characters.
 */
public class Base64 {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] DECODABET = new byte[128];

    static {
        // -9 marks a character outside Base64, -5 white space, -1 the '=' padding
        java.util.Arrays.fill(DECODABET, (byte) -9);
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODABET[ALPHABET[i]] = (byte) i;
        }
        DECODABET[' '] = DECODABET['\t'] = DECODABET['\n'] = DECODABET['\r'] = -5;
        DECODABET['='] = -1;
    }

    public static byte[] getDecodabet(int options) {
        return DECODABET;
    }

    /** Codes len (1 to 3) bytes of source into the four characters of out, padded with '='. */
    public static byte[] encodeBytes(byte[] out, byte[] source, int len, int options) {
        // Packs up to three bytes into a 24-bit number; the single byte 'A' (65) gives n = 65 <<
        // 16, which codes as QQ==.
        int n = (source[0] & 0xff) << 16 | (len > 1 ? (source[1] & 0xff) << 8 : 0) | (len > 2 ? source[2] & 0xff : 0);
        for (int i = 0; i < 4; i++) {
            out[i] = i <= len ? ALPHABET[(n >>> (18 - 6 * i)) & 0x3f] : (byte) '=';
        }
        return out;
    }

    /** Turns four characters of source back into up to three bytes of dest; returns how many. */
    public static int decodeBytes(byte[] source, int srcOffset, byte[] dest, int destOffset, int options) {
        int n = 0, count = 3;
        for (int i = 0; i < 4; i++) {
            // Any negative table entry (padding, white space or a character outside the alphabet)
            // ends the data: QQ== keeps count at 1 and yields the single byte 65, while a bad
            // first character returns -1.
            byte b = DECODABET[source[srcOffset + i] & 0x7f];
            if (b < 0) {
                count = Math.min(count, i - 1);
                b = 0;
            }
            n |= b << (18 - 6 * i);
        }
        for (int i = 0; i < count; i++) {
            dest[destOffset + i] = (byte) (n >>> (16 - 8 * i));
        }
        return count;
    }
}
