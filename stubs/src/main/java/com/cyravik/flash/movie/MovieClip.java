/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.anotherbigidea.flash.movie.TimeLine;
import com.cyravik.flash.interfaces.SWFTagTypes;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A sprite: a symbol with its own timeline of this library's frames. It writes itself as the served
 * MovieClip does, each frame written by the served frame.
 */
public class MovieClip extends Symbol implements TimeLine {

    protected SortedMap frames = new TreeMap();
    protected int frameCount = 0;
    protected int depth = 1;

    public MovieClip() {
        super();
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    /** The frames by frame number. */
    public SortedMap getFrames() {
        return frames;
    }

    @Override
    public Frame getFrame(int frameNumber) {
        if (frameNumber < 1) {
            return null;
        }
        Integer num = Integer.valueOf(frameNumber);
        Frame frame = (Frame) frames.get(num);
        if (frame == null) {
            frame = new Frame(frameNumber, this);
            frames.put(num, frame);
            if (frameNumber > frameCount) {
                frameCount = frameNumber;
            }
        }
        return frame;
    }

    @Override
    public Frame appendFrame() {
        frameCount++;
        Frame frame = new Frame(frameCount, this);
        frames.put(Integer.valueOf(frameCount), frame);
        return frame;
    }

    /** Appends the given frame to this timeline, as its next frame. */
    public Frame appendFrame(Frame frame) {
        frameCount++;
        frame.moveTo(this, frameCount);
        frames.put(Integer.valueOf(frameCount), frame);
        return frame;
    }

    @Override
    public int getAvailableDepth() {
        return depth;
    }

    @Override
    public void setAvailableDepth(int depth) {
        if (depth < 1) {
            return;
        }
        this.depth = depth;
    }

    @Override
    protected int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter) throws IOException {
        for (Object f : frames.values()) {
            ((Frame) f).flushTo(movie, timelineWriter, definitionWriter);
        }
        int id = getNextId(movie);
        com.anotherbigidea.flash.interfaces.SWFTagTypes spriteWriter = definitionWriter.tagDefineSprite(id);
        int lastFrame = 0;
        for (Object f : frames.values()) {
            Frame frame = (Frame) f;
            int number = frame.getFrameNumber();
            while (number > lastFrame + 1) {
                spriteWriter.tagShowFrame();
                lastFrame++;
            }
            frame.writeTo(movie, definitionWriter, spriteWriter);
            lastFrame = number;
        }
        spriteWriter.tagEnd();
        return id;
    }
}
