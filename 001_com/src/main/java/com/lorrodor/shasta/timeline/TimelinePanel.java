/*
 * Shows one row of slide cells packed left to right, each as wide as its page's span at the
 * current zoom level, with a separator icon painted after every cell. onSlideChanged leads to
 * updateThumbs, which adds or removes cells until there is one per page in scope, then
 * rebuildThumbs sets each cell's width, label and page, and the given page's cell is marked
 * selected and kept as currentSlide. Pressing within a few pixels of a cell's right edge starts a
 * drag that resizes that cell as the pointer moves. On release the width is turned into a
 * duration, clamped to the slide minimum, and passed to EditValueAction. The fields dragging,
 * pressedThumb and dragOrigin are set on press and read by the drag and release handlers.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.selectionpanel.SlideCell;
import com.lorrodor.shasta.selectionpanel.SlideMode;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.action8.EditValueAction;
import com.lorrodor.shasta.pagenav.MouseForwarder;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

public final class TimelinePanel extends JPanel implements MouseListener, MouseMotionListener
{
    /**
     * Loaded once per class; its height sets the panel height in all three size methods, and it is
     * drawn at every cell's right edge.
     */
    private static final Icon separatorIcon;
    static
    {
        final QResourceManager resMan = QResourceManager.getInstance();
        separatorIcon = resMan.getImage(decode(""));
    }

    // Strings are stored XOR-encoded and decoded at class load.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // The key is chosen by character position modulo 5, so the same five keys repeat along
            // the string; XOR with the same key undoes itself.
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * True from a press on the resize handle of a renderable slide until the next release.
     */
    private boolean dragging = false;

    /**
     * The slide currently selected.
     */
    private Page currentSlide = null;
    /**
     * Smallest cell width in pixels allowed while dragging, recomputed each time dragging starts;
     * both the drag and release handlers clamp to it.
     */
    private int dragOrigin = 0;

    /**
     * The handle zone is 2 * tolerance + 1 pixels wide, centred on a right edge: an edge at x =
     * 120 accepts 118 through 122.
     */
    private static final int tolerance = 2;
    // start resizing if pressed within this distance from edge
    private SlideCell pressedThumb = null;  // thumb that has been pressed


    public TimelinePanel()
    {
        // No gaps, so each cell starts where the previous one ends; thumbAt and resizeHandleAt
        // rely on this tiling.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    public Dimension getPreferredSize()
    {
        Dimension dim = super.getPreferredSize();
        // The width comes from the layout, but the height is fixed to the icon height minus one,
        // e.g. a 20-pixel icon gives a 19-pixel panel.
        dim.setSize(dim.getWidth(), separatorIcon.getIconHeight() - 1);
        return (dim);
    }

    public Dimension getMaximumSize()
    {
        Dimension dim = super.getMaximumSize();
        dim.setSize(dim.getWidth(), separatorIcon.getIconHeight() - 1);
        return (dim);
    }

    public Dimension getMinimumSize()
    {
        Dimension dim = super.getMinimumSize();
        dim.setSize(dim.getWidth(), separatorIcon.getIconHeight() - 1);
        return (dim);
    }

    public void onSlideChanged(Page page)
    {
        updateThumbs(page);
    }

    /**
     * Children are painted first, so separators appear on top of the cells. The cast assumes every
     * child is a SlideCell, and addThumb is the only place children are added.
     */
    public void paint(Graphics g)
    {
        super.paint(g);
        for (int i = 0; i < this.getComponentCount(); i++)
        {
            SlideCell thumb = (SlideCell) this.getComponent(i);
            Rectangle rect = thumb.getBounds();
            separatorIcon.paintIcon(this, g, rect.x + thumb.getWidth(), 0);
        }
    }

    /**
     * Requires the cell count to already match the pages in scope, which updateThumbs ensures. It
     * clears the selection on every cell, and the caller then re-selects one. It does nothing when
     * there is no document.
     */
    private void rebuildThumbs(final Page selectedSlide)
    {
        Document2 document = (Document2) DocumentManager.getInstance().getDocument();
        if (document == null)
        {
            return;
        }

        ItemGroup root = document.getItems3();

        // Fill in the slide thumbs.
        ZoomManager zm = ZoomManager.getInstance();
        SlideMode viewMode = zm.getScope();
        if (viewMode == SlideMode.ALL_SLIDES)
        {
            int offset = 0;
            int i = 0;
            for (Node item : root.getChildren())
            {
                Page page = (Page) item;
                SlideCell thumb = (SlideCell) getComponent(i);
                thumb.setCellWidth(pixelWidth(page, offset));
                thumb.setText(page.getDisplayName());
                thumb.setSelected(false);
                thumb.setSlide(page);
                // Running start offset: with spans 3000 and 2000, the second cell starts at offset
                // 3000 and a third at 5000.
                offset += page.getSpan();
                i++;
            }
        }

        if (viewMode == SlideMode.CURRENT_SLIDE)
        {
            Page child = selectedSlide;
            SlideCell thumb = (SlideCell) getComponent(0);
            // One cell only, so its start offset is asked from the root instead of being summed.
            thumb.setCellWidth(pixelWidth(selectedSlide, root.offsetBefore(child, true)));
            thumb.setText(child.getDisplayName());
            thumb.setSelected(false);
            thumb.setSlide(child);
        }
    }

    private void updateThumbs(Page page)
    {
        ItemGroup parent = page.getParentDocument();

        // In CURRENT_SLIDE scope the list holds just the given page; otherwise it holds all of its
        // parent's children.
        List slides;
        if (ZoomManager.getInstance().getScope() == SlideMode.CURRENT_SLIDE)
        {
            slides = new ArrayList<Page>(1);
            slides.add(page);
        }
        else
        {
            slides = parent.getChildren();
        }

        // Delete all thumbs when we have no slides
        if ((slides == null) || (slides.size() == 0))
        {
            // currentSlide is left as it was, so a later double-click still targets the last page
            // shown.
            removeAll();
            invalidate();
            repaint();
            return;
        }

        // With 5 pages and 7 cells, delta is -2; the loop runs for i = 0 and -1 and drops the last
        // two cells.
        int delta = slides.size() - this.getComponentCount();
        if (delta > 0)
        {
            // More slides than thumbs
            for (int i = 0; i < delta; i++)
            {
                addThumb();
            }
        }
        else if (delta < 0)
        {
            // More thumbs than slides
            for (int i = 0; i > delta; i--)
            {
                removeThumb();
            }
        }

        rebuildThumbs(page);
        // Index of the page in the same list the cells were sized from; in CURRENT_SLIDE scope
        // this is always 0.
        int index = slides.indexOf(page);
        SlideCell thumb = (SlideCell) getComponent(index);
        thumb.setSelected(true);
        currentSlide = page;

        invalidate();
        repaint();
    }


    /**
     * Converts both the start and the end (start plus the page's visible count) to screen
     * positions and subtracts them, instead of converting the length alone.
     */
    private int pixelWidth(Page slide, int offset)
    {
        return ZoomManager.toScreen(offset + slide.getVisibleCount(false)) - ZoomManager.toScreen(offset);
    }


    /**
     * Appends a cell at the right end; one MouseForwarder built on this panel serves as both its
     * mouse listener and its motion listener.
     */
    private void addThumb()
    {
        SlideCell thumb = new SlideCell();
        MouseForwarder l = new MouseForwarder(this);
        thumb.addMouseListener(l);
        thumb.addMouseMotionListener(l);
        this.add(thumb);
    }

    private void removeThumb()
    {
        int index = this.getComponentCount() - 1;
        this.remove(index);
    }

    /**
     * A double-click anywhere on the panel runs the current slide's controller; single clicks are
     * ignored.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (currentSlide != null)
        {
            if (e.getClickCount() > 1)
            {
                currentSlide.getController().actionPerformed(new ActionEvent(this, 0, ""));
            }
        }
    }

    /**
     * The edge check comes first, so a press near a right edge starts a resize instead of a plain
     * selection. For a page that is not renderable it falls through to selection. Both paths
     * select the page.
     */
    public void mousePressed(MouseEvent e)
    {
        Point p = e.getPoint();
        pressedThumb = resizeHandleAt(p);
        if (pressedThumb != null && pressedThumb.getSlide().isRenderable())
        {
            Page page = pressedThumb.getSlide();
            SelectionModel.getInstance().select(this, page);
            // Also computes dragOrigin and sets the resize cursor.
            this.setDragging(true);
        }

        if (!this.isDragging())
        {
            SlideCell thumb = thumbAt(p);
            if (thumb != null)
            {
                Page page = thumb.getSlide();
                SelectionModel.getInstance().select(this, page);

                if (e.isPopupTrigger())
                {
                    // Swing reports the popup trigger on press on some platforms and on release on
                    // others, so both handlers check it.
                    page.getSelectionModel().showAt(this, p);
                }
            }
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (!this.isDragging())
        {
            Point p = e.getPoint();
            SlideCell thumb = thumbAt(p);
            if (thumb != null)
            {
                Page page = thumb.getSlide();
                if (e.isPopupTrigger())
                {
                    page.getSelectionModel().showAt(this, p);
                }
            }

            return;
        }

        // Ends the drag before the width is applied, which also restores the default cursor.
        this.setDragging(false);
        if (pressedThumb != null)
        {
            Rectangle rect = pressedThumb.getBounds();
            int w = e.getX() - rect.x;
            // Width is measured from the cell's left edge to the pointer and never falls below
            // dragOrigin.
            w = Math.max(dragOrigin, w);
            ZoomManager zm = ZoomManager.getInstance();
            // Pixels to milliseconds, for example 150 pixels at weight 100 gives 1500, which is
            // then raised to the slide minimum if it falls below it.
            int duration = (int) ((double) w / zm.getCurrentLevel().getWeight() * 1000.0);
            int minimum = currentSlide.getMinimumDuration();
            if (duration < minimum)
            {
                duration = minimum;
            }

            EditValueAction.instance.setLevel(duration);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Follows the pointer while resizing; invalidating lets the layout shift the cells to the
     * right of the resized one.
     */
    public void mouseDragged(MouseEvent e)
    {
        if (!this.isDragging() || (pressedThumb == null))
        {
            return;
        }

        Rectangle rect = pressedThumb.getBounds();
        int w = e.getX() - rect.x;
        pressedThumb.setCellWidth(Math.max(dragOrigin, w));
        this.invalidate();
        this.repaint();
    }

    /**
     * Shows the resize cursor only over handles of renderable slides, which are the same cases in
     * which mousePressed starts a drag.
     */
    public void mouseMoved(MouseEvent e)
    {
        Cursor cursor = Cursor.getDefaultCursor();
        SlideCell thumb = resizeHandleAt(e.getPoint());
        if (thumb != null && thumb.getSlide().isRenderable())
        {
            cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        }
        this.setCursor(cursor);
    }

    private boolean isDragging()
    {
        return (dragging);
    }

    private void setDragging(boolean dragging)
    {
        this.dragging = dragging;

        if (this.dragging)
        {
            // Smallest width in pixels the slide may be dragged to.
            ItemSpec level = ZoomManager.getInstance().getCurrentLevel();
            // The inverse of the conversion in mouseReleased: a 500 ms minimum at weight 100 gives
            // 50 pixels.
            dragOrigin = (int) (currentSlide.getMinimumDuration() * level.getWeight() / 1000.0);
        }

        Cursor cursor = this.dragging ? Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) : Cursor.getDefaultCursor();
        setCursor(cursor);
    }

    /**
     * Returns the first cell whose right edge lies beyond p.x; because the cells tile from the
     * left, that is the cell under the point. It returns null past the last cell, and only x is
     * checked.
     */
    private SlideCell thumbAt(Point p)
    {
        Component[] list = this.getComponents();
        for (int i = 0; i < list.length; i++)
        {
            Rectangle rect = list[i].getBounds();
            int edge = (int) (rect.x + rect.getWidth());
            if (p.x < edge)
            {
                return ((SlideCell) list[i]);
            }
        }
        return (null);
    }

    /**
     * Only right edges are tested, so a boundary between two cells always resolves to the left
     * cell.
     */
    private SlideCell resizeHandleAt(Point p)
    {
        Component[] list = this.getComponents();
        for (int i = 0; i < list.length; i++)
        {
            Rectangle rect = list[i].getBounds();
            int edge = (int) (rect.x + rect.getWidth());
            if (p.x >= edge - tolerance && p.x <= edge + tolerance)
            {
                return ((SlideCell) list[i]);
            }
        }
        return (null);
    }
}
