/*
 * A framed text element for the editor: a JTextPane over a ViewletDocument holds styled text, and
 * an integer mode picks the frame shape, the insets around the text and, for the corner and edge
 * modes, a tail anchor. Frame pieces are composed lazily from shape and outline icon pairs of the
 * bound ToolbarLayout, tinted with the background color, and cached until the color or layout
 * changes. Text and style setters go through markModified to resizeEditor, which fits the
 * element's size to the pane plus the mode's insets and keeps the tail anchor where it was.
 * Persistence writes the color, mode name, wrap flag, markup text and link elements, and readItem
 * restores them in the order layout, color, text, links, mode, wrap.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.action6.AlignStyle;
import com.lorrodor.shasta.action6.Constraint;
import com.lorrodor.shasta.action6.DefaultBehavior;
import com.lorrodor.shasta.action6.NoOpAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ToolbarLayout;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.palette.DefaultPalette;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.colorscheme.ColorSetting;
import com.lorrodor.shasta.colorscheme.CounterPage;
import com.lorrodor.shasta.colorscheme.ItemRefPage;
import com.lorrodor.shasta.colorscheme.ListPage;
import com.lorrodor.shasta.ui3.PropertyDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.TextController;
import com.lorrodor.shasta.toolbar.ToolBar;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.tool.ToolEventManager;
import com.lorrodor.shasta.ui.ViewletDocument;
import com.lorrodor.shasta.ui.ZoomEditorKit;
import com.lorrodor.shasta.util.FactoryHolder;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.MarkupCodec;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleConstants.ParagraphConstants;

import org.apache.log4j.Logger;
import org.jdom.CDATA;

/**
 * Fields and mode constants are declared after the methods; the static initializer at the end
 * assigns every static final string and icon, including the literals table the methods index into.
 */
public class Figure extends Target implements Attachable {

	// Decoded string table
	private static final String[] literals;


	// XML attribute names
	public static final String colorAttr;

    /**
     * Holds the mode name written through nameOfMode and turned back into a number by modeOfName
     * when reading.
     */
    public static final String modeAttr;

	/**
	 * Attribute carrying the id under which writeItem registers the layout; readItem resolves it
	 * back to a ToolbarLayout.
	 */
	public static final String sourceAttr;

	public static final String contentAttr;

	/**
	 * When this attribute is missing on read, autoSetWrap derives the wrap flag from the pane's
	 * sizes instead.
	 */
	public static final String wrapAttr;

	/**
	 * Returned by getTypeName.
	 */
	public static final String displayName;
	/**
	 * These labels are resource strings looked up in the static initializer; getClassName and
	 * labelOfMode pick among them by mode.
	 */
	public static final String frameLabel;
	public static final String defaultLabel;
	public static final String topLabel;
	public static final String leftLabel;
	public static final String centerLabel;
	public static final String rightLabel;
	public static final String justifyLabel;
	public static final String bottomLabel;
	public static final String lastLabel;
	public static final String kindLabel;
	public static final String labelFour;
	public static final String labelFive;
	public static final String labelTen;
	public static final String labelEleven;

	private final static int defaultLineLimit = 5;

	/**
	 * Access to the logging facility
	 */
	private static Logger logger;

	/**
	 * Create a bubble and its text editor.
	 */
	public Figure() {
		// Only the editor is built here; boundItem stays null until load, an init method or
		// readItem sets it, and every mode except MODE_DEFAULT (and out-of-range values) reads its
		// insets and icons from it.
		initEditor();
	}

	private void initEditor() {
		// The pane is given this element, and the document is installed right after; the document
		// field must stay the same instance the pane shows, since sizing and link lookup read the
		// field.
		textPane = new Container2(this);
		document = new ViewletDocument();
		textPane.setDocument(document);
		// Not opaque, so the background fill painted by paintFrame shows through behind the text;
		// as built the pane is read-only and takes no focus.
		textPane.setOpaque(false);
		textPane.setEditable(false);
		textPane.setFocusable(false);
		// Zero margin leaves computeInsets as the only source of space between frame and text, so
		// the sizes in resizeEditor add up exactly.
		textPane.setMargin(new Insets(0, 0, 0, 0));
		
		// Created last because the controller is bound to the finished pane.
		textController = new TextController(textPane);
	}

	@Override
	public void load(DocumentItem j1) {
		super.load(j1);
		// Re-setting the loaded layout runs it through setBoundItem, which adopts it into the
		// current editor, drops composed icons and relayouts.
		if (getBoundItem() != null) {
			setBoundItem(getBoundItem());
		}
	}

	@Override
	public Object clone() {
		// super.clone gives a shallow copy that would share the pane, document and layout; the
		// copy gets its own layout clone, an empty icon cache and a fresh editor, then this
		// element's markup is parsed into it. Both parses collect their links so settings can be
		// carried over by matching indices. While LoggerFactory.stopFlag is nonzero the matching
		// loops leave after their first step.
		boolean a2 = (LoggerFactory.stopFlag != 0);
		Figure copy = (Figure) super.clone();
		if (boundItem != null) {
			copy.boundItem = (ToolbarLayout) boundItem.clone();
		}
		// Drops icon references copied from the original so the copy composes its own from its
		// cloned layout.
		copy.clearIconCache();
		// Without a new editor the copy would type into and lay out the original's pane and
		// document.
		copy.initEditor();
		LinkedList links = new LinkedList();
		LinkedList copiedLinks = new LinkedList();
		// serializeDocument fills links with this document's SectionGroups; setDocumentText fills
		// copiedLinks with the ones created while parsing the same markup into the copy.
		copy.setDocumentText(serializeDocument(links), copiedLinks);
		// Hand the link settings over to the matching links of the copy
		for (SectionGroup original : (LinkedList<SectionGroup>)links) {
			for (SectionGroup copied : (LinkedList<SectionGroup>)copiedLinks) {
				int index = original.getIndex();
				if (a2) {
					break;
				}
				if (index == copied.getIndex()) {
					copied.copyFrom(original);
					copied.setOwner(copy);
				}
			}
			if (a2) {
				return copy;
			}
		}
		return copy;
	}

	public void initWithMode(BaseDocument doc, int mode) {
		// Same as initWithModeAndText with empty text.
		this.initWithModeAndText(doc, mode, "");
	}

	public void initWithModeAndText(BaseDocument doc, int mode, String text) {
		// Order matters: setText and setMode each call markModified, so intermediate relayouts use
		// whatever mode and style are set at that moment, and the closing relayout(false) sizes
		// with the inner margin instead of the scale path. Unlike initWithStyle no layout is
		// assigned here; the layout is whatever load left in place.
		load(doc);

		setText(text);

		// Default style
		setStyleName(literals[7]);
		loadStyle();
		setMode(mode);

		relayout(false);

		setBehavior(new AlignStyle());
	}

	/**
	 * Init the editor with empty text.
	 * 
	 * @param doc
	 */
	public void initEmpty(BaseDocument doc) {
		// Empty-text variant of initWithText.
		this.initWithText(doc, "");
	}

	public void initWithText(BaseDocument doc, String text) {
		// Same sequence as initWithModeAndText, fixed to MODE_INSIDE with the style name at
		// literals[6] and AlignStyle as behavior.
		load(doc);

		setText(text);

		// Default style
		setStyleName(literals[6]);
		loadStyle();
		setMode(MODE_INSIDE);

		relayout(false);

		setBehavior(new AlignStyle());
	}

	/**
	 * Init the editor with empty text.
	 * 
	 * @param doc
	 */
	public void initBlank(BaseDocument doc) {
		// Empty-text variant of initWithStyle.
		this.initWithStyle(doc, "");
	}

	public void initWithStyle(BaseDocument doc, String text) {
		load(doc);
		// The layout is taken from AssetManager settings before the text is set, so every later
		// relayout and icon lookup has one; the mode is MODE_DEFAULT with DefaultBehavior.
		setBoundItem(AssetManager.getInstance().getSettings());

		setText(text);

		// Default style
		setStyleName(literals[3]);
		loadStyle();
		setMode(MODE_DEFAULT);

		relayout(false);

		setBehavior(new DefaultBehavior());
	}

	@Override
	public String getTypeName() {
		return displayName;
	}

	@Override
	public String getClassName() {
		// Border modes (2 to 9) are checked first, then inside and default; MODE_FULL_A,
		// MODE_FULL_B and any other value fall through to defaultLabel. Example: mode 10 yields
		// defaultLabel, mode 3 yields frameLabel.
		if(isBorderMode()) {
			return frameLabel;
		}
		else if(mode == MODE_INSIDE) {
			return topLabel;
		}
		else if(mode == MODE_DEFAULT) {
			return leftLabel;
		}
		return defaultLabel;
	}

	/**
	 * Read properties from the given instance.
	 * 
	 * @param p
	 */
	@Override
	public void applyStyle(PropertyDialog p) {
		// Each page is applied only when the dialog contains it. The CounterPage step runs after
		// the ItemRefPage step, so when both exist the CounterPage source replaces the layout just
		// set, and its count becomes the mode. The ListPage style is applied to the whole text.
		ColorSetting cs = 
			(ColorSetting)p.findChild(ColorSetting.class);
		if(cs != null) {
			this.setBackgroundColor(cs.getColor());
		}
		ItemRefPage trp = 
			(ItemRefPage)p.findChild(ItemRefPage.class);
		if(trp != null) {
			setBoundItem(trp.getTarget());
		}
		CounterPage cop = 
			(CounterPage)p.findChild(CounterPage.class);
		if(cop != null) {
			setBoundItem(cop.getSource());
			setMode(cop.getCount());
		}

		ListPage lp = 
			(ListPage)p.findChild(ListPage.class);
		if(lp != null) {
            applyStyle(lp.getModel());
		}

		this.markModified();
	}

	/**
     * Write properties into the given instance.
	 * 
	 * @param p
	 */
	@Override
	public void getOffsetFrom(PropertyDialog p) {
		// Mirror of applyStyle: fills whichever pages exist from this element. The pages receive a
		// clone of the layout rather than the instance, so dialog edits reach the element only
		// when applyStyle copies them back.
		ColorSetting cs = 
			(ColorSetting)p.findChild(ColorSetting.class);
		if(cs != null) {
			cs.setColor(this.getBackgroundColor());
		}
		ItemRefPage trp = 
			(ItemRefPage)p.findChild(ItemRefPage.class);
		if(trp != null) {
			trp.setTarget((ToolbarLayout)getBoundItem().clone());
		}
		CounterPage cop = 
			(CounterPage)p.findChild(CounterPage.class);
		if(cop != null) {
			cop.setSource((ToolbarLayout)getBoundItem().clone());
			cop.setCount(getMode());
		}
		ListPage lp = 
			(ListPage)p.findChild(ListPage.class);
		if(lp != null) {
            lp.setModel(captureStyle());
		}
	}

