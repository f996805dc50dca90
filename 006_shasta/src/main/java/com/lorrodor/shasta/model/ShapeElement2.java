package com.lorrodor.shasta.model;



import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions3.PropertiesDialogAction;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.menu2.InsertMenu;
import com.lorrodor.shasta.resource.QResourceManager;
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
 * Base class for shape elements with a fill, an outline and three action
 * sequences.
 */
public class ShapeElement2 extends Node implements Linkable {

    // values stored in the XML file
    public static final String ATTR_FILL_COLOR = xorDecode(toXorChars("")).intern();

    public static final String ATTR_LINE_COLOR = xorDecode(toXorChars("")).intern();

    public static final String ATTR_LINE_WIDTH = xorDecode(toXorChars("")).intern();

    public static final String ATTR_ALPHA = xorDecode(toXorChars("")).intern();

    public static final String TAIL_NAME = xorDecode(toXorChars("")).intern();

    public static final String HEAD_NAME = xorDecode(toXorChars("")).intern();

    public static final String SIDE_NAME = xorDecode(toXorChars("")).intern();

    // label text
    public static final String LABEL = QResourceManager.getInstance().getString(
            xorDecode(toXorChars("")));

    // icon in its default state
    public static final Icon ICON_DEFAULT = QResourceManager.getInstance().getImage(
            xorDecode(toXorChars("")));

    // icon in its hover state
    public static final Icon ICON_HOVER = QResourceManager.getInstance().getImage(
            xorDecode(toXorChars("")));

    // icon in its selected state
    public static final Icon ICON_SELECTED = QResourceManager.getInstance().getImage(
            xorDecode(toXorChars("")));

    // shown when any of the action sequences holds actions
    public static final Icon ICON_CONNECTED = QResourceManager.getInstance().getImage(
            xorDecode(toXorChars("")));

    // shown when an anchor is attached to this element
    public static final Icon ICON_ANCHOR = QResourceManager.getInstance().getImage(
            xorDecode(toXorChars("")));

