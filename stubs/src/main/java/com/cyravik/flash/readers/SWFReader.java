/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.readers;

import com.anotherbigidea.flash.interfaces.SWFTags;
import com.anotherbigidea.flash.structs.Rect;
import com.cyravik.io.InStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The served SWF reader, which also tells the movie's length from its header. */
public class SWFReader extends com.anotherbigidea.flash.readers.SWFReader {

    protected SWFTags consumer;
    protected InStream in;
    protected long swfLength;

    public SWFReader(SWFTags consumer, String filename) throws IOException {
        this(consumer, new FileInputStream(filename));
        mFilename = filename;
    }

    public SWFReader(SWFTags consumer, InputStream inputstream) {
        this(consumer, new InStream(inputstream));
        mInputstream = inputstream;
    }

    public SWFReader(SWFTags consumer, InStream instream) {
        super(consumer, instream);
        this.consumer = consumer;
        in = instream;
    }

    /** The length of the movie in bytes, as its header gives it (uncompressed); 0 before the header is read. */
    public long getSWFLength() {
        return swfLength;
    }

    @Override
    public void readRemainderOfHeader() throws IOException {
        int version = mIn.readUI8();
        swfLength = mIn.readUI32();
        if (mCompressed) {
            mIn.readCompressed();
        }
        Rect frameSize = new Rect(mIn);
        int frameRate = mIn.readUI16() >> 8;
        int frameCount = mIn.readUI16();
        if (mConsumer instanceof com.cyravik.flash.interfaces.SWFTags) {
            ((com.cyravik.flash.interfaces.SWFTags) mConsumer).header(version, swfLength, frameSize.getMaxX(),
                    frameSize.getMaxY(), frameRate, frameCount, mCompressed);
        } else {
            mConsumer.header(version, swfLength, frameSize.getMaxX(), frameSize.getMaxY(), frameRate, frameCount);
        }
    }
}
