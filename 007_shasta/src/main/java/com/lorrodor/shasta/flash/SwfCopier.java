package com.lorrodor.shasta.flash;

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
 * A class to copy Flash movies
 */
public final class SwfCopier
extends SWFWriter {
    /** The input stream. */
    private InputStream input;

    /**
     * Constructs an SwfCopier object using a given OutputStream.
     * @param out the stream to deliver the output to
     */
    public SwfCopier(OutputStream out) {
        super(out);
    }
    
    /**
     * Constructs an SwfCopier object using a given OutStream.
     * @param out the stream to deliver the output to
     */
    public SwfCopier(OutStream out) {
        super(out);
    }

    /**
     * Constructs an SwfCopier object using a given file.
     * @param filename the file to deliver the output to
     */
    public SwfCopier(String filename) throws IOException {
        super(filename);
    }

    /**
     * Creates an instance of the class.
     * @param in the io stream to read
     * @param out the output stream
     */
    public SwfCopier(File in, File out) throws IOException {
        this(new FileOutputStream(out));
        
        input = new FileInputStream(in);
    }

    /**
     * Copies the movie.
     * @throws IOException if an error occurred
     */
    public void copy() throws IOException {
        TagForwarder forwarder = new TagForwarder(this, this);

        try {
            SWFReader reader = new SWFReader(forwarder, this.input);
            reader.readFile();
        }
        finally {
            this.input.close();
        }
    }

    /**
     * Defines a header.
     */
    @Override
    public void header(
        int version, 
        long file_len,
        int width, 
        int height, 
        int frameRate, 
        int frameCount,
        boolean debug) throws IOException {
        // Set frame size
        frameSize = new Rect(0, 0, width, height);

        // Write the header
        this.writeHeader(version, file_len, frameSize, frameRate, frameCount, debug);
    }

}
