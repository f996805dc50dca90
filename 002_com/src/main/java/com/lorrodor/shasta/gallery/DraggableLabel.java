package com.lorrodor.shasta.gallery;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Overlay;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ShortcutWindow;
import com.lorrodor.shasta.view.SubmitControl;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.ToolGroup;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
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
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A label component that shows the thumbnail and the name of a Page and can
 * be used as a drag source.
 */
public class DraggableLabel extends JComponent {
    public static final String TEXT_PROPERTY = unscramble(stringToChars(""));
    public static final String DEFAULT_TEXT = unscramble(stringToChars(""));
    private static final Rectangle iconBounds = new Rectangle(11, 26, Page.thumbnailSize.width, Page.thumbnailSize.height);
    private static final Color backgroundColor = new Color(204, 204, 204);
    private static final int LINE_HEIGHT = 12;
    private static final Point textOrigin = new Point(20, 11);
    private static final AlphaComposite disabledComposite = AlphaComposite.getInstance(3, 0.5f);
    private static final String tooltipText;
    private static final ThemeMetrics fontProvider;
    private static final Icon activeIcon;
    private static final Icon inactiveIcon;
    private static final Dimension defaultSize;
    private static final Rectangle secondaryBounds;
    private static InlineTextEditor clickHandler;
    private float scale = 1.0f;
    private DragGestureRecognizer dragRecognizer;
    private Page node;
    private boolean selected = false;
    private ChildPanel child;
    private boolean enabled = true;
    private static Rectangle textBounds;
    private static final String BORDER_COLOR_KEY = unscramble(stringToChars(""));

    static {
        QResourceManager resources = QResourceManager.getInstance();
        tooltipText = resources.getString(unscramble(stringToChars("")));
        fontProvider = ThemeMetrics.getInstance();
        resources = QResourceManager.getInstance();
        activeIcon = resources.getImage(unscramble(stringToChars("")));
        resources = QResourceManager.getInstance();
        inactiveIcon = resources.getImage(unscramble(stringToChars("")));
        // without its card icon a label keeps the thumbnail's margins all round (where paintBorder draws)
        defaultSize = activeIcon == null ? new Dimension(2 * iconBounds.x + iconBounds.width, 2 * iconBounds.y + iconBounds.height)
                : new Dimension(activeIcon.getIconWidth(), activeIcon.getIconHeight());
        int textBoundsHeight = 12;
        secondaryBounds = new Rectangle(11, 124, defaultSize.width - 22, textBoundsHeight);
        LineMetrics lm = fontProvider.getDefaultFont().getLineMetrics((unscramble(stringToChars(""))), new FontRenderContext(null, false, false));
        textBoundsHeight = (int) lm.getHeight();
        textBounds = new Rectangle(textOrigin.x, textOrigin.y, defaultSize.width - (2 * textOrigin.x), textBoundsHeight);
        clickHandler = new InlineTextEditor();
    }

    /**
     * @return the default size of this label.
     */
    public static Dimension getDefaultSize() {
        return defaultSize;
    }

    /**
     * Constructs an instance of DraggableLabel. The specified node will
     * represent the node for this label.
     *
     * @param node
     *            Page represented by this DraggableLabel. Could be null
     */
    public DraggableLabel(Page node) {
        setNode(node);
        setToolTipText("");
        setDoubleBuffered(true);
        setLayout(null);
    }

