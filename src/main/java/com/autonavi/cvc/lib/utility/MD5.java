package com.autonavi.cvc.lib.utility;

import java.security.MessageDigest;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 lower-case hex digits.
 */
public class MD5 {

	public static String getMD5(String val) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(val.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
