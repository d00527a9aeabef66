/*
 * Hashes a string to a hexadecimal MD5 digest.
 */
package com.belvenix.mobile.zshcclient.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public class MD5Util {

	/**
	 * @param s 原字符串（按UTF-8取字节）
	 * @return 32位小写十六进制的MD5值
	 */
	public static String getMD5Encoding(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
				// rather than a sign-extended ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 must be provided on every Java platform, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
