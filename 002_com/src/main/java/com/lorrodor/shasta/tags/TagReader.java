/*
 * Reads one SWF tag per call and passes its bytes to the consumer. The header word holds the type
 * in its upper ten bits and the length in its low six, and a length of 63 means a 32-bit length
 * follows. For example, word 0x0043 gives type 1 and length 3. Type 0 is not passed on but is
 * still returned, so the caller can tell when to stop. When Node.globalCounter is nonzero, each
 * call raises LoggerFactory.stopFlag, which ActionTagParser checks.
 */
package com.lorrodor.shasta.tags;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.interfaces.SWFTags;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.io.InStream;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;
import java.io.InputStream;

public class TagReader extends SWFReader {

	  public TagReader(SWFTags consumer, InputStream in) {
		super(consumer, in);
	}

	/**
	   * Construct for reading from the supplied InStream
	   */
	  public TagReader(SWFTags consumer, InStream in) {
	    super(consumer, in);
	  }

	  /** Reads at most one tag */
	  public int readOneTag() throws IOException {
		  int frames = LoggerFactory.stopFlag;
		  boolean longTag = false;
		  int word  = in.readUI16();
		  int type  = word >> 6;
		  int length = word & 0x3f;

		  if(length == 63) //0x3f
		  {
			longTag = true;
		    long longLength = in.readUI32();
		    // A length outside the int range is rejected before the cast so it cannot wrap to a
		    // wrong value.
		    if(longLength < 0 || longLength > Integer.MAX_VALUE)
		    	throw new IOException("Invalid tag length: " + longLength);
		    length = (int) longLength;
		  }
		  byte[] data = in.read(length);
		  if(type != 0)
			  consumer.tag(type, longTag, data);
		  if(Node.globalCounter != 0)
		  {
			  frames++;
			  LoggerFactory.stopFlag = frames;
		  }

		  return type;
	  }
	}
