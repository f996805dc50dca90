/*
 * Finds a SWF movie's frame size by reading the whole file into memory and handing the bytes to an
 * SWF reader, whose header callback fills a SwfHeaderReader.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.readers.SWFReader;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads the size of a swf file from its header.
 */

public class SwfSize {
    public static Dimension readSwfSize(File file)
            throws Exception {

        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // The whole file is loaded at once, so memory use grows with file size.
            byte[] barr = StreamUtils.readAllBytes(is);
            return readSwfSize(barr);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    public static Dimension readSwfSize(byte[] barr)
            throws Exception {

        ByteArrayInputStream is = null;
        SwfHeaderReader headerReader = new SwfHeaderReader();
        try {
            is = new ByteArrayInputStream(barr);
            SWFReader swfReaderTag = new SWFReader(headerReader, is);
            swfReaderTag.readFile();
            // Width and height stay 0 if the reader never calls the header callback.
            return new Dimension(headerReader.getWidth(), headerReader.getHeight());
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }
}
