package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.DialogActionHandler;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.InsertMenu;
import com.lorrodor.shasta.util.XmlValueConverter;

/**
 * <p>Base node that supports port containers, opacity, colors, stroke width, and badges.</p>
 *
 */
public class BaseNode extends Node implements Linkable, Decoratable {

    private static String decode(String string) {
        return decodeString(toKeyChars(string));
    }

    /** XML attribute holding the opacity. */
    public static final String opacityAttr = decode("");
    /** XML attribute holding the fill color. */
    public static final String fillColorAttr = decode("");
    /** XML attribute holding the stroke color. */
    public static final String strokeColorAttr = decode("");
    /** XML attribute holding the stroke width. */
    public static final String strokeWidthAttr = decode("");

    /** Name of the first port container. */
    public static final String firstPortName = decode("");
    /** Name of the second port container. */
    public static final String secondPortName = decode("");
    /** Name of the third port container. */
    public static final String thirdPortName = decode("");

    /** Localized display name. */
    public static final String displayName = QResourceManager.getInstance().getString(decode(""));
    /** Default primary icon. */
    public static final Icon primaryIcon = QResourceManager.getInstance().getImage(decode(""));
    /** Default secondary icon. */
    public static final Icon secondaryIcon = QResourceManager.getInstance().getImage(decode(""));
    /** Default tertiary icon. */
    public static final Icon tertiaryIcon = QResourceManager.getInstance().getImage(decode(""));

