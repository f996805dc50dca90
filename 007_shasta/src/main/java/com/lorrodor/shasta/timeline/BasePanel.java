/*
 * Provides the base Swing panel for a timeline element that is backed by a Node. The panel reads
 * and writes the host's start offset and span as its left and top edges, and converts to and from
 * the parent's offset when indented. The constructor derives the movable, resizable and editable
 * flags from the host's SpacingRule, and keeps a copy of that rule when it has a maximum. An
 * interactive edit begins with saveBounds. applySize then writes clamped values into the node, and
 * either restoreBounds or createDragEvent ends the edit and clears the saved bounds.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.arrange.Bookmark;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.Rectangle;

import javax.swing.JPanel;

abstract public class BasePanel extends JPanel
{
    private static final long serialVersionUID = 1344670668423924908L;
    private Page owner;
    private Node host;
    private boolean selected;
    private boolean boundsSaved;
    private Rectangle savedBounds;
    int minWidth;
    int minHeight;
    private boolean movable;
    private boolean resizable;
    private boolean editable;
    private boolean indented;
    private boolean refreshOnChange;
    private SpacingRule state;

    // system property deciding whether the host is relaid out after a resize
    private static final String propertyKey = "".intern();

    public BasePanel(Node host, boolean selected, boolean indented)
    {
        setDoubleBuffered(true);
        setLayout(null);
        setOpaque(true);
        // The owner is the nearest Page ancestor of the host, looked up once here and never
        // updated afterwards.
        owner = (Page) host.findAncestor(Page.class);
        this.host = host;
        this.selected = selected;
        boundsSaved = false;
        this.indented = indented;
        // When the property is not set, the host is relaid out after every applySize.
        refreshOnChange = QSystemUtilities.getBooleanProperty(propertyKey, true);
        SpacingRule rule = host.getBehavior();
        boolean stretchShrink = false,
                stretchSplit = false,
                shrinkable = false;
        // Only a rule with a maximum is copied. The copy's capabilities are ORed into the flags
        // computed below, so they can add capabilities but never remove them.
        if (rule.hasMaximum())
        {
            state = rule.createCopy();
            stretchShrink = state.supportsBreak() && state.supportsJoin();
            stretchSplit = state.supportsBreak() && state.hasMinimum();
            shrinkable = state.supportsJoin();
        }
        movable = (rule.supportsBreak() && rule.supportsJoin()) || stretchShrink;
        resizable = (rule.supportsBreak() && rule.hasMinimum()) || stretchSplit;
        editable = rule.supportsJoin() || shrinkable;
        setToolTipText(host.describe());
    }

    /**
     * Takes a snapshot before an edit. minWidth comes from host.computeExtent and minHeight from
     * the behavior's start offset, and both act as lower bounds for applySize.
     */
    public void saveBounds()
    {
        savedBounds = getBounds();
        minWidth = host.computeExtent();
        minHeight = host.getBehaviorOffsetStart();
        boundsSaved = true;
    }

    public boolean isBoundsSaved()
    {
        return boundsSaved;
    }

    /**
     * First installs the copied rule on the host if the host holds a different one. Each value is
     * then raised to its saved minimum: width 3 with minWidth 10 stores 10. Before any saveBounds
     * call, both minimums are 0.
     */
    public void applySize(int width, int height)
    {
        if (state != null && host.getBehavior() != state) host.setBehavior(state);
        width = Math.max(width, minWidth);
        height = Math.max(height, minHeight);
        host.setStartOffset(width);
        host.setSpan(height);
        if (refreshOnChange) host.layoutTree();
    }

    /**
     * Clears the saved flag even when nothing was saved. The tooltip is refreshed because the
     * host's description may have changed during the edit.
     */
    public void restoreBounds()
    {
        boundsSaved = false;
        if (savedBounds != null)
        {
            setBounds(savedBounds);
            savedBounds = null;
        }
        setToolTipText(host.describe());
    }

    /**
     * Ends an edit like restoreBounds but does not put the old bounds back. When indented, left is
     * made relative to the parent: left 120 with parent offset 100 gives 20, matching setLeftEdge.
     */
    public Bookmark createDragEvent(int left, int top, SpacingRule state)
    {
        boundsSaved = false;
        savedBounds = null;
        if (indented) left -= host.getParent().getStartOffset();
        return new Bookmark(host, left, top, state);
    }

    public Page getOwner()
    {
        return owner;
    }

    public Node getHost()
    {
        return host;
    }

    /**
     * An indented panel reports an absolute position, which is the parent's offset plus its own.
     */
    public int getLeftEdge()
    {
        if (indented) return host.getParent().getStartOffset() + host.getStartOffset();
        else return host.getStartOffset();
    }

    /**
     * Inverse of getLeftEdge. When LoggerFactory.stopFlag is zero, an indented panel stores only
     * the relative offset and returns.
     */
    public void setLeftEdge(int left)
    {
        if (indented)
        {
            host.setStartOffset(left - host.getParent().getStartOffset());
            if (!(LoggerFactory.stopFlag != 0)) return;
        }
        host.setStartOffset(left);
    }

    public int getTopEdge()
    {
        return host.getSpan();
    }

    public void setTopEdge(int top)
    {
        host.setSpan(top);
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean value)
    {
        selected = value;
    }

    /**
     * The default anchor is the panel's left edge; subclasses override it.
     */
    public int getAnchorOffset()
    {
        return 0;
    }

    public boolean isResizable()
    {
        return resizable;
    }

    public boolean isEditable()
    {
        return editable;
    }

    /**
     * A SlideViewlet host is never movable, whatever its rule allows.
     */
    public boolean isMovable()
    {
        if (host instanceof SlideViewlet) return false;
        else return movable;
    }

    public void setHighlighted(boolean flag)
    {
    }

    public boolean isDraggable()
    {
        return true;
    }

    /**
     * Reads the host's current behavior, not the copy held in the state field.
     */
    public SpacingRule getState()
    {
        return host.getBehavior();
    }

    public void setState(SpacingRule behavior)
    {
        host.setBehavior(behavior);
    }
}
