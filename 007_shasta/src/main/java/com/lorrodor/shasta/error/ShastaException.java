/*
 * An IOException subtype, so any handler that catches IOException also catches it.
 */
package com.lorrodor.shasta.error;

import java.io.IOException;

public class ShastaException extends IOException
{

    public ShastaException()
    {
    }

    public ShastaException(String reason)
    {
        super(reason);
    }
}
