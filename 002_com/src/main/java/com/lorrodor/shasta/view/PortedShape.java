package com.lorrodor.shasta.view;



import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.EditStyleAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ShapeToolMenu;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A generic shape node with three ports and a decoration.
 */
public class PortedShape extends Node implements Linkable {

    private float lineWidth = 1.0f;
    private Color fillColor = Color.WHITE;
    private Color lineColor = Color.BLACK;
    private int strokeWidth = 0;
    private ContainerNode firstPort = new ContainerNode(this, FIRST_PORT_NAME);
    private ContainerNode secondPort = new ContainerNode(this, SECOND_PORT_NAME);
    private ContainerNode thirdPort = new ContainerNode(this, THIRD_PORT_NAME);

    private transient Point topMarkerOffset;
    private transient Point bottomMarkerOffset;
    private transient Stroke lineStroke;

    public static final Icon DEFAULT_ICON;
    public static final Icon HOVER_ICON;
    public static final Icon DISABLED_ICON;
    public static final Icon PORT_MARKER_ICON;
    public static final Icon DECORATION_MARKER_ICON;

    public static final String ATTR_LINE_WIDTH;

    static {
        ATTR_LINE_WIDTH = decode(prepare(""));
        FIRST_PORT_NAME = decode(prepare(""));
        ATTR_FILL_COLOR = decode(prepare(""));
        SECOND_PORT_NAME = decode(prepare(""));
        THIRD_PORT_NAME = decode(prepare(""));
        ATTR_STROKE_WIDTH = decode(prepare(""));
        ATTR_LINE_COLOR = decode(prepare(""));
        RESOURCE_TEXT = QResourceManager.getInstance().getString(decode(prepare("")));
        DEFAULT_ICON = QResourceManager.getInstance().getImage(decode(prepare("")));
        HOVER_ICON = QResourceManager.getInstance().getImage(decode(prepare("")));
        DISABLED_ICON = QResourceManager.getInstance().getImage(decode(prepare("")));
        PORT_MARKER_ICON = QResourceManager.getInstance().getImage(decode(prepare("")));
        DECORATION_MARKER_ICON = QResourceManager.getInstance().getImage(decode(prepare("")));
        DASHED_STROKE = new BasicStroke(1.0f, 2, 0, 3.0f, new float[] { 3.0f }, 0.0f);
        BEHAVIOR = new OffsetClampTool();
    }

    protected static final BasicStroke DASHED_STROKE;

    private static final Behavior BEHAVIOR;

    /**
     * Creates a new ports shape.
     */
    public PortedShape() {
        super();
        setMinimumSize(new Dimension(6, 6));
        setBehavior(new OffsetClampTool());
    }

    /**
     * Gets a clone of this shape.
     * @return the clone
     */
    @Override
    public Object clone() {
        PortedShape shape = (PortedShape)super.clone();
        shape.firstPort = (ContainerNode)firstPort.clone();
        shape.firstPort.setParent(shape);
        shape.secondPort = (ContainerNode)secondPort.clone();
        shape.secondPort.setParent(shape);
        shape.thirdPort = (ContainerNode)thirdPort.clone();
        shape.thirdPort.setParent(shape);
        if (topMarkerOffset != null) {
            shape.topMarkerOffset = (Point)topMarkerOffset.clone();
        }
        if (bottomMarkerOffset != null) {
            shape.bottomMarkerOffset = (Point)bottomMarkerOffset.clone();
        }
        return shape;
    }

    /**
     * Sets the node's height.
     * @param newHeight the height
     */
    @Override
    public void setHeight(final int newHeight) {
        super.setHeight(newHeight);
        topMarkerOffset = null;
        bottomMarkerOffset = null;
    }

    /**
     * Sets the node's width.
     * @param newWidth the width
     */
    @Override
    public void setWidth(final int newWidth) {
        super.setWidth(newWidth);
        topMarkerOffset = null;
        bottomMarkerOffset = null;
    }

