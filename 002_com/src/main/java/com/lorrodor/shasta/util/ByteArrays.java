/*
 * Compares two byte arrays for equal length and the same byte at every index.
 */
package com.lorrodor.shasta.util;

public class ByteArrays {
    public ByteArrays() { }

    public static boolean equalContents(byte[] arr1, byte[] arr2)
    {
        boolean result = true;
        if (arr1.length != arr2.length)
            return false;

        for (int i=0; i<arr1.length; i++)
        {
            byte b = arr1[i];
            // The first mismatch ends the loop, so later bytes are never read.
            if (b != arr2[i])
            {
                result = false;
                break;
            }
        }
        return (result);
    }

}
