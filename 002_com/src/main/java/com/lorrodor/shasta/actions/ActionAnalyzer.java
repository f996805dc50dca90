/*
 * Records which frame-control operations a block of actions performs: stop, previous and next
 * frame, gotos with their labels or numbers, play and end. The direct framing callbacks count only
 * at level 0. push and lookup build a stack of recognised names, and callMethod pops that stack to
 * decide whether the call sets playing, ended, stopped or prevFramed. play and end rely on
 * setCurrentCode being called before each action with the previous action's code, as
 * ActionRecordProcessor does. lookupTable must arrive before any lookup, and callers read the
 * results through the getters afterwards.
 */
package com.lorrodor.shasta.actions;

import com.cyravik.flash.SWFActionCodes;
import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.writers.SWFActionsImpl;

import java.util.Stack;
import java.util.Vector;

/** Analyzes actions for interesting framing actions */
class ActionAnalyzer extends SWFActionsImpl implements SWFActionCodes
{
	final ActionScanner owner;
  private boolean stopped;
  private boolean prevFramed;
  private boolean nextFramed;
  private boolean gotoSeen;
  private boolean ended;
  private boolean playing;
  private boolean targetPushed;
  /**
   * Code of the action that came before the one now being handled. play and end check it so that
   * they only count directly after a goto.
   */
  private int currentCode;

  /**
   * Nesting level this analyzer works at. The direct framing callbacks only record at 0, and
   * callMethod needs the counted nesting to reach this value.
   */
  private int level = 0;
  /**
   * Unbroken run of recognised names from push and lookup. Any other name clears it, so a method
   * call only sees names pushed just before it.
   */
  private Stack<String> stack;
  private Vector<String> frameLabels = new Vector<String>();
  private Vector<Integer> frameNumbers = new Vector<Integer>();
  /**
   * Constant pool that lookup indexes into. It is replaced wholesale by each lookupTable call.
   */
  private String [] lookupTable;
  /**
   * Seven names filled in by the static block. Indices 0 to 5 are the names that push and lookup
   * stack, and index 6 marks a target push.
   */
  private static final String[] encodedNames;
  static {
	  // counter starts at -1, so the first pass takes the default branch and fills index 0, and
	  // the passes for 0 to 5 fill indices 1 to 6. Case 5 leaves the switch and the break after it
	  // ends the loop. Each character is XORed with a key chosen by its position modulo 5, and the
	  // result is interned.
	  int counter = -1;
	  String name = "";
	  String[] names = new String[7];
	  for(;;) {
		  char[] chars = name.toCharArray();
		  int len = chars.length;
		  for(int idx = 0; idx < len; idx ++) {
			  chars[idx] ^= (idx%5 == 0 ? 11 : ((idx%5 == 1 ? 25 : (idx%5 == 2 ? 54 : (idx%5 == 3 ? 62 : 119)))));
		  }
		  name = String.valueOf(chars).intern();
		  switch(counter++) {
			case 0 : names[1] = name; name = ""; continue;
			case 1 : names[2] = name; name = ""; continue;
			case 2 : names[3] = name; name = ""; continue;
			case 3 : names[4] = name; name = ""; continue;
			case 4 : names[5] = name; name = ""; continue;
			case 5 : names[6] = name; break;
		    default : names[0] = name; name = ""; continue;
		  }
		  break;
	  }
	  encodedNames = names;
  }
  public ActionAnalyzer(ActionScanner owner, SWFActions writer)
  {
    super(writer);
    this.owner = owner;
    stack = new Stack<String>();
  }

  public ActionAnalyzer(ActionScanner owner)
  {
    this(owner, (SWFActions)null);
  }

  public ActionAnalyzer(ActionScanner owner, int level)
  {
    this(owner, (SWFActions)null);
    this.level = level;
  }

  /**
   * Pops the stack down to the first encodedNames[5] entry, counting the encodedNames[4] entries
   * above it. It returns this.level if that entry is found, and otherwise the count. For example,
   * with two [4] entries and no [5], it returns 2. On the normal path the stack is empty
   * afterwards.
   */
  private int countNesting() {
	  boolean cancelled = ActionScanner.cancelled;
	    boolean b = false;
	    int level = 0;
	    
	    while(!stack.empty()) {
	    	String s = stack.pop();
	    	b = (s.equalsIgnoreCase(encodedNames[5]));
	    	if(cancelled)
	    		return b ? 1 : 0;
	    	if(b) {
	    		level = this.level;
	    		if(!cancelled)
	    			break;
	    	}
	    	if(s.equalsIgnoreCase(encodedNames[4]))
	    		level ++;
	    	if(cancelled)
	    		break;
	    }
	    stack.clear();
	    return level;
  }
  public void stop() {
    if(this.level == 0 ) {stopped=true;}
  }
  public void prevFrame() {
    if(this.level == 0 ) {prevFramed=true;}
  }
  public void nextFrame() {
    if(this.level == 0 ) {nextFramed=true;}
  }
  public void gotoFrame(String label) {
    if(this.level == 0 ) {
		gotoSeen=true;
	    frameLabels.add(label);
    }
  }
  public void gotoFrame(int frameNumber)
  {
    if(this.level == 0 ) {
		gotoSeen=true;
	    frameNumbers.add( new Integer(frameNumber) );
    }
  }

