/*
 * Lets a caller complete encryption without closing the destination stream, by writing the
 * cipher's final block on request.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

import com.lorrodor.shasta.exception.WrappedException;

public class FinishingCipherOutputStream extends CipherOutputStream {

    /**
     * Kept because the superclass holds its cipher privately and finish needs it to call doFinal.
     */
    private Cipher cipher;

    final StreamCipher owner;

    public FinishingCipherOutputStream(final StreamCipher owner, final OutputStream os, final Cipher cipher) {
        super(os, cipher);
        this.owner = owner;
        this.cipher = cipher;
    }

    /**
     * Write the cipher's final block to the underlying output stream and flush it.
     */
    public void finish() throws IOException {
        try {
            // Writes directly to the wrapped stream, since doFinal returns the finished output
            // bytes.
            out.write(cipher.doFinal());
            out.flush();
        } catch (IllegalBlockSizeException e) {
            // Wrapped so that finish declares only IOException.
            throw new WrappedException(e);
        } catch (BadPaddingException e) {
            throw new WrappedException(e);
        }
    }

}