    /**
     * Sets the node's horizontal location.
     * @param newPosX the X position
     */
    @Override
    public void setPosX(final int newPosX) {
        super.setPosX(newPosX);
        topMarkerOffset = null;
        bottomMarkerOffset = null;
    }

    /**
     * Sets the node's vertical location.
     * @param newPosY the Y position
     */
    @Override
    public void setPosY(final int newPosY) {
        super.setPosY(newPosY);
        topMarkerOffset = null;
        bottomMarkerOffset = null;
    }

    /**
     * Gets the alpha used to paint the body.
     * @return the alpha
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Sets the alpha used to paint the body.
     * @param newLineWidth the alpha
     */
    public void setLineWidth(final float newLineWidth) {
        lineWidth = newLineWidth;
    }

    /**
     * Gets the fill color.
     * @return the color
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Sets the fill color.
     * @param newFillColor the fill color
     */
    public void setFillColor(final Color newFillColor) {
        fillColor = newFillColor;
    }

    /**
     * Gets the line color.
     * @return the color
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Sets the line color.
     * @param newLineColor the line color
     */
    public void setLineColor(final Color newLineColor) {
        lineColor = newLineColor;
    }

    /**
     * Gets the stroke width.
     * @return the width
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Sets the stroke width and rebuilds the line stroke.
     * @param newStrokeWidth the width
     */
    public void setStrokeWidth(final int newStrokeWidth) {
        strokeWidth = newStrokeWidth;
        lineStroke = new BasicStroke(strokeWidth, 2, 0, 3.0f, new float[] { 1 }, 0.0f);
    }

    /**
     * Returns the three ports of this node.
     * @return the ports
     */
    @Override
    public Collection getExtraProviders() {
        Collection super_list = new LinkedList();
        super_list.add(firstPort);
        super_list.add(secondPort);
        super_list.add(thirdPort);
        return super_list;
    }

    /**
     * Gets the first port commands.
     * @return the commands
     */
    public ContainerNode getFirstPort() {
        return firstPort;
    }

    /**
     * Sets the first port commands.
     * @param newFirstPort the commands
     */
    public void setFirstPort(final ContainerNode newFirstPort) {
        firstPort = newFirstPort;
    }

    /**
     * Gets the second port commands.
     * @return the commands
     */
    public ContainerNode getSecondPort() {
        return secondPort;
    }

    /**
     * Sets the second port commands.
     * @param newSecondPort the commands
     */
    public void setSecondPort(final ContainerNode newSecondPort) {
        secondPort = newSecondPort;
    }

    /**
     * Gets the third port commands.
     * @return the commands
     */
    public ContainerNode getThirdPort() {
        return thirdPort;
    }

    /**
     * Sets the third port commands.
     * @param newThirdPort the commands
     */
    public void setThirdPort(final ContainerNode newThirdPort) {
        thirdPort = newThirdPort;
    }

    /**
     * Gets this shape's decoration.
     * @return the decoration, or <code>null</code> if none
     */
    public DocumentNode getDecoration() {
        return (DocumentNode)findChild(DocumentNode.class);
    }

    /**
     * Sets this shape's decoration.
     * @param newDecoration the decoration
     */
    public void setDecoration(final DocumentNode newDecoration) {
        removeDecoration();
        addChild(newDecoration);
    }

    /**
     * Removes the shape's decoration.
     */
    public void removeDecoration() {
        DocumentNode decoration = getDecoration();
        if (decoration != null) {
            removeChild(decoration);
        }
    }

    /**
     * Gets the default behavior of this node.
     * @return the behavior
     */
    @Override
    public Behavior getDefaultBehavior() {
        return BEHAVIOR;
    }

