package com.ixsario.afstandmeten;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the typed password into the MD5 digest, in lower-case hex, that the server compares; the
 * plain password never leaves the phone.
 */
public class Encryption {

	/**
	 * Always returns 32 hex characters, two per byte of the 16-byte digest.
	 */
	public String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			// %02x keeps a leading zero and prints a negative byte unsigned, so (byte) -1 gives
			// "ff".
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must exist on every Java platform, so neither exception is expected;
			// both are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
