package com.lorrodor.shasta.flash.scan;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Matrix;
import com.cyravik.flash.writers.SWFTagTypesImpl;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Parses the "tags" portion of an swf file
 * and reports relevant information to the caller.
 */
public final class TagScanner extends SWFTagTypesImpl
{
	/**
	 * Set when a stop action is seen.
	 */
	protected boolean stopped = false;
	protected boolean matched = false;
	protected boolean flagged = false;
	protected boolean marked = false;
	/**
	 * Whether any exports are made in this movie.
	 */
	protected boolean exported = false;
	/**
	 * Whether a tag of type 60 or 61 was seen.
	 */
	protected boolean tagged = false;
	/**
	 * for logging
	 */
	private static Logger log = LoggerFactory.getLogger(decodeStrings(toXoredChars("")));
	/**
	 * re-entrance flag
	 */
	public static boolean reentrant;
	
	private static final String[] strings = {
		decodeStrings(toXoredChars("")),
		decodeStrings(toXoredChars(""))
	};
	
	public TagScanner(SWFTagTypes next) {
		super(next);
		if (reentrant)
			BaseAction.invocationCount++;
	}
	
	/** 
	 * Flags tags of type 60 and 61.
	 */
	@Override
	public void tag(int type, boolean longform, byte[] data) throws IOException
	{
		if(type == 61 || type == 60) {
			log.debug(strings[1]);
			tagged = true;
		}
		
        super.tag(type, longform, data);
	}
	
	/**
	 * Notes that the movie makes exports.
	 */	
	@Override
	public void tagExport(String[] names, int[] ids) 
		throws IOException
	{
		exported = true;
		log.debug(strings[0]);
		super.tagExport(names, ids);
	}
	
	@Override
	public SWFActions tagDefineButton(int id, Vector characters) throws IOException 
	{
        final SWFActions a = super.tagDefineButton(id, characters);
        return new ActionScanner(a, this);
	}

	@Override
	public SWFActions tagDefineButton2(
		int id, boolean tracksAsMenu, Vector characters) 
		throws IOException 
	{
        final SWFActions a = super.tagDefineButton2(id, tracksAsMenu, characters);
        return new ActionScanner(a, this);
	}
	
	/**
	 * @see SWFTagTypes#tagDoAction()
	 */
	@Override
    public SWFActions tagDoAction() throws IOException 
	{
        final SWFActions a = super.tagDoAction();
        return new ActionScanner(a, this);
    }

    /**
     * @see SWFTagTypes#tagDoInitAction(int)
     */
    @Override
    public SWFActions tagDoInitAction(int spriteId) throws IOException
	{
        final SWFActions a = super.tagDoInitAction(spriteId);
        return new ActionScanner(a, this);
    }

    /**
     * @see SWFTagTypes#tagPlaceObject2(boolean, int, int, int, Matrix,
     * 	AlphaTransform, int, String, int)
     */
    @Override
    public SWFActions tagPlaceObject2(
		boolean move, 
		int depth,
		int charId, 
		int clipDepth,
		Matrix matrix, 
		AlphaTransform cxform, 
		int ratio, 
		String name, 
		int clipEvents) 
		throws IOException 
	{
    	final SWFActions a = 
			super.tagPlaceObject2(move, depth, charId, clipDepth, matrix, cxform, ratio, name, clipEvents);
        return new ActionScanner(a, this);
    }
	
	public boolean getMatched() 
	{
		return matched;
	}
	
	public void setMatched(final boolean b) 
	{
		matched = b;
	}
	
	public boolean getStopped() 
	{
		return stopped;
	}
	
	public void setStopped(final boolean b) 
	{
		stopped = b;
	}

	public void setFlagged(final boolean b) 
	{
		flagged = b;
	}
	
	public void setMarked(final boolean b) 
	{
		marked = b;
	}
	
	public boolean isFlaggedAndMarked() 
	{
		return flagged && marked;
	}
	
	public boolean isExported() 
	{
		return exported;
	}
	
	public boolean isTagged()
	{
		return tagged;
	}
	
	/**
	 * Xors the first character with a fixed key when the input is
	 * shorter than two characters.
	 */
	private static char[] toXoredChars(final String original) {
		final char[] c = original.toCharArray();

		if (c.length == 1)
			c[0] ^= 15;

			return c;
	}

	/**
	 * Xors every character with a repeating five-value key and interns the result.
	 */
	private static String decodeStrings(final char[] array) {
		for (int i = 0, max = array.length; i < max; i++) {
			final int xor;

			switch (i % 5) {
				case  0: xor = 34;  break;
				case  1: xor = 118; break;
				case  2: xor = 72;  break;
				case  3: xor = 35;  break;
				default: xor = 15;  break;
		};

		array[i] ^= xor;
		}

		return new String(array).intern();
	}
	
	
}