	public void setText(String s) {
        // The style of the current input attributes is captured before the whole content is
        // replaced and applied to the whole new text afterwards, so replacing the text keeps its
        // alignment, font and color. A BadLocationException is only logged; the style is still
        // reapplied and the size refit.
        TextStyle tcp = captureStyle();
		try {
			document.replace(0, document.getLength(), s, null);
		}
		catch (BadLocationException e) {
			logger.info(literals[2]);
		}
        applyStyle(tcp);
		this.markModified();
	}

	public void replaceText(int offset, int range, String text) {
		// Replaces range characters at offset; the size is refit only when the replace succeeds.
		try {
			document.replace(offset, range, text, null);
			this.markModified();
		}
		catch (BadLocationException e) {
			logger.info(literals[2],e);
		}
	}
	
	public String getPlainText() {
		return textPane.getText();
	}

	public String getDocumentText() {
		// Passing null asks for the markup alone, without collecting links.
		return serializeDocument(null);
	}

	public String serializeDocument(Collection runs) {
		// When runs is non-null, MarkupCodec adds the SectionGroups found in the document to it;
		// clone, writeItem and getSubPanels rely on this to enumerate links.
		return MarkupCodec.toMarkup(document, runs);
	}

	public void setPlainText(String s) {
		// Parses s through the same markup path as setDocumentText, without collecting links.
		setDocumentText(s, null);
	}

	public void setDocumentText(String s, Collection runs) {
		// A new document replaces the old one instead of clearing it, and the pane is switched to
		// it before parsing so field and pane stay in sync. refreshCache lets the TextController
		// pick up the new document. No markModified follows, so callers that need a new size
		// relayout themselves.
		document = new ViewletDocument();
		textPane.setDocument(document);
		MarkupCodec.fromMarkup(document, s, runs);
		this.refreshCache();
	}

	public void refreshCache() {
		textController.refresh();
	}

	/**
	 * Call this method whenever the bubble is changed to keep its size up to date.
	 *  
	 */
	public void markModified() {
		// Takes the scale path of resizeEditor, which adds the leading margin rather than the
		// inner margin.
		relayout(true);
	}

	/**
	 * Reset label size based on its content.
	 */
	public void relayout(boolean scale) {
		// A width of -1 never wins the Math.max against the measured width, so the text alone
		// decides.
		relayoutWithWidth(scale, -1);
	}

	public void relayoutWithWrap(boolean scale, boolean enableWrap) {
		// The only shown caller that can ask for wrapping; it still takes effect only if
		// wrapEnabled is set.
		resizeEditor(scale, -1, enableWrap);
	}

	public void relayoutWithWidth(boolean scale, int width) {
		resizeEditor(scale, width, false);
	}

	/**
	 * @param scale
	 * @param width
	 * @param autoWrap2
	 */
	public void resizeEditor(boolean scale, int width, boolean autoWrap2) {
		// Measures the pane, derives a target width and height, sizes the pane and sets this
		// element to pane size plus insets. While LoggerFactory.stopFlag is zero, the labeled
		// blocks below run only their first matching branch.
		boolean a2 = (LoggerFactory.stopFlag != 0);
		boolean wrap = autoWrap2 && this.wrapEnabled;

		// setWrapWords on the editor kit receives false while measuring and true again at the end.
		setLayoutPaused(false);

		Insets ins = computeInsets();

		// Set this before checking min/max
		Rectangle rect = this.getContentBounds();
		textPane.setBounds(rect);
		Point p0 = null;
		// Only corner and edge modes have a tail; its position is recorded before resizing and
		// restored afterwards.
		if (isBorderMode()) {
			// Remember the anchor point to maintain location
			p0 = computeAnchorPoint();
		}

		textPane.getPreferredSize();
		Dimension ds = textPane.getSize();

		// actualWidth (minimum width plus inner margin) is the wrap target. With scale the target
		// width d0 gets the leading margin and at least the requested width; without it, the inner
		// margin. Example: minimum 120, leading margin 4, requested -1, gives d0.width 124.
		Dimension d0 = textPane.getMinimumSize();
		int actualWidth = d0.width + document.getInnerMargin();
		if (scale) {
			d0.width += document.getLeadingMargin();
			d0.width = Math.max(d0.width, width);
			if (a2) {
				d0.width += document.getInnerMargin();
			}
		}
		else {
			d0.width += document.getInnerMargin();
		}

		// Limit the width to nine tenths of the page or document
		Page page = FactoryHolder.getCurrentPage();
		BaseDocument doc = this.getEditor();
		limits: {
			if (page != null) {
				int pageWidth = (9*page.getWidth())/10;
				d0.width = Math.min(d0.width, pageWidth);
				actualWidth = Math.min(pageWidth, actualWidth);
				if (!a2) {
					break limits;
				}
			}
			if (doc != null) {
				int pageWidth = (9*doc.getWidth())/10;
				d0.width = Math.min(d0.width, pageWidth);
				actualWidth = Math.min(pageWidth, actualWidth);
			}
		}

		// An empty minimum height falls back to the preferred height so the grow step below has a
		// target.
		if (d0.height == 0) {
			d0.height = textPane.getPreferredSize().height;
		}

		// Fit the width, wrapping when allowed
		sizing: {
			// Three cases: if the pane is narrower than the target it is widened to d0.width; else
			// if wrapping and wider than actualWidth it is narrowed to actualWidth; else if
			// wrapping its height is refit at the current width. Width is set first with height
			// 15, then the preferred height at that width is read and applied. Example: pane 300
			// wide, d0.width 200, actualWidth 180, wrap on, so the second case narrows it to 180.
			// Without wrap a wide pane keeps its width.
			if (ds.width < d0.width) {
				textPane.setSize(d0.width, 15);
				Dimension dNew = textPane.getPreferredSize();
				textPane.setSize(d0.width, dNew.height);
				ds = textPane.getSize();
				if (!a2) {
					break sizing;
				}
			}
			if (wrap && (ds.width > actualWidth)) {
				textPane.setSize(actualWidth, 15);
				Dimension dNew = textPane.getPreferredSize();
				textPane.setSize(actualWidth, dNew.height);
				ds = textPane.getSize();
				if (!a2) {
					break sizing;
				}
			}
			if (wrap) {
				Dimension dNew = textPane.getPreferredSize();
				textPane.setSize(ds.width, dNew.height);
				ds = textPane.getSize();
			}
		}

		// The pane only grows in height here; it is never made shorter than its preferred height
		// when below the minimum.
		if (ds.height < d0.height) {
			Dimension dNew = textPane.getPreferredSize();
			textPane.setSize(ds.width, dNew.height);
			ds = textPane.getSize();
		}

		// Example: pane 100 by 40 with insets of 5 on each side gives an element of 110 by 50.
		setWidth(ds.width + ins.left + ins.right);
		setHeight(ds.height + ins.top + ins.bottom);

		// Move the bubble so that the anchor point stays where it was
		if (p0 != null) {
			Point p1 = computeAnchorPoint();
			if (!p0.equals(p1)) {
				setX(this.getX2() + p0.x - p1.x);
				setY(this.getY2() + p0.y - p1.y);
			}
		}

		setLayoutPaused(true);

		// Update the on-screen bounds when the pane is in a container
		if(textPane.getParent() != null) {
			rect = this.getContentBounds();
			rect = GeometryUtils.scaleRectangle(rect,ToolEventManager.getInstance().getZoom());
			textPane.setBounds(rect);
		}
	}

	public JTextPane getTextPane() {
		return this.textPane;
	}

	/**
	 * @return background color of the text label
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @param backgroundColor
	 */
	public void setBackgroundColor(Color backgroundColor) {
		// Composed icons bake in the background color, so they are dropped and recomposed on next
		// use; the size is not refit.
		this.backgroundColor = backgroundColor;
		clearIconCache();
	}

	/**
	 * @return true if wrapping is enabled
	 */
	public boolean isWrapEnabled() {
		return this.wrapEnabled;
	}

	/**
	 * @param wrapEnabled
	 *            true to enable wrapping long lines
	 */
	public void setWrapEnabled(boolean wrapEnabled) {
		// Only border and inside modes keep the requested value; any other mode stores false.
		// setMode does not revisit this flag, so call it after the mode is set.
		if (this.isBorderMode() || this.isInsideMode()) {
			this.wrapEnabled = wrapEnabled;
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}
		this.wrapEnabled = false;
	}

	/**
	 * @return the visual parameters of the text element
	 */
	public ToolbarLayout getBoundItem() {
		return boundItem;
	}

	/**
	 * @param boundItem
	 *            the visual parameters of the text element
	 */
	public void setBoundItem(ToolbarLayout boundItem) {
		// The stored layout is whatever the editor's adopt returns for the argument; composed
		// icons are dropped since they come from the layout, and the size is refit to the new
		// insets.
		this.boundItem = (ToolbarLayout)getEditor().adopt(boundItem);
		clearIconCache();
		this.markModified();
	}

	/**
	 * @return
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * 
	 * @param mode
	 *            one of the MODE_* constants
	 */
	public void setMode(int mode) {
		// No range check: nameOfMode indexes modeNames, so getModeName and writeItem need a mode
		// from 0 to 11.
		this.mode = mode;
		this.markModified();
	}

	/**
	 * @return
	 */
	public String getModeName() {
		return nameOfMode(mode);
	}

	/**
	 * @param mode
	 * @return
	 */
	public static String nameOfMode(int mode) {
		// modeNames has twelve entries indexed by the MODE_* values.
		return modeNames[mode];
	}

	/**
	 * @param name
	 * @return
	 */
	public static int modeOfName(String name) {
		// Linear search for the first equal name; a null or unknown name yields 0, which is
		// MODE_DEFAULT.
		boolean a2 = (LoggerFactory.stopFlag != 0);
        for (int i2 = 0; i2 < modeNames.length; i2++) {
        	boolean match = modeNames[i2].equals(name);
        	if(a2) {
        		return match ? 1 : 0;
        	}
            if (match) {
                return i2;
            }
            if(a2) {
            	break;
            }
        }
        return 0;
	}

	/**
	 * @return a short description of the mode
	 */
	public String getModeLabel() {
		return labelOfMode(mode);
	}

	/**
	 * @param mode
	 * @return a short description of the mode
	 */
	public static String labelOfMode(int mode) {
		// Values outside the switch, like a mode that was never one of the constants, get
		// labelTen, the same as MODE_FULL_A.
		switch (mode) {
			case MODE_DEFAULT:
				return leftLabel;
			case MODE_INSIDE:
				return topLabel;
			case MODE_CORNER_BL:
				return centerLabel;
			case MODE_CORNER_BR:
				return rightLabel;
			case MODE_CORNER_TL:
				return labelFour;
			case MODE_CORNER_TR:
				return labelFive;
			case MODE_EDGE_TOP:
				return bottomLabel;
			case MODE_EDGE_BOTTOM:
				return justifyLabel;
			case MODE_EDGE_LEFT:
				return kindLabel;
			case MODE_EDGE_RIGHT:
				return lastLabel;
			case MODE_FULL_A:
				return labelTen;
			case MODE_FULL_B:
				return labelEleven;
			default:
				return labelTen;
		}
	}

