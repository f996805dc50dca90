package com.lorrodor.shasta.actions;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.readers.ActionParser;
import com.cyravik.io.InStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Utility class - reads some actions from a byte array and forwards the framing,
 * lookup table, push and method call actions to the supplied ActionAnalyzer.
 * Uses parseLookupTable() and parsePush() from ActionParser to handle these two
 * actions.
 */
class ActionRecordProcessor extends ActionParser {
	final ActionScanner owner;
	protected int previousCode;

	public ActionRecordProcessor(ActionScanner owner, SWFActions actions, int ver) {
		super(actions, ver);
		this.owner = owner;
	}

	protected void processRecords(Vector records) throws IOException {
		boolean cancelled = ActionScanner.cancelled;
		previousCode = 0;
		Enumeration en = records.elements();
		while (en.hasMoreElements()) {
			ActionRecord record = (ActionRecord) en.nextElement();

			if (record.blockDepth < blockDepth) // is this a block end?
			{
				--blockDepth;
				actions.endBlock();
			}
			if (record.label != null) // is there a jump target for this action?
				actions.jumpLabel(record.label);

			int code = record.code;
			byte[] data = record.data;
			InStream in = data == null || data.length <= 0 ? null : new InStream(data);

	    ((ActionAnalyzer)actions).setCurrentCode( previousCode );
			previousCode = code;

			// a handler only falls through to the next one when cancelled
			switch (
			code) {
				case 0 : // end ()
					actions.end();
					if(!cancelled)
						break;
				case 129 : // goto frame (int)
					actions.gotoFrame(in.readUI16());
					if(!cancelled)
						break;
				case 4 : // next frame ()
					actions.nextFrame();
					if(!cancelled)
						break;
				case 5 : // previous frame ()
					actions.prevFrame();
					if(!cancelled)
						break;
				case 140 : // goto label (string)
					actions.gotoFrame(in.readString(version));
					if(!cancelled)
						break;
				case 6 : // play ()
					actions.play();
					if(!cancelled)
						break;
				case 7 : // stop ()
					actions.stop();
					if(!cancelled)
						break;
				case 159 : // goto frame (byte)
					actions.gotoFrame(in.readUI8() != 0);
					if(!cancelled)
						break;
				case 136 : // lookup table (data)
					parseLookupTable(in);
					if(!cancelled)
						break;
				case 150 : // push (data)
					parsePush(data.length, in);
					if(!cancelled)
						break;
				case 82 : // call method ()
					actions.callMethod();
					break;
				default :
					break;
			}
			if(cancelled)
				break;
		}
	}

}
