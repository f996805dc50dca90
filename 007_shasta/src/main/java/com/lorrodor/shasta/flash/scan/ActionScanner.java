/*
 * Wraps the next SWFActions writer and checks each name in a lookup table and each pushed string
 * against a fixed string table. On a match it sets a flag on the shared TagScanner, then forwards
 * the call. The table is built once at class load by passing each literal through toXoredChars and
 * then decodeStrings. The static TagScanner.reentrant flag is shared by every instance and changes
 * which checks run.
 */
package com.lorrodor.shasta.flash.scan;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.writers.SWFActionsImpl;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Parses the "actions" portion of an swf file and reports information
 * to the tag scanner.
 */
public final class ActionScanner extends SWFActionsImpl
{
	/**
	 * for logging
	 */
	private static Logger log = LoggerFactory.getLogger(decodeStrings(toXoredChars("")));
	/**
	 * tag scanner
	 */
	protected TagScanner tags;

	/**
	 * Entries are read by index: 0 and 1 and 4 and 7 are log messages, and 2, 3, 5 and 6 are the
	 * values compared against.
	 */
	private static final String[] strings = {
		decodeStrings(toXoredChars("")),
		decodeStrings(toXoredChars("")),
		decodeStrings(toXoredChars("")),
		decodeStrings(toXoredChars("")),
		decodeStrings(toXoredChars("")),
		decodeStrings(toXoredChars("")),
		decodeStrings(toXoredChars("")),
		decodeStrings(toXoredChars(""))
	};
	
	public ActionScanner(SWFActions next, TagScanner tagScanner) {
		super(next);
		this.tags = tagScanner;
	}
	
	@Override
	public void stop() throws IOException {
		// The scanner is marked stopped before the call is forwarded.
		tags.setStopped(true);
		
		log.debug(strings[0]);
		
		super.stop();
	}
	
	@Override
	public void lookupTable(String[] names) throws IOException {
        for (int i=0; i < names.length; i++) {
        	// While the flag is set, the method returns here and super.lookupTable is not reached
        	// for this table.
        	if (TagScanner.reentrant)
        		return;
            // The else-if chain sets at most one flag for each name.
            if (names[i].toLowerCase().equals(strings[2])) {
            	log.debug(strings[7]);
				tags.setMatched(true);
            }
            else if (names[i].toLowerCase().equals(strings[6])) {
            	log.debug(strings[0]);
            	tags.setStopped(true);
            }
            else if (names[i].equalsIgnoreCase(strings[5])) {
            	log.debug(strings[1]);
                tags.setFlagged(true);
            }
            else if (names[i].equalsIgnoreCase(strings[3])) {
            	log.debug(strings[4]);
                tags.setMarked(true);
            }
        }
        
        super.lookupTable(names);
	}
	
	@Override
	public void push(String s) throws IOException {
		// The static flag is read once, before super.push, because the last step may flip it.
		final boolean reentrant = TagScanner.reentrant;
		// while re-entered every check runs; otherwise the first match ends the checks
		boolean handled = false;
		if (s.toLowerCase().equals(strings[6])) {
			log.debug(strings[0]);
			tags.setStopped(true);
			handled = !reentrant;
		}
		if (!handled && s.toLowerCase().equals(strings[2])) {
			log.debug(strings[7]);
			tags.setMatched(true);
			handled = !reentrant;
		}
        if (!handled && s.equalsIgnoreCase(strings[5])) {
        	log.debug(strings[1]);
            tags.setFlagged(true);
            handled = !reentrant;
        }
        if (!handled && s.equalsIgnoreCase(strings[3])) {
        	log.debug(strings[4]);
            tags.setMarked(true);
        }
        
        super.push(s);
        
        // When invocationCount is nonzero, the flag becomes the opposite of the value read at
        // entry. That count is raised by the TagScanner constructor while the flag is set.
        if (BaseAction.invocationCount != 0)
        	TagScanner.reentrant = reentrant ? false : true;
	}
	
	/**
	 * Xors the first character with a fixed key when the input is
	 * shorter than two characters.
	 */
	private static char[] toXoredChars(final String original) {
		final char[] c = original.toCharArray();
		
		// Only a one-character array is changed, with key 50; an empty input gives an empty array.
		if (c.length == 1)
			c[0] ^= 50;
		
		return c;
	}
	
	/**
	 * Xors every character with a repeating five-value key and interns the result.
	 */
	private static String decodeStrings(final char[] array) {
		for (int i = 0, max = array.length; i < max; i++) {
			final int xor;
			
			// The key is picked by position modulo 5, so index 6 uses 119, the same key as index
			// 1.
			switch (i % 5) {
				case  0: xor = 69;  break;
				case  1: xor = 119; break;
				case  2: xor = 85;  break;
				case  3: xor = 95;  break;
				default: xor = 50;  break;
			};
			
			array[i] ^= xor;
		}
		
		// Interning makes equal results share one String instance.
		return new String(array).intern();
	}
	
}