    /**
     * Gets the default layout rules.
     * @return the rules
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        List<SpacingRule> layouts = new LinkedList<>();
        layouts.add(new NoopSizeRule());
        layouts.add(new OffsetClampTool());
        return layouts;
    }

    /**
     * Draws the component.
     * @param graphics the canvas
     * @param pn the paint mode; -1 also draws the markers
     */
    @Override
    public void paintIfVisible(final Graphics graphics, final int pn) {
        Graphics2D g2d = (Graphics2D)graphics;
        float alpha;
        Color fill;
        int width;
        Stroke stroke;
        Color outline;
        if (getStrokeWidth() == 0 && getLineWidth() == 0.0f && Page.fallbackMode == 0) {
            // nothing visible would be drawn, so show a dashed placeholder
            alpha = 0.5f;
            fill = Color.GRAY;
            width = 1;
            stroke = PortedShape.DASHED_STROKE;
            outline = Color.BLACK;
        } else {
            alpha = getLineWidth();
            fill = getFillColor();
            width = getStrokeWidth();
            stroke = getLineStroke();
            outline = getLineColor();
        }
        if (fill != null) {
            graphics.setColor(fill);
        }
        if (alpha != 1.0f) {
            g2d.setComposite(AlphaComposite.getInstance(3, alpha));
        }
        paintBody(graphics);
        if (alpha != 1.0f) {
            g2d.setComposite(AlphaComposite.getInstance(3, 1.0f));
        }
        if (pn == -1 && ApplicationBase.getInstance3().isStatusBarVisible() && (firstPort.getChildren().size() > 0 || secondPort.getChildren().size() > 0 || thirdPort.getChildren().size() > 0)) {
            if (topMarkerOffset == null) {
                topMarkerOffset = getTopMarkerOffset();
            }
            int x = getPosX() + topMarkerOffset.x;
            int y = getPosY() + topMarkerOffset.y;
            PortedShape.PORT_MARKER_ICON.paintIcon(null, graphics, x, y);
        }
        if (pn == -1 && ApplicationBase.getInstance3().isToolbarVisible() && getDecoration() != null) {
            if (bottomMarkerOffset == null) {
                bottomMarkerOffset = getBottomMarkerOffset();
            }
            int x2 = getPosX() + bottomMarkerOffset.x;
            int y2 = getPosY() + bottomMarkerOffset.y;
            PortedShape.DECORATION_MARKER_ICON.paintIcon(null, graphics, x2, y2);
        }
        if (width > 0) {
            graphics.setColor(outline);
            g2d.setStroke(stroke);
            paintOverlay(graphics);
        }
    }

    /**
     * Paints the shape's body.
     * @param graphics the canvas
     */
    protected void paintBody(final Graphics graphics) {
    }

    /**
     * Paints the shape's overlay.
     * @param graphics the canvas
     */
    protected void paintOverlay(final Graphics graphics) {
    }

    /**
     * Gets the node's line stroke.
     * @return the stroke
     */
    protected Stroke getLineStroke() {
        return lineStroke;
    }

    /**
     * Copies the style properties of another shape.
     * @param item the node to copy from
     */
    @Override
    public void linkTo(final Linkable item) {
        if (item == null || !(item instanceof PortedShape)) return;
        PortedShape shape = (PortedShape)item;
        setFillColor(shape.getFillColor());
        setLineWidth(shape.getLineWidth());
        setLineColor(shape.getLineColor());
        setStrokeWidth(shape.getStrokeWidth());
    }

    /**
     * Writes this object to the specified XML element.
     * @param document the XML document
     * @param element the XML element to which to write
     */
    @Override
    public void writeItem(final DocumentItem document, final Element element) {
        super.writeItem(document, element);
        element.setAttribute(PortedShape.ATTR_LINE_WIDTH, XmlValueConverter.floatToString(getLineWidth()));
        element.setAttribute(PortedShape.ATTR_FILL_COLOR, XmlValueConverter.colorToString(getFillColor()));
        element.setAttribute(PortedShape.ATTR_LINE_COLOR, XmlValueConverter.colorToString(getLineColor()));
        element.setAttribute(PortedShape.ATTR_STROKE_WIDTH, Integer.toString(getStrokeWidth()));
        if (firstPort != null) {
            Element firstElement = new Element(firstPort.getName());
            firstPort.writeItem(document, firstElement);
            element.addContent(firstElement);
        }
        if (secondPort != null) {
            Element secondElement = new Element(secondPort.getName());
            secondPort.writeItem(document, secondElement);
            element.addContent(secondElement);
        }
        if (thirdPort != null) {
            Element thirdElement = new Element(thirdPort.getName());
            thirdPort.writeItem(document, thirdElement);
            element.addContent(thirdElement);
        }
    }

