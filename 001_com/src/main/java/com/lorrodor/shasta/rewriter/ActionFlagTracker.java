/*
 * An action sink that watches a stream of SWF actions for frame control (stop, play, previous and
 * next frame, gotos and end) and records each kind as a boolean, collecting goto targets in
 * frameNumbers and frameLabels. Direct frame actions count only when frameOffset is 0. Method-call
 * forms are matched by string: push and lookup keep recognised strings on the pending stack, and
 * callMethod pops them to decide which flag to set. ActionRecordRewriter hands over the previous
 * action code through setCurrentCode before each dispatch, and play and end consult it. Callers
 * read the results through the accessors once parsing is done.
 */
package com.lorrodor.shasta.rewriter;

import com.cyravik.flash.SWFActionCodes;
import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.writers.SWFActionsImpl;

import java.util.Stack;
import java.util.Vector;

final class ActionFlagTracker extends SWFActionsImpl implements SWFActionCodes {

  //---------------------------------------------------------------------------
  private static final String[] strings;

  private boolean stopped;
  private boolean nextSeen;
  private boolean prevSeen;
  private boolean playSeen;
  private boolean endSeen;
  private boolean gotoSeen;
  /**
   * Holds recognised strings from push or lookup, newest on top; any unrecognised string empties
   * it, so only an unbroken run of matches reaches callMethod.
   */
  private Stack<String> pending;
  final ActionScanner owner;

  private Vector<Integer> frameNumbers;
  private Vector<String> frameLabels;
  /**
   * The constant pool installed by lookupTable, which lookup indexes into.
   */
  private String[] lookupStrings;
  private boolean hasMarker;
  /**
   * The code of the action before the one being dispatched, as set by ActionRecordRewriter.
   */
  private int currentCode;

  // Required target depth; direct frame actions are only tracked when it is 0.
  private int frameOffset = 0;

  static {
    strings = new String[] { "".intern(), "".intern(), "".intern(),
        "".intern(), "".intern(), "".intern(),
        "".intern()
        };
  }

  //--- CONSTRUCTORS ----------------------------------------------------------
  public ActionFlagTracker(ActionScanner aScanner) {
    // With no writer, callbacks only change this tracker's own state.
    this(aScanner, (SWFActions) null);
  }

  //---------------------------------------------------------------------------
  public ActionFlagTracker(ActionScanner aScanner, int offset) {

    this(aScanner, (SWFActions) null);
    // Assigned after the delegating constructor, so it overrides the field's default of 0.
    frameOffset = offset;
  }

  //---------------------------------------------------------------------------
  public ActionFlagTracker(ActionScanner aScanner, SWFActions writer) {

    super(writer);
    frameLabels   = new Vector<String>();
    frameNumbers  = new Vector<Integer>();
    pending       = new Stack<String>();
    owner         = aScanner;
  }

  //--- SUPPORT METHODS -------------------------------------------------------
  private int countFrameTargets() {

    // Pops pending and counts strings[1] entries; reaching strings[0] returns frameOffset at once,
    // so that entry always meets callMethod's threshold. Example: with frameOffset 2, two
    // strings[1] entries give 2, and strings[0] on top also gives 2. When ActionScanner.abortFlag
    // is nonzero, only the top entry is examined and the result is 1 or 0.
    int actionsTranslated;
    int numTargets;

    actionsTranslated = ActionScanner.abortFlag;
    numTargets = 0;

    while (!pending.empty()) {

      String flag = pending.pop();
      boolean isFirst = flag.equalsIgnoreCase(strings[0]);

      if (actionsTranslated != 0) {
        return (isFirst ? 1 : 0);
      }
      else {
        // do nothing.
      }

      if (isFirst) {
        numTargets = frameOffset;
        break;
      }
      else if (flag.equalsIgnoreCase(strings[1])) {
        ++numTargets;
      }
      else {
        // do nothing.
      }
    }

    // Entries left below strings[0] are dropped so they cannot count toward a later call.
    pending.clear();

    return (numTargets);
  }

