package com.lorrodor.shasta.swf.rewrite;

import com.cyravik.flash.readers.SWFTagParser;
import com.cyravik.flash.writers.SWFWriter;
import com.cyravik.io.InStream;
import com.cyravik.io.OutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Passes tags on to an SWFWriter, moving the depth of placed
 * and removed objects up by one.
 */
class TagRewriter extends SWFTagParser
{
	
    private SWFWriter writer;
    
    public TagRewriter( SWFWriter output )
    { 
    	super(null); 
    	this.writer = output;
    }
    
    /**
     * Writes the header with an unknown file length (-1).
     */
    public void header( int version, long fileLength,
                        int frameLeft,  int frameRight,
                        int frameTop,   int frameBottom,
                        boolean hasMetaData )
    	throws IOException
    {
		this.writer.header(version, -1, frameLeft, frameRight, frameTop, frameBottom, hasMetaData);
    }
    
    /**
     * Rewrites the object placing and removing tags and passes
     * every other tag on unchanged.
     */
    public void tag(int tagType, boolean longTag, byte[] buffer) 
    	throws IOException
    {
		boolean cd    = SwfActionScanner.cancelled;
		InStream input = ((buffer != null ? buffer.length : 0 ) > 0) ?  
				new InStream(buffer) : null;

		/* with the cancelled flag set, each handled case runs on into the next */
		switch (tagType) {
			case 4: 				// PlaceObject
				rewritePlaceObject(tagType, longTag, input);
				if (!cd)
					return;
			case 26: 				// PlaceObject2
				rewritePlaceObject2(tagType, longTag, input);
				if (!cd)
					return;
			case 5:					// RemoveObject
				rewriteRemoveObject(tagType, longTag, input);
				if (!cd)
					return;
			case 28:				// RemoveObject2
				rewriteRemoveObject2(tagType, longTag, input);
				if (!cd)
					return;
				this.writer.tag(tagType, longTag, buffer);
				break;
			default:
				/* Any none object modifying tags can be 
				 * pushed unmodified down the pipeline
				 */
				this.writer.tag(tagType, longTag, buffer);
		}

     }

	/**
	 * Writes the tag again with its depth moved up by one.
	 * @param tagType
	 * @param longTag
	 * @param is
	 * @throws IOException
	 */
	protected void rewritePlaceObject(
			int tagType, boolean longTag,
			InStream is) throws IOException 
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		OutStream output = new OutStream(b);

		output.writeUI16(is.readUI16());
		output.writeUI16(is.readUI16() + 1);
		output.write(is.read());
		
		this.writer.tag( tagType, longTag, b.toByteArray());	
        output.close();
	}

	protected void rewritePlaceObject2(
			int tagType, boolean longTag, 
			InStream is) throws IOException 
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		OutStream output = new OutStream(b);

		output.writeUI8(is.readUI8());
		output.writeUI16(is.readUI16() + 1);
		output.write(is.read());
		
		this.writer.tag( tagType, longTag, b.toByteArray());
        output.close();
	}

	protected void rewriteRemoveObject(
			int tagType, boolean longTag, 
			InStream is) throws IOException 
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		OutStream output = new OutStream(b);

		output.writeUI16(is.readUI16());
		output.writeUI16(is.readUI16() + 1);
		output.write(is.read());
		
		this.writer.tag( tagType, longTag, b.toByteArray());						
        output.close();
	}

	protected void rewriteRemoveObject2(
			int tagType, boolean longTag, 
			InStream is) throws IOException 
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		OutStream output = new OutStream(b);

		output.writeUI16(is.readUI16() + 1);
		
		this.writer.tag( tagType, longTag, b.toByteArray());						
        output.close();
	}
}
