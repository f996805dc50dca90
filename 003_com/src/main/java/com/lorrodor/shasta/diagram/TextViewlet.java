/*
 * Shows styled text inside a framed label on a diagram page, using a non-editable JTextPane for
 * rendering and a Skin content model for the frame art. Text enters through setText, replaceRange
 * or loadContent into a MeasuringDocument. The style setters change the pane's attributes and then
 * call updateLayout, which runs relayout to fit the pane and the node around the text using the
 * insets of the current mode. paint draws the mode's border from skin icons, then the text pane,
 * then an optional marker; the border icons are built lazily from skin icon pairs tinted with the
 * background colour and cached until the colour or the skin changes. writeItem and readItem store
 * the colour, the mode name, the skin name, the text markup and the link records in an XML
 * element, and the static block builds every constant string with xorDecode when the class loads.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.DropToolAction;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.MinDurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.RendererRegistry;
import com.lorrodor.shasta.spelling.PopupManager;
import com.lorrodor.shasta.settings.ChoiceNode;
import com.lorrodor.shasta.settings.ColorSetting;
import com.lorrodor.shasta.settings.SettingsSection;
import com.lorrodor.shasta.settings.IntSettingNode;
import com.lorrodor.shasta.settings.ObjectSettingNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.MeasuringDocument;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.util.RichTextCodec;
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
import java.util.Iterator;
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

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import com.lorrodor.shasta.model.TextStyleSettings;

/*
 * Wraps a JTextPane with a frame to create a label.
 */
public class TextViewlet extends Node implements ChainListener
{
	/**
	 * Type identifier returned by getTypeName; it is built by xorDecode in the static block, so it
	 * cannot be read from this declaration.
	 */
	public static final String TYPE_NAME;
	/**
	 * The LABEL_* strings are display texts that the static block fetches from QResourceManager;
	 * getLabel and labelForMode return them, so they depend on the resource manager being ready
	 * when the class loads.
	 */
	public static final String LABEL_INNER;
	public static final String LABEL_DEFAULT;
	public static final String LABEL_VERTICAL;
	public static final String LABEL_TOP;
	public static final String LABEL_LEFT_BOTTOM;
	public static final String LABEL_LEFT_SIDE;
	public static final String LABEL_RIGHT_BOTTOM;
	public static final String LABEL_BOTTOM;
	public static final String LABEL_SIDE_ALT;
	public static final String LABEL_LEFT_MIDDLE;
	public static final String LABEL_LEFT_TOP;
	public static final String LABEL_RIGHT_TOP;
	public static final String LABEL_NONE;
	public static final String LABEL_RIGHT_MIDDLE;

	/**
	 * Logger created in the static block; setText and replaceRange use it to report a
	 * BadLocationException instead of rethrowing it.
	 */
	private static Logger log;

	/**
	 * XML attribute names that writeItem sets and readItem reads back; both methods must use the
	 * same constants or saved diagrams will not load.
	 */
	public static final String ATTR_BACKGROUND;
	public static final String ATTR_MODE;
	public static final String ATTR_MODEL;
	public static final String ATTR_CONTENT;

	/**
	 * Mode codes 0 to 11 index MODE_NAMES directly, so they must stay dense and match that array's
	 * size. Codes 2 to 9 form the range that isInside tests, and getInsets, computeSize,
	 * computePosition, paintBorder and paintMarker each switch on these values.
	 */
	public static final int MODE_NONE         = 0;
	public static final int MODE_VERTICAL     = 1;
	public static final int MODE_LEFT_TOP     = 2;
	public static final int MODE_LEFT_BOTTOM  = 3;
	public static final int MODE_TOP_LEFT     = 4;
	public static final int MODE_TOP_RIGHT    = 5;
	public static final int MODE_RIGHT_TOP    = 6;
	public static final int MODE_RIGHT_BOTTOM = 7;
	public static final int MODE_BOTTOM_LEFT  = 8;
	public static final int MODE_BOTTOM_RIGHT = 9;
	public static final int MODE_SIDE         = 10;
	public static final int MODE_SIDE_ALT     = 11;

	/**
	 * Persistent mode names indexed by mode code: nameOfMode writes them to XML and modeIndexOf
	 * maps them back. The entry for MODE_VERTICAL is the same string as TAG_NAMES[5].
	 */
	private static final String[] MODE_NAMES;

	/**
	 * Tool icons loaded in the static block; getStartIcon, getMiddleIcon and getEndIcon choose
	 * among them by mode, and paintMarker draws ICON_MARKER.
	 */
	public static final Icon ICON_LABEL_TOP;
	public static final Icon ICON_LABEL_DEFAULT;
	public static final Icon ICON_LABEL_VERTICAL;
	public static final Icon ICON_LABEL_SIDE;
	public static final Icon ICON_HOVER_TOP;
	public static final Icon ICON_HOVER_DEFAULT;
	public static final Icon ICON_HOVER_VERTICAL;
	public static final Icon ICON_HOVER_SIDE;
	public static final Icon ICON_NORMAL_TOP;
	public static final Icon ICON_NORMAL_DEFAULT;
	public static final Icon ICON_NORMAL_VERTICAL;
	public static final Icon ICON_NORMAL_SIDE;
	public static final Icon ICON_MARKER;

	/**
	 * Two-pixel insets for MODE_NONE and for unknown modes. getInsets hands out this shared object
	 * itself, so a caller that changed the returned Insets would change it for every viewlet.
	 */
	private static final Insets INSETS_DEFAULT;
	private static final String PLACEHOLDER_TEXT;

	/**
	 * getDescription shortens text longer than this. A 50-character text becomes its first 37
	 * characters plus the suffix TAG_NAMES[3].
	 */
	private static final int MAX_TITLE_LENGTH = 40;

	// UI
	private Icon cachedTop;
	/**
	 * This field, cachedTop above it and the 18 fields below hold icons built by composeIcon. One
	 * getter in the icon section fills each field, and the pairing is set by the getter's code
	 * rather than by the names (getMarkerIcon fills cachedTopLeft, for example). clearIconCache
	 * resets all 20 fields.
	 */
	private Icon cachedBottom;
	private Icon cachedTopLeft;
	private Icon cachedTopRight;
	private Icon cachedLeft;
	private Icon cachedRight;
	private Icon cachedBottomLeft;
	private Icon cachedBottomRight;
	private Icon cachedBottomEdge;
	private Icon cachedLeftEdge;
	private Icon cachedTopEdge;
	private Icon cachedRightEdge;
	private Icon cachedCornerA;
	private Icon cachedCornerB;
	private Icon cachedCornerC;
	private Icon cachedCornerD;
	private Icon cachedCornerE;
	private Icon cachedCornerF;
	private Icon cachedCornerG;
	private Icon cachedCornerH;

	/**
	 * Fill colour for the frame interior and tint for the composed border icons; the text pane
	 * also receives it as its background when painted.
	 */
	private Color backgroundColor = Color.WHITE;
	/**
	 * Starts as MODE_NONE, the one mode whose insets and border need no content model.
	 */
	private int mode = MODE_NONE;
	/**
	 * Skin that supplies insets, anchor points, the cursor icon and the overlay/state icon pairs.
	 * It may be null: clone and attachTo check for that, but getInsets and the icon getters
	 * dereference it for every mode except MODE_NONE. setContentModel stores whatever the
	 * document's addItem returns, while readItem assigns it directly from the source.
	 */
	private Skin contentModel;

	/**
	 * Created by initTextPane and used only to lay out and paint text. loadContent swaps its
	 * document without replacing the pane, so popupManager stays bound to the same pane.
	 */
	private JTextPane textPane;
	private PopupManager popupManager;
	/**
	 * Same object as the pane's current document. loadContent reassigns both together so the
	 * measuring calls in relayout and getMinimumSize read the text that is shown.
	 */
	private MeasuringDocument document;

	/**
	 * Eight strings used by position: 0, 2 and 5 are style ids for the init methods (5 is also the
	 * vertical mode name), 1 is the log message, 3 is the truncation suffix, 4 separates the name
	 * from the text in getDescription, 6 is the link value attribute, and 7 is the element name of
	 * saved link records.
	 */
	private static final String[] TAG_NAMES;

