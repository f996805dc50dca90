package com.lorrodor.shasta.loader;

import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.structs.Rect;
import com.cyravik.flash.writers.SWFWriter;
import com.cyravik.io.OutStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is a SWFWriter that rewrites the header so that
 * the frame size rect starts at 0,0.
 *
 */
public class SwfRewriter extends SWFWriter {
    private InputStream inputStream;


    /**
     * Main constructor to use. Takes a swf input file and a swf output file
     * and creates the rewriter to process the file.
     * Once the SwfRewriter has been created, call processFile() to actually rewrite
     * the file.
     * @param input file to read from
     * @param output file to putput data to
     */
    public SwfRewriter(File input, File output) throws IOException {
        this(new FileOutputStream(output));
        inputStream = new FileInputStream(input);
    }


    public SwfRewriter(OutputStream os) {
        super(os);
    }


    public SwfRewriter(OutStream os) {
        super(os);
    }


    public SwfRewriter(String swfFileName) throws IOException {
        super(swfFileName);
    }


    /**
     * Processes the input file and creates the output file.
     * @throws IOException
     */
    public void processFile() throws IOException {
        SwfTagAdapter swfAdapter = new SwfTagAdapter(this, this);
        try {
            SWFReader reader = new SWFReader(swfAdapter, inputStream);
            reader.readFile();
        }
        finally {
            inputStream.close();
        }
    }


    /**
     * Override the header call (per the visitor pattern) to rewrite the
     * frame size rect with its origin at 0,0 before the header is written.
     * @see com.cyravik.flash.writers.SWFWriter#header(int, long, int, int, int, int, boolean)
     */
    public void header(int version, long length, int xMin, int yMin, int frameRate, int frameCount, boolean commpressed) throws IOException {
        this.frameSize = new Rect(0, 0, xMin, yMin);
        writeHeader(version, length, frameSize, frameRate, frameCount, commpressed);
    }
}
