package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.actions3.MoveAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * This class represents visualization of a slide, combination of icon
 * and selection border. Use this class as a base to implement the
 * actual visualization.
 */
public abstract class AbstractSlidePanel extends JPanel {

    /**
     * Timer representing the proxied slide.
     */
    private Page track;

    /**
     * Slide proxied by this panel.
     */
    private Node slide;

    /**
     * Selection state of the panel.
     */
    private boolean selected;

    /**
     * Component state.
     */
    private boolean laidOut;

    /**
     * Bounds before the transaction began.
     */
    private Rectangle savedBounds;

    /**
     * Saved slide state for the durationof the transaction.
     */
    private HashMap<Node, SlideState> slideStates;

    /**
     * Flag that determines whether to draw track borders.
     */
    private boolean drawTop;

    /**
     * Flag that determines whether to draw track borders.
     */
    private boolean drawBottom;

    /**
     * Flag that determines whether to draw track borders.
     */
    private boolean drawRight;

    /**
     * Flag that determines whether the bounds are relative to the parent.
     */
    private boolean indented;

    /**
     * Attributes to use for internal operations.
     */
    private Behavior defaultAttrs;

    /**
     * Pending attribute settings.
     */
    private Behavior pendingAttrs;

    /**
     * Creates this panel.
     *
     * @param slide    slide represented by this panel
     * @param selected selection state
     * @param indent   indentation state
     */
    public AbstractSlidePanel(Node slide, boolean selected, boolean indent) {
        // initialize this panel
        setDoubleBuffered(true);
        setLayout(null);
        setOpaque(true);

        // store for reference later
        this.track = (Page) slide.getAncestor(Page.class);
        this.slide = slide;
        this.selected = selected;
        this.laidOut = false;
        this.indented = indent;
        this.slideStates = new HashMap<Node, SlideState>();

        boolean newDrawTop = false;
        boolean newDrawBottom = false;
        boolean newDrawRight = false;

        // get master attrs
        Behavior glaisigAttrs = (Behavior) this.slide.getBehavior();

        // if the slide uses composite attrs, get default attrs for the timer
        if (glaisigAttrs.isExclusive()) {
            this.defaultAttrs = glaisigAttrs.createDefault();

            newDrawTop = defaultAttrs.isCollection() &&
                    defaultAttrs.isConditional();
            newDrawBottom = defaultAttrs.isCollection() &&
                    defaultAttrs.isEditable();
            newDrawRight = defaultAttrs.isConditional() &&
                    defaultAttrs.isEditable();
        }

        // compute whether we need to draw the timer borders
        this.drawTop = (glaisigAttrs.isCollection() &&
                glaisigAttrs.isConditional()) || newDrawTop;
        this.drawBottom = (glaisigAttrs.isCollection() &&
                glaisigAttrs.isEditable()) || newDrawBottom;
        this.drawRight = (glaisigAttrs.isConditional() &&
                glaisigAttrs.isEditable()) || newDrawRight;

        setToolTipText(this.slide.describe());
    }

    /**
     * Applies the temporary slide layout.
     */
    public void apply() {
        // save the current bounds
        this.savedBounds = getBounds();

        // if working in pass-thru mode, convert the slide timer
        if ((defaultAttrs != null) && (slide.getBehavior() != defaultAttrs)) {
            pendingAttrs = (Behavior) slide.getBehavior();
            slide.setBehavior(defaultAttrs);
        }

        slideStates.clear();
        collectSlides(slide, slideStates);

        laidOut = true;
    }

    /**
     * Determines if the component has been laid out using temporary
     * bounds values.
     *
     * @return <b>true</b> if laid out or <b>false</b> otherwise
     */
    public boolean isApplied() {
        return laidOut;
    }

    /**
     * Refreshes the content of this panel.
     */
    public void refresh() {
        int left = getLeft();
        int top = getTop();

        // restore dependent slides
        restoreSlides(slideStates);

        setLeft(left);
        setTop(top);

        track.layoutTree();
    }

    /**
     * Reverts this panel to the saved state.
     */
    public void revert() {
        laidOut = false;

        // restore the saved bounds
        if (savedBounds != null) {
            setBounds(savedBounds);
            savedBounds = null;
        }

        // reset dependent slides
        restoreSlides(slideStates);
        slideStates.clear();

        // if working in pass-thru mode, revert timer settings
        if (pendingAttrs != null) {
            slide.setBehavior(pendingAttrs);
            pendingAttrs = null;
        }

        setToolTipText(slide.describe());
    }

    /**
     * Makes the temporary layout permanent.
     */
    public void commit() {
        laidOut = false;
        savedBounds = null;

        int left = getLeft();
        int top = getTop();

        // restore dependent slides
        restoreSlides(slideStates);
        slideStates.clear();

        // if working in pass-thru mode, revert timer settings
        if (pendingAttrs != null) {
            slide.setBehavior(pendingAttrs);
            pendingAttrs = null;
        }

        // get left coordinates relative to the parent
        if (indented) {
            left -= slide.getParent().getStartOffset();
        }

        // apply bounds to the slide
        MoveAction.instance.moveTo(slide, left, top);

        setToolTipText(slide.describe());
    }

