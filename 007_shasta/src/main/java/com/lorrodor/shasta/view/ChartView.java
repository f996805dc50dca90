/*
 * Implements a chart node that paints its bounds with a per-node ShapeNode renderer in one of
 * three ShapeStyle looks, and carries a legend-visible flag. The styles and the flag move to and
 * from a Properties2 holder's FontSetting item through onStyleLoaded and onStyleUnloaded. They
 * also move to and from XML as three child elements plus one attribute. Painting reconfigures the
 * renderer's fill, alpha, border and bounds from the chosen style just before each paint. The
 * class name and XML names are static constants built at class initialization, and the default
 * name comes from QResourceManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.GeometryAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.appearance.FontSetting;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.menu.BoldHeaderInfoMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.ShapeStyle;

public final class ChartView extends com.lorrodor.shasta.view.Node {

    public static final String defaultTitle;

    public static final String defaultSubtitle;

    public static final String primaryElementTag;

    public static final String secondaryElementTag;

    public static final String tertiaryElementTag;

    public static final String rendererElementTag;

    public static final String seriesElementTag;

    public static final String legendVisibleAttribute;

    /**
     * Each node starts with its own three ShapeStyle instances; the setters below replace them by
     * reference.
     */
    private ShapeStyle primaryStyle = new ShapeStyle();

    private ShapeStyle secondaryStyle = new ShapeStyle();

    private ShapeStyle tertiaryStyle = new ShapeStyle();

    private boolean legendVisible;

    /**
     * Created per node as a RectShape; paintStyle overwrites its colors, width and bounds on every
     * call.
     */
    private ShapeNode renderer = new RectShape();

    static {

        legendVisibleAttribute = decodeChars(decodeString(""));
        rendererElementTag = decodeChars(decodeString(""));
        secondaryElementTag = decodeChars(decodeString(""));
        defaultTitle = decodeChars(decodeString(""));
        tertiaryElementTag = decodeChars(decodeString(""));
        seriesElementTag = decodeChars(decodeString(""));
        primaryElementTag = decodeChars(decodeString(""));

        defaultSubtitle = QResourceManager.getInstance().getString(
                decodeChars(decodeString("")));
    }

    /**
     * The tertiary style becomes whatever renderer.getBorderStyle() returns, replacing the fresh
     * instance from the field initializer, so the renderer must already be assigned at this point.
     */
    public ChartView() {
        setTertiaryStyle(renderer.getBorderStyle());
        setBehavior(new BasicTool());
        setZOrder(400);
    }

    @Override
    public String getClassName() {
        return defaultTitle;
    }

    @Override
    public String getDefaultName() {
        return defaultSubtitle;
    }

    public ShapeNode getRenderer2() {
        return renderer;
    }

    public void setRenderer(ShapeNode renderer) {
        this.renderer = renderer;
    }

    public ShapeStyle getPrimaryStyle() {
        return primaryStyle;
    }

    public void setPrimaryStyle(ShapeStyle primaryStyle) {
        this.primaryStyle = primaryStyle;
    }

    public ShapeStyle getSecondaryStyle() {
        return secondaryStyle;
    }

    public void setSecondaryStyle(ShapeStyle secondaryStyle) {
        this.secondaryStyle = secondaryStyle;
    }

    public ShapeStyle getTertiaryStyle() {
        return tertiaryStyle;
    }

    public void setTertiaryStyle(ShapeStyle tertiaryStyle) {
        this.tertiaryStyle = tertiaryStyle;
    }

    public void setLegendVisible(boolean legendVisible) {
        this.legendVisible = legendVisible;
    }

    public boolean isLegendVisible() {
        return legendVisible;
    }

    /**
     * Overwrites all three styles and the legend flag from the holder's FontSetting item; the cast
     * relies on getItem returning that type for the FontSetting class key.
     */
    @Override
    public void onStyleLoaded(Properties2 holder) {
        FontSetting shadowEffect = (FontSetting) holder.getItem(FontSetting.class);
        setPrimaryStyle(shadowEffect.getFirst());
        setSecondaryStyle(shadowEffect.getSecond());
        setTertiaryStyle(shadowEffect.getThird());
        setLegendVisible(shadowEffect.isEnabled());
    }

    /**
     * Mirror of onStyleLoaded: pushes the current styles and flag back into the same FontSetting
     * item, field for field.
     */
    @Override
    public void onStyleUnloaded(Properties2 holder) {
        FontSetting shadowEffect = (FontSetting) holder.getItem(FontSetting.class);
        shadowEffect.setFirst(getPrimaryStyle());
        shadowEffect.setSecond(getSecondaryStyle());
        shadowEffect.setThird(getTertiaryStyle());
        shadowEffect.setEnabled(isLegendVisible());
    }

    /**
     * Builds a new list on each call, with ValueOnlyAction before BasicTool.
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors() {

        List<SpacingRule> result = new LinkedList<SpacingRule>();
        result.add(new ValueOnlyAction());
        result.add(new BasicTool());
        return result;
    }

    /**
     * Superclass data is written first, then each style inside its own child element, then the
     * legend flag as a true or false attribute.
     */
    @Override
    public void writeItem(DocumentItem node, Element xml) {

        super.writeItem(node, xml);

        Element primary = new Element(primaryElementTag);
        xml.addContent(primary);
        primaryStyle.writeItem(node, primary);

        Element secondary = new Element(secondaryElementTag);
        xml.addContent(secondary);
        secondaryStyle.writeItem(node, secondary);

        Element tertiary = new Element(tertiaryElementTag);
        xml.addContent(tertiary);
        tertiaryStyle.writeItem(node, tertiary);

        xml.setAttribute(legendVisibleAttribute, Boolean.toString(legendVisible));
    }

    /**
     * Each style child is optional, and a missing one leaves the current style untouched; the
     * legend attribute is read with false as its fallback.
     */
    @Override
    public void readItem(DocumentItem node, Element xml) throws Exception {

        super.readItem(node, xml);

        Element primary = xml.getChild(primaryElementTag);

        if (primary != null)
            primaryStyle.readItem(node, primary);

        Element secondary = xml.getChild(secondaryElementTag);

        if (secondary != null)
            secondaryStyle.readItem(node, secondary);

        Element tertiary = xml.getChild(tertiaryElementTag);

        if (tertiary != null)
            tertiaryStyle.readItem(node, tertiary);

        legendVisible = XmlUtils.getAttributeBoolean(
                xml,
                legendVisibleAttribute,
                false);
    }

    /**
     * Regular painting uses the primary style; paintSecondary and paintTertiary draw the same
     * bounds with the other two styles.
     */
    @Override
    public void paintIfVisible(Graphics g, int depth) {
        paintStyle(g, primaryStyle);
    }

    public void paintSecondary(Graphics g) {
        paintStyle(g, secondaryStyle);
    }

	public void paintTertiary(Graphics g) {
		paintStyle(g, tertiaryStyle);
	}

	/**
	 * Copies the style's fill color, opacity, line color and thickness onto the renderer, then
	 * sets it to this node's current bounds right before painting. Because every call resets these
	 * same settings, one style's values never carry into the next paint.
	 */
	private void paintStyle(Graphics g, ShapeStyle style) {

        renderer.setFillColor(style.getFillColor());
        renderer.setAlpha(style.getOpacity());
        renderer.setBorderColor(style.getLineColor());
        renderer.setBorderWidth(style.getThickness());
        renderer.setBounds(getBounds());
        renderer.paint(g);
    }

    /**
     * Returns a shared singleton menu rather than a per-node one.
     */
    @Override
    public ContextPopupMenu getSelectionModel() {
        return BoldHeaderInfoMenu.getInstance();
    }

    /**
     * Returns the shared GeometryAction instance as the controller for every chart node.
     */
    @Override
    public BaseAction getController() {
        return GeometryAction.instance;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] decodeString(String text) {

        // toCharArray gives a new array that decodeChars rewrites in place; a single char first
        // gets an extra XOR with 0x16.
        char[] chars = text.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }

        return chars;
    }

    // Decodes an obfuscated constant with a repeating five-character XOR key.
    private static String decodeChars(char[] chars) {

        // The char at index i is XORed with key char i % 5, so the key repeats every five chars;
        // intern makes equal results share one instance.
        int j = chars.length;

        for (int i = 0; j > i; ++i) {
            chars[i] ^= ((int)"YI\30A\26".charAt(i % 5));
        }

        return new String(chars).intern();
    }
}
