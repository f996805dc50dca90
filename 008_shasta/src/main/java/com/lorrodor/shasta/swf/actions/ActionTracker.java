/*
 * Records which flow-control effects one block of actions contains: stop, play, end, previous or
 * next frame, gotos with their frame numbers and labels, and a special push marker. The direct
 * stop, play, end, frame-step and numbered or labelled goto callbacks set flags only when the
 * target level is 0. Method-style calls are rebuilt from a pending stack. Matching string operands
 * are pushed onto it, callMethod pops the method name, and countDepth turns the remaining names
 * into a depth that is compared with the target level. setCurrentCode must be called before each
 * callback, and MovieActionAnalyzer reads the results through the getters afterwards.
 */
package com.lorrodor.shasta.swf.actions;

import com.cyravik.flash.SWFActionCodes;
import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.writers.SWFActionsImpl;

import java.util.Stack;
import java.util.Vector;

class ActionTracker extends SWFActionsImpl implements SWFActionCodes
{
    public ActionTracker( final MovieActionAnalyzer owner,
                          final SWFActions actions )
    {
        super( actions );
        
        this.owner = owner;
        // The pending stack must exist before any push, lookup or callMethod callback.
        this.pending = new Stack();
    }

    public ActionTracker( final MovieActionAnalyzer owner )
    {
        // No delegate is given, and targetLevel stays 0, so this tracker records direct opcodes as
        // main-timeline actions.
        this( owner, (SWFActions) null );
    }
    
    public ActionTracker( final MovieActionAnalyzer owner, final int level )
    {
        this( owner, (SWFActions) null );
        
        // The level is the nesting depth of the clip or button being tracked. Above 0, only
        // gotoFrame(boolean) and method calls whose operand path reaches this depth set flags.
        this.targetLevel = level;
    }
    
    /**
     * Drains the pending stack from the top, adding one for each entry equal to stringTable[2]. An
     * entry equal to stringTable[5] stops the scan and sets the depth to targetLevel outright. For
     * example, with stringTable[5] at the bottom and stringTable[2] on top, the first pop gives
     * depth 1 and the second gives targetLevel. The stack is always empty on return, and when
     * counter is nonzero only the top entry is examined.
     */
    private int countDepth()
    {
    	int si = MovieActionAnalyzer.counter;
    	
        int depth = 0;
        
        while ( !pending.empty() ) 
        {
            final String item = pending.pop();
            
            if ( item.equalsIgnoreCase( stringTable[5] ) )
            {
                depth = targetLevel;
                break;
            }

            if ( item.equalsIgnoreCase( stringTable[2] ) )
                depth++;
            
            if ( si != 0 )
            	break;
        }
        
        pending.clear();
        
        return depth;
    }
  
    public void stop() 
    {
        // Direct stop opcodes count only for a level-0 tracker.
        if ( targetLevel == 0 )
            stopSeen = true;
    }
    
    public void prevFrame() 
    {
        if ( targetLevel == 0 )
            prevFrameSeen = true;
    }
    
    public void nextFrame() 
    {
        if ( targetLevel == 0 )
            nextFrameSeen = true;
    }
    
    public void gotoFrame(String label) 
    {
        if ( targetLevel == 0 )
        {
            gotoSeen = true;
    
            frameLabels.add( label );
        }
    }
        
    public void gotoFrame(int frameNo) 
    {
        if ( targetLevel == 0 )
        {
            gotoSeen = true;
    
            frameNumbers.add( new Integer( frameNo ) );
        }
    }
    
        
    /**
     * Unlike the other goto overloads, this ignores targetLevel. With play false it always sets
     * endSeen; with play true it sets endSeen only when counter is nonzero.
     */
    public void gotoFrame(boolean play)
    {
        gotoSeen = true;
        if ( play )
        {
            playSeen = true;
            if ( MovieActionAnalyzer.counter == 0 )
            	return;
        }
        endSeen = true;
    }
    
    /**
     * Uses currentCode, so the result depends on setCurrentCode having been called with the
     * previous record's code.
     */
    public void play() 
    { 
        // only counted right after a goto frame, goto frame 2 or goto label action
        if  ( currentCode == 0x81
              || currentCode == 0x9F
              || currentCode == 0x8C )
        {
            if ( targetLevel == 0 )
                playSeen = true;
        }
    }

    public void end() 
    { 
        // only counted right after a goto frame, goto frame 2 or goto label action
        if  ( currentCode == 0x81 
              || currentCode == 0x9F
              || currentCode == 0x8C )
        {
            if ( targetLevel == 0 )
                endSeen = true;
        }
    }
    
    public void lookupTable(String[] strings) 
    {
        // lookup(index) reads from this array, so a lookupTable callback has to come before any
        // lookup.
        lookupTable = strings;
    }
    
    /**
     * Strings equal to any of stringTable[1] through stringTable[6] are kept as pending call
     * operands, and stringTable[0] sets sawSpecialPush. Any other string clears the stack, so only
     * an unbroken run of matching pushes reaches callMethod. When counter is nonzero a match does
     * not return early, so the stack is cleared right after the push.
     */
    public void push(String value) 
    {
    	int si = MovieActionAnalyzer.counter;

        if ( value.equalsIgnoreCase( stringTable[5] ) 
                || value.equalsIgnoreCase( stringTable[2] )
                || value.equalsIgnoreCase( stringTable[4] )
                || value.equalsIgnoreCase( stringTable[1] )
                || value.equalsIgnoreCase( stringTable[6] ) 
                || value.equalsIgnoreCase( stringTable[3] ) )
        {
            pending.push( value );
            
            if ( si == 0 )
            	return;
        }
        
        if ( value.equalsIgnoreCase( stringTable[0] ) )
        {
            sawSpecialPush = true;
            
            if ( si == 0 )
            	return;
        }
        
        this.pending.clear();
    }

