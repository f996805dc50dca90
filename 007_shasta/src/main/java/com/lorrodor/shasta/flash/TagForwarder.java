package com.lorrodor.shasta.flash;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

/**
 * A class used to forward tags.
 */
class TagForwarder
implements SWFTags {
    /** The owner. */
    final SwfCopier owner;
    /** The delegate object. */
    private SwfCopier delegate;

    /**
     * Creates an instance of the class.
     * @param writer the writer to use
     * @param owner the owner
     */
    public TagForwarder(SwfCopier owner, SwfCopier writer) {
        super();
        this.owner = owner;
        this.delegate = writer;
    }

    /**
     * Defines a tag.
     */
    public void tag(int tag, boolean tag_long, byte[] data) throws IOException {
        this.delegate.tag(tag, tag_long, data);
    }

    /**
     * Defines a header.
     */
    public void header(
        int version, long file_len, int width, int height, int frameRate, int frameCount,
        boolean debug) throws IOException {
        this.delegate.header(version, file_len, width, height, frameRate, frameCount, true);
    }

}
