/*
 * Parses the SWF tags that carry action bytecode: buttons, sprites, placed objects with clip
 * actions, DoAction and DoInitAction. Each method reads the tag's header fields from the stream
 * and passes them to the tagtypes callback. It then hands each action block to a new
 * ViewletActionParser built with the same version and update flag. When the callback returns null,
 * the method returns without reading the action data. Each block is preceded by actions.start, and
 * actions.done is called once after all blocks. Sprites recurse through a nested parser of this
 * class, so their actions are parsed the same way.
 */
package com.cyravik.viewlet.readers;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.ButtonRecord;
import com.cyravik.flash.structs.ButtonRecord2;
import com.cyravik.flash.structs.Matrix;
import com.cyravik.io.InStream;

import java.io.IOException;
import java.util.Vector;

/**
 * Subclass of SWFTagParser that parses all actions with
 * ViewletActionParser.
 *
 */
public class ViewletSWFTagParser extends SWFTagParser {
    /**
     * Passed unchanged to every ViewletActionParser and nested sprite parser; what it changes is
     * decided inside ViewletActionParser.
     */
    protected boolean update;

    /**
     * Defaults update to false.
     */
    public ViewletSWFTagParser( SWFTagTypes tagtypes ) {
        this( tagtypes, false );
    }

    public ViewletSWFTagParser( SWFTagTypes tagtypes, boolean update ) {
        super( tagtypes );
        this.update = update;
    }

    /**
     * Same as the version-aware constructor with update set to false.
     */
    public ViewletSWFTagParser( SWFTagTypes tagtypes, int swfVersion ) {
        this( tagtypes, swfVersion, false );
    }

    public ViewletSWFTagParser( SWFTagTypes tagtypes, int swfVersion, boolean update ) {
        super( tagtypes, swfVersion );
        this.update = update;
    }


    protected void parseDefineButton2( InStream in ) throws IOException{
        int id          = in.readUI16();
        boolean trackAs = in.readUI8() != 0;
        int actionOffset = in.readUI16();

        Vector buttonRecords = ButtonRecord2.read( in );

        SWFActions actions = tagtypes.tagDefineButton2( id, trackAs, buttonRecords );

        if( actions == null ) return;

        // The header offset is nonzero when condition blocks follow, and each block's own leading
        // offset replaces it, so a zero offset ends the loop after that block. A header offset of
        // 0 means no blocks are read and only done is called.
        while( actionOffset != 0 ) {
            actionOffset = in.readUI16();
            int condition = in.readUI16();

            actions.start( condition );
            // A fresh parser per block reads from the shared stream, so the next iteration reads
            // the following block's offset from where this parser left off.
            ViewletActionParser actionParser = new ViewletActionParser( actions, version, update );
            actionParser.parse( in );
        }

        actions.done();
    }

    protected void parseDefineButton( InStream in ) throws IOException{
        int id          = in.readUI16();

        Vector buttonRecords = ButtonRecord.read( in );

        SWFActions actions = tagtypes.tagDefineButton( id, buttonRecords );

        if( actions == null ) return;

        // A plain button has a single action block with no condition, so condition 0 is used.
        actions.start( 0 );
        ViewletActionParser actionParser = new ViewletActionParser( actions, version, update );
        actionParser.parse( in );
        actions.done();
    }

    protected void parseDefineSprite( InStream in ) throws IOException{
        int id = in.readUI16();
        // Read only to advance past the field; the nested reader does not need it.
        in.readUI16(); //frame count

        //parse the sprite's tags as if they were their own self-contained movie
        SWFTagTypes spriteTagTypes = tagtypes.tagDefineSprite( id );

        if( spriteTagTypes == null ) return;

        // Carries version and update into the nested parser, and the SWFReader reads the sprite's
        // tags from the same stream.
        ViewletSWFTagParser parser = new ViewletSWFTagParser( spriteTagTypes, version, update );

        SWFReader  reader = new SWFReader( parser, in );
        reader.readTags();
    }


    protected void parsePlaceObject2( InStream in ) throws IOException{
        // The first byte holds eight one-bit flags in this fixed order, and each flag decides
        // whether its field is read below.
        boolean hasClipActions = in.readUBits( 1 ) != 0;
        boolean hasClipDepth   = in.readUBits( 1 ) != 0;
        boolean hasName        = in.readUBits( 1 ) != 0;
        boolean hasRatio       = in.readUBits( 1 ) != 0;
        boolean hasColorXform  = in.readUBits( 1 ) != 0;
        boolean hasMatrix      = in.readUBits( 1 ) != 0;
        boolean hasCharacter   = in.readUBits( 1 ) != 0;
        boolean move           = in.readUBits( 1 ) != 0;

        int depth = in.readUI16();

        int    characterId = (hasCharacter)  ? in.readUI16() : 0;
        Matrix matrix      = (hasMatrix)     ? new Matrix( in ) : null;
        AlphaTransform alphaXform = (hasColorXform) ? new AlphaTransform( in ) : null;
        // An absent ratio is -1, while absent characterId and clipDepth are 0.
        int    ratio       = (hasRatio )     ? in.readUI16() : -1;
        int    clipDepth   = (hasClipDepth)  ? in.readUI16() : 0;
        String name        = (hasName)       ? in.readString(version) : null;

        int eventFlags = 0;

        // Skips the reserved word and reads the combined event flags, which reach tagPlaceObject2
        // as eventFlags.
        if( hasClipActions ) {
            in.readUI16(); //reserved
            eventFlags   = parseClipActionFlag( in );
        }

        SWFActions actions = tagtypes.tagPlaceObject2
                    ( move, clipDepth, depth, characterId,
                      matrix, alphaXform, ratio, name, eventFlags );

        // Without clip actions the tag is finished. A null callback result returns before any
        // action record is read.
        if( !hasClipActions || actions == null ) return;

        int condition = 0;

        // Each record begins with its event flags, and a zero value terminates the list. The
        // length that follows is discarded because ViewletActionParser reads the block from the
        // stream directly.
        while( (condition = parseClipActionFlag( in )) != 0 ) {
            in.readUI32(); //action length

            actions.start( condition );

            ViewletActionParser actionParser = new ViewletActionParser( actions, version, update );
            actionParser.parse( in );
        }

        actions.done();
    }

    protected void parseDoAction( InStream in ) throws IOException{
        SWFActions actions = tagtypes.tagDoAction();

        if( actions == null ) return;

        // Frame actions form one unconditioned block, hence condition 0.
        actions.start( 0 );
        ViewletActionParser actionParser = new ViewletActionParser( actions, version, update );
        actionParser.parse( in );
        actions.done();
    }

    protected void parseDoInitAction( InStream in ) throws IOException{
        // The target sprite id comes before the action bytes and is passed to tagDoInitAction.
        int spriteId = in.readUI16();

        SWFActions actions = tagtypes.tagDoInitAction( spriteId );

        if( actions == null ) return;

        actions.start( 0 );
        ViewletActionParser actionParser = new ViewletActionParser( actions, version, update );
        actionParser.parse( in );
        actions.done();
    }
}
