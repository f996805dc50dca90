/*
 * Sits in front of another SWFActions and forwards every action to it. Along the way, string
 * tables and pushed strings are compared against eight constant strings, and a match sets a flag
 * on the TagScanner that created this scanner. The static TagScanner.passCount decides which
 * checks run and whether a string table is forwarded. On pass 0, each string sets at most one
 * flag. stop also marks the scanner stopped.
 */
package com.lorrodor.shasta.swf.filter;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.writers.SWFActionsImpl;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Forwarder class that looks for actions
 */
public final class ActionScanner extends SWFActionsImpl
{
    private static Logger logger = LoggerFactory.getLogger(decode(prepareKey("")));
    /**
     * This is the TagScanner whose flags this scanner sets. Several ActionScanners can share one
     * TagScanner.
     */
    protected TagScanner tagScanner;
    
    public ActionScanner( 
        SWFActions actions, 
        TagScanner tagScanner )
    {
        super( actions );
        this.tagScanner = tagScanner;
    }

    @Override
    public void stop() throws IOException
    {
        // The scanner is marked stopped before the stop action is forwarded.
        tagScanner.setStopped(true);
        logger.debug(encodedStrings[0]);
        super.stop();
    }
    
    @Override
    public void lookupTable (String[] dictionary) 
        throws IOException {
        // The shared count is read once, so the whole method works with a single pass number.
        int currentPassCount = TagScanner.passCount;
        for(int stripedLock=0; stripedLock < dictionary.length; stripedLock++)
        {
            // on a repeated pass a non-empty table is not forwarded
            if(currentPassCount != 0)
                return;
            // Entries are checked in this order: action, stop, string, flagged. The first two
            // checks lower-case the entry and then compare exactly, and the last two compare
            // ignoring case.
            if(dictionary[stripedLock].toLowerCase().equals
            (encodedStrings[3]))
            {
                logger.debug(encodedStrings[4]);
                tagScanner.setActionSeen(true);
                // This continue is always taken, because a nonzero pass has already returned. On
                // pass 0, each entry therefore sets at most one flag, the first one that matches.
                if(currentPassCount == 0)
                    continue;
            }
            if(dictionary[stripedLock].toLowerCase().equals
            (encodedStrings[6]))
            {
                logger.debug(encodedStrings[0]);
                tagScanner.setStopped(true);
                if(currentPassCount == 0)
                    continue;
            }
            if(dictionary[stripedLock].equalsIgnoreCase
            (encodedStrings[5]))
            {
                logger.debug(encodedStrings[2]);
                tagScanner.setStringSeen(true);
                if(currentPassCount == 0)
                    continue;
            }
            // This check is reached only when none of the three earlier checks matched the entry.
            if(dictionary[stripedLock].equalsIgnoreCase
            (encodedStrings[1]))
            {
                logger.debug(encodedStrings[7]);
                tagScanner.setFlagged(true);
            }
        }
        
        // An empty table is forwarded on every pass, because the loop body never runs for it.
        super.lookupTable( dictionary );
    }
    
    @Override
    public void push (String    text)
        throws IOException {        
        int currentPassCount = TagScanner.passCount;
        // A null text throws NullPointerException from toLowerCase before anything is forwarded.
        if(text.toLowerCase().equals
        (encodedStrings[6]))
        {
            logger.debug(encodedStrings[0]);
            tagScanner.setStopped(true);
            // On pass 0 a match forwards the text and returns, so the later checks are skipped. On
            // other passes, execution falls through to the remaining checks.
            if(currentPassCount == 0)
            {
                super.push(text);
                return;
            }
        }
        
        if(text.toLowerCase().equals
        (encodedStrings[3]))
        {
            logger.debug(encodedStrings[4]);
            tagScanner.setActionSeen(true);
            if(currentPassCount == 0)
            {
                super.push(text);
                return;
            }
        }
        if(text.equalsIgnoreCase
        (encodedStrings[5]))
        {
            logger.debug(encodedStrings[2]);
            tagScanner.setStringSeen(true);
            if(currentPassCount == 0)
            {
                super.push(text);
                return;
            }
        }
        if(text.equalsIgnoreCase
        (encodedStrings[1]))
        {
            logger.debug(encodedStrings[7]);
            tagScanner.setFlagged(true);
        }
        // When no early return was taken, the text is forwarded exactly once, after all the
        // checks.
        super.push(text);
    }
    /**
     * A one-character input has that character XORed with 0x2C, and a longer input is unchanged.
     */
    private static char[] prepareKey(String in)
    {
        char[] out = in.toCharArray();
        if (out.length == 1)
        {
            out[0] = (char) (out[0] ^ 0x2C); 
        }
        return out;
    }
    /**
     * Each character is XORed with one of five keys chosen by its index mod 5. Index 6, for
     * example, uses 6 % 5 = 1, which selects 0x29. The array is changed in place and the result is
     * interned.
     */
    private static String decode(char[] in)
    {
        char[] out = in;
        for (int i = 0, j = out.length; i < j; i++)
        {
            switch (i % 5)
            {
            case (0):
                out[i] = (char) (out[i] ^ 0x25);
                break;
            case (1):
                out[i] = (char) (out[i] ^ 0x29);
            	break;
            case (2):
                out[i] = (char) (out[i] ^ 0x32);
            	break;
            case (3):
                out[i] = (char) (out[i] ^ 0x0F);
            	break;
            default:
                out[i] = (char) (out[i] ^ 0x2C);
            }
        }
        return new String(out).intern();
    }
    /**
     * Eight constants, all built at class initialization. Indices 3, 6, 5 and 1 are the strings to
     * match, and the other four are debug messages.
     */
    private static final String[]  encodedStrings = {
        decode(prepareKey("")), decode(prepareKey("")),
        decode(prepareKey("")), decode(prepareKey("")),
        decode(prepareKey("")), decode(prepareKey("")),
        decode(prepareKey("")), decode(prepareKey(""))};
}
