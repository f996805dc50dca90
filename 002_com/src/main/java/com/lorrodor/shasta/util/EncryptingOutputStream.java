package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.WrappedException;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

/**
 * Wrapper for OutputStream that encrypts the data as it is written.
 */
public class EncryptingOutputStream extends CipherOutputStream 
{
    private Cipher cipher;
    final CryptoHelper owner;
    
	/**
	 * Constructor.
	 * 
	 * @param owner The CryptoHelper that owns this stream.
	 * @param os The OuputStream that will receive the encrypted data.
	 * @param cipher The cipher used to encrypt the data.
	 */
	public EncryptingOutputStream( CryptoHelper owner, OutputStream os, Cipher cipher )
	{
	    super( os, cipher );
	    this.owner = owner;
	    this.cipher = cipher;
	}
	
	/**
	 * Should be called after all the data has been written to the output stream. Performs final 
	 * encrypting and writing of possible final block of encrypted data.
	 * 
	 * @throws IOException
	 */
	public void finish() 
	throws IOException
	{
	    try 
	    {
	        out.write( cipher.doFinal() );
	        out.flush();
	    } 
	    catch (IllegalBlockSizeException e) 
	    {
	        throw new WrappedException( e );
	    } 
	    catch (BadPaddingException e) 
	    {
	        throw new WrappedException( e );
	    }            
	}
}
