/*
 * Wraps a stream in a CipherOutputStream and adds finish, which writes the cipher's final block
 * and flushes without closing the underlying stream, unlike close. The CryptoStreams passed in is
 * kept in session.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.WrappedException;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

public class EncryptingOutputStream extends CipherOutputStream {
    private Cipher cipher;

    public EncryptingOutputStream(CryptoStreams session, OutputStream os, Cipher c) {
        super(os, c);
        this.session = session;
        this.cipher = c;
    }

    public void finish() throws IOException {
        try {
            // doFinal also resets the cipher to its initialized state, so it can be used again
            // after finish.
            out.write(cipher.doFinal());
            out.flush();
        } catch (IllegalBlockSizeException e) {
            throw new WrappedException(e);
        } catch (BadPaddingException e) {
            throw new WrappedException(e);
        }

    }

    final CryptoStreams session;
}
