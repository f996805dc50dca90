/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.anotherbigidea.flash.interfaces.SWFActions;
import com.anotherbigidea.flash.movie.TimeLine;
import com.anotherbigidea.flash.structs.AlphaTransform;

import java.io.IOException;

/**
 * A frame whose placements, instances and actions are this library's types: the served frame
 * writes them.
 */
public class Frame extends com.anotherbigidea.flash.movie.Frame {

    protected Frame(int number, TimeLine timeline) {
        super(number, timeline);
    }

    /** The frame's actions, each DoAction tag's in turn: for a frame without actions, an empty list. */
    @Override
    public Actions getActions() {
        return actions != null ? (Actions) actions : Actions.none();
    }

    /** Sets the frame's actions: an empty list (those of a frame without actions) sets none. */
    @Override
    public void setActions(com.anotherbigidea.flash.movie.Actions actions) {
        this.actions = actions instanceof Actions && !((Actions) actions).iterator().hasNext() ? null : actions;
    }

    /**
     * New actions for this frame: the frame's actions, or where it has some, further actions
     * that follow them (written as a further DoAction tag).
     */
    @Override
    public Actions actions(int flashVersion) {
        Actions acts = new Actions(0, flashVersion);
        if (actions instanceof Actions) {
            ((Actions) actions).append(acts);
        } else {
            actions = acts;
        }
        return acts;
    }

    @Override
    public Placement[] getPlacements() {
        Placement[] p = new Placement[placements.size()];
        placements.copyInto(p);
        return p;
    }

    @Override
    public Instance placeSymbol(com.anotherbigidea.flash.movie.Symbol symbol, int x, int y) {
        return placeSymbol(symbol, new Transform(x, y), null, -1, -1);
    }

    @Override
    public Instance placeSymbol(com.anotherbigidea.flash.movie.Symbol symbol, com.anotherbigidea.flash.movie.Transform matrix,
                                AlphaTransform cxform) {
        return placeSymbol(symbol, matrix, cxform, -1, -1);
    }

    @Override
    public Instance placeSymbol(com.anotherbigidea.flash.movie.Symbol symbol, com.anotherbigidea.flash.movie.Transform matrix,
                                AlphaTransform cxform, int ratio, int clipDepth) {
        int depth = timeline.getAvailableDepth();
        Instance inst = new Instance(symbol, depth);
        timeline.setAvailableDepth(depth + 1);
        placements.add(new Placement(inst, transform(matrix), cxform, null, ratio, clipDepth, frameNumber, false, false, null));
        return inst;
    }

    @Override
    public Instance replaceSymbol(com.anotherbigidea.flash.movie.Symbol symbol, int depth,
                                  com.anotherbigidea.flash.movie.Transform matrix, AlphaTransform cxform, int ratio,
                                  int clipDepth) {
        Instance inst = new Instance(symbol, depth);
        placements.add(new Placement(inst, transform(matrix), cxform, null, ratio, clipDepth, frameNumber, false, true, null));
        return inst;
    }

    @Override
    public Instance placeMovieClip(com.anotherbigidea.flash.movie.Symbol symbol, com.anotherbigidea.flash.movie.Transform matrix,
                                   AlphaTransform cxform, String name, com.anotherbigidea.flash.movie.Actions[] clipActions) {
        int depth = timeline.getAvailableDepth();
        Instance inst = new Instance(symbol, depth);
        timeline.setAvailableDepth(depth + 1);
        placements.add(new Placement(inst, transform(matrix), cxform, name, -1, -1, frameNumber, false, false, clipActions));
        return inst;
    }

    @Override
    public Instance replaceMovieClip(com.anotherbigidea.flash.movie.Symbol symbol, int depth,
                                     com.anotherbigidea.flash.movie.Transform matrix, AlphaTransform cxform, String name,
                                     com.anotherbigidea.flash.movie.Actions[] clipActions) {
        Instance inst = new Instance(symbol, depth);
        placements.add(new Placement(inst, transform(matrix), cxform, name, -1, -1, frameNumber, false, true, clipActions));
        return inst;
    }

    @Override
    public void undefineSymbol(com.anotherbigidea.flash.movie.Symbol symbol) {
        placements.add(new Placement(symbol));
    }

    @Override
    public void remove(com.anotherbigidea.flash.movie.Instance instance) {
        placements.add(new Placement(instance, frameNumber));
    }

    @Override
    public void alter(com.anotherbigidea.flash.movie.Instance instance, com.anotherbigidea.flash.movie.Transform matrix,
                      AlphaTransform cxform, int ratio) {
        placements.add(new Placement(instance, Transform.of(matrix), cxform, null, ratio, -1, frameNumber, true, false, null));
    }

    private static Transform transform(com.anotherbigidea.flash.movie.Transform matrix) {
        return matrix == null ? new Transform() : Transform.of(matrix);
    }

    /** Writes the frame as the served frame does, each of its actions as a DoAction tag of its own. */
    @Override
    protected void write(com.anotherbigidea.flash.movie.Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes movieTagWriter,
                         com.anotherbigidea.flash.interfaces.SWFTagTypes timelineTagWriter) throws IOException {
        if (!(actions instanceof Actions) || ((Actions) actions).next == null) {
            super.write(movie, movieTagWriter, timelineTagWriter);
            return;
        }
        com.anotherbigidea.flash.movie.Actions head = actions;
        int tag = customTag;
        if (customTag >= 0) {
            timelineTagWriter.tag(customTag, false, customTagData);
        }
        for (Actions a : (Actions) head) {
            SWFActions acts = timelineTagWriter.tagDoAction();
            acts.start(0);
            acts.blob(a.getBytes());
            acts.done();
        }
        actions = null;
        customTag = -1;
        try {
            super.write(movie, movieTagWriter, timelineTagWriter);
        } finally {
            actions = head;
            customTag = tag;
        }
    }

    /** Makes this frame the given frame of the given timeline. */
    void moveTo(TimeLine timeline, int frameNumber) {
        this.timeline = timeline;
        this.frameNumber = frameNumber;
    }

    /** Writes the definitions this frame needs, then the frame itself. */
    void writeTo(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter,
                 com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter) throws IOException {
        write(movie, definitionWriter, timelineWriter);
    }

    void flushTo(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter,
                 com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
        flushDefinitions(movie, timelineWriter, definitionWriter);
    }
}
