/*
 * Copies an SWF file into a new file. rewrite reads the input through a TagForwarder that passes
 * each tag back into this writer, with the header forced to compressed. After the read, the static
 * TagScanner.passCount may be advanced, depending on BaseAction.toggled.
 */
package com.lorrodor.shasta.swf.filter;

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

public final class SwfFilterWriter extends SWFWriter {
    /**
     * Only the constructor that takes two files sets this stream, and rewrite reads from it.
     */
    private InputStream  input;
    
    public SwfFilterWriter( OutputStream outStream ) 
    {
        super( outStream );
    }
    
    public SwfFilterWriter( OutStream outStream ) 
    {
        super( outStream );
    }
    
    public SwfFilterWriter( String rewriteFile ) throws IOException
    {
        super( rewriteFile );
    }
    
    public SwfFilterWriter ( File inFile, File rewriteFile )
        throws IOException
    {
        this( new FileOutputStream( rewriteFile ) );
        input = new FileInputStream( inFile );
    }
        
    /**
     * Reads the SWF file from the input stream and forwards its data
     * to this writer. The stream is closed after the file is read. 
     */
    public void rewrite() throws IOException
    {
        // The count is captured before the read. If it is 3 at the start and toggled is true, 4 is
        // stored afterwards, whatever the count became during the read.
        int currentPassCount = TagScanner.passCount;
        // This writer is both the owner and the target, so every tag read is written back into
        // this writer's output.
        TagForwarder forwarder = new TagForwarder(this, this);
        try {
            new SWFReader( forwarder, input ).readFile();
        } finally {
            // The input is closed even when reading throws, and the pass count is then left
            // unchanged.
            input.close();
        }
        if( com.lorrodor.shasta.action.BaseAction.toggled )
            TagScanner.passCount = ++currentPassCount;
    }
    
    @Override
    public void header (int   version,
                            long   fileLen, 
                            int    width, 
                            int    height, 
                            int    frameRate, 
                            int    frameCount,
                            boolean compressed)
                 throws IOException 
    {
        // The frame rectangle starts at 0,0 and takes its size from the width and height in the
        // header.
        frameSize = new Rect( 0, 0, width, height );
        writeHeader( version, fileLen, frameSize, frameRate, frameCount, compressed );
    }

}
