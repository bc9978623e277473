/*
 * Decrypts a byte array with DES in ECB mode and strips PKCS5 padding.
 */
package org.garnoza.yunzhifu.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES解密服务器返回的数据（DES/ECB/PKCS5Padding，8字节密钥；Base64由调用者解码）
 */
public class DesUtil {

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		// DESKeySpec reads the first 8 bytes of key and throws InvalidKeyException when fewer are
		// given; this and padding errors all surface through the declared Exception.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}
}
