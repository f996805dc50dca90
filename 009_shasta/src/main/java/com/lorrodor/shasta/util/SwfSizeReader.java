/*
 * Reads an SWF file fully into memory, parses the bytes with SWFReader, which feeds a SwfSizeTags
 * collector, and returns the header's width and height in pixels as a Dimension.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.readers.SWFReader;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

public class SwfSizeReader
{

    public SwfSizeReader ()
    {
    }

    /**
     * The buffered file stream is closed in finally, whether reading succeeds or throws.
     */
    public static Dimension getSwfDimensions (final File clipFile) throws Exception
    {
        BufferedInputStream bis = null;
        try
        {
            bis = new BufferedInputStream(new FileInputStream(clipFile));
            final byte[] data = StreamUtils.readAllBytes(bis);
            return parseSwfDimensions(data);
        }
        finally
        {
            StreamUtils.closeQuietly(bis);
        }
    }

    public static Dimension parseSwfDimensions (final byte[] swfData) throws Exception
    {
        ByteArrayInputStream bis = null;
        final SwfSizeTags swfTags = new SwfSizeTags();
        try
        {
            bis = new ByteArrayInputStream(swfData);
            final SWFReader reader = new SWFReader(swfTags, bis);
            // readFile drives the header callback that fills swfTags; the getters are read only
            // after parsing returns, so a parse exception propagates and no Dimension is built.
            reader.readFile();
            return new Dimension(swfTags.getWidth(), swfTags.getHeight());
        }
        finally
        {
            StreamUtils.closeQuietly(bis);
        }
    }

}
