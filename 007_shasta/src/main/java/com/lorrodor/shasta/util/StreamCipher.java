/*
 * Wraps input and output streams with a javax.crypto Cipher, using one SecretKeySpec built at
 * construction from raw key bytes and the fixed ALGORITHM. decryptStream builds a new cipher on
 * each call, while encryptStream stores its cipher in the shared field and hands this instance to
 * FinishingCipherOutputStream. Every failure is logged and rethrown as WrappedException.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.WrappedException;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Wraps streams with a symmetric cipher.
 */
public final class StreamCipher {

	// Default algorithm.
	private static final String ALGORITHM = decode(toChars(""));

	// Logger.
	protected static Logger logger = LogFactory
			.getLogger(decode(toChars("")));

	// Encryption key.
	private SecretKey key;

	// Encryption cipher.
	private Cipher cipher;

	// Cipher algorithm.
	private String algorithm = ALGORITHM;

	/**
	 * SecretKeySpec throws IllegalArgumentException for null or empty key bytes, which is logged
	 * and wrapped here.
	 */
	public StreamCipher(byte[] keyData) {
		try {
			this.key = new SecretKeySpec(keyData, this.algorithm);
		} catch (Exception e) {
			StreamCipher.logger.error(e);
			throw new WrappedException(e);
		}
	}

	/**
	 * The cipher is local, so each returned stream owns its own cipher state.
	 */
	public InputStream decryptStream(InputStream inputStream) {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new CipherInputStream(inputStream, cipher);
		} catch (Exception e) {
			StreamCipher.logger.error(e);
			throw new WrappedException(e);
		}
	}

	/**
	 * Each call replaces the cipher field, so only the most recently created stream's cipher stays
	 * reachable from this object.
	 */
	public FinishingCipherOutputStream encryptStream(OutputStream outputStream) {
		try {
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return new FinishingCipherOutputStream(this, outputStream, cipher);
		} catch (Exception e) {
			StreamCipher.logger.error(e);
			throw new WrappedException(e);
		}
	}

	/**
	 * A one-character string has its char XORed with 0x13 before decode; any other length passes
	 * through unchanged.
	 */
	private static char[] toChars(final String xorText) {
		char[] vals = xorText.toCharArray();
		if (vals.length == 1) {
			vals[0] ^= 0x13;
		}
		return vals;
	}

	/**
	 * Applies a cyclic five-key XOR in place, key chosen by index mod 5, and interns the result.
	 */
	private static String decode(final char[] vals) {
		for (int i = 0, length = vals.length; i < length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 19;
				break;
			}
			vals[i] ^= key;
		}

		return new String(vals).intern();
	}
}
