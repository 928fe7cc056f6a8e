/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as 32 lowercase hex characters.
 * There are two routes: GetMD5Code formats the digest through bytesToHex and byteToHex, and
 * stringToMD5 formats it inline. They differ only on failure, where GetMD5Code gives back its
 * input and stringToMD5 gives an empty string, both after logging through KuLog.
 */
package com.jz.overseasdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KuMD5Util {

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * resultString is set to strObj before digesting, so a failure returns the input unchanged; a
	 * null argument throws NullPointerException from getBytes, which is not caught.
	 */
	public static String GetMD5Code(String strObj) {
		String resultString = null;
		try {
			resultString = strObj;
			MessageDigest md = MessageDigest.getInstance("MD5");
			// md.digest() 该函数返回值为存放哈希值结果的byte数组
			resultString = bytesToHex(md.digest(strObj
					.getBytes("utf-8")));
		} catch (NoSuchAlgorithmException e) {
			KuLog.e(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			KuLog.e(e.getMessage(), e);
		}
		return resultString;
	}

	private static String byteToHex(byte b) {
		// Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example byte -1
		// becomes 255, d1=15 and d2=15, giving "ff".
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * MD5 摘要计算(String).
	 * 
	 * @param src
	 *            String
	 * @return String
	 */
	public static String stringToMD5(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bts = md.digest(src.getBytes("UTF-8"));

			StringBuilder sb = new StringBuilder(2 * bts.length);
			for (byte b : bts) {
				// Masking yields 0..255, and values below 16 get a leading zero so each byte is
				// exactly two characters, e.g. 10 gives "0a", not "a".
				int i = (b & 0xFF);
				if (i < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(i));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			KuLog.e(e.getMessage(), e);
			return "";
		} catch (UnsupportedEncodingException e) {
			KuLog.e(e.getMessage(), e);
			return "";
		}
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5Str = new StringBuffer();

		// 把数组每一字节换成16进制连成md5字符串
		for (int i = 0; i < bytes.length; i++) {
			md5Str.append(byteToHex(bytes[i]));
		}
		return md5Str.toString();
	}

}