	public boolean isBorderMode() {
		// Relies on the corner and edge constants being the contiguous values 2 to 9.
		return mode >= MODE_CORNER_BL && mode <= MODE_EDGE_RIGHT;
	}

	public boolean isInsideMode() {
		return (getMode() == MODE_INSIDE);
	}

	@Override
	public boolean isTransparent() {
		// True for modes 1 to 9.
		return isBorderMode() || isInsideMode();
	}

	/**
	 * @return the point the bubble's tail points at, relative to the bubble
	 */
	public Point computeAnchorPoint() {
		// Result is relative to this element's top-left, built from the layout's anchor offset for
		// the mode plus the sizes of neighboring frame icons. Example for MODE_CORNER_BL:
		// bottom-left icon 12 wide, anchor (5,8), east icon 20 high, frame 100 high gives (17,
		// 88). Modes without a tail return (0,0). While stopFlag is zero each case returns as soon
		// as it has filled the result.
		boolean a1 = (LoggerFactory.stopFlag != 0);
		Dimension frameDim = this.getSize();
		Point result = new Point();
		// Sort which parameters should be used
		switch (mode) {
			case MODE_CORNER_BL: {
				Point p1 = getBoundItem().getCornerBLAnchor();
				result.x = getBottomLeftIcon().getIconWidth() + p1.x;
				result.y = frameDim.height
						- (getEastIcon().getIconHeight() - p1.y);
				if (!a1) {
					return result;
				}
			}
			case MODE_CORNER_BR: {
				Point p1 = getBoundItem().getCornerBRAnchor();
				result.x = frameDim.width
						- (getBottomRightIcon().getIconWidth() + (getWestIcon()
								.getIconWidth() - p1.x));
				result.y = frameDim.height - (getWestIcon().getIconHeight() - p1.y);
				if (!a1) {
					return result;
				}
			}
			case MODE_CORNER_TL: {
				Point p1 = getBoundItem().getCornerTLAnchor();
				result.x = getTopLeftIcon().getIconWidth() + p1.x;
				result.y = p1.y;
				if (!a1) {
					return result;
				}
			}
			case MODE_CORNER_TR: {
				Point p1 = getBoundItem().getCornerTRAnchor();
				result.x = frameDim.width
						- (getTopRightIcon().getIconWidth() + (getSouthWestIcon()
								.getIconWidth() - p1.x));
				result.y = p1.y;
				if (!a1) {
					return result;
				}
			}
			case MODE_EDGE_TOP: {
				Point p1 = getBoundItem().getEdgeTopAnchor();
				result.x = p1.x;
				result.y = getTopLeftIcon().getIconHeight() + p1.y;
				if (!a1) {
					return result;
				}
			}
			case MODE_EDGE_BOTTOM: {
				Point p1 = getBoundItem().getEdgeBottomAnchor();
				result.x = p1.x;
				result.y = frameDim.height
						- (getBottomLeftIcon().getIconHeight() + (getCenterIcon()
								.getIconHeight() - p1.y));
				if (!a1) {
					return result;
				}
			}
			case MODE_EDGE_LEFT: {
				Point p1 = getBoundItem().getEdgeLeftAnchor();
				result.x = frameDim.width - (getNorthWestIcon().getIconWidth() - p1.x);
				result.y = getTopLeftIcon().getIconHeight() + p1.y;
				if (!a1) {
					return result;
				}
			}
			case MODE_EDGE_RIGHT: {
				Point p1 = getBoundItem().getEdgeRightAnchor();
				result.x = frameDim.width
						- (getSouthIcon().getIconWidth() - p1.x);
				result.y = frameDim.height
						- (getBottomRightIcon().getIconHeight() + (getSouthIcon()
								.getIconHeight() - p1.y));
				return result;
			}
			default:
				return result;
		}
	}
	
	public int getInnerMargin() {
		return document.getInnerMargin();
	}

	@Override
	public Dimension getMinSize() {
		// Larger of the frame-only minimum and pane minimum plus insets. Example: frame minimum 40
		// by 30, pane minimum 50 by 16, leading margin 4, insets 5 give width max(40, 64) = 64 and
		// height max(30, 26) = 30.
		Dimension base = this.computeMinimumSize();
		
		Insets ins = computeInsets();
		Dimension newSize = this.textPane.getMinimumSize();
		newSize.width += document.getLeadingMargin();
		newSize.height = Math.max(base.height, 
				ins.top + ins.bottom + newSize.height);
		newSize.width = Math.max(base.width, 
				ins.left + ins.right + newSize.width);
		return newSize;
	}
	
	public FileView findFormatSlot() {
		// The format slot is the FileView child; paintMarker draws its marker only when one
		// exists.
		return (FileView)findChild(FileView.class);
	}
	
	public void setFormatSlot(FileView fps) {
		// Remove current registration
		this.removeFormatSlot();
		this.addChild(fps);
	}	

	public void removeFormatSlot() {
		FileView v = this.findFormatSlot();
		if(v != null) {
			this.removeChild(v);
		}
	}

	public int getParagraphCount() {
		return document.getParagraphCount();
	}

	/**
	 * Map the given point to a mode by splitting the frame into two columns
	 * and four rows.
	 * 
	 * @param frameDim
	 * @param anchor
	 * @return
	 */
	public static int hitTestZone(Dimension frameDim, Point anchor) {
		// Two columns of width/2 and four rows of height/4, integer division, tested top to bottom
		// and left to right. Example: frame 200 by 100 and point (150,30) hits the second row
		// right column and returns MODE_EDGE_LEFT. Points outside, or in the leftover strip when
		// the size does not divide evenly (height 102 leaves y 100 and 101 uncovered), fall back
		// to MODE_CORNER_BL.
		Rectangle r11 = new Rectangle(0, 0, frameDim.width / 2,
				frameDim.height / 4);
		Rectangle r12 = new Rectangle(frameDim.width / 2, 0,
				frameDim.width / 2, frameDim.height / 4);
		Rectangle r21 = new Rectangle(0, frameDim.height / 4, frameDim.width / 2,
				frameDim.height / 4);
		Rectangle r22 = new Rectangle(frameDim.width / 2, frameDim.height / 4,
				frameDim.width / 2, frameDim.height / 4);
		Rectangle r31 = new Rectangle(0, 2 * (frameDim.height / 4),
				frameDim.width / 2, frameDim.height / 4);
		Rectangle r32 = new Rectangle(frameDim.width / 2,
				2 * (frameDim.height / 4), frameDim.width / 2, frameDim.height / 4);
		Rectangle r41 = new Rectangle(0, 3 * (frameDim.height / 4),
				frameDim.width / 2, frameDim.height / 4);
		Rectangle r42 = new Rectangle(frameDim.width / 2,
				3 * (frameDim.height / 4), frameDim.width / 2, frameDim.height / 4);
		// Now match the point against the areas
		if (r11.contains(anchor)) {
			return MODE_CORNER_TL;
		}
		else if (r12.contains(anchor)) {
			return MODE_CORNER_TR;
		}
		else if (r21.contains(anchor)) {
			return MODE_EDGE_TOP;
		}
		else if (r22.contains(anchor)) {
			return MODE_EDGE_LEFT;
		}
		else if (r31.contains(anchor)) {
			return MODE_EDGE_BOTTOM;
		}
		else if (r32.contains(anchor)) {
			return MODE_EDGE_RIGHT;
		}
		else if (r41.contains(anchor)) {
			return MODE_CORNER_BL;
		}
		else if (r42.contains(anchor)) {
			return MODE_CORNER_BR;
		}
		return MODE_CORNER_BL;
	}

	/**
	 * <p>
	 * Save style parameters of the current input attributes into a text style.
	 * </p>
	 * 
	 * @return the captured style
	 */
	public TextStyle captureStyle() {
        // Alignment goes into the pressed, normal and hover flags. Bold is stored in the underline
        // slot, italic in the bold slot and underline in the italic slot; applyStyle reads them
        // back the same way, so both methods must change together. A justified or missing
        // alignment sets none of the flags.
        TextStyle tp = new TextStyle();
		if (isCenterAligned()) {
			tp.setPressed();
		}
		if (isLeftAligned()) {
			tp.setNormal();
		}
		if (isRightAligned()) {
			tp.setHover();
		}
		tp.setUnderline(isBold());
		tp.setBold(isItalic());
		tp.setItalic(isUnderline());
		tp.setColor(getForeground());
		tp.setSize(getFontSize());
		tp.setFont(getFontFamily());
		return tp;
	}

	/**
	 * <p>
	 * Apply the parameters of a text style to the whole text.
	 * </p>
	 * 
	 * @param tp
	 *            the style to apply
	 */
	public void applyStyle(TextStyle tp) {
		// Selecting all makes each setter hit the whole text, and each setter also updates the
		// input attributes so the getters report the new values. Most setters relayout, so one
		// call refits several times. Collapsing the selection at the end leaves the caret at the
		// start with nothing selected.
		textPane.selectAll();

		if (tp.isPressed()) {
			applyCenterAlign();
		}
		if (tp.isNormal()) {
			applyLeftAlign();
		}
		if (tp.isHover()) {
			applyRightAlign();
		}

		setBold(tp.isUnderline());
		setItalic(tp.isBold());
		setUnderline(tp.isItalic());
		setForeground(tp.getColor());
		setFontSize(tp.getSize());
		setFontFamily(tp.getFont());
		
		textPane.select(0,0);
	}

	/**
	 * Reads the input attributes, not the paragraph under the caret, so the answer reflects the
	 * last applied or typed attributes; no alignment attribute reads as false for all three
	 * checks.
	 */
	public boolean isCenterAligned() {
		Object alignObj = getInputAttribute(ParagraphConstants.Alignment);
		if (alignObj != null) {
			int alignment = ((Integer) alignObj).intValue();
			return (alignment == StyleConstants.ALIGN_CENTER);
		}
		return false;
	}

	/**
	 * setParagraphAttributes with false merges into the paragraphs touched by the selection.
	 * isCenterAligned and its siblings read the input attributes, so putting the alignment there
	 * too lets them report it at once.
	 */
	public void applyCenterAlign() {
		SimpleAttributeSet sas = new SimpleAttributeSet();
		sas.addAttribute(ParagraphConstants.Alignment, new Integer(
				ParagraphConstants.ALIGN_CENTER));
		textPane.setParagraphAttributes(sas, false);
		// Ground input attribute
		textPane.getInputAttributes().addAttributes(sas);
		this.markModified();
	}

	public boolean isLeftAligned() {
		Object alignObj = getInputAttribute(ParagraphConstants.Alignment);
		if (alignObj != null) {
			int alignment = ((Integer) alignObj).intValue();
			return (alignment == StyleConstants.ALIGN_LEFT);
		}
		return false;
	}

