/*
 * Cipher output stream that can complete encryption without closing. Bytes written earlier go
 * through the cipher by way of CipherOutputStream, and finish writes the cipher's final output to
 * the underlying stream.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

import com.lorrodor.shasta.exception.WrappedException;

public class CipherStream extends CipherOutputStream {
    private Cipher owner;
    final StreamCipher cipher;

    public CipherStream(StreamCipher cipher, OutputStream os, Cipher c) {
        super(os, c);
        this.cipher = cipher;
        this.owner = c;
    }

    /**
     * Call this after the last write, because doFinal ends the current cipher operation. Padding
     * and block size errors are rethrown as WrappedException rather than IOException.
     */
    public void finish() throws IOException {
        try {
            this.out.write(this.owner.doFinal());
            this.out.flush();
        }
        catch (IllegalBlockSizeException e) {
            throw new WrappedException(e);
        }
        catch (BadPaddingException e2) {
            throw new WrappedException(e2);
        }
    }
}