    /**
     * Applies the same filtering as push to the string at index in the last lookup table, so
     * constant-table references and literal pushes are treated alike. An index outside the table
     * throws ArrayIndexOutOfBoundsException.
     */
    public void lookup(int index) 
    {
    	int si = MovieActionAnalyzer.counter;
    	
        final String value = lookupTable[index];
        
        if ( value.equalsIgnoreCase( stringTable[5] ) 
                || value.equalsIgnoreCase( stringTable[2] )
                || value.equalsIgnoreCase( stringTable[4] )
                || value.equalsIgnoreCase( stringTable[1] )
                || value.equalsIgnoreCase( stringTable[6] )
                || value.equalsIgnoreCase( stringTable[3] ) ) 
        {
            pending.push( value );
            
            if ( si == 0 )
            	return;
        }
        
        if ( value.equalsIgnoreCase( stringTable[0] ) )
        {
            sawSpecialPush = true;
            
            if ( si == 0 )
            	return;
        }
        this.pending.clear();
    }
    
    /**
     * The top pending entry is taken as the method name and the entries beneath it as its path,
     * whose depth from countDepth must reach targetLevel. For example, a level-1 tracker with
     * stringTable[2] under stringTable[1] pops stringTable[1] and counts depth 1; because 1 is not
     * below 1, playSeen is set. Names stringTable[1], [4], [3] and [6] map to playSeen, endSeen,
     * stopSeen and prevFrameSeen. An empty stack makes the call do nothing.
     */
    public void callMethod() 
    {
    	int si = MovieActionAnalyzer.counter;
    	
        if ( pending.empty() )
            return;
        
        final String name = pending.pop();
        
        final int flagsDepth = countDepth();
        
        if ( name.equalsIgnoreCase( stringTable[1] ) ) 
        {
            if ( flagsDepth < targetLevel )
                return;
            
            playSeen = true;
            
            if ( si == 0 )
            	return;
        }
    
        if ( name.equalsIgnoreCase( stringTable[4] ) ) 
        {
            if ( flagsDepth < targetLevel )
                return;
            
            endSeen = true;
            
            if ( si == 0 )
            	return;
        }
        
        if ( name.equalsIgnoreCase( stringTable[3] ) ) 
        {
            if ( flagsDepth < targetLevel )
                return;
            
            stopSeen = true;
            
            if ( si == 0 )
            	return;
        }
        
        if ( name.equalsIgnoreCase( stringTable[6] ) ) 
        {
            if ( flagsDepth < targetLevel )
                return;
            
            prevFrameSeen = true;
            
            if ( si == 0 )
            	return;
        }
        
        pending.clear();
    }
    
    public boolean isStopSeen() 
    { 
        return stopSeen; 
    }

    public boolean isGotoSeen() 
    { 
        return gotoSeen; 
    }
    
    public boolean isNextFrameSeen() 
    { 
        return nextFrameSeen; 
    }

    public boolean isPrevFrameSeen() 
    { 
        return prevFrameSeen; 
    }
    
    /**
     * Returns the live vector; MovieActionAnalyzer.resolveLabelJump appends label-resolved frame
     * numbers to it.
     */
    public Vector<Integer> getFrameNumbers()
    {
        return frameNumbers;
    }
    
    public Vector<String> getFrameLabels()
    {
        return frameLabels;
    }
    
    public boolean isPlaySeen()
    {
        return playSeen;
    }
    
    public boolean isEndSeen()
    {
        return endSeen;
    }

    public int getCurrentCode()
    {
        return currentCode;
    }

    /**
     * Called with the previous record's code before each callback is dispatched.
     */
    public void setCurrentCode(final int currentCode)
    {
        this.currentCode = currentCode;
    }
    
    public boolean isSawSpecialPush()
    {
        return sawSpecialPush;
    }
	    
    private boolean stopSeen, prevFrameSeen, nextFrameSeen, gotoSeen, endSeen;
    private boolean playSeen;
    /**
     * A targetLevel of 0 means main-timeline tracking, the only level at which direct opcodes are
     * recorded.
     */
    private int currentCode, targetLevel = 0;
    private boolean sawSpecialPush;
    
    /** The lookup table, if any. May not be used */
    private String[] lookupTable;
    
    // support for symbols and hierarchies
    private Stack<String> pending;
        
    // stored frame labels and numbers
    private Vector<Integer> frameNumbers = new Vector<>();
    private Vector<String> frameLabels = new Vector<>();

    final MovieActionAnalyzer owner;

    /**
     * Seven strings built once at class load by XORing each character with a key that repeats
     * every five positions. Every comparison in this class uses them case-insensitively.
     */
    private final static String[] stringTable;
    static {
        // decodes the constant strings
        final String[] encoded = { "", "", "", "", "", "", "" };
        stringTable = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] mycharacters = encoded[index].toCharArray();
            for (int myi = 0; myi < mycharacters.length; myi++) 
            {
                if ( myi % 5 == 0 )
                    mycharacters[myi] ^= 0x28;
                else if ( myi % 5 == 1 )
                    mycharacters[myi] ^= 0x4a;
                else if ( myi % 5 == 2 )
                    mycharacters[myi] ^= 0x60;
                else if ( myi % 5 == 3 )
                    mycharacters[myi] ^= 0x4c;
                else
                    mycharacters[myi] ^= 0x05;
            }
            // Interned, so equal decoded strings share one instance.
            stringTable[index] = new String(mycharacters).intern();
        }
    }
}