    /** Dashed stroke (width 1, dash 3) used when the node has neither opacity nor stroke width. */
    protected static final BasicStroke defaultStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3, new float[] {3}, 0);

    /** Shared default behavior. */
    private static final SpacingRule defaultStyle = new BasicTool();

    /** Opacity (default 1.0). */
    private float opacity = 1.0f;
    /** Fill paint (default white). */
    private Color fillColor = Color.WHITE;
    /** Stroke paint (default black). */
    private Color strokeColor = Color.BLACK;
    /** Stroke width (default 0). */
    private int strokeWidth = 0;

    /** First port container. */
    private ContainerNode firstPort = new ContainerNode(this, firstPortName);
    /** Second port container. */
    private ContainerNode secondPort = new ContainerNode(this, secondPortName);
    /** Third port container. */
    private ContainerNode thirdPort = new ContainerNode(this, thirdPortName);

    /** Cached link anchor point. */
    private transient Point anchorPoint;
    /** Cached container icon point. */
    private transient Point portIconPoint;
    /** Cached badge icon point. */
    private transient Point badgeIconPoint;
    /** Stroke style built from the stroke width. */
    private transient Stroke strokeStyle;

    /**
     * Create instance
     */
    public BaseNode() {
        setMinimumSize(new Dimension(6, 6));
        setBehavior(new BasicTool());
    }

    /**
     * <p>Duplicate this object.</p>
     *
     * @return a clone of this object
     */
    @Override
    public Object clone() {

        BaseNode obj = (BaseNode)super.clone();

        obj.firstPort = (ContainerNode)firstPort.clone();
        obj.firstPort.setParent(obj);
        obj.secondPort = (ContainerNode)secondPort.clone();
        obj.secondPort.setParent(obj);
        obj.thirdPort = (ContainerNode)thirdPort.clone();
        obj.thirdPort.setParent(obj);

        if(anchorPoint != null) {
            obj.anchorPoint = (Point)anchorPoint.clone();
        }

        if(portIconPoint != null) {
            obj.portIconPoint = (Point)portIconPoint.clone();
        }

        if(badgeIconPoint != null) {
            obj.badgeIconPoint = (Point)badgeIconPoint.clone();
        }

        return obj;
    }

    /**
     * <p>Set height of the node.</p>
     *
     * @param h height of the node
     */
    @Override
    public void setHeight(int h) {
        super.setHeight(h);
        anchorPoint = null;
        portIconPoint = null;
        badgeIconPoint = null;
    }

    /**
     * <p>Set width of the node.</p>
     *
     * @param w width of the node
     */
    @Override
    public void setWidth(int w) {
        super.setWidth(w);
        anchorPoint = null;
        portIconPoint = null;
        badgeIconPoint = null;
    }

    /**
     * <p>Set X position of the node.</p>
     *
     * @param x X position of the node
     */
    @Override
    public void setPosX(int x) {
        super.setPosX(x);
        anchorPoint = null;
        portIconPoint = null;
        badgeIconPoint = null;
    }

    /**
     * <p>Set Y position of the node.</p>
     *
     * @param y Y position of the node
     */
    @Override
    public void setPosY(int y) {
        super.setPosY(y);
        anchorPoint = null;
        portIconPoint = null;
        badgeIconPoint = null;
    }

    /**
     * <p>Get opacity of the node.</p>
     *
     * @return opacity of the node
     */
    public float getOpacity() {
        return this.opacity;
    }

    /**
     * <p>Set opacity of the node.</p>
     *
     * @param opacity node opacity
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * <p>Get base fill color of the node.</p>
     *
     * @return fill Color of the node
     */
    public Color getFillColor() {
        return this.fillColor;
    }

    /**
     * <p>Set base fill color of the node.</p>
     *
     * @param fillColor node fill color
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * <p>Get stroke color of the node.</p>
     *
     * @return stroke Color of the node
     */
    public Color getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * <p>Set stroke color of the node.</p>
     *
     * @param strokeColor node stroke color
     */
    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * <p>Get stroke width of the node.</p>
     *
     * @return stroke width of the node
     */
    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * <p>Set stroke width of the node.</p>
     *
     * @param strokeWidth node stroke width
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokeStyle = new BasicStroke(this.strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3, new float[] {1}, 0);
    }

    /**
     * <p>Get collection of additional potential child containers.</p>
     *
     * @return the collection of potential child containers
     */
    @Override
    public Collection<ContainerNode> getExtraProviders() {
        Collection<ContainerNode> c = new LinkedList<ContainerNode>();

        c.add(firstPort);
        c.add(secondPort);
        c.add(thirdPort);

        return c;
    }

    /**
     * <p>Get first port container.</p>
     *
     * @return first port container
     */
    public ContainerNode getFirstPort() {
        return firstPort;
    }

    /**
     * <p>Set first port container.</p>
     *
     * @param firstPort first port container
     */
    public void setFirstPort(ContainerNode firstPort) {
        this.firstPort = firstPort;
    }

    /**
     * <p>Get second port container.</p>
     *
     * @return second port container
     */
    public ContainerNode getSecondPort() {
        return secondPort;
    }

    /**
     * <p>Set second port container.</p>
     *
     * @param secondPort second port container
     */
    public void setSecondPort(ContainerNode secondPort) {
        this.secondPort = secondPort;
    }

    /**
     * <p>Get third port container.</p>
     *
     * @return third port container
     */
    public ContainerNode getThirdPort() {
        return thirdPort;
    }

    /**
     * <p>Set third port container.</p>
     *
     * @param thirdPort third port container
     */
    public void setThirdPort(ContainerNode thirdPort) {
        this.thirdPort = thirdPort;
    }

    /**
     * <p>Get badge document node reference.</p>
     *
     * @return badge document
     */
    public DocumentNode getBadge() {
        return (DocumentNode)findChild(DocumentNode.class);
    }

    /**
     * <p>Sets badge document node reference on this object.</p>
     *
     * @param badge document node
     */
    public void setBadge(DocumentNode badge) {
        clearBadge();
        addChild(badge);
    }

    /**
     * <p>Clear badge reference within this object.</p>
     */
    public void clearBadge() {
        DocumentNode badge = getBadge();
        if(badge != null) {
            removeChild(badge);
        }
    }

    /**
     * <p>Get behavior to apply by default.</p>
     *
     * @return default behavior
     */
    @Override
    public SpacingRule getDefaultBehavior() {
        return defaultStyle;
    }

    /**
     * <p>Get supported behavior.</p>
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors() {

        List<SpacingRule> behaviors = new LinkedList<SpacingRule>();

        behaviors.add(new ValueOnlyAction());
        behaviors.add(new BasicTool());

        return behaviors;
    }

    /**
     * <p>Get anchor point where links attach to node.</p>
     */
    public Point getAnchorPoint() {
        if(anchorPoint == null) {
            anchorPoint = computeAnchorPoint();
        }
        return anchorPoint;
    }

    /**
     * <p>Paint the node.</p>
     *
     * @param g graphics device to paint with
     * @param mf paint mode; container and badge icons are only drawn for -1
     */
    @Override
    public void paintIfVisible(Graphics g, int mf) {

        Graphics2D g2 = (Graphics2D)g.create();
        float alpha;
        Color fillColor;
        Color strokeColor;
        int strokeWidth;
        Stroke strokeStyle;

        if((getStrokeWidth() != 0) || (getOpacity() != 0.0f)) {
            alpha = getOpacity();
            fillColor = getFillColor();
            strokeWidth = getStrokeWidth();
            strokeStyle = getStrokeStyle();
            strokeColor = getStrokeColor();
        } else {
            alpha = 0.5f;
            fillColor = Color.GRAY;
            strokeWidth = 1;
            strokeStyle = defaultStroke;
            strokeColor = Color.BLACK;
        }

        if(fillColor != null) {
            g2.setColor(fillColor);
        }

        if(alpha != 1.0f) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }

        paintFill(g2);

        if(alpha != 1.0f) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }

        // container icon when any port holds children
        if((mf == -1) && MainApplication.getApplication().getOptionTwo()) {

            if((firstPort.getChildren().size() > 0)
                || (secondPort.getChildren().size() > 0)
                || (thirdPort.getChildren().size() > 0)) {

                if(portIconPoint == null) {
                    portIconPoint = computePortIconPoint();
                }
                int px = getPosX() + portIconPoint.x;
                int py = getPosY() + portIconPoint.y;
                ContainerNode.openIcon.paintIcon(null, g2, px - 3, py);
            }
        }

        // badge icon when a document is attached
        if((mf == -1) && MainApplication.getApplication().getOptionThree()) {
            if(getBadge() != null) {
                if(badgeIconPoint == null) {
                    badgeIconPoint = computeBadgeIconPoint();
                }
                int bx = getPosX() + badgeIconPoint.x;
                int by = getPosY() + badgeIconPoint.y;
                DocumentNode.icon.paintIcon(null, g2, bx, by);
            }
        }

        if(strokeWidth > 0) {
            g2.setColor(strokeColor);
            g2.setStroke(strokeStyle);
            paintOutline(g2);
        }
    }

    /**
     * <p>Paint the fill of the node.</p>
     *
     * @param g2 graphics device to paint with
     */
    protected void paintFill(Graphics g2) {
    }

    /**
     * <p>Paint the outline of the node.</p>
     *
     * @param g2 graphics device to paint with
     */
    protected void paintOutline(Graphics g2) {
    }

    /**
     * <p>Get stroke style used to paint the outline of the node.</p>
     *
     * @return stroke style
     */
    protected Stroke getStrokeStyle() {
        return strokeStyle;
    }

    /**
     * <p>Copy style from other style instance.</p>
     *
     * @param other instance to copy style from
     */
    public void linkTo(Linkable other) {
        if((other != null) && (other instanceof BaseNode)) {
            BaseNode node = (BaseNode)other;
            setFillColor(node.getFillColor());
            setOpacity(node.getOpacity());
            setStrokeColor(node.getStrokeColor());
            setStrokeWidth(node.getStrokeWidth());
        }
    }

    /**
     * <p>Save information to XML.</p>
     *
     * @param context XML loader/saver context
     * @param root root element for this instance
     */
    @Override
    public void writeItem(DocumentItem context, Element root) {

        super.writeItem(context, root);

        root.setAttribute(opacityAttr, XmlValueConverter.floatToString(getOpacity()));
        root.setAttribute(fillColorAttr, XmlValueConverter.colorToString(getFillColor()));
        root.setAttribute(strokeColorAttr, XmlValueConverter.colorToString(getStrokeColor()));
        root.setAttribute(strokeWidthAttr, Integer.toString(getStrokeWidth()));

        Element container;

        if(firstPort != null) {
            container = new Element(firstPort.getName());
            firstPort.saveChildren(context, container);
            root.addContent(container);
        }

        if(secondPort != null) {
            container = new Element(secondPort.getName());
            secondPort.saveChildren(context, container);
            root.addContent(container);
        }

        if(thirdPort != null) {
            container = new Element(thirdPort.getName());
            thirdPort.saveChildren(context, container);
            root.addContent(container);
        }
    }

    /**
     * <p>Load information from XML.</p>
     *
     * @param context XML loader/saver context
     * @param root root element for this instance
     *
     * @throws Exception on error
     */
    @Override
    public void readItem(DocumentItem context, Element root) throws Exception {

        super.readItem(context, root);

        setOpacity(XmlValueConverter.getAttributeFloat(root, opacityAttr, 1.0f));
        setFillColor(XmlValueConverter.parseColorOrDefault(root.getAttributeValue(fillColorAttr), Color.GRAY));
        setStrokeColor(XmlValueConverter.parseColorOrDefault(root.getAttributeValue(strokeColorAttr), Color.BLACK));
        setStrokeWidth(XmlValueConverter.getAttributeInt(root, strokeWidthAttr, 0));

        firstPort = new ContainerNode(this, firstPortName);
        Element child = root.getChild(firstPort.getName());
        if (child != null) {
            firstPort.loadChildren(context, child);
        }

        secondPort = new ContainerNode(this, secondPortName);
        child = root.getChild(secondPort.getName());
        if (child != null) {
            secondPort.loadChildren(context, child);
        }

        thirdPort = new ContainerNode(this, thirdPortName);
        child = root.getChild(thirdPort.getName());
        if (child != null) {
            thirdPort.loadChildren(context, child);
        }
    }

    /**
     * <p>Get a shared editor reference for this type.</p>
     *
     * @return an editor for this type
     */
    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getToolsPanel();
    }

    /**
     * <p>Get a shared selection model reference for this type.</p>
     *
     * @return a selection model for this type
     */
    @Override
    public ContextPopupMenu getSelectionModel() {
        return InsertMenu.getInstance();
    }

    /**
     * <p>Get action properties template controller.</p>
     *
     * @return action properties template controller
     */
    @Override
    public BaseAction getController() {
        return DialogActionHandler.instance;
    }

    /**
     * <p>Get default icon.</p>
     *
     * @return default icon
     */
    @Override
    public Icon getIcon() {
        return primaryIcon;
    }

    /**
     * <p>Get disabled icon.</p>
     *
     * @return disabled icon
     */
    @Override
    public Icon getDisabledIcon() {
        return secondaryIcon;
    }

    /**
     * <p>Get selected icon.</p>
     *
     * @return selected icon
     */
    @Override
    public Icon getSelectedIcon() {
        return tertiaryIcon;
    }

    /**
     * <p>Compute anchor point where links attach, relative to the node.</p>
     *
     * @return anchor point
     */
    protected Point computeAnchorPoint() {
        return new Point(3, 3);
    }

    /**
     * <p>Compute port icon origin point.</p>
     *
     * @return port icon origin point
     */
    protected Point computePortIconPoint() {
        return computeAnchorPoint();
    }

    /**
     * <p>Compute badge icon origin point.</p>
     *
     * @return badge icon origin point
     */
    protected Point computeBadgeIconPoint() {
        Dimension size = getSize();
        return new Point(3, size.height + 3);
    }

    private static char[] toKeyChars(String text) {
        char[] kc = text.toCharArray();

        if(kc.length == 1) {
            kc[0] ^= 0x72;
        }

        return kc;
    }

    private static String decodeString(char[] kc) {
        char[] keys = new char[] {72, 39, 37, 83, 114};
        char[] kt = kc;
        int l = kt.length;
        for(int k = 0; l > k; ++k) {
            kt[k] ^= keys[k % keys.length];
        }
        return new String(kt).intern();
    }

} // end of class BaseNode
