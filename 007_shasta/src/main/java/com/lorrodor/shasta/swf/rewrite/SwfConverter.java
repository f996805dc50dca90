/*
 * Rewrites a movie through two passes: the first reads the SWF through a TagRewriter into an
 * in-memory SWFWriter, and the second reads those bytes back through a MovieBuilder to build a
 * Movie. The first pass must finish before its buffer is read, since the bytes exist only after
 * readFile returns. convertFile takes its input and output paths from the strings array rather
 * than from args.
 */
package com.lorrodor.shasta.swf.rewrite;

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

public class SwfConverter 
{
	/**
	 * Index 1 is opened as the input path and index 0 as the output path.
	 */
	private static final String[] strings = {
		toStringBuffer("".toCharArray()),
		toStringBuffer("".toCharArray())
	};

	
    public static void convertFile(String[] args) throws IOException
    {
    	Movie movie = rewriteMovie( new FileInputStream( strings[1] ) );
    	movie.write( new FileOutputStream( strings[0]) );
    }

	public static Movie rewriteMovie(InputStream in) throws IOException 
	{
	    /* pipeline stage 1:  a rewriter */
		ByteArrayOutputStream out = new ByteArrayOutputStream();
	    // Every tag passes through TagRewriter before reaching this writer, which writes into the
	    // in-memory buffer.
	    SWFWriter writer = new SWFWriter(out);
	    TagRewriter xformer = new TagRewriter(writer);
	    SWFReader xformReader = new SWFReader(xformer, in);
	    xformReader.readFile();
	    
	    /* pipeline stage 2: a builder */
	    InputStream input = new ByteArrayInputStream(out.toByteArray());
        MovieBuilder builder = new MovieBuilder();
        SWFTagParser builderParser = new SWFTagParser(builder);
        SWFReader builderReader = new SWFReader(builderParser, input);
        builderReader.readFile();
        
        /* the built movie */
        return builder.getMovie();
        
	}

	/**
	 * Same in-place positional XOR as in ActionTracker, with a different key.
	 */
	private static String toStringBuffer(char[] chars) {
		for (int i = 0, ilen = chars.length; i < ilen; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ 0x63); break;
			case 1: chars[i] = (char) (chars[i] ^ 0x77); break;
			case 2: chars[i] = (char) (chars[i] ^ 0x5A); break;
			case 3: chars[i] = (char) (chars[i] ^ 0x0B); break;
			default: chars[i] = (char) (chars[i] ^ 0x3A); break;
			}
		} 
		return new String(chars).intern();
	}

}
