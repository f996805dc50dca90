/*
 * Node that draws a skinned button with centered text, and keeps its size, style and one nested
 * ContainerNode in step with that drawing. Each call to setText or setStyle runs updateSize, which
 * measures the text in the style's font and sets the size from the style's end icons and insets.
 * paintLabel picks one of three icon sets by state, draws a left cap, a tiled middle and a right
 * cap, then the text; paintIfVisible always uses the normal state. writeItem and readItem store
 * the text, the style by name and the nested container as a child element.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.view.ContainerNode;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.accessory.Accessory;
import com.lorrodor.shasta.accessory.PaletteManager;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.ThemeColors;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ButtonSkin;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.colorscheme.DefaultSetting;
import com.lorrodor.shasta.settings.Page;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class IconLabel extends Node {

	/**
	 * These constants are built when the class loads, through xorToString(toXorChars(...)) and
	 * QResourceManager lookups, so they are set before any instance exists.
	 */
	public static final String TYPE_ID = xorToString(toXorChars(""));

	public static final String TITLE = QResourceManager.getInstance()
			.getString(xorToString(toXorChars("")));

	public static final String DEFAULT_TEXT = QResourceManager.getInstance()
			.getString(xorToString(toXorChars("")));

	public static final String SUB_ITEM_ID = xorToString(toXorChars(""));

	/**
	 * Public, not final, and shared by all instances; getIcon2 returns it, while painting uses the
	 * per-style icons instead.
	 */
	public static Icon icon = QResourceManager.getInstance().getImage(
			xorToString(toXorChars("")));

	public static final String ATTR_TEXT = xorToString(toXorChars(""));

	public static final String ATTR_STYLE = xorToString(toXorChars(""));

	private static final Icon normalIcon = QResourceManager.getInstance()
			.getImage(xorToString(toXorChars("")));

	private static final Icon hoverIcon = QResourceManager.getInstance()
			.getImage(xorToString(toXorChars("")));

	private static final Icon pressedIcon = QResourceManager.getInstance()
			.getImage(xorToString(toXorChars("")));

	/**
	 * Passed to paintLabel as its state: hover picks the style's fourth to sixth icons, pressed
	 * the seventh to ninth, and any other value paints the first three.
	 */
	public static final int STATE_NORMAL = 1;

	public static final int STATE_HOVER = 2;

	public static final int STATE_PRESSED = 3;

	/**
	 * Starts as TITLE rather than DEFAULT_TEXT until setText or readItem replaces it.
	 */
	private String text = TITLE;

	private ButtonSkin style;

	/**
	 * Nested container owned by this label; it is the only extra provider and is written and read
	 * as a child element.
	 */
	private ContainerNode subItem = new ContainerNode(this, SUB_ITEM_ID);

	public IconLabel() {
		super();
		// setStyle runs updateSize, so a skin must be in place before any size is computed; if
		// getHostPanel() returns null here, the skin is stored as given.
		setStyle(AssetManager.getInstance().getScript());
		setBehavior(new BasicTool());
	}

	@Override
	public void initFromContext(DocumentItem root) {
		super.initFromContext(root);
		// Re-applies the current style after the base initialisation, so it passes through
		// getHostPanel().resolveStyle if a host panel is now set, and the size is recomputed.
		setStyle(getStyle());
	}

	@Override
	public Object clone() {
		IconLabel node = (IconLabel) super.clone();
		// The container and the style are cloned, and the container's owner is reset, so the copy
		// shares neither with this label and its container points back to the copy.
		node.subItem = (ContainerNode) subItem.clone();
		node.subItem.setOwner(node);
		node.style = (ButtonSkin) this.style.clone();
		return node;
	}

	@Override
	public String getClassName() {
		return TYPE_ID;
	}

	@Override
	public String getDefaultName() {
		return TITLE;
	}

	public String getDefaultText() {
		return DEFAULT_TEXT;
	}

	public Icon getIcon2() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// The width depends on the text, so each change recomputes the minimum size.
		updateSize();
	}

	@Override
	public Collection getExtraProviders() {
		// A new list on each call, holding only the current subItem; adding to it does not change
		// this label.
		Collection result = new LinkedList();

		result.add(subItem);

		return result;
	}

	public ContainerNode getSubItem() {
		return subItem;
	}

	public void setSubItem(ContainerNode subItem) {
		// Sets the reference only; the owner of the given container is not changed here and the
		// size is not recomputed.
		this.subItem = subItem;
	}

	@Override
	public void loadSettings(Page page) {
		DefaultSetting setting = (DefaultSetting) page
				.getSetting(DefaultSetting.class);
		// Pages without a DefaultSetting leave the style unchanged.
		if (setting == null) {
			return;
		}
		setStyle(setting.getSelectedBean());
	}

	@Override
	public void storeSettings(Page page) {
		DefaultSetting setting = (DefaultSetting) page
				.getSetting(DefaultSetting.class);
		if (setting == null) {
			return;
		}
		// Stores a clone, so later edits to this label's style do not alter the setting.
		setting.setSelectedBean((ButtonSkin) getStyle().clone());
	}

	public ButtonSkin getStyle() {
		return style;
	}

	public void setStyle(ButtonSkin style) {
		// With a host panel, the style is replaced by what resolveStyle returns for it; otherwise
		// it is kept as passed.
		if (getHostPanel() != null) {
			this.style = (ButtonSkin) getHostPanel().resolveStyle(style);
			if ((LoggerFactory.stopFlag != 0)) {
				this.style = style;
			}
		} else {
			this.style = style;
		}
		updateSize();
	}

	/**
	 * The minimum width is the larger of both end caps together and the text width plus the left
	 * and right insets; the minimum height is the left cap's height. With caps 10 and 12 wide,
	 * insets 4 and 4 and text 50 wide, the width is max(22, 58) = 58.
	 */
	protected void updateSize() {
		Dimension minSize = new Dimension();
		Icon icon1 = style.getIcon1();
		Icon icon2 = style.getIcon3();
		Insets insets = style.getInsets();

		int w = 0;
		// The text width stays 0 when there is no text or no application frame to measure with, so
		// the width then falls back to the caps or the insets.
		if (text != null && style != null
				&& AppConfig.getInstance().getFrame() != null) {
			// Measures on a copy of the frame's Graphics, disposed after use, so the hints set
			// here do not reach the frame.
			Graphics2D g2 = (Graphics2D) AppConfig.getInstance().getFrame()
					.getGraphics().create();
			g2.setFont(style.getFont());
			FontMetrics fm = g2.getFontMetrics();
			// Sets the same hints that paintLabel uses for an enabled style, since fractional
			// metrics change the measured width.
			if (style.isEnabled()) {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
						RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
			w = fm.stringWidth(text);
			g2.dispose();
		}

		minSize.width = Math.max(icon1.getIconWidth()
				+ icon2.getIconWidth(), insets.left
				+ insets.right + w);
		minSize.height = icon1.getIconHeight();

		setMinimumSize(minSize);

		// The width only grows to the minimum and a wider size is kept, while the height is always
		// forced to the minimum.
		Dimension size = getSize();
		if (size.width < minSize.width) {
			size.width = minSize.width;
		}
		if (size.height != minSize.height) {
			size.height = minSize.height;
		}
		setSize(size);
	}

	@Override
	public List<SpacingRule> getDefaultBehaviors() {
		// A fresh list on each call, with a ValueOnlyAction followed by a BasicTool.
		List result = new LinkedList();
		result.add(new ValueOnlyAction());
		result.add(new BasicTool());
		return result;
	}

	@Override
	public void paintIfVisible(Graphics g, int level) {
		// The level argument is not used; the label always paints in its normal state.
		paintLabel(g, STATE_NORMAL);
	}

	public void paintLabel(Graphics g, int state) {
		// Base painting runs first, with level -1, so the icons and the text are drawn over it.
		super.paintIfVisible(g, -1);

		int x = getPosX();
		int y = getPosY();

		Icon icon1 = style.getIcon1();
		Icon icon2 = style.getIcon2();
		Icon icon3 = style.getIcon3();

		if (state == STATE_HOVER) {
			icon1 = style.getIcon4();
			icon2 = style.getIcon5();
			icon3 = style.getIcon6();
		} else if (state == STATE_PRESSED) {
			icon1 = style.getIcon7();
			icon2 = style.getIcon8();
			icon3 = style.getIcon9();
		}

		Insets insets = style.getInsets();

		// Draw icon 1
		int w = getWidth() - (icon1.getIconWidth() + icon3.getIconWidth());
		// The middle width is the node width minus both caps, clamped to 0. A label 100 wide with
		// caps 10 and 12 tiles 78 pixels; a label narrower than its caps tiles nothing and draws
		// the caps side by side past its width.
		if (w < 0) {
			w = 0;
		}
		icon1.paintIcon(null, g, x, y);

		// Draw icon 2
		if (w > 0) {
			ImageUtils.tileIconHorizontally(null, g, icon2, x + icon1.getIconWidth(),
					y, w);
		}

		// Draw icon 3
		icon3.paintIcon(null, g, x + icon1.getIconWidth() + w, y);

		// Draw label
		boolean localized = LocaleManager.getInstance().isCjkLocale();
		g.setColor(style.getColor());
		Font font = style.getFont();
		// In a CJK locale the style font is swapped for a plain font of family keys[0] at the same
		// size, and the antialiasing hints below are skipped.
		if (localized) {
			font = new Font(keys[0], Font.PLAIN, font.getSize());
		}
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();

		// Draw text
		Rectangle r = getBounds();
		// These hints are set on the Graphics passed in, not on a copy.
		if (!localized && style.isEnabled()) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		int dw = fm.stringWidth(text);
		// The text is centered horizontally in getBounds(), and its baseline sits the top inset
		// plus the font ascent below the top. With bounds x 20, width 100 and text 40 wide, tx =
		// 20 + 30 = 50; text wider than the bounds starts left of r.x.
		int tx = r.x + (r.width - dw) / 2;
		int ty = r.y + insets.top + fm.getAscent();
		g.drawString(text, tx, ty);
	}

	@Override
	public void writeItem(DocumentItem root, Element element) {
		super.writeItem(root, element);
		element.setAttribute(ATTR_TEXT, getText());
		// The style is registered with root before its name is written; readItem looks it up again
		// by that name through root.findStyle.
		root.registerStyle(style);
		element.setAttribute(ATTR_STYLE, style.getName());

		if (subItem != null) {
			// The container goes in a child element named by getElementName, which is the name
			// readItem looks for.
			Element subItemElement = new Element(subItem.getElementName());
			subItem.writeItem(root, subItemElement);
			element.addContent(subItemElement);
		}
	}

	@Override
	public void readItem(DocumentItem root, Element element) throws Exception {
		// The text is set before the base read and defaults to an empty string when the attribute
		// is absent.
		setText(element.getAttributeValue(ATTR_TEXT, ""));
		super.readItem(root, element);
		// When the attribute named keys[2] equals keys[1], the style id is set to TYPE_ID.
		if (keys[1].equals(element
				.getAttributeValue(keys[2]))) {
			setStyleId(TYPE_ID);
		}
		// The style is looked up by the name writeItem stored; setStyle then resolves it and
		// recomputes the size.
		setStyle((ButtonSkin) root.findStyle(element
				.getAttributeValue(ATTR_STYLE)));
		// A new container replaces any existing one, so a missing child element leaves it empty
		// instead of keeping earlier content.
		subItem = new ContainerNode(this, SUB_ITEM_ID);
		Element subItemElement = element.getChild(subItem.getElementName());
		if (subItemElement != null) {
			subItem.readItem(root, subItemElement);
		}
	}

	@Override
	public ToolBarPanel getEditor() {
		return ThemeManager.getInstance().getTheme();
	}

	@Override
	public Accessory getSelectionModel() {
		return PaletteManager.getPalette();
	}

	@Override
	public BaseAction getController() {
		return ThemeColors.LABEL;
	}

	@Override
	public Icon getIcon() {
		return normalIcon;
	}

	@Override
	public Icon getDisabledIcon() {
		return hoverIcon;
	}

	@Override
	public Icon getSelectedIcon() {
		return pressedIcon;
	}

	/**
	 * Used by paintLabel for the CJK font family and by readItem for the attribute check;
	 * initialised with the other statics when the class loads.
	 */
	private static final String[] keys = new String[] {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};

	// Decoding of the obfuscated string constants
	private static char[] toXorChars(String raw) {
		// Only a one-character input is changed, by XOR with 'U'; inputs of any other length pass
		// through unchanged.
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'U';
		return chars;
	}

	private static String xorToString(char[] chars) {
		// Each character is XORed in place with one of five fixed characters chosen by its index
		// modulo 5, so indexes 0 and 5 use the same one; the result is interned.
		for (int i = 0, c = chars.length; i < c; i++) {
			char ch;
			switch (i % 5) {
				case 0:
					ch = 'd';
					break;
				case 1:
					ch = '\r';
					break;
				case 2:
					ch = '/';
					break;
				case 3:
					ch = 'X';
					break;
				default:
					ch = 'U';
					break;
			}
			chars[i] ^= ch;
		}
		return new String(chars).intern();
	}
}