    /**
     * Reconstructs this object from the specified XML element.
     * @param document the XML document
     * @param element the XML element from which to read
     * @throws Exception if there are errors in data
     */
    @Override
    public void readItem(final DocumentItem document, final Element element) throws Exception {
        super.readItem(document, element);
        setLineWidth(XmlValueConverter.getAttributeFloat(element, PortedShape.ATTR_LINE_WIDTH, 1.0f));
        setFillColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(PortedShape.ATTR_FILL_COLOR), Color.GRAY));
        setLineColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(PortedShape.ATTR_LINE_COLOR), Color.BLACK));
        setStrokeWidth(XmlValueConverter.getAttributeInt(element, PortedShape.ATTR_STROKE_WIDTH, 0));
        firstPort = new ContainerNode(this, FIRST_PORT_NAME);
        Element firstChild = element.getChild(firstPort.getName());
        if (firstChild != null) {
            firstPort.readItem(document, firstChild);
        }
        secondPort = new ContainerNode(this, SECOND_PORT_NAME);
        Element secondChild = element.getChild(secondPort.getName());
        if (secondChild != null) {
            secondPort.readItem(document, secondChild);
        }
        thirdPort = new ContainerNode(this, THIRD_PORT_NAME);
        Element thirdChild = element.getChild(thirdPort.getName());
        if (thirdChild != null) {
            thirdPort.readItem(document, thirdChild);
        }
    }

    /**
     * Gets the toolbar that corresponds to this node.
     * @return the toolbar
     */
    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getToolsPanel();
    }

    /**
     * Gets an object with extra actions common to this type of node.
     * @return the object containing the actions
     */
    @Override
    public ContextPopupMenu getSelectionModel() {
        return ShapeToolMenu.getInstance();
    }

    /**
     * Gets an object with actions common to this type of node.
     * @return the object containing the actions
     */
    @Override
    public BaseAction getController() {
        return EditStyleAction.instance;
    }

    /**
     * Gets the node icon.
     * @return the icon
     */
    @Override
    public Icon getIcon() {
        return PortedShape.DEFAULT_ICON;
    }

    /**
     * Gets the node icon.
     * @return the icon
     */
    @Override
    public Icon getDisabledIcon() {
        return PortedShape.HOVER_ICON;
    }

    /**
     * Gets the node icon.
     * @return the icon
     */
    @Override
    public Icon getSelectedIcon() {
        return PortedShape.DISABLED_ICON;
    }

    public static final String ATTR_FILL_COLOR;

    public static final String ATTR_LINE_COLOR;

    public static final String ATTR_STROKE_WIDTH;

    public static final String FIRST_PORT_NAME;

    public static final String SECOND_PORT_NAME;

    public static final String THIRD_PORT_NAME;

    public static final String RESOURCE_TEXT;

    /**
     * Gets the offset of the marker shown when a port has commands.
     * @return the location
     */
    protected Point getTopMarkerOffset() {
        return new Point(3, 3);
    }

    /**
     * Gets the offset of the marker shown when a decoration is set.
     * @return the location
     */
    protected Point getBottomMarkerOffset() {
        Dimension size = getSize();
        return new Point(3, size.height + 3);
    }

    /**
     * Converts a literal to characters, masking it first when it is a single character.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    /**
     * Restores a literal with a repeating five-value XOR key.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
