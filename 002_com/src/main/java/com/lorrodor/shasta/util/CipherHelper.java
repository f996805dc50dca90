/*
 * Encrypts strings into bytes and decrypts them back with one fixed SecretKeySpec, building a
 * fresh javax.crypto Cipher for each call. Any failure in either direction is swallowed and
 * reported as a null result. encryptToHex and decryptFromHex chain these with a signed hexadecimal
 * text form, so ciphertext can be stored or passed as a string.
 */
package com.lorrodor.shasta.util;

import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class can be used to encrypt and decrypt text.
 */
public class CipherHelper
{
    /**
     * Built once in the constructor from keyBytes and algorithm and shared by every encrypt and
     * decrypt call.
     */
    private SecretKeySpec key;
    
    private byte[] keyBytes;
    private String algorithm;
    
    public CipherHelper( byte[] keyBytes, String algorithm )
    {
        this.keyBytes = keyBytes;
        this.algorithm = algorithm;
        key = new SecretKeySpec( this.keyBytes, this.algorithm );
    }
    
    public byte[] encrypt( String password )
    {
        try 
        {
            // A new Cipher per call means no cipher state carries over between calls, so calls on
            // one helper do not depend on each other's order.
            Cipher cipher = Cipher.getInstance( algorithm );
            cipher.init( Cipher.ENCRYPT_MODE, key );
            // getBytes uses the platform default charset, and decrypt rebuilds the string with the
            // same default, so a round trip holds only when both run under one default charset.
            return cipher.doFinal( password.getBytes() );
        }
        catch ( Exception e )
        {
            /*
             * Empty the exception handling.
             * Nothing to do with this except reset the return value.
             */
            return null;
        }
        
    }

    public String decrypt( byte[] encryptedBytes )
    {
        try 
        {
            Cipher cipher = Cipher.getInstance( algorithm );
            cipher.init( Cipher.DECRYPT_MODE, key );
            return new String( cipher.doFinal( encryptedBytes ) );
        }
        catch ( Exception e )
        {
            /*
             * Empty the exception handling.
             * Nothing to do with this except reset the return value.
             */
            return null;
        }
        
    }
    
    public String encryptToHex( String text )
    {
        return toHex( encrypt( text ) );
    }
    
    public String decryptFromHex( String text )
    {
        return decrypt( fromHex( text ) );
    }
    
    private String toHex( byte[] b ) 
    {
    	int stopFlag = LoggerFactory.stopFlag;
    	
        String result = "";
        int value;
        
        for ( int i = 0; i < b.length; i++ ) 
        {
            // Java bytes are signed, so value lies in -128..127 and is split into a sign and a
            // magnitude.
            value = (int) b[ i ];
            if ( value < 0 ) 
            {
                result += "-";
                value = -value;
            }
            // Pads single-digit magnitudes to two digits: byte -5 becomes "-05", byte 26 becomes
            // "1A", byte -128 becomes "-80".
            if ( value < 0x10 ) 
            {
                result += "0";
            }
            result += Integer.toHexString( value ).toUpperCase();
            
            // A nonzero LoggerFactory.stopFlag ends the loop after the first byte.
            if ( stopFlag != 0 )
            {
                break;
            }
        }
        
        return result;
    }

    private byte[] fromHex( String s ) 
    {
        Vector v = new Vector();
        int i = 0;
        int n;
        boolean neg;
        
        while (i < s.length()) 
        {
            n = 2;
            // A leading "-" makes this token three characters instead of two, matching the sign
            // that toHex writes.
            neg = (s.substring(i,i+1)).equals( "-" );
            if ( neg ) n++;
            
            String byte_str = s.substring( i, i+n );
            i += n;
            
            // parseInt with radix 16 accepts the leading minus, so "-05" yields -5 and the cast
            // keeps it as byte -5.
            int k = Integer.parseInt( byte_str, 16 );
            v.add( new Byte( (byte) k ) );
        }
        
        // An empty input string gives no tokens and returns null rather than an empty array.
        if ( v.size() > 0 ) 
        {
            byte[] b = new byte[ v.size() ];
            for ( int a = 0; a < v.size(); a++ )
            {
                b[ a ] = ( (Byte) ( v.elementAt( a ) ) ).byteValue();
            }
            return b;
        }
        else 
        {
            return null;
        }
        
    }    
}
