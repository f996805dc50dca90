/*
 * A diagram node that owns three handle nodes (start, end and middle), can hold one FileNode child
 * as its connector, and paints itself from four style properties. Painting first chooses either
 * those properties or a fixed placeholder look. It then fills the body through paintBody, overlays
 * up to two marker icons and finally strokes the outline through paintOutline. Marker positions
 * are cached in two transient offsets, and the position and size hooks clear them so the next
 * paint recomputes them. writeItem and readItem save and restore the style as attributes and each
 * handle as a child element named after it, while copyFrom transfers only the style.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.PropertiesDialogAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.main.ApplicationLauncher;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.InsertMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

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
 * Subclasses shape the drawing by overriding paintBody, paintOutline and the two marker-offset
 * methods. The defaults here draw no body or outline and put the markers at fixed offsets from the
 * origin.
 */
public class ConnectorViewlet extends Node implements Contentful {

    /**
     * These are the XML attribute names for the four style properties. writeItem and readItem both
     * use these same constants, so a saved element reads back into the same fields.
     */
    public static final String lineWidthAttribute;

    public static final String fillColorAttribute;

    public static final String strokeColorAttribute;

    public static final String strokeWidthAttribute;

    /**
     * These names are given to the three handle nodes. writeItem uses each handle's name for its
     * child element, and readItem looks the child up by the same name.
     */
    public static final String startHandleTag;

    public static final String endHandleTag;

    public static final String midHandleTag;

    /**
     * This text is looked up through QResourceManager once, when the class loads.
     */
    public static final String displayName;

    /**
     * These icons are returned by getStartIcon, getEndIcon and getMiddleIcon.
     */
    public static final Icon startHandleIcon;

    public static final Icon endHandleIcon;

    public static final Icon midHandleIcon;

    /**
     * These icons are painted over the element. The start marker appears when event icons are on
     * and any handle has children. The end marker appears when the save-layout flag is on and a
     * connector is attached.
     */
    public static final Icon startMarkerIcon;

    public static final Icon endMarkerIcon;

    /**
     * This stroke is used only by the placeholder branch of paint, in place of the element's own
     * stroke.
     */
    protected static final BasicStroke dashedStroke;

    /**
     * A single ShiftLengthAction is shared by every instance and handed out by getDefaultStyle.
     */
    private static final LinkType defaultGeometry;

    /**
     * paint passes this value to AlphaComposite as the opacity of the body fill. It must therefore
     * stay within 0.0 to 1.0, because AlphaComposite.getInstance rejects values outside that
     * range. At 1.0 no composite is set.
     */
    private float lineWidth = 1.0f;

    private Color fillColor = Color.WHITE;

    private Color strokeColor = Color.BLACK;

    /**
     * A value of zero skips the outline on the own-properties branch of paint. It only yields the
     * placeholder outline when lineWidth is also zero and quick mode is off.
     */
    private int strokeWidth = 0;

    /**
     * Each handle is created with this instance as its parent. clone and readItem replace all
     * three with new nodes.
     */
    private ElementNode startHandle = new ElementNode(this, startHandleTag);

    private ElementNode endHandle = new ElementNode(this, endHandleTag);

    private ElementNode midHandle = new ElementNode(this, midHandleTag);

    /**
     * Marker positions are stored relative to getX()/getY(), and null means they must be
     * recomputed. paint fills them lazily and the four geometry hooks reset them to null.
     */
    private transient Point startMarkerOffset;

    private transient Point endMarkerOffset;

    /**
     * This stays null until setStrokeWidth first runs, and the constructor does not call it. paint
     * applies it only when the width is above zero.
     */
    private transient Stroke strokeStyle;

    /**
     * The copy gets its own clone of each handle, reparented to the copy, instead of sharing the
     * original's handle objects. Cached marker offsets are cloned only when present; a null offset
     * is simply recomputed on the copy's next paint.
     */
    @Override
    public Object clone() {
        ConnectorViewlet copy = (ConnectorViewlet) super.clone();

        copy.startHandle = (ElementNode) startHandle.clone();
        copy.startHandle.setParent(copy);

        copy.endHandle = (ElementNode) endHandle.clone();
        copy.endHandle.setParent(copy);

        copy.midHandle = (ElementNode) midHandle.clone();
        copy.midHandle.setParent(copy);

        if (startMarkerOffset != null) {
            copy.startMarkerOffset = (Point) startMarkerOffset.clone();
        }
        if (endMarkerOffset != null) {
            copy.endMarkerOffset = (Point) endMarkerOffset.clone();
        }
        return copy;
    }

