/*
 * Collects which frame-control actions a script performs, both as direct actions and as method
 * calls whose names were pushed before CallMethod. push and lookup stack matching names, clearing
 * the stack on other values; callMethod pops the method name, and computeDepth turns the remaining
 * names into a depth that is compared with level. play and end count only when the parser's
 * setCurrentCode shows a goto action came just before. lookup needs lookupTable to have supplied
 * the constant pool first. Flags are only ever set to true, so one tracker reports on everything
 * it has been fed.
 */
package com.lorrodor.shasta.swf.rewrite;

import com.cyravik.flash.SWFActionCodes;
import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.writers.SWFActionsImpl;

import java.util.Stack;
import java.util.Vector;

/**
 * An SWFActions that records which frame actions and
 * method calls a script contains.
 */
class ActionTracker extends SWFActionsImpl
                    implements SWFActionCodes
{
	
	/**
	 * Source of the shared cancelled flag consulted by several methods.
	 */
	final SwfActionScanner owner;
	
	private boolean stopSeen;
	private boolean prevFrameSeen;
	private boolean nextFrameSeen;
	private boolean gotoSeen;
	private boolean endSeen;
	private boolean playSeen;
	private boolean targetSeen;
	
	/* code of the action record before the current one, set by the parser */
	private int currentCode; 
	
	/**
	 * when set to something other than 0 the direct frame actions are
	 * ignored and a called method must reach at least this depth
	 */
	private int level = 0;
	
	/**
	 * Names pushed or looked up since the last non-matching value, most recent on top.
	 */
	private Stack<String> pendingNames;
    private Vector<String> frameLabels = new Vector<String>();
    private Vector<Integer> frameNumbers = new Vector<Integer>();
    /**
     * Null until lookupTable runs; lookup before that throws NullPointerException.
     */
    private String[] constantPool;
        
    public ActionTracker(SwfActionScanner owner, SWFActions output)
    {
        super(output);
		this.owner = owner;
        pendingNames = new Stack<String>();
    }

    public ActionTracker(SwfActionScanner owner) 
    { 
    	this(owner, null); 
   	}
    
	public ActionTracker(SwfActionScanner owner, int level) { 
		this(owner, (SWFActions) null); 
		// Set after delegation; any nonzero level makes stop, prevFrame, nextFrame, the two goto
		// overloads taking a label or number, play and end ignore their direct actions.
		this.level = level; 
	}
	
	/**
	 * Pops the pending names to compute the depth they address,
	 * then clears them.
	 * @return the depth
	 */
	private int computeDepth() {
		boolean cd    = owner.cancelled;
		int depth = 0;
	    // Names are popped newest first; each strings[2] adds one, and a strings[1] replaces the
	    // count with level and ends the loop, e.g. with level 3, popping strings[2] then
	    // strings[1] gives 3, not 1.
	    while (!pendingNames.empty())
	    {
	        String nugget = pendingNames.pop();
	        boolean resetsDepth = nugget.equalsIgnoreCase(strings[1]);

	        if (cd) {
	        	// Cancelled: decided by the first popped name alone, returning 1 or 0 and leaving
	        	// the rest on the stack.
	        	return resetsDepth ? 1 : 0;
	        }

	        if (resetsDepth) {
	            depth = level;
	            break;
	        }
	        
	        if (nugget.equalsIgnoreCase((strings[2])))
	        	depth++;
	    }
		// Drops names left below a strings[1] match, so each call starts from an empty stack.
		pendingNames.clear();
		return depth;
	}
	
    @Override
    public void stop()
    {
    	// Only counted at level 0.
    	if (level == 0)
    		stopSeen = true;
    }
    
    public void prevFrame()
    {
    	if (level == 0)
    		prevFrameSeen = true;
    }

    public void nextFrame()
    {
		if (level == 0)
			nextFrameSeen = true;
    }

    
    public void gotoFrame(String label)
    {
    	if (level == 0) {
    		gotoSeen = true;
    		frameLabels.add(label);
    	}
    }
    
    public void gotoFrame(int frame)
    {
    	if (level == 0) {
    		gotoSeen = true;
    		this.frameNumbers.add(new Integer( frame));
    	}
    }

    public void gotoFrame(boolean playIt)
    {
    	// Unlike the other goto overloads, this one ignores level: true sets playSeen, false sets
    	// endSeen, and with the flag cancelled both are set.
    	gotoSeen = true;
        if ( playIt ) {
        	playSeen = true;
        	if (!owner.cancelled) {
        		return;
        	}
        }
        endSeen = true;
        
    }
    
    /* only counted right after a GotoFrame, GotoFrame2 or GotoLabel action */
    public void play()
    {
    	// currentCode is the preceding record's code, so Play counts only right after GotoFrame
    	// (129), GotoFrame2 (159) or GotoLabel (140).
    	if ((currentCode == 129 || currentCode == 159 || currentCode == 140)
    			&& level == 0) {
    		playSeen = true;  
    	}
    }

    public void end()
    {	
    	if ((currentCode == 129 || currentCode == 159 || currentCode == 140)
    			&& level == 0) { 
    		endSeen = true; 
    	}
    }

    @Override
    public void lookupTable(String[] constants)
    {
    	// Keeps the array reference, replacing any earlier pool.
    	constantPool = constants;
    }
    
    @Override
    public void push(String nugget)
    {
		boolean cd    = owner.cancelled;
    	// Matching names are stacked; strings[0] only sets targetSeen; anything else clears the
    	// stack. With the flag cancelled every path reaches the final clear, so the stack is empty
    	// afterwards.
    	if ( nugget.equalsIgnoreCase(( strings[1])) 
    			|| nugget.equalsIgnoreCase(( strings[2]))
    			|| nugget.equalsIgnoreCase(( strings[5]))
    			|| nugget.equalsIgnoreCase(( strings[3]))
    			|| nugget.equalsIgnoreCase(( strings[6]))
    			|| nugget.equalsIgnoreCase((strings[4])))
		{
    		pendingNames.push(nugget);
			if (!cd) {
				return;
			}
		}
    	
    	if (nugget.equalsIgnoreCase(( strings[0]))) {
    		this.targetSeen = true;
    		if (!cd) {
    			return;
    		}
    	}
    		
    	pendingNames.clear();
    }

    public void lookup(int poolIndex)
    {
		boolean cd    = owner.cancelled;
    	// A poolIndex outside the pool throws ArrayIndexOutOfBoundsException; the matching rules
    	// are the same as in push.
    	String nugget = this.constantPool[poolIndex];
    	
    	if ( nugget.equalsIgnoreCase(( strings[1])) 
    			|| nugget.equalsIgnoreCase(( strings[2]))
    			|| nugget.equalsIgnoreCase((strings[5])) 
    			|| nugget.equalsIgnoreCase(( strings[3]))
    			|| nugget.equalsIgnoreCase(( strings[6]))
    			|| nugget.equalsIgnoreCase((strings[4])))
			{
    			pendingNames.push(nugget);
				if (!cd) {
					return;
				}
			}
    	
        if (nugget.equalsIgnoreCase(( strings[0]))) {
    		this.targetSeen = true;
    		if (!cd) {
    			return;
    		}
        }
        
    	pendingNames.clear();
    }
    
    /**
     * Tracks the status changes from the methods a script calls
     */
    public void callMethod()
    {
		boolean cd    = owner.cancelled;
        // A call with no pending name changes nothing.
        if (pendingNames.empty()) {
            return;
        }
        
        /* gets the method being called .. so we can get the depth */
        String mname = pendingNames.pop();
        
        // Consumes all names below the method name, so the depth counts only names pushed before
        // it.
        int depth = computeDepth();
        
       if (mname.equalsIgnoreCase((strings[3]))) {
    	   // At level 0 the call always counts because depth is never negative; with level 2 and
    	   // one strings[2] below the method name, depth 1 is too shallow and the call is ignored.
    	   if (depth < level)
    		   return;
    	   playSeen = true;
		   if (!cd) {
			   return;
		   }
       } 
       
       if (mname.equalsIgnoreCase((strings[5])) ) {
    	   if (depth < level) 
    		   return;
    	   endSeen = true;
		   if (!cd) {
			   return;
		   }
       } 
        
       if (mname.equalsIgnoreCase((strings[4])) ) {
    	   if (depth < level)
    		   return;
    	   this.stopSeen = true;
		   if (!cd) {
			   return;
		   }
       }
        
       if (mname.equalsIgnoreCase((strings[6])) ) {
    	   if (depth < level)
    		   return;
    	   this.prevFrameSeen = true;
		   if (!cd) {
			   return;
		   }
       }
       
       // computeDepth has normally emptied the stack already; this matters when the flag is
       // cancelled and computeDepth returned early.
       pendingNames.clear();
    }

    public boolean getStopSeen() { return this.stopSeen; }
    public boolean getGotoSeen() { return this.gotoSeen; }
    public boolean getNextFrameSeen() { return nextFrameSeen; }
    public boolean getPrevFrameSeen() { return prevFrameSeen; }
    /**
     * The lists are returned directly, so callers see later additions and can alter them.
     */
    public Vector<Integer> getFrameNumbers() { return frameNumbers; }
    public Vector<String> getFrameLabels() { return frameLabels; }
    public boolean getPlaySeen() { return playSeen; }
    public boolean getEndSeen() { return endSeen; }
    public int getCurrentCode() { return this.currentCode; }
	/**
	 * Called by ActionRecordParser before each record with the previous record's code.
	 */
	public void setCurrentCode(int currentCode) { this.currentCode = currentCode; }
	public boolean getTargetSeen() { return this.targetSeen; }
        
    /** encoded strings compared against pushed and looked up values */

	private static final String[] strings = {
		toStringBuffer("".toCharArray()),
		toStringBuffer("".toCharArray()),
		toStringBuffer("".toCharArray()),
		toStringBuffer("".toCharArray()),
		toStringBuffer("".toCharArray()),
		toStringBuffer("".toCharArray()),
		toStringBuffer("".toCharArray())
	};

	/**
	 * XORs each character in place with a key chosen by its position modulo five and returns the
	 * interned result.
	 */
	private static String toStringBuffer(char[] chars) {
		for (int i = 0, ilen = chars.length; i < ilen; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ 0x09); break;
			case 1: chars[i] = (char) (chars[i] ^ 0x6A); break;
			case 2: chars[i] = (char) (chars[i] ^ 0x5D); break;
			case 3: chars[i] = (char) (chars[i] ^ 0x76); break;
			default: chars[i] = (char) (chars[i] ^ 0x0A); break;
			}
		} 
		return new String(chars).intern();
	}
	
}
