package com.cyravik.viewlet.readers;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.readers.ActionParser;
import com.cyravik.flash.writers.SWFActionsImpl;

import java.io.IOException;

/**
 * ActionParser used by ViewletSWFTagParser. The actions are handed on to the given SWFActions
 * as they are parsed; on the way, references to the root timeline ("_root", "_level0") and stop
 * actions are noted in {@link #rootReferences} and {@link #stopActions}, which a movie embedded
 * in a viewlet cannot use as it would on its own. The flags are set, never cleared, by parsing:
 * the caller clears them before a movie is parsed.
 *
 */
public class ViewletActionParser extends ActionParser {
    /** Set when parsed actions refer to the root timeline. */
    public static boolean rootReferences;

    /** Set when parsed actions contain a stop action. */
    public static boolean stopActions;

    /** The update flag of the ViewletSWFTagParser that created this parser. */
    protected boolean update;

    public ViewletActionParser( SWFActions actions, int flashVersion, boolean update ) {
        super( new ActionNotes( actions ), flashVersion );
        this.update = update;
    }

    /**
     * True for "_root" and "_level0" (any case), alone or at the head of a path such as
     * "_root.clip" or "_level0/clip:var".
     */
    static boolean isRootReference( String name ) {
        if( name == null ) return false;

        String[] roots = { "_root", "_level0" };
        for( int i = 0; i < roots.length; i++ ) {
            int len = roots[i].length();
            if( name.regionMatches( true, 0, roots[i], 0, len ) ) {
                if( name.length() == len ) return true;
                char next = name.charAt( len );
                if( next == '.' || next == '/' || next == ':' ) return true;
            }
        }
        return false;
    }

    /**
     * Hands every action on to the wrapped SWFActions and notes root references and stops.
     */
    static class ActionNotes extends SWFActionsImpl {
        private String[] lookupTable;

        ActionNotes( SWFActions actions ) {
            super( actions );
        }

        public void stop() throws IOException {
            stopActions = true;
            super.stop();
        }

        public void push( String value ) throws IOException {
            if( isRootReference( value ) ) rootReferences = true;
            super.push( value );
        }

        public void setTarget( String target ) throws IOException {
            if( isRootReference( target ) ) rootReferences = true;
            super.setTarget( target );
        }

        public void lookupTable( String[] values ) throws IOException {
            lookupTable = values;
            super.lookupTable( values );
        }

        public void lookup( int index ) throws IOException {
            if( lookupTable != null && index >= 0 && index < lookupTable.length
                    && isRootReference( lookupTable[index] ) ) rootReferences = true;
            super.lookup( index );
        }
    }
}