  /**
   * Unlike the other gotos this has no level check. true marks playing, and false marks ended.
   */
  public void gotoFrame(boolean play)
  {
	gotoSeen = true;
	if(play) {
		playing = true;
		if(!ActionScanner.cancelled)
			return;
	}
	ended = true;
  }

  // 129: goto frame, 159: goto frame (expression), 140: goto label
  public void play() {
	// Since currentCode holds the previous action's code, a play counts only when it directly
	// follows one of these gotos. For example, a 129 followed by 6 sets playing, while a 7
	// followed by 6 does not.
	boolean rightCodeExecuted = currentCode == 129 
	|| currentCode == 159 
	|| currentCode == 140;
	if ( (rightCodeExecuted && (this.level == 0)) ) {playing=true;}
  }

  public void end() {
  	boolean rightCodeExecuted = currentCode == 129 
    || currentCode == 159 
    ||  currentCode == 140;
	if ( (rightCodeExecuted && (this.level == 0)) ) {ended=true;}
  }

  public void lookupTable(String[] strings)
  {
    lookupTable = strings;
  }

  public void push(String string)
  {
	  boolean cancelled = ActionScanner.cancelled;
	  // Recognised names are stacked, the target name only sets targetPushed, and any other string
	  // clears the stack.
	  if((string.equalsIgnoreCase(encodedNames[5])) || string.equalsIgnoreCase(encodedNames[4]) || string.equalsIgnoreCase(encodedNames[1]) || 
			string.equalsIgnoreCase(encodedNames[2]) || string.equalsIgnoreCase(encodedNames[0]) || 
			string.equalsIgnoreCase(encodedNames[3]) ) {
		  stack.push(string);
		  if(!cancelled)
			  return;
	  }
      if(string.equalsIgnoreCase(encodedNames[6]) ) {this.targetPushed=true;if(!cancelled) return;}
	  stack.clear();
  }
  public void lookup(int constantId)
  {
	boolean cancelled = ActionScanner.cancelled;
	// lookupTable must already be set and constantId must be within it.
	String name = lookupTable[constantId];
	if(name.equalsIgnoreCase(encodedNames[5]) || name.equalsIgnoreCase(encodedNames[4]) || name.equalsIgnoreCase(encodedNames[1]) || 
			name.equalsIgnoreCase(encodedNames[2]) || name.equalsIgnoreCase(encodedNames[0]) || 
			name.equalsIgnoreCase(encodedNames[3]) ) {
		  stack.push(name);
		  if(!cancelled)
			  return;
	  }
	if(name.equalsIgnoreCase(encodedNames[6])) {
	this.targetPushed = true; 
		  if(!cancelled)
			  return;
	}
    stack.clear();
  }

  public void callMethod()
  {
	  boolean cancelled = ActionScanner.cancelled;
    if(stack.empty()) 
		return;

    String method = stack.pop();

    // Called after popping the method, so it counts only the names stacked beneath it and then
    // empties the stack.
    int nestingLevel = countNesting();
    // For example, at level 1 a stack of [4] then [2] pops method [2] with nesting 1, which sets
    // playing. If the nesting falls below level, the call returns without marking anything.
    if(method.equalsIgnoreCase(encodedNames[2]) ) {
      if(nestingLevel < level) 
		return;
		playing = true;
		  if(!cancelled)
			  return;
	}

    if(method.equalsIgnoreCase(encodedNames[1]) ) {
      if(nestingLevel < level) return;
		ended = true;
		  if(!cancelled)
			  return;
	}

    if(method.equalsIgnoreCase(encodedNames[3]) ) {
      if(nestingLevel < level) return;
		stopped=true;
		  if(!cancelled)
			  return;
  }

    if(method.equalsIgnoreCase(encodedNames[0]) ) {
      if(nestingLevel < level) return;
		prevFramed=true;
		  if(!cancelled)
			  return;
  }
	stack.clear();
  }

  public boolean isStopped()  {return stopped; }
  
  public boolean hasGotoSeen()  {return gotoSeen; }
  
  public boolean hasNextFramed()  {return nextFramed; }
  
  public boolean hasPrevFramed()  { return prevFramed; }
  
  public Vector<Integer> getFrameNumbers() { return frameNumbers; }

  public Vector<String> getFrameLabels() { return frameLabels; }

public boolean isPlaying() {
	return playing;
}
public boolean isEnded() {
	return ended;
}
public int getCurrentCode() {
	return currentCode;
}
public void setCurrentCode(int currentCode) {
	this.currentCode = currentCode;
}
public boolean hasTargetPushed() {
	return targetPushed;
}
}
