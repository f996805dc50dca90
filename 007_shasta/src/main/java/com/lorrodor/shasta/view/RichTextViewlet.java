package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action2.Controller;
import com.lorrodor.shasta.action2.actions.DirectEditAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.appearance.ColorSetting;
import com.lorrodor.shasta.appearance.SpacingItem;
import com.lorrodor.shasta.appearance.TextStyleItem;
import com.lorrodor.shasta.appearance.FormatItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.layout.BoostTask;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.PopupMenuFactory;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.CaretHelper;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.toolbar.ToolbarPanel;
import com.lorrodor.shasta.ui2.RichEditorKit;
import com.lorrodor.shasta.ui2.MeasuringDocument;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MarkupConverter;
import com.lorrodor.shasta.util.ViewUtils;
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
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import com.lorrodor.shasta.model.TextStyleSettings;

/**
 * A viewlet element that shows styled text inside a frame built from icons
 */
public final class RichTextViewlet extends com.lorrodor.shasta.view.Node implements Attachable, SelectionHolder {

	// --- PUBLIC FIELDS -----------------------------------------------------------------------------------------------

	/** Stores the viewlet type ID */
	public static final String typeId;
	/** The preference key that selects the controller */
	public static final String prefKey;
	/** Stores the default name in the block modes */
	public static final String labelText;
	/** Stores the default name in the remaining modes */
	public static final String labelTextAlt;
	/** Stores the label and default name of mode 1 */
	public static final String labelAlignedText;
	/** Stores the label and default name of mode 0 */
	public static final String labelPlainText;
	/** Stores the label of mode 2 */
	public static final String labelBoldText;
	/** Stores the label of mode 3 */
	public static final String labelItalicText;
	/** Stores the label of mode 7 */
	public static final String labelUnderlineText;
	/** Stores the label of mode 6 */
	public static final String labelSizeText;
	/** Stores the label of mode 9 */
	public static final String labelColorText;
	/** Stores the label of mode 8 */
	public static final String labelFontText;
	/** Stores the label of mode 4 */
	public static final String labelSpacingText;
	/** Stores the label of mode 5 */
	public static final String labelEndText;
	/** Stores the label of mode 10 and of unknown modes */
	public static final String labelDefaultText;
	/** Stores the label of mode 11 */
	public static final String labelExtraText;
	/** Slack allowed when inferring the wrap state from the stored size */
	private static final int LINE_SLOP = 5;
	/** The logger for this class */
	private static Logger log;
	/** The attribute key for storing the background color */
	public static final String attrStyleKey;
	/** The attribute key for storing the layout mode */
	public static final String attrModeKey;
	/** The attribute key for storing the content entry */
	public static final String attrContentKey;
	public static final String attrStyleTag;
	/** The attribute key for storing the wrap state */
	public static final String attrWrapKey;

	// --- MODE CONSTANTS ----------------------------------------------------------------------------------------------

	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	public static final int MODE_7 = 7;
	public static final int MODE_8 = 8;
	public static final int MODE_9 = 9;
	public static final int MODE_10 = 10;
	public static final int MODE_11 = 11;
	/** Stores the mode names, indexed by mode */
	private static final String[] modeNames;
	/** Disabled icon of the block modes */
	public static final Icon imagePlain;
	/** Disabled icon of mode 0 */
	public static final Icon imagePlainSmall;
	/** Disabled icon of mode 1 */
	public static final Icon imageBorderTop;
	/** Disabled icon of modes 10 and 11 */
	public static final Icon imageBorderBottom;
	/** Hover icon of the block modes */
	public static final Icon imageCornerTl;
	/** Hover icon of mode 0 */
	public static final Icon imageCornerTr;
	/** Hover icon of mode 1 */
	public static final Icon imageCornerBl;
	/** Hover icon of modes 10 and 11 */
	public static final Icon imageCornerBr;
	/** Regular icon of the block modes */
	public static final Icon imageEdgeLeft;
	/** Regular icon of mode 0 */
	public static final Icon imageEdgeRight;
	/** Regular icon of mode 1 */
	public static final Icon imageEdgeTop;
	/** Regular icon of modes 10 and 11 */
	public static final Icon imageEdgeBottom;
	/** Marker painted below the viewlet while a selection is attached */
	public static final Icon imageCaret;
	/** Stores the margin of mode 0 */
	private static final Insets DEFAULT_MARGIN;
	private static final int ICON_GAP = 40;

	// --- PRIVATE FIELDS ----------------------------------------------------------------------------------------------

	/** Stores the cached top left corner icon */
	private Icon cachedIconTopLeft;
	/** Stores the cached top right corner icon */
	private Icon cachedIconTopRight;
	/** Stores the cached bottom left corner icon */
	private Icon cachedIconBottomLeft;
	/** Stores the cached bottom right corner icon */
	private Icon cachedIconBottomRight;
	/** Stores the cached top left corner icon of modes 1 and 11 */
	private Icon cachedIconPlainTopLeft;
	/** Stores the cached top right corner icon of modes 1 and 11 */
	private Icon cachedIconPlainTopRight;
	/** Stores the cached bottom left corner icon of modes 1 and 11 */
	private Icon cachedIconPlainBottomLeft;
	/** Stores the cached bottom right corner icon of modes 1 and 11 */
	private Icon cachedIconPlainBottomRight;
	/** Stores the cached top edge icon */
	private Icon cachedIconEdgeTop;
	/** Stores the cached left edge icon */
	private Icon cachedIconEdgeLeft;
	/** Stores the cached right edge icon */
	private Icon cachedIconEdgeRight;
	/** Stores the cached bottom edge icon */
	private Icon cachedIconEdgeBottom;
	/** Stores the cached cap at the start of the top edge (mode 4) */
	private Icon cachedIconTopStartCap;
	/** Stores the cached cap at the end of the top edge (mode 5) */
	private Icon cachedIconTopEndCap;
	/** Stores the cached cap at the start of the bottom edge (mode 2) */
	private Icon cachedIconBottomStartCap;
	/** Stores the cached cap at the end of the bottom edge (mode 3) */
	private Icon cachedIconBottomEndCap;
	/** Stores the cached cap at the top of the left edge (mode 6) */
	private Icon cachedIconLeftTopCap;
	/** Stores the cached cap at the bottom of the left edge (mode 7) */
	private Icon cachedIconLeftBottomCap;
	/** Stores the cached cap at the top of the right edge (mode 8) */
	private Icon cachedIconRightTopCap;
	/** Stores the cached cap at the bottom of the right edge (mode 9) */
	private Icon cachedIconRightBottomCap;
	/** The background color */
	private Color background = Color.WHITE;
	/** The layout mode */
	private int mode = 0;
	/** The content image entry */
	private Skin content;
	/** The wrap flag */
	private boolean wrapEnabled = true;
	/** The inner edit pane */
	private JTextPane textPane;
	/** The text controller */
	private CaretHelper textController;
	/** The document */
	private MeasuringDocument document;
	/** Stores further strings of this class */
	private static final String[] attrNames;

	static {
		String[] strings = new String[8];
		prefKey = xorToString(toXorChars(""));
		attrStyleKey = xorToString(toXorChars(""));
		attrContentKey = xorToString(toXorChars(""));
		attrModeKey = xorToString(toXorChars(""));
		typeId = xorToString(toXorChars(""));
		attrStyleTag = xorToString(toXorChars(""));
		attrWrapKey = xorToString(toXorChars(""));
		strings[0] = xorToString(toXorChars(""));
		strings[1] = xorToString(toXorChars(""));
		strings[2] = xorToString(toXorChars(""));
		strings[3] = xorToString(toXorChars(""));
		strings[4] = xorToString(toXorChars(""));
		strings[5] = xorToString(toXorChars(""));
		strings[6] = xorToString(toXorChars(""));
		strings[7] = xorToString(toXorChars(""));
		attrNames = strings;
		labelText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelTextAlt = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelAlignedText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelPlainText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelBoldText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelItalicText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelUnderlineText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelSizeText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelColorText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelFontText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelSpacingText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelEndText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelDefaultText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		labelExtraText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
		log = LoggerFactory.getLogger(xorToString(toXorChars("")));
		modeNames = new String[]{xorToString(toXorChars("")), attrNames[5], xorToString(toXorChars("")),
				xorToString(toXorChars("")), xorToString(toXorChars("")),
				xorToString(toXorChars("")), xorToString(toXorChars("")),
				xorToString(toXorChars("")), xorToString(toXorChars("")),
				xorToString(toXorChars("")), xorToString(toXorChars("")),
				xorToString(toXorChars(""))};
		imagePlain = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imagePlainSmall = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageBorderTop = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageBorderBottom = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageCornerTl = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageCornerTr = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageCornerBl = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageCornerBr = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageEdgeLeft = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageEdgeRight = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageEdgeTop = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageEdgeBottom = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		imageCaret = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
		DEFAULT_MARGIN = new Insets(2, 2, 2, 2);
	}

	// --- INITIALIZATION ----------------------------------------------------------------------------------------------

	/**
	 * Creates a new text viewlet
	 */
	public RichTextViewlet() {
		initComponents();
	}

	/**
	 * Initializes editor pane components
	 */
	private void initComponents() {
		textPane = new AntialiasedEditorPane(this);
		document = new MeasuringDocument();
		textPane.setDocument(document);
		textPane.setOpaque(false);
		textPane.setEditable(false);
		textPane.setFocusable(false);
		textPane.setMargin(new Insets(0, 0, 0, 0));
		textController = new CaretHelper(textPane);
	}

	/**
	 * Attaches the viewlet to its context and re-resolves the content entry
	 *
	 * @param parent the context parent
	 */
	@Override
	public void initFromContext(DocumentItem parent) {
		super.initFromContext(parent);
		if (getContent() != null) {
			setContent(getContent(), false);
		}
	}

