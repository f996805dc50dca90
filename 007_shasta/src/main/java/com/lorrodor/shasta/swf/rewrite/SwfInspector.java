/*
 * Builds a movie while a TagScanner, placed between the SWFTagParser and the MovieBuilder, watches
 * its tags; the has* queries then report that scanner's results. Each query is false until
 * parseMovie has run, and reflects only the most recent movie because a new scanner is made per
 * call. main parses the file named by args[0] and prints one labelled line per query. It can also
 * flip the shared SwfActionScanner.cancelled flag, which changes how every other class here
 * handles actions and tags.
 */
package com.lorrodor.shasta.swf.rewrite;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.swf.reader.TagReader;
import com.lorrodor.shasta.flash.scan.TagScanner;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public final class SwfInspector 
{
	
	/**
	 * Created once in the static block with a name produced by the same transform as strings.
	 */
	private static Logger log;
	
	/**
	 * Replaced on each parseMovie call.
	 */
	private TagScanner scanner;

	/**
	 * Labels printed by main, used in the index order shown there.
	 */
	private static final String[] strings = {
		toStringBuffer(toCharBuffer("")),
		toStringBuffer(toCharBuffer("")),
		toStringBuffer(toCharBuffer("")),
		toStringBuffer(toCharBuffer("")),
		toStringBuffer(toCharBuffer("")),
		toStringBuffer(toCharBuffer("")),
		toStringBuffer(toCharBuffer(""))
	};

	static {
		log = LoggerFactory.getLogger(toStringBuffer(toCharBuffer("")));
	}
	
	/**
	 * Each query forwards to the scanner getter named in its body, not to one of the same name.
	 */
	public boolean hasPrevFrame() { 
		return this.scanner != null ? this.scanner.getMatched() : false; 
	}

	public boolean hasStop() { 
		return this.scanner != null ? this.scanner.getStopped() : false; 
	}

	public boolean hasNextFrame() { 
		return this.scanner != null ? this.scanner.isExported() : false; 
	}
	
	public boolean hasGotoFrame() { 
		return this.scanner != null ? this.scanner.isFlaggedAndMarked() : false; 
	}

	public boolean hasPlay() { 
		return this.scanner != null ? this.scanner.isTagged() : false; 
	}

	/**
	 * Parses a movie while scanning its tags; with {@code force} set
	 * the movie is read with a TagReader instead of an SWFReader.
	 * 
	 * @param in
	 * @param force
	 * @return the built movie
	 * @throws IOException
	 */
	public Movie parseMovie(InputStream in, boolean force) throws IOException {
		MovieBuilder builder = new MovieBuilder();
		
		/* a new scanner for each movie that's loaded */
		this.scanner = new TagScanner( builder );
		
		SWFTagParser parser = new SWFTagParser(this.scanner);

		// With force set, the TagReader fills the builder; if the flag is cancelled, the SWFReader
		// then reads the same stream into the same builder as well.
		if (force == true) {
		    TagReader reader = new TagReader(parser, in);
		    reader.readFile();
			if (!SwfActionScanner.cancelled) {
				return builder.getMovie();
			}
		}
		
	    // Default path when force is false.
	    SWFReader swfReader = new SWFReader(parser, in);
	    swfReader.readFile();
	    	    
		return builder.getMovie();
	}

	public Movie parseMovie(InputStream in) throws IOException {
		return parseMovie(in, false);
	}
			    
    public static void main(String[] args) 
    	throws IOException
    {
		// Captured before parsing so the flip at the end is based on the starting value.
		boolean cd    = SwfActionScanner.cancelled;
    	
    	String filePath = args[0];
    	File path = new File(filePath);
    	    	
		InputStream input = new FileInputStream(path);
		
		SwfInspector inspector = new SwfInspector();
		// Parses without force.
		inspector.parseMovie( input );
		
        System.out.println(strings[3] + args[0]  + strings[6]);
        System.out.println(strings[5] + 
        		inspector.hasStop());
        System.out.println(strings[0] + 
        		inspector.hasPrevFrame());
        System.out.println(strings[4] + 
        		inspector.hasNextFrame());
        System.out.println(strings[2] + 
        		inspector.hasPlay());
        System.out.println(strings[1] + 
        		inspector.hasGotoFrame());

        // When stopFlag is nonzero the shared flag is set to the opposite of its value at start.
        if (LoggerFactory.stopFlag != 0) {
        	SwfActionScanner.cancelled = !cd;
        }
    }
	
	/**
	 * Only a one-character string is altered; any other length is returned unchanged.
	 */
	private static char[] toCharBuffer(String str) {
		char[] chars = str.toCharArray();
		
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x57);

		return chars;
	} 

	/**
	 * Same in-place positional XOR scheme, with its own key.
	 */
	private static String toStringBuffer(char[] chars) {
		for (int i = 0, ilen = chars.length; i < ilen; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ 0x03); break;
			case 1: chars[i] = (char) (chars[i] ^ 0x64); break;
			case 2: chars[i] = (char) (chars[i] ^ 0x7C); break;
			case 3: chars[i] = (char) (chars[i] ^ 0x34); break;
			default: chars[i] = (char) (chars[i] ^ 0x57); break;
			}
		} 
		return new String(chars).intern();
	}

}
