/*
 * Walks a vector of parsed action records and forwards each recognised opcode to the SWFActions
 * callback as a high-level event: end, next or previous frame, play, stop, method call, the three
 * goto forms, lookup tables and pushes. Before each dispatch it passes the previous record's code
 * to the callback, which must therefore be an ActionTracker. This lets the tracker tell whether a
 * play or end comes directly after a goto. When MovieActionAnalyzer.counter is nonzero, only the
 * first record is processed.
 */
package com.lorrodor.shasta.swf.actions;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.readers.ActionParser;
import com.cyravik.io.InStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An enhanced ActionParser that dispatches stop/play/gotoAndx instructions.
 */
class ActionRecordDispatcher extends ActionParser
{

    /** The last action code parsed */
    protected int lastCode;

    /* Create a parser that calls-back on to the given interface with the given
     * version number. */
    public ActionRecordDispatcher(final MovieActionAnalyzer owner, final SWFActions actions, final int version )
    {
        // The parent keeps the callback and version, which processRecords later reads as actions
        // and version.
        super(actions, version);

        this.owner = owner;
    }
    
    /** Process a collection of records */
    protected void processRecords(final Vector records )
        throws IOException
    {
    	// Snapshot of the shared counter; a nonzero value ends the loop after the first record.
    	int si = MovieActionAnalyzer.counter;
    	
        // Reset so that the first record reports code 0 as its predecessor, which matches none of
        // the goto codes ActionTracker checks for.
        lastCode = 0;
        final Enumeration<ActionParser.ActionRecord> e = records.elements();
        
        while (e.hasMoreElements()) 
        {
            final ActionParser.ActionRecord record = e.nextElement();

                // Only one level is closed per record, so a record two levels shallower ends just
                // one block here.
                if (record.blockDepth < blockDepth) 
                {
                    blockDepth--;

                    actions.endBlock();
                }
                
                if (record.label != null) 
                    actions.jumpLabel( record.label );

                final int code =  record.code;
                final byte[] data = record.data;

                // in is null for records with no payload bytes; the cases that take operands read
                // them from this stream.
                final InStream in = ( data == null || data.length <= 0 ) ?
                    null : new InStream( data );

                // keep track of our current position
                ((ActionTracker)this.actions).setCurrentCode(this.lastCode);

                // Stored after the tracker was updated, so the tracker always sees the code before
                // this one: for goto frame (0x81) followed by play (0x06), play() runs with
                // currentCode 0x81.
                this.lastCode = code;

                // then continue onward
                switch (code) 
                {
                // Codes not listed in this switch produce no callback and only update lastCode.
                case 0x00:  // end
                    actions.end(); 
                    break;
                    
                case 0x04:  // next frame
                    actions.nextFrame();
                    break;
                    
                case 0x05:  // previous frame
                    actions.prevFrame();
                    break;
                
                case 0x06:  // play
                    actions.play();
                    break;
                    
                case 0x07:  // stop
                    actions.stop();
                    break;
                    
                case 0x52:  // call method
                    actions.callMethod();
                    break;
                    
                case 0x81:  // goto frame number
                    {
                        // The operand is an unsigned 16-bit frame number.
                        final int frame = in.readUI16();
                        actions.gotoFrame( frame );
                    }
                    break;

                case 0x8C:  // goto label
                    {
                        final String label = in.readString( version );
                        actions.gotoFrame( label );
                    }
                    break;
                    
                case 0x88:  // lookup table
                    parseLookupTable( in );
                    break;

                case 0x96:  // push
                    parsePush( data, in );
                    break;

                case 0x9F:  // goto frame from stack
                    {
                        // Any nonzero flag byte means play after the jump: 0x01 gives
                        // gotoFrame(true) and 0x00 gives gotoFrame(false).
                        final int flags = in.readUI8();
                        final boolean play = flags != 0;

                        actions.gotoFrame( play );
                    }
                    break;
                }
                
            if ( si != 0 )
            	break;
        }
    }
    
    /**
     * Set by the constructor; processRecords does not read it.
     */
    final MovieActionAnalyzer owner;
}