	/**
	 * Clones this viewlet. The page setups of the clone are matched by level with the page setups of this viewlet
	 * and take over their settings.
	 */
	@Override
	public Object clone() {
		RichTextViewlet clonedViewlet = (RichTextViewlet)super.clone();
		if (content != null) {
			clonedViewlet.content = (Skin)content.clone();
		}
		clonedViewlet.clearIconCache();
		clonedViewlet.initComponents();
		LinkedList<PageSetup> srcList = new LinkedList<PageSetup>();
		LinkedList<PageSetup> dstList = new LinkedList<PageSetup>();
		String text = getMarkedText(srcList);
		clonedViewlet.setMarkedText(text, dstList);
		for (PageSetup setup : srcList) {
			for (PageSetup clone : dstList) {
				int level = setup.getLevel();
				if (level == clone.getLevel()) {
					clone.copyFrom(setup);
					clone.setOwner(clonedViewlet);
				}
			}
		}
		return clonedViewlet;
	}

	/**
	 * Initializes the viewlet in the given mode with empty text
	 *
	 * @param parent the parent page
	 * @param mode   the layout mode
	 */
	public void initPage(Document2 parent, int mode) {
		initPage(parent, mode, "");
	}

	/**
	 * Initializes the viewlet in the given mode
	 *
	 * @param parent the parent page
	 * @param mode   the layout mode
	 * @param text   the initial text
	 */
	public void initPage(Document2 parent, int mode, String text) {
		initFromContext(parent);
		setTextStyled(text);
		setName(attrNames[2]);
		loadStyle();
		setMode(mode);
		relayout(false);
		setBehavior(new BoostTask());
	}

	/**
	 * Initializes the viewlet in mode 1 with empty text
	 *
	 * @param parent the parent page
	 */
	public void initPage(Document2 parent) {
		initPage(parent, "");
	}

	/**
	 * Initializes the viewlet in mode 1
	 *
	 * @param parent the parent page
	 * @param text   the initial text
	 */
	public void initPage(Document2 parent, String text) {
		initFromContext(parent);
		setTextStyled(text);
		setName(attrNames[5]);
		loadStyle();
		setMode(MODE_1);
		relayout(false);
		setBehavior(new BoostTask());
	}

	/**
	 * Initializes the viewlet like {@link #initSettings(BasePage, String)} with wrapping disabled and empty text
	 *
	 * @param parent the parent page
	 */
	public void initHidden(Document2 parent) {
		setWrapEnabled(false);
		initSettings(parent, "");
	}

	/**
	 * Initializes the viewlet in mode 0 with the settings entry as content
	 *
	 * @param parent the parent page
	 * @param text   the initial text
	 */
	public void initSettings(Document2 parent, String text) {
		initFromContext(parent);
		setContent(ResourceCache.getInstance().getCachedItem());
		setTextStyled(text);
		setName(attrNames[6]);
		loadStyle();
		setMode(MODE_0);
		relayout(false);
		setBehavior(new BasicTool());
	}

	/**
	 * Returns the viewlet type ID
	 *
	 * @return the viewlet type ID
	 */
	@Override
	public String getClassName() {
		return typeId;
	}

	/**
	 * Returns the default name to assign to this object
	 *
	 * @return the default name to assign to this object
	 */
	@Override
	public String getDefaultName() {
		if (isBlockMode()) {
			return labelText;
		} else if (mode == MODE_1) {
			return labelAlignedText;
		} else if (mode == MODE_0) {
			return labelPlainText;
		} else {
			return labelTextAlt;
		}
	}

	// --- PROPERTY API ------------------------------------------------------------------------------------------------

	/**
	 * Copies data from the holder into this viewlet
	 *
	 * @param propertyHolder the holder model to copy the data from
	 */
	@Override
	public void onStyleLoaded(Properties2 propertyHolder) {
		ColorSetting style = (ColorSetting)propertyHolder.getItem(ColorSetting.class);
		if (style != null) {
			setBackground(style.getColor());
		}
		TextStyleItem textProperty = (TextStyleItem)propertyHolder.getItem(TextStyleItem.class);
		if (textProperty != null) {
			setContent(textProperty.getStyle());
		}
		SpacingItem textData = (SpacingItem)propertyHolder.getItem(SpacingItem.class);
		if (textData != null) {
			setContent(textData.getStyle());
			setMode(textData.getLayout());
		}
		FormatItem textStyle = (FormatItem)propertyHolder.getItem(FormatItem.class);
		if (textStyle != null) {
			applySnapshot(textStyle.getStyle());
		}
		markChanged();
	}

	/**
	 * Copies data from this viewlet into the holder
	 *
	 * @param propertyHolder the holder model to copy the data into
	 */
	@Override
	public void onStyleUnloaded(Properties2 propertyHolder) {
		ColorSetting backgroundColor = (ColorSetting)propertyHolder.getItem(ColorSetting.class);
		if (backgroundColor != null) {
			backgroundColor.setColor(getBackground());
		}
		TextStyleItem textProperty = (TextStyleItem)propertyHolder.getItem(TextStyleItem.class);
		if (textProperty != null) {
			textProperty.setStyle((Skin)getContent().clone());
		}
		SpacingItem textData = (SpacingItem)propertyHolder.getItem(SpacingItem.class);
		if (textData != null) {
			textData.setStyle((Skin)getContent().clone());
			textData.setLayout(getMode());
		}
		FormatItem stylePropertyItem = (FormatItem)propertyHolder.getItem(FormatItem.class);
		if (stylePropertyItem != null) {
			stylePropertyItem.setStyle(getParagraphStyle());
		}
	}

	// --- PAGE API ----------------------------------------------------------------------------------------------------

	/**
	 * Replaces the whole text and reapplies the previous style to it
	 *
	 * @param text the text to display
	 */
	public void setTextStyled(String text) {
		TextStyleSettings oldStyle = getParagraphStyle();
		try {
			document.replace(0, document.getLength(), text, null);
		} catch (BadLocationException exception) {
			log.info(attrNames[3]);
		}
		applySnapshot(oldStyle);
		markChanged();
	}

	/**
	 * Replaces a part of the text
	 *
	 * @param a   the starting position
	 * @param b   the length of the replaced part
	 * @param str the replacement text
	 */
	public void replaceText(int a, int b, String str) {
		try {
			document.replace(a, b, str, null);
			markChanged();
		} catch (BadLocationException e) {
			log.info(attrNames[3], e);
		}
	}

	/**
	 * Returns the text of the text pane
	 *
	 * @return the text of the text pane
	 */
	public String getText() {
		return textPane.getText();
	}

	/**
	 * Returns the marked up text
	 *
	 * @return the marked up text
	 */
	public String getPlainText() {
		return getMarkedText(null);
	}

	/**
	 * Returns the marked up text and the page setups of all links
	 *
	 * @param setups an empty collection to receive the page setups
	 * @return the marked up text
	 */
	public String getMarkedText(Collection<PageSetup> setups) {
		String result = MarkupConverter.documentToMarkup(document, setups);
		return result;
	}

	/**
	 * Sets the marked up text without collecting the page setups
	 *
	 * @param text the new marked up text
	 */
	public void setText(String text) {
		setMarkedText(text, null);
	}

	/**
	 * Sets the marked up text in a new document
	 *
	 * @param markedText the new marked up text
	 * @param setups     a collection to receive the page setups, or null
	 */
	public void setMarkedText(String markedText, Collection<PageSetup> setups) {
		document = new MeasuringDocument();
		textPane.setDocument(document);
		MarkupConverter.appendMarkup(document, markedText, setups);
		refreshLayout();
	}

	/**
	 * Clears the selection of the text controller
	 */
	public void refreshLayout() {
		textController.clearSelection();
	}

	/**
	 * Signals that something has changed
	 */
	public void markChanged() {
		relayout(true);
	}

	/**
	 * Relayouts the text without a minimum width
	 *
	 * @param expand true to add the forward width of the document
	 */
	public void relayout(boolean expand) {
		relayout(expand, -1);
	}

	/**
	 * Relayouts the text without a minimum width
	 *
	 * @param expand      true to add the forward width of the document
	 * @param allowShrink true to allow the text to shrink when wrapping is enabled
	 */
	public void relayout(boolean expand, boolean allowShrink) {
		relayout(expand, -1, allowShrink);
	}

	/**
	 * Relayouts the text
	 *
	 * @param expand   true to add the forward width of the document
	 * @param minWidth the minimum width used when expanding
	 */
	public void relayout(boolean expand, int minWidth) {
		relayout(expand, minWidth, true);
	}

	/**
	 * Relayouts the text and resizes the viewlet to fit it
	 *
	 * @param expand      true to add the forward width of the document
	 * @param minWidth    the minimum width used when expanding
	 * @param allowShrink true to allow the text to shrink when wrapping is enabled
	 */
	public void relayout(boolean expand, int minWidth, boolean allowShrink) {
		boolean shrink = allowShrink && isWrapEnabled();
		setEditorWrap(false);
		Insets marging = getMargins();
		Rectangle frame = getFrameRect();
		textPane.setBounds(frame);
		Point preOffs = null;
		if (isBlockMode()) {
			preOffs = getIconPosition();
		}
		// called for its side effect on the text layout
		textPane.getPreferredSize();
		Dimension currentSize = textPane.getSize();
		Dimension minimumSize = textPane.getMinimumSize();
		int preferredWidth = minimumSize.width + document.maxLineWidth();
		if (expand) {
			minimumSize.width = minimumSize.width + document.maxWordWidth();
			minimumSize.width = Math.max(minimumSize.width, minWidth);
		} else {
			minimumSize.width = minimumSize.width + document.maxLineWidth();
		}
		MDIManager gui = ViewUtils.getRootView();
		Document2 page = getHostPanel();
		if (gui != null) {
			int maxWidth = gui.getWidth() * 9 / 10;
			minimumSize.width = Math.min(minimumSize.width, maxWidth);
			preferredWidth = Math.min(maxWidth, preferredWidth);
		} else if (page != null) {
			int maxWidth = page.getWidth() * 9 / 10;
			minimumSize.width = Math.min(minimumSize.width, maxWidth);
			preferredWidth = Math.min(maxWidth, preferredWidth);
		}
		if (minimumSize.height == 0) {
			minimumSize.height = textPane.getPreferredSize().height;
		}
		if (currentSize.width < minimumSize.width) {
			textPane.setSize(minimumSize.width, 15);
			Dimension preferredSize = textPane.getPreferredSize();
			textPane.setSize(minimumSize.width, preferredSize.height);
			currentSize = textPane.getSize();
		} else if (shrink && currentSize.width > preferredWidth) {
			textPane.setSize(preferredWidth, 15);
			Dimension preferredSize = textPane.getPreferredSize();
			textPane.setSize(preferredWidth, preferredSize.height);
			currentSize = textPane.getSize();
		} else if (shrink) {
			Dimension preferredSize = textPane.getPreferredSize();
			textPane.setSize(currentSize.width, preferredSize.height);
			currentSize = textPane.getSize();
		}
		if (currentSize.height < minimumSize.height) {
			Dimension preferredSize = textPane.getPreferredSize();
			textPane.setSize(currentSize.width, preferredSize.height);
			currentSize = textPane.getSize();
		}
		setWidth(currentSize.width + marging.left + marging.right);
		setHeight(currentSize.height + marging.top + marging.bottom);
		if (preOffs != null) {
			Point postOffs = getIconPosition();
			if (!preOffs.equals(postOffs)) {
				setPosX(getPosX() + (preOffs.x - postOffs.x));
				setPosY(getPosY() + (preOffs.y - postOffs.y));
			}
		}
		setEditorWrap(true);
		if (textPane.getParent() != null) {
			Rectangle outerFrame = getFrameRect();
			textPane.setBounds(GeometryUtils.scaleRectangle(outerFrame, ZoomManager.getInstance().getZoomFactor()));
		}
	}

