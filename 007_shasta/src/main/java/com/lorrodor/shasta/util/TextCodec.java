package com.lorrodor.shasta.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class TextCodec 
{
    

    /**
     * Encode the bytes to a String through a Base64OutputStream.
     * @param data the bytes to encode
     * @return the encoded String
     * @throws Exception if encoding fails
     */
    public static String encodeToString(byte[] data) 
            throws Exception
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Base64OutputStream bos = new Base64OutputStream(baos);
        int l;
        while ((l = bais.read()) != -1) 
        {
            bos.write(l);
        }
        bais.close();
        bos.close();
        return baos.toString();
    }


    /**
     * Decode the String to bytes through a DecodingInputStream.
     * @param str the String to decode
     * @return the decoded bytes
     * @throws Exception if decoding fails
     */
    public static byte[] decodeToBytes(String str) 
            throws Exception
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes());
        DecodingInputStream b64is = new DecodingInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int l;
        while ((l = b64is.read()) != -1) 
        {
            baos.write(l);
        }
        b64is.close();
        baos.close();
        return baos.toByteArray();
    }
    
}