  //--- PUBLIC METHODS --------------------------------------------------------
  @Override
  public void stop() {

    // Direct frame actions are recorded only when frameOffset is 0; the same guard applies to
    // prevFrame, nextFrame and both the label and number gotos.
    if (frameOffset == 0) {
      stopped = true;
    }
    else {
      // do nothing;
    }
  }

  //---------------------------------------------------------------------------
  public void prevFrame() {

    if (frameOffset == 0) {
      prevSeen = true;
    }
    else {
      // do nothing.
    }
  }

  //---------------------------------------------------------------------------
  public void nextFrame() {

    if (frameOffset == 0) {
      nextSeen = true;
    }
    else {
      // do nothing.
    }
  }

  //---------------------------------------------------------------------------
  public void gotoFrame(String label) {

    if (frameOffset == 0) {
      gotoSeen = true;
      frameLabels.add(label);
    }
    else {
      // do nothing.
    }
  }

  //---------------------------------------------------------------------------
  public void gotoFrame(int frameNumber) {

    if (frameOffset == 0) {
      gotoSeen = true;
      // Frame numbers are kept in order of appearance, duplicates included.
      frameNumbers.add(new Integer(frameNumber));
    }
    else {
      // do nothing.
    }
  }

  //---------------------------------------------------------------------------
  public void gotoFrame(boolean aBoolean) {

    // Unlike the other gotos, this one records whatever the frameOffset. True marks play and false
    // marks end; when ActionScanner.abortFlag is nonzero, true marks both.
    gotoSeen = true;

    if (aBoolean) {
      playSeen = true;
      if (ActionScanner.abortFlag == 0) {
        return;
      }
      else {
        // do nothing.
      }
    }
    else {
      // do nothing.
    }
    endSeen = true;
  }

  //---------------------------------------------------------------------------
  // Only counts when the previous action was GotoFrame, GotoFrame2 or GotoLabel.
  public void play() {

    // Both tests must pass: a Play right after GotoFrame (129) at frameOffset 0 sets playSeen, but
    // a Play after Stop (7) does not.
    if (((currentCode == 129)
        || (currentCode == 159)
        || (currentCode == 140))
        && (frameOffset == 0)) {
      playSeen = true;
    }
    else {
      // do nothing.
    }
  }

  //---------------------------------------------------------------------------
  // Only counts when the previous action was GotoFrame, GotoFrame2 or GotoLabel.
  public void end() {

    if (((currentCode == 129)
        || (currentCode == 159)
        || (currentCode == 140))
        && (frameOffset == 0)) {
      endSeen = true;
    }
    else {
      // do nothing.
    }
  }

  //---------------------------------------------------------------------------
  @Override
  public void lookupTable(String[] values) {
    // Kept by reference, so later lookup indexes resolve against whatever table was set last.
    lookupStrings = values;
  }

  //---------------------------------------------------------------------------
  @Override
  public void push(String value) {

    int actionsTranslated = ActionScanner.abortFlag;

    // A matching value is pushed, and with ActionScanner.abortFlag at 0 the method returns before
    // the clear below.
    if (value.equalsIgnoreCase(strings[0]) || value.equalsIgnoreCase(strings[1])
        || value.equalsIgnoreCase(strings[5])
        || value.equalsIgnoreCase(strings[2])
        || value.equalsIgnoreCase(strings[4])
        || value.equalsIgnoreCase(strings[6])) {

      pending.push(value);
      if (actionsTranslated == 0) {
        return;
      }
      else {
        // do nothing;
      }
    }
    else {
      // do nothing;
    }

    // The marker string sets hasMarker and leaves pending as it is.
    if (value.equalsIgnoreCase(strings[3])) {
      hasMarker = true;
      if (actionsTranslated == 0) {
        return;
      }
      else {
        // do nothing;
      }
    }
    else {
      // do nothing
    }

    // Any other value breaks the run of recognised strings.
    pending.clear();
  }