	/**
	 * Returns the text pane
	 *
	 * @return the text pane
	 */
	public JTextPane getTextPane() {
		return textPane;
	}

	/**
	 * Returns the background color
	 *
	 * @return the background color
	 */
	public Color getBackground() {
		return background;
	}

	/**
	 * Sets the background color
	 *
	 * @param background the background color
	 */
	public void setBackground(Color background) {
		this.background = background;
		clearIconCache();
	}

	/**
	 * Returns the wrap state
	 *
	 * @return the wrap state
	 */
	public boolean isWrapEnabled() {
		return wrapEnabled;
	}

	/**
	 * Sets the wrap state
	 *
	 * @param wrapEnabled the wrap state
	 */
	public void setWrapEnabled(boolean wrapEnabled) {
		this.wrapEnabled = wrapEnabled;
	}

	/**
	 * Returns the content entry
	 *
	 * @return the content entry
	 */
	public Skin getContent() {
		return content;
	}

	/**
	 * Sets the content entry
	 *
	 * @param content the content entry
	 */
	public void setContent(Skin content) {
		setContent(content, true);
	}

	/**
	 * Sets the content entry
	 *
	 * @param content          the content entry
	 * @param wantedVisibility true to allow the text to shrink during the relayout
	 */
	public void setContent(Skin content, boolean wantedVisibility) {
		this.content = (Skin)getHostPanel().addItem(content);
		clearIconCache();
		relayout(true, wantedVisibility);
	}

	/**
	 * Returns the layout mode
	 *
	 * @return the layout mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets the layout mode
	 *
	 * @param mode the layout mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
		markChanged();
	}

	/**
	 * Returns the name of the current mode
	 *
	 * @return the name of the current mode
	 */
	public String getModeName() {
		return modeName(mode);
	}

	/**
	 * Returns the name of the specified mode
	 *
	 * @param mode the mode to retrieve the name for
	 * @return the name of the specified mode
	 */
	public static String modeName(int mode) {
		return modeNames[mode];
	}

	/**
	 * Returns the mode with the specified name
	 *
	 * @param name the name of the mode
	 * @return the mode id, or 0 if the name is unknown
	 */
	public static int modeIndex(String name) {
		for (int i = 0; i < modeNames.length; i++) {
			if (modeNames[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns the label of the current mode
	 *
	 * @return the label of the current mode
	 */
	public String getModeKey() {
		return modeKey(mode);
	}

	/**
	 * Returns the label of the specified mode
	 *
	 * @param mode the mode to retrieve the label for
	 * @return the label of the specified mode
	 */
	public static String modeKey(int mode) {
		switch (mode) {
			case MODE_0:
				return labelPlainText;
			case MODE_1:
				return labelAlignedText;
			case MODE_2:
				return labelBoldText;
			case MODE_3:
				return labelItalicText;
			case MODE_4:
				return labelSpacingText;
			case MODE_5:
				return labelEndText;
			case MODE_6:
				return labelSizeText;
			case MODE_7:
				return labelUnderlineText;
			case MODE_8:
				return labelFontText;
			case MODE_9:
				return labelColorText;
			case MODE_10:
				return labelDefaultText;
			case MODE_11:
				return labelExtraText;
			default:
				return labelDefaultText;
		}
	}

	/**
	 * Returns true if the mode is one of the modes 2 to 9, which show a cap on one side of the frame
	 *
	 * @return true if the mode is a block mode
	 */
	public boolean isBlockMode() {
		return mode >= MODE_2 && mode <= MODE_9;
	}

	/**
	 * Returns true if the mode is mode 1
	 *
	 * @return true if the mode is mode 1
	 */
	public boolean isPlainMode() {
		return getMode() == MODE_1;
	}

	/**
	 * Returns the wrap state
	 *
	 * @return the wrap state
	 */
	@Override
	public boolean isReadOnly() {
		return isWrapEnabled();
	}

	/**
	 * Returns the anchor position of the cap of the current block mode
	 *
	 * @return the anchor position, or (0, 0) outside the block modes
	 */
	public Point getIconPosition() {
		Dimension size = getSize();
		Point iconPosition = new Point();
		switch (mode) {
			case MODE_2: {
				Point offset = content.getPoint3();
				iconPosition.x = getIconBottomLeft().getIconWidth() + offset.x;
				iconPosition.y = size.height - (getIconBottomStartCap().getIconHeight() - offset.y);
			}
			break;

			case MODE_3: {
				Point offset = content.getPoint4();
				iconPosition.x = size.width - (getIconBottomRight().getIconWidth() + (getIconBottomEndCap().getIconWidth() - offset.x));
				iconPosition.y = size.height - (getIconBottomEndCap().getIconHeight() - offset.y);
			}
			break;

			case MODE_4: {
				Point offset = content.getPoint1();
				iconPosition.x = getIconTopLeft().getIconWidth() + offset.x;
				iconPosition.y = offset.y;
			}
			break;

			case MODE_5: {
				Point offset = content.getPoint2();
				iconPosition.x = size.width - (getIconTopRight().getIconWidth() + (getIconTopEndCap().getIconWidth() - offset.x));
				iconPosition.y = offset.y;
			}
			break;

			case MODE_6: {
				Point offset = content.getPoint5();
				iconPosition.x = offset.x;
				iconPosition.y = getIconTopLeft().getIconHeight() + offset.y;
			}
			break;

			case MODE_7: {
				Point offset = content.getPoint6();
				iconPosition.x = offset.x;
				iconPosition.y = size.height - (getIconBottomLeft().getIconHeight() + (getIconLeftBottomCap().getIconHeight() - offset.y));
			}
			break;

			case MODE_8: {
				Point offset = content.getPoint7();
				iconPosition.x = size.width - (getIconRightTopCap().getIconWidth() - offset.x);
				iconPosition.y = getIconTopLeft().getIconHeight() + offset.y;
			}
			break;

			case MODE_9: {
				Point offset = content.getPoint8();
				iconPosition.x = size.width - (getIconRightBottomCap().getIconWidth() - offset.x);
				iconPosition.y = size.height - (getIconBottomRight().getIconHeight() + (getIconRightBottomCap().getIconHeight() - offset.y));
			}
			break;

			default:
				break;
		}
		return iconPosition;
	}

	public int getInsetWidth() {
		return document.maxLineWidth();
	}

	/**
	 * Returns the minimum size of the viewlet for the current text and mode
	 *
	 * @return the minimum size
	 */
	@Override
	public Dimension getMinimumSize() {
		Dimension dimension = getMinimumDimension();
		Insets insets = getMargins();
		Dimension textDimension = textPane.getMinimumSize();
		textDimension.width += document.maxWordWidth();
		textDimension.height = Math.max(dimension.height, insets.top + insets.bottom + textDimension.height);
		textDimension.width = Math.max(dimension.width, insets.left + insets.right + textDimension.width);
		return textDimension;
	}

	/**
	 * Returns the current selection
	 *
	 * @return the current selection
	 */
	public ImageNode getSelection() {
		return (ImageNode)findChild(ImageNode.class);
	}

	/**
	 * Sets the selection to the specified object
	 *
	 * @param node the new selection
	 */
	public void setSelection(ImageNode node) {
		clearSelection();
		addChild(node);
	}

	/**
	 * Clears the selection
	 */
	public void clearSelection() {
		ImageNode selection = getSelection();
		if (selection != null) {
			removeChild(selection);
		}
	}

	/**
	 * Returns the word count of the document
	 *
	 * @return the word count of the document
	 */
	public int getInsetHeight() {
		int words = document.countWords();
		return words;
	}

	/**
	 * Returns the mode for a point in a grid of two columns and four rows
	 *
	 * @param rect the size of the grid
	 * @param p    the point
	 * @return the mode
	 */
	public static int anchorForPoint(Dimension rect, Point p) {
		int tlCol = rect.width / 2;
		int tlRow = rect.height / 4;
		Rectangle cellTl = new Rectangle(0, 0, tlCol, tlRow);
		Rectangle cellTr = new Rectangle(tlCol, 0, tlCol, tlRow);
		Rectangle cellCl = new Rectangle(0, tlRow, tlCol, tlRow);
		Rectangle cellCr = new Rectangle(tlCol, tlRow, tlCol, tlRow);
		Rectangle cellBl = new Rectangle(0, tlRow * 2, tlCol, tlRow);
		Rectangle cellBr = new Rectangle(tlCol, tlRow * 2, tlCol, tlRow);
		Rectangle cellEl = new Rectangle(0, tlRow * 3, tlCol, tlRow);
		Rectangle cellEr = new Rectangle(tlCol, tlRow * 3, tlCol, tlRow);
		if (cellTl.contains(p)) {
			return MODE_4;
		} else if (cellTr.contains(p)) {
			return MODE_5;
		} else if (cellCl.contains(p)) {
			return MODE_6;
		} else if (cellCr.contains(p)) {
			return MODE_8;
		} else if (cellBl.contains(p)) {
			return MODE_7;
		} else if (cellBr.contains(p)) {
			return MODE_9;
		} else if (cellEl.contains(p)) {
			return MODE_2;
		} else if (cellEr.contains(p)) {
			return MODE_3;
		} else {
			return MODE_2;
		}
	}


	// --- DELEGATE API ------------------------------------------------------------------------------------------------

	/**
	 * Returns a snapshot of the current input style
	 *
	 * @return a snapshot of the current input style
	 */
	public TextStyleSettings getParagraphStyle() {
		TextStyleSettings style = new TextStyleSettings();
		if (isCentered()) {
			style.setPlainMode();
		}
		if (isLeftAligned()) {
			style.setBoldMode();
		}
		if (isRightAligned()) {
			style.setItalicMode();
		}
		style.setEnabled(isBold());
		style.setVisible(isItalic());
		style.setPending(isUnderline());
		style.setColor(getForeground());
		style.setSize(getFontSize());
		style.setLabel(getFontFamily());
		return style;
	}

	/**
	 * Applies the style snapshot to the whole text document, not just the selection
	 *
	 * @param style the style snapshot
	 */
	public void applySnapshot(TextStyleSettings style) {
		getTextPane().selectAll();
		if (style.isPlainMode()) {
			setCentered();
		}
		if (style.isBoldMode()) {
			setLeftAligned();
		}
		if (style.isItalicMode()) {
			setRightAligned();
		}
		setBold(style.isEnabled());
		setItalic(style.isVisible());
		setUnderline(style.isPending());
		setForeground(style.getColor());
		setFontSize(style.getSize());
		setFontFamily(style.getLabel());
		getTextPane().select(0, 0);
	}

	/**
	 * Returns true if the input alignment is centered
	 *
	 * @return true if the input alignment is centered
	 */
	public boolean isCentered() {
		Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		if (value != null) {
			int alignment = (Integer)value;
			return (alignment == StyleConstants.ALIGN_CENTER);
		} else {
			return false;
		}
	}

	/**
	 * Centers the text of all selected paragraphs
	 */
	public void setCentered() {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_CENTER));
		textPane.setParagraphAttributes(set, false);
		textPane.getInputAttributes().addAttributes(set);
		markChanged();
	}

	/**
	 * Returns true if the input alignment is left
	 *
	 * @return true if the input alignment is left
	 */
	public boolean isLeftAligned() {
		Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		if (value != null) {
			int alignment = (Integer)value;
			return (alignment == StyleConstants.ALIGN_LEFT);
		} else {
			return false;
		}
	}

	/**
	 * Aligns all selected paragraphs to the left
	 */
	public void setLeftAligned() {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_LEFT));
		textPane.setParagraphAttributes(set, false);
		textPane.getInputAttributes().addAttributes(set);
		markChanged();
	}

