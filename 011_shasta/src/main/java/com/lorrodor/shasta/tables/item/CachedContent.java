/*
 * Holds a named content buffer with its size and content type; outside the class it can only be
 * built through the ConstructorTag constructor.
 */
package com.lorrodor.shasta.tables.item;

import java.io.ByteArrayOutputStream;

class CachedContent
{
    public String name;
    public long size;
    public ByteArrayOutputStream buffer;
    public String contentType;


    private CachedContent()
    {
    }

    CachedContent( ConstructorTag param )
    {
        this();
    }
}
