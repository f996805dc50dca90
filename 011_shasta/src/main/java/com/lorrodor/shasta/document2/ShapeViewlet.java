package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.paint.ToolFactory;
import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.markup.StyleAttributes;
import com.lorrodor.shasta.markup.XmlUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * <code>ShapeViewlet</code> is a shape with fill, opacity and an
 * optional outline, holding start and end children.
 */
public class ShapeViewlet extends Element2
        implements Visitable {

    public static final String OPACITY_ATTRIBUTE = decode(toChars(""));
    public static final String FILL_COLOR_ATTRIBUTE = decode(toChars(""));
    public static final String STROKE_COLOR_ATTRIBUTE = decode(toChars(""));
    public static final String STROKE_WIDTH_ATTRIBUTE = decode(toChars(""));
    public static final String START_HOLDER_NAME = decode(toChars(""));
    public static final String END_HOLDER_NAME = decode(toChars(""));
    public static final String DESCRIPTION = com.lorrodor.shasta.resource.ResourceManager.getInstance()
            .getString(
                    decode(toChars("")));
    public static final Icon START_ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance()
            .loadIcon(decode(toChars("")));
    public static final Icon END_ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance()
            .loadIcon(decode(toChars("")));
    public static final Icon EVENT_ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance()
            .loadIcon(decode(toChars("")));
    protected static final BasicStroke DASH_STROKE = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0F, new float[]{3.0F}, 0.0F);

    private float opacity = 1.0F;

    private Color fillColor = Color.WHITE;

    private Color strokeColor = Color.BLACK;
    private int strokeWidth = 0;

    private ChildHolder startChildHolder;
    private ChildHolder endChildHolder;

    private transient java.awt.Stroke strokeCache;

    private transient Point eventIconOffset;

    public ShapeViewlet() {
        super();

        startChildHolder = new ChildHolder(this, START_HOLDER_NAME);
        endChildHolder = new ChildHolder(this, END_HOLDER_NAME);
        setMinimumSize(new Dimension(6, 6));
    }

    /**
     * @see com.lorrodor.shasta.document2.Element2#clone()
     */
    @Override
    public Object clone() {
        ShapeViewlet clone = (ShapeViewlet) super.clone();

        clone.startChildHolder = (ChildHolder) startChildHolder.clone();
        clone.startChildHolder.setOwner(clone);
        clone.endChildHolder = (ChildHolder) endChildHolder.clone();
        clone.endChildHolder.setOwner(clone);

        if (eventIconOffset != null) {
            clone.eventIconOffset = (Point) eventIconOffset.clone();
        }

        return clone;
    }

    /**
     * Accesses the opacity used when filling.
     *
     * @return the opacity.
     */
    public float getOpacity() {
        return opacity;
    }

    /**
     * Sets the opacity used when filling.
     *
     * @param inOpacity the opacity.
     */
    public void setOpacity(float inOpacity) {
        opacity = inOpacity;
    }

    /**
     * Accesses the fill color.
     *
     * @return the fill color.
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Sets the fill color. May be <tt>null</tt>
     * to indicate no fill.
     *
     * @param inColor the fill color.
     */
    public void setFillColor(Color inColor) {
        fillColor = inColor;
    }

    /**
     * Gets the stroke color.
     *
     * @return the stroke color.
     */
    public Color getStrokeColor() {
        return strokeColor;
    }

    /**
     * Sets the stroke color.
     *
     * @param inColor the stroke color.
     */
    public void setStrokeColor(Color inColor) {
        strokeColor = inColor;
    }

    /**
     * Accesses stroke width, 0 indicates no stroke.
     *
     * @return the stroke width.
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Sets the stroke width, 0 indicates no stroke.
     *
     * @param inStrokeWidth the stroke width.
     */
    public void setStrokeWidth(int inStrokeWidth) {
        strokeWidth = inStrokeWidth;
        strokeCache = new BasicStroke(strokeWidth,
                BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER,
                3,
                new float[]{1},
                0);
    }

    @Override
    public Collection getHolders() {
        Collection result = new LinkedList();
        result.add(startChildHolder);
        result.add(endChildHolder);
        return result;
    }

    /**
     * Gets the startChildHolder.
     *
     * @return the startChildHolder.
     */
    public ChildHolder getStartChildHolder() {
        return startChildHolder;
    }

    /**
     * Sets the startChildHolder.
     *
     * @param inStartChildHolder the startChildHolder.
     */
    public void setStartChildHolder(ChildHolder inStartChildHolder) {
        startChildHolder = inStartChildHolder;
    }

    /**
     * Gets the endChildHolder.
     *
     * @return the endChildHolder.
     */
    public ChildHolder getEndChildHolder() {
        return endChildHolder;
    }

    /**
     * Sets the endChildHolder.
     *
     * @param inEndChildHolder the endChildHolder.
     */
    public void setEndChildHolder(ChildHolder inEndChildHolder) {
        endChildHolder = inEndChildHolder;
    }

    /**
     * Gets the connection.
     *
     * @return the connection.
     */
    public Attribute2 getConnection() {
        return (Attribute2) findChild(Attribute2.class);
    }

    /**
     * Sets the connection.
     *
     * @param inConnection the connection.
     */
    public void setConnection(Attribute2 inConnection) {
        clearConnection();
        addChild(inConnection);
    }

    /**
     * Clear any connection information.
     */
    public void clearConnection() {
        Attribute2 qAttribute = getConnection();
        if (qAttribute != null) {
            removeChild(qAttribute);
        }
    }

    /**
     * Renders this component.
     *
     * @param inGraphics the graphics.
     */
    @Override
    public void paint(Graphics inGraphics) {
        Graphics2D g2d = (Graphics2D) inGraphics;
        float opacity;
        Color fillColor;
        int strokeWidth;
        java.awt.Stroke strokeStyle;
        Color strokeColor;
        // Without stroke or opacity, draw a translucent dashed placeholder.
        if ((getStrokeWidth() == 0)
                && (getOpacity() == 0.0F)) {
            opacity = 0.5F;
            fillColor = Color.GRAY;
            strokeWidth = 1;
            strokeStyle = DASH_STROKE;
            strokeColor = Color.BLACK;
        } else {
            opacity = getOpacity();
            fillColor = getFillColor();
            strokeWidth = getStrokeWidth();
            strokeStyle = getStrokeStyle();
            strokeColor = getStrokeColor();
        }
        if (fillColor != null) {
            inGraphics.setColor(fillColor);
        }
        if (opacity != 1.0F) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    opacity));
        }
        paintContent(inGraphics);
        if (opacity != 1.0F) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    1.0F));
        }

        if (QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons()) {
            if (startChildHolder.getItems().size() > 0
                    || endChildHolder.getItems().size() > 0) {
                if (eventIconOffset == null) {
                    eventIconOffset = createIconOffset();
                }
                int iconX = getX() + eventIconOffset.x + 3;
                int iconY = getY() + eventIconOffset.y + 3;
                EVENT_ICON.paintIcon(null, inGraphics, iconX, iconY);
            }
        }

        if (strokeWidth > 0) {
            inGraphics.setColor(strokeColor);
            g2d.setStroke(strokeStyle);
            paintOverlay(inGraphics);
        }
    }

    /**
     * Renders this component's interior.
     *
     * @param inGraphics the graphics.
     */
    protected void paintContent(Graphics inGraphics) {
    }

    /**
     * Renders this component's outline.
     *
     * @param inGraphics the graphics.
     */
    protected void paintOverlay(Graphics inGraphics) {
    }

    /**
     * Gets the style used for strokes.
     *
     * @return the style.
     */
    protected java.awt.Stroke getStrokeStyle() {
        return strokeCache;
    }

    /**
     * Copies over information from another visitable.
     *
     * @param inSource the source.
     */
    public void copyFrom(Visitable inSource) {
        if ((inSource == null)
                || !(inSource instanceof ShapeViewlet)) {
            return;
        }
        ShapeViewlet dsource = (ShapeViewlet) inSource;
        setFillColor(dsource.getFillColor());
        setOpacity(dsource.getOpacity());
        setStrokeColor(dsource.getStrokeColor());
        setStrokeWidth(dsource.getStrokeWidth());
    }

    /**
     * Writes the entity to an XML element.
     *
     * @param inDocument the outer document (mainly to subtract out redundancy).
     * @param inElement  the XML element to write to.
     */
    @Override
    public void writeNode(DocumentItem inDocument,
                     org.jdom.Element inElement) {
        super.writeNode(inDocument, inElement);
        inElement.setAttribute(OPACITY_ATTRIBUTE,
                XmlUtil.formatNumber(getOpacity()));
        inElement.setAttribute(FILL_COLOR_ATTRIBUTE,
                StyleAttributes.colorToHex(getFillColor()));
        inElement.setAttribute(STROKE_COLOR_ATTRIBUTE,
                StyleAttributes.colorToHex(getStrokeColor()));
        inElement.setAttribute(STROKE_WIDTH_ATTRIBUTE,
                Integer.toString(getStrokeWidth()));
        if (startChildHolder != null) {
            org.jdom.Element child = new org.jdom.Element(startChildHolder.getTagName());
            startChildHolder.writeNode(inDocument,
                    child);
            inElement.addContent(child);
        }
        if (endChildHolder != null) {
            org.jdom.Element child = new org.jdom.Element(endChildHolder.getTagName());
            endChildHolder.writeNode(inDocument,
                    child);
            inElement.addContent(child);
        }
    }

    /**
     * Reads entity contents from an XML element.
     *
     * @param inDocument the outer document (mainly to subtract out redundancy).
     * @param inElement  the XML element to read from.
     * @throws Exception on XML schema error.
     */
    @Override
    public void readNode(DocumentItem inDocument,
                     org.jdom.Element inElement) throws Exception {
        super.readNode(inDocument, inElement);
        setOpacity(XmlUtil.getFloatAttribute(inElement,
                OPACITY_ATTRIBUTE,
                1.0F));
        setFillColor(StyleAttributes.parseColorOr(inElement.getAttributeValue(FILL_COLOR_ATTRIBUTE),
                Color.GRAY));
        setStrokeColor(StyleAttributes.parseColorOr(inElement.getAttributeValue(STROKE_COLOR_ATTRIBUTE),
                Color.BLACK));
        setStrokeWidth(XmlUtil.getIntAttribute(inElement,
                STROKE_WIDTH_ATTRIBUTE,
                0));
        startChildHolder = new ChildHolder(this, START_HOLDER_NAME);
        org.jdom.Element element = inElement.getChild(startChildHolder.getTagName());
        if (element != null) {
            startChildHolder.readNode(inDocument, element);
        }
        endChildHolder = new ChildHolder(this, END_HOLDER_NAME);
        element = inElement.getChild(endChildHolder.getTagName());
        if (element != null) {
            endChildHolder.readNode(inDocument, element);
        }
    }

    /**
     * Get the delegate for fonts.
     */
    @Override
    public ToolBarPanel getToolPanel() {
        if ((getParent() != null)
                && getParent() instanceof HomeWindow) {
            return getParent().getToolPanel();
        }
        return ViewSwitcher.getInstance().getNView();
    }

    /**
     * Get the delegate for context tools.
     */
    @Override
    public ContextPopupMenu getActionMenu() {
        if ((getParent() != null)
                && getParent() instanceof HomeWindow) {
            return getParent().getActionMenu();
        }
        return ToolFactory.getInstance();
    }

    @Override
    public Icon getStartIcon() {
        return START_ICON;
    }

    @Override
    public Icon getEndIcon() {
        return END_ICON;
    }

    /**
     * Get the event icon's custom location.
     */
    protected Point createIconOffset() {
        return new Point(0, 0);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Undoes the per-position XOR applied to the class's string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
