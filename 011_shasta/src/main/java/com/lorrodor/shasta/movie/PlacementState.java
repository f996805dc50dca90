/*
 * Holds one mutable record of a placed movie symbol's display settings, linked through sourceItem
 * to the document element it belongs to. Each field has a plain getter and setter with no checks,
 * so any value, null included, is stored as given. Setters keep the reference they receive, so
 * Transform, AlphaTransform and Actions objects stay shared with the caller.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.document2.Element2;

/**
 * Placement state, records last operation state for placements 
 * and movie symbols
 */
public class PlacementState {

    /** Document item to which the state refers */
    private Element2 sourceItem;

    /**
     * symbol and instance are set separately; nothing here checks that the instance refers to this
     * symbol.
     */
    private Symbol symbol;
    private Instance instance;

    /**
     * transform and alpha stay null until set, so readers must handle their absence.
     */
    private Transform transform;
    private AlphaTransform alpha;
    /**
     * Both default to 0, and no setter checks that frameStart is not after frameEnd.
     */
    private int frameStart;
    private int frameEnd;
    /**
     * ratio, depth and morphRatio start at -1 rather than 0; since setters also accept -1, that
     * value alone does not prove a field was never set.
     */
    private int ratio = -1;
    private int depth = -1;
    /**
     * These flags and numbers start at false or 0, the same values Java gives unset fields.
     */
    private boolean visible = false;
    private boolean mouseEnabled = false;
    private int blendMode = 0;
    private boolean cacheAsBitmap = false;
    private int clipDepth = 0;
    /**
     * Stays null until setActions is called.
     */
    private Actions actions;
    private boolean looping = false;
    private int morphRatio = -1;

    public Element2 getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(Element2 sourceItem) {
        this.sourceItem = sourceItem;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public Actions getActions() {
        return actions;
    }

    public void setActions(Actions actions) {
        this.actions = actions;
    }

    public AlphaTransform getAlpha() {
        return alpha;
    }

    public void setAlpha(AlphaTransform alpha) {
        this.alpha = alpha;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public int getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }
    
    public int getClipDepth() {
        return clipDepth;
    }

    public void setClipDepth(int clipDepth) {
        this.clipDepth = clipDepth;
    }

    public boolean isMouseEnabled() {
        return mouseEnabled;
    }

    public void setMouseEnabled(boolean mouseEnabled) {
        this.mouseEnabled = mouseEnabled;
    }

    public boolean isCacheAsBitmap() {
        return cacheAsBitmap;
    }

    public void setCacheAsBitmap(boolean cacheAsBitmap) {
        this.cacheAsBitmap = cacheAsBitmap;
    }

    public int getFrameEnd() {
        return frameEnd;
    }

    public void setFrameEnd(int frameEnd) {
        this.frameEnd = frameEnd;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getFrameStart() {
        return frameStart;
    }

    public void setFrameStart(int frameStart) {
        this.frameStart = frameStart;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public int getMorphRatio() {
        return morphRatio;
    }

    public void setMorphRatio(int morphRatio) {
        this.morphRatio = morphRatio;
    }
}