    // outline for an element that would otherwise be invisible
    protected static final BasicStroke DASH_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_MITER, 3.0f, new float[] { 3.0f }, 0.0f);

    // default painter behavior
    private static final Behavior DEFAULT_PAINTER = new OffsetRule();

    // opaque by default
    private float alpha = 1f;

    // white by default
    private Color fillColor = Color.WHITE;

    // black by default
    private Color lineColor = Color.BLACK;

    // do not display any borders by default
    private int lineWidth = 0;

    // first action sequence
    private ActionSequence startDecor;

    // second action sequence
    private ActionSequence midDecor;

    // third action sequence
    private ActionSequence endDecor;

    // cached location for the connector icon
    private transient Point connectedOffset;

    // cached location for the anchor icon
    private transient Point anchorOffset;

    // cached stroke to display a dotted border
    private transient Stroke dashStroke;

    public ShapeElement2() {
        startDecor = new ActionSequence(this, TAIL_NAME);
        midDecor = new ActionSequence(this, HEAD_NAME);
        endDecor = new ActionSequence(this, SIDE_NAME);

        setMinimumSize(new Dimension(6, 6));
        setBehavior(new OffsetRule());
    }

    @Override
    public Object clone() {
        ShapeElement2 copy = (ShapeElement2) super.clone();

        copy.startDecor = (ActionSequence) startDecor.clone();
        copy.startDecor.setParent(copy);

        copy.midDecor = (ActionSequence) midDecor.clone();
        copy.midDecor.setParent(copy);

        copy.endDecor = (ActionSequence) endDecor.clone();
        copy.endDecor.setParent(copy);

        if (connectedOffset != null) {
            copy.connectedOffset = (Point) connectedOffset.clone();
        }
        if (anchorOffset != null) {
            copy.anchorOffset = (Point) anchorOffset.clone();
        }

        return copy;
    }

    @Override
    public void setHeight(int h) {
        super.setHeight(h);
        connectedOffset = null;
        anchorOffset = null;
    }

    @Override
    public void setWidth(int w) {
        super.setWidth(w);
        connectedOffset = null;
        anchorOffset = null;
    }

    @Override
    public void setPosX(int x) {
        super.setPosX(x);
        connectedOffset = null;
        anchorOffset = null;
    }

    @Override
    public void setPosY(int y) {
        super.setPosY(y);
        connectedOffset = null;
        anchorOffset = null;
    }

    /**
     * Accessor for the alpha level used when painting the element's background.
     * 
     * @return alpha level, between 0 (transparent) and 1 (opaque)
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Modifier that adjusts the alpha level used when painting the element's
     * background.
     * 
     * @param alpha
     *            level, between 0 (transparent) and 1 (opaque)
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Accessor for the element's fill color.
     * 
     * @return color used when painting the element's background
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Modifier that adjusts the element's fill color.
     * 
     * @param fillColor
     *            color used when painting the element's background
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Accessor for the color used when painting the element's outline.
     * 
     * @return color used when painting the element's outline
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Modifier that adjusts the color used when painting the element's
     * outline.
     * 
     * @param lineColor
     *            color used when painting the element's outline
     */
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Accessor for the width of the element's drawing pen.
     * 
     * @return width of the element's pen, or <code>0</code> if not painted
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Modifier that adjusts the width of the element's drawing pen.
     * 
     * @param lineWidth
     *            width of the element's pen, or <code>0</code> if not painted.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        this.dashStroke = new BasicStroke(this.lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[] { 1.0f }, 0.0f);
    }

    @Override
    public Collection getExtraProviders() {
        Collection c = new LinkedList();
        c.add(startDecor);
        c.add(midDecor);
        c.add(endDecor);
        return c;
    }

    /**
     * Accessor for the element's first action sequence.
     * @return first action sequence of this element
     */
    public ActionSequence getStartDecor() {
        return startDecor;
    }

    /**
     * Modifier that replaces the element's first action sequence.
     * @param actions new action sequence
     */
    public void setStartDecor(ActionSequence actions) {
        this.startDecor = actions;
    }

    /**
     * Accessor for the element's second action sequence.
     * @return second action sequence of this element
     */
    public ActionSequence getMidDecor() {
        return midDecor;
    }

    /**
     * Modifier that replaces the element's second action sequence.
     * @param actions new action sequence
     */
    public void setMidDecor(ActionSequence actions) {
        this.midDecor = actions;
    }

    /**
     * Accessor for the element's third action sequence.
     * @return third action sequence of this element
     */
    public ActionSequence getEndDecor() {
        return endDecor;
    }

    /**
     * Modifier that replaces the element's third action sequence.
     * @param actions new action sequence
     */
    public void setEndDecor(ActionSequence actions) {
        this.endDecor = actions;
    }

    /**
     * Accessor for the element's anchor.
     * @return anchor attached to this element, or <code>null</code>
     */
    public FileImageElement getAnchor() {
        return (FileImageElement) findChild(FileImageElement.class);
    }

    /**
     * Replaces the element's anchor.
     * @param anchor new anchor
     */
    public void setAnchor(FileImageElement anchor) {
        removeAnchor();
        addChild(anchor);
    }

    /**
     * Removes the element's anchor, if any.
     */
    public void removeAnchor() {
        FileImageElement anchor = getAnchor();
        if (anchor != null) {
            removeChild(anchor);
        }
    }

    @Override
    public Behavior getDefaultBehavior() {
        return DEFAULT_PAINTER;
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        LinkedList<SpacingRule> c = new LinkedList<SpacingRule>();
        c.add(new NullAction());
        c.add(new OffsetRule());
        return c;
    }

    @Override
    public void paintIfVisible(Graphics g, int floor) {
        Graphics2D g2 = (Graphics2D) g;

        float pAlpha;
        Color pFill;
        int pBorder;
        Stroke pPattern;
        Color pBorderColor;
        // show a pattern instead if the element would not be visible
        if (getLineWidth() == 0 && getAlpha() == 0f && LoggerFactory.stopFlag == 0) {
            pAlpha = 0.5f;
            pFill = Color.GRAY;
            pBorder = 1;
            pPattern = DASH_STROKE;
            pBorderColor = Color.BLACK;
        } else {
            pAlpha = getAlpha();
            pFill = getFillColor();
            pBorder = getLineWidth();
            pPattern = getDashStroke();
            pBorderColor = getLineColor();
        }

        if (pFill != null) {
            g.setColor(pFill);
        }

        // paint background
        if (pAlpha != 1f) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pAlpha));
        }
        paintBackground(g);
        if (pAlpha != 1f) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        }

        // show if any actions are associated with this element
        if (ApplicationBase.getInstance3().isStatusBarVisible() && (
                (startDecor.getActions().size() > 0)
                        || (midDecor.getActions().size() > 0)
                        || (endDecor.getActions().size() > 0))) {
            if (connectedOffset == null) {
                connectedOffset = getConnectedOffset();
            }
            int x = getPosX() + connectedOffset.x;
            int y = getPosY() + connectedOffset.y;
            ICON_CONNECTED.paintIcon(null, g, x, y);
        }

        if (ApplicationBase.getInstance3().isToolbarVisible() && getAnchor() != null) {
            if (anchorOffset == null) {
                anchorOffset = getAnchorOffset();
            }
            int x = getPosX() + anchorOffset.x;
            int y = getPosY() + anchorOffset.y;
            ICON_ANCHOR.paintIcon(null, g, x, y);
        }

        if (pBorder > 0) {
            g.setColor(pBorderColor);
            g2.setStroke(pPattern);
            paintOutline(g);
        }
    }

    protected void paintBackground(Graphics g) {
        // subclass impl optional
    }

    protected void paintOutline(Graphics g) {
        // subclass impl optional
    }

    protected Stroke getDashStroke() {
        return dashStroke;
    }

    /**
     * Copies the properties of another object into this object.
     * 
     * @param linkable
     *            object whose properties are copied
     */
    @Override
    public void link(Linkable linkable) {
        if (linkable == null || !(linkable instanceof ShapeElement2))
            return;
        ShapeElement2 model = (ShapeElement2) linkable;

        setFillColor(model.getFillColor());
        setAlpha(model.getAlpha());

        setLineColor(model.getLineColor());
        setLineWidth(model.getLineWidth());
    }

    /**
     * Stores the element's properties as attributes and its action sequences
     * as child elements.
     * 
     * @param n document node
     * @param e current element
     */
    @Override
    public void writeItem(DocumentItem n, Element e) {
        super.writeItem(n, e);

        e.setAttribute(ATTR_ALPHA, XmlValueConverter.floatToString(getAlpha()));
        e.setAttribute(ATTR_FILL_COLOR, XmlValueConverter.colorToString(getFillColor()));
        e.setAttribute(ATTR_LINE_COLOR, XmlValueConverter.colorToString(getLineColor()));
        e.setAttribute(ATTR_LINE_WIDTH, Integer.toString(getLineWidth()));

        if (startDecor != null) {
            Element e2 = new Element(startDecor.getName());
            startDecor.writeItem(n, e2);
            e.addContent(e2);
        }
        if (midDecor != null) {
            Element e2 = new Element(midDecor.getName());
            midDecor.writeItem(n, e2);
            e.addContent(e2);
        }
        if (endDecor != null) {
            Element e2 = new Element(endDecor.getName());
            endDecor.writeItem(n, e2);
            e.addContent(e2);
        }
    }

    /**
     * Reads the element's properties from attributes and its action sequences
     * from child elements.
     * 
     * @param n document node
     * @param e current element
     */
    @Override
    public void readItem(DocumentItem n, Element e) throws Exception {
        super.readItem(n, e);
        setAlpha(XmlValueConverter.getAttributeFloat(e, ATTR_ALPHA, 1f));
        setFillColor(XmlValueConverter.parseColorOrDefault(e.getAttributeValue(ATTR_FILL_COLOR), Color.GRAY));

        setLineColor(XmlValueConverter.parseColorOrDefault(e.getAttributeValue(ATTR_LINE_COLOR), Color.BLACK));
        setLineWidth(XmlValueConverter.getAttributeInt(e, ATTR_LINE_WIDTH, 0));
        startDecor = new ActionSequence(this, TAIL_NAME);
        Element startDecorElem = e.getChild(startDecor.getName());
        if (startDecorElem != null) {
            startDecor.readItem(n, startDecorElem);
        }
        midDecor = new ActionSequence(this, HEAD_NAME);
        Element midDecorElem = e.getChild(midDecor.getName());
        if (midDecorElem != null) {
            midDecor.readItem(n, midDecorElem);
        }
        endDecor = new ActionSequence(this, SIDE_NAME);
        Element endDecorElem = e.getChild(endDecor.getName());
        if (endDecorElem != null) {
            endDecor.readItem(n, endDecorElem);
        }
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getDebugPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return InsertMenu.getInstance();
    }

    @Override
    public BaseAction getController() {
        return PropertiesDialogAction.instance;
    }

    @Override
    public Icon getIcon() {
        return ICON_DEFAULT;
    }

    @Override
    public Icon getDisabledIcon() {
        return ICON_HOVER;
    }

    @Override
    public Icon getSelectedIcon() {
        return ICON_SELECTED;
    }

    protected Point getConnectedOffset() {
        // display the connectivity icon near the upper-left corner
        Point p = new Point();
        p.x = 3;
        p.y = 3;
        return p;
    }

    protected Point getAnchorOffset() {
        // display the anchor icon below the element
        Point p = new Point();
        p.x = 3;
        p.y = getSize().height + 3;
        return p;
    }

    private static char[] toXorChars(String s) {
		char[] xorChars = s.toCharArray();
		if (xorChars.length == 1) {
			// single-character strings get an extra XOR with 12
			xorChars[0] ^= 12;
		}
		return xorChars;
	}

	private static String xorDecode(char[] chars) {
		final char[] key = { 'l', 'Z', 'B', 'H', 12 };
		int keyLen = key.length;
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % keyLen];
		}
		return new String(chars).intern();
	}

}