    /**
     * A new connector starts at 6 by 6 pixels, with a ShiftLengthAction constraint of the same
     * type that getDefaultStyle returns.
     */
    public ConnectorViewlet() {
        setSize(new Dimension(6, 6));

        setConstraint(new ShiftLengthAction());
    }

    /**
     * Each of the four geometry hooks calls super first and then drops both cached offsets.
     * computeEndMarkerOffset reads the current height, so a stale cache would leave the end marker
     * at the old bottom edge after a resize.
     */
    @Override
    public void onWidthChanged(int oldWidth) {
        super.onWidthChanged(oldWidth);
        startMarkerOffset = null;
        endMarkerOffset = null;
    }

    @Override
    public void onHeightChanged(int oldHeight) {
        super.onHeightChanged(oldHeight);
        startMarkerOffset = null;
        endMarkerOffset = null;
    }

    @Override
    public void onXChanged(int oldX) {
        super.onXChanged(oldX);
        startMarkerOffset = null;
        endMarkerOffset = null;
    }

    @Override
    public void onYChanged(int oldY) {
        super.onYChanged(oldY);
        startMarkerOffset = null;
        endMarkerOffset = null;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The stroke is rebuilt on every call, with the given width, square caps, miter joins with
     * limit 3, and a dash array of 1.0 at phase 0. A negative width makes the BasicStroke
     * constructor throw IllegalArgumentException. copyFrom and readItem both go through this
     * setter, so they rebuild the stroke too.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokeStyle = new BasicStroke(
                this.strokeWidth,
                BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER,
                3.0f,
                new float[] { 1.0f },
                0.0f
        );
    }

    /**
     * Each call builds a new list holding the three handles in start, end, middle order. Adding to
     * or removing from that list does not change the handle fields.
     */
    @Override
    public Collection getElementNodes() {
        Collection c = new LinkedList();
        c.add(startHandle);
        c.add(endHandle);
        c.add(midHandle);
        return c;
    }

    public ElementNode getStartHandle() {
        return startHandle;
    }

    public void setStartHandle(ElementNode danglingNode) {
        this.startHandle = danglingNode;
    }

    public ElementNode getEndHandle() {
        return endHandle;
    }

    public void setEndHandle(ElementNode danglingNode) {
        this.endHandle = danglingNode;
    }

    public ElementNode getMidHandle() {
        return midHandle;
    }

    public void setMidHandle(ElementNode midHandle) {
        this.midHandle = midHandle;
    }

    /**
     * Returns the attached connector.
     *
     * @return the connector, or null if none
     */
    public FileNode getConnector() {
        return (FileNode) findChild(FileNode.class);
    }

    /**
     * Any existing connector is detached before the new one is added, so this method never leaves
     * two FileNode children from repeated calls.
     */
    public void setConnector(FileNode fileNode) {
        detachConnector();
        addChild(fileNode);
    }

    public void detachConnector() {
        FileNode oldNode = getConnector();
        if (oldNode != null) {
            removeChild(oldNode);
        }
    }

    @Override
    public LinkType getDefaultStyle() {
        return defaultGeometry;
    }

    /**
     * Each call returns a new list offering two rule choices, NoopRule first and then
     * ShiftLengthAction.
     */
    @Override
    public List<LinkType> createItems() {
        LinkedList list = new LinkedList();
        list.add(new NoopRule());
        list.add(new ShiftLengthAction());
        return list;
    }

