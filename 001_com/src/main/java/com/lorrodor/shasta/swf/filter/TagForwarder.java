/*
 * Passes every tag from an SWFReader straight to a SwfFilterWriter, and changes only the
 * compressed flag of the header.
 */
package com.lorrodor.shasta.swf.filter;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

/**
 * A class to forward the tag data to our own writer
 */
final class TagForwarder implements SWFTags
{
    /**
     * This writer receives all forwarded data. In SwfFilterWriter.rewrite it is the same object as
     * owner.
     */
    private SwfFilterWriter writer;
    final SwfFilterWriter owner;
    public TagForwarder(
            SwfFilterWriter swfFilterWriter, SwfFilterWriter writer )
    {
        owner = swfFilterWriter;
        this.writer = writer;
    }
    public void tag( 
            int      tagType, 
            boolean  longTag, 
            byte[]   tagBody )
        throws IOException
    {
        // The tag body is passed on as it arrived, without being copied or inspected.
        writer.tag( tagType, longTag, tagBody );
    }


    public void header(
             int     flashVersion, 
             long    fileLength, 
             int     width, 
             int     height, 
             int     frameRate, 
             int     frameCount, 
             boolean isCompressed )
             throws IOException
    {
        // the output is always written compressed
        writer.header( flashVersion, fileLength, width, height, frameRate, frameCount, true);
    }
}
