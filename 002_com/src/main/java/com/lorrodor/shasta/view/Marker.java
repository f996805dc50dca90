/*
 * Node drawn by a single PortedShape, a RectWidget by default, using one of three ShapeStyles for
 * the normal, hovered and pressed states. On style load and unload, the three styles and a flag
 * are exchanged with the FontSetting item of a Properties2. In the document they are stored as
 * three child elements plus an attribute. paintStyle pushes the chosen style onto the shared
 * renderer before each paint. The marker sits at z-order 400 and edits through ShapeEditAction and
 * ShapeToolMenu.
 */
package com.lorrodor.shasta.view;



import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.ShapeEditAction;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.appearance.FontSetting;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ShapeToolMenu;
import com.lorrodor.shasta.util.XmlValueConverter;

public class Marker extends Node {

	public static final String typeId;

	public static final String displayName;

	// normal state style

	private ShapeStyle normalStyle;

	// hovered state style

	private ShapeStyle hoverStyle;

	// pressed state style

	private ShapeStyle pressedStyle;

	/**
	 * Mirrors the FontSetting enabled flag and is saved as a boolean attribute.
	 */
	private boolean flagged;

	/**
	 * One shared shape for every state; paintStyle reconfigures it before each paint.
	 */
	private PortedShape renderer;

	public Marker() {
		this.normalStyle = new ShapeStyle();
		this.hoverStyle = new ShapeStyle();
		this.pressedStyle = new ShapeStyle();
		this.renderer = new RectWidget();
		// The minimum size comes from the initial RectWidget; setRenderer does not recompute it.
		setMinimumSize(renderer.getMinimumSize());
		setBehavior(new OffsetClampTool());
		setZOrder(400);
	}

	/**
	 * @return the shape
	 */
	public PortedShape getRenderer() {
		return renderer;
	}

	/**
	 * @param shape
	 *            the shape to set
	 */
	public void setRenderer(PortedShape shape) {
		this.renderer = shape;
	}

	@Override
	public String getClassName() {
		return typeId;
	}

	@Override
	public String getDefaultName() {
		return displayName;
	}

	/**
	 * @return the normalStyle
	 */
	public ShapeStyle getNormalStyle() {
		return normalStyle;
	}

	/**
	 * @param normalStyle
	 *            the normalStyle to set
	 */
	public void setNormalStyle(ShapeStyle normalStyle) {
		this.normalStyle = normalStyle;
	}

	/**
	 * @return the hoverStyle
	 */
	public ShapeStyle getHoverStyle() {
		return hoverStyle;
	}

	/**
	 * @param hoverStyle
	 *            the hoverStyle to set
	 */
	public void setHoverStyle(ShapeStyle hoverStyle) {
		this.hoverStyle = hoverStyle;
	}

	/**
	 * @return the pressedStyle
	 */
	public ShapeStyle getPressedStyle() {
		return pressedStyle;
	}

	/**
	 * @param pressedStyle
	 *            the pressedStyle to set
	 */
	public void setPressedStyle(ShapeStyle pressedStyle) {
		this.pressedStyle = pressedStyle;
	}

	/**
	 * @param flagged
	 *            the flagged to set
	 */
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 * @return the flagged
	 */
	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public void onStyleLoaded(Properties2 style) {
		// Expects style to contain a FontSetting. First, second and third map to normal, hover and
		// pressed, and enabled maps to flagged; onStyleUnloaded writes them back in the same
		// order, so the two methods must stay in step.
		FontSetting effectStyle = (FontSetting) style.getItem(FontSetting.class);
		setNormalStyle(effectStyle.getFirst());
		setHoverStyle(effectStyle.getSecond());
		setPressedStyle(effectStyle.getThird());
		setFlagged(effectStyle.isEnabled());
	}

	@Override
	public void onStyleUnloaded(Properties2 style) {
		FontSetting effectStyle = (FontSetting) style.getItem(FontSetting.class);
		effectStyle.setFirst(getNormalStyle());
		effectStyle.setSecond(getHoverStyle());
		effectStyle.setThird(getPressedStyle());
		effectStyle.setEnabled(isFlagged());
	}

	@Override
	public List<SpacingRule> getDefaultBehaviors() {
		// A new list on each call, so callers can change it without affecting other markers.
		List<SpacingRule> layouts = new LinkedList<SpacingRule>();
		layouts.add(new NoopSizeRule());
		layouts.add(new OffsetClampTool());
		return layouts;
	}