    /**
     * Retrieves the timer representing the proxied slide.
     *
     * @return timer representing the proxied slide
     */
    public Page getTrack() {
        return track;
    }

    /**
     * Retrieves the slide proxied by this component.
     *
     * @return slide proxied by this component
     */
    public Node getSlide() {
        return slide;
    }

    /**
     * Retrieves the left coordinate.
     *
     * @return left coordinate
     */
    public int getLeft() {
        if (indented) {
            return slide.getParent().getStartOffset() + slide.getStartOffset();
        } else {
            return slide.getStartOffset();
        }
    }

    /**
     * Sets the left coordinate.
     *
     * @param left left coordinate
     */
    public void setLeft(int left) {
        if (indented) {
            slide.setStartOffset(left - slide.getParent().getStartOffset());
        } else {
            slide.setStartOffset(left);
        }
    }

    /**
     * Retrieves the top coordinate.
     *
     * @return top coordinate
     */
    public int getTop() {
        return slide.getSpan();
    }

    /**
     * Sets the top coordinate.
     *
     * @param top top coordinate
     */
    public void setTop(int top) {
        slide.setSpan(top);
    }

    /**
     * Retrieves the selection state.
     *
     * @return <b>true</b> if selected or <b>false</b> otherwise
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selection state.
     *
     * @param selected new selection state
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns offset of the resize handle in this slide or 0 if none.
     *
     * @return handle offset by default
     */
    public int getHandleOffset() {
        return 0;
    }

    /**
     * Determines whether to draw the bottom of the slide border.
     *
     * @return <b>true</b> to draw the border or <b>false</b> otherwise
     */
    public boolean isDrawBottom() {
        return drawBottom;
    }

    /**
     * Determines whether to draw the right of the slide border.
     *
     * @return <b>true</b> to draw the border or <b>false</b> otherwise
     */
    public boolean isDrawRight() {
        return drawRight;
    }

    /**
     * Determines whether to draw the top of the slide border.
     *
     * @return <b>true</b> to draw the border or <b>false</b> otherwise
     */
    public boolean isDrawTop() {
        return drawTop;
    }

    /**
     * Highlights or unhighlights this panel. When highlighted, slides
     * assume a different border to indicate they are part of a selection.
     *
     * @param highlighted new highlight state
     */
    public void setHighlighted(boolean highlighted) {
    }

    /**
     * Returns a flag that indicates whether slides in this group can be
     * resized.
     *
     * @return <b>false</b> if the slides can't be resized or <b>true</b>
     *         otherwise
     */
    public boolean isResizable() {
        return true;
    }

    /**
     * Retrieves slide attrs; if the slide is laid out using temporary
     * timer, retrieves pending time settings.
     *
     * @return pending timer if laid out or actual timer otherwise
     */
    public Behavior getAttrs() {
        if (pendingAttrs != null) {
            return pendingAttrs;
        } else {
            return (Behavior) slide.getBehavior();
        }
    }

    /**
     * Sets new timer on this slide. If the slide is laid out using
     * temporary timing, records attrs value.
     *
     * @param timer new timer value
     */
    public void setAttrs(Behavior timer) {
        if (pendingAttrs != null) {
            pendingAttrs = timer;
        } else {
            slide.setBehavior(timer);
        }
    }

    /**
     * Recursively builds a list of components that contain the specified
     * shape.
     *
     * @param slide  the shape to inspect for containment
     * @param slides list of slides in the document
     */
    private void collectSlides(Node slide,
            HashMap<Node, SlideState> slides) {
        // add the slide to the list
        slides.put(slide, new SlideState(slide));

        // collect contained slides
        for (Node child : slide.getChildren()) {
            // process contained slides recursively
            collectSlides(child, slides);
        }
    }

    /**
     * Restores slides to the previous state.
     *
     * @param slides list of slide information blocks
     */
    private void restoreSlides(HashMap<Node, SlideState> slides) {
        // collect all the slides
        for (Node slide : slides.keySet()) {
            SlideState state = slides.get(slide);

            slide.setStartOffset(state.getStart());
            slide.setSpan(state.getLength());
            slide.setBehavior((Behavior) state.getBehavior().clone());
        }
    }

    /**
     * The time settings of a slide as they were before a change: its start,
     * length and timing rule.
     */
    private static class SlideState {
        private final int start;
        private final int length;
        private final SpacingRule behavior;

        SlideState(Node slide) {
            this.start = slide.getStartOffset();
            this.length = slide.getSpan();
            this.behavior = slide.getBehavior();
        }

        int getStart() {
            return start;
        }

        int getLength() {
            return length;
        }

        SpacingRule getBehavior() {
            return behavior;
        }
    }
}