	// {{{ static
	static {
		TYPE_NAME = xorDecode(toXorChars(""));
		ATTR_CONTENT = xorDecode(toXorChars(""));
		ATTR_BACKGROUND = xorDecode(toXorChars(""));
		ATTR_MODEL = xorDecode(toXorChars(""));
		ATTR_MODE = xorDecode(toXorChars(""));

		// Filled into a local array and published to the final field only after all eight entries
		// are set.
		String[] temp = new String[8];
		temp[0] = xorDecode(toXorChars(""));
		temp[1] = xorDecode(toXorChars(""));
		temp[2] = xorDecode(toXorChars(""));
		temp[3] = xorDecode(toXorChars(""));
		temp[4] = xorDecode(toXorChars(""));
		temp[5] = xorDecode(toXorChars(""));
		temp[6] = xorDecode(toXorChars(""));
		temp[7] = xorDecode(toXorChars(""));
		TAG_NAMES = temp;

		// Each key is decoded first and then resolved through QResourceManager, so the label text
		// comes from resources rather than from this class.
		LABEL_INNER = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_DEFAULT = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_VERTICAL = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_TOP = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_LEFT_BOTTOM = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_LEFT_SIDE = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_RIGHT_BOTTOM = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_BOTTOM = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_SIDE_ALT = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_LEFT_MIDDLE = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_LEFT_TOP = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_RIGHT_TOP = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_NONE = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_RIGHT_MIDDLE = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

		log = DebugLog.getLogger(xorDecode(toXorChars("")));

		// The array size of 12 matches the highest mode code, MODE_SIDE_ALT = 11, plus one.
		String[] modes = new String[12];
		modes[MODE_NONE]         = xorDecode(toXorChars(""));
		modes[MODE_VERTICAL]     = TAG_NAMES[5];
		modes[MODE_LEFT_TOP]     = xorDecode(toXorChars(""));
		modes[MODE_LEFT_BOTTOM]  = xorDecode(toXorChars(""));
		modes[MODE_TOP_LEFT]     = xorDecode(toXorChars(""));
		modes[MODE_TOP_RIGHT]    = xorDecode(toXorChars(""));
		modes[MODE_RIGHT_TOP]    = xorDecode(toXorChars(""));
		modes[MODE_RIGHT_BOTTOM] = xorDecode(toXorChars(""));
		modes[MODE_BOTTOM_LEFT]  = xorDecode(toXorChars(""));
		modes[MODE_BOTTOM_RIGHT] = xorDecode(toXorChars(""));
		modes[MODE_SIDE]         = xorDecode(toXorChars(""));
		modes[MODE_SIDE_ALT]     = xorDecode(toXorChars(""));
		MODE_NAMES = modes;

		// Images come from the resource manager singleton; the Icon returned is what getStartIcon,
		// getMiddleIcon, getEndIcon and paintMarker hand out.
		ICON_LABEL_TOP = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_LABEL_DEFAULT = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_LABEL_VERTICAL = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_LABEL_SIDE = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_HOVER_TOP = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_HOVER_DEFAULT = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_HOVER_VERTICAL = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_HOVER_SIDE = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_NORMAL_TOP = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_NORMAL_DEFAULT = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_NORMAL_VERTICAL = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_NORMAL_SIDE = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		ICON_MARKER = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));

		INSETS_DEFAULT = new Insets(2,2,2,2);
		PLACEHOLDER_TEXT = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	}//static
	// }}}

	// {{{ Constructors
	public TextViewlet()
	{
		// Builds the pane, document and popup manager first, because almost every other method
		// reaches the pane or the document without a null check.
		initTextPane();
	}

	/**
	 * Clones the content model and the text, reusing the link data.
	 */
	@Override
	public Object clone()
	{
		// super.clone copies the fields as they are, so the copy would otherwise share this
		// object's skin, cached icons and text pane. The skin is cloned, the icon cache is cleared
		// so the icons are rebuilt from the clone's own skin, and initTextPane gives the clone a
		// separate pane and document.
		TextViewlet clone = (TextViewlet)super.clone();
		if (contentModel != null)
		{
			clone.contentModel = (Skin)contentModel.clone();
		}

		clone.clearIconCache();

		clone.initTextPane();

		// Reuse ElementData objects
		List sourceElements = new LinkedList();
		List targetElements = new LinkedList();
		clone.loadContent(extractText(sourceElements), targetElements);

		// Pairs source and target link data whose getValue() results compare equal with ==. The
		// target takes over the source's content and is re-owned by the clone. The pairing is a
		// nested scan, so its cost grows with the product of the two list sizes, and one source
		// entry updates every target entry with the same value.
		for (Iterator iterSource = sourceElements.iterator(); iterSource.hasNext() ; )
		{
			ElementData sourceData = (ElementData)iterSource.next();
			for (Iterator iterTarget = targetElements.iterator(); iterTarget.hasNext() ; )
			{
				ElementData targetData = (ElementData)iterTarget.next();
				if (sourceData.getValue() == targetData.getValue())
				{
					targetData.copyFrom(sourceData);
					targetData.setOwner(clone);
				}
			}
		}

		return clone;
	}//clone()

	/**
	 * The pane is made transparent so the painted frame interior shows through, and non-editable
	 * and non-focusable because it only renders inside the diagram. Its margin is zero, so the
	 * offset of the text comes solely from the mode insets that relayout and paint apply.
	 */
	private void initTextPane()
	{
		// Initialize the text pane
		textPane = new AntialiasedTextPane();
		document = new MeasuringDocument();
		textPane.setDocument(document);
		textPane.setOpaque(false);
		textPane.setEditable(false);
		textPane.setFocusable(false);
		textPane.setMargin(new Insets(0,0,0,0));

		// The popup manager is tied to this particular pane, so a new pane needs a new manager,
		// which is why clone calls initTextPane instead of replacing only the pane.
		popupManager = new PopupManager(textPane);
	}//initTextPane()
	// }}}

	/**
	 * Updates the content model when attaching to a diagram.
	 */
	@Override
	public void attachTo(DocumentItem parent)
	{
		// The parent is attached first so that getDocument returns the new parent. Reapplying the
		// existing skin then registers it with that document through addItem, clears the icon
		// cache and relayouts.
		super.attachTo(parent);
		if (getContentModel() != null)
		{
			setContentModel(getContentModel());
		}
	}//attach()

	/**
	 * Add viewlet to drawing with empty text and registers an update listener.
	 */
	public void initWithMode(PageDocument drawing, int mode)
	{
		// Runs the full initialisation, then registers an UpdateListener with the DocumentManager
		// singleton; initWithModeAndText on its own does not register one.
		initWithModeAndText(drawing, mode, "");

		DocumentManager.getInstance().addListener(new UpdateListener(this));
	}//initWithMode()

	public void initWithModeAndText(PageDocument drawing, int mode, String text)
	{
		// Attach comes first because setContentModel and relayout read getDocument. No skin is set
		// here, so for any mode other than MODE_NONE the caller must already have one in place, or
		// getInsets fails during layout. setMode already relayouts with clamping, and the final
		// relayout(false) widens the pane to the longest line width instead of the longest word
		// width.
		attachTo(drawing);
		setText(text);
		setStyleId(TAG_NAMES[2]);
		applyDefaults();
		setMode(mode);
		relayout(false);

		setConstraint(new MinDurationRule());
	}//initWithModeAndText()

	/**
	 * Add a vertical viewlet with empty text and registers an update listener.
	 */
	public void initWithFactory(PageDocument drawing)
	{
		// Vertical counterpart of initWithMode: it initialises with empty text and then registers
		// an UpdateListener.
		initWithText(drawing, "");

		DocumentManager.getInstance().addListener(new UpdateListener(this));
	}//initWithFactory()

	/**
	 * Initializes a vertical viewlet with the given text.
	 */
	public void initWithText(PageDocument drawing, String text)
	{
		// Same order of steps as initWithModeAndText, with style id TAG_NAMES[5] and
		// MODE_VERTICAL. The vertical insets come from the skin's getInset9, so a skin must
		// already be set.
		attachTo(drawing);
		setText(text);
		setStyleId(TAG_NAMES[5]);
		applyDefaults();
		setMode(MODE_VERTICAL);
		relayout(false);

		setConstraint(new MinDurationRule());
	}//initWithText()

	/**
	 * Creates a blank text viewlet on the drawing.
	 */
	public void initBlank(PageDocument drawing)
	{
		initWithTextAndFlags(drawing, "");
	}//initBlank()

	public void initWithTextAndFlags(PageDocument drawing, String text)
	{
		// This init fetches its own skin from ResourceCache before laying out. It uses MODE_NONE,
		// whose insets are the fixed default, and the DurationRule constraint instead of
		// MinDurationRule.
		attachTo(drawing);
		setContentModel(ResourceCache.getInstance().getCachedItem());
		setText(text);
		setStyleId(TAG_NAMES[0]);
		applyDefaults();
		setMode(MODE_NONE);
		relayout(false);

		setConstraint(new DurationRule());
	}//initWithTextAndFlags()
	// }}}

	// {{{ getTypeName
	@Override
	public String getTypeName()
	{
		return TYPE_NAME;
	}//getTypeName()
	// }}}

	@Override
	public String getLabel()
	{
		// Inside modes are tested first; MODE_SIDE, MODE_SIDE_ALT and unknown codes all fall
		// through to LABEL_DEFAULT.
		if (isInside())     return LABEL_INNER;
		else if (mode == MODE_VERTICAL) return LABEL_VERTICAL;
		else if (mode == MODE_NONE)     return LABEL_TOP;
		return LABEL_DEFAULT;
	}//getLabel()

	// {{{ readProperties
	public void readProperties(SettingsSection group)
	{
		// Each setting is located by its class, and a missing one is skipped. When a ChoiceNode
		// and an IntSettingNode are both present, the IntSettingNode's skin wins because it is
		// applied later. The setters relayout as they go, and the closing updateLayout covers the
		// case where none of them ran.
		ColorSetting color = (ColorSetting)group.findChild(ColorSetting.class);
		if (color != null) setBackgroundColor(color.getColor());

		ChoiceNode mobile = (ChoiceNode)group.findChild(ChoiceNode.class);
		if (mobile != null) setContentModel(mobile.getSelectedItem());

		IntSettingNode measured = (IntSettingNode)group.findChild(IntSettingNode.class);
		if (measured != null)
		{
			setContentModel(measured.getItem());
			setMode(measured.getValue());
		}

		ObjectSettingNode calculator = (ObjectSettingNode)group.findChild(ObjectSettingNode.class);
		if (calculator != null) applyAttributes(calculator.getSetting());

		updateLayout();
	}//readProperties()
	// }}}

	// {{{ writeProperties
	public void writeProperties(SettingsSection group)
	{
		// Mirrors readProperties. The settings receive clones of the skin, so editing them does
		// not change the instance registered with the document until readProperties applies it.
		// getContentModel must be non-null whenever a ChoiceNode or an IntSettingNode is present.
		ColorSetting color = (ColorSetting)group.findChild(ColorSetting.class);
		if (color != null) color.setColor(getBackgroundColor());

		ChoiceNode mobile = (ChoiceNode)group.findChild(ChoiceNode.class);
		if (mobile != null) mobile.setSelectedItem((Skin)getContentModel().clone());

		IntSettingNode measured = (IntSettingNode)group.findChild(IntSettingNode.class);
		if (measured != null)
		{
			measured.setItem((Skin)getContentModel().clone());
			measured.setValue(getMode());
		}

		ObjectSettingNode calculator = (ObjectSettingNode)group.findChild(ObjectSettingNode.class);
		if (calculator != null) calculator.setSetting(captureAttributes());
	}//writeProperties()
	// }}}

	// {{{ Text-related
	public void setText(String s)
	{
		// The formatting at the caret is captured before the whole text is replaced and applied
		// again afterwards, so the new text takes on the old look instead of whatever attributes
		// the replacement leaves behind. If the replace fails, the failure is logged and the old
		// formatting and layout are still reapplied.
		TextStyleSettings format = captureAttributes();
		try
		{
			document.replace(0, document.getLength(), s, null);
		}
		catch (BadLocationException ex)
		{
			log.info(TAG_NAMES[1]);
		}
		applyAttributes(format);
		updateLayout();
	}//setText()

	/**
	 * Replaces the range on the text document.
	 */
	public void replaceRange(int startOffset, int endOffset, String s)
	{
		// Layout is refreshed only after a successful replace; on failure the exception is logged
		// together with the message and the text is left as it was.
		try
		{
			document.replace(startOffset, endOffset, s, null);
			updateLayout();
		}
		catch (BadLocationException ex)
		{
			log.info(TAG_NAMES[1], ex);
		}
	}//replaceRange()

	public String getText()
	{
		// Text as reported by the pane; getDescription builds its summary from it.
		return textPane.getText();
	}//getText()

	/**
	 * Returns the markup without collecting the elements.
	 */
	public String getPlainText()
	{
		return extractText(null);
	}//getPlainText()

	public String extractText(Collection elements)
	{
		// Serialises the document to markup through RichTextCodec. A non-null collection receives
		// the link data found along the way, and clone, writeItem and getElementNodes rely on
		// that.
		return RichTextCodec.toMarkup(document, elements);
	}//extractText()

	public void setContent(String markedText)
	{
		loadContent(markedText, null);
	}//setContent()

	/**
	 * Replaces the document with one rendered from the markup, collecting
	 * the element data into the given collection.
	 */
	public void loadContent(String markedText, Collection reuseElementData)
	{
		// A fresh document replaces the old one, so styles and input attributes from the old
		// document do not carry over. This method does not relayout; readItem relayouts through
		// its final setMode, while other callers must call updateLayout themselves.
		document = new MeasuringDocument();
		textPane.setDocument(document);
		RichTextCodec.renderMarkup(document, markedText, reuseElementData);
		refreshHighlights();
	}//loadContent()

	public void refreshHighlights()
	{
		// Asks the popup manager to check the whole text again, for example after loadContent has
		// put a new document in place.
		popupManager.recheckAll();
	}//refreshHighlights()

	/**
	 * Relayouts with the document's pad width added.
	 */
	public void updateLayout()
	{
		// Clamped layout widens the pane by the widest single word; minWidth -1 makes the Math.max
		// step in relayout have no effect.
		relayout(true);
	}//updateLayout()

	public void relayout(boolean clamp)
	{
		relayout(clamp, -1);
	}//relayout()

	/**
	 * Reshape viewlet boundary to fit layout.
	 */
	public void relayout(boolean clamp, int minWidth)
	{
		// First the pane is placed over the frame minus the mode insets, so boundsPane starts at
		// the current inner size. The later steps only enlarge it, so relayout can grow the
		// viewlet but does not shrink it.
		Insets insets = getInsets();
		Rectangle frame = getBounds();
		textPane.setBounds(new Rectangle(frame.x + insets.left,
										 frame.y + insets.top,
										 frame.width - (insets.left + insets.right),
										 frame.height - (insets.top + insets.bottom)));

		// Remember the anchor point of inside modes
		Point positionBefore = null;
		// Inside modes are anchored at a skin point; the point is recorded before resizing so the
		// viewlet can be moved back onto it afterwards.
		if (isInside()) positionBefore = computePosition();
		textPane.getPreferredSize();
		Dimension boundsPane = textPane.getSize();
		Dimension sizePane = textPane.getMinimumSize();

		// The clamped case adds the widest word width and then applies the caller's minimum width;
		// the unclamped case adds the widest line width instead. Example: a minimum pane width of
		// 4 and a widest word of 60 give 64 before the page limit.
		if (clamp)
		{
			sizePane.width += document.maxWordWidth();
			sizePane.width = Math.max(sizePane.width, minWidth);
		}
		else
		{
			sizePane.width += document.maxLineWidth();
		}

		// Clamp to 90% of the page width, or else of the drawing's page width
		Page page = EnvironmentUtils.getCurrentPage();
		PageDocument drawing = (PageDocument) getDocument();
		if (page != null)
		{
			int maxWidth = page.getWidth() * 9 / 10;
			sizePane.width = Math.min(sizePane.width, maxWidth);
		}
		else if (drawing != null)
		{
			int maxWidth = drawing.getWidth() * 9 / 10;
			sizePane.width = Math.min(sizePane.width, maxWidth);
		}

		// An empty document can report a minimum height of 0, so the preferred height is used
		// instead to keep the pane at least one line tall.
		if (sizePane.height == 0)
		{
			sizePane.height = textPane.getPreferredSize().height;
		}

		if (boundsPane.width < sizePane.width)
		{
			// The pane is first narrowed to a nominal height of 15 at the new width so that its
			// preferred height is computed for that width, and the pane is then set to that
			// height.
			textPane.setSize(sizePane.width, 15);
			Dimension preferredSizePane = textPane.getPreferredSize();
			textPane.setSize(sizePane.width, preferredSizePane.height);

			boundsPane = textPane.getSize();
		}
		// Update boundsPane.height after setting the full boundsPane.width
		if (boundsPane.height < sizePane.height)
		{
			Dimension preferredSizePane = textPane.getPreferredSize();
			textPane.setSize(boundsPane.width, preferredSizePane.height);

			boundsPane = textPane.getSize();
		}

		// Fit the viewlet around the text pane
		setWidth(boundsPane.width + insets.left + insets.right);
		setHeight(boundsPane.height + insets.top + insets.bottom);

		// Example: the anchor is at (20, 30) before and (25, 30) after, so the viewlet moves by
		// (-5, 0) and the anchor stays at the same place on the page.
		if (positionBefore != null)
		{
			Point positionAfter = computePosition();
			// Move the viewlet so the anchor point stays in place
			if (!positionBefore.equals(positionAfter))
			{
				setX(getX() + (positionBefore.x - positionAfter.x));
				setY(getY() + (positionBefore.y - positionAfter.y));
			}
		}
	}//relayout()
	// }}}

	// {{{ Mode-related
	// {{{ getTextPane
	/**
	 * Never null
	 */
	public JTextPane getTextPane()
	{
		return textPane;
	}//getTextPane()
	// }}}

	// {{{ get/setBackgroundColor
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}//getBackgroundColor()

	public void setBackgroundColor(Color c)
	{
		// The cached border icons are tinted with the old colour, so they must be rebuilt. No
		// relayout or repaint happens here.
		backgroundColor = c;
		clearIconCache();
	}//setBackgroundColor()
	// }}}

	// {{{ get/setContentModel
	public Skin getContentModel()
	{
		return contentModel;
	}//getContentModel()

	/**
	 * Adds the button model to the document.
	 */
	public void setContentModel(Skin set)
	{
		// Stores the object returned by the document's addItem rather than the argument, so
		// getDocument must be non-null, which means the viewlet must be attached first. Clearing
		// the cache and relaying out are needed because the icons and insets come from the skin.
		contentModel = (Skin)getDocument().addItem(set);
		clearIconCache();
		updateLayout();
	}//setContentModel()
	// }}}

	// {{{ get/setMode
	public int getMode()
	{
		return mode;
	}//getMode()

	public void setMode(int newMode)
	{
		// The code is not checked here. nameOfMode throws for values outside 0 to 11 when the
		// viewlet is saved, while getInsets and the other switches treat unknown codes like
		// MODE_NONE.
		mode = newMode;
		updateLayout();
	}//setMode()
	// }}}

	// {{{ getModeName
	public String getModeName()
	{
		return nameOfMode(mode);
	}//getModeName()

	public static String nameOfMode(int mode)
	{
		// Direct array lookup; a negative code or one above 11 throws
		// ArrayIndexOutOfBoundsException.
		return MODE_NAMES[mode];
	}//nameOfMode()
	// }}}

	// {{{ modeIndexOf
	public static int modeIndexOf(String modeName)
	{
		// Linear scan that returns the first matching index. A null or unknown name matches
		// nothing and yields 0, so readItem falls back to MODE_NONE.
		for (int i = 0; i < MODE_NAMES.length; ++i)
		{
			if (MODE_NAMES[i].equals(modeName))
			{
				return i;
			}
		}
		return 0;
	}//modeIndexOf()
	// }}}

	// {{{ getModeLabel
	public String getModeLabel()
	{
		return labelForMode(mode);
	}//getModeLabel()

	public static String labelForMode(int mode)
	{
		// Unknown codes get LABEL_NONE, the same label as MODE_SIDE.
		String label;
		switch (mode)
		{
		case MODE_NONE:         label = LABEL_TOP; break;
		case MODE_VERTICAL:     label = LABEL_VERTICAL; break;
		case MODE_LEFT_TOP:     label = LABEL_LEFT_BOTTOM; break;
		case MODE_LEFT_BOTTOM:  label = LABEL_LEFT_SIDE; break;
		case MODE_TOP_LEFT:     label = LABEL_LEFT_TOP; break;
		case MODE_TOP_RIGHT:    label = LABEL_RIGHT_TOP; break;
		case MODE_RIGHT_TOP:    label = LABEL_BOTTOM; break;
		case MODE_RIGHT_BOTTOM: label = LABEL_RIGHT_BOTTOM; break;
		case MODE_BOTTOM_LEFT:  label = LABEL_LEFT_MIDDLE; break;
		case MODE_BOTTOM_RIGHT: label = LABEL_SIDE_ALT; break;
		case MODE_SIDE:         label = LABEL_NONE; break;
		case MODE_SIDE_ALT:     label = LABEL_RIGHT_MIDDLE; break;
		default:                label = LABEL_NONE; break;
		}//switch
		return label;
	}//labelForMode()
	// }}}

	// {{{ isInside
	public boolean isInside()
	{
		// True for the eight codes 2 to 9 (MODE_LEFT_TOP to MODE_BOTTOM_RIGHT). These are the
		// modes that computePosition handles and that relayout keeps anchored.
		return mode >= MODE_LEFT_TOP && mode <= MODE_BOTTOM_RIGHT;
	}//isInside()
	// }}}

	// {{{ isVertical
	public boolean isVertical()
	{
		return getMode() == MODE_VERTICAL;
	}//isVertical()
	// }}}

	// {{{ computePosition
	public Point computePosition()
	{
		// Returns the anchor point in the viewlet's local coordinates, from the skin's anchor for
		// the mode and the sizes of neighbouring icons. Example for MODE_TOP_LEFT: a top icon 12
		// wide and an anchor at (4, 0) give (16, 0). Modes outside 2 to 9 return (0, 0), and the
		// inside modes need a non-null skin.
		Dimension size = getSize();
		Point p = new Point();
		Point anchor;
		switch (mode)
		{
		case MODE_LEFT_TOP:
			anchor = getContentModel().getPoint3();
			p.x = getMarkerIcon().getIconWidth() + anchor.x;
			p.y = size.height - (getLeftIcon().getIconHeight() - anchor.y);
			break;
		case MODE_LEFT_BOTTOM:
			anchor = getContentModel().getPoint4();
			p.x = size.width - (getBottomEdgeIcon().getIconWidth() + (getRightIcon().getIconWidth() - anchor.x));
			p.y = size.height - (getRightIcon().getIconHeight() - anchor.y);
			break;
		case MODE_TOP_LEFT:
			anchor = getContentModel().getPoint1();
			p.x = getTopIcon().getIconWidth() + anchor.x;
			p.y = anchor.y;
			break;
		case MODE_TOP_RIGHT:
			anchor = getContentModel().getPoint2();
			p.x = size.width - (getBottomIcon().getIconWidth() + (getRightCornerIcon().getIconWidth() - anchor.x));
			p.y = anchor.y;
			break;
		case MODE_RIGHT_TOP:
			anchor = getContentModel().getPoint5();
			p.x = anchor.x;
			p.y = getTopIcon().getIconHeight() + anchor.y;
			break;
		case MODE_RIGHT_BOTTOM:
			anchor = getContentModel().getPoint6();
			p.x = anchor.x;
			p.y = size.height - (getMarkerIcon().getIconHeight() + (getBottomLeftIcon().getIconHeight() - anchor.y));
			break;
		case MODE_BOTTOM_LEFT:
			anchor = getContentModel().getPoint7();
			p.x = size.width - (getLeftCornerIcon().getIconWidth() - anchor.x);
			p.y = getTopIcon().getIconHeight() + anchor.y;
			break;
		case MODE_BOTTOM_RIGHT:
			anchor = getContentModel().getPoint8();
			p.x = size.width - (getBottomCornerIcon().getIconWidth() - anchor.x);
			p.y = size.height - (getBottomEdgeIcon().getIconHeight() + (getBottomCornerIcon().getIconHeight() - anchor.y));
			break;
		default:
			break;
		}//switch

		return p;
	}//computePosition()
	// }}}

	// {{{ getCaretOffset
	public int getCaretOffset()
	{
		// Returns the document's widest line width.
		return document.maxLineWidth();
	}//getCaretOffset()
	// }}}

	// {{{ getPreferredSize
	@Override
	public Dimension getMinimumSize()
	{
		// The result is the larger of the frame size from computeSize and the text size plus
		// insets. Example: frame 40x30, text minimum 5x16 with a widest word of 50, insets of 4 on
		// every side: width max(40, 4 + 4 + 55) = 63 and height max(30, 8 + 16) = 30. In MODE_NONE
		// computeSize is 0x0, so only the text counts.
		Dimension sizeAll = computeSize();
		Insets insets = getInsets();
		Dimension sizeText = textPane.getMinimumSize();
		sizeText.width += document.maxWordWidth();
		sizeText.height = Math.max(sizeAll.height, insets.top + insets.bottom + sizeText.height);
		sizeText.width = Math.max(sizeAll.width, insets.left + insets.right + sizeText.width);
		return sizeText;
	}//getMinimumSize()
	// }}}

	// {{{ Attached element
	public ImageShape getAttachedElement()
	{
		// Returns the first ImageShape child; attachElement removes the current one before adding,
		// so these methods keep at most one attached.
		return (ImageShape)findChild(ImageShape.class);
	}//getAttachedElement()

	public void attachElement(ImageShape element)
	{
		detachElement();
		addChild(element);
	}//attachElement()

	public void detachElement()
	{
		ImageShape element = getAttachedElement();
		if (element != null) removeChild(element);
	}//detachElement()
	// }}}
	// }}}

	// {{{ Accessors to TextDocument
	public int getStartOffset()
	{
		// Returns the document's word count.
		return document.countWords();
	}//getStartOffset()

	/**
	 * Divides a rectangle of the given size into 4 rows and 2 columns and
	 * returns the mode that belongs to the cell containing the point.
	 *
	 * @param size  size of the rectangle
	 * @param point    position inside the rectangle
	 *
	 * @return mode of the cell, {@link #MODE_LEFT_TOP} if none contains the point
	 */
	public static int quadrantOf(Dimension size, Point point)
	{
		// Integer division sets the cells, so for a size of 100x80 each cell is 50x20, and the
		// point (60, 25) lies in row two, column two, giving MODE_BOTTOM_LEFT. When the height is
		// not a multiple of 4, say 82, the bottom rows from y = 80 up are in no cell and give the
		// fallback. Rectangle.contains counts the top and left edges of a cell but not its right
		// and bottom edges.
		int cornerWidth = size.width / 2;
		int cornerHeight = size.height / 4;

		Rectangle topLeft = new Rectangle(0, 0, cornerWidth, cornerHeight);
		Rectangle topRight = new Rectangle(cornerWidth, 0, cornerWidth, cornerHeight);
		Rectangle rightTop = new Rectangle(0, cornerHeight, cornerWidth, cornerHeight);
		Rectangle rightBottom = new Rectangle(cornerWidth, cornerHeight, cornerWidth, cornerHeight);
		Rectangle leftTop = new Rectangle(0, cornerHeight*2, cornerWidth, cornerHeight);
		Rectangle leftBottom = new Rectangle(cornerWidth, cornerHeight*2, cornerWidth, cornerHeight);
		Rectangle bottomLeft = new Rectangle(0, cornerHeight*3, cornerWidth, cornerHeight);
		Rectangle bottomRight = new Rectangle(cornerWidth, cornerHeight*3, cornerWidth, cornerHeight);

		if (topLeft.contains(point))
			return MODE_TOP_LEFT;
		if (topRight.contains(point))
			return MODE_TOP_RIGHT;
		if (rightTop.contains(point))
			return MODE_RIGHT_TOP;
		if (rightBottom.contains(point))
			return MODE_BOTTOM_LEFT;
		if (leftTop.contains(point))
			return MODE_RIGHT_BOTTOM;
		if (leftBottom.contains(point))
			return MODE_BOTTOM_RIGHT;
		if (bottomLeft.contains(point))
			return MODE_LEFT_TOP;
		if (bottomRight.contains(point))
			return MODE_LEFT_BOTTOM;

		return MODE_LEFT_TOP;
	}//quadrantOf()
	// }}}

	// {{{ capture/applyAttributes
	public TextStyleSettings captureAttributes()
	{
		// Reads the caret's input attributes rather than the whole text. Alignment is stored in
		// the settings' italic, plain and bold modes, while bold, italic and underline are stored
		// in the pending, enabled and visible flags. applyAttributes must read the same fields
		// back in the same way.
		TextStyleSettings attributes = new TextStyleSettings();
		if (isCentered()) attributes.setItalicMode();
		if (isLeftAligned()) attributes.setPlainMode();
		if (isRightAligned()) attributes.setBoldMode();
		attributes.setPending(isBold());
		attributes.setEnabled(isItalic());
		attributes.setVisible(isUnderline());
		attributes.setColor(getForeground());
		attributes.setSize(getFontSize());
		attributes.setLabel(getFontFamily());
		return attributes;
	}//captureAttributes()

	public void applyAttributes(TextStyleSettings attributes)
	{
		// Selecting all makes every setter act on the whole text, and resetting the selection to 0
		// afterwards leaves nothing selected. Alignment changes only when one of the three mode
		// flags is set. Each setter relayouts, so one call lays out several times.
		textPane.selectAll();
		if (attributes.isItalicMode()) setCentered();
		if (attributes.isPlainMode()) setLeftAligned();
		if (attributes.isBoldMode()) setRightAligned();

		setBold(attributes.isPending());
		setItalic(attributes.isEnabled());
		setUnderline(attributes.isVisible());
		setForeground(attributes.getColor());
		setFontSize(attributes.getSize());
		setFontFamily(attributes.getLabel());
		textPane.select(0, 0);
	}//applyAttributes()
	// }}}

	// {{{ isCentered
	public boolean isCentered()
	{
		// A missing alignment attribute counts as not centred; isLeftAligned and isRightAligned
		// follow the same rule.
		Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		boolean halfRight = false;
		if (value != null)
		{
			int alignment = ((Integer)value).intValue();
			halfRight = alignment == StyleConstants.ALIGN_CENTER;
		}
		return halfRight;
	}//isCentered()
	// }}}

	// {{{ setCentered
	/**
	 * Makes the selected range or the insert text point's argument centered.
	 *
	 * @see StyleConstants#ALIGN_CENTER
	 */
	public void setCentered()
	{
		// Passing false merges the alignment into the existing paragraph attributes instead of
		// replacing them. Adding it to the input attributes makes isCentered report it and makes
		// later text use it.
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_CENTER));
		textPane.setParagraphAttributes(attributes, false);
		textPane.getInputAttributes().addAttributes(attributes);

		// Relayout the viewlet after paragraph attributes are changed
		updateLayout();
	}//setCentered()
	// }}}

	// {{{ isLeftAligned
	public boolean isLeftAligned()
	{
		Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		boolean left = false;
		if (value != null)
		{
			int alignment = ((Integer)value).intValue();
			left = alignment == StyleConstants.ALIGN_LEFT;
		}
		return left;
	}//isLeftAligned()
	// }}}

	// {{{ setLeftAligned
	/**
	 * Makes the selected range or the insert text point's argument left aligned.
	 *
	 * @see StyleConstants#ALIGN_LEFT
	 */
	public void setLeftAligned()
	{
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_LEFT));
		textPane.setParagraphAttributes(attributes, false);
		textPane.getInputAttributes().addAttributes(attributes);

		// Relayout the viewlet after paragraph attributes are changed
		updateLayout();
	}//setLeftAligned()
	// }}}

	// {{{ isRightAligned
	public boolean isRightAligned()
	{
		Object value = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		boolean halfRight = false;
		if (value != null)
		{
			int alignment = ((Integer)value).intValue();
			halfRight = alignment == StyleConstants.ALIGN_RIGHT;
		}
		return halfRight;
	}//isRightAligned()
	// }}}

	// {{{ setRightAligned
	/**
	 * Makes the selected range or the insert text point's argument right aligned.
	 *
	 * @see StyleConstants#ALIGN_RIGHT
	 */
	public void setRightAligned()
	{
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_RIGHT));
		textPane.setParagraphAttributes(attributes, false);
		textPane.getInputAttributes().addAttributes(attributes);

		// Relayout the viewlet after paragraph attributes are changed
		updateLayout();
	}//setRightAligned()
	// }}}

	// {{{ setFontFamily
	/**
	 * Makes the selected range's font have the given name.
	 * New text will have this font, also.
	 *
	 * @see StyleConstants#FontFamily
	 */
	public void setFontFamily(String fontName)
	{
		// Goes through applyCharacterAttributes, so the selection and the input attributes both
		// change; relayout follows because a new font changes the text size.
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.FontConstants.Family, fontName);
		applyCharacterAttributes(attributes);

		updateLayout();
	}//setFontFamily()
	// }}}

	// {{{ getFontFamily
	/**
	 * Returns a font name for the input attributes, or an empty string.
	 *
	 * @see StyleConstants#FontFamily
	 */
	public String getFontFamily()
	{
		String fontName = "";
		Object value = getInputAttribute(StyleConstants.FontConstants.Family);
		if (value != null)
		{
			fontName = (String)value;
		}
		return fontName;
	}//getFontFamily()
	// }}}

	// {{{ setFontSize
	/**
	 * Sets the font size of the selection.
	 * New text will have this size, also.
	 *
	 * @see StyleConstants#FontSize
	 */
	public void setFontSize(int size)
	{
		// Relayout follows because a different size changes the line and word widths that relayout
		// measures.
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(size));
		applyCharacterAttributes(attributes);

		updateLayout();
	}//setFontSize()
	// }}}

	// {{{ getFontSize
	/**
	 * Returns the font size of the input attributes, or zero if none is set.
	 *
	 * @see StyleConstants#FontSize
	 */
	public int getFontSize()
	{
		int size = 0;
		Object value = getInputAttribute(StyleConstants.CharacterConstants.Size);
		if (value != null)
		{
			size = ((Integer)value).intValue();
		}
		return size;
	}//getFontSize()
	// }}}

	// {{{ isBold
	/**
	 * Returns true if the current font is bold.
	 *
	 * @see StyleConstants#Bold
	 */
	public boolean isBold()
	{
		boolean isBold = false;
		Object value = getInputAttribute(StyleConstants.CharacterConstants.Bold);
		if (value != null)
		{
			isBold = ((Boolean)value).booleanValue();
		}
		return isBold;
	}//isBold()
	// }}}

	// {{{ setBold
	/**
	 * Set the bold attribute for the selection.  New characters will
	 * also have the set boldness.
	 *
	 * @see StyleConstants#Bold
	 */
	public void setBold(boolean bold)
	{
		// The Boolean is stored under the standard Bold key, which isBold reads back from the
		// input attributes.
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(bold));
		applyCharacterAttributes(attributes);

		updateLayout();
	}//setBold()
	// }}}

	// {{{ isItalic
	/**
	 * Returns true if the current font is italic.
	 *
	 * @see StyleConstants#Italic
	 */
	public boolean isItalic()
	{
		boolean isItalic = false;
		Object value = getInputAttribute(StyleConstants.CharacterConstants.Italic);
		if (value != null)
		{
			isItalic = ((Boolean)value).booleanValue();
		}
		return isItalic;
	}//isItalic()
	// }}}

	// {{{ setItalic
	/**
	 * Set the italic attribute for the selection.  New characters will
	 * also have the set attribute.
	 *
	 * @see StyleConstants#Italic
	 */
	public void setItalic(boolean italic)
	{
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		// Italic glyphs can change the measured widths, which is why the layout is refreshed
		// afterwards.
		attributes.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(italic));
		applyCharacterAttributes(attributes);
		updateLayout();
	}//setItalic()
	// }}}

	// Style attributes
	// {{{ isUnderline
	/**
	 * Returns true if style is underline.  To check the style of the
	 * selection, use {@link #getInputAttribute}.
	 *
	 * @see StyleConstants#Underline
	 */
	public boolean isUnderline()
	{
		boolean isUnderline = false;
		Object value = getInputAttribute(StyleConstants.CharacterConstants.Underline);
		if (value != null)
		{
			isUnderline = ((Boolean)value).booleanValue();
		}
		return isUnderline;
	}//isUnderline()
	// }}}

	// {{{ setUnderline
	/**
	 * Set the underline attribute for the selection.  New characters will
	 * also have the set attribute.
	 *
	 * @see StyleConstants#Underline
	 */
	public void setUnderline(boolean underline)
	{
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		// Underline is also set by setLink, which calls this method first.
		attributes.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(underline));
		applyCharacterAttributes(attributes);

		updateLayout();
	}//setUnderline()
	// }}}

	// Style
	// {{{ getForeground
	/**
	 * Returns a color.  To check the style of the
	 * selection, use {@link #getInputAttribute}.
	 *
	 * @see StyleConstants#Foreground
	 */
	public Color getForeground()
	{
		Color color = Color.BLACK;
		Object value = getInputAttribute(StyleConstants.ColorConstants.Foreground);
		if (value != null)
		{
			color = (Color)value;
		}
		return color;
	}//getForeground()
	// }}}

	// {{{ setForeground
	/**
	 * Set the Foreground attribute for the selection.  New characters will
	 * also have the set attribute.
	 *
	 * @see StyleConstants#Foreground
	 */
	public void setForeground(Color fg)
	{
		// Unlike the other style setters this one does not relayout, since colour does not change
		// the text size; paint also copies getForeground onto the pane.
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.ColorConstants.Foreground, fg);
		applyCharacterAttributes(attributes);
	}//setForeground()
	// }}}

	// {{{ setLink
	/**
	 * Set the link data attribute for the selection.  New characters will
	 * also have the set attribute.  Underlines and changes the text color to
	 * blue.
	 */
	public void setLink(ElementData data)
	{
		// The visual style is applied first and the link data is then attached under the
		// ElementData.sharedState key, which linkOf, getLink and collectLinks read.
		setUnderline(true);
		setForeground(Color.BLUE);

		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(ElementData.sharedState, data);

		applyCharacterAttributes(attributes);
	}//setLink()
	// }}}

	// {{{ collectLinks
	/**
	 * Returns the link and region pairs.
	 */
	public Map collectLinks()
	{
		// Walks every element of the document but keeps only leaves that carry link data. The end
		// offset of an element can pass the document length, so it is clamped to getLength. Links
		// are keyed by their data in a HashMap, so a link spread over several leaves keeps the
		// rectangles of the leaf visited last.
		Map links = new HashMap();
		Element element;
		AttributeSet set;
		int startOffset = 0;
		int stopOffset = document.getLength();

		ElementIterator iter = new ElementIterator(document);
		while ((element = iter.next()) != null)
		{
			int offset1 = element.getStartOffset();
			int offset2 = element.getEndOffset();

			// Skip elements outside the document range
			if (offset2 < startOffset || offset1 > stopOffset)
			{
				continue;
			}

			if (element instanceof AbstractDocument.LeafElement)
			{
				set = element.getAttributes();
				int start = (offset1 < startOffset) ? startOffset : offset1;
				int end = (offset2 > stopOffset) ? stopOffset : offset2;
				ElementData linkData = linkOf(set);
				if (linkData != null)
				{
					ArrayList positions = getRectangles(start, end);
					links.put(linkData, positions);
				}
			}//if
		}//while

		return links;
	}//collectLinks()
	// }}}

	// {{{ getRectangles
	/**
	 * Returns one rectangle per line covering the text between the offsets,
	 * shifted by the insets.
	 */
	protected ArrayList getRectangles(int startOffset, int endOffset)
	{
		// Maps each offset from startOffset to endOffset inclusive through modelToView and unites
		// rectangles that share a y value into one region per line. Example: offsets 3 to 8, with
		// offset 6 wrapping to a new line, give the region for 3 to 5 and then the region for 6 to
		// 8. The insets are added so the regions are in viewlet coordinates. The pane needs a
		// size, which relayout and paint give it, before modelToView can place text.
		ArrayList regions = new ArrayList();
		Rectangle startRegion = null;
		Rectangle endRegion;
		int left = getInsets().left;
		int top = getInsets().top;
		try
		{
			for (int offset = startOffset; offset <= endOffset; ++offset)
			{
				endRegion = textPane.modelToView(offset);
				if (startRegion == null)
				{
					startRegion = endRegion;
				}
				// Continue the region if the rectangles are on the same line
				else if (startRegion.y == endRegion.y)
				{
					startRegion = startRegion.union(endRegion);
				}

				// A region is emitted when the line changes or at the last offset, and the new
				// line then starts from the current rectangle.
				if (startRegion.y != endRegion.y ||
					offset == endOffset)
				{
					// Account for the insets
					startRegion.x += left;
					startRegion.y += top;
					regions.add(startRegion);
					startRegion = endRegion;
				}
			}//for
		}//try
		catch (BadLocationException ex)
		{
			// A bad offset stops the scan; the regions collected so far are still returned.
			ex.printStackTrace();
		}
		return regions;
	}//getRectangles()
	// }}}

	private static ElementData linkOf(AttributeSet set)
	{
		// AttributeSet.getAttribute also searches the resolving parents, so link data set on an
		// enclosing style is found as well; null means the leaf carries no link.
		ElementData value = (ElementData)set.getAttribute(ElementData.sharedState);
		if (value != null) return value;

		return null;
	}//linkOf()

	// {{{ getLink
	/**
	 * Returns the link data of the input attributes.
	 */
	public ElementData getLink()
	{
		// Reads the input attributes, that is, the link at the caret rather than at a given
		// offset.
		return (ElementData)getInputAttribute(ElementData.sharedState);
	}//getLink()
	// }}}

	// {{{ showPopup
	public void showPopupAt(String template, Point location)
	{
		// Both popup methods hand their arguments to the PopupManager bound to this pane.
		popupManager.replaceAt(template, location);
	}//showPopupAt()

	public void showPopupText(String template, String keyLabel)
	{
		popupManager.replaceWord(template, keyLabel);
	}//showPopupText()
	// }}}

	// {{{ get/apply Attributes
	private AttributeSet getCharacterAttributes()
	{
		return textPane.getCharacterAttributes();
	}//getCharacterAttributes()

	/**
	 * Applies the attributes to the selection and to the input attributes.
	 */
	private void applyCharacterAttributes(SimpleAttributeSet attributes)
	{
		// Passing false merges the attributes into the selected text instead of replacing them;
		// adding them to the input attributes makes text typed later inherit them and lets the
		// is/get methods report them.
		textPane.setCharacterAttributes(attributes, false);
		textPane.getInputAttributes().addAttributes(attributes);
	}//applyCharacterAttributes()

	/**
	 * Returns the given attribute from the text pane's input attributes.
	 *
	 * @param attributeKey  use {@link StyleConstants} object keys
	 */
	private Object getInputAttribute(Object attributeKey)
	{
		// The input attributes come from the pane's styled editor kit; a null set is treated as no
		// attribute.
		AttributeSet set = textPane.getInputAttributes();
		if (set == null) return null;

		return set.getAttribute(attributeKey);
	}//getInputAttribute()
	// }}}

	// {{{ createDefaultChild
	@Override
	public Constraint getDefaultStyle()
	{
		// Vertical and inside modes get MinDurationRule and the rest get DurationRule, the same
		// choice the init methods make.
		Constraint rule = (isVertical() || isInside()) ?
			new MinDurationRule() :
			new DurationRule();
		return rule;
	}//createDefaultChild()

	@Override
	public List<Constraint> createItems()
	{
		// The three constraint kinds offered for this node, in a fixed order.
		LinkedList<Constraint> list = new LinkedList<Constraint>();
		list.add(new NoOpBehavior());
		list.add(new DurationRule());
		list.add(new MinDurationRule());
		return list;
	}//getChildTypes()
	// }}}

	// {{{ accept
	@Override
	public void accept(ChainListener target)
	{
		// Copies the caret style of another TextViewlet onto all of this text; a null target or
		// one of another type is ignored. An alignment is copied only if the other viewlet reports
		// one, so otherwise this viewlet keeps its own.
		if (target == null ||
			!(target instanceof TextViewlet)) return;

		TextViewlet that = (TextViewlet)target;
		textPane.selectAll();
		setItalic(that.isItalic());
		setUnderline(that.isUnderline());
		setBold(that.isBold());
		if (that.isLeftAligned()) setLeftAligned();
		if (that.isCentered()) setCentered();
		if (that.isRightAligned()) setRightAligned();

		setForeground(that.getForeground());
		setFontSize(that.getFontSize());
		setFontFamily(that.getFontFamily());
		textPane.select(0, 0);
	}//accept()
	// }}}

	//{{{ Geometry.
	// {{{ getInsets
	private Insets getInsets()
	{
		// MODE_NONE and unknown codes use the shared default insets. Every other mode reads an
		// inset set from the skin, so the skin must be non-null, and the inset index does not
		// follow the mode code (MODE_LEFT_TOP uses getInset1, MODE_VERTICAL uses getInset9).
		Insets insets;
		switch (mode)
		{
		case MODE_NONE:        insets = INSETS_DEFAULT; break;
		case MODE_VERTICAL:		insets = getContentModel().getInset9(); break;
		case MODE_LEFT_TOP:
			insets = getContentModel().getInset1();
			break;
		case MODE_LEFT_BOTTOM:
			insets = getContentModel().getInset2();
			break;
		case MODE_TOP_LEFT:
			insets = getContentModel().getInset3();
			break;
		case MODE_TOP_RIGHT:
			insets = getContentModel().getInset4();
			break;
		case MODE_RIGHT_TOP:
			insets = getContentModel().getInset5();
			break;
		case MODE_RIGHT_BOTTOM:
			insets = getContentModel().getInset6();
			break;
		case MODE_BOTTOM_LEFT:
			insets = getContentModel().getInset7();
			break;
		case MODE_BOTTOM_RIGHT:
			insets = getContentModel().getInset8();
			break;
		case MODE_SIDE:
			insets = getContentModel().getInset10();
			break;
		case MODE_SIDE_ALT:
			insets = getContentModel().getInset11();
			break;
		default:
			insets = INSETS_DEFAULT; break;
		}//switch
		return insets;
	}//getInsets()
	// }}}

	// {{{ computeSize
	private Dimension computeSize()
	{
		// Smallest frame size that fits the border icons of the mode, used by getMinimumSize.
		// Example for MODE_VERTICAL: icons 8 + 20 + 8 wide give a width of 36. MODE_NONE and
		// unknown codes return 0x0.
		Dimension size = new Dimension();

		switch (mode)
		{
		case MODE_VERTICAL:
			size.width = getTopLeftIcon().getIconWidth() + getContentModel().getCursorIcon().getIconWidth() + getTopRightIcon().getIconWidth();
			size.height = Math.max(getTopLeftIcon().getIconHeight() + getContentModel().getCursorIcon().getIconHeight() + getLeftEdgeIcon().getIconHeight(),
								   getTopRightIcon().getIconHeight() + getContentModel().getCursorIcon().getIconHeight() + getRightEdgeIcon().getIconHeight());
			break;
		case MODE_LEFT_TOP:
			size.width = getMarkerIcon().getIconWidth() + getLeftIcon().getIconWidth() + getBottomEdgeIcon().getIconWidth();
			size.height = getTopIcon().getIconHeight() + getLeftIcon().getIconHeight();
			break;
		case MODE_LEFT_BOTTOM:
			size.width = getMarkerIcon().getIconWidth() + getRightIcon().getIconWidth() + getBottomEdgeIcon().getIconWidth();
			size.height = getBottomIcon().getIconHeight() + getRightIcon().getIconHeight();
			break;
		case MODE_TOP_LEFT:
			size.width = getTopIcon().getIconWidth() + getTopCornerIcon().getIconWidth() + getBottomIcon().getIconWidth();
			size.height = getTopCornerIcon().getIconHeight() + getMarkerIcon().getIconHeight();
			break;
		case MODE_TOP_RIGHT:
			size.width = getTopIcon().getIconWidth() + getRightCornerIcon().getIconWidth() + getBottomIcon().getIconWidth();
			size.height = getRightCornerIcon().getIconHeight() + getBottomEdgeIcon().getIconHeight();
			break;
		case MODE_RIGHT_TOP:
			size.width = getBottomRightIcon().getIconWidth() + getBottomIcon().getIconWidth();
			size.height = getTopIcon().getIconHeight() + getBottomRightIcon().getIconHeight() + getMarkerIcon().getIconHeight();
			break;
		case MODE_RIGHT_BOTTOM:
			size.width = getBottomLeftIcon().getIconWidth() + getBottomEdgeIcon().getIconWidth();
			size.height = getTopIcon().getIconHeight() + getBottomLeftIcon().getIconHeight() + getMarkerIcon().getIconHeight();
			break;
		case MODE_BOTTOM_LEFT:
			size.width = getLeftCornerIcon().getIconWidth() + getTopIcon().getIconWidth();
			size.height = getBottomIcon().getIconHeight() + getLeftCornerIcon().getIconHeight() + getBottomEdgeIcon().getIconHeight();
			break;
		case MODE_BOTTOM_RIGHT:
			size.width = getBottomCornerIcon().getIconWidth() + getMarkerIcon().getIconWidth();
			size.height = getBottomIcon().getIconHeight() + getBottomCornerIcon().getIconHeight() + getBottomEdgeIcon().getIconHeight();
			break;
		case MODE_SIDE:
			size.width = Math.max(getTopIcon().getIconWidth() + getBottomIcon().getIconWidth(), getMarkerIcon().getIconWidth() + getBottomEdgeIcon().getIconWidth());
			size.height = Math.max(getTopIcon().getIconHeight() + getMarkerIcon().getIconHeight(),
								   getBottomIcon().getIconHeight() + getBottomEdgeIcon().getIconHeight());
			break;
		case MODE_SIDE_ALT:
			size.width = Math.max(getTopLeftIcon().getIconWidth() + getTopRightIcon().getIconWidth(), getLeftEdgeIcon().getIconWidth() + getRightEdgeIcon().getIconWidth());
			size.height = Math.max(getTopLeftIcon().getIconHeight() + getLeftEdgeIcon().getIconHeight(),
								   getTopRightIcon().getIconHeight() + getRightEdgeIcon().getIconHeight());
			break;
		default:
			break;
		}//switch

		return size;
	}//computeSize()
	// }}}
	//}}}

	//{{{ Graphics.
	// {{{ paint
	@Override
	public void paint(Graphics g, int offset)
	{
		// The border is painted first so the transparent pane draws its text over the filled
		// interior, and the marker last so it lies on top.
		paintBorder(g);

		Insets insets = getInsets();
		Rectangle frame = getBounds();
		Rectangle layout = new Rectangle(frame.x + insets.left,
										 frame.y + insets.top,
										 frame.width - (insets.left + insets.right),
										 frame.height - (insets.top + insets.bottom));

		// Update the contents of the text pane.
		g.translate(layout.x, layout.y);

		// Bounds, foreground and background are set again on every paint, because the pane is not
		// in a component tree and keeps nothing up to date by itself.
		textPane.setBounds(layout);
		textPane.setForeground(getForeground());
		textPane.setBackground(getBackgroundColor());
		textPane.paint(g);
		// Always translate back before leaving
		g.translate(-layout.x, -layout.y);

		paintMarker(g);
	}//paint()
	// }}}

	// {{{ paintBorder
	private void paintBorder(Graphics g)
	{
		// MODE_NONE and unknown codes paint no frame and no fill. Vertical mode uses the tabbed
		// frame with the skin's cursor icon as its tab, modes 2 to 9 use the callout frame with
		// one start or end slot filled, and the two side modes use the plain frame.
		Rectangle frame = getBounds();

		switch (mode)
		{
		case MODE_VERTICAL:
			paintTabbedFrame(g, frame, getContentModel().getCursorIcon(), getTopLeftIcon(), getTopRightIcon(), getLeftEdgeIcon(), getRightEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2());
			break;
		case MODE_LEFT_TOP:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2(), null, null, getLeftIcon(), null, null, null, null, null);
			break;
		case MODE_LEFT_BOTTOM:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2(), null, null, null, getRightIcon(), null, null, null, null);
			break;
		case MODE_TOP_LEFT:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2(), getTopCornerIcon(), null, null, null, null, null, null, null);
			break;
		case MODE_TOP_RIGHT:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2(), null, getRightCornerIcon(), null, null, null, null, null, null);
			break;
		case MODE_RIGHT_TOP:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2(), null, null, null, null, getBottomRightIcon(), null, null, null);
			break;
		case MODE_RIGHT_BOTTOM:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2(), null, null, null, null, null, getBottomLeftIcon(), null, null);
			break;
		case MODE_BOTTOM_LEFT:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2(), null, null, null, null, null, null, getLeftCornerIcon(), null);
			break;
		case MODE_BOTTOM_RIGHT:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2(), null, null, null, null, null, null, null, getBottomCornerIcon());
			break;
		case MODE_SIDE:
			paintFrame(g, frame, getTopIcon(), getBottomIcon(), getMarkerIcon(), getBottomEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2());
			break;
		case MODE_SIDE_ALT:
			paintFrame(g, frame, getTopLeftIcon(), getTopRightIcon(), getLeftEdgeIcon(), getRightEdgeIcon(), getNormalTopIcon(), getNormalSideIcon(), getNormalVerticalIcon(), getNormalDefaultIcon2());
			break;
		default:
			break;
		}//switch
	}//paintBorder()
	// }}}

	// {{{ paintFrame
	/**
	 * Fills the inner rectangle and paints four corners and four tiled edges.
	 */
	private void paintFrame(Graphics g, Rectangle frame, Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight,
							Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge)
	{
		// The interior is the frame minus the left and right edge widths and the top and bottom
		// edge heights. Corners are drawn just outside the interior, and edges are tiled along it.
		// Example: a 100x50 frame with edges 6 thick gives an interior at (6, 6) of 88x38.
		Rectangle layoutRect = new Rectangle(frame);
		layoutRect.x += leftEdge.getIconWidth();
		layoutRect.y += topEdge.getIconHeight();
		layoutRect.width -= leftEdge.getIconWidth() + rightEdge.getIconWidth();
		layoutRect.height -= topEdge.getIconHeight() + bottomEdge.getIconHeight();

		g.setColor(getBackgroundColor());
		g.fillRect(layoutRect.x, layoutRect.y, layoutRect.width, layoutRect.height);

		topLeft.paintIcon(null, g, layoutRect.x - topLeft.getIconWidth(), layoutRect.y - topLeft.getIconHeight());
		topRight.paintIcon(null, g, layoutRect.x + layoutRect.width, layoutRect.y - topRight.getIconHeight());
		bottomLeft.paintIcon(null, g, layoutRect.x - bottomLeft.getIconWidth(), layoutRect.y + layoutRect.height);
		bottomRight.paintIcon(null, g, layoutRect.x + layoutRect.width, layoutRect.y + layoutRect.height);

		ImageUtil2.tileHorizontally(null, g, topEdge, layoutRect.x, layoutRect.y - topEdge.getIconHeight(), layoutRect.width);
		ImageUtil2.tileVertically(null, g, leftEdge, layoutRect.x - leftEdge.getIconWidth(), layoutRect.y, layoutRect.height);
		ImageUtil2.tileHorizontally(null, g, bottomEdge, layoutRect.x, layoutRect.y + layoutRect.height, layoutRect.width);
		ImageUtil2.tileVertically(null, g, rightEdge, layoutRect.x + layoutRect.width, layoutRect.y, layoutRect.height);
	}//paintFrame()

	/**
	 * Like the plain frame, with a tab icon centered over the top edge.
	 */
	private void paintTabbedFrame(Graphics g, Rectangle frame, Icon tab, Icon topLeft, Icon topRight, Icon bottomLeft,
								  Icon bottomRight, Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge)
	{
		// Same geometry as the plain frame. The tab is drawn last, centred on the top edge: with
		// an interior at x = 6 and 88 wide, a tab 20 wide lands at x = 6 + 44 - 10 = 40.
		Rectangle layoutRect = new Rectangle(frame);
		layoutRect.x += leftEdge.getIconWidth();
		layoutRect.y += topEdge.getIconHeight();
		layoutRect.width -= leftEdge.getIconWidth() + rightEdge.getIconWidth();
		layoutRect.height -= topEdge.getIconHeight() + bottomEdge.getIconHeight();

		g.setColor(getBackgroundColor());
		g.fillRect(layoutRect.x, layoutRect.y, layoutRect.width, layoutRect.height);

		topLeft.paintIcon(null, g, layoutRect.x - topLeft.getIconWidth(), layoutRect.y - topLeft.getIconHeight());
		ImageUtil2.tileHorizontally(null, g, topEdge, layoutRect.x, layoutRect.y - topEdge.getIconHeight(), layoutRect.width);
		topRight.paintIcon(null, g, layoutRect.x + layoutRect.width, layoutRect.y - topRight.getIconHeight());
		ImageUtil2.tileVertically(null, g, leftEdge, layoutRect.x - leftEdge.getIconWidth(), layoutRect.y, layoutRect.height);
		ImageUtil2.tileVertically(null, g, rightEdge, layoutRect.x + layoutRect.width, layoutRect.y, layoutRect.height);
		bottomLeft.paintIcon(null, g, layoutRect.x - bottomLeft.getIconWidth(), layoutRect.y + layoutRect.height);
		ImageUtil2.tileHorizontally(null, g, bottomEdge, layoutRect.x, layoutRect.y + layoutRect.height, layoutRect.width);
		bottomRight.paintIcon(null, g, layoutRect.x + layoutRect.width, layoutRect.y + layoutRect.height);
		tab.paintIcon(null, g, layoutRect.x + layoutRect.width / 2 - tab.getIconWidth() / 2,
					  layoutRect.y - topEdge.getIconHeight());
	}//paintTabbedFrame()

	/**
	 * Like the plain frame, but one optional icon may replace the start or the
	 * end of an edge (the callout).
	 */
	private void paintFrame(Graphics g, Rectangle frame, Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight,
							Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge,
							Icon topStart, Icon topEnd, Icon bottomStart, Icon bottomEnd,
							Icon leftStart, Icon leftEnd, Icon rightStart, Icon rightEnd)
	{
		// Each side's thickness is the largest icon that can sit on that side, with a missing
		// start or end icon counted as 0, so a tall callout icon pushes the interior inward.
		// Example: corners and a top edge 6 high with a top start icon 14 high give a top
		// thickness of 14.
		int cornerTopHeight = Math.max((topStart == null ? 0 : topStart.getIconHeight()),
								  Math.max((topEnd == null ? 0 : topEnd.getIconHeight()),
									 Math.max(topLeft.getIconHeight(),
										Math.max(topRight.getIconHeight(), topEdge.getIconHeight()))));
		int cornerLeftWidth = Math.max((leftStart == null ? 0 : leftStart.getIconWidth()),
								  Math.max((leftEnd == null ? 0 : leftEnd.getIconWidth()),
									 Math.max(topLeft.getIconWidth(),
										Math.max(bottomLeft.getIconWidth(), leftEdge.getIconWidth()))));
		int cornerBottomHeight = Math.max((bottomStart == null ? 0 : bottomStart.getIconHeight()),
								  Math.max((bottomEnd == null ? 0 : bottomEnd.getIconHeight()),
									 Math.max(bottomLeft.getIconHeight(),
										Math.max(bottomRight.getIconHeight(), bottomEdge.getIconHeight()))));
		int cornerRightWidth = Math.max((rightStart == null ? 0 : rightStart.getIconWidth()),
								  Math.max((rightEnd == null ? 0 : rightEnd.getIconWidth()),
									 Math.max(topRight.getIconWidth(),
										Math.max(bottomRight.getIconWidth(), rightEdge.getIconWidth()))));

		// Lay out a true rectangle with extension icons to resize
		Rectangle layoutRect = new Rectangle(frame);
		layoutRect.x += cornerLeftWidth;
		layoutRect.y += cornerTopHeight;
		layoutRect.width -= cornerLeftWidth + cornerRightWidth;
		layoutRect.height -= cornerTopHeight + cornerBottomHeight;

		// Fill in the center rectangle
		g.setColor(getBackgroundColor());
		g.fillRect(layoutRect.x, layoutRect.y, layoutRect.width, layoutRect.height);

		// Fill in corners
		topLeft.paintIcon(null, g, layoutRect.x - topLeft.getIconWidth(), layoutRect.y - topLeft.getIconHeight());
		topRight.paintIcon(null, g, layoutRect.x + layoutRect.width, layoutRect.y - topRight.getIconHeight());
		bottomLeft.paintIcon(null, g, layoutRect.x - bottomLeft.getIconWidth(), layoutRect.y + layoutRect.height);
		bottomRight.paintIcon(null, g, layoutRect.x + layoutRect.width, layoutRect.y + layoutRect.height);

		// Top edge
		if (topStart != null)
		{
			topStart.paintIcon(null, g, layoutRect.x, layoutRect.y - topStart.getIconHeight());
			ImageUtil2.tileHorizontally(null, g, topEdge, layoutRect.x + topStart.getIconWidth(),
										layoutRect.y - topEdge.getIconHeight(), layoutRect.width - topStart.getIconWidth());
		}
		else if (topEnd != null)
		{
			ImageUtil2.tileHorizontally(null, g, topEdge, layoutRect.x, layoutRect.y - topEdge.getIconHeight(),
										layoutRect.width - topEnd.getIconWidth());
			topEnd.paintIcon(null, g, layoutRect.x + layoutRect.width - topEnd.getIconWidth(),
							 layoutRect.y - topEnd.getIconHeight());
		}
		else
		{
			ImageUtil2.tileHorizontally(null, g, topEdge, layoutRect.x, layoutRect.y - topEdge.getIconHeight(), layoutRect.width);
		}

		// Bottom edge
		if (bottomStart != null)
		{
			bottomStart.paintIcon(null, g, layoutRect.x, layoutRect.y + layoutRect.height);
			ImageUtil2.tileHorizontally(null, g, bottomEdge, layoutRect.x + bottomStart.getIconWidth(),
										layoutRect.y + layoutRect.height, layoutRect.width - bottomStart.getIconWidth());
		}
		else if (bottomEnd != null)
		{
			ImageUtil2.tileHorizontally(null, g, bottomEdge, layoutRect.x, layoutRect.y + layoutRect.height,
										layoutRect.width - bottomEnd.getIconWidth());
			bottomEnd.paintIcon(null, g, layoutRect.x + layoutRect.width - bottomEnd.getIconWidth(),
								layoutRect.y + layoutRect.height);
		}
		else
		{
			ImageUtil2.tileHorizontally(null, g, bottomEdge, layoutRect.x, layoutRect.y + layoutRect.height, layoutRect.width);
		}

		// Left edge
		if (leftStart != null)
		{
			leftStart.paintIcon(null, g, layoutRect.x - leftStart.getIconWidth(), layoutRect.y);
			ImageUtil2.tileVertically(null, g, leftEdge, layoutRect.x - leftEdge.getIconWidth(),
									  layoutRect.y + leftStart.getIconHeight(), layoutRect.height - leftStart.getIconHeight());
		}
		else if (leftEnd != null)
		{
			ImageUtil2.tileVertically(null, g, leftEdge, layoutRect.x - leftEdge.getIconWidth(), layoutRect.y,
									  layoutRect.height - leftEnd.getIconHeight());
			leftEnd.paintIcon(null, g, layoutRect.x - leftEnd.getIconWidth(),
							  layoutRect.y + layoutRect.height - leftEnd.getIconHeight());
		}
		else
		{
			ImageUtil2.tileVertically(null, g, leftEdge, layoutRect.x - leftEdge.getIconWidth(), layoutRect.y, layoutRect.height);
		}

		// Right edge
		if (rightStart != null)
		{
			rightStart.paintIcon(null, g, layoutRect.x + layoutRect.width, layoutRect.y);
			ImageUtil2.tileVertically(null, g, rightEdge, layoutRect.x + layoutRect.width,
									  layoutRect.y + rightStart.getIconHeight(), layoutRect.height - rightStart.getIconHeight());
			return;
		}
		if (rightEnd != null)
		{
			ImageUtil2.tileVertically(null, g, rightEdge, layoutRect.x + layoutRect.width, layoutRect.y,
									  layoutRect.height - rightEnd.getIconHeight());
			rightEnd.paintIcon(null, g, layoutRect.x + layoutRect.width,
							   layoutRect.y + layoutRect.height - rightEnd.getIconHeight());
			return;
		}
		ImageUtil2.tileVertically(null, g, rightEdge, layoutRect.x + layoutRect.width, layoutRect.y, layoutRect.height);
	}//paintFrame()
	// }}}

	// {{{ paintMarker
	private void paintMarker(Graphics g)
	{
		// Nothing is drawn unless the application singleton reports event icons as shown and an
		// ImageShape is attached.
		if (!QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons())
		{
			// Nothing if not in design mode
			return;
		}

		if (getAttachedElement() == null)
		{
			return;
		}

		Rectangle frame = getBounds();
		// Most modes place the marker 3 pixels below the frame's bottom; the callout modes listed
		// separately move it onto the frame or beside their callout icon.
		switch (mode)
		{
		case MODE_NONE:
		case MODE_VERTICAL:
		case MODE_TOP_LEFT:
		case MODE_TOP_RIGHT:
		case MODE_BOTTOM_LEFT:
		case MODE_BOTTOM_RIGHT:
		case MODE_SIDE:
		case MODE_SIDE_ALT:
			ICON_MARKER.paintIcon(null, g, frame.x + 3, frame.y + frame.height + 3);
			break;
		case MODE_LEFT_TOP:
			ICON_MARKER.paintIcon(null, g, frame.x + frame.width - ICON_MARKER.getIconWidth() - 3, frame.y + frame.height - ICON_MARKER.getIconWidth());
			break;
		case MODE_LEFT_BOTTOM:
			ICON_MARKER.paintIcon(null, g, frame.x + 3, frame.y + frame.height - ICON_MARKER.getIconWidth());
			break;
		case MODE_RIGHT_TOP:
			ICON_MARKER.paintIcon(null, g, frame.x + getBottomRightIcon().getIconWidth(), frame.y + frame.height + 3);
			break;
		case MODE_RIGHT_BOTTOM:
			ICON_MARKER.paintIcon(null, g, frame.x + getBottomLeftIcon().getIconWidth(), frame.y + frame.height + 3);
			break;
		default:
			break;
		}//switch
	}//paintMarker()
	// }}}

	private void clearIconCache()
	{
		// Resets every cached border icon so each getter composes it again on its next call.
		// setBackgroundColor, setContentModel and clone call it, because the cached images depend
		// on the colour and the skin.
		cachedTop = null;
		cachedBottom = null;
		cachedTopLeft = null;
		cachedTopRight = null;
		cachedLeft = null;
		cachedRight = null;
		cachedBottomLeft = null;
		cachedBottomRight = null;
		cachedBottomEdge = null;
		cachedLeftEdge = null;
		cachedTopEdge = null;
		cachedRightEdge = null;
		cachedCornerA = null;
		cachedCornerB = null;
		cachedCornerC = null;
		cachedCornerD = null;
		cachedCornerE = null;
		cachedCornerF = null;
		cachedCornerG = null;
		cachedCornerH = null;
	}//clearIconCache()

	// {{{ getIcon*()
	private Icon getNormalDefaultIcon2()
	{
		// Each icon getter follows this pattern: on first use it composes one overlay/state pair
		// from the skin into its cache field and then returns the cached icon. A non-null skin is
		// needed the first time.
		if (cachedRightEdge == null)
		{
			cachedRightEdge = composeIcon(getContentModel().getOverlayIcon12(), getContentModel().getStateIcon12());
		}
		return cachedRightEdge;
	}//getNormalDefaultIcon2()

	private Icon getNormalTopIcon()
	{
		if (cachedLeftEdge == null)
		{
			cachedLeftEdge = composeIcon(getContentModel().getOverlayIcon10(), getContentModel().getStateIcon10());
		}
		return cachedLeftEdge;
	}//getNormalTopIcon()

	private Icon getNormalVerticalIcon()
	{
		if (cachedTopEdge == null)
		{
			cachedTopEdge = composeIcon(getContentModel().getOverlayIcon11(), getContentModel().getStateIcon11());
		}
		return cachedTopEdge;
	}//getNormalVerticalIcon()

	private Icon getNormalSideIcon()
	{
		if (cachedBottomEdge == null)
		{
			cachedBottomEdge = composeIcon(getContentModel().getOverlayIcon9(), getContentModel().getStateIcon9());
		}
		return cachedBottomEdge;
	}//getNormalSideIcon()

	private Icon getMarkerIcon()
	{
		if (cachedTopLeft == null)
		{
			// This icon is used by several modes in computeSize, computePosition and paintBorder,
			// so one cached instance serves all of them.
			cachedTopLeft = composeIcon(getContentModel().getOverlayIcon3(), getContentModel().getStateIcon3());
		}
		return cachedTopLeft;
	}//getMarkerIcon()

	private Icon getBottomEdgeIcon()
	{
		if (cachedTopRight == null)
		{
			cachedTopRight = composeIcon(getContentModel().getOverlayIcon4(), getContentModel().getStateIcon4());
		}
		return cachedTopRight;
	}//getBottomEdgeIcon()

	private Icon getTopIcon()
	{
		if (cachedTop == null)
		{
			cachedTop = composeIcon(getContentModel().getOverlayIcon1(), getContentModel().getStateIcon1());
		}
		return cachedTop;
	}//getTopIcon()

	private Icon getBottomIcon()
	{
		if (cachedBottom == null)
		{
			cachedBottom = composeIcon(getContentModel().getOverlayIcon2(), getContentModel().getStateIcon2());
		}
		return cachedBottom;
	}//getBottomIcon()

	private Icon getLeftEdgeIcon()
	{
		if (cachedBottomLeft == null)
		{
			cachedBottomLeft = composeIcon(getContentModel().getOverlayIcon7(), getContentModel().getStateIcon7());
		}
		return cachedBottomLeft;
	}//getLeftEdgeIcon()

	private Icon getRightEdgeIcon()
	{
		if (cachedBottomRight == null)
		{
			cachedBottomRight = composeIcon(getContentModel().getOverlayIcon8(), getContentModel().getStateIcon8());
		}
		return cachedBottomRight;
	}//getRightEdgeIcon()

	private Icon getTopLeftIcon()
	{
		if (cachedLeft == null)
		{
			cachedLeft = composeIcon(getContentModel().getOverlayIcon5(), getContentModel().getStateIcon5());
		}
		return cachedLeft;
	}//getTopLeftIcon()

	private Icon getTopRightIcon()
	{
		if (cachedRight == null)
		{
			cachedRight = composeIcon(getContentModel().getOverlayIcon6(), getContentModel().getStateIcon6());
		}
		return cachedRight;
	}//getTopRightIcon()

	private Icon getLeftIcon()
	{
		if (cachedCornerC == null)
		{
			cachedCornerC = composeIcon(getContentModel().getOverlayIcon15(), getContentModel().getStateIcon15());
		}
		return cachedCornerC;
	}//getLeftIcon()

	private Icon getRightIcon()
	{
		if (cachedCornerD == null)
		{
			cachedCornerD = composeIcon(getContentModel().getOverlayIcon16(), getContentModel().getStateIcon16());
		}
		return cachedCornerD;
	}//getRightIcon()

	private Icon getBottomLeftIcon()
	{
		if (cachedCornerF == null)
		{
			cachedCornerF = composeIcon(getContentModel().getOverlayIcon18(), getContentModel().getStateIcon18());
		}
		return cachedCornerF;
	}//getBottomLeftIcon()

	private Icon getBottomRightIcon()
	{
		if (cachedCornerE == null)
		{
			cachedCornerE = composeIcon(getContentModel().getOverlayIcon17(), getContentModel().getStateIcon17());
		}
		return cachedCornerE;
	}//getBottomRightIcon()

	private Icon getBottomCornerIcon()
	{
		if (cachedCornerH == null)
		{
			cachedCornerH = composeIcon(getContentModel().getOverlayIcon20(), getContentModel().getStateIcon20());
		}
		return cachedCornerH;
	}//getBottomCornerIcon()

	private Icon getLeftCornerIcon()
	{
		if (cachedCornerG == null)
		{
			cachedCornerG = composeIcon(getContentModel().getOverlayIcon19(), getContentModel().getStateIcon19());
		}
		return cachedCornerG;
	}//getLeftCornerIcon()

	private Icon getTopCornerIcon()
	{
		if (cachedCornerA == null)
		{
			cachedCornerA = composeIcon(getContentModel().getOverlayIcon13(), getContentModel().getStateIcon13());
		}
		return cachedCornerA;
	}//getTopCornerIcon()

	private Icon getRightCornerIcon()
	{
		if (cachedCornerB == null)
		{
			cachedCornerB = composeIcon(getContentModel().getOverlayIcon14(), getContentModel().getStateIcon14());
		}
		return cachedCornerB;
	}//getRightCornerIcon()

	private Icon composeIcon(Icon bottom, Icon top)
	{
		// Tint the shape of the bottom icon with the background color
		BufferedImage temp = new BufferedImage(bottom.getIconWidth(),
											   bottom.getIconHeight(),
											   BufferedImage.TYPE_INT_ARGB);

		Graphics2D tempG2 = temp.createGraphics();
		tempG2.setColor(backgroundColor);
		tempG2.fillRect(0, 0, bottom.getIconWidth(), bottom.getIconHeight());
		tempG2.setComposite(AlphaComposite.DstIn);
		bottom.paintIcon(null, tempG2, 0, 0);

		BufferedImage buffered = new BufferedImage(bottom.getIconWidth(),
												   bottom.getIconHeight(),
												   BufferedImage.TYPE_INT_ARGB);
		// The tinted shape is drawn into a second image and the top icon is painted over it with
		// the default composite. The size is taken from the bottom icon, so any part of the top
		// icon beyond it is cut off.
		Graphics2D bufferedG2 = buffered.createGraphics();
		// Draw the tinted image first
		bufferedG2.drawImage(temp, 0, 0, null);

		// Paint the top icon over it
		top.paintIcon(null, bufferedG2, 0, 0);

		Icon merged = new ImageIcon(buffered);
		temp.flush();
		buffered.flush();
		return merged;
	}//composeIcon()
	// }}}
	//}}}

	//{{{ Persistent data
	// {{{ saveState
	@Override
	public void writeItem(DocumentItem source, org.jdom.Element xmlNode)
	{
		// Writes the background as hex and the mode as its name, then the trimmed markup as CDATA,
		// and then one TAG_NAMES[7] child for each link found in the markup. The skin is removed
		// from the source document and referenced only by name in ATTR_MODEL, which needs a
		// non-null skin. The mode must be within 0 to 11 for nameOfMode.
		super.writeItem(source, xmlNode);

		xmlNode.setAttribute(ATTR_BACKGROUND, XmlUtils.colorToHex(getBackgroundColor()));
		xmlNode.setAttribute(ATTR_MODE, nameOfMode(mode));

		List links = new LinkedList();
		String markup = extractText(links);
		CDATA content = new CDATA(markup.trim());
		xmlNode.addContent(content);

		for (Iterator iter = links.iterator(); iter.hasNext() ; )
		{
			ElementData linkData = (ElementData)iter.next();

			org.jdom.Element xmlRegion = new org.jdom.Element(TAG_NAMES[7]);
			linkData.writeItem(source, xmlRegion);
			xmlNode.addContent(xmlRegion);
		}//for

		source.removeItem(contentModel);
		xmlNode.setAttribute(ATTR_MODEL, contentModel.getName());
	}//saveState()
	// }}}

	// {{{ loadState
	@Override
	public void readItem(DocumentItem source, org.jdom.Element xmlNode) throws Exception
	{
		super.readItem(source, xmlNode);

		// The skin is looked up by name and assigned directly, without addItem; if the attribute
		// is absent the previous skin stays. setBackgroundColor then clears the icon cache, so no
		// icons from an old skin survive.
		String buttonId = xmlNode.getAttributeValue(ATTR_MODEL);
		if (buttonId != null)
		{
			contentModel = (Skin)source.getItem(buttonId);
		}

		// The colour falls back to white when parseColorOrDefault cannot supply one, for example
		// when the attribute is missing.
		Color color = XmlUtils.parseColorOrDefault(xmlNode.getAttributeValue(ATTR_BACKGROUND), Color.WHITE);
		setBackgroundColor(color);

		List links = new LinkedList();
		String markup = xmlNode.getTextTrim();
		loadContent(markup, links);

		// For each link rebuilt from the markup, the saved children are scanned for the first one
		// whose TAG_NAMES[6] value matches getValue(); a child without that attribute reads as -1.
		// The matched link loads its data and is re-owned by this viewlet.
		for (Iterator iter = links.iterator(); iter.hasNext(); )
		{
			ElementData linkData = (ElementData)iter.next();

			for (Iterator iterRegion = xmlNode.getChildren(TAG_NAMES[7]).iterator();
				iterRegion.hasNext() ; )
			{
				org.jdom.Element xmlRegion = (org.jdom.Element)iterRegion.next();
				int value = XmlUtils.getAttributeInt(xmlRegion, TAG_NAMES[6], -1);
				if (value == linkData.getValue())
				{
					linkData.readItem(source, xmlRegion);
					linkData.setOwner(this);
					break;
				}
			}//for
		}//for

		// The mode is set last so the relayout it triggers sees the loaded skin, colour and text;
		// a missing or unknown name gives MODE_NONE.
		String modeName = xmlNode.getAttributeValue(ATTR_MODE);
		setMode(modeIndexOf(modeName));
	}//loadState()
	// }}}
	//}}}

	// {{{ getInspectorModel
	@Override
	public ToolPanel getToolPanel()
	{
		return ViewSwitcher.getInstance().getLView();
	}//getInspectorModel()
	// }}}

	@Override
	public ContextPopupMenu getPopupMenu()
	{
		return RendererRegistry.getInstance();
	}//getPopupMenu()

	// {{{ getNormalIcon
	@Override
	public Icon getEndIcon()
	{
		// The three tool-icon getters group the modes the same way: MODE_NONE, MODE_VERTICAL, the
		// two side modes, and then every other code, which gets the TOP variant.
		if (mode == MODE_NONE)
			return ICON_NORMAL_DEFAULT;
		else if (mode == MODE_VERTICAL)
			return ICON_NORMAL_VERTICAL;
		else if (mode == MODE_SIDE || mode == MODE_SIDE_ALT)
			return ICON_NORMAL_SIDE;

		return ICON_NORMAL_TOP;
	}//getNormalIcon()
	// }}}

	// {{{ getHoverIcon
	@Override
	public Icon getMiddleIcon()
	{
		if (mode == MODE_NONE)
			return ICON_HOVER_DEFAULT;
		else if (mode == MODE_VERTICAL)
			return ICON_HOVER_VERTICAL;
		else if (mode == MODE_SIDE || mode == MODE_SIDE_ALT)
			return ICON_HOVER_SIDE;

		return ICON_HOVER_TOP;
	}//getHoverIcon()
	// }}}

	// {{{ getLabelIcon
	@Override
	public Icon getStartIcon()
	{
		if (mode == MODE_NONE)
			return ICON_LABEL_DEFAULT;
		else if (mode == MODE_VERTICAL)
			return ICON_LABEL_VERTICAL;
		else if (mode == MODE_SIDE || mode == MODE_SIDE_ALT)
			return ICON_LABEL_SIDE;
		return ICON_LABEL_TOP;
	}//getLabelIcon()
	// }}}

	@Override
	public BaseAction getEditorKind() {
		return DropToolAction.instance;
	}//getStyle()

	@Override
	public String getDescription()
	{
		// Text longer than MAX_TITLE_LENGTH is cut to 37 characters plus a three-character
		// allowance for the suffix, then joined to the node name with the separator TAG_NAMES[4].
		String textAll = getText();
		if (textAll.length() > MAX_TITLE_LENGTH)
		{
			textAll = textAll.substring(0, MAX_TITLE_LENGTH - 3) + TAG_NAMES[3];
		}
		return getName() + TAG_NAMES[4] + textAll;
	}//getDescription()

	public PopupManager getPopupManager()
	{
		return popupManager;
	}//getPopupManager()

	/**
	 * Gather link names and links.
	 */
	@Override
	public Collection getElementNodes()
	{
		// Each link adds its getFirst and then its getSecond value, in document order; duplicates
		// are kept because the result is a plain list.
		Collection tags = new LinkedList();
		List elements = new LinkedList();
		extractText(elements);
		for (Iterator iter = elements.iterator() ; iter.hasNext() ; )
		{
			ElementData data = (ElementData)iter.next();
			tags.add(data.getFirst());
			tags.add(data.getSecond());
		}//for
		return tags;
	}//collectLinkTexts()

	private static char[] toXorChars(String text)
	{
		// A one-character string is XORed here with 0x52 and then again in xorDecode, so such
		// strings get both keys while longer ones get only xorDecode's.
		char[] tokens = text.toCharArray();

		// Single-character strings get an extra XOR
		if (tokens.length == 1) tokens[0] ^= 0x52;

		return tokens;
	}//toXorChars()

	private static String xorDecode(char[] tokens)
	{
		// Reuse the array
		int length = tokens.length;

		// Each char is XORed in place with a key that repeats every five positions; for example
		// position 7 uses 7 % 5 = 2, key 0x36. The array passed in is changed, so it must not be
		// reused.
		for (int i = 0; i < length; ++i)
		{
			int offset;
			switch (i % 5)
			{
				case 0: offset = 0x4f; break;
				case 1: offset = 0x35; break;
				case 2: offset = 0x36; break;
				case 3: offset = 0x4a; break;
				default: offset = 0x52; break;
			}//switch

			tokens[i] ^= offset;
		}//for

		// The result is interned, so equal decoded strings share one instance.
		String text = new String(tokens).intern();
		return text;
	}//xorDecode()

}//TextViewlet
