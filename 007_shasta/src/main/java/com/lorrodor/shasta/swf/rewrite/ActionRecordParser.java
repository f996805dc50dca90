/*
 * Reads a list of parsed action records and forwards each recognised action code, with the
 * operands read from its data, to the SWFActions target. It also closes blocks and emits jump
 * labels as the record stream dictates. Before each record it hands the target the previous
 * record's code, so the target must be an ActionTracker. The owner's cancelled flag is read once
 * per pass and changes both the switch and the loop.
 */
package com.lorrodor.shasta.swf.rewrite;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.readers.ActionParser;
import com.cyravik.flash.readers.ActionParser.ActionRecord;
import com.cyravik.io.InStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Replaces the ActionParser record loop. Because actions is cast to ActionTracker on every record,
 * constructing it with any other SWFActions makes processRecords throw ClassCastException.
 */
class ActionRecordParser extends ActionParser
{

	/**
	 * Code of the record handled last; reset to 0 on each pass, so the first record makes the
	 * tracker see 0.
	 */
	protected int lastCode;
	final SwfActionScanner owner;
	
    public ActionRecordParser(SwfActionScanner owner, SWFActions actions, int version)
	{
		super(actions, version);
		this.owner = owner;
	}

	protected void processRecords(Vector records) throws IOException
    {
		// Read once, so a change to the flag during the loop does not affect this pass.
		boolean cd    = owner.cancelled;
		lastCode = 0;
        for (Enumeration e = records.elements(); e.hasMoreElements();)
        {   
            ActionRecord rec = (ActionRecord) e.nextElement();
            
            // At most one block is closed per record, when the record's depth is below the current
            // one.
            if (rec.blockDepth < blockDepth)
            {
            	blockDepth--;
                actions.endBlock();
            }
            
            if (rec.label != null)
                actions.jumpLabel(rec.label);

            int code = rec.code;
            
            // r is null for a record without data, so the cases that read operands rely on the
            // record carrying them.
            byte[] buffer = rec.data;
            InStream r = (buffer != null && buffer.length > 0) ?  
            			new InStream( buffer ) : null;
            
			((ActionTracker)actions).setCurrentCode(lastCode);
			// The tracker was given the code before this assignment, so it sees the preceding
			// action: GotoFrame (129) followed by Play gives currentCode 129 inside play().
			lastCode = code;
			/* with the cancelled flag set, each handled case runs on into the next */
            switch (code)
            {
                case 0:		// End
                    actions.end();
                    if (!cd)
                        break;
                case 129:	// GotoFrame
                    actions.gotoFrame(r.readUI16());
                    if (!cd)
                        break;
                case 4:		// NextFrame
                    actions.nextFrame();
                    if (!cd)
                        break;
                case 5:		// PreviousFrame
                    actions.prevFrame();
                    if (!cd)
                        break;
                case 140:	// GotoLabel
                	String label = r.readString( version );  
                    actions.gotoFrame(label);
                    if (!cd)
                        break;
                case 6:		// Play
                    actions.play();
                    if (!cd)
                        break;
                case 7:		// Stop
                    actions.stop();
                    if (!cd)
                        break;
                case 159:	// GotoFrame2
                	actions.gotoFrame(r.readUI8() != 0);
                    if (!cd)
                        break;
                case 136:	// ConstantPool
                    parseLookupTable(r);
                    if (!cd)
                        break;
                case 150:	// Push
                    parsePush(buffer,r);
                    if (!cd)
                        break;
                case 82:	// CallMethod
                	actions.callMethod();
                    break;
                default:
            }
            
			// With the flag set, the pass stops after the first record.
			if (cd) {
				break;
			}
       }
    }
}
