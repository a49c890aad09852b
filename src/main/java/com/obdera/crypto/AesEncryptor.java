package com.obdera.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

    /**
     * 加密
     *
     * @param seed      生成密钥的种子
     * @param cleartext 要加密的字符
     * @return 加密结果的16进制字符串
     */
    public static String encrypt(String seed, String cleartext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] result = encrypt(rawKey, cleartext.getBytes());
        return toHex(result);
    }

    /*
     * 根据种子得到密钥
     */
    private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(seed);// 以种子初始化随机数
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    /*
     * 加密
     */
    private static byte[] encrypt(byte[] raw, byte[] clear)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        SecretKeySpec skey = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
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
            result.append("0123456789ABCDEF".charAt((buf[i] >> 4) & 15)).append(
                    "0123456789ABCDEF".charAt(buf[i] & 15));
        }
        return result.toString();
    }

}
