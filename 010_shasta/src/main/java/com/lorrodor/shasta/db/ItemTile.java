package com.lorrodor.shasta.db;

import com.lorrodor.shasta.diagram.Page;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * One page of a <code>PageStrip</code>: the page's thumbnail, its name
 * (edited in place by an <code>InlineTextEditor</code>) and its flag mark.
 * Changes of the name and of the flag are told to property change listeners
 * under the keys the strip listens for.
 */
public class ItemTile extends JComponent
{
    private static final int MARGIN = 11;
    private static final int MARK_SIZE = 12;
    private static final Rectangle previewBounds =
        new Rectangle(MARGIN, 26, Page.defaultSize.width, Page.defaultSize.height);
    private static final Dimension tileSize =
        new Dimension(previewBounds.width + 2 * MARGIN, previewBounds.y + previewBounds.height + MARGIN);
    private static final Rectangle markBounds =
        new Rectangle(tileSize.width - MARGIN - MARK_SIZE, 9, MARK_SIZE, MARK_SIZE);
    private static final Rectangle textBounds =
        new Rectangle(MARGIN, 7, markBounds.x - MARGIN - 4, 16);
    private static final Color placeholderColor = new Color(204, 204, 204);
    private static final AlphaComposite disabledComposite =
        AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    private static final InlineTextEditor editor = new InlineTextEditor();

    private Page item;
    private boolean selected = false;
    private boolean enabled = true;
    private float scale = 1.0f;
    private DragGestureRecognizer dragRecognizer;

    public static Dimension getTileSize()
    {
        return tileSize;
    }

    public ItemTile(Page item)
    {
        setItem(item);
        setToolTipText("");
        setDoubleBuffered(true);
        setLayout(null);
    }

    public void enableDrag(DragSource source, DragGestureListener listener)
    {
        dragRecognizer = source.createDefaultDragGestureRecognizer(this,
            DnDConstants.ACTION_COPY_OR_MOVE, listener);
    }

    public void disableDrag(DragGestureListener listener)
    {
        dragRecognizer.removeDragGestureListener(listener);
    }

    public Page getItem()
    {
        return item;
    }

    public void setItem(Page item)
    {
        this.item = item;
        repaint();
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected)
    {
        if (selected != this.selected)
        {
            this.selected = selected;
            repaint();
        }
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setScale(float scale)
    {
        if (scale != this.scale)
        {
            this.scale = scale;
            repaint();
        }
    }

    public float getScale()
    {
        return scale;
    }

    public Rectangle getTextBounds()
    {
        return textBounds;
    }

    // a tile without a page counts as available
    public boolean isItemAvailable()
    {
        return item == null || item.isVisible();
    }

    public String getItemText()
    {
        if (item == null || item.getName() == null)
            return "";
        return item.getName();
    }

    public void setItemText(String text)
    {
        if (item == null)
            return;
        String oldText = getItemText();
        if (oldText.equals(text))
            return;
        item.setName(text);
        repaint();
        firePropertyChange(PageStrip.STRINGS[1], oldText, text);
    }

    public boolean isItemFlagged()
    {
        return item != null && item.isHighlighted();
    }

    public void setItemFlagged(boolean flagged)
    {
        if (item == null || flagged == item.isHighlighted())
            return;
        item.setHighlighted(flagged);
        repaint();
        firePropertyChange(PageStrip.STRINGS[0], !flagged, flagged);
    }

    /**
     * Takes a mouse press over the name (starts editing it) or over the flag
     * mark (turns the flag over).
     * @return true if the tile took the event.
     */
    public boolean handleClick(MouseEvent evt)
    {
        if (!isEnabled())
            return false;
        Point point = evt.getPoint();
        if (scaled(textBounds).contains(point))
        {
            editor.present(this);
            return true;
        }
        if (scaled(markBounds).contains(point) && item != null)
        {
            setItemFlagged(!isItemFlagged());
            return true;
        }
        return false;
    }

    @Override
    public void paintComponent(Graphics graphics)
    {
        Graphics2D g2 = (Graphics2D)graphics;
        AffineTransform oldTransform = g2.getTransform();
        g2.scale(scale, scale);
        Graphics2D g = (Graphics2D)graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Composite oldComposite = g.getComposite();
        if (!isItemAvailable())
            g.setComposite(disabledComposite);
        paintPreview(g);
        paintFrame(g);
        paintMark(g);
        paintText(g);
        g.setComposite(oldComposite);
        g.dispose();
        g2.setTransform(oldTransform);
        super.paintComponent(graphics);
    }

    protected void paintPreview(Graphics g)
    {
        BufferedImage image = (item == null) ? null : item.getThumbnail().getImage();
        if (image == null)
        {
            g.setColor(placeholderColor);
            g.fillRect(previewBounds.x, previewBounds.y, previewBounds.width, previewBounds.height);
            return;
        }
        // center the thumbnail image in the preview area
        int left = (previewBounds.width - image.getWidth()) / 2;
        int top = (previewBounds.height - image.getHeight()) / 2;
        g.drawImage(image, previewBounds.x + left, previewBounds.y + top, null);
    }

    protected void paintFrame(Graphics grx)
    {
        Graphics2D g = (Graphics2D)grx;
        g.setColor(selected ? getForeground() : placeholderColor);
        g.setStroke(new BasicStroke(selected ? 3.0f : 1.0f));
        g.drawRoundRect(MARGIN / 2, MARGIN / 2 - 2, tileSize.width - MARGIN, tileSize.height - MARGIN / 2 - 2, 8, 8);
    }

    protected void paintMark(Graphics g)
    {
        g.setColor(Color.black);
        g.drawRect(markBounds.x, markBounds.y, markBounds.width, markBounds.height);
        if (isItemFlagged())
            g.fillRect(markBounds.x + 3, markBounds.y + 3, markBounds.width - 5, markBounds.height - 5);
    }

    protected void paintText(Graphics g)
    {
        g.setColor(Color.black);
        if (getFont() != null)
            g.setFont(getFont());
        FontMetrics metrics = g.getFontMetrics();
        g.setClip(g.getClipBounds().intersection(textBounds));
        g.drawString(getItemText(), textBounds.x, textBounds.y + metrics.getMaxAscent());
    }

    @Override
    public Dimension getMaximumSize()
    {
        return tileSize;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return tileSize;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return tileSize;
    }

    @Override
    public Dimension getSize()
    {
        return tileSize;
    }

    @Override
    public String getToolTipText(MouseEvent evt)
    {
        if (!isEnabled() || !scaled(textBounds).contains(evt.getPoint()))
            return null;
        return getItemText();
    }

    protected Rectangle scaled(Rectangle rect)
    {
        if (scale == 1.0f)
            return rect;
        return new Rectangle((int)(rect.getX() * scale), (int)(rect.getY() * scale),
            (int)(rect.getWidth() * scale), (int)(rect.getHeight() * scale));
    }
}