	public void applyLeftAlign() {
		SimpleAttributeSet sas = new SimpleAttributeSet();
		sas.addAttribute(ParagraphConstants.Alignment, new Integer(
				ParagraphConstants.ALIGN_LEFT));
		textPane.setParagraphAttributes(sas, false);
		// Ground input attribute
		textPane.getInputAttributes().addAttributes(sas);
		this.markModified();
	}

	public boolean isRightAligned() {
		Object alignObj = getInputAttribute(ParagraphConstants.Alignment);
		if (alignObj != null) {
			int alignment = ((Integer) alignObj).intValue();
			return (alignment == StyleConstants.ALIGN_RIGHT);
		}
		return false;
	}

	public void applyRightAlign() {
		SimpleAttributeSet sas = new SimpleAttributeSet();
		sas.addAttribute(ParagraphConstants.Alignment, new Integer(
				ParagraphConstants.ALIGN_RIGHT));
		textPane.setParagraphAttributes(sas, false);
		// Ground input attribute
		textPane.getInputAttributes().addAttributes(sas);
		this.markModified();
	}

	/**
	 * @return
	 */
	public String getFontFamily() {
		// Returns the empty string when no family attribute is set.
		String pick = null;
		Object o = getInputAttribute(StyleConstants.FontFamily);
		if (o != null) {
			pick = (String) o;
		}
		else {
			pick = "";
		}
		return pick;
	}

	/**
	 * @param name
	 */
	public void setFontFamily(String name) {
		// Merged into the selection and input attributes, then the size is refit.
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(StyleConstants.FontFamily, name);
		applyCharacterAttributes(attr);
		this.markModified();
	}

	/**
	 * @return 0 for the default size
	 */
	public int getFontSize() {
		// 0 means no size attribute is set.
		Object o = getInputAttribute(StyleConstants.FontSize);
		if (o != null) {
			return ((Integer) o).intValue();
		}
		else {
			return 0;
		}
	}

