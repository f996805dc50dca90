/*
 * A node that paints a fill and a border with configurable colours, opacity and line width, owns
 * three ContainerNode ports, and can carry a Decoration child as its handle. paintIfVisible sets
 * the colour and composite and calls the paintHighlight hook for the fill, then draws marker icons
 * for filled ports and a present handle. It then sets the border colour and stroke and calls
 * paintOverlay, so subclasses draw shapes only through these two hooks. writeItem stores four
 * style attributes and one element per port, and readItem parses them back with defaults into
 * fresh ports. The icon offsets are cached lazily and dropped whenever position or size changes.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.PropertiesAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.palette.PaletteFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.util.XmlUtils;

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
 * A widget with fill color, alpha, border color and line width, holding
 * three child containers and an optional handle.
 */
public class StyledNode extends Node implements Attachable
{
    /**
     * Attribute names that writeItem sets and readItem reads back.
     */
    public static final String alphaAttr;
    public static final String fillAttr;
    public static final String borderAttr;
    public static final String lineWidthAttr;

    /**
     * Each tag becomes a port's name and, through that name, the XML element holding its children.
     */
    public static final String firstPortTag;
    public static final String secondPortTag;
    public static final String thirdPortTag;

    public static final String tooltip;
    /**
     * getIcon returns defaultIcon, getDisabledIcon returns activeIcon and getSelectedIcon returns
     * inactiveIcon; portsIcon and deleteIcon are the markers drawn in paintIfVisible.
     */
    public static final Icon defaultIcon;
    public static final Icon activeIcon;
    public static final Icon inactiveIcon;
    public static final Icon portsIcon;
    public static final Icon deleteIcon;

    /**
     * Dashed border that stands in for the real one when the node is both fully transparent and
     * borderless.
     */
    protected static final BasicStroke defaultStroke;

    /**
     * One shared BasicTool that getDefaultBehavior returns for every instance.
     */
    private static final SpacingRule factory;

    /**
     * A new node starts opaque and white with no border; readItem instead defaults a missing fill
     * to grey.
     */
    private float alpha = 1.0f;
    private Color fillColor = Color.WHITE;
    private Color borderColor = Color.BLACK;
    private int lineWidth = 0;

    /**
     * The ports are built during field initialisation with this node as their parent; the static
     * tags are already set by then.
     */
    private ContainerNode firstPort = new ContainerNode(this, firstPortTag);
    private ContainerNode secondPort = new ContainerNode(this, secondPortTag);
    private ContainerNode thirdPort = new ContainerNode(this, thirdPortTag);

    /**
     * transient members are never saved
     */
    private transient Point cachedIconOffset, cachedHandleOffset;
    /**
     * Rebuilt on every setLineWidth call and null until the first one; paintIfVisible uses it only
     * when the line width is positive, which in this class requires a prior setLineWidth.
     */
    private transient Stroke lineStroke;

    public StyledNode()
    {
        // Nodes cannot shrink below 6x6, and each instance gets its own BasicTool.
        setMinimumSize(new Dimension(6, 6));
        setBehavior(new BasicTool());
    }

    @Override
    public Object clone()
    {
        // super.clone is shallow, so each port is cloned and re-parented to the copy; otherwise
        // the copy would share its ports and they would point back at the original.
        StyledNode result = (StyledNode) super.clone();
        result.firstPort = (ContainerNode) firstPort.clone();
        result.firstPort.setParent(result);
        result.secondPort = (ContainerNode) secondPort.clone();
        result.secondPort.setParent(result);
        result.thirdPort = (ContainerNode) thirdPort.clone();
        result.thirdPort.setParent(result);
        // transient members
        if (cachedIconOffset != null) { result.cachedIconOffset = (Point) cachedIconOffset.clone(); }
        // Point is mutable, so cached offsets are cloned rather than shared; a null cache simply
        // stays null in the copy.
        if (cachedHandleOffset != null) { result.cachedHandleOffset = (Point) cachedHandleOffset.clone(); }
        return result;
    }