  //---------------------------------------------------------------------------
  public void lookup(int value) {

    int actionsTranslated = ActionScanner.abortFlag;
    // Needs lookupTable to have been called with a table that covers value; matching then follows
    // the same rules as push(String).
    String flag = lookupStrings[value];

    if (flag.equalsIgnoreCase(strings[0]) || flag.equalsIgnoreCase(strings[1])
        || flag.equalsIgnoreCase(strings[5])
        || flag.equalsIgnoreCase(strings[2])
        || flag.equalsIgnoreCase(strings[4])
        || flag.equalsIgnoreCase(strings[6])) {

      pending.push(flag);
      if (actionsTranslated == 0) {
        return;
      }
      else {
        // do nothing.
      }
    }
    else {
      // do nothing.
    }

    if (flag.equalsIgnoreCase(strings[3])) {
      hasMarker = true;
      if (actionsTranslated == 0) {
        return;
      }
      else {
        // do nothing.
      }
    }
    else {
      // do nothing.
    }

    pending.clear();
  }

  //---------------------------------------------------------------------------
  public void callMethod() {

    int actionsTranslated = ActionScanner.abortFlag;

    // A call with no recognised string before it sets nothing.
    if (pending.empty()) {
      return;
    }
    else {
      // do nothing.
    }

    // The top entry names the method; the entries beneath it are the targets counted by
    // countFrameTargets.
    String flag = pending.pop();
    int numTargets = countFrameTargets();

    if (flag.equalsIgnoreCase(strings[2])) {

      // With too few targets the call is ignored. Example: at frameOffset 1 with nothing beneath
      // the method string the count is 0, so playSeen stays unset; at frameOffset 0 any count
      // passes.
      if (numTargets < frameOffset) {
        return;
      }
      else {
        // do nothing.
      }

      playSeen = true;
      if (actionsTranslated == 0) {
        return;
      }
      else {
        // do nothing.
      }
    }
    else {
      // do nothing.
    }

    if (flag.equalsIgnoreCase(strings[5])) {

      if (numTargets < frameOffset) {
        return;
      }
      else {
        // do nothing.
      }

      endSeen = true;
      if (actionsTranslated == 0) {
        return;
      }
      else {
        // do nothing.
      }
    }
    else {
      // do nothing.
    }

    if (flag.equalsIgnoreCase(strings[6])) {

      if (numTargets < frameOffset) {
        return;
      }
      else {
        // do nothing.
      }
      stopped = true;
      if (actionsTranslated == 0) {
        return;
      }
      else {
        // do nothing.
      }
    }
    else {
      // do nothing.
    }

    if (flag.equalsIgnoreCase(strings[4])) {

      if (numTargets < frameOffset) {
        return;
      }
      else {
        // do nothing.
      }

      prevSeen = true;
      if (actionsTranslated == 0) {
        return;
      }
      else {
        // do nothing.
      }
    }
    else {
      // do nothing.
    }

    // Reached when the popped string matched none of the four names, or when
    // ActionScanner.abortFlag is nonzero.
    pending.clear();
  }

  //---------------------------------------------------------------------------
  public boolean isStopped() {
    return stopped;
  }

  //---------------------------------------------------------------------------
  public boolean isGotoSeen() {
    return gotoSeen;
  }

  //---------------------------------------------------------------------------
  public boolean isNextSeen() {
    return nextSeen;
  }

  //---------------------------------------------------------------------------
  public boolean isPrevSeen() {
    return prevSeen;
  }

  //---------------------------------------------------------------------------
  public Vector<Integer> getFrameNumbers() {
    return frameNumbers;
  }

  //---------------------------------------------------------------------------
  public Vector<String> getFrameLabels() {
    return frameLabels;
  }

  //---------------------------------------------------------------------------
  public boolean isPlaySeen() {
    return playSeen;
  }

  //---------------------------------------------------------------------------
  public boolean isEndSeen() {
    return endSeen;
  }

  //---------------------------------------------------------------------------
  public int getCurrentCode() {
    return currentCode;
  }

  //---------------------------------------------------------------------------
  public void setCurrentCode(int aCode) {
    currentCode = aCode;
  }

  /**
   * Becomes true once the strings[3] marker has been pushed or looked up, and is never reset.
   */
  public boolean hasMarkerSet() {
    return hasMarker;
  }
}
