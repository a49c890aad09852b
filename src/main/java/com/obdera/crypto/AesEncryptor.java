/*
 * Encrypts a string under a password. A random 16-byte salt stretches the seed with PBKDF2 into an
 * AES key, and AES-GCM with a random 12-byte IV encrypts the text. The salt, IV and ciphertext
 * come back as one uppercase hex string. A fresh salt and IV on every call mean the same input
 * gives a different output each time.
 */
package com.obdera.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

    /**
     * 加密
     *
     * @param seed      生成密钥的种子
     * @param cleartext 要加密的字符
     * @return 加密结果的16进制字符串：16字节盐、12字节IV，然后是密文
     */
    public static String encrypt(String seed, String cleartext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            InvalidKeySpecException {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        byte[] rawKey = getRawKey(seed.toCharArray(), salt);
        // cleartext.getBytes() encodes with the platform default charset.
        byte[] result = encrypt(rawKey, cleartext.getBytes());
        // Layout example: a 3-byte cleartext gives 3 bytes plus a 16-byte GCM tag. The result is
        // 16+12+19 = 47 bytes, or 94 hex characters, with the salt in the first 32.
        return toHex(salt) + toHex(result);
    }

    /*
     * 根据种子和盐用PBKDF2得到密钥
     */
    private static byte[] getRawKey(char[] seed, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 10000 iterations of HMAC-SHA1 give a 128-bit, 16-byte key, so AES-128 is used.
        return factory.generateSecret(new PBEKeySpec(seed, salt, 10000, 128)).getEncoded();
    }

    /*
     * 加密：AES/GCM，每次一个随机IV，放在密文前面
     */
    private static byte[] encrypt(byte[] raw, byte[] clear)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, InvalidAlgorithmParameterException {
        SecretKeySpec skey = new SecretKeySpec(raw, "AES");
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the authentication tag length in bits; the IV is prefixed to the output because
        // decryption needs the same IV.
        cipher.init(Cipher.ENCRYPT_MODE, skey, new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(clear);
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    /**
     * 将加密后的二进制编码转成16进制
     */
    private static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }

        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Each byte becomes two digits, high nibble first, and & 15 removes sign extension.
            // For example, byte 0xA5 is -91: -91 >> 4 is -6, and & 15 gives 10, 'A'. Then -91 & 15
            // gives 5, so the byte becomes "A5".
            result.append("0123456789ABCDEF".charAt((buf[i] >> 4) & 15)).append(
                    "0123456789ABCDEF".charAt(buf[i] & 15));
        }
        return result.toString();
    }

}
