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
 * Reads a SWF file using the SWFReader class and forwards any tags
 * encounterd to the SWFWriter class, more or less reproducing the input file
 * on output.
 */
public class SwfFileRewriter extends SWFWriter {
   /**
    * Input stream for SWF file.
    */
   private InputStream input;

   public SwfFileRewriter(OutputStream out)
   {
      super(out);
   }
   
   public SwfFileRewriter(OutStream out)
   {
      super(out);
   }
   
   public SwfFileRewriter(String filename) throws IOException
   {
      super(filename);
   }
   
   /**
    * Constructor that takes both input and output files.
    */
   public SwfFileRewriter(File inputFile, File outputFile) throws IOException {
      this(new FileOutputStream(outputFile));
      input = new FileInputStream(inputFile);
   }
   
   /**
    * Read the input file, rewriting it into the output file.  When the file
    * is rewritten it is always compressed.
    * @throws IOException
    */
   public void readAndRewrite() throws IOException {
      TagForwarder forwarder = new TagForwarder(this, this);
      try {
         SWFReader reader = new SWFReader(forwarder, input);
         reader.readFile();
      }
      finally {
         input.close();
      }
   }
   
   /**	
    * Use a new rect for the frame size - and set compression
    */
   public void header(int version, long file_length, int width, int height, int frame_rate, int frame_count, boolean compressed) 
      throws IOException 
   {
      frameSize = new Rect( 0, 0, width, height  );
      writeHeader( version, file_length, frameSize, frame_rate, frame_count, compressed );
   }
}
