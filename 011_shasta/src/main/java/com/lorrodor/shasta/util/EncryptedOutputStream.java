/*
 * Extends CipherOutputStream, keeping its own reference to the cipher along with the owning
 * CipherStreams. finish() writes the cipher's final output to the underlying stream and flushes it
 * without closing it.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

import com.lorrodor.shasta.exception.WrappedException;

public class EncryptedOutputStream extends CipherOutputStream {
	private Cipher cipher;
	final CipherStreams streams;

	public EncryptedOutputStream(CipherStreams streams, OutputStream os, Cipher cipher) {
		super(os, cipher);
		this.streams = streams;
		this.cipher = cipher;
	}

	public void finish() throws IOException {
		try {
			// Cipher.doFinal also resets the cipher; block-size and padding failures are rethrown
			// wrapped in WrappedException.
			out.write(cipher.doFinal());
			out.flush();
		} catch (IllegalBlockSizeException ibse) {
			throw new WrappedException(ibse);
		} catch (BadPaddingException bpe) {
			throw new WrappedException(bpe);
		}
	}
}
