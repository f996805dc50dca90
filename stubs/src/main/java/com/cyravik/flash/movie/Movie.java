/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.anotherbigidea.flash.writers.TagWriter;
import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.structs.FileAttributes;
import com.cyravik.flash.structs.ScriptLimits;
import com.cyravik.flash.writers.SWFTagTypesImpl;
import com.cyravik.flash.writers.SWFWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

/**
 * A movie whose frames are this library's frames. Besides the served whole-movie write it writes
 * incrementally ({@link #writeStart}, {@link #writeFrame}, {@link #writeEnd}), and puts the file
 * attributes and script limits, where set, right after the header.
 */
public class Movie extends com.anotherbigidea.flash.movie.Movie {

    protected boolean compressed;
    protected FileAttributes fileAttributes;
    protected ScriptLimits scriptLimits;

    public Movie() {
        super();
    }

    public Movie(int width, int height, int frameRate, int version, com.anotherbigidea.flash.structs.Color backColor) {
        super(width, height, frameRate, version, backColor);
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

    /** The frames by frame number. */
    public SortedMap getFrames() {
        return frames;
    }

    /** The symbol exported under that name, or null where none is. */
    public Symbol findExportedSymbol(String name) {
        if (exportedSymbols == null) {
            return null;
        }
        for (Object o : exportedSymbols) {
            com.anotherbigidea.flash.movie.ExportedSymbol exp = (com.anotherbigidea.flash.movie.ExportedSymbol) o;
            if (exp.getExportName() != null && exp.getExportName().equals(name)) {
                return Symbol.of(exp.getSymbol());
            }
        }
        return null;
    }

    @Override
    public ExportedSymbol[] getExportedSymbols() {
        if (exportedSymbols == null) {
            return new ExportedSymbol[0];
        }
        ExportedSymbol[] exports = new ExportedSymbol[exportedSymbols.size()];
        for (int i = 0; i < exports.length; i++) {
            com.anotherbigidea.flash.movie.ExportedSymbol exp =
                    (com.anotherbigidea.flash.movie.ExportedSymbol) exportedSymbols.get(i);
            exports[i] = new ExportedSymbol(exp.getSymbol(), exp.getExportName());
        }
        return exports;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setFileAttributes(FileAttributes fileAttributes) {
        this.fileAttributes = fileAttributes;
    }

    public void setScriptLimits(ScriptLimits scriptLimits) {
        this.scriptLimits = scriptLimits;
    }

    /** The symbols written so far, with the ids they were written under. */
    public HashMap getDefinedSymbols() {
        return definedSymbols;
    }

    /** Takes the symbols a movie written before into the same file defined, so they are not written again. */
    public void setParentDefinedSymbols(Map parentSymbols) {
        definedSymbols.putAll(parentSymbols);
    }

    /** The id the next defined symbol gets. */
    public int getMaxId() {
        return maxId;
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    @Override
    public void write(com.anotherbigidea.flash.interfaces.SWFTagTypes tagwriter) throws IOException {
        super.write(new HeaderTags(tagwriter));
    }

    @Override
    public void write(String filename) throws IOException {
        write(filename, compressed);
    }

    @Override
    public void write(OutputStream out) throws IOException {
        write(out, compressed);
    }

    /**
     * Starts writing this movie to the file: the header and what precedes the frames. The frames
     * follow with {@link #writeFrame}, and {@link #writeEnd} finishes the file.
     */
    public SWFTagTypes writeStart(String filename) throws IOException {
        SWFWriter swfwriter = new SWFWriter(new FileOutputStream(filename));
        swfwriter.setCompression(compressed);
        SWFTagTypes tags = SWFTagTypesImpl.wrap(new TagWriter(swfwriter));
        definedSymbols.clear();
        maxId = 1;
        HeaderTags header = new HeaderTags(tags);
        header.header(version, -1L, width * 20, height * 20, frameRate, -1);
        if (backColor == null) {
            backColor = new com.cyravik.flash.structs.Color(255, 255, 255);
        }
        tags.tagSetBackgroundColor(backColor);
        if (isProtected) {
            tags.tagProtect(null);
        }
        if (exportedSymbols != null && !exportedSymbols.isEmpty()) {
            String[] names = new String[exportedSymbols.size()];
            int[] ids = new int[exportedSymbols.size()];
            for (int i = 0; i < names.length; i++) {
                com.anotherbigidea.flash.movie.ExportedSymbol exp =
                        (com.anotherbigidea.flash.movie.ExportedSymbol) exportedSymbols.get(i);
                names[i] = exp.getExportName();
                ids[i] = Symbol.of(exp.getSymbol()).defineIn(this, tags, tags);
            }
            tags.tagExport(names, ids);
        }
        return tags;
    }

    /** Writes one frame (with the definitions it needs) to a movie started by {@link #writeStart}. */
    public void writeFrame(SWFTagTypes tags, Frame frame) throws IOException {
        frame.writeTo(this, tags, tags);
    }

    /** Ends a movie started by {@link #writeStart}: the end tag, then the file is complete. */
    public void writeEnd(SWFTagTypes tags) throws IOException {
        tags.tagEnd();
    }

    /** Passes every tag on, and puts the file attributes and script limits right after the header. */
    private class HeaderTags extends com.anotherbigidea.flash.writers.SWFTagTypesImpl {

        HeaderTags(com.anotherbigidea.flash.interfaces.SWFTagTypes tags) {
            super(tags);
        }

        @Override
        public void header(int version, long length, int twipsWidth, int twipsHeight, int frameRate, int frameCount)
                throws IOException {
            super.header(version, length, twipsWidth, twipsHeight, frameRate, frameCount);
            if (fileAttributes != null) {
                fileAttributes.write(mTagtypes);
            }
            if (scriptLimits != null) {
                scriptLimits.write(mTagtypes);
            }
        }
    }
}
