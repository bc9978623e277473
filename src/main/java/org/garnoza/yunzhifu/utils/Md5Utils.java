/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex digits;
 * a null input throws NullPointerException at getBytes.
 */
package org.garnoza.yunzhifu.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密，密码发送前使用
 */
public class Md5Utils {

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制
	 */
	public static String encryptH(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// High nibble then low nibble, each masked to 0-15 so negative bytes don't
				// sign-extend; e.g. byte -1 gives "ff" and 10 gives "0a", keeping the leading
				// zero.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