	/**
	 * Returns true if the input alignment is right
	 *
	 * @return true if the input alignment is right
	 */
	public boolean isRightAligned() {
		Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		if (value != null) {
			int alignment = (Integer)value;
			return (alignment == StyleConstants.ALIGN_RIGHT);
		} else {
			return false;
		}
	}

	/**
	 * Aligns all selected paragraphs to the right
	 */
	public void setRightAligned() {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_RIGHT));
		textPane.setParagraphAttributes(set, false);
		textPane.getInputAttributes().addAttributes(set);
		markChanged();
	}

	/**
	 * Changes the font for all selected text
	 */
	public void setFontFamily(String family) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.FontConstants.Family, family);
		applyAttributes(set);
		markChanged();
	}

	/**
	 * Returns the font family
	 *
	 * @return the font family
	 */
	public String getFontFamily() {
		Object value = getInputAttribute(StyleConstants.FontConstants.Family);
		if (value != null) {
			String family = (String)value;
			return family;
		} else {
			return "";
		}
	}

	/**
	 * Changes the font size for all selected text
	 */
	public void setFontSize(int size) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(size));
		applyAttributes(set);
		markChanged();
	}

	/**
	 * Returns the font size
	 *
	 * @return the font size
	 */
	public int getFontSize() {
		Object value = getInputAttribute(StyleConstants.CharacterConstants.Size);
		if (value != null) {
			Integer size = (Integer)value;
			return size.intValue();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the input bold state
	 *
	 * @return the input bold state
	 */
	public boolean isBold() {
		Object value = getInputAttribute(StyleConstants.CharacterConstants.Bold);
		if (value != null) {
			Boolean bold = (Boolean)value;
			return bold.booleanValue();
		} else {
			return false;
		}
	}

	/**
	 * Sets the character's bold state
	 *
	 * @param bold true to bold
	 */
	public void setBold(boolean bold) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(bold));
		applyAttributes(set);
		markChanged();
	}

	/**
	 * Returns the input italic state
	 *
	 * @return the input italic state
	 */
	public boolean isItalic() {
		Object value = getInputAttribute(StyleConstants.CharacterConstants.Italic);
		if (value != null) {
			Boolean italic = (Boolean)value;
			return italic.booleanValue();
		} else {
			return false;
		}
	}

	/**
	 * Sets the character's italic state
	 *
	 * @param italic true to Italic
	 */
	public void setItalic(boolean italic) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(italic));
		applyAttributes(set);
		markChanged();
	}

	/**
	 * Returns the input underline state
	 *
	 * @return the input underline state
	 */
	public boolean isUnderline() {
		Object value = getInputAttribute(StyleConstants.CharacterConstants.Underline);
		if (value != null) {
			Boolean underline = (Boolean)value;
			return underline.booleanValue();
		} else {
			return false;
		}
	}

	/**
	 * Sets the character's underline state
	 *
	 * @param underline true to underline
	 */
	public void setUnderline(boolean underline) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(underline));
		applyAttributes(set);
		markChanged();
	}

	/**
	 * Returns the input foreground color
	 *
	 * @return the input foreground color
	 */
	public Color getForeground() {
		Object value = getInputAttribute(StyleConstants.ColorConstants.Foreground);
		if (value != null) {
			Color foreground = (Color)value;
			return foreground;
		} else {
			return Color.BLACK;
		}
	}

	/**
	 * Sets the character's foreground color
	 *
	 * @param color the foreground color
	 */
	public void setForeground(Color color) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.ColorConstants.Foreground, color);
		applyAttributes(set);
	}

	/**
	 * Marks the selected text as a link to the given page setup
	 *
	 * @param link the page setup of the link
	 */
	public void setLink(PageSetup link) {
		setUnderline(true);
		setForeground(Color.BLUE);
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(PageSetup.defaultKey, link);
		applyAttributes(set);
	}

	/**
	 * Replaces the character attributes of all text linked to the given page setup, taking the foreground color
	 * and underline state from the input attributes at the start of the first such text
	 *
	 * @param setup the page setup of the link
	 */
	public void applyLink(PageSetup setup) {
		int p0 = 0;
		int p1 = document.getLength();
		Color cF = null;
		Boolean cB = null;
		ElementIterator iterator = new ElementIterator(document);
		Element element;
		while ((element = iterator.next()) != null) {
			int start = element.getStartOffset();
			int end = element.getEndOffset();
			if ((end < p0) || (start > p1)) {
				continue;
			}
			if (element instanceof AbstractDocument.LeafElement) {
				MutableAttributeSet s = (MutableAttributeSet)element.getAttributes();
				if (start < p0) {
					start = p0;
				}
				if (end > p1) {
					end = p1;
				}
				if ((linkOf(s) != null) && (linkOf(s) == setup)) {
					if (cF == null) {
						int caretPosition = textPane.getCaretPosition();
						textPane.setCaretPosition(start);
						cF = (Color)textPane.getInputAttributes().getAttribute(StyleConstants.FontConstants.Foreground);
						if (cF == null) {
							cF = Color.black;
						}
						cB = (Boolean)textPane.getInputAttributes().getAttribute(StyleConstants.CharacterConstants.Underline);
						if (cB == null) {
							cB = Boolean.FALSE;
						}
						textPane.setCaretPosition(caretPosition);
					}
					MutableAttributeSet set = copyCharacterAttributes(s);
					set.addAttribute(StyleConstants.FontConstants.Foreground, cF);
					set.addAttribute(StyleConstants.CharacterConstants.Underline, cB);
					document.setCharacterAttributes(start, end - start, set, true);
					textPane.getInputAttributes().addAttributes(set);
				}
			}
		}
	}

	/**
	 * Builds a character attribute set from the style flags of the given set and the input font attributes
	 *
	 * @param incoming the attributes to take bold, italic and underline from
	 * @return the new attribute set
	 */
	private MutableAttributeSet copyCharacterAttributes(AttributeSet incoming) {
		MutableAttributeSet attributeSet = new SimpleAttributeSet();
		Object bold = incoming.getAttribute(StyleConstants.CharacterConstants.Bold);
		attributeSet.addAttribute(StyleConstants.CharacterConstants.Bold, bold != null ? bold : Boolean.FALSE);
		Boolean italic = (Boolean)incoming.getAttribute(StyleConstants.CharacterConstants.Italic);
		attributeSet.addAttribute(StyleConstants.CharacterConstants.Italic, italic != null ? italic : Boolean.FALSE);
		Boolean underline = (Boolean)incoming.getAttribute(StyleConstants.CharacterConstants.Underline);
		attributeSet.addAttribute(StyleConstants.CharacterConstants.Underline, underline != null ? underline : Boolean.FALSE);
		Object size = getInputAttribute(StyleConstants.CharacterConstants.Size);
		attributeSet.addAttribute(StyleConstants.CharacterConstants.Size, size != null ? size : Integer.valueOf(0));
		Object family = getInputAttribute(StyleConstants.FontConstants.Family);
		attributeSet.addAttribute(StyleConstants.FontConstants.Family, family != null ? family : "");
		Object foreground = getInputAttribute(StyleConstants.FontConstants.Foreground);
		attributeSet.addAttribute(StyleConstants.FontConstants.Foreground, foreground != null ? foreground : Color.BLACK);
		return attributeSet;
	}

	/**
	 * Returns the areas of all linked text parts. Every area may be composed of multiple rectangles.
	 *
	 * @return the areas of all links of the text
	 */
	public Map<PageSetup, ArrayList<Rectangle>> getHighlights() {
		Map<PageSetup, ArrayList<Rectangle>> highlights = new HashMap<PageSetup, ArrayList<Rectangle>>();
		int p0 = 0;
		int p1 = document.getLength();
		ElementIterator iterator = new ElementIterator(document);
		Element element;
		while ((element = iterator.next()) != null) {
			int startOffset = element.getStartOffset();
			int endOffset = element.getEndOffset();
			if ((endOffset < p0) || (startOffset > p1)) {
				continue;
			}
			if (element instanceof AbstractDocument.LeafElement) {
				AttributeSet s = element.getAttributes();
				if (startOffset < p0) {
					startOffset = p0;
				}
				if (endOffset > p1) {
					endOffset = p1;
				}
				PageSetup highlight = linkOf(s);
				if (highlight != null) {
					ArrayList<Rectangle> areas = getRectsForRange(startOffset, endOffset);
					highlights.put(highlight, areas);
				}
			}
		}
		return highlights;
	}

	/**
	 * Returns a list of rectangles occupied by a character range, one per line
	 *
	 * @param start the start character offset
	 * @param end   the ending character offset
	 * @return a list of rectangles occupied by a character range
	 */
	protected ArrayList<Rectangle> getRectsForRange(int start, int end) {
		ArrayList<Rectangle> rectangles = new ArrayList<Rectangle>();
		Rectangle unionRect = null;
		int p1 = start;
		int x0 = getMargins().left;
		int y0 = getMargins().top;
		try {
			while (p1 <= end) {
				Rectangle r2 = textPane.modelToView(p1);
				if (unionRect == null) {
					unionRect = r2;
				} else if (unionRect.y == r2.y) {
					unionRect = unionRect.union(r2);
				}
				if ((unionRect.y != r2.y) || (p1 == end)) {
					unionRect.x += x0;
					unionRect.y += y0;
					rectangles.add(unionRect);
					unionRect = r2;
				}
				p1++;
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return rectangles;
	}

	/**
	 * Returns the page setup of the character attributes
	 *
	 * @param style the character attributes
	 * @return the page setup or null
	 */
	private static PageSetup linkOf(AttributeSet style) {
		PageSetup options = (PageSetup)style.getAttribute(PageSetup.defaultKey);
		if (options != null) {
			return options;
		}
		return null;
	}

	/**
	 * Returns the page setup of the input attributes
	 *
	 * @return the page setup or null
	 */
	public PageSetup getLinkAttribute() {
		PageSetup options = (PageSetup)getInputAttribute(PageSetup.defaultKey);
		return options;
	}

	/**
	 * Passes the link to the text controller
	 *
	 * @param url     the link
	 * @param viewPos the view position
	 */
	public void showLink(String url, Point viewPos) {
		textController.showLink(url, viewPos);
	}

	/**
	 * Passes the link to the text controller
	 *
	 * @param url    the link
	 * @param target the second value passed on
	 */
	public void showLink(String url, String target) {
		textController.showLink(url, target);
	}

	/**
	 * Returns the character attributes
	 *
	 * @return the character attributes
	 */
	private AttributeSet getCharacterAttributes() {
		return textPane.getCharacterAttributes();
	}

	/**
	 * Applies the character attributes to the selection and the input attributes
	 *
	 * @param attributes the character attributes
	 */
	private void applyAttributes(SimpleAttributeSet attributes) {
		textPane.setCharacterAttributes(attributes, false);
		textPane.getInputAttributes().addAttributes(attributes);
	}

	/**
	 * Returns an input attribute of the text pane
	 *
	 * @param key the attribute key
	 * @return the value or null
	 */
	private Object getInputAttribute(Object key) {
		AttributeSet set = textPane.getInputAttributes();
		if (set == null) {
			return null;
		}
		Object value = set.getAttribute(key);
		return value;
	}

	/**
	 * Returns the behavior to use if there are no behaviors available
	 *
	 * @return the behavior to use
	 */
	@Override
	public SpacingRule getDefaultBehavior() {
		if (isPlainMode() || isBlockMode()) {
			return new BoostTask();
		} else {
			return new BasicTool();
		}
	}

	/**
	 * Returns the default behaviors
	 *
	 * @return the default behaviors
	 */
	@Override
	public List<SpacingRule> getDefaultBehaviors() {
		List<SpacingRule> list = new LinkedList<SpacingRule>();
		list.add(new ValueOnlyAction());
		list.add(new BasicTool());
		list.add(new BoostTask());
		return list;
	}

	// --- STYLE TRANSFER ----------------------------------------------------------------------------------------------

	/**
	 * Copies the text style of another text viewlet onto the whole text
	 *
	 * @param source the viewlet to copy the style from
	 */
	public void attach(Attachable source) {
		if (source == null || !(source instanceof RichTextViewlet)) {
			return;
		}
		RichTextViewlet style = (RichTextViewlet)source;
		getTextPane().selectAll();
		setItalic(style.isItalic());
		setUnderline(style.isUnderline());
		setBold(style.isBold());
		if (style.isLeftAligned()) {
			setLeftAligned();
		}
		if (style.isCentered()) {
			setCentered();
		}
		if (style.isRightAligned()) {
			setRightAligned();
		}
		setForeground(style.getForeground());
		setFontSize(style.getFontSize());
		setFontFamily(style.getFontFamily());
		getTextPane().select(0, 0);
	}

	// --- PAINT HELPER API --------------------------------------------------------------------------------------------

	/**
	 * Returns the mode margins
	 *
	 * @return the mode margins
	 */
	private Insets getMargins() {
		Insets insets;
		switch (mode) {
			case MODE_0:
				insets = DEFAULT_MARGIN;
				break;
			case MODE_1:
				insets = content.getInset9();
				break;
			case MODE_2:
				insets = content.getInset1();
				break;
			case MODE_3:
				insets = content.getInset2();
				break;
			case MODE_4:
				insets = content.getInset3();
				break;
			case MODE_5:
				insets = content.getInset4();
				break;
			case MODE_6:
				insets = content.getInset5();
				break;
			case MODE_7:
				insets = content.getInset6();
				break;
			case MODE_8:
				insets = content.getInset7();
				break;
			case MODE_9:
				insets = content.getInset8();
				break;
			case MODE_10:
				insets = content.getInset10();
				break;
			case MODE_11:
				insets = content.getInset11();
				break;
			default:
				insets = DEFAULT_MARGIN;
		}
		return insets;
	}

	/**
	 * Returns the minimum size of the frame icons of the current mode
	 *
	 * @return the minimum dimension
	 */
	private Dimension getMinimumDimension() {
		Dimension size = new Dimension();
		switch (mode) {
			case MODE_1:
				size.width = getIconPlainTopLeft().getIconWidth() + content.getCursorIcon().getIconWidth() + getIconPlainTopRight().getIconWidth();
				size.height = Math.max(getIconPlainTopLeft().getIconHeight() + content.getCursorIcon().getIconHeight() + getIconPlainBottomLeft().getIconHeight(),
					getIconPlainTopRight().getIconHeight() + content.getCursorIcon().getIconHeight() + getIconPlainBottomRight().getIconHeight());
				break;

			case MODE_2:
				size.width = getIconBottomLeft().getIconWidth() + getIconBottomStartCap().getIconWidth()
					+ getIconBottomRight().getIconWidth();
				size.height = getIconTopLeft().getIconHeight() + getIconBottomStartCap().getIconHeight();
				break;

			case MODE_3:
				size.width = getIconBottomLeft().getIconWidth() + getIconBottomEndCap().getIconWidth()
					+ getIconBottomRight().getIconWidth();
				size.height = getIconTopRight().getIconHeight() + getIconBottomEndCap().getIconHeight();
				break;

			case MODE_4:
				size.width = getIconTopLeft().getIconWidth() + getIconTopStartCap().getIconWidth() + getIconTopRight().getIconWidth();
				size.height = getIconTopStartCap().getIconHeight() + getIconBottomLeft().getIconHeight();
				break;

			case MODE_5:
				size.width = getIconTopLeft().getIconWidth() + getIconTopEndCap().getIconWidth() + getIconTopRight().getIconWidth();
				size.height = getIconTopEndCap().getIconHeight() + getIconBottomRight().getIconHeight();
				break;

			case MODE_6:
				size.width = getIconLeftTopCap().getIconWidth() + getIconTopRight().getIconWidth();
				size.height = getIconTopLeft().getIconHeight() + getIconLeftTopCap().getIconHeight()
					+ getIconBottomLeft().getIconHeight();
				break;

			case MODE_7:
				size.width = getIconLeftBottomCap().getIconWidth() + getIconBottomRight().getIconWidth();
				size.height = getIconTopLeft().getIconHeight() + getIconLeftBottomCap().getIconHeight()
					+ getIconBottomLeft().getIconHeight();
				break;

			case MODE_8:
				size.width = getIconRightTopCap().getIconWidth() + getIconTopLeft().getIconWidth();
				size.height = getIconTopRight().getIconHeight() + getIconRightTopCap().getIconHeight() + getIconBottomRight().getIconHeight();
				break;

			case MODE_9:
				size.width = getIconRightBottomCap().getIconWidth() + getIconBottomLeft().getIconWidth();
				size.height = getIconTopRight().getIconHeight() + getIconRightBottomCap().getIconHeight()
					+ getIconBottomRight().getIconHeight();
				break;

			case MODE_10:
				size.width = Math.max(getIconTopLeft().getIconWidth() + getIconTopRight().getIconWidth(),
					getIconBottomLeft().getIconWidth() + getIconBottomRight().getIconWidth());
				size.height = Math.max(getIconTopLeft().getIconHeight() + getIconBottomLeft().getIconHeight(),
					getIconTopRight().getIconHeight() + getIconBottomRight().getIconHeight());
				break;

			case MODE_11:
				size.width = Math.max(getIconPlainTopLeft().getIconWidth() + getIconPlainTopRight().getIconWidth(),
					getIconPlainBottomLeft().getIconWidth() + getIconPlainBottomRight().getIconWidth());
				size.height = Math.max(getIconPlainTopLeft().getIconHeight() + getIconPlainBottomLeft().getIconHeight(),
					getIconPlainTopRight().getIconHeight() + getIconPlainBottomRight().getIconHeight());
				break;

			default:
				break;
		}
		return size;
	}

	/**
	 * Paints the viewlet
	 *
	 * @param g        the graphics port
	 * @param selected -1 to also paint the selection marker
	 */
	@Override
	public void paintIfVisible(Graphics g, int selected) {
		paintFrameIcons(g);
		if (textPane.getParent() == null) {
			Rectangle frame = getFrameRect();
			g.translate(frame.x, frame.y);
			textPane.setBounds(frame);
			textPane.paint(g);
			g.translate(-frame.x, -frame.y);
		}
		boolean paintFlag = selected == -1;
		if (paintFlag) {
			paintCaret(g);
		}
	}

	/**
	 * Paints the frame of the current mode
	 *
	 * @param g the graphics context to use
	 */
	private void paintFrameIcons(Graphics g) {
		Rectangle frame = getBounds();
		switch (mode) {
			case MODE_1:
				paintFrame(g, frame, content.getCursorIcon(), getIconPlainTopLeft(), getIconPlainTopRight(), getIconPlainBottomLeft(), getIconPlainBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom());
				break;

			case MODE_2:
				paintFullFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom(), null, null, getIconBottomStartCap(), null, null, null, null, null);
				break;

			case MODE_3:
				paintFullFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom(), null, null, null, getIconBottomEndCap(), null, null, null, null);
				break;

			case MODE_4:
				paintFullFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom(), getIconTopStartCap(), null, null, null, null, null, null, null);
				break;

			case MODE_5:
				paintFullFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom(), null, getIconTopEndCap(), null, null, null, null, null, null);
				break;

			case MODE_6:
				paintFullFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom(), null, null, null, null, getIconLeftTopCap(), null, null, null);
				break;

			case MODE_7:
				paintFullFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom(), null, null, null, null, null, getIconLeftBottomCap(), null, null);
				break;

			case MODE_8:
				paintFullFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom(), null, null, null, null, null, null, getIconRightTopCap(), null);
				break;

			case MODE_9:
				paintFullFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom(), null, null, null, null, null, null, null, getIconRightBottomCap());
				break;

			case MODE_10:
				paintFrame(g, frame, getIconTopLeft(), getIconTopRight(), getIconBottomLeft(), getIconBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom());
				break;

			case MODE_11:
				paintFrame(g, frame, getIconPlainTopLeft(), getIconPlainTopRight(), getIconPlainBottomLeft(), getIconPlainBottomRight(), getIconEdgeLeft(), getIconEdgeTop(), getIconEdgeRight(), getIconEdgeBottom());
				break;

			default:
				break;
		}
	}

	/**
	 * Fills the inner area with the background color and paints corners and tiled edges around it
	 *
	 * @param g           the graphics context to use
	 * @param rect        the viewlet bounds
	 * @param topLeft     the top left corner icon
	 * @param topRight    the top right corner icon
	 * @param bottomLeft  the bottom left corner icon
	 * @param bottomRight the bottom right corner icon
	 * @param leftEdge    the left edge icon
	 * @param topEdge     the top edge icon
	 * @param rightEdge   the right edge icon
	 * @param bottomEdge  the bottom edge icon
	 */
	private void paintFrame(Graphics g, Rectangle rect, Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight, Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge) {
		Rectangle frame = new Rectangle(rect);
		frame.x = frame.x + leftEdge.getIconWidth();
		frame.y = frame.y + topEdge.getIconHeight();
		frame.width = frame.width - (leftEdge.getIconWidth() + rightEdge.getIconWidth());
		frame.height = frame.height - (topEdge.getIconHeight() + bottomEdge.getIconHeight());
		g.setColor(getBackground());
		g.fillRect(frame.x - 1, frame.y - 1, frame.width + 2, frame.height + 2);
		topLeft.paintIcon(null, g, frame.x - topLeft.getIconWidth(), frame.y - topLeft.getIconHeight());
		topRight.paintIcon(null, g, frame.x + frame.width, frame.y - topRight.getIconHeight());
		bottomLeft.paintIcon(null, g, frame.x - bottomLeft.getIconWidth(), frame.y + frame.height);
		bottomRight.paintIcon(null, g, frame.x + frame.width, frame.y + frame.height);
		ImageUtils.tileIconHorizontally(null, g, topEdge, frame.x, frame.y - topEdge.getIconHeight(), frame.width);
		ImageUtils.tileIconVertically(null, g, leftEdge, frame.x - leftEdge.getIconWidth(), frame.y, frame.height);
		ImageUtils.tileIconHorizontally(null, g, bottomEdge, frame.x, frame.y + frame.height, frame.width);
		ImageUtils.tileIconVertically(null, g, rightEdge, frame.x + frame.width, frame.y, frame.height);
	}

	/**
	 * Paints a frame like {@link #paintFrame(Graphics, Rectangle, Icon, Icon, Icon, Icon, Icon, Icon, Icon, Icon)}
	 * with an additional icon centered on the top edge
	 *
	 * @param g           the graphics context to use
	 * @param bounds      the viewlet bounds
	 * @param centerIcon  the icon centered on the top edge
	 * @param topLeft     the top left corner icon
	 * @param topRight    the top right corner icon
	 * @param bottomLeft  the bottom left corner icon
	 * @param bottomRight the bottom right corner icon
	 * @param leftEdge    the left edge icon
	 * @param topEdge     the top edge icon
	 * @param rightEdge   the right edge icon
	 * @param bottomEdge  the bottom edge icon
	 */
	private void paintFrame(Graphics g, Rectangle bounds, Icon centerIcon, Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight, Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge) {
		Rectangle frame = new Rectangle(bounds);
		frame.x = frame.x + leftEdge.getIconWidth();
		frame.y = frame.y + topEdge.getIconHeight();
		frame.width = frame.width - (leftEdge.getIconWidth() + rightEdge.getIconWidth());
		frame.height = frame.height - (topEdge.getIconHeight() + bottomEdge.getIconHeight());
		g.setColor(getBackground());
		g.fillRect(frame.x - 1, frame.y - 1, frame.width + 2, frame.height + 2);
		topLeft.paintIcon(null, g, frame.x - topLeft.getIconWidth(), frame.y - topLeft.getIconHeight());
		ImageUtils.tileIconHorizontally(null, g, topEdge, frame.x, frame.y - topEdge.getIconHeight(), frame.width);
		topRight.paintIcon(null, g, frame.x + frame.width, frame.y - topRight.getIconHeight());
		ImageUtils.tileIconVertically(null, g, leftEdge, frame.x - leftEdge.getIconWidth(), frame.y, frame.height);
		ImageUtils.tileIconVertically(null, g, rightEdge, frame.x + frame.width, frame.y, frame.height);
		bottomLeft.paintIcon(null, g, frame.x - bottomLeft.getIconWidth(), frame.y + frame.height);
		ImageUtils.tileIconHorizontally(null, g, bottomEdge, frame.x, frame.y + frame.height, frame.width);
		bottomRight.paintIcon(null, g, frame.x + frame.width, frame.y + frame.height);
		centerIcon.paintIcon(null, g, frame.x + frame.width / 2 - centerIcon.getIconWidth() / 2, frame.y - topEdge.getIconHeight());
	}

	/**
	 * Paints a frame with an optional cap at one end of one edge. The frame is sized to fit the largest icon on each
	 * side.
	 *
	 * @param g              the graphics context to use
	 * @param bounds         the viewlet bounds
	 * @param topLeft        the top left corner icon
	 * @param topRight       the top right corner icon
	 * @param bottomLeft     the bottom left corner icon
	 * @param bottomRight    the bottom right corner icon
	 * @param leftEdge       the left edge icon
	 * @param topEdge        the top edge icon
	 * @param rightEdge      the right edge icon
	 * @param bottomEdge     the bottom edge icon
	 * @param topStartCap    the cap at the start of the top edge, or null
	 * @param topEndCap      the cap at the end of the top edge, or null
	 * @param bottomStartCap the cap at the start of the bottom edge, or null
	 * @param bottomEndCap   the cap at the end of the bottom edge, or null
	 * @param leftTopCap     the cap at the top of the left edge, or null
	 * @param leftBottomCap  the cap at the bottom of the left edge, or null
	 * @param rightTopCap    the cap at the top of the right edge, or null
	 * @param rightBottomCap the cap at the bottom of the right edge, or null
	 */
	private void paintFullFrame(Graphics g, Rectangle bounds, Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight, Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge, Icon topStartCap, Icon topEndCap, Icon bottomStartCap, Icon bottomEndCap, Icon leftTopCap, Icon leftBottomCap, Icon rightTopCap, Icon rightBottomCap) {
		int top = Math.max(topStartCap == null ? 0 : topStartCap.getIconHeight(),
			Math.max(topEndCap == null ? 0 : topEndCap.getIconHeight(),
			Math.max(topLeft.getIconHeight(), Math.max(topRight.getIconHeight(), topEdge.getIconHeight()))));
		int left = Math.max(leftTopCap == null ? 0 : leftTopCap.getIconWidth(),
			Math.max(leftBottomCap == null ? 0 : leftBottomCap.getIconWidth(),
			Math.max(topLeft.getIconWidth(), Math.max(bottomLeft.getIconWidth(), leftEdge.getIconWidth()))));
		int bottom = Math.max(bottomStartCap == null ? 0 : bottomStartCap.getIconHeight(),
			Math.max(bottomEndCap == null ? 0 : bottomEndCap.getIconHeight(),
			Math.max(bottomLeft.getIconHeight(), Math.max(bottomRight.getIconHeight(), bottomEdge.getIconHeight()))));
		int right = Math.max(rightTopCap == null ? 0 : rightTopCap.getIconWidth(),
			Math.max(rightBottomCap == null ? 0 : rightBottomCap.getIconWidth(),
			Math.max(topRight.getIconWidth(), Math.max(bottomRight.getIconWidth(), rightEdge.getIconWidth()))));

		Rectangle frame = new Rectangle(bounds);
		frame.x = frame.x + left;
		frame.y = frame.y + top;
		frame.width = frame.width - (left + right);
		frame.height = frame.height - (top + bottom);
		g.setColor(getBackground());
		g.fillRect(frame.x - 1, frame.y - 1, frame.width + 2, frame.height + 2);
		topLeft.paintIcon(null, g, frame.x - topLeft.getIconWidth(), frame.y - topLeft.getIconHeight());
		topRight.paintIcon(null, g, frame.x + frame.width, frame.y - topRight.getIconHeight());
		bottomLeft.paintIcon(null, g, frame.x - bottomLeft.getIconWidth(), frame.y + frame.height);
		bottomRight.paintIcon(null, g, frame.x + frame.width, frame.y + frame.height);

		if (topStartCap != null) {
			topStartCap.paintIcon(null, g, frame.x, frame.y - topStartCap.getIconHeight());
			ImageUtils.tileIconHorizontally(null, g, topEdge, frame.x + topStartCap.getIconWidth(), frame.y - topEdge.getIconHeight(), frame.width - topStartCap.getIconWidth());
		} else if (topEndCap != null) {
			ImageUtils.tileIconHorizontally(null, g, topEdge, frame.x, frame.y - topEdge.getIconHeight(), frame.width - topEndCap.getIconWidth());
			topEndCap.paintIcon(null, g, frame.x + frame.width - topEndCap.getIconWidth(), frame.y - topEndCap.getIconHeight());
		} else {
			ImageUtils.tileIconHorizontally(null, g, topEdge, frame.x, frame.y - topEdge.getIconHeight(), frame.width);
		}

		if (bottomStartCap != null) {
			bottomStartCap.paintIcon(null, g, frame.x, frame.y + frame.height);
			ImageUtils.tileIconHorizontally(null, g, bottomEdge, frame.x + bottomStartCap.getIconWidth(), frame.y + frame.height, frame.width - bottomStartCap.getIconWidth());
		} else if (bottomEndCap != null) {
			ImageUtils.tileIconHorizontally(null, g, bottomEdge, frame.x, frame.y + frame.height, frame.width - bottomEndCap.getIconWidth());
			bottomEndCap.paintIcon(null, g, frame.x + frame.width - bottomEndCap.getIconWidth(), frame.y + frame.height);
		} else {
			ImageUtils.tileIconHorizontally(null, g, bottomEdge, frame.x, frame.y + frame.height, frame.width);
		}

		if (leftTopCap != null) {
			leftTopCap.paintIcon(null, g, frame.x - leftTopCap.getIconWidth(), frame.y);
			ImageUtils.tileIconVertically(null, g, leftEdge, frame.x - leftEdge.getIconWidth(), frame.y + leftTopCap.getIconHeight(), frame.height - leftTopCap.getIconHeight());
		} else if (leftBottomCap != null) {
			ImageUtils.tileIconVertically(null, g, leftEdge, frame.x - leftEdge.getIconWidth(), frame.y, frame.height - leftBottomCap.getIconHeight());
			leftBottomCap.paintIcon(null, g, frame.x - leftBottomCap.getIconWidth(), frame.y + frame.height - leftBottomCap.getIconHeight());
		} else {
			ImageUtils.tileIconVertically(null, g, leftEdge, frame.x - leftEdge.getIconWidth(), frame.y, frame.height);
		}

		if (rightTopCap != null) {
			rightTopCap.paintIcon(null, g, frame.x + frame.width, frame.y);
			ImageUtils.tileIconVertically(null, g, rightEdge, frame.x + frame.width, frame.y + rightTopCap.getIconHeight(), frame.height - rightTopCap.getIconHeight());
		} else if (rightBottomCap != null) {
			ImageUtils.tileIconVertically(null, g, rightEdge, frame.x + frame.width, frame.y, frame.height - rightBottomCap.getIconHeight());
			rightBottomCap.paintIcon(null, g, frame.x + frame.width, frame.y + frame.height - rightBottomCap.getIconHeight());
		} else {
			ImageUtils.tileIconVertically(null, g, rightEdge, frame.x + frame.width, frame.y, frame.height);
		}
	}

	/**
	 * Paints the selection marker if the application allows it and a selection is attached
	 *
	 * @param g the graphics context to use
	 */
	private void paintCaret(Graphics g) {
		if (!QViewletBuilderApp.getInstance().isEditMode()) {
			return;
		}
		if (getSelection() == null) {
			return;
		}
		Rectangle bounds = getBounds();
		switch (mode) {
			case MODE_0:
			case MODE_1:
			case MODE_4:
			case MODE_5:
			case MODE_8:
			case MODE_9:
			case MODE_10:
			case MODE_11:
				imageCaret.paintIcon(null, g, bounds.x + 3, bounds.y + bounds.height + 3);
				break;

			case MODE_2:
				imageCaret.paintIcon(null, g, bounds.x + bounds.width - imageCaret.getIconWidth() - 3, bounds.y + bounds.height - imageCaret.getIconWidth());
				break;

			case MODE_3:
				imageCaret.paintIcon(null, g, bounds.x + 3, bounds.y + bounds.height - imageCaret.getIconWidth());
				break;

			case MODE_6:
				imageCaret.paintIcon(null, g, bounds.x + getIconLeftTopCap().getIconWidth(), bounds.y + bounds.height + 3);
				break;

			case MODE_7:
				imageCaret.paintIcon(null, g, bounds.x + getIconLeftBottomCap().getIconWidth(), bounds.y + bounds.height + 3);
				break;

			default:
				break;
		}
	}

	/**
	 * Clears the icon cache
	 */
	private void clearIconCache() {
		cachedIconTopLeft = null;
		cachedIconTopRight = null;
		cachedIconBottomLeft = null;
		cachedIconBottomRight = null;
		cachedIconPlainTopLeft = null;
		cachedIconPlainTopRight = null;
		cachedIconPlainBottomLeft = null;
		cachedIconPlainBottomRight = null;
		cachedIconEdgeTop = null;
		cachedIconEdgeLeft = null;
		cachedIconEdgeRight = null;
		cachedIconEdgeBottom = null;
		cachedIconTopStartCap = null;
		cachedIconTopEndCap = null;
		cachedIconBottomStartCap = null;
		cachedIconBottomEndCap = null;
		cachedIconLeftTopCap = null;
		cachedIconLeftBottomCap = null;
		cachedIconRightTopCap = null;
		cachedIconRightBottomCap = null;
	}

	private Icon getIconEdgeBottom() {
		if (cachedIconEdgeBottom == null) {
			cachedIconEdgeBottom = combineIcons(content.getStateIcon12(), content.getOverlayIcon12());
		}
		return cachedIconEdgeBottom;
	}

	private Icon getIconEdgeLeft() {
		if (cachedIconEdgeLeft == null) {
			cachedIconEdgeLeft = combineIcons(content.getStateIcon10(), content.getOverlayIcon10());
		}
		return cachedIconEdgeLeft;
	}

	private Icon getIconEdgeRight() {
		if (cachedIconEdgeRight == null) {
			cachedIconEdgeRight = combineIcons(content.getStateIcon11(), content.getOverlayIcon11());
		}
		return cachedIconEdgeRight;
	}

	private Icon getIconEdgeTop() {
		if (cachedIconEdgeTop == null) {
			cachedIconEdgeTop = combineIcons(content.getStateIcon9(), content.getOverlayIcon9());
		}
		return cachedIconEdgeTop;
	}

	private Icon getIconBottomLeft() {
		if (cachedIconBottomLeft == null) {
			cachedIconBottomLeft = combineIcons(content.getStateIcon3(), content.getOverlayIcon3());
		}
		return cachedIconBottomLeft;
	}

	private Icon getIconBottomRight() {
		if (cachedIconBottomRight == null) {
			cachedIconBottomRight = combineIcons(content.getStateIcon4(), content.getOverlayIcon4());
		}
		return cachedIconBottomRight;
	}

	private Icon getIconTopLeft() {
		if (cachedIconTopLeft == null) {
			cachedIconTopLeft = combineIcons(content.getStateIcon1(), content.getOverlayIcon1());
		}
		return cachedIconTopLeft;
	}

	private Icon getIconTopRight() {
		if (cachedIconTopRight == null) {
			cachedIconTopRight = combineIcons(content.getStateIcon2(), content.getOverlayIcon2());
		}
		return cachedIconTopRight;
	}

	private Icon getIconPlainBottomLeft() {
		if (cachedIconPlainBottomLeft == null) {
			cachedIconPlainBottomLeft = combineIcons(content.getStateIcon7(), content.getOverlayIcon7());
		}
		return cachedIconPlainBottomLeft;
	}

	private Icon getIconPlainBottomRight() {
		if (cachedIconPlainBottomRight == null) {
			cachedIconPlainBottomRight = combineIcons(content.getStateIcon8(), content.getOverlayIcon8());
		}
		return cachedIconPlainBottomRight;
	}

	private Icon getIconPlainTopLeft() {
		if (cachedIconPlainTopLeft == null) {
			cachedIconPlainTopLeft = combineIcons(content.getStateIcon5(), content.getOverlayIcon5());
		}
		return cachedIconPlainTopLeft;
	}

	private Icon getIconPlainTopRight() {
		if (cachedIconPlainTopRight == null) {
			cachedIconPlainTopRight = combineIcons(content.getStateIcon6(), content.getOverlayIcon6());
		}
		return cachedIconPlainTopRight;
	}

	private Icon getIconBottomStartCap() {
		if (cachedIconBottomStartCap == null) {
			cachedIconBottomStartCap = combineIcons(content.getStateIcon15(), content.getOverlayIcon15());
		}
		return cachedIconBottomStartCap;
	}

	private Icon getIconBottomEndCap() {
		if (cachedIconBottomEndCap == null) {
			cachedIconBottomEndCap = combineIcons(content.getStateIcon16(), content.getOverlayIcon16());
		}
		return cachedIconBottomEndCap;
	}

	private Icon getIconLeftBottomCap() {
		if (cachedIconLeftBottomCap == null) {
			cachedIconLeftBottomCap = combineIcons(content.getStateIcon18(), content.getOverlayIcon18());
		}
		return cachedIconLeftBottomCap;
	}

	private Icon getIconLeftTopCap() {
		if (cachedIconLeftTopCap == null) {
			cachedIconLeftTopCap = combineIcons(content.getStateIcon17(), content.getOverlayIcon17());
		}
		return cachedIconLeftTopCap;
	}

	private Icon getIconRightBottomCap() {
		if (cachedIconRightBottomCap == null) {
			cachedIconRightBottomCap = combineIcons(content.getStateIcon20(), content.getOverlayIcon20());
		}
		return cachedIconRightBottomCap;
	}

	private Icon getIconRightTopCap() {
		if (cachedIconRightTopCap == null) {
			cachedIconRightTopCap = combineIcons(content.getStateIcon19(), content.getOverlayIcon19());
		}
		return cachedIconRightTopCap;
	}

	private Icon getIconTopStartCap() {
		if (cachedIconTopStartCap == null) {
			cachedIconTopStartCap = combineIcons(content.getStateIcon13(), content.getOverlayIcon13());
		}
		return cachedIconTopStartCap;
	}

	private Icon getIconTopEndCap() {
		if (cachedIconTopEndCap == null) {
			cachedIconTopEndCap = combineIcons(content.getStateIcon14(), content.getOverlayIcon14());
		}
		return cachedIconTopEndCap;
	}

	/**
	 * Fills the shape of the base image with the background color and paints the overlay on top
	 *
	 * @param base    the base image, used as the shape
	 * @param overlay the overlay image
	 * @return the combined image
	 */
	private Icon combineIcons(Icon base, Icon overlay) {
		BufferedImage baseImage = new BufferedImage(base.getIconWidth(), base.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D glass = baseImage.createGraphics();
		glass.setColor(background);
		glass.fillRect(0, 0, base.getIconWidth(), base.getIconHeight());
		AlphaComposite composite = AlphaComposite.DstIn;
		glass.setComposite(composite);
		base.paintIcon(null, glass, 0, 0);
		BufferedImage image = new BufferedImage(base.getIconWidth(), base.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(baseImage, 0, 0, null);
		overlay.paintIcon(null, g, 0, 0);
		ImageIcon result = new ImageIcon(image);
		baseImage.flush();
		image.flush();
		return result;
	}

	// --- XML API -----------------------------------------------------------------------------------------------------

	/**
	 * Stores the viewlet data in a jdom element
	 *
	 * @param parent the context parent
	 * @param root   the jdom element to write to
	 */
	@Override
	public void writeItem(DocumentItem parent, org.jdom.Element root) {
		super.writeItem(parent, root);
		root.setAttribute(attrStyleKey, XmlUtils.booleanToString(getBackground()));
		root.setAttribute(attrModeKey, modeName(mode));
		root.setAttribute(attrWrapKey, XmlUtils.booleanToString(wrapEnabled));
		LinkedList<PageSetup> setups = new LinkedList<PageSetup>();
		String rawText = getMarkedText(setups);
		CDATA cdata = new CDATA(rawText);
		root.addContent(cdata);
		for (PageSetup setup : setups) {
			org.jdom.Element viewletElement = new org.jdom.Element(attrNames[4]);
			setup.writeItem(parent, viewletElement);
			root.addContent(viewletElement);
		}
		parent.addItem(content);
		root.setAttribute(attrContentKey, content.getName());
	}

	/**
	 * Loads the viewlet data from a jdom element
	 *
	 * @param parent the context parent
	 * @param root   the jdom element to read from
	 * @throws Exception if an error occurs
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void readItem(DocumentItem parent, org.jdom.Element root) throws Exception {
		super.readItem(parent, root);
		String uniqueId = root.getAttributeValue(attrContentKey);
		if (uniqueId != null) {
			content = (Skin)parent.getItem(uniqueId);
		}
		setBackground(XmlUtils.parseColorOrDefault(root.getAttributeValue(attrStyleKey), Color.WHITE));
		LinkedList<PageSetup> setups = new LinkedList<PageSetup>();
		setMarkedText(root.getTextTrim(), setups);
		for (PageSetup setup : setups) {
			List<org.jdom.Element> children = (List<org.jdom.Element>)root.getChildren(attrNames[4]);
			for (org.jdom.Element child : children) {
				int childLevel = XmlUtils.getAttributeInt(child, attrNames[7], -1);
				if (childLevel == setup.getLevel()) {
					setup.readItem(parent, child);
					setup.setOwner(this);
					break;
				}
			}
		}
		setWrapEnabled(false);
		setMode(modeIndex(root.getAttributeValue(attrModeKey)));
		if (root.getAttribute(attrWrapKey) == null) {
			updateWrapState();
		} else {
			setWrapEnabled(XmlUtils.getAttributeBoolean(root, attrWrapKey, true));
		}
	}

	/**
	 * Infers the wrap state from the loaded size: wrapping stays enabled only if the viewlet is no larger than
	 * its text needs
	 */
	public void updateWrapState() {
		Dimension size = getSize();
		Insets insets = getMargins();
		Dimension prefSize = textPane.getPreferredSize();
		Dimension minSize = textPane.getMinimumSize();
		int preferredWidth = minSize.width + document.maxLineWidth();
		int height = Math.max(size.height, minSize.height);
		int height2 = Math.max(prefSize.height, minSize.height) + insets.top + insets.bottom + LINE_SLOP;
		int width = size.width;
		int width2 = preferredWidth + insets.left + insets.right + LINE_SLOP;
		boolean oversized = height > height2 || width > width2;
		setWrapEnabled(!oversized);
	}

	// --- EDITOR AND MENU ---------------------------------------------------------------------------------------------

	/**
	 * Returns the toolbar for this object
	 *
	 * @return the toolbar for this object
	 */
	@Override
	public BaseToolBar getEditor() {
		return ToolbarPanel.getInstance().getDetailSection();
	}

	/**
	 * Returns the popup menu for this object
	 *
	 * @return the popup menu for this object
	 */
	@Override
	public ContextPopupMenu getSelectionModel() {
		return PopupMenuFactory.getTextMenu();
	}

	// --- ICONS -------------------------------------------------------------------------------------------------------

	/**
	 * Returns the regular icon
	 *
	 * @return the regular icon
	 */
	@Override
	public Icon getIcon() {
		if (mode == MODE_0) {
			return imageEdgeRight;
		} else if (mode == MODE_1) {
			return imageEdgeTop;
		} else if (mode != MODE_10 && mode != MODE_11) {
			return imageEdgeLeft;
		} else {
			return imageEdgeBottom;
		}
	}

	/**
	 * Returns the hover icon
	 *
	 * @return the hover icon
	 */
	@Override
	public Icon getDisabledIcon() {
		if (mode == MODE_0) {
			return imageCornerTr;
		} else if (mode == MODE_1) {
			return imageCornerBl;
		} else if (mode != MODE_10 && mode != MODE_11) {
			return imageCornerTl;
		} else {
			return imageCornerBr;
		}
	}

	/**
	 * Returns the disabled icon
	 *
	 * @return the disabled icon
	 */
	@Override
	public Icon getSelectedIcon() {
		if (mode == MODE_0) {
			return imagePlainSmall;
		} else if (mode == MODE_1) {
			return imageBorderTop;
		} else if (mode != MODE_10 && mode != MODE_11) {
			return imagePlain;
		} else {
			return imageBorderBottom;
		}
	}

	/**
	 * Returns the controller for this object, chosen by the user preference
	 *
	 * @return the controller for this object
	 */
	@Override
	public Controller getController() {
		if (isDefaultPreference()) {
			return DirectEditAction.INSTANCE;
		} else {
			return DropToolAction.instance;
		}
	}

	// --- PUBLIC API --------------------------------------------------------------------------------------------------

	/**
	 * Returns the display name, made of the name and the text shortened to 40 characters
	 *
	 * @return the display name
	 */
	@Override
	public String getDisplayName() {
		String value = getText();
		if (value.length() > 40) {
			value = value.substring(0, 37) + attrNames[0];
		}
		return getName() + attrNames[1] + value;
	}

	/**
	 * Returns the bounds minus the margin
	 *
	 * @return the bounds minus the margin
	 */
	public Rectangle getFrameRect() {
		Insets insets = getMargins();
		Rectangle bounds = getBounds();
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - (insets.left + insets.right), bounds.height - (insets.top + insets.bottom));
	}

	/**
	 * Enables or disables the scaling of the editor kit of the text pane
	 *
	 * @param wrap true to enable the scaling
	 */
	public void setEditorWrap(boolean wrap) {
		RichEditorKit editorKit = (RichEditorKit)getTextPane().getEditorKit();
		editorKit.setUseCustomViews(wrap);
	}

	/**
	 * Returns the text controller
	 *
	 * @return the text controller
	 */
	public CaretHelper getTextController() {
		return textController;
	}

	/**
	 * Returns the header and footer of all page setups of the text
	 *
	 * @return the header and footer of all page setups
	 */
	@Override
	public Collection<ContainerNode> getExtraProviders() {
		Collection<ContainerNode> list = new LinkedList<ContainerNode>();
		LinkedList<PageSetup> setups = new LinkedList<PageSetup>();
		getMarkedText(setups);
		for (PageSetup setup : setups) {
			list.add(setup.getHeader());
			list.add(setup.getFooter());
		}
		return list;
	}

	/**
	 * Returns the user preference that selects the controller
	 *
	 * @return the preference value, false by default
	 */
	public static boolean isDefaultPreference() {
		return XmlPreferences.getInstance().getBooleanOrDefault(prefKey, false);
	}

	/**
	 * Sets the user preference that selects the controller
	 *
	 * @param flag the preference value
	 */
	public static void setDefaultPreference(boolean flag) {
		XmlPreferences.getInstance().setBoolean(prefKey, flag);
	}

	/**
	 * Returns the inherited value, raised to the value of the selection if one is attached
	 *
	 * @return the larger of both values
	 */
	@Override
	public int getBehaviorOffsetStart() {
		int left = super.getBehaviorOffsetStart();
		ImageNode selection = getSelection();
		if (selection != null) {
			left = Math.max(left, selection.getSpan());
		}
		return left;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x33;
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
