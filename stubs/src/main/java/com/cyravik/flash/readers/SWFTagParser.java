/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.readers;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.writers.SWFTagTypesImpl;
import com.cyravik.io.InStream;

import java.io.IOException;

/**
 * The served tag parser, handing this library's tag types and input streams to the parse methods
 * of the tags that carry actions or sprites, so that subclasses can parse those themselves.
 */
public class SWFTagParser extends com.anotherbigidea.flash.readers.TagParser
        implements com.cyravik.flash.interfaces.SWFTags {

    protected SWFTagTypes tagtypes;
    protected int version;

    public SWFTagParser(com.anotherbigidea.flash.interfaces.SWFTagTypes tagtypes) {
        this(SWFTagTypesImpl.wrap(tagtypes));
    }

    private SWFTagParser(SWFTagTypes tagtypes) {
        super(tagtypes);
        this.tagtypes = tagtypes;
        this.version = mFlashVersion;
    }

    /** A parser of tags within a movie of the given version (the tags of a sprite). */
    public SWFTagParser(com.anotherbigidea.flash.interfaces.SWFTagTypes tagtypes, int flashVersion) {
        this(tagtypes);
        this.version = flashVersion;
        this.mFlashVersion = flashVersion;
    }

    @Override
    public void header(int version, long length, int twipsWidth, int twipsHeight, int frameRate, int frameCount)
            throws IOException {
        super.header(version, length, twipsWidth, twipsHeight, frameRate, frameCount);
        this.version = version;
    }

    @Override
    public void header(int version, long length, int twipsWidth, int twipsHeight, int frameRate, int frameCount,
                       boolean compressed) throws IOException {
        header(version, length, twipsWidth, twipsHeight, frameRate, frameCount);
    }

    @Override
    public void tag(int tagType, boolean longTag, byte[] contents) throws IOException {
        int length = contents != null ? contents.length : 0;
        InStream in = length > 0 ? new InStream(contents) : null;
        switch (tagType) {
            case 7:
                parseDefineButton(in);
                break;
            case 34:
                parseDefineButton2(in);
                break;
            case 39:
                parseDefineSprite(in);
                break;
            case 26:
                parsePlaceObject2(in);
                break;
            case 12:
                parseDoAction(in);
                break;
            case 59:
                parseDoInitAction(in);
                break;
            default:
                super.tag(tagType, longTag, contents);
        }
    }

    protected void parseDefineButton(InStream in) throws IOException {
        super.parseDefineButton(in);
    }

    protected void parseDefineButton2(InStream in) throws IOException {
        super.parseDefineButton2(in);
    }

    /** Parses a sprite's tags with a parser of this library, for the tag types the sprite gives. */
    protected void parseDefineSprite(InStream in) throws IOException {
        int id = in.readUI16();
        in.readUI16(); // frame count
        SWFTagTypes spriteTypes = tagtypes.tagDefineSprite(id);
        if (spriteTypes == null) {
            return;
        }
        new SWFReader(new SWFTagParser(spriteTypes, version), in).readTags();
    }

    protected void parsePlaceObject2(InStream in) throws IOException {
        super.parsePlaceObject2(in);
    }

    protected void parseDoAction(InStream in) throws IOException {
        super.parseDoAction(in);
    }

    protected void parseDoInitAction(InStream in) throws IOException {
        super.parseDoInitAction(in);
    }

    /** Reads the event flags of a clip action record, 16 bits as the served parser and writer take them. */
    protected int parseClipActionFlag(InStream in) throws IOException {
        return in.readUI16();
    }
}
