/*
 * Implements a diagram node that carries a paint style (alpha, fill color, line color, stroke
 * width) and three ActionGroups owned by the node. paint decides between the real style and a gray
 * placeholder look. It draws the background through an overridable hook, then status icons at
 * cached offsets, then the outline through a second hook. The geometry setters clear the cached
 * icon offsets, so the next paint recomputes them. writeItem and readItem store the style as
 * attributes and the groups as child elements keyed by group label. accept copies the style from
 * another instance of this class.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ObjectPropertiesAction;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ContextPopupMenus;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.toolbar.BaseToolBar;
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

public class StyledShape2 extends Node implements ChainListener {
    // constants
    public static final String WIDTH_ATTR;
    public static final String FILL_ATTR;
    public static final String LINE_ATTR;
    public static final String STROKE_WIDTH_ATTR;
    public static final String FIRST_GROUP_NAME;
    public static final String SECOND_GROUP_NAME;
    public static final String THIRD_GROUP_NAME;
    public static final String LABEL;
    public static final Icon ICON_WIDTH;
    public static final Icon ICON_FILL;
    public static final Icon ICON_LINE;
    public static final Icon TOP_LEFT_ICON;
    public static final Icon BOTTOM_LEFT_ICON;
    /**
     * A 1-unit-wide stroke with a dash array of {3}, giving 3 on and 3 off. paint uses it to
     * outline shapes that would otherwise be invisible.
     */
    protected static final BasicStroke DASH_STROKE;

    /**
     * A single DurationRule that getDefaultStyle returns for every instance.
     */
    private static final Constraint DEFAULT_STYLE;

    // fields
    private float alpha;
    private Color fillColor;
    private Color lineColor;
    /**
     * 0 means paint draws no outline, because paint only strokes when the width is above 0.
     */
    private int strokeWidth;

    private ActionGroup firstGroup;
    private ActionGroup secondGroup;
    private ActionGroup thirdGroup;

    // unserialized
    private transient Point topLeftOffset;
    private transient Point bottomLeftOffset;
    /**
     * Only setStrokeWidth assigns this. It stays null after the constructor, which sets
     * strokeWidth directly, until setStrokeWidth or readItem runs.
     */
    private transient Stroke widthStroke;

    // constructors
    public StyledShape2() {
        alpha = 1.0f;
        fillColor = Color.WHITE;
        lineColor = Color.BLACK;
        strokeWidth = 0;
        firstGroup = new ActionGroup(this, FIRST_GROUP_NAME);
        secondGroup = new ActionGroup(this, SECOND_GROUP_NAME);
        thirdGroup = new ActionGroup(this, THIRD_GROUP_NAME);

        // set default size
        setSize(new Dimension(6, 6));
        setConstraint(new DurationRule());
    }

    @Override
    public Object clone() {
        // The copy's groups are replaced by clones whose owner is reset to the copy, so the copy's
        // groups are distinct objects pointing back to the copy rather than to this node.
        StyledShape2 copy = (StyledShape2) super.clone();

        // clone groups
        copy.firstGroup = (ActionGroup) firstGroup.clone();
        copy.firstGroup.setOwner(copy);
        copy.secondGroup = (ActionGroup) secondGroup.clone();
        copy.secondGroup.setOwner(copy);
        copy.thirdGroup = (ActionGroup) thirdGroup.clone();
        copy.thirdGroup.setOwner(copy);

        // copy cached icon offsets
        if (topLeftOffset != null) {
            copy.topLeftOffset = (Point) topLeftOffset.clone();
        }
        if (bottomLeftOffset != null) {
            copy.bottomLeftOffset = (Point) bottomLeftOffset.clone();
        }

        return copy;
    }


    /**
     * Every geometry setter clears both cached offsets. getBottomLeftOffset depends on height, so
     * a stale cache would place the bottom icon at the old size.
     */
    @Override
    public void setHeight(int definableHeight) {
        super.setHeight(definableHeight);
        topLeftOffset = null;
        bottomLeftOffset = null;
    }

    @Override
    public void setWidth(int definableWidth) {
        super.setWidth(definableWidth);
        topLeftOffset = null;
        bottomLeftOffset = null;
    }


    @Override
    public void setX(int x) {
        super.setX(x);
        topLeftOffset = null;
        bottomLeftOffset = null;
    }


    @Override
    public void setY(int y) {
        super.setY(y);
        topLeftOffset = null;
        bottomLeftOffset = null;
    }

    // getters/setters
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color color) {
        fillColor = color;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color color) {
        lineColor = color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Rebuilds widthStroke on each call, using a square cap, miter join and a dash array of {1} (1
     * on, 1 off). At width 0 a stroke is still built, but paint skips the outline.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        widthStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[]{1.0f}, 0.0f);
    }

    @Override
    public Collection getGroups() {
        Collection result = new LinkedList();
        result.add(firstGroup);
        result.add(secondGroup);
        result.add(thirdGroup);
        return result;
    }

    public ActionGroup getFirstGroup() {
        return firstGroup;
    }

    public void setFirstGroup(ActionGroup firstGroup) {
        this.firstGroup = firstGroup;
    }

    public ActionGroup getSecondGroup() {
        return secondGroup;
    }

    public void setSecondGroup(ActionGroup secondGroup) {
        this.secondGroup = secondGroup;
    }

    public ActionGroup getThirdGroup() {
        return thirdGroup;
    }

    public void setThirdGroup(ActionGroup thirdGroup) {
        this.thirdGroup = thirdGroup;
    }

    // decoration child
    public ImageShape getDecoration() {
        return (ImageShape) findChild(ImageShape.class);
    }

    /**
     * Removes any current decoration first, so repeated calls replace it instead of adding
     * another.
     */
    public void setDecoration(ImageShape decoration) {
        removeDecoration();
        addChild(decoration);
    }

    public void removeDecoration() {
        ImageShape decoration = getDecoration();
        if (decoration != null) {
            removeChild(decoration);
        }
    }

    // Style
    @Override
    public Constraint getDefaultStyle() {
        return DEFAULT_STYLE;
    }

    @Override
    public List<Constraint> createItems() {
        List<Constraint> list = new LinkedList<Constraint>();
        list.add(new NoOpBehavior());
        list.add(new DurationRule());
        return list;
    }

    // behavior
    @Override
    public void paint(Graphics g, int y) {
        Graphics2D g2d = (Graphics2D) g;

        // invisible object? paint translucent gray fill, dashed black outline
        float alpha;
        Color fillColor;
        int lineWidth;
        Stroke stroke;
        Color lineColor;
        // Placeholder case: stroke width 0 and alpha 0 while LoggerFactory.stopFlag is 0. The
        // shape is then drawn at half alpha in gray with a 1-unit dashed black outline so it can
        // still be seen and selected. Any other combination uses the stored style.
        if (getStrokeWidth() == 0 && getAlpha() == 0.0f && !(LoggerFactory.stopFlag != 0)) {
            alpha = 0.5f;
            fillColor = Color.GRAY;
            lineWidth = 1;
            stroke = StyledShape2.DASH_STROKE;
            lineColor = Color.BLACK;
        } else {
            alpha = getAlpha();
            fillColor = getFillColor();
            lineWidth = getStrokeWidth();
            stroke = getStrokeStyle();
            lineColor = getLineColor();
        }

        // fill background
        if (fillColor != null) {
            g.setColor(fillColor);
        }

        // set alpha
        if (alpha != 1.0f) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }

        // paint background
        paintBackground(g);

        // reset alpha
        if (alpha != 1.0f) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 1.0f));
        }

        // paint top left icon?
        if (MainApplication.getApplication().getShowStatusBarPref() &&
            (firstGroup.getActions().size() > 0 || secondGroup.getActions().size() > 0 || thirdGroup.getActions().size() > 0)) {
            if (topLeftOffset == null) {
                topLeftOffset = getTopLeftOffset();
            }
            int x = getX() + topLeftOffset.x;
            y = getY() + topLeftOffset.y;
            TOP_LEFT_ICON.paintIcon(null, g, x, y);
        }

        // paint bottom left icon?
        if (MainApplication.getApplication().getShowRulerPref() && getDecoration() != null) {
            if (bottomLeftOffset == null) {
                bottomLeftOffset = getBottomLeftOffset();
            }
            int x = getX() + bottomLeftOffset.x;
            y = getY() + bottomLeftOffset.y;
            BOTTOM_LEFT_ICON.paintIcon(null, g, x, y);
        }

        // paint outline
        if (lineWidth > 0) {
            g.setColor(lineColor);
            g2d.setStroke(stroke);
            paintOverlay(g);
        }
    }

    /**
     * Empty hook for subclasses. When it runs, the fill color and alpha composite are already set
     * on g.
     */
    protected void paintBackground(Graphics g) {
    }

    /**
     * Empty hook for subclasses. When it runs, the line color and stroke are already set on g.
     */
    protected void paintOverlay(Graphics g) {
    }

    /**
     * Subclasses may override this to change the outline stroke. It returns null until
     * setStrokeWidth has run.
     */
    protected Stroke getStrokeStyle() {
        return widthStroke;
    }

    @Override
    public void accept(ChainListener consumer) {
        if (consumer == null) {
            return;
        }
        if (!(consumer instanceof StyledShape2)) {
            return;
        }

        StyledShape2 paletteObject = (StyledShape2) consumer;

        setFillColor(paletteObject.getFillColor());
        setAlpha(paletteObject.getAlpha());
        setLineColor(paletteObject.getLineColor());
        setStrokeWidth(paletteObject.getStrokeWidth());
    }

    // xml
    @Override
    public void writeItem(DocumentItem pl, Element element) {
        super.writeItem(pl, element);

        element.setAttribute(WIDTH_ATTR, XmlUtils.floatToString(getAlpha()));
        element.setAttribute(FILL_ATTR, XmlUtils.colorToHex(getFillColor()));
        element.setAttribute(LINE_ATTR, XmlUtils.colorToHex(getLineColor()));
        element.setAttribute(STROKE_WIDTH_ATTR, Integer.toString(getStrokeWidth()));

        if (firstGroup != null) {
            Element firstElement = new Element(firstGroup.getLabel());
            firstGroup.writeItem(pl, firstElement);
            element.addContent(firstElement);
        }
        if (secondGroup != null) {
            Element secondElement = new Element(secondGroup.getLabel());
            secondGroup.writeItem(pl, secondElement);
            element.addContent(secondElement);
        }
        if (thirdGroup != null) {
            Element thirdElement = new Element(thirdGroup.getLabel());
            thirdGroup.writeItem(pl, thirdElement);
            element.addContent(thirdElement);
        }
    }

    @Override
    public void readItem(DocumentItem pl, Element element) throws Exception {
        super.readItem(pl, element);
        setAlpha(XmlUtils.getAttributeFloat(element, WIDTH_ATTR, 1.0f));
        setFillColor(XmlUtils.parseColorOrDefault(element.getAttributeValue(FILL_ATTR), Color.GRAY));
        setLineColor(XmlUtils.parseColorOrDefault(element.getAttributeValue(LINE_ATTR), Color.BLACK));
        setStrokeWidth(XmlUtils.getAttributeInt(element, STROKE_WIDTH_ATTR, 0));

        firstGroup = new ActionGroup(this, FIRST_GROUP_NAME);
        Element firstElement = element.getChild(firstGroup.getLabel());
        if (firstElement != null) {
            firstGroup.readItem(pl, firstElement);
        }

        secondGroup = new ActionGroup(this, SECOND_GROUP_NAME);
        Element secondElement = element.getChild(secondGroup.getLabel());
        if (secondElement != null) {
            secondGroup.readItem(pl, secondElement);
        }

        thirdGroup = new ActionGroup(this, THIRD_GROUP_NAME);
        Element thirdElement = element.getChild(thirdGroup.getLabel());
        if (thirdElement != null) {
            thirdGroup.readItem(pl, thirdElement);
        }
    }

    // ui
    @Override
    public ToolPanel getToolPanel() {
        return ViewSwitcher.getInstance().getNView();
    }

    @Override
    public ContextPopupMenu getPopupMenu() {
        return PopupMenus.getShapeMenu();
    }

    @Override
    public BaseAction getController() {
        return ObjectPropertiesAction.instance;
    }

    @Override
    public Icon getIcon() {
        return StyledShape2.ICON_WIDTH;
    }

    @Override
    public Icon getHoverIcon() {
        return StyledShape2.ICON_FILL;
    }

    @Override
    public Icon getSelectedIcon() {
        return StyledShape2.ICON_LINE;
    }

    // helpers
    protected Point getTopLeftOffset() {
        return new Point(3, 3);
    }

    /**
     * Places the icon 3 units below the bottom edge, so it depends on the current height.
     */
    protected Point getBottomLeftOffset() {
        Dimension dimension = getSize();
        return new Point(3, dimension.height + 3);
    }

    // static

    static {
        WIDTH_ATTR = toClearText(toMaskedChars(""));
        FILL_ATTR = toClearText(toMaskedChars(""));
        LINE_ATTR = toClearText(toMaskedChars(""));
        STROKE_WIDTH_ATTR = toClearText(toMaskedChars(""));
        FIRST_GROUP_NAME = toClearText(toMaskedChars(""));
        SECOND_GROUP_NAME = toClearText(toMaskedChars(""));
        THIRD_GROUP_NAME = toClearText(toMaskedChars(""));
        LABEL = QResourceManager.getInstance().getString(toClearText(toMaskedChars("")));

        QResourceManager resources = QResourceManager.getInstance();
        ICON_WIDTH = resources.getImage(toClearText(toMaskedChars("")));
        ICON_FILL = resources.getImage(toClearText(toMaskedChars("")));
        ICON_LINE = resources.getImage(toClearText(toMaskedChars("")));
        TOP_LEFT_ICON = resources.getImage(toClearText(toMaskedChars("")));
        BOTTOM_LEFT_ICON = resources.getImage(toClearText(toMaskedChars("")));

        DASH_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, new float[]{3.0f}, 0.0f);
        DEFAULT_STYLE = new DurationRule();
    }

    /**
     * A one-character input is XORed with 'E' before toClearText runs. Inputs of any other length
     * are returned unchanged.
     */
    private static char[] toMaskedChars(String clearText) {
        char[] clearChars = clearText.toCharArray();
        if (clearChars.length == 1) {
            clearChars[0] ^= 'E';
        }
        return clearChars;
    }

    /**
     * Same in-place scheme as AudioQuality's, but with its own five constants chosen by index mod
     * 5 (index 0 uses 'U', 1 uses 'o'). The result is interned.
     */
    private static String toClearText(char[] maskedChars) {
        int j = 0;
        for (int maskedCharsLength = maskedChars.length; j < maskedCharsLength; j++) {
            maskedChars[j] ^= switch (j % 5) {
                case 0 -> 'U';
                case 1 -> 'o';
                case 2 -> '+';
                case 3 -> 127;
                default -> 'E';
            };
        }

        return new String(maskedChars).intern();
    }
}
