/*
 * CipherOutputStream that adds finish, which writes the cipher's final block to the underlying
 * stream and flushes it without closing the stream.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.WrappedException;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

public class EncryptingOutputStream
    extends CipherOutputStream {
        public EncryptingOutputStream(CryptoHelper instance, OutputStream os, Cipher cipher) {
            super(os, cipher);
            this.instance = instance;
            this.cipher = cipher;
        }

  public void finish()
      throws IOException {
    try {
      // Writing to out goes around the cipher stream, so the doFinal bytes reach the wrapped
      // stream unchanged. Block-size and padding failures are rethrown inside WrappedException.
      this.out.write(this.cipher.doFinal());
      this.out.flush();
    } catch (IllegalBlockSizeException ibse) {
      throw new WrappedException(ibse);
    } catch (BadPaddingException bpe) {
      throw new WrappedException(bpe);
    }
  }

  private Cipher cipher;
  final CryptoHelper instance;
}
