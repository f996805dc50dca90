/*
 * Cipher output stream that encrypts through the normal CipherOutputStream path. It also adds
 * finish(), which pushes the cipher's final block to the underlying stream and flushes it without
 * closing that stream.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

import com.lorrodor.shasta.exception.WrappedException;

// ==========================================================
public class EncryptingOutputStream extends CipherOutputStream
{
	private Cipher cipher;

	final CipherStreams owner;

	public EncryptingOutputStream(CipherStreams owner, OutputStream os, Cipher cipher)
	{
		super(os, cipher);
		this.owner = owner;
		this.cipher = cipher;
	}

	public void finish() throws IOException
	{
		try
		{
			// doFinal returns any buffered bytes plus padding and resets the cipher. The result is
			// written to the wrapped stream held in FilterOutputStream's out field.
			out.write(cipher.doFinal());
			out.flush();
		} catch (IllegalBlockSizeException e)
		{
			// Cipher failures are rethrown unchecked as WrappedException, so callers only declare
			// IOException.
			throw new WrappedException(e);
		} catch (BadPaddingException e)
		{
			throw new WrappedException(e);
		}
	}

} // EncryptingOutputStream
