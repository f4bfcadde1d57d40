/*
 * Encrypts text with AES, keyed by the 16-byte MD5 digest of key, and returns single-line Base64;
 * decrypt reverses those steps, so both sides need the same key string.
 */
package com.bh.bhhttplib.common;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES 加解密，密钥为 key 的 MD5，密文为 Base64 */
public class EncryptUtil {

	public static String encrypt(String text, String key) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String text, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	/** ECB, so the same password always gives the same text. */
	private static Cipher cipher(int mode, String key) throws Exception {
		// A new Cipher on each call keeps these static methods free of shared state.
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return c;
	}
}