    /**
     * Every geometry setter clears both cached offsets, so paintIfVisible recomputes them on its
     * next marker draw; the handle offset depends on the height.
     */
    @Override
    public void setHeight(int height) { super.setHeight(height); cachedIconOffset = cachedHandleOffset = null; }
    @Override
    public void setWidth(int width) { super.setWidth(width); cachedIconOffset = cachedHandleOffset = null; }
    @Override
    public void setPosX(int x) { super.setPosX(x); cachedIconOffset = cachedHandleOffset = null; }
    @Override
    public void setPosY(int y) { super.setPosY(y); cachedIconOffset = cachedHandleOffset = null; }

    public float getAlpha()
    {
        return alpha;
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    public Color getFillColor()
    {
        return fillColor;
    }

    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public int getLineWidth()
    {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth)
    {
        this.lineWidth = lineWidth;
        // Square caps extend each dash by half the width, so at width 2 each 1-unit dash grows to
        // 3 units and covers the 1-unit gaps.
        lineStroke = new BasicStroke(this.lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3f, new float[] {1f}, 0f);
    }

    @Override
    public Collection getExtraProviders()
    {
        // A new list is built on each call, holding the three ports in first, second, third order.
        Collection collection = new LinkedList();
        collection.add(firstPort);
        collection.add(secondPort);
        collection.add(thirdPort);
        return collection;
    }

    public ContainerNode getFirstPort()
    {
        return firstPort;
    }

    public void setFirstPort(ContainerNode firstPort)
    {
        // Stores the port as given; its parent is not reassigned here, unlike in clone and
        // readItem.
        this.firstPort = firstPort;
    }

    public ContainerNode getSecondPort()
    {
        return secondPort;
    }

    public void setSecondPort(ContainerNode secondPort)
    {
        this.secondPort = secondPort;
    }

    public ContainerNode getThirdPort()
    {
        return thirdPort;
    }

    public void setThirdPort(ContainerNode thirdPort)
    {
        this.thirdPort = thirdPort;
    }

    public Decoration getHandle()
    {
        // The handle is whatever Decoration findChild returns, or null when there is none.
        return (Decoration) findChild(Decoration.class);
    }

    public void setHandle(Decoration panel)
    {
        // Removing the old handle first keeps setHandle from adding a second Decoration next to
        // it.
        clearHandle();
        addChild(panel);
    }

    public void clearHandle()
    {
        Decoration oldView = getHandle();
        if (oldView != null) {
            removeChild(oldView);
        }
    }

    @Override
    public SpacingRule getDefaultBehavior()
    {
        return factory;
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors()
    {
        // Fresh behaviour instances are built on each call, ValueOnlyAction first.
        LinkedList<SpacingRule> collection = new LinkedList<SpacingRule>();
        collection.add(new ValueOnlyAction());
        collection.add(new BasicTool());
        return collection;
    }

    @Override
    public void paintIfVisible(Graphics g, int level)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        // Local copies let the hidden-state substitution below change only this paint call, never
        // the stored fields.
        float alpha = getAlpha();
        Color fillColor = getFillColor();
        int lineWidth = getLineWidth();
        Stroke lineStroke = getStroke(); // use method, so subclass can override
        Color borderColor = getBorderColor();
        // A node with no border and zero alpha would be invisible, so it is drawn half-transparent
        // grey with a one-pixel dashed black border.
        if ((lineWidth == 0) && (getAlpha() == 0f)) {
            // if element is hidden, show as grey so that we can still access it
            alpha = 0.5f;
            fillColor = Color.GRAY;
            // show border as a dashed line
            lineWidth = 1;
            lineStroke = defaultStroke;
            borderColor = Color.BLACK;
            if ((LoggerFactory.stopFlag != 0)) {
                alpha = getAlpha();
                fillColor = getFillColor();
                lineWidth = getLineWidth();
                lineStroke = getStroke();
                borderColor = getBorderColor();
            }
        }
        // With a null fill, g2 keeps the colour it inherited from g.
        if (fillColor != null) {
            g2.setColor(fillColor);
        }
        // The composite changes only for translucent nodes and is reset to opaque after the fill,
        // so the markers and border are drawn fully opaque.
        if (alpha != 1.0f) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }
        paintHighlight(g2); // fill is painted underneath the border
        if (alpha != 1.0f) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }
        // show an icon if any of the ports holds children
        if (level == -1) {
            // Markers appear only at level -1 and when the matching application option is on; with
            // the default origin offset (3, 3), a node at (100, 50) gets its ports icon at (103,
            // 53).
            if (MainApplication.getApplication().getOptionTwo()) {
                if ((firstPort.getChildren().size() > 0) || (secondPort.getChildren().size() > 0) || (thirdPort.getChildren().size() > 0)) {
                    if (cachedIconOffset == null) {
                        cachedIconOffset = getOriginOffset();
                    }
                    int x = getPosX() + cachedIconOffset.x;
                    int y = getPosY() + cachedIconOffset.y;
                    portsIcon.paintIcon(null, g2, x, y);
                }
            }
        }
        // show an icon if a handle is attached
        if (level == -1) {
            if (MainApplication.getApplication().getOptionThree()) {
                if (getHandle() != null) {
                    // With the default handle offset, a node 40 high at (100, 50) gets the marker
                    // at (103, 93), just below its bottom edge.
                    if (cachedHandleOffset == null) {
                        cachedHandleOffset = getHandleOffset();
                    }
                    int x = getPosX() + cachedHandleOffset.x;
                    int y = getPosY() + cachedHandleOffset.y;
                    deleteIcon.paintIcon(null, g2, x, y);
                }
            }
        }
        // The hidden-state case forces a width of 1, so its dashed border is always drawn.
        if (lineWidth > 0) {
            g2.setColor(borderColor);
            g2.setStroke(lineStroke);
            paintOverlay(g2); // draw border last
        }
    }

    /**
     * override this method to paint the fill; the fill color and alpha are already set
     * @param g
     */
    protected void paintHighlight(Graphics g)
    {

    }

    /**
     * override this method to paint the border; the border color and stroke are already set
     * @param g
     */
    protected void paintOverlay(Graphics g)
    {

    }

    /**
     * Subclasses may return another stroke; in this class it is null until setLineWidth runs.
     */
    protected Stroke getStroke()
    {
        return lineStroke;
    }

    @Override
    public void attachTo(Attachable attachable)
    {
        // A null or non-StyledNode argument is ignored; only the four style values are copied, and
        // setLineWidth rebuilds the stroke, while ports and the handle stay as they are.
        if ((attachable == null) || !(attachable instanceof StyledNode)) return;
        // copy styles of other element
        StyledNode styledNode = (StyledNode) attachable;
        setFillColor(styledNode.getFillColor());
        setAlpha(styledNode.getAlpha());
        setBorderColor(styledNode.getBorderColor());
        setLineWidth(styledNode.getLineWidth());
    }

    @Override
    public void writeItem(DocumentItem documentNode, Element parent)
    {
        super.writeItem(documentNode, parent);
        // Alpha is written through XmlUtils.floatToString, colours as hex and the width as a
        // decimal integer.
        parent.setAttribute(alphaAttr, XmlUtils.floatToString(getAlpha()));
        parent.setAttribute(fillAttr, XmlUtils.colorToHex(getFillColor()));
        parent.setAttribute(borderAttr, XmlUtils.colorToHex(getBorderColor()));
        parent.setAttribute(lineWidthAttr, Integer.toString(getLineWidth()));
        // Each port's children are saved inside an element named after the port; a port set to
        // null through a setter is skipped.
        if (firstPort != null) {
            Element panel = new Element(firstPort.getName());
            firstPort.saveChildren(documentNode, panel);
            parent.addContent(panel);
        }
        if (secondPort != null) {
            Element panel = new Element(secondPort.getName());
            secondPort.saveChildren(documentNode, panel);
            parent.addContent(panel);
        }
        if (thirdPort != null) {
            Element panel = new Element(thirdPort.getName());
            thirdPort.saveChildren(documentNode, panel);
            parent.addContent(panel);
        }

    }

    @Override
    public void readItem(DocumentItem documentNode, Element parent) throws Exception
    {
        super.readItem(documentNode, parent);
        // Missing attributes fall back to alpha 1.0, a grey fill, a black border and width 0.
        setAlpha(XmlUtils.getAttributeFloat(parent, alphaAttr, 1.0f));
        setFillColor(XmlUtils.parseColorOrDefault(parent.getAttributeValue(fillAttr), Color.GRAY));
        setBorderColor(XmlUtils.parseColorOrDefault(parent.getAttributeValue(borderAttr), Color.BLACK));
        setLineWidth(XmlUtils.getAttributeInt(parent, lineWidthAttr, 0));

        // New ports replace the old ones, so earlier children are discarded; each port's element
        // is found by the port's name, and a missing element leaves that port empty.
        firstPort = new ContainerNode(this, firstPortTag);
        Element panel = parent.getChild(firstPort.getName());
        if (panel != null) {
            firstPort.loadChildren(documentNode, panel);
        }
        secondPort = new ContainerNode(this, secondPortTag);
        panel = parent.getChild(secondPort.getName());
        if (panel != null) {
            secondPort.loadChildren(documentNode, panel);
        }
        thirdPort = new ContainerNode(this, thirdPortTag);
        panel = parent.getChild(thirdPort.getName());
        if (panel != null) {
            thirdPort.loadChildren(documentNode, panel);
        }
    }

    @Override
    public ToolBarPanel getEditor()
    {
        // The editor is the theme that is current when this is called.
        return ThemeManager.getInstance().getCurrentTheme();
    }

    /**
     * the default palette for this element
     * @return
     */
    @Override
    public ContextPopupMenu getSelectionModel()
    {
        // Every StyledNode returns the shared default palette.
        return PaletteFactory.getDefault();
    }

    /**
     * the properties action of this element
     * @return
     */
    @Override
    public BaseAction getController()
    {
        return PropertiesAction.instance;
    }

    @Override
    public Icon getIcon()
    {
        return defaultIcon;
    }

    @Override
    public Icon getDisabledIcon()
    {
        return activeIcon;
    }

    @Override
    public Icon getSelectedIcon()
    {
        return inactiveIcon;
    }

    //==========================================================================
    //  helpers

    /**
     * override this method to provide another x, y offset for the ports icon
     * @return
     */
    protected Point getOriginOffset()
    {
        // Fixed three-pixel inset from the node's top-left corner.
        return new Point(3, 3);
    }

    protected Point getHandleOffset()
    {
        // The offset follows the node's current height, which is why setHeight clears the cache.
        Dimension size = getSize();
        return new Point(3, size.height + 3);
    }

    /**
     * A one-character string gets an extra XOR with 10 before the positional pass in xorToString.
     */
    private static char[] toXorChars(String text) { char[] array = text.toCharArray(); if (array.length== 1) array[0] ^= 10; return array; }
    /**
     * Each character is XORed in place with a key picked by its position modulo 5; for example,
     * index 3 gives key 125. The result is interned.
     */
    private static String xorToString(char[] array) {
        for (int index = 0, clip = array.length; index<clip; index++) {
            int key;
            switch(index%5) {
                case 0: key = 6;
                    break;
                case 1: key = 35;
                    break;
                case 2: key = 91;
                    break;
                case 3: key = 125;
                    break;
                default: key = 10;
                    break;
            }
            array[index] ^= key;
        }
        return new String(array).intern();
    }

    static {
        // the strings are kept encoded and decoded when the class is loaded
        lineWidthAttr = xorToString(toXorChars(""));
        alphaAttr = xorToString(toXorChars(""));
        secondPortTag = xorToString(toXorChars(""));
        borderAttr = xorToString(toXorChars(""));
        thirdPortTag = xorToString(toXorChars(""));
        firstPortTag = xorToString(toXorChars(""));
        fillAttr = xorToString(toXorChars(""));
        // The tooltip and the icons are resource lookups through QResourceManager, keyed by the
        // decoded strings.
        tooltip = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        defaultIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        activeIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        inactiveIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        portsIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        deleteIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        // A one-pixel stroke with a dash array of {3}, so 3-unit dashes alternate with 3-unit
        // gaps; square caps add half a pixel at each dash end.
        defaultStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3f, new float[] {3f}, 0f);
        // Shared by every instance through getDefaultBehavior.
        factory = new BasicTool();
    }
}
