/*
 * Cipher output stream that can complete encryption while leaving the wrapped stream open.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

import com.lorrodor.shasta.exception.WrappedException;

public class EncryptingOutputStream extends CipherOutputStream
{
    private Cipher c;

    final ByteKeyFilter filter;

    public EncryptingOutputStream(ByteKeyFilter filter, OutputStream os, Cipher c)
    {
        super(os, c);
        this.filter = filter;
        this.c = c;
    }

    /**
     * Writes whatever doFinal returns, the bytes the cipher still held, straight to the wrapped
     * stream and flushes without closing it. The subclass keeps its own cipher reference because
     * the base class does not expose one. Cipher errors are rethrown wrapped.
     */
    public void finish() throws IOException
    {
        try
        {
            out.write(c.doFinal());
            out.flush();
        }
        catch (IllegalBlockSizeException e)
        {
            throw new WrappedException(e);
        }
        catch (BadPaddingException e)
        {
            throw new WrappedException(e);
        }
    }

}