	/**
	 * @param pointSize
	 *            set size of the font in points
	 */
	public void setFontSize(int pointSize) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(StyleConstants.FontSize, new Integer(pointSize));
		applyCharacterAttributes(attr);
		this.markModified();
	}

	/**
	 * @return
	 */
	public boolean isBold() {
		// Missing attribute reads as false; isItalic and isUnderline follow the same rule.
		Object boldObj = getInputAttribute(StyleConstants.Bold);
		if (boldObj != null) {
			return ((Boolean) boldObj).booleanValue();
		}
		else {
			return false;
		}
	}

	/**
	 * @param bold
	 */
	public void setBold(boolean bold) {
		// Like the other character setters: applied to the selection, recorded in the input
		// attributes, then the size is refit.
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(StyleConstants.Bold, new Boolean(bold));
		applyCharacterAttributes(attr);
		this.markModified();
	}

	/**
	 * @return
	 */
	public boolean isItalic() {
		Object italicObj = getInputAttribute(StyleConstants.Italic);
		if (italicObj != null) {
			return ((Boolean) italicObj).booleanValue();
		}
		else {
			return false;
		}
	}

	/**
	 * @param italic
	 */
	public void setItalic(boolean italic) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(StyleConstants.Italic, new Boolean(italic));
		applyCharacterAttributes(attr);
		this.markModified();
	}

	/**
	 * @return
	 */
	public boolean isUnderline() {
		Object o = getInputAttribute(StyleConstants.Underline);
		if (o != null) {
			return ((Boolean) o).booleanValue();
		}
		else {
			return false;
		}
	}

	/**
	 * @param underline
	 */
	public void setUnderline(boolean underline) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(StyleConstants.Underline, new Boolean(underline));
		applyCharacterAttributes(attr);
		this.markModified();
	}

	/**
	 * @return the current color
	 */
	public Color getForeground() {
		Object colorObj = getInputAttribute(StyleConstants.Foreground);
		if (colorObj != null) {
			return (Color) colorObj;
		}
		else {
			return Color.BLACK;
		}
	}

	/**
	 * @param color
	 */
	public void setForeground(Color color) {
		// Unlike the other character setters it does not call markModified, so no relayout follows
		// a color change.
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(StyleConstants.Foreground, color);
		applyCharacterAttributes(attr);
	}

	/**
	 * Underline and blue are applied first, then the SectionGroup is attached as a character
	 * attribute on the selection under instanceTag; findLink and getCurrentLink read it back from
	 * there.
	 */
	public void applyLink(SectionGroup r) {
		this.setUnderline(true);
		this.setForeground(Color.BLUE);
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(SectionGroup.instanceTag, r);
		applyCharacterAttributes(attr);
	}

	/**
	 * @return the rectangles covered by each link
	 */
	public Map mapLinksToRects() {
		// Walks every element of the document and, for leaf elements carrying a link, stores the
		// line rectangles of that leaf under the link. A HashMap keyed by link keeps one entry per
		// link, so if a link spans several leaves, for example a partly bold link, the last leaf's
		// rectangles replace the earlier ones.
		boolean a2 = (LoggerFactory.stopFlag != 0);
		Map result = new HashMap();
		int position = 0;
		int length = document.getLength();
		ElementIterator it = new ElementIterator(document);
		Element elem = null;
		while ((elem = it.next()) != null) {
			int elemStart = elem.getStartOffset();
			int elemEnd = elem.getEndOffset();
			if ((elemEnd < position)
					|| (elemStart > length && !a2)) {
				continue;
			}
			if (elem instanceof AbstractDocument.LeafElement) {
				AttributeSet as = elem.getAttributes();
				if (elemStart < position) {
					elemStart = position;
				}
				// AbstractDocument ends the last element at getLength()+1, so clipping keeps the
				// range within the content.
				if (elemEnd > length) {
					elemEnd = length;
				}
				SectionGroup r = findLink(as);
				if (r != null) {
					ArrayList rl = getRectsForRange(elemStart, elemEnd);
					result.put(r, rl);
				}
			}
			if (a2) {
				break;
			}
		}
		return result;
	}

	/**
	 * Offsets start to end inclusive are mapped to caret rectangles; rectangles on the same y are
	 * united into one line, and a line is stored when y changes or at end, shifted by the frame
	 * insets so it is relative to the element rather than the pane. Example: offsets 0 to 4 at y 0
	 * and 5 to 6 at y 16 give two rectangles. On BadLocationException the trace is printed and the
	 * rectangles found so far are returned.
	 */
	protected ArrayList getRectsForRange(int start, int end) {
		boolean a2 = (LoggerFactory.stopFlag != 0);
		ArrayList result = new ArrayList();
		Rectangle startRect = null;
		Rectangle endRect = null;
		// We must adjust for the inset of the text
		int insetX = computeInsets().left;
		int insetY = computeInsets().top;
		try {
			// Collect characters into lines
			for (int iCh = start; iCh <= end; iCh++) {
				endRect = textPane.modelToView(iCh);
				if(a2) {
					break;
				}

				if (startRect == null) {
					startRect = endRect;
				}

				// Accumulate lines, unify or store them in a list
				if (startRect.y == endRect.y) {
					startRect = startRect.union(endRect);
				}

				if (startRect.y != endRect.y || iCh == end) {
					startRect.x += insetX;
					startRect.y += insetY;
					result.add(startRect);
					startRect = endRect;
				}
				
				if(a2) {
					break;
				}
			}
		}
		catch (BadLocationException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param as
	 */
	private static SectionGroup findLink(AttributeSet as) {
		// Null when the run carries no link.
		SectionGroup r = (SectionGroup) as.getAttribute(SectionGroup.instanceTag);
		if (r != null) {
			return r;
		}
		else {
			return null;
		}
	}

	public SectionGroup getCurrentLink() {
		// Reads the input attributes, so this is the link that newly typed text at the caret would
		// carry.
		return (SectionGroup) getInputAttribute(SectionGroup.instanceTag);
	}
	
	/**
	 * @param text
	 * @param point
	 */
	public void insertAt(String text, Point point) {
		// Both text helpers delegate to the TextController bound to the pane.
		this.textController.insertAt(text, point);
	}
	
	public void applyTemplate(String leftPad, String rightPad) {
		this.textController.applyTemplate(leftPad, rightPad);
	}

	/**
	 * @return
	 */
	private AttributeSet getCharacterAttributes() {
		return textPane.getCharacterAttributes();
	}

	/**
	 * @param attr
	 */
	private void applyCharacterAttributes(SimpleAttributeSet attr) {
		// The false argument merges into existing attributes rather than replacing them. Adding
		// attr to the input attributes makes the getters, which read input attributes, see the
		// change and gives newly typed text the same style.
		textPane.setCharacterAttributes(attr, false);
		// Ground input attribute
		textPane.getInputAttributes().addAttributes(attr);
	}

	/**
	 * @param key
	 * @return
	 */
	private Object getInputAttribute(Object key) {
		// A null input attribute set reads as no value.
		AttributeSet as = textPane.getInputAttributes();
		if (as == null) {
			return null;
		}
		else {
			return as.getAttribute(key);
		}
	}

	@Override
	public Constraint getDefaultBehavior() {
		// Matches the init methods: AlignStyle for inside and border modes, DefaultBehavior
		// otherwise.
		if (isInsideMode() || isBorderMode()) {
			return new AlignStyle();
		}
		else {
			return new DefaultBehavior();
		}
	}

	@Override
	public List<Constraint> getBehaviorList() {
		// Three choices in fixed order: NoOpAction, DefaultBehavior, AlignStyle.
		List result = new LinkedList();
		result.add(new NoOpAction());

		result.add(new DefaultBehavior());
		result.add(new AlignStyle());

		return result;
	}

	@Override
	public void attachTo(Attachable other) {
		// Copies only character style and alignment from another Figure onto the whole text; text,
		// mode, layout and color are untouched. Null or any other type is ignored. If the source
		// has none of the three alignments, this element keeps its own.
		if (other == null)
			return;
		if (!(other instanceof Figure))
			return;
		Figure source = (Figure) other;
		textPane.selectAll();
		setItalic(source.isItalic());
		setUnderline(source.isUnderline());
		setBold(source.isBold());
		if (source.isLeftAligned()) {
			applyLeftAlign();
		}
		if (source.isCenterAligned()) {
			applyCenterAlign();
		}
		if (source.isRightAligned()) {
			applyRightAlign();
		}
		setForeground(source.getForeground());
		setFontSize(source.getFontSize());
		setFontFamily(source.getFontFamily());
		textPane.select(0,0);
	}

	/**
	 * @return inset offset for the content area.
	 */
	private Insets computeInsets() {
		// Sort which parameters should be used
		switch (mode) {
			// MODE_DEFAULT and unknown values share the static paddingInsets instance of 2 on each
			// side, so callers must not change the returned object; every other mode asks the
			// layout, which must be set.
			case MODE_DEFAULT:
				return paddingInsets;
			case MODE_INSIDE:
				return getBoundItem().getInsideInsets();
			case MODE_CORNER_BL:
				return getBoundItem().getCornerBLInsets();
			case MODE_CORNER_BR:
				return getBoundItem().getCornerBRInsets();
			case MODE_CORNER_TL:
				return getBoundItem().getCornerTLInsets();
			case MODE_CORNER_TR:
				return getBoundItem().getCornerTRInsets();
			case MODE_EDGE_TOP:
				return getBoundItem().getEdgeTopInsets();
			case MODE_EDGE_BOTTOM:
				return getBoundItem().getEdgeBottomInsets();
			case MODE_EDGE_LEFT:
				return getBoundItem().getEdgeLeftInsets();
			case MODE_EDGE_RIGHT:
				return getBoundItem().getEdgeRightInsets();
			case MODE_FULL_A:
				return getBoundItem().getFullAInsets();
			case MODE_FULL_B:
				return getBoundItem().getFullBInsets();
			default:
				return paddingInsets;
		}
	}

	/**
	 * @return minimum size of the frame without its content.
	 */
	private Dimension computeMinimumSize() {
		// Size of the frame alone, from the icon sizes of the mode; MODE_DEFAULT has no frame and
		// yields 0 by 0. Example for MODE_FULL_A: corners 10x10, 12x10, 10x14, 12x14 give width
		// max(22,22) = 22 and height max(24,24) = 24. While stopFlag is zero each case returns
		// right after filling the result.
		boolean a2 = (LoggerFactory.stopFlag != 0);
		Dimension result = new Dimension();
		// Sort which parameters should be used
		switch (mode) {
			case MODE_INSIDE:
				result.width = getTopIcon().getIconWidth()
						+ getBoundItem().getCaptionIcon().getIconWidth()
						+ getBottomIcon().getIconWidth();
				result.height = Math.max(
						getTopIcon().getIconHeight()
								+ getBoundItem().getCaptionIcon().getIconHeight()
								+ getLeftIcon().getIconHeight(),
						getBottomIcon().getIconHeight()
								+ getBoundItem().getCaptionIcon().getIconHeight()
								+ getRightIcon().getIconHeight());
				if (!a2) {
					return result;
				}
			case MODE_CORNER_BL:
				result.width = getBottomLeftIcon().getIconWidth()
						+ getEastIcon().getIconWidth()
						+ getBottomRightIcon().getIconWidth();
				result.height = getTopLeftIcon().getIconHeight()
						+ getEastIcon().getIconHeight();
				if (!a2) {
					return result;
				}
			case MODE_CORNER_BR:
				result.width = getBottomLeftIcon().getIconWidth()
						+ getWestIcon().getIconWidth()
						+ getBottomRightIcon().getIconWidth();
				result.height = getTopRightIcon().getIconHeight()
						+ getWestIcon().getIconHeight();
				if (!a2) {
					return result;
				}
			case MODE_CORNER_TL:
				result.width = getTopLeftIcon().getIconWidth()
						+ getNorthEastIcon().getIconWidth()
						+ getTopRightIcon().getIconWidth();
				result.height = getNorthEastIcon()
						.getIconHeight()
						+ getBottomLeftIcon().getIconHeight();
				if (!a2) {
					return result;
				}
			case MODE_CORNER_TR:
				result.width = getTopLeftIcon().getIconWidth()
						+ getSouthWestIcon().getIconWidth()
						+ getTopRightIcon().getIconWidth();
				result.height = getSouthWestIcon()
						.getIconHeight()
						+ getBottomRightIcon().getIconHeight();
				if (!a2) {
					return result;
				}
			case MODE_EDGE_TOP:
				result.width = getNorthIcon().getIconWidth()
						+ getTopRightIcon().getIconWidth();
				result.height = getTopLeftIcon().getIconHeight()
						+ getNorthIcon().getIconHeight()
						+ getBottomLeftIcon().getIconHeight();
				if (!a2) {
					return result;
				}
			case MODE_EDGE_BOTTOM:
				result.width = getCenterIcon().getIconWidth()
						+ getBottomRightIcon().getIconWidth();
				result.height = getTopLeftIcon().getIconHeight()
						+ getCenterIcon().getIconHeight()
						+ getBottomLeftIcon().getIconHeight();
				if (!a2) {
					return result;
				}
			case MODE_EDGE_LEFT:
				result.width = getNorthWestIcon().getIconWidth()
						+ getTopLeftIcon().getIconWidth();
				result.height = getTopRightIcon().getIconHeight()
						+ getNorthWestIcon().getIconHeight()
						+ getBottomRightIcon().getIconHeight();
				if (!a2) {
					return result;
				}
			case MODE_EDGE_RIGHT:
				result.width = getSouthIcon().getIconWidth()
						+ getBottomLeftIcon().getIconWidth();
				result.height = getTopRightIcon().getIconHeight()
						+ getSouthIcon().getIconHeight()
						+ getBottomRightIcon().getIconHeight();
				if (!a2) {
					return result;
				}
			case MODE_FULL_A:
				result.width = Math.max(getTopLeftIcon().getIconWidth()
						+ getTopRightIcon().getIconWidth(), getBottomLeftIcon()
						.getIconWidth()
						+ getBottomRightIcon().getIconWidth());
				result.height = Math.max(getTopLeftIcon().getIconHeight()
						+ getBottomLeftIcon().getIconHeight(), getTopRightIcon()
						.getIconHeight()
						+ getBottomRightIcon().getIconHeight());
				if (!a2) {
					return result;
				}
			case MODE_FULL_B:
				result.width = Math.max(getTopIcon().getIconWidth()
						+ getBottomIcon().getIconWidth(), getLeftIcon()
						.getIconWidth()
						+ getRightIcon().getIconWidth());
				result.height = Math.max(getTopIcon().getIconHeight()
						+ getLeftIcon().getIconHeight(), getBottomIcon()
						.getIconHeight()
						+ getRightIcon().getIconHeight());
				return result;
			default:
				return result;
		}
	}

	@Override
	public void paintLevel(Graphics g, int level) {
		// The frame is painted first so the text draws over it. A pane without a parent is painted
		// here by translating to the content bounds and back; a hosted pane is painted by Swing.
		// Level -1 adds the format-slot marker.
		paintFrame(g);
		// Paint the text pane directly when it is not in a container
		if(textPane.getParent() == null) {
			Rectangle rect = this.getContentBounds();
			g.translate(rect.x, rect.y);
			textPane.setBounds(rect);
			textPane.paint(g);
			g.translate(-rect.x, -rect.y);
		}
		if(level == -1) {
			paintMarker(g);
		}
	}

	/**
	 * Render frame parameters
	 * 
	 * @param g
	 */
	private void paintFrame(Graphics g) {
		// MODE_DEFAULT has no case, so only the text is drawn. Each corner or edge mode passes the
		// same corners and borders plus exactly one tail icon in its own slot of paintFullBox; for
		// example MODE_CORNER_TL puts the north-east icon in the topLeft slot.
		boolean a2 = (LoggerFactory.stopFlag != 0);
		Rectangle rect = this.getBounds();
		// Sort which parameters should be used
		switch (mode) {
			case MODE_FULL_B:
				paintBox(g, rect, getTopIcon(), getBottomIcon(),
						getLeftIcon(), getRightIcon(), getInnerIcon(),
						getCaretIcon(), getPreviewIcon(), getPaddingIcon());
				if (!a2)
					return;
			case MODE_FULL_A:
				paintBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon());
				if (!a2)
					return;
			case MODE_INSIDE:
				paintBoxWithCaption(
						g,
						rect,
						getBoundItem().getCaptionIcon(),
						getTopIcon(),
						getBottomIcon(),
						getLeftIcon(),
						getRightIcon(),
						getInnerIcon(),
						getCaretIcon(),
						getPreviewIcon(),
						getPaddingIcon());
				if (!a2)
					return;
			case MODE_CORNER_TL:
				paintFullBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon(), getNorthEastIcon(), null,
						null, null, null, null, null, null);
				if (!a2)
					return;
			case MODE_CORNER_TR:
				paintFullBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon(), null, getSouthWestIcon(),
						null, null, null, null, null, null);
				if (!a2)
					return;
			case MODE_CORNER_BL:
				paintFullBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon(), null, null, getEastIcon(),
						null, null, null, null, null);
				if (!a2)
					return;
			case MODE_CORNER_BR:
				paintFullBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon(), null, null, null,
						getWestIcon(), null, null, null, null);
				if (!a2)
					return;
			case MODE_EDGE_TOP:
				paintFullBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon(), null, null, null, null,
						getNorthIcon(), null, null, null);
				if (!a2)
					return;
			case MODE_EDGE_BOTTOM:
				paintFullBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon(), null, null, null, null, null,
						getCenterIcon(), null, null);
				if (!a2)
					return;
			case MODE_EDGE_LEFT:
				paintFullBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon(), null, null, null, null, null,
						null, getNorthWestIcon(), null);
				if (!a2)
					return;
			case MODE_EDGE_RIGHT:
				paintFullBox(g, rect, getTopLeftIcon(), getTopRightIcon(),
						getBottomLeftIcon(), getBottomRightIcon(),
						getInnerIcon(), getCaretIcon(), getPreviewIcon(),
						getPaddingIcon(), null, null, null, null, null,
						null, null, getSouthIcon());
				break;
			default:
				break;
		}
	}

	/**
	 * Paint a plain box.
	 * 
	 * @param g
	 * @param content
	 * @param tl
	 * @param tr
	 * @param bl
	 * @param br
	 * @param jLeft
	 * @param jTop
	 * @param jRight
	 * @param jBottom
	 */
	private void paintBox(Graphics g, Rectangle content, Icon tl, Icon tr,
			Icon bl, Icon br, Icon jLeft, Icon jTop, Icon jRight, Icon jBottom) {
		// Adjust inner content
		Rectangle main = new Rectangle(content);
		// The inner rectangle is the content shrunk by the four border icon sizes; corners and
		// borders are drawn outside it. Example: content at x 0 width 100 with left and right
		// borders 6 wide gives inner x 6 width 88.
		main.x += jLeft.getIconWidth();
		main.y += jTop.getIconHeight();
		main.width -= (jLeft.getIconWidth() + jRight.getIconWidth());
		main.height -= (jTop.getIconHeight() + jBottom.getIconHeight());

		// Clear frame
		g.setColor(getBackgroundColor());
		// The fill extends one pixel past the inner rectangle on every side so no gap shows
		// between fill and border icons.
		g.fillRect(main.x - 1, main.y - 1, main.width + 2, main.height + 2);

		// Paint corners
		tl.paintIcon(null, g, main.x - tl.getIconWidth(), main.y
				- tl.getIconHeight());
		tr.paintIcon(null, g, main.x + main.width, main.y
				- tr.getIconHeight());
		bl.paintIcon(null, g, main.x - bl.getIconWidth(), main.y
				+ main.height);
		br.paintIcon(null, g, main.x + main.width, main.y
				+ main.height);

		// Paint the borders
		ImageUtils.tileIconHorizontally(null, g, jTop, main.x, main.y
				- jTop.getIconHeight(), main.width);
		ImageUtils.tileIconVertically(null, g, jLeft, main.x
				- jLeft.getIconWidth(), main.y, main.height);
		ImageUtils.tileIconHorizontally(null, g, jBottom, main.x, main.y
				+ main.height, main.width);
		ImageUtils.tileIconVertically(null, g, jRight, main.x + main.width, main.y,
				main.height);
	}

	/**
	 * Paint a box with a caption on top.
	 * 
	 * @param g
	 * @param content
	 * @param topCaptionIcon
	 * @param tl
	 * @param tr
	 * @param bl
	 * @param br
	 * @param jLeft
	 * @param jTop
	 * @param jRight
	 * @param jBottom
	 */
	private void paintBoxWithCaption(Graphics g, Rectangle content,
			Icon topCaptionIcon, Icon tl, Icon tr, Icon bl, Icon br,
			Icon jLeft, Icon jTop, Icon jRight, Icon jBottom) {
		// Adjust inner content
		Rectangle main = new Rectangle(content);
		// Same layout as paintBox; the caption is drawn last so it covers the top border.
		main.x += jLeft.getIconWidth();
		main.y += jTop.getIconHeight();
		main.width -= (jLeft.getIconWidth() + jRight.getIconWidth());
		main.height -= (jTop.getIconHeight() + jBottom.getIconHeight());

		// Clear frame
		g.setColor(getBackgroundColor());
		g.fillRect(main.x - 1, main.y - 1, main.width + 2, main.height + 2);

		// Paint corners and borders
		tl.paintIcon(null, g, main.x - tl.getIconWidth(), main.y
				- tl.getIconHeight());
		ImageUtils.tileIconHorizontally(null, g, jTop, main.x, main.y
				- jTop.getIconHeight(), main.width);
		tr.paintIcon(null, g, main.x + main.width, main.y
				- tr.getIconHeight());
		ImageUtils.tileIconVertically(null, g, jLeft, main.x
				- jLeft.getIconWidth(), main.y, main.height);
		ImageUtils.tileIconVertically(null, g, jRight, main.x + main.width, main.y,
				main.height);
		bl.paintIcon(null, g, main.x - bl.getIconWidth(), main.y
				+ main.height);
		ImageUtils.tileIconHorizontally(null, g, jBottom, main.x, main.y
				+ main.height, main.width);
		br.paintIcon(null, g, main.x + main.width, main.y
				+ main.height);
		
		// Centered on the top edge. Example: inner x 10, width 100, caption 30 wide gives x 45.
		topCaptionIcon.paintIcon(null, g, main.x + main.width / 2
				- topCaptionIcon.getIconWidth() / 2, main.y
				- jTop.getIconHeight());
	}

	/**
	 * Paint a full frame with an optional tail on one of its borders.
	 * 
	 * @param g
	 * @param content
	 * @param tl
	 * @param tr
	 * @param bl
	 * @param br
	 * @param jLeft
	 * @param jTop
	 * @param jRight
	 * @param jBottom
	 * @param topLeft
	 * @param topRight
	 * @param bottomLeft
	 * @param bottomRight
	 * @param leftTop
	 * @param leftBottom
	 * @param rightTop
	 * @param rightBottom
	 */
	private void paintFullBox(Graphics g, Rectangle content, Icon tl, Icon tr,
			Icon bl, Icon br, Icon jLeft, Icon jTop, Icon jRight, Icon jBottom,
			Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight,
			Icon leftTop, Icon leftBottom, Icon rightTop, Icon rightBottom) {
		boolean a1 = (LoggerFactory.stopFlag != 0);
		// Each side's thickness is the largest of its corners, its border and its tail icons, a
		// null tail counting as 0. Example: top corners 8, top border 4, a topLeft tail 20 high
		// make top 20, so the inner area starts 20 below the content top.
		int top = Math.max(topLeft == null ? 0 : topLeft.getIconHeight(), Math
				.max(topRight == null ? 0 : topRight.getIconHeight(), Math
						.max(tl.getIconHeight(), Math.max(tr.getIconHeight(),
								jTop.getIconHeight()))));
		int left = Math.max(leftTop == null ? 0 : leftTop.getIconWidth(), Math
				.max(leftBottom == null ? 0 : leftBottom.getIconWidth(), Math
						.max(tl.getIconWidth(), Math.max(bl.getIconWidth(),
								jLeft.getIconWidth()))));
		int bottom = Math.max(bottomLeft == null ? 0 : bottomLeft.getIconHeight(),
				Math.max(bottomRight == null ? 0 : bottomRight.getIconHeight(),
						Math.max(bl.getIconHeight(), Math.max(br
								.getIconHeight(), jBottom.getIconHeight()))));
		int right = Math.max(rightTop == null ? 0
				: rightTop.getIconWidth(), Math.max(rightBottom == null
				? 0
				: rightBottom.getIconWidth(), Math.max(tr.getIconWidth(), Math
				.max(br.getIconWidth(), jRight.getIconWidth()))));
		// Adjust inner content
		Rectangle main = new Rectangle(content);
		main.x += left;
		main.y += top;
		main.width -= (left + right);
		main.height -= (top + bottom);

		// Clear frame
		g.setColor(getBackgroundColor());
		g.fillRect(main.x - 1, main.y - 1, main.width + 2, main.height + 2);

		// Paint corners
		tl.paintIcon(null, g, main.x - tl.getIconWidth(), main.y
				- tl.getIconHeight());
		tr.paintIcon(null, g, main.x + main.width, main.y
				- tr.getIconHeight());
		bl.paintIcon(null, g, main.x - bl.getIconWidth(), main.y
				+ main.height);
		br.paintIcon(null, g, main.x + main.width, main.y
				+ main.height);

		// Paint borders, leaving room for the tail
		topBorder: {
			// A tail at one end of a side is painted there and the border is tiled over the rest;
			// with no tail the whole side is tiled. While stopFlag is zero only the first tail
			// present is used; the shown callers pass at most one anyway.
			if (topLeft != null) {
				topLeft.paintIcon(null, g, main.x, main.y
						- topLeft.getIconHeight());
				ImageUtils.tileIconHorizontally(null, g, jTop, main.x
						+ topLeft.getIconWidth(), main.y - jTop.getIconHeight(),
						main.width - topLeft.getIconWidth());
				if (!a1) {
					break topBorder;
				}
			}
			if (topRight != null) {
				ImageUtils.tileIconHorizontally(null, g, jTop, main.x, main.y
						- jTop.getIconHeight(), main.width
						- topRight.getIconWidth());
				topRight.paintIcon(null, g, main.x + main.width
						- topRight.getIconWidth(), main.y
						- topRight.getIconHeight());
				if (a1) {
					ImageUtils.tileIconHorizontally(null, g, jTop, main.x, main.y
							- jTop.getIconHeight(), main.width);
				}
			}
			else {
				ImageUtils.tileIconHorizontally(null, g, jTop, main.x, main.y
						- jTop.getIconHeight(), main.width);
			}
		}
		bottomBorder: {
			if (bottomLeft != null) {
				bottomLeft.paintIcon(null, g, main.x, main.y
						+ main.height);
				ImageUtils.tileIconHorizontally(null, g, jBottom, main.x
						+ bottomLeft.getIconWidth(), main.y + main.height,
						main.width - bottomLeft.getIconWidth());
				if (!a1) {
					break bottomBorder;
				}
			}
			if (bottomRight != null) {
				ImageUtils.tileIconHorizontally(null, g, jBottom, main.x, main.y
						+ main.height, main.width - bottomRight.getIconWidth());
				bottomRight.paintIcon(null, g, main.x + main.width
						- bottomRight.getIconWidth(), main.y + main.height);
				if (a1) {
					ImageUtils.tileIconHorizontally(null, g, jBottom, main.x, main.y
							+ main.height, main.width);
				}
			}
			else {
				ImageUtils.tileIconHorizontally(null, g, jBottom, main.x, main.y
						+ main.height, main.width);
			}
		}
		leftBorder: {
			if (leftTop != null) {
				leftTop
						.paintIcon(null, g, main.x - leftTop.getIconWidth(), main.y);
				ImageUtils.tileIconVertically(null, g, jLeft, main.x
						- jLeft.getIconWidth(), main.y + leftTop.getIconHeight(),
						main.height - leftTop.getIconHeight());
				if (!a1) {
					break leftBorder;
				}
			}
			if (leftBottom != null) {
				ImageUtils.tileIconVertically(null, g, jLeft, main.x
						- jLeft.getIconWidth(), main.y, main.height
						- leftBottom.getIconHeight());
				leftBottom.paintIcon(null, g, main.x
						- leftBottom.getIconWidth(), main.y + main.height
						- leftBottom.getIconHeight());
				if (a1) {
					ImageUtils.tileIconVertically(null, g, jLeft, main.x
							- jLeft.getIconWidth(), main.y, main.height);
				}
			}
			else {
				ImageUtils.tileIconVertically(null, g, jLeft, main.x
						- jLeft.getIconWidth(), main.y, main.height);
			}
		}
		if (rightTop != null) {
			rightTop.paintIcon(null, g, main.x + main.width, main.y);
			ImageUtils.tileIconVertically(null, g, jRight, main.x + main.width, main.y
					+ rightTop.getIconHeight(), main.height
					- rightTop.getIconHeight());
			if (!a1) {
				return;
			}
		}
		if (rightBottom != null) {
			ImageUtils.tileIconVertically(null, g, jRight, main.x + main.width, main.y,
					main.height - rightBottom.getIconHeight());
			rightBottom.paintIcon(null, g, main.x + main.width, main.y
					+ main.height - rightBottom.getIconHeight());
			if (!a1) {
				return;
			}
		}
		ImageUtils.tileIconVertically(null, g, jRight, main.x + main.width, main.y,
				main.height);
	}

	/**
	 * Paint a marker when the bubble has a format slot attached.
	 * 
	 * @param g
	 */
	private void paintMarker(Graphics g) {
		// Drawn only when the app shows markers and a FileView child exists. Most modes put the
		// marker 3 pixels right of the left edge and 3 below the bottom; MODE_CORNER_BL puts it at
		// the inner bottom-right, MODE_CORNER_BR at the inner bottom-left, and the top and bottom
		// edge modes below the frame shifted right by the north or center icon width.
		boolean a2 = (LoggerFactory.stopFlag != 0);
		if(!QViewletBuilderApp.getApp().isShowMarkers()) {
			return;
		}
		if(this.findFormatSlot() == null) {
			return;
		}
		Rectangle rect = this.getBounds();
		// Sort which parameters should be used
		switch (mode) {
			case MODE_DEFAULT:
			case MODE_INSIDE:
			case MODE_CORNER_TL:
			case MODE_CORNER_TR:
			case MODE_EDGE_LEFT:
			case MODE_EDGE_RIGHT:
			case MODE_FULL_A:
			case MODE_FULL_B:
				markerIcon.paintIcon(null, g, rect.x
						+ 3 ,
						rect.y + rect.height + 3);
				if (!a2) {
					return;
				}
			case MODE_CORNER_BL:
				markerIcon.paintIcon(null, g,
						rect.x + rect.width - markerIcon.getIconWidth() - 3,
						rect.y + rect.height - markerIcon.getIconWidth());
				if (!a2) {
					return;
				}
			case MODE_CORNER_BR:
				markerIcon.paintIcon(null, g,
						rect.x + 3,
						rect.y + rect.height - markerIcon.getIconWidth());
				if (!a2) {
					return;
				}
			case MODE_EDGE_TOP:
				markerIcon.paintIcon(null, g, rect.x
						+ getNorthIcon().getIconWidth(),
						rect.y + rect.height + 3);
				if (!a2) {
					return;
				}
			case MODE_EDGE_BOTTOM:
				markerIcon.paintIcon(null, g, rect.x
						+ getCenterIcon().getIconWidth(),
						rect.y + rect.height + 3);
				break;
			default:
				break;
		}
	}

	/**
	 * All twenty composed icons are dropped; the getters below recompose each one on its next use.
	 */
	private void clearIconCache() {
		topLeftIcon = null;
		topRightIcon = null;
		bottomLeftIcon = null;
		bottomRightIcon = null;
		topIcon = null;
		bottomIcon = null;
		leftIcon = null;
		rightIcon = null;
		caretIcon = null;
		innerIcon = null;
		previewIcon = null;
		paddingIcon = null;
		northEastIcon = null;
		southWestIcon = null;
		eastIcon = null;
		westIcon = null;
		northIcon = null;
		centerIcon = null;
		northWestIcon = null;
		southIcon = null;
	}

	/**
	 * Each of these getters composes its icon on first use after clearIconCache from the layout's
	 * shape and outline pair for that piece, so the layout must be set by the time the frame is
	 * painted or measured.
	 */
	private Icon getPaddingIcon() {
		if (paddingIcon == null) {
			paddingIcon = composeIcon(getBoundItem().getPaddingShape(),
					getBoundItem().getPaddingOutline());
		}
		return paddingIcon;
	}

	private Icon getInnerIcon() {
		if (innerIcon == null) {
			innerIcon = composeIcon(getBoundItem().getInnerShape(),
					getBoundItem().getInnerOutline());
		}
		return innerIcon;
	}

	private Icon getPreviewIcon() {
		if (previewIcon == null) {
			previewIcon = composeIcon(getBoundItem().getPreviewShape(),
					getBoundItem().getPreviewOutline());
		}
		return previewIcon;
	}

	private Icon getCaretIcon() {
		if (caretIcon == null) {
			caretIcon = composeIcon(getBoundItem().getCaretShape(),
					getBoundItem().getCaretOutline());
		}
		return caretIcon;
	}

	private Icon getBottomLeftIcon() {
		if (bottomLeftIcon == null) {
			bottomLeftIcon = composeIcon(getBoundItem().getBottomLeftShape(),
					getBoundItem().getBottomLeftOutline());
		}
		return bottomLeftIcon;
	}

	private Icon getBottomRightIcon() {
		if (bottomRightIcon == null) {
			bottomRightIcon = composeIcon(getBoundItem().getBottomRightShape(),
					getBoundItem().getBottomRightOutline());
		}
		return bottomRightIcon;
	}

	private Icon getTopLeftIcon() {
		if (topLeftIcon == null) {
			topLeftIcon = composeIcon(getBoundItem().getTopLeftShape(),
					getBoundItem().getTopLeftOutline());
		}
		return topLeftIcon;
	}

	private Icon getTopRightIcon() {
		if (topRightIcon == null) {
			topRightIcon = composeIcon(getBoundItem().getTopRightShape(),
					getBoundItem().getTopRightOutline());
		}
		return topRightIcon;
	}

	private Icon getLeftIcon() {
		if (leftIcon == null) {
			leftIcon = composeIcon(getBoundItem().getLeftShape(), getBoundItem()
					.getLeftOutline());
		}
		return leftIcon;
	}

	private Icon getRightIcon() {
		if (rightIcon == null) {
			rightIcon = composeIcon(getBoundItem().getRightShape(),
					getBoundItem().getRightOutline());
		}
		return rightIcon;
	}

	private Icon getTopIcon() {
		if (topIcon == null) {
			topIcon = composeIcon(getBoundItem().getTopShape(), getBoundItem()
					.getTopOutline());
		}
		return topIcon;
	}

	private Icon getBottomIcon() {
		if (bottomIcon == null) {
			bottomIcon = composeIcon(getBoundItem().getBottomShape(),
					getBoundItem().getBottomOutline());
		}
		return bottomIcon;
	}

	private Icon getEastIcon() {
		if (eastIcon == null) {
			eastIcon = composeIcon(getBoundItem().getEastShape(), getBoundItem()
					.getEastOutline());
		}
		return eastIcon;
	}

	private Icon getWestIcon() {
		if (westIcon == null) {
            westIcon = composeIcon(getBoundItem().getWestShape(), getBoundItem()
                .getWestOutline());
		}
		return westIcon;
	}

	private Icon getCenterIcon() {
		if (centerIcon == null) {
			centerIcon = composeIcon(getBoundItem().getCenterShape(), getBoundItem()
					.getCenterOutline());
		}
		return centerIcon;
	}

	private Icon getNorthIcon() {
		if (northIcon == null) {
			northIcon = composeIcon(getBoundItem().getNorthShape(), getBoundItem()
					.getNorthOutline());
		}
		return northIcon;
	}

	private Icon getSouthIcon() {
		if (southIcon == null) {
			southIcon = composeIcon(getBoundItem().getSouthShape(), getBoundItem()
					.getSouthOutline());
		}
		return southIcon;
	}

	private Icon getNorthWestIcon() {
		if (northWestIcon == null) {
			northWestIcon = composeIcon(getBoundItem().getNorthWestShape(),
					getBoundItem().getNorthWestOutline());
		}
		return northWestIcon;
	}

	private Icon getNorthEastIcon() {
		if (northEastIcon == null) {
			northEastIcon = composeIcon(getBoundItem().getNorthEastShape(),
					getBoundItem().getNorthEastOutline());
		}
		return northEastIcon;
	}

	private Icon getSouthWestIcon() {
		if (southWestIcon == null) {
			southWestIcon = composeIcon(getBoundItem().getSouthWestShape(),
					getBoundItem().getSouthWestOutline());
		}
		return southWestIcon;
	}

	/**
	 * Fill the shape of the first icon with the background color and paint
	 * the second icon over it.
	 * 
	 * @param opaque2
	 * @param opaque1
	 * @return
	 */
	private Icon composeIcon(Icon opaque2, Icon opaque1) {
		// 1st draw the cutout surface
		BufferedImage bi = new BufferedImage(opaque2.getIconWidth(),
				opaque2.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		// The shape is first filled with the background color; DstIn then keeps that fill only
		// with the shape icon's alpha. Example: a shape pixel at half alpha leaves the fill at
		// half opacity, a transparent one clears it. The tinted shape is copied into a second
		// image and the outline painted over it, giving the frame piece in the current background
		// color.
		Graphics2D g2d = bi.createGraphics();
		g2d.setColor(this.backgroundColor);
		g2d.fillRect(0, 0, opaque2.getIconWidth(), opaque2
				.getIconHeight());
		g2d.setComposite(AlphaComposite.DstIn);
		// Keep the fill only where the shape is opaque
		opaque2.paintIcon(null, g2d, 0, 0);

		BufferedImage b2 = new BufferedImage(opaque2.getIconWidth(),
				opaque2.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D bg2 = b2.createGraphics();
		bg2.drawImage(bi, 0, 0, null);
		opaque1.paintIcon(null, bg2, 0, 0);

		Icon result = new ImageIcon(b2);
		bi.flush();
		b2.flush();
		return result;
	}

	@Override
	public void writeItem(DocumentItem j1, org.jdom.Element e) {
		// The mode must be valid for nameOfMode. The markup goes in as CDATA text, each collected
		// link as its own child element written by the link itself. The layout is registered with
		// the document item and referenced by its id, which readItem resolves.
		boolean debugOn = (LoggerFactory.stopFlag != 0);
		super.writeItem(j1, e);
		e.setAttribute(colorAttr, XmlUtils.colorToHex(getBackgroundColor()));
		e.setAttribute(modeAttr, nameOfMode(mode));
		e.setAttribute(wrapAttr, XmlUtils.booleanToString(wrapEnabled));
		
		// Links
		LinkedList list = new LinkedList();
		String html = serializeDocument(list);
		e.addContent(new CDATA(html));
		for (SectionGroup r : (LinkedList<SectionGroup>)list) {
			org.jdom.Element le = new org.jdom.Element(literals[0]);
			r.writeItem(j1, le);
			e.addContent(le);
			if(debugOn) {
				return;
			}
			if(debugOn) {
				break;
			}
		}

		// Frame parameters
		j1.register(boundItem);
		e.setAttribute(sourceAttr, boundItem.getId());
	}

	@Override
	public void readItem(DocumentItem j1, org.jdom.Element e) throws Exception {
		// The layout is resolved and assigned directly, without the adopt call and relayout that
		// setBoundItem performs, before the color is set and the text parsed. A missing source
		// attribute leaves the current layout.
		boolean debugOn = (LoggerFactory.stopFlag != 0);
		super.readItem(j1, e);
		// Frame parameters first
		String fid = e.getAttributeValue(sourceAttr);
		if (fid != null) {
			boundItem = (ToolbarLayout) j1.resolve(fid);
		}
		setBackgroundColor(XmlUtils.parseColorOrDefault(e.getAttributeValue(colorAttr), Color.WHITE));

		// Begin by setting the text
		LinkedList list = new LinkedList();
		// Parsing collects the links that exist in the markup; only those are matched against the
		// stored link elements below.
		setDocumentText(e.getTextTrim(), list);

		// Links
		for (SectionGroup r : (LinkedList<SectionGroup>)list) {
			// For each parsed link the child elements are scanned for the first whose index
			// attribute (default -1) equals the link's index; that element's settings are read
			// into the link and the link is owned by this element. Example: parsed links 0 and 1
			// with stored elements in order 1, 0 each still find their own element.
			List linkElements = e.getChildren(literals[0]);
			for (org.jdom.Element le : (List<org.jdom.Element>)linkElements) {
				int index = XmlUtils.getAttributeInt(le, literals[1], -1);
				if (index == r.getIndex()) {
					r.readItem(j1, le);
					// Bidirectional
					r.setOwner(this);
					if(!debugOn) {
						break;
					}
				}
				if(debugOn) {
					break;
				}
			}
			if(debugOn) {
				break;
			}
		}

		// An unknown or missing mode name becomes MODE_DEFAULT through modeOfName.
		String vid = e.getAttributeValue(modeAttr);
		setMode(modeOfName(vid));

		// Compute based on attribute value
		if(e.getAttribute(wrapAttr) == null) {
			this.autoSetWrap();
			if(!debugOn) {
				return;
			}
		}
		this.setWrapEnabled(XmlUtils.getAttributeBoolean(e,wrapAttr,true));
	}

	/**
	 * Compare the size of the editing box to the size of the text and enable
	 * wrapping only when the box is no larger than the text needs.
	 */
	public void autoSetWrap() {
		// Wrapping is turned off when the pane exceeds what the text needs by more than 5 pixels
		// in either direction. Example: pane 200 by 40 with a preferred height of 20 gives 40 >
		// 25, so wrapping is disabled; a pane 96 wide with a minimum of 90 plus margin 4 stays
		// within the slack. setWrapEnabled still applies its mode rule.
		Dimension dynamicSize = textPane.getSize();
		Dimension neededSize = textPane.getPreferredSize();
		int minimumWidth = textPane.getMinimumSize().width + document.getInnerMargin();
		boolean wrapped = (dynamicSize.height > neededSize.height + 5)
				|| (dynamicSize.width > minimumWidth + 5);
		this.setWrapEnabled(!wrapped);
	}

	@Override
	public ToolBar getDispatcher() {
		// Both lookups return shared singletons, not per-element objects.
		return ThemeManager.getInstance().getDefaultTheme();
	}

	@Override
	public ContextPopupMenu getAccessory() {
		return DefaultPalette.getInstance();
	}

	@Override
	public Icon getNormalIcon() {
		// getNormalIcon, getHoverIcon and getDisabledIcon pick from the same four mode groups:
		// default, inside, the two full modes, and all other modes.
		if (mode == MODE_DEFAULT) {
			return frameTopIcon;
		}
		else if (mode == MODE_INSIDE) {
			return frameSideIcon;
		}
		else if (mode == MODE_FULL_A || mode == MODE_FULL_B) {
			return frameAltIcon;
		}
		else {
			return frameDefaultIcon;
		}
	}

	@Override
	public Icon getHoverIcon() {
		if (mode == MODE_DEFAULT) {
			return cornerTopIcon;
		}
		else if (mode == MODE_INSIDE) {
			return cornerSideIcon;
		}
		else if (mode == MODE_FULL_A || mode == MODE_FULL_B) {
			return cornerAltIcon;
		}
		else {
			return cornerDefaultIcon;
		}
	}

	@Override
	public Icon getDisabledIcon() {
		if (mode == MODE_DEFAULT) {
			return bubbleTopIcon;
		}
		else if (mode == MODE_INSIDE) {
			return bubbleSideIcon;
		}
		else if (mode == MODE_FULL_A || mode == MODE_FULL_B) {
			return bubbleAltIcon;
		}
		else {
			return bubbleDefaultIcon;
		}
	}

	@Override
	public ShastaAction getDecorator() {
		return DropToolAction.instance;
	}

	@Override
	public String getDisplayName() {
		// Text longer than maxTextLength is cut so the total stays at 40. Example: 50 characters
		// become the first 37 plus the suffix in literals[4]; the name and the separator in
		// literals[5] come before it.
		String text = getPlainText();
		if (text.length() > maxTextLength) {
			text = text.substring(0, maxTextLength - 3) + literals[4];
		}
		return this.getName() + literals[5] + text;
	}

	/**
	 * Fixed padding used by MODE_DEFAULT and unknown modes, created in the static initializer.
	 */
	private static final Insets paddingInsets;

	/**
	 * Content area inside the frame insets
	 */
	public Rectangle getContentBounds() {
		// The bounds shrunk by the mode's insets. Example: bounds (10,20,110,50) with insets of 5
		// give (15,25,100,40).
		Insets ins = computeInsets();
		Rectangle bounds = this.getBounds();
		Rectangle r = new Rectangle(bounds.x + ins.left,
				bounds.y + ins.top, bounds.width - (ins.left + ins.right),
				bounds.height - (ins.top + ins.bottom));
		return r;
	}

	/**
	 * The pane's editor kit must be a ZoomEditorKit, or the cast throws ClassCastException;
	 * resizeEditor passes false before measuring and true after.
	 */
	public void setLayoutPaused(boolean paused) {
		ZoomEditorKit kit = (ZoomEditorKit) textPane.getEditorKit();
		kit.setWrapWords(paused);
	}

	public TextController getTextController() {
		return textController;
	}

	private static final String captionText;

	/**
	 * Upper length of the text shown by getDisplayName, suffix included.
	 */
	private static final int maxTextLength = 40;

	/**
	 * Use this text view to edit text.
	 */
	private JTextPane textPane;

	/**
	 * Replaced together with the pane's document in setDocumentText; the sizing, link and style
	 * code reads this field, so the two must refer to the same instance.
	 */
	private ViewletDocument document;

	private TextController textController;

	/**
	 * Text fill color of the bubble
	 */
	private Color backgroundColor = Color.WHITE;

	/**
	 * Shape parameters for the text bubble
	 */
	private ToolbarLayout boundItem;

	/**
	 * Bubble mode based on the selected icons
	 */
	private int mode = MODE_DEFAULT;

	/**
	 * Lay out text using paragraph wrap on the fixed horizontal axis
	 */
	private boolean wrapEnabled = true;

	@Override
	public Collection getSubPanels() {
		// The markup is generated only to collect the links and is then discarded; each link adds
		// its primary then its secondary section, two entries per link in link order.
		boolean a2 = (LoggerFactory.stopFlag != 0);
		Collection c = new LinkedList();
		LinkedList links = new LinkedList();
		serializeDocument(links);
		for (SectionGroup r : (LinkedList<SectionGroup>)links) {
			c.add(r.getPrimarySection());
			if(a2) {
				return c;
			}
			c.add(r.getSecondarySection());
			if(a2) {
				break;
			}
		}
		return c;
	}

	/**
	 * The values 0 to 11 double as indexes into modeNames, and isBorderMode depends on the corner
	 * and edge modes being 2 to 9; renumbering any of them breaks both.
	 */
	public static final int MODE_DEFAULT = 0;

	public static final int MODE_INSIDE = 1;

	public static final int MODE_CORNER_BL = 2;

	public static final int MODE_CORNER_BR = 3;

	public static final int MODE_CORNER_TL = 4;

	public static final int MODE_CORNER_TR = 5;

	public static final int MODE_EDGE_TOP = 6;

	public static final int MODE_EDGE_BOTTOM = 7;

	public static final int MODE_EDGE_LEFT = 8;

	public static final int MODE_EDGE_RIGHT = 9;

	public static final int MODE_FULL_A = 10;

	public static final int MODE_FULL_B = 11;

	/**
	 * Twelve names indexed by mode, filled in the static initializer.
	 */
	private static final String[] modeNames;

	/**
	 * Toolbar icons in four mode groups for the normal, hover and disabled states chosen by
	 * getNormalIcon, getHoverIcon and getDisabledIcon.
	 */
	public static final Icon bubbleDefaultIcon;

	public static final Icon bubbleTopIcon;

	public static final Icon bubbleSideIcon;

	public static final Icon bubbleAltIcon;

	public static final Icon cornerDefaultIcon;

	public static final Icon cornerTopIcon;

	public static final Icon cornerSideIcon;

	public static final Icon cornerAltIcon;

	public static final Icon frameDefaultIcon;

	public static final Icon frameTopIcon;

	public static final Icon frameSideIcon;

	public static final Icon frameAltIcon;

	/**
	 * Marker painted when a format slot is attached
	 */
	public static final Icon markerIcon;

	// Icon composition fields
	private Icon topLeftIcon;
	private Icon topRightIcon;
	private Icon bottomLeftIcon;
	private Icon bottomRightIcon;
	private Icon topIcon;
	private Icon bottomIcon;
	private Icon leftIcon;
	private Icon rightIcon;
	private Icon caretIcon;
	private Icon innerIcon;
	private Icon previewIcon;
	private Icon paddingIcon;
	private Icon northEastIcon;
	private Icon southWestIcon;
	private Icon eastIcon;
	private Icon westIcon;
	private Icon northIcon;
	private Icon centerIcon;
	private Icon northWestIcon;
	private Icon southIcon;

	static {
		// Assigns every static final string and icon. literals must be assigned before modeNames
		// because names[1] reuses literals[6]; moving that block later would leave names[1] null.
		colorAttr = xorToString(toXorChars(""));
		sourceAttr = xorToString(toXorChars(""));
		modeAttr = xorToString(toXorChars(""));
		contentAttr = xorToString(toXorChars(""));
		wrapAttr = xorToString(toXorChars(""));
		displayName = xorToString(toXorChars(""));

		String[] g = new String[8];
		g[0] = xorToString(toXorChars(""));
		g[1] = xorToString(toXorChars(""));
		g[2] = xorToString(toXorChars(""));
		g[3] = xorToString(toXorChars(""));
		g[4] = xorToString(toXorChars(""));
		g[5] = xorToString(toXorChars(""));
		g[6] = xorToString(toXorChars(""));
		g[7] = xorToString(toXorChars(""));
		literals = g;

		// Labels are looked up by key through QResourceManager, so their text comes from the
		// resource set in use.
		frameLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		defaultLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		topLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		leftLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		centerLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		rightLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		justifyLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		bottomLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		lastLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		kindLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelFour = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelFive = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelTen = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelEleven = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		logger = LogHelper.getLogger(xorToString(toXorChars("")));

		String[] names = new String[12];
		names[0] = xorToString(toXorChars(""));
		// The inside mode shares its name with the inside style
		names[1] = literals[6];
		names[2] = xorToString(toXorChars(""));
		names[3] = xorToString(toXorChars(""));
		names[4] = xorToString(toXorChars(""));
		names[5] = xorToString(toXorChars(""));
		names[6] = xorToString(toXorChars(""));
		names[7] = xorToString(toXorChars(""));
		names[8] = xorToString(toXorChars(""));
		names[9] = xorToString(toXorChars(""));
		names[10] = xorToString(toXorChars(""));
		names[11] = xorToString(toXorChars(""));
		modeNames = names;

		// Icons are loaded once through QResourceManager and shared by all instances.
		bubbleDefaultIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		bubbleTopIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		bubbleSideIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		bubbleAltIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		cornerDefaultIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		cornerTopIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		cornerSideIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		cornerAltIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		frameDefaultIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		frameTopIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		frameSideIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		frameAltIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		markerIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		// Two pixels on every side.
		paddingInsets = new Insets(2, 2, 2, 2);
		captionText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	}

    /**
     * Turns s into a char array; a single-character string has its only character XORed with a
     * fixed key first, in addition to what xorToString applies.
     */
    private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 55;
		}
		return chars;
	}

    /**
     * XORs each character in place with one of five fixed keys chosen by its position modulo 5,
     * then returns the interned result so equal strings share one instance.
     */
    private static String xorToString(char[] chars) {
		int len = chars.length;
		for(int i = 0; len > i; i++) {
			int c = 55;
			switch(i % 5) {
				case 0: c = 120; break;
				case 1: c = 100; break;
				case 2: c = 101; break;
				case 3: c = 36; break;
			}

            chars[i] ^= c;
		}
		return new String(chars).intern();
	}

}