    @Override
    public void paint(Graphics graphics, int opacity) {
        float lineWidth;
        Color fillColor;
        Color strokeColor;
        int strokeWidth;
        Stroke strokeStyle;

        Graphics2D gc = (Graphics2D) graphics;

        // The element's own properties are used when either width is non-zero or Page.quickMode is
        // set. For example, strokeWidth 0 with lineWidth 0.0 and quick mode off takes the else
        // branch. That gives a gray body at 0.5 opacity with a dashed one-pixel black outline.
        if (getStrokeWidth() != 0 || getLineWidth() != 0.0f || Page.quickMode) {
            // use the element's own properties
            lineWidth   = getLineWidth();
            fillColor   = getFillColor();
            strokeWidth = getStrokeWidth();
            strokeStyle = getStrokeStyle();
            strokeColor = getStrokeColor();
        } else {
            // otherwise show a default outline
            lineWidth   = 0.5f;
            fillColor   = Color.GRAY;
            strokeWidth = 1;
            strokeStyle = dashedStroke;
            strokeColor = Color.BLACK;
        }

        // With a null fill color, the graphics keeps whatever color was set before this call.
        if (fillColor != null) {
            graphics.setColor(fillColor);
        }
        // The alpha composite affects only what paintBody draws. When the value is exactly 1.0 the
        // composite is not touched.
        if (lineWidth != 1.0f) {
            gc.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER,
                    lineWidth
            ));
        }

        // fill shape
        paintBody(graphics);

        // Full opacity is restored so that the markers and outline drawn below are not faded.
        if (lineWidth != 1.0f) {
            gc.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 1.0f));
        }

        // The start marker needs the application's event-icon view to be on and at least one of
        // the three handles to have children.
        if (com.lorrodor.shasta.main.QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons() &&
                (startHandle.getChildren().size() > 0 ||
                        endHandle.getChildren().size() > 0 ||
                        midHandle.getChildren().size() > 0)) {
            // The offset is computed on first use and then reused until a geometry hook clears it.
            if (startMarkerOffset == null) {
                startMarkerOffset = computeStartMarkerOffset();
            }
            // The offset is added to the element's origin. With the default
            // computeStartMarkerOffset, an element at (40, 20) gets its marker at (43, 23).
            int startX = getX() + startMarkerOffset.x;
            int endX   = getY() + startMarkerOffset.y;
            startMarkerIcon.paintIcon(null, graphics, startX, endX);
        }

        // The end marker needs both the launcher's save-layout flag and an attached FileNode child
        // from getConnector.
        if (ApplicationLauncher.getInstance2().getSaveLayout() &&
                getConnector() != null) {

            if (endMarkerOffset == null) {
                endMarkerOffset = computeEndMarkerOffset();
            }
            int x = getX() + endMarkerOffset.x;
            int y = getY() + endMarkerOffset.y;
            endMarkerIcon.paintIcon(null, graphics, x, y);
        }

        // The outline is drawn last, on top of the fill and the markers, and only for a positive
        // width.
        if (strokeWidth > 0) {
            graphics.setColor(strokeColor);
            gc.setStroke(strokeStyle);

            // stroke outline of shape
            paintOutline(graphics);
        }
    }

    /**
     * This is called with the fill color and any opacity composite already set on the graphics.
     * The default draws nothing.
     */
    protected void paintBody(Graphics gc) {
        // sub-classes can be more customized with this
    }

    /**
     * This is called after the stroke color and stroke style have been set. The default draws
     * nothing.
     */
    protected void paintOutline(Graphics gc) {
        // sub-classes can be more customized with this
    }

    /**
     * paint calls this only on the own-properties branch. The placeholder branch uses dashedStroke
     * instead.
     */
    protected Stroke getStrokeStyle() {
        return strokeStyle;
    }

    /**
     * Only the four style values are copied; the handles, connector and geometry are left as they
     * are. A null argument, or one that is not a ConnectorViewlet, is ignored without error.
     */
    @Override
    public void copyFrom(Contentful that) {
        if (that == null || !(that instanceof ConnectorViewlet)) {
            return;
        }
        ConnectorViewlet other = (ConnectorViewlet) that;
        setFillColor(other.getFillColor());
        setLineWidth(other.getLineWidth());
        setStrokeColor(other.getStrokeColor());
        setStrokeWidth(other.getStrokeWidth());
    }

    /**
     * The style attributes are written after the superclass content. Then one child element is
     * appended per non-null handle, named by the handle's getName() and filled by that handle's
     * own writeItem.
     */
    @Override
    public void writeItem(DocumentItem item, Element parentElement) {
        super.writeItem(item, parentElement);

        parentElement.setAttribute(
                lineWidthAttribute,
                XmlUtils.floatToString(getLineWidth())
        );
        parentElement.setAttribute(
                fillColorAttribute,
                XmlUtils.colorToHex(getFillColor())
        );
        parentElement.setAttribute(
                strokeColorAttribute,
                XmlUtils.colorToHex(getStrokeColor())
        );
        parentElement.setAttribute(
                strokeWidthAttribute,
                Integer.toString(getStrokeWidth())
        );

        if (startHandle != null) {
            Element tagElement = new Element(startHandle.getName());
            startHandle.writeItem(item, tagElement);
            parentElement.addContent(tagElement);
        }
        if (endHandle != null) {
            Element tagElement = new Element(endHandle.getName());
            endHandle.writeItem(item, tagElement);
            parentElement.addContent(tagElement);
        }
        if (midHandle != null) {
            Element tagElement = new Element(midHandle.getName());
            midHandle.writeItem(item, tagElement);
            parentElement.addContent(tagElement);
        }
    }

    /**
     * Missing style attributes are given the fallbacks passed here: 1.0, gray, black and 0. The
     * gray fallback differs from the white that a newly constructed instance starts with.
     */
    @Override
    public void readItem(DocumentItem item, Element element) throws Exception {
        super.readItem(item, element);

        setLineWidth(XmlUtils.getAttributeFloat(element, lineWidthAttribute, 1.0f));
        setFillColor(XmlUtils.parseColorOrDefault(element.getAttributeValue(fillColorAttribute), Color.GRAY));
        setStrokeColor(XmlUtils.parseColorOrDefault(element.getAttributeValue(strokeColorAttribute), Color.BLACK));
        setStrokeWidth(XmlUtils.getAttributeInt(element, strokeWidthAttribute, 0));

        // Each handle is replaced by a new node before reading, so any handle set before the call
        // is discarded. When no matching child element exists, the new handle is left as
        // constructed.
        startHandle = new ElementNode(this, startHandleTag);
        Element childElement = element.getChild(startHandle.getName());
        if (childElement != null) {
            startHandle.readItem(item, childElement);
        }
        endHandle = new ElementNode(this, endHandleTag);
        childElement = element.getChild(endHandle.getName());
        if (childElement != null) {
            endHandle.readItem(item, childElement);
        }
        midHandle = new ElementNode(this, midHandleTag);
        childElement = element.getChild(midHandle.getName());
        if (childElement != null) {
            midHandle.readItem(item, childElement);
        }
    }

    /**
     * The toolbar panel, popup menu and editor action are shared instances obtained from static
     * accessors, not objects created per element.
     */
    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getNView();
    }

    @Override
    public ContextPopupMenu getPopupMenu() {
        return InsertMenu.getInstance();
    }

    @Override
    public BaseAction getEditorKind() {
        return PropertiesDialogAction.INSTANCE;
    }

    @Override
    public Icon getStartIcon() {
        return startHandleIcon;
    }

    @Override
    public Icon getEndIcon() {
        return endHandleIcon;
    }

    @Override
    public Icon getMiddleIcon() {
        return midHandleIcon;
    }

    /**
     * The default start-marker position is 3 pixels right of and 3 pixels below the element's
     * origin.
     */
    protected Point computeStartMarkerOffset() {
        return new Point(3, 3);
    }

    /**
     * The end marker sits 3 pixels right of the origin and 3 pixels below the bottom edge. For
     * example, a height of 6 gives (3, 9), which is why resizing must clear the cached value.
     */
    protected Point computeEndMarkerOffset() {
        Dimension size = getSize();
        return new Point(3, size.height + 3);
    }

    // Static initializer
    //=============================================================
    static {

        // This runs once at class load. It fills the tag and attribute names, then asks
        // QResourceManager for the display text and the five icons, so that manager's getInstance
        // must work the first time this class is used.
        String t;

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        StringBuffer buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        startHandleTag = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        endHandleTag = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        midHandleTag = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        lineWidthAttribute = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        fillColorAttribute = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        strokeColorAttribute = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        strokeWidthAttribute = new String(buf).intern();

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        displayName = QResourceManager.getInstance().getString(
                new String(buf).intern());

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        startHandleIcon = QResourceManager.getInstance().getImage(
                new String(buf).intern()
        );

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        endHandleIcon = QResourceManager.getInstance().getImage(
                new String(buf).intern()
        );

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        midHandleIcon = QResourceManager.getInstance().getImage(
                new String(buf).intern()
        );

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        startMarkerIcon = QResourceManager.getInstance().getImage(
                new String(buf).intern()
        );

        t = "".toCharArray().length == 1 ?
                        new String(new char[] { (char) ("".toCharArray()[0] ^
                                (char) 45) }) :
            "";
        buf = new StringBuffer(t);
        for (int i = 0, len; i < (len = t.toCharArray().length); ++i) {
            buf.setCharAt(i, (char) (buf.charAt(i) ^
                new int[] { 35, 105, 88, 53, 45 }[i % 5]));
        }
        endMarkerIcon = QResourceManager.getInstance().getImage(
                new String(buf).intern()
        );

        // The placeholder outline is one pixel wide, with dashes of 3 on and 3 off, square caps
        // and miter joins.
        dashedStroke = new BasicStroke(
                1.0f,
                BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER,
                3.0f,
                new float[] { 3.0f },
                0.0f
        );

        defaultGeometry = new ShiftLengthAction();
    }
}
