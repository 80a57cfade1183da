/*
 * Turns strings into reversible encoded forms by two unrelated routes: AES encryption written as
 * lowercase hex through encrypt and decrypt, and a Base64 text that is reversed and complemented
 * char by char through scramble and unscramble. encrypt sends the string's bytes through a freshly
 * made Cipher and hex-encodes the output, and decrypt parses that hex back into bytes and runs the
 * cipher the other way. Every method is static and the class keeps no state, so each call builds
 * its own Cipher and key.
 */
package com.rentebex.mail.engine;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import junit.framework.Assert;

public class AesStringCipher {

    // Made on use, so a key that can't be made fails only encrypt and decrypt, not scramble.
    private static SecretKeySpec key() {
        return new SecretKeySpec("".getBytes(), "AES");
    }

    /**
     * Rejects null up front. Any failure while getting, initialising or running the cipher ends in
     * Assert.fail, which throws an unchecked assertion error, so the method declares no checked
     * exceptions.
     */
    public static String encrypt(String password) {

        if (password == null) {
            throw new NullPointerException("input string is null");
        }

        // Stays null only until getInstance succeeds; if getInstance fails, Assert.fail throws
        // before init is reached.
        Cipher aes = null;

        try {
            // With only the algorithm name given, mode and padding are the provider's defaults,
            // and decrypt asks for the same string so both sides match.
            aes = Cipher.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            Assert.fail(e.getMessage());
        } catch (NoSuchPaddingException e) {
            Assert.fail(e.getMessage());
        }

        try {
            aes.init(Cipher.ENCRYPT_MODE, key());
        } catch (InvalidKeyException e) {
            Assert.fail(e.getMessage());
        }

        byte[] result = null;
        try {
            // getBytes uses the platform default charset, so decrypt's new String must run under
            // the same charset to give back the same text.
            result = aes.doFinal(password.getBytes());
        } catch (IllegalBlockSizeException e) {
            Assert.fail(e.getMessage());
        } catch (BadPaddingException e) {
            Assert.fail(e.getMessage());
        }

        // The cipher output is raw bytes; hex turns it into a printable string that fromHex
        // reverses in decrypt.
        return toHex(result);
    }

    /**
     * Expects the output of encrypt, an even-length hex string. Unlike encrypt, each failure here
     * also prints its stack trace before Assert.fail throws.
     */
    public static String decrypt(String encryptPassword) {

        if (encryptPassword == null) {
            throw new NullPointerException("encrypted string is null");
        }

        Cipher aes = null;

        try {
            aes = Cipher.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }

        try {
            aes.init(Cipher.DECRYPT_MODE, key());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }

        byte[] result = null;
        try {
            // fromHex throws NumberFormatException on a non-hex digit, and that exception is not
            // among those caught here.
            result = aes.doFinal(fromHex(encryptPassword));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }

        return new String(result);
    }

    /**
     * Writes two lowercase hex digits per byte, after masking with 0xff turns a negative byte into
     * 0 to 255. For example, byte -1 becomes 255 and yields "ff", while byte 5 is below 0x10, gets
     * a leading zero and yields "05".
     */
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            int intValue = bytes[i] & 0xff;
            if (intValue < 0x10) {
                sb.append("0"); // insert a leading zero if needed
            }
            sb.append(Long.toString(intValue, 16)); // represent byte in hex
        }

        return sb.toString();
    }

    /**
     * Reads the string two characters at a time, high digit first, and packs each pair into one
     * byte. For example, "a7" gives (10 << 4) + 7 = 167, which the cast stores as -89. An odd
     * trailing character is dropped because the length is halved with integer division, and an
     * empty string gives an empty array.
     */
    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte) ((Byte.parseByte(hex.substring(i * 2, i * 2 + 1), 16) << 4) + (Byte.parseByte(hex.substring(i * 2 + 1, i * 2 + 2),
                    16)));
        }

        return bytes;
    }

    /**
     * Undoes scramble: XOR with 0xFFFF is its own inverse and reversing twice restores the order,
     * so the loop rebuilds the Base64 text, which is then decoded back to the original bytes.
     */
    public static String unscramble(String scrambledPassword) {
        int length = scrambledPassword.length();
        char[] chArray = new char[length];
        for (int i = 0; i < length; i++) {
            int index = length - i - 1;
            char ch = (char) (scrambledPassword.charAt(i) ^ 0xFFFF);
            chArray[index] = ch;
        }
        scrambledPassword = String.valueOf(chArray);
        return new String(org.apache.commons.codec.binary.Base64.decodeBase64(scrambledPassword.getBytes()));
    }

    /**
     * Base64-encodes the default-charset bytes, then writes the result back to front while XOR-ing
     * each char with 0xFFFF, which flips all 16 bits. For example, an 'a' (0x61) becomes 0xFF9E.
     * No key is involved, and a null password throws NullPointerException.
     */
    public static String scramble(String password) {
        String scrambledPassword = new String(org.apache.commons.codec.binary.Base64.encodeBase64(password.getBytes()));
        int length = scrambledPassword.length();
        char[] chArray = new char[length];
        for (int i = 0; i < length; i++) {
            int index = length - i - 1;
            char ch = (char) (scrambledPassword.charAt(i) ^ 0xFFFF);
            chArray[index] = ch;
        }
        return String.valueOf(chArray);
    }
}
