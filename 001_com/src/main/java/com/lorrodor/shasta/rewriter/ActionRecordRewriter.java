/*
 * Replays a parsed list of SWF action records into an SWFActions sink, which must be an
 * ActionFlagTracker because each record's dispatch is preceded by setting the tracker's current
 * code. processRecords closes blocks when nesting depth drops and emits jump labels. It then
 * decodes the operands of frame-control actions and calls the matching tracker callback. Record
 * codes not handled by the switch produce no callback.
 */
package com.lorrodor.shasta.rewriter;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.readers.ActionParser;
import com.cyravik.io.InStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

final class ActionRecordRewriter extends ActionParser {

  //---------------------------------------------------------------------------
  protected int lastCode;
  final ActionScanner owner;

  // Constructor /////////////////////////////////////////////////////////
  public ActionRecordRewriter(ActionScanner aScanner, SWFActions a, int flashVersion) {

    super(a, flashVersion);
    owner = aScanner;
  }

  // ActionParser implementation /////////////////////////////////////////
  protected void processRecords(Vector aVec) throws IOException {

    int actionsTranslated;
    Enumeration elements;

    // Read once per call, so the same value governs every record in the list.
    actionsTranslated = ActionScanner.abortFlag;
    lastCode = 0;
    elements = aVec.elements();

    while (elements.hasMoreElements()) {

      ActionRecord rec;
      byte[] data;
      int code;
      InStream dataIn;

      rec = (ActionRecord) elements.nextElement();

      // Depth goes down by at most one per record, with one endBlock sent for it.
      if (rec.blockDepth < blockDepth) {
        blockDepth--;
        actions.endBlock();
      }
      else {
        // do nothing.
      }

      if (rec.label != null) {
        actions.jumpLabel(rec.label);
      }
      else {
        // do nothing.
      }

      code = rec.code;
      data = rec.data;
      // Only records with a payload get a stream to decode operands from.
      dataIn = ((data != null) && (data.length > 0))
          ? new InStream(data)
          : null;

      ((ActionFlagTracker) actions).setCurrentCode(lastCode);
      // Updated only after setCurrentCode has given the tracker the preceding code, so play and
      // end see the action before them; the first record is paired with 0.
      lastCode = code;

      // Each case falls through to the next one while the flag is set.
      switch (code) {
        case 0: // End
          actions.end();
          if (actionsTranslated == 0) {
            break;
          }
        case 129: // GotoFrame
          actions.gotoFrame(dataIn.readUI16());
          if (actionsTranslated == 0) {
            break;
          }
        case 4: // NextFrame
          actions.nextFrame();
          if (actionsTranslated == 0) {
            break;
          }
        case 5: // PreviousFrame
          actions.prevFrame();
          if (actionsTranslated == 0) {
            break;
          }
        case 140: // GotoLabel
          actions.gotoFrame(dataIn.readString(version));
          if (actionsTranslated == 0) {
            break;
          }
        case 6: // Play
          actions.play();
          if (actionsTranslated == 0) {
            break;
          }
        case 7: // Stop
          actions.stop();
          if (actionsTranslated == 0) {
            break;
          }
        case 159: // GotoFrame2
          // The GotoFrame2 flag byte becomes a boolean, so any nonzero value counts as true.
          actions.gotoFrame(dataIn.readUI8() != 0);
          if (actionsTranslated == 0) {
            break;
          }
        case 136: // ConstantPool
          // Installs the constant pool that later Push lookups index into.
          parseLookupTable(dataIn);
          if (actionsTranslated == 0) {
            break;
          }
        case 150: // Push
          parsePush(data, dataIn);
          if (actionsTranslated == 0) {
            break;
          }
        case 82: // CallMethod
          actions.callMethod();
        default:
          break;
      }

      // With the flag nonzero, only the first record is processed.
      if (actionsTranslated != 0) {
        break;
      }
    }
  }
}