    /**
     * Creates a DragRecognizer for this label.
     *
     * @param dragSource
     *            the DragSource for this label.
     * @param dragListener
     *            the DragGestureListener for this label.
     */
    public void createDragRecognizer(DragSource dragSource, DragGestureListener dragListener) {
        dragRecognizer = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dragListener);
    }

    /**
     * Removes the specified listener from the DragRecognizer of this label.
     *
     * @param dragListener
     *            the DragGestureListener to remove for this label.
     */
    public void removeDragListener(DragGestureListener dragListener) {
        dragRecognizer.removeDragGestureListener(dragListener);
    }

    public Page getNode() {
        return node;
    }

    /**
     * Sets the node represented by this label.
     *
     * @param node
     *            Page represented by this DraggableLabel. Could be null.
     */
    public void setNode(Page node) {
        this.node = node;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets the enabled property of this component, separately from the
     * availability of the Page represented by this component.
     *
     * @param enabled
     *            true to enable tooltips and click handling
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        if (selected != this.selected) {
            this.selected = selected;
            repaint();
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the scale for rendering this component. Default is 1.0,
     * 0.5=half-size, 2.0=double-size.
     *
     * @param scale
     *            the scale factor
     */
    public void setScale(float scale) {
        if (scale != this.scale) {
            this.scale = scale;
            repaint();
        }
    }

    /**
     * Returns the scaling factor for rendering this component.
     *
     * @see #setScale(float)
     * @return the scale factor
     */
    public float getScale() {
        return scale;
    }

    /**
     * Returns the Rectangle of the Text placed in this component.
     * 
     * @return Rectangle
     */
    public Rectangle getTextBounds() {
        return textBounds;
    }

    /**
     * Returns the Rectangle of the secondary area placed in this component.
     * 
     * @return Rectangle
     */
    public Rectangle getSecondaryBounds() {
        return secondaryBounds;
    }

    /**
     * Returns true if this Component is drawn as available or enabled. Also
     * returns true if there is no node (node==null).
     * 
     * @return true if this component represents an available or enabled page.
     */
    public boolean isAvailable() {
        if (node == null) {
            return true;
        }
        return node.isEnabled();
    }

    public void setText(String s) {
        if (node != null) {
            String beforeText = getText();
            if (beforeText.equals(s)) {
                // Don't fire propertyChangeEvent
                return;
            }
            node.setName(s);
            repaint();
            firePropertyChange(TEXT_PROPERTY, beforeText, s);
        }
    }

    public String getText() {
        if (node == null) {
            return "";
        }
        return node.getName();
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform at = g2.getTransform();
        g2.scale(scale, scale);
        Graphics2D g3 = (Graphics2D) g.create();
        g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g3.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        paintBackground(g3);
        paintIcons(g3);
        paintText(g3);
        g2.setTransform(at);
        super.paintComponent(g3);
    }

    @Override
    protected void paintChildren(Graphics g) {
        // Abort the call to paintChildren() ... all painting is done in
        // paintComponent()
    }

    /**
     * Renders buffered picture from Page node or falls back to default
     * backdrop
     * 
     * @param g
     *            Graphics
     */
    protected void paintBackground(Graphics g) {
        int backdropX = iconBounds.x;
        int backdropY = iconBounds.y;
        if (node == null) {
            g.setColor(backgroundColor);
            g.fillRect(backdropX, backdropY, iconBounds.width, iconBounds.height);
            if (PageStrip.interrupted == 0)
                return;
        }
        BufferedImage thumbNail = node.getPreview().getImage();
        if (thumbNail != null) {
            int offsetX = (iconBounds.width - thumbNail.getWidth()) / 2;
            int offsetY = (iconBounds.height - thumbNail.getHeight()) / 2;
            g.drawImage(thumbNail, backdropX + offsetX, backdropY + offsetY, null);
        }
        return;
    }

    protected void paintIcons(Graphics g) {
        int interrupted = PageStrip.interrupted;
        icons: if (activeIcon != null && inactiveIcon != null) {
            if (!isSelected() && isAvailable()) {
                activeIcon.paintIcon(this, g, 0, 0);
                if (interrupted == 0)
                    break icons;
            }

            if (isSelected() && isAvailable()) {
                paintBorder(g);
                activeIcon.paintIcon(this, g, 0, 0);
                if (interrupted == 0)
                    break icons;
            }

            if (!isSelected() && !isAvailable()) {
                inactiveIcon.paintIcon(this, g, 0, 0);
                if (interrupted != 0) {
                    paintBorder(g);
                    inactiveIcon.paintIcon(this, g, 0, 0);
                }
            } else {
                paintBorder(g);
                inactiveIcon.paintIcon(this, g, 0, 0);
            }
        }

        if (child == null) {
            child = new ChildPanel(this);
        }
        child.refresh();
        paintChild(g);
    }

    protected void paintBorder(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(new BasicStroke(1.0f));
        g2.setColor(UIManager.getColor(BORDER_COLOR_KEY));
        g2.drawLine(8, 5, 141, 5);
        g2.drawLine(7, 6, 142, 6);
        g2.drawLine(6, 7, 143, 7);
        g2.drawLine(6, 8, 143, 8);
        g2.drawLine(6, 9, 143, 9);
        g2.fillRect(6, 10, 5, 128);
        g2.fillRect(139, 10, 5, 128);
        g2.drawLine(6, 138, 143, 138);
        g2.drawLine(6, 139, 143, 139);
        g2.drawLine(6, 140, 143, 140);
        g2.drawLine(7, 141, 142, 141);
        g2.drawLine(8, 142, 141, 142);
    }

    private void paintChild(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(child.getX(), child.getY());
        child.paintAll(g2);
        g2.dispose();
    }

    /**
     * Paints the name of this Page in the text bounds, translucent if the page
     * is not "available"
     * 
     * @param g
     *            Graphics
     */
    protected void paintText(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.black);
        Font defaultFont = fontProvider.getDefaultFont();
        g2.setFont(defaultFont);
        FontMetrics fm = g2.getFontMetrics();
        // The text position is computed from the baseline
        int xText = textBounds.x;
        int yText = textBounds.y + fm.getMaxAscent();
        Composite oldComposite = g2.getComposite();
        if (!isAvailable()) {
            g2.setComposite(disabledComposite);
        }
        Rectangle rClip = g2.getClipBounds().intersection(textBounds);
        g2.setClip(rClip);
        g2.drawString(getText(), xText, yText);
        g2.setComposite(oldComposite);
        g2.dispose();
    }

    @Override
    public Dimension getMaximumSize() {
        return defaultSize;
    }

    @Override
    public Dimension getMinimumSize() {
        return defaultSize;
    }

    @Override
    public Dimension getPreferredSize() {
        return defaultSize;
    }

    @Override
    public Dimension getSize() {
        return defaultSize;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (!isEnabled()) {
            return null;
        }
        Point p = event.getPoint();
        if (hitsText(p)) {
            return tooltipText;
        }
        if (hitsSubArea(p) && child != null) {
            return child.getToolTipText(event);
        }
        return null;
    }

    public boolean handleClick(MouseEvent evt) {
        if (isEnabled() && hitsText(evt.getPoint())) {
            clickHandler.beginEdit(this);
            return true;
        }
        return false;
    }

    protected boolean hitsText(Point p) {
        Rectangle scalerect = scaleRect(textBounds);
        return scalerect.contains(p);
    }


    private boolean hitsSubArea(Point p) {
        Rectangle scalerect = scaleRect(secondaryBounds);
        return scalerect.contains(p);
    }

    /**
     * Scales the specified Rectangle 'r' according to the current scaling
     * factor
     * 
     * @param r
     *            Rectangle
     * @return Rectangle
     */
    protected Rectangle scaleRect(Rectangle r) {

        if (scale == 1.0) {
            return r;
        } else {
            return new Rectangle((int) (r.getX() * scale), (int) (r.getY() * scale), (int) (r.getWidth() * scale), (int) (r.getHeight() * scale));
        }
    }

    /**
     * Queries data about this page
     * 
     * @return true if the node represented by this page has a data
     *         component.
     */
    public boolean hasData() {
        if (node != null) {
            return (node.getToolbar() != null);
        }
        return false;
    }

    /**
     * @return true if the node represented by this page has a TextNode
     *         component.
     */
    public boolean hasTextNode() {
        if (node != null) {
            return (node.findChild(TextNode.class) != null);
        }
        return false;
    }

    /**
     * @return true if the node represented by this page has a SubmitControl
     *         component.
     */
    public boolean hasSubmitControl() {
        if (node != null) {
            return (node.findChild(SubmitControl.class) != null);
        }
        return false;
    }

    /**
     * Queries about an Overlay component
     * 
     * @return true if the node represented by this page has an Overlay
     *         component.
     */
    public boolean hasOverlay() {
        if (node != null) {
            return (node.findChild(Overlay.class) != null);
        }
        return false;
    }

    /**
     * @return true if the node represented by this page has a ShapeNode
     *         component.
     */
    public boolean hasShapeNode() {
        if (node != null) {
            return (node.findChild(ShortcutWindow.class) != null);
        }
        return false;
    }

    public boolean hasToolGroup() {
        if (node != null) {
            return (node.findChild(ToolGroup.class) != null);
        }
        return false;
    }

    /**
     * @return true if the node represented by this page has a decoration with
     *         a graphic.
     */
    public boolean hasDecorationGraphic() {
        if (node != null) {
            DocumentNode decoration = node.getCanvasLayer();
            if (decoration != null) {
                return (decoration.getFile() != null);
            }
        }
        return false;
    }

    /**
     * @return true if any CommandList of this Page is not empty.
     */
    public boolean isAllEmpty() {
        if (node != null) {
            Iterator iterator = node.getExtraProviders().iterator();
            while (iterator.hasNext()) {
                boolean empty = ((ContainerNode) iterator.next()).getChildren().isEmpty();
                if (PageStrip.interrupted != 0)
                    return empty;
                if (!empty) {
                    return true;
                }
                if (PageStrip.interrupted != 0)
                    break;
            }
        }
        return false;
    }

    private static char[] stringToChars(String string) {
        char[] value = string.toCharArray();
        if (value.length == 1) {
            value[0] ^= 9;
        }
        return value;
    }

    private static String unscramble(char[] value) {
        for (int length = value.length, i = 0; i < length; ++i)
            value[i] ^= (char) getXorStream(i);
        return new String(value).intern();
    }

    private static int getXorStream(int val) {
        switch (val % 5) {
        case 0:
            return 101;
        case 1:
            return 41;
        case 2:
            return 8;
        case 3:
            return 63;
        default:
            return 9;
        }
    }

}