	@Override
	public void writeItem(DocumentItem document, Element element) {
		super.writeItem(document, element);
		// Each style gets its own child element named by its tag, and flagged is written as a text
		// boolean.
		Element normalStyleElement = new Element(normalStyleTag);
		element.addContent(normalStyleElement);
		normalStyle.writeItem(document, normalStyleElement);
		Element hoverStyleElement = new Element(hoverStyleTag);
		element.addContent(hoverStyleElement);
		hoverStyle.writeItem(document, hoverStyleElement);
		Element pressedStyleElement = new Element(pressedStyleTag);
		element.addContent(pressedStyleElement);
		pressedStyle.writeItem(document, pressedStyleElement);
		element.setAttribute(flaggedAttr, Boolean.toString(flagged));
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		super.readItem(document, element);
		Element normalStyleElement = element.getChild(normalStyleTag);
		// A missing child element leaves that style as it was, such as the constructor's fresh
		// default.
		if (normalStyleElement != null) {
			this.normalStyle.readItem(document, normalStyleElement);
		}
		Element hoverStyleElement = element.getChild(hoverStyleTag);
		if (hoverStyleElement != null) {
			this.hoverStyle.readItem(document, hoverStyleElement);
		}
		Element pressedStyleElement = element.getChild(pressedStyleTag);
		if (pressedStyleElement != null) {
			this.pressedStyle.readItem(document, pressedStyleElement);
		}
		// An absent flag attribute reads as false.
		this.flagged = XmlValueConverter.getAttributeBoolean(element, flaggedAttr, false);
	}

	@Override
	public void paintIfVisible(Graphics graphics, int level) {
		// Always paints the normal style and ignores level; the hovered and pressed looks come
		// only from paintHover and paintPressed.
		paintStyle(graphics, normalStyle);
	}

	public void paintHover(Graphics graphics) {
		paintStyle(graphics, hoverStyle);
	}

	public void paintPressed(Graphics graphics) {
		paintStyle(graphics, pressedStyle);
	}

	private void paintStyle(Graphics graphics, ShapeStyle style) {
		// Every call sets the same renderer properties and the bounds from this node, so none of
		// these settings carries over from the previous state.
		renderer.setFillColor(style.getFillColor());
		renderer.setLineWidth(style.getOpacity());
		renderer.setLineColor(style.getLineColor());
		renderer.setStrokeWidth(style.getThickness());
		renderer.setBounds(getBounds());
		renderer.paint(graphics);
	}

	@Override
	public ContextPopupMenu getSelectionModel() {
		return ShapeToolMenu.getInstance();
	}

	@Override
	public BaseAction getController() {
		return ShapeEditAction.instance;
	}

	static {
		// The tag and attribute names used by writeItem and readItem are assigned here through the
		// two helpers below.
		flaggedAttr = xorCharsToString(toXorChars(""));
		iconTag = xorCharsToString(toXorChars(""));
		pressedStyleTag = xorCharsToString(toXorChars(""));
		normalStyleTag = xorCharsToString(toXorChars(""));
		hoverStyleTag = xorCharsToString(toXorChars(""));
		typeId = xorCharsToString(toXorChars(""));
		renderTag = xorCharsToString(toXorChars(""));
		displayName = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	}

	public final static String flaggedAttr;

	public static final String pressedStyleTag;

	public static final String normalStyleTag;

	public static final String hoverStyleTag;

	public static final String iconTag;

	public static final String renderTag;

	private static final char OBF_XOR_SALT = '\u0072';

	/**
	 * Converts the string to chars; a string shorter than two chars gets the salt applied.
	 * 
	 * @param sign of type String
	 * @return char[]
	 */
	private static char[] toXorChars(String sign) {
		char signChars[] = sign.toCharArray();
		if (signChars.length == 1) {
			signChars[0] ^= OBF_XOR_SALT;
		} // if ( signChars.length < 2 )
		return signChars;
	}

	/**
	 * XORs the chars with a five-value rotating key and returns the interned string.
	 * 
	 * @param symbols of type char[]
	 * @return String
	 */
	private static String xorCharsToString(char[] symbols) {
		int len = symbols.length;
		char iobuf[] = symbols;
		// Each char is XORed in place with a key chosen by its index modulo five, and the result
		// is interned.
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 114;
				break;
			}
			iobuf[i] ^= key;
		} // for ( int i = 0; i < len; i++ )
		return new String(iobuf).intern();
	}
}
