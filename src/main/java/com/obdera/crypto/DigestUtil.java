/*
 * Returns the MD5 of a string's UTF-8 bytes as lowercase hex; digest and encrypt are aliases of
 * md5.
 */
package com.obdera.crypto;

import java.security.MessageDigest;

/**
 * 摘要：小写十六进制 MD5
 */
public final class DigestUtil {

	public static String md5(String s) {
		StringBuffer buffer = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(s.getBytes("UTF-8"));
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xff makes the byte unsigned, and the padding keeps two digits per
				// byte. For example, byte 0x0a gives "0a" and not "a".
				int value = bytes[i] & 0xff;
				if (value < 16) {
					buffer.append("0");
				}
				buffer.append(Integer.toHexString(value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	public static String digest(String s) {
		return md5(s);
	}

	public static String encrypt(String s) {
		return md5(s);
	}
}
