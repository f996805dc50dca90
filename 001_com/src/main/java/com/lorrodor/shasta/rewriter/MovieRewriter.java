/*
 * Rewrites a SWF in two passes. The input is read through a TagRewriter that writes tags with an
 * SWFWriter into memory. Those bytes are then parsed back with a MovieBuilder into a Movie.
 * convertFile applies this to a fixed input path and writes the result to a fixed output path.
 */
package com.lorrodor.shasta.rewriter;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.cyravik.flash.writers.SWFWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MovieRewriter
{
    /**
     * Index 0 is the output path and index 1 the input path used by convertFile.
     */
    private static final String[] filePaths = {
        decode("".toCharArray()), 
        decode("".toCharArray()),
    };

    /**
     * In-place XOR with keys cycling by index modulo 5; the result is interned.
     */
    private static String decode(char[] X) {
        for (int i = 0, len = X.length; i<len; i++) {
            int c = 0x68;
            switch (i%5) {
            case 0: c=0x68;break;
            case 1: c=0x2a;break;
            case 2: c=0x19;break;
            case 3: c=0x3;break;
            case 4: c=0x59;break;
            }
            X[i] = (char) (X[i]^c);
        }
        return new String(X).intern();
    }
   public static void convertFile(String[] args) throws IOException 
   {
      InputStream in = new FileInputStream(filePaths[1]);
      Movie movie = rewriteMovie(in);
      OutputStream out = new FileOutputStream(filePaths[0]);
      movie.write(out);
   }

   public static Movie rewriteMovie(InputStream in) throws IOException {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      SWFWriter sout = new SWFWriter(bout);
      TagRewriter filter = new TagRewriter(sout);
      SWFReader reader = new SWFReader(filter, in);
      // The first pass fills bout with the filtered SWF, so the whole rewritten file is held in
      // memory before the second pass.
      reader.readFile();

      // Reparsing the rewritten bytes yields a Movie built from TagRewriter's output rather than
      // from the original input.
      ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
      MovieBuilder builder = new MovieBuilder();
      SWFTagParser parser = new SWFTagParser(builder);
      reader = new SWFReader(parser, bin);
      reader.readFile();

      return builder.getMovie();
   }
}
