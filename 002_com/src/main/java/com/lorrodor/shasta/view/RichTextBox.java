/*
 * Keeps styled text for a canvas node in a read-only, unfocusable JTextPane and draws it either
 * bare or inside a frame built from skin icons, with the frame chosen by an integer mode from 0 to
 * 11. Text and style setters end in refresh, which calls resize. Resize measures the pane, caps
 * the width at 90% of the page or host panel, adds the mode's margin insets, and for modes 2–9
 * shifts the node so the tail point stays where it was. Painting draws the frame first, using
 * icons composed lazily and cached until the background or skin changes, then the text translated
 * into the content bounds. Persistence writes the background, mode name, markup as CDATA and one
 * child element per marker; reading reverses this and matches markers by index.
 */
package com.lorrodor.shasta.view;



import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.DropToolAction;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.ClipDuration;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.dialogs.ColorStyle;
import com.lorrodor.shasta.dialogs.LevelSetting;
import com.lorrodor.shasta.dialogs.ProjectNode;
import com.lorrodor.shasta.dialogs.ResourceSetting;
import com.lorrodor.shasta.dialogs.ValueSetting;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.events.ZoomManager;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.RendererFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.HighlightContext;
import com.lorrodor.shasta.ui2.EditorKitBase;
import com.lorrodor.shasta.ui2.TextMeasureDocument;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.RichTextMarkup;
import com.lorrodor.shasta.util.XmlValueConverter;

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

/**
 * A Node that is also Linkable, so linkTo can copy the style of another box onto this one.
 */
public class RichTextBox extends Node implements Linkable {
/**
 * Creates the pane, document and highlighter up front, because the resize, style and paint methods
 * read these fields unconditionally.
 */
public RichTextBox() {
	initTextPane();
}

/**
 * Pairs a new EditorPane with a new TextMeasureDocument. The pane is not editable, not focusable
 * and has zero margin, so its measured size is the text area alone and the mode's insets are added
 * separately. clone calls this again so the copy never shares the original's pane or document.
 */
private void initTextPane() {
	this.textPane = new EditorPane(this);
	this.document = new TextMeasureDocument();
	this.textPane.setDocument(this.document);
	this.textPane.setOpaque(false);
	this.textPane.setEditable(false);
	this.textPane.setFocusable(false);
	this.textPane.setMargin(new Insets(0, 0, 0, 0));

	this.textEditor = new HighlightContext(this.textPane);
}

/**
 * After the base class has read its context, an existing skin is passed back through
 * setLayoutSettings. This registers it with the host panel through addItem, clears cached icons
 * and resizes.
 */
@Override
public void initFromContext(DocumentItem document) {
	super.initFromContext(document);
	if (getLayoutSettings() != null) {
		setLayoutSettings(getLayoutSettings());
	}
}

/**
 * The copy gets its own skin clone, an empty icon cache and a new pane. It then receives this
 * box's content by serialising it to markup and parsing that markup back. markupOf puts this box's
 * markers into markers, and setMarkup puts the markers it creates in the copy into oldMarkers.
 */
@Override
public Object clone() {
	int a = Page.fallbackMode;
	RichTextBox node = (RichTextBox) super.clone();
	if (this.layoutSettings != null) {
		node.layoutSettings = (Skin) this.layoutSettings.clone();
	}

	// Cleared so the copy composes its icons from its own cloned skin.
	node.resetIconCache();
	node.initTextPane();
	LinkedList markers = new LinkedList();
	LinkedList oldMarkers = new LinkedList();
	String markup = markupOf(markers);
	node.setMarkup(markup, oldMarkers);

	Iterator iter = markers.iterator();
	// With Page.fallbackMode at 0 this is a nested scan. For each marker of this box, the copy's
	// markers are searched for the one with the same index, which takes over its state and gets
	// the copy as owner. The method returns the copy once this box's markers run out.
	outer: while (true) {
		// more also carries the marker index once a comparison has been made
		int more = iter.hasNext() ? 1 : 0;
		while (more != 0) {
			Settings2 newMarker = (Settings2) iter.next();
			Iterator iterator = oldMarkers.iterator();
			while (true) {
				if (iterator.hasNext()) {
					Settings2 oldMarker = (Settings2) iterator.next();
					more = newMarker.getIndex();
					if (a != 0) {
						break;
					}
					if (more == oldMarker.getIndex()) {
						oldMarker.copyFrom(newMarker);
						oldMarker.setOwner(node);
					}
					continue;
				}
				if (a != 0) {
					return node;
				}
				continue outer;
			}
		}
		return node;
	}
}

/**
 * Shorthand for initializeTypeText with empty text.
 */
public void initializeType(Document2 project, int mode) {
	initializeTypeText(project, mode, "");
}

/**
 * The order matters. The context comes first so a host panel exists for skin registration, then
 * the text and the style id loaded by loadStyle, then the mode. For any mode other than 0 the
 * insets come from the skin. resize(false) then fits the width to the longest line rather than the
 * widest word, and a ClipDuration behaviour is attached.
 */
public void initializeTypeText(Document2 project, int mode, String text) {
	initFromContext((Document2) project);
	setDocumentText(text);
	setStyleId(STRINGS[7]);
	loadStyle();
	setMode(mode);
	resize(false);
	setBehavior(new ClipDuration());
}

public void initializeEmpty(Document2 project) {
	initializeText(project, "");
}

/**
 * Same sequence as initializeTypeText with mode fixed at 1. STRINGS[5], used as the style id here,
 * is also ALIGN_NAMES[1], the persisted name of mode 1.
 */
public void initializeText(Document2 project, String text) {
	initFromContext((Document2) project);
	setDocumentText(text);
	setStyleId(STRINGS[5]);
	loadStyle();
	setMode(1);
	resize(false);
	setBehavior(new ClipDuration());
}

public void initializeBlank(Document2 project) {
	initializeBlankText(project, "");
}

/**
 * Unlike the other initialisers, this one installs the cached skin from ResourceCache before
 * setting the text. It uses mode 0, which has fixed PADDING insets and no frame, and it attaches
 * OffsetClampTool instead of ClipDuration.
 */
public void initializeBlankText(Document2 project, String text) {
	initFromContext((Document2) project);
	setLayoutSettings(ResourceCache.getInstance().getCachedItem());
	setDocumentText(text);
	setStyleId(STRINGS[6]);
	loadStyle();
	setMode(0);
	resize(false);
	setBehavior(new OffsetClampTool());
}

@Override
public String getDefaultName() {
	return TYPE_NAME;
}

/**
 * Modes 2–9 (isBoxed) share TEXT_BLANK, modes 1 and 0 each have their own label, and 10, 11 or any
 * other value give TEXT_CENTER.
 */
@Override
public String getLabel() {
	if (isBoxed()) {
		return TEXT_BLANK;
	}

	if (this.alignment == 1) {
		return TEXT_LABEL_ONE;
	}
	if (this.alignment == 0) {
		return TEXT_LABEL_ZERO;
	}
	return TEXT_CENTER;
}

/**
 * Looks up optional child settings by type. Each child that is present is applied and each one
 * that is absent leaves the current value alone. LevelSetting is applied after ValueSetting, so
 * its skin wins when both exist, and it also sets the mode. The skin and mode setters already
 * refresh; the final refresh sizes the box once more after the text style.
 */
@Override
public void applySettings(ProjectNode settings) {
	ColorStyle prop = (ColorStyle) settings.findChildOfType(ColorStyle.class);
	if (prop != null) {
		setBackground(prop.getColor());
	}

	ValueSetting prop2 = (ValueSetting) settings.findChildOfType(ValueSetting.class);
	if (prop2 != null) {
		setLayoutSettings(prop2.getValue());
	}

	LevelSetting prop3 = (LevelSetting) settings.findChildOfType(LevelSetting.class);
	if (prop3 != null) {
		setLayoutSettings(prop3.getValue());
		setMode(prop3.getLevel());
	}

	ResourceSetting prop4 = (ResourceSetting) settings.findChildOfType(ResourceSetting.class);
	if (prop4 != null) {
		setTextStyle(prop4.getSettings());
	}

	refresh();
}

/**
 * Mirror of applySettings that writes into whichever child settings exist. The skin is handed over
 * through clone() rather than as this box's own reference. A ValueSetting or LevelSetting child
 * requires a skin to be set, since getLayoutSettings is dereferenced. The mode is saved as the
 * LevelSetting level.
 */
@Override
public void saveSettings(ProjectNode settings) {
	ColorStyle prop = (ColorStyle) settings.findChildOfType(ColorStyle.class);
	if (prop != null) {
		prop.setColor(getBackground());
	}

	ValueSetting prop2 = (ValueSetting) settings.findChildOfType(ValueSetting.class);
	if (prop2 != null) {
		prop2.setValue((Skin) getLayoutSettings().clone());
	}

	LevelSetting prop3 = (LevelSetting) settings.findChildOfType(LevelSetting.class);
	if (prop3 != null) {
		prop3.setValue((Skin) getLayoutSettings().clone());
		prop3.setLevel(getAlignment());
	}

	ResourceSetting prop4 = (ResourceSetting) settings.findChildOfType(ResourceSetting.class);
	if (prop4 != null) {
		prop4.setSettings(getCharacterStyle());
	}

}

/**
 * Snapshots the current character and paragraph style before replacing all content with unstyled
 * text, then reapplies that style to the whole new text and resizes. A failed replace is only
 * logged, and the style is still reapplied.
 */
public void setDocumentText(String value) {
	TextStyleSettings attrs = getCharacterStyle();
	try {
		this.document.replace(0, this.document.getLength(), value, null);
	} catch (BadLocationException e) {
		LOGGER.info(STRINGS[0]);
	}

	setTextStyle(attrs);
	refresh();
}

/**
 * The arguments go straight to the document's replace together with a null attribute set. The box
 * is resized only when the replace succeeds; a failure is logged with its exception and leaves the
 * size unchanged.
 */
public void replaceRange(int a, int b, String value) {
	try {
		this.document.replace(a, b, value, null);
		refresh();
	} catch (BadLocationException e) {
		LOGGER.info(STRINGS[0], e);
	}

}

/**
 * Text as the pane reports it.
 */
public String getText() {
	return this.textPane.getText();
}

/**
 * Returns the RichTextMarkup form of the document, the same as markupOf with no marker collection.
 */
public String getPlainText() {
	return markupOf(null);
}

/**
 * Serialises the document through RichTextMarkup. When markers is not null, the markers found are
 * added to it; clone, writeItem and getRunList rely on this to enumerate markers.
 */
public String markupOf(Collection markers) {
	return RichTextMarkup.documentToMarkup(this.document, markers);
}

public void setMarkup(String markup) {
	setMarkup(markup, null);
}

/**
 * Builds a new document instead of clearing the old one and rebinds the pane to it, so the
 * document field and the pane stay in step. appendMarkup parses the markup into the new document
 * and adds the markers it creates to markers when given. This method does not resize; callers such
 * as readItem size the box afterwards.
 */
public void setMarkup(String markup, Collection markers) {
	this.document = new TextMeasureDocument();
	this.textPane.setDocument(this.document);

	RichTextMarkup.appendMarkup(this.document, markup, markers);

	refreshEditor();
}

public void refreshEditor() {
	this.textEditor.refresh();
}

/**
 * Every style setter except setForeground ends here. It resizes with growth allowed and no minimum
 * width.
 */
public void refresh() {
	resize(true);
}

/**
 * A limit of -1 means no minimum width, because Math.max with -1 never raises a width that is zero
 * or more.
 */
public void resize(boolean grow) {
	resize(grow, -1);
}

/**
 * The boolean here is adjustWidth, which lets resize also shrink an over-wide pane and refit its
 * height.
 */
public void resize(boolean grow, boolean margins) {
	resize(grow, -1, margins);
}

public void resize(boolean grow, int limit) {
	resize(grow, limit, false);
}

public void resize(boolean grow, int limit, boolean adjustWidth) {
	int a = Page.fallbackMode;

	// Layout in the editor kit stays off while the pane is resized at model scale and is switched
	// back on at the end.
	setEditorFlag(false);
	Insets ins = getMarginInsets();
	Rectangle bUnion = getContentBounds();

	this.textPane.setBounds(bUnion);
	Point oldLabelLoc = null;
	// For callout modes the tail point is remembered so that growing the frame does not move the
	// tail on the page.
	if (isBoxed()) {
		oldLabelLoc = getLabelLocation();
	}

	this.textPane.getPreferredSize();
	Dimension dDeclared = this.textPane.getSize();

	Dimension dNow = this.textPane.getMinimumSize();
	// worstWidth is the width at which no line wraps. It is the upper bound that adjustWidth may
	// shrink back to.
	int worstWidth = dNow.width + this.document.maxLineWidth();
	if (grow) {
		dNow.width += this.document.maxWordWidth();
		dNow.width = Math.max(dNow.width, limit);
		if (a != 0) {
			dNow.width += this.document.maxLineWidth();
		}
	} else {
		dNow.width += this.document.maxLineWidth();
	}

	Page page = AppContext.getCurrentPage();
	Document2 project = getHostPanel();
	// The page wins when there is a current page; the host panel width is used only when there is
	// none. Both keep 90% of the available width, so 500 gives 450.
	limits: {
		if (page != null) {
			int pageWidth = page.getWidth() * 9 / 10;
			dNow.width = Math.min(dNow.width, pageWidth);
			worstWidth = Math.min(pageWidth, worstWidth);
			if (a == 0) {
				break limits;
			}
		}
		if (project != null) {
			int middleWidth = project.getWidth() * 9 / 10;
			dNow.width = Math.min(dNow.width, middleWidth);
			worstWidth = Math.min(middleWidth, worstWidth);
		}
	}

	// A minimum height of 0 would never trigger the height check below, so the pane's preferred
	// height is used instead.
	if (dNow.height == 0) {
		dNow.height = this.textPane.getPreferredSize().height;
	}

	// The steps are exclusive with Page.fallbackMode at 0: widen if narrower than the target,
	// otherwise shrink to worstWidth if allowed and too wide, otherwise only refit the height.
	sizing: {
		if (dDeclared.width < dNow.width) {
			// The width is set first with a temporary height of 15, so the preferred height that
			// follows reflects line wrapping at that width. The real height is applied next.
			this.textPane.setSize(dNow.width, 15);
			Dimension dPreferred = this.textPane.getPreferredSize();
			this.textPane.setSize(dNow.width, dPreferred.height);
			dDeclared = this.textPane.getSize();
			if (a == 0) {
				break sizing;
			}
		}
		if (adjustWidth && dDeclared.width > worstWidth) {
			this.textPane.setSize(worstWidth, 15);
			Dimension dPreferred = this.textPane.getPreferredSize();
			this.textPane.setSize(worstWidth, dPreferred.height);
			dDeclared = this.textPane.getSize();
			if (a == 0) {
				break sizing;
			}
		}
		if (adjustWidth) {
			Dimension dPreferred = this.textPane.getPreferredSize();
			this.textPane.setSize(dDeclared.width, dPreferred.height);
			dDeclared = this.textPane.getSize();
		}
	}

	// Grows the height when it is still below the required minimum, keeping the width just chosen.
	if (dDeclared.height < dNow.height) {
		Dimension dPreferred = this.textPane.getPreferredSize();
		this.textPane.setSize(dDeclared.width, dPreferred.height);
		dDeclared = this.textPane.getSize();
	}

	// Node size is text size plus the mode's margin insets. With PADDING, a 96x46 pane gives a
	// 100x50 node.
	setWidth(dDeclared.width + ins.left + ins.right);
	setHeight(dDeclared.height + ins.top + ins.bottom);
	// Moves the node by the label's shift so the tail stays put. Example: a label at (30,80) that
	// moved to (30,95) moves the node up by 15.
	if (oldLabelLoc != null) {
		Point newLabelLoc = getLabelLocation();
		if (!oldLabelLoc.equals(newLabelLoc)) {
			setPosX(getPosX() + (oldLabelLoc.x - newLabelLoc.x));
			setPosY(getPosY() + (oldLabelLoc.y - newLabelLoc.y));
		}
	}

	setEditorFlag(true);
	// Only when the pane sits in a parent container are its bounds set to the zoom-scaled content
	// bounds. When it has no parent, paintIfVisible positions it at model scale.
	if (this.textPane.getParent() != null) {
		bUnion = getContentBounds();

		bUnion = GeometryUtils.scaleRectangle(bUnion, ZoomManager.getInstance().getZoom());
		this.textPane.setBounds(bUnion);
	}
}

public JTextPane getTextPane() {
	return this.textPane;
}

public Color getBackground() {
	return this.background;
}

/**
 * Composed icons bake in the background colour, so the cache is cleared. No repaint or resize
 * happens here.
 */
public void setBackground(Color color) {
	this.background = color;
	resetIconCache();
}

public Skin getLayoutSettings() {
	return this.layoutSettings;
}

/**
 * The skin is registered through the host panel's addItem and the object it returns is kept, so a
 * host panel must exist. Icons are then rebuilt from the new skin and the size follows its insets.
 */
public void setLayoutSettings(Skin layoutSettings) {
	this.layoutSettings = (Skin) getHostPanel().addItem(layoutSettings);
	resetIconCache();
	refresh();
}

public int getAlignment() {
	return this.alignment;
}

/**
 * Any int is stored. Values outside 0–11 get PADDING insets, a 0x0 frame minimum and no frame, but
 * alignName and writeItem need 0–11, the index range of ALIGN_NAMES.
 */
public void setMode(int mode) {
	this.alignment = mode;
	refresh();
}

public String getAlignName() {
	return alignName(this.alignment);
}

public static String alignName(int mode) {
	return ALIGN_NAMES[mode];
}

/**
 * Linear search over ALIGN_NAMES. An unknown or null name gives 0, so a missing align attribute in
 * readItem yields mode 0.
 */
public static int indexOfName(String name) {
	int a = Page.fallbackMode;
	for (int i = 0; i < ALIGN_NAMES.length; i++) {
		boolean res = ALIGN_NAMES[i].equals(name);
		if (a != 0) {
			return res ? 1 : 0;
		}
		if (res) {
			return i;
		}
	}
	return 0;
}

public String getAlignLabel() {
	return alignNameAt(this.alignment);
}

/**
 * Display label per mode. Any value outside 0–11 falls back to the label of mode 10.
 */
public static String alignNameAt(int index) {
	switch (index) {
		case 0 : {
			return TEXT_LABEL_ZERO;
		}
		case 1 : {
			return TEXT_LABEL_ONE;
		}
		case 2 : {
			return TEXT_LABEL_TWO;
		}
		case 3 : {
			return TEXT_LABEL_THREE;
		}
		case 4 : {
			return TEXT_LABEL_FOUR;
		}
		case 5 : {
			return TEXT_LABEL_FIVE;
		}
		case 6 : {
			return TEXT_LABEL_SIX;
		}
		case 7 : {
			return TEXT_LABEL_SEVEN;
		}
		case 8 : {
			return TEXT_LABEL_EIGHT;
		}
		case 9 : {
			return TEXT_LABEL_NINE;
		}
		case 10 : {
			return TEXT_LABEL_TEN;
		}
		case 11 : {
			return TEXT_LABEL_ELEVEN;
		}
		default : {
			return TEXT_LABEL_TEN;
		}
	}
}

/**
 * Modes 2–9 are the ones painted with one tail icon; only these keep their label location fixed
 * across resizes.
 */
public boolean isBoxed() {
	return this.alignment >= 2 && this.alignment <= 9;
}

public boolean isAlignedLeft() {
	return getAlignment() == 1;
}

/**
 * True for modes 1 through 9.
 */
@Override
public boolean isReadOnly() {
	return isBoxed() || isAlignedLeft();
}

/**
 * Tail point in node coordinates for modes 2–9, taken from the node size, the corner and tail icon
 * sizes and the skin point for that mode. Example for mode 2: height 100, tail height 20 and skin
 * point y of 4 give y = 100 - (20 - 4) = 84. With Page.fallbackMode at 0 each case returns; other
 * modes return (0,0).
 */
public Point getLabelLocation() {
	int a = Page.fallbackMode;
	Dimension size = getSize();
	Point labelLocation = new Point();
	switch (this.alignment) {
		case 2 : {
			Point ins = getLayoutSettings().getPoint3();
			labelLocation.x = getBottomLeftCornerIcon().getIconWidth() + ins.x;
			labelLocation.y = size.height
					- (getBottomLeftTailIcon().getIconHeight() - ins.y);
			if (a == 0) {
				return labelLocation;
			}
		}
		case 3 : {
			Point ins = getLayoutSettings().getPoint4();
			labelLocation.x = size.width
					- (getBottomRightCornerIcon().getIconWidth() + (getBottomRightTailIcon()
							.getIconWidth() - ins.x));
			labelLocation.y = size.height - (getBottomRightTailIcon().getIconHeight() - ins.y);
			if (a == 0) {
				return labelLocation;
			}
		}
		case 4 : {
			Point ins = getLayoutSettings().getPoint1();
			labelLocation.x = getTopLeftCornerIcon().getIconWidth() + ins.x;
			labelLocation.y = ins.y;
			if (a == 0) {
				return labelLocation;
			}
		}
		case 5 : {
			Point ins = getLayoutSettings().getPoint2();
			labelLocation.x = size.width
					- (getTopRightCornerIcon().getIconWidth() + (getTopRightTailIcon()
							.getIconWidth() - ins.x));
			labelLocation.y = ins.y;
			if (a == 0) {
				return labelLocation;
			}
		}
		case 6 : {
			Point ins = getLayoutSettings().getPoint5();
			labelLocation.x = ins.x;
			labelLocation.y = getTopLeftCornerIcon().getIconHeight() + ins.y;
			if (a == 0) {
				return labelLocation;
			}
		}
		case 7 : {
			Point ins = getLayoutSettings().getPoint6();
			labelLocation.x = ins.x;
			labelLocation.y = size.height
					- (getBottomLeftCornerIcon().getIconHeight() + (getLeftLowerTailIcon()
							.getIconHeight() - ins.y));
			if (a == 0) {
				return labelLocation;
			}
		}
		case 8 : {
			Point ins = getLayoutSettings().getPoint7();
			labelLocation.x = size.width - (getRightUpperTailIcon().getIconWidth() - ins.x);
			labelLocation.y = getTopLeftCornerIcon().getIconHeight() + ins.y;
			if (a == 0) {
				return labelLocation;
			}
		}
		case 9 : {
			Point ins = getLayoutSettings().getPoint8();
			labelLocation.x = size.width - (getRightLowerTailIcon().getIconWidth() - ins.x);
			labelLocation.y = size.height
					- (getBottomRightCornerIcon().getIconHeight() + (getRightLowerTailIcon()
							.getIconHeight() - ins.y));
		}
	}

	return labelLocation;
}

/**
 * Returns the document's maxLineWidth, the same measure resize adds for unwrapped width, not a
 * character count.
 */
public int getLength() {
	return this.document.maxLineWidth();
}

/**
 * The text pane's minimum plus the widest word plus the margin insets, never below the empty
 * frame's minimum. Example: frame 40x30, insets of 4 on every side, text 0x14, widest word 25.
 * Width is max(40, 33) = 40 and height is max(30, 22) = 30.
 */
@Override
public Dimension getMinimumSize() {
	Dimension size = getLayoutMinimum();
	Insets insets = getMarginInsets();
	Dimension textSize = this.textPane.getMinimumSize();
	textSize.width += this.document.maxWordWidth();
	textSize.height = Math.max(size.height, insets.top + insets.bottom
			+ textSize.height);
	textSize.width = Math.max(size.width, insets.left + insets.right
			+ textSize.width);
	return textSize;
}

/**
 * At most one Decoration child is kept, because setDecoration removes any existing one before
 * adding.
 */
public Decoration getTagObject() {
	return (Decoration) findChild(Decoration.class);
}

public void setDecoration(Decoration tag) {
	removeTagObject();
	addChild(tag);
}

public void removeTagObject() {
	Decoration tag = getTagObject();
	if (tag != null) {
		removeChild(tag);
	}
}

public int getCaretPosition() {
	return this.document.getCaretOffset();
}

/**
 * Divides the icon into two columns and four rows of cells and maps the cell holding p to a
 * callout mode. The left column gives 4, 6, 7, 2 and the right column gives 5, 8, 9, 3 from top to
 * bottom. Points outside the grid, or in leftover pixels from the integer division, give 2.
 * Example: a 40x80 icon has 20x20 cells, so p = (25,45) lies in r6 and returns 9.
 */
public static int regionAt(Dimension iconSize, Point p) {
	int halfWidth = iconSize.width / 2;
	int quarterHeight = iconSize.height / 4;

	Rectangle r1 = new Rectangle(0, 0, halfWidth, quarterHeight);
	Rectangle r2 = new Rectangle(halfWidth, 0, halfWidth, quarterHeight);
	Rectangle r3 = new Rectangle(0, quarterHeight, halfWidth, quarterHeight);
	Rectangle r4 = new Rectangle(halfWidth, quarterHeight, halfWidth,
			quarterHeight);
	Rectangle r5 = new Rectangle(0, quarterHeight * 2, halfWidth, quarterHeight);
	Rectangle r6 = new Rectangle(halfWidth, quarterHeight * 2, halfWidth,
			quarterHeight);
	Rectangle r7 = new Rectangle(0, quarterHeight * 3, halfWidth, quarterHeight);
	Rectangle r8 = new Rectangle(halfWidth, quarterHeight * 3, halfWidth,
			quarterHeight);

	if (r1.contains(p)) {
		return 4;
	}

	if (r2.contains(p)) {
		return 5;
	}

	if (r3.contains(p)) {
		return 6;
	}

	if (r4.contains(p)) {
		return 8;
	}

	if (r5.contains(p)) {
		return 7;
	}

	if (r6.contains(p)) {
		return 9;
	}

	if (r7.contains(p)) {
		return 2;
	}

	if (r8.contains(p)) {
		return 3;
	}

	return 2;
}

/**
 * Snapshots the input attributes into TextStyleSettings. Centre, left and right alignment are
 * stored as the italic, plain and bold mode flags. Bold, italic and underline go into pending,
 * enabled and visible. setTextStyle reads the same pairing back, so both methods must change
 * together.
 */
public TextStyleSettings getCharacterStyle() {
	TextStyleSettings characterStyle = new TextStyleSettings();

	if (isCenterAligned()) {
		characterStyle.setItalicMode();
	}

	if (isLeftAligned()) {
		characterStyle.setPlainMode();
	}

	if (isRightAligned()) {
		characterStyle.setBoldMode();
	}

	characterStyle.setPending(isBold());
	characterStyle.setEnabled(isItalic());
	characterStyle.setVisible(isUnderline());
	characterStyle.setColor(getForeground());
	characterStyle.setSize(getFontSize());
	characterStyle.setLabel(getFontFamily());

	return characterStyle;
}

/**
 * Selects all text so each setter applies to the whole document, then collapses the selection to
 * offset 0. Settings with none of the three mode flags leave paragraph alignment unchanged. Every
 * setter except setForeground calls refresh, so one call resizes several times.
 */
public void setTextStyle(TextStyleSettings characterStyle) {
	this.textPane.selectAll();

	if (characterStyle.isItalicMode()) {
		setCenterAligned();
	}

	if (characterStyle.isPlainMode()) {
		setLeftAligned();
	}

	if (characterStyle.isBoldMode()) {
		setRightAligned();
	}

	setBold(characterStyle.isPending());
	setItalic(characterStyle.isEnabled());
	setUnderline(characterStyle.isVisible());
	setForeground(characterStyle.getColor());
	setFontSize(characterStyle.getSize());
	setFamily(characterStyle.getLabel());

	this.textPane.select(0, 0);
}

/**
 * Reads the pane's input attributes, which the setters in this class keep in step, rather than the
 * text at a given offset. Alignment value 1 is StyleConstants.ALIGN_CENTER.
 */
public boolean isCenterAligned() {
	Object o = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
	if (o != null) {
		return ((Integer) o).intValue() == 1;
	}

	return false;
}

/**
 * Merges rather than replaces paragraph attributes in the current selection. It also adds the
 * value to the input attributes so the alignment getters report it.
 */
public void setCenterAligned() {
	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(1));
	this.textPane.setParagraphAttributes(a, false);
	this.textPane.getInputAttributes().addAttributes(a);
	refresh();
}

/**
 * Value 0 is StyleConstants.ALIGN_LEFT. An unset alignment reports false from all three alignment
 * getters.
 */
public boolean isLeftAligned() {
	Object o = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
	if (o != null) {
		return ((Integer) o).intValue() == 0;
	}

	return false;
}

public void setLeftAligned() {
	SimpleAttributeSet a = new SimpleAttributeSet();

	a.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(0));

	this.textPane.setParagraphAttributes(a, false);
	this.textPane.getInputAttributes().addAttributes(a);
	refresh();
}

/**
 * Value 2 is StyleConstants.ALIGN_RIGHT.
 */
public boolean isRightAligned() {
	Object o = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
	if (o != null) {
		return ((Integer) o).intValue() == 2;
	}

	return false;
}

public void setRightAligned() {
	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(2));
	this.textPane.setParagraphAttributes(a, false);
	this.textPane.getInputAttributes().addAttributes(a);
	refresh();
}

public void setFamily(String family) {
	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(StyleConstants.FontConstants.Family, family);
	applyCharacterAttributes(a);
	refresh();
}

/**
 * An empty string when no family is set. setTextStyle passes that value on to setFamily unchanged.
 */
public String getFontFamily() {
	Object o = getInputAttribute(StyleConstants.FontConstants.Family);
	if (o != null) {
		return (String) o;
	}

	return "";
}

public void setFontSize(int size) {
	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(size));
	applyCharacterAttributes(a);
	refresh();
}

/**
 * Returns 0 when no size is in the input attributes.
 */
public int getFontSize() {
	Object o = getInputAttribute(StyleConstants.CharacterConstants.Size);
	if (o != null) {
		return ((Integer) o).intValue();
	}

	return 0;
}

public boolean isBold() {
	Object o = getInputAttribute(StyleConstants.CharacterConstants.Bold);
	if (o != null) {
		return ((Boolean) o).booleanValue();
	}

	return false;
}

public void setBold(boolean bold) {
	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(bold));
	applyCharacterAttributes(a);
	refresh();
}

public boolean isItalic() {
	Object o = getInputAttribute(StyleConstants.CharacterConstants.Italic);
	if (o != null) {
		return ((Boolean) o).booleanValue();
	}

	return false;
}

public void setItalic(boolean italic) {
	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(italic));
	applyCharacterAttributes(a);
	refresh();
}

public boolean isUnderline() {
	Object o = getInputAttribute(StyleConstants.CharacterConstants.Underline);
	if (o != null) {
		return ((Boolean) o).booleanValue();
	}

	return false;
}

public void setUnderline(boolean underline) {
	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(
			underline));
	applyCharacterAttributes(a);
	refresh();
}

/**
 * Black when no foreground colour is set.
 */
public Color getForeground() {
	Object o = getInputAttribute(StyleConstants.ColorConstants.Foreground);
	if (o != null) {
		return (Color) o;
	}

	return Color.black;
}

/**
 * Unlike the other style setters, this one does not call refresh.
 */
public void setForeground(Color color) {
	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(StyleConstants.ColorConstants.Foreground, color);
	applyCharacterAttributes(a);
}

/**
 * Styles the current selection underlined in blue and stores the marker object itself as a
 * character attribute under Settings2.typeKey. collectMarkers, markerOf and getMarker find it
 * through that key.
 */
public void applyMarker(Settings2 marker) {
	setUnderline(true);
	setForeground(Color.blue);

	SimpleAttributeSet a = new SimpleAttributeSet();
	a.addAttribute(Settings2.typeKey, marker);
	applyCharacterAttributes(a);
}

/**
 * Walks every element of the document. For each leaf run carrying a marker, it maps the marker to
 * the line rectangles of that run. A marker spread over several runs keeps the rectangles of the
 * last run, because put replaces the earlier entry. The start and end clamps cover the whole
 * document.
 */
public Map collectMarkers() {
	int a = Page.fallbackMode;
	Map markers = new HashMap();
	int start = 0;
	int end = this.document.getLength();
	ElementIterator iterator = new ElementIterator(this.document);
	for (Element elem = iterator.next(); elem != null; elem = iterator.next()) {
		int elemStart = elem.getStartOffset();
		int elemEnd = elem.getEndOffset();

		if (elemEnd < start || (elemStart > end && a == 0)) {
			continue;
		}

		if (elem instanceof AbstractDocument.LeafElement) {
			AttributeSet attributes = elem.getAttributes();

			if (elemStart < start) {
				elemStart = start;
			}

			if (elemEnd > end) {
				elemEnd = end;
			}

			Settings2 marker = markerOf(attributes);
			if (marker != null) {
				markers.put(marker, lineBounds(elemStart, elemEnd));
			}
		}

		if (a != 0)
			break;
	}

	return markers;
}

/**
 * Merges the caret rectangles of offsets startPos through endPos, inclusive, into one rectangle
 * per visual line, shifted by the left and top insets into node coordinates. Example: offsets 0–3
 * at y=0 and 4–6 at y=16 with insets (2,2) give rectangles at y=2 and y=18. A BadLocationException
 * stops the scan and returns the lines gathered so far.
 */
protected ArrayList lineBounds(int startPos, int endPos) {
	int a = Page.fallbackMode;
	ArrayList bounds = new ArrayList();
	Rectangle r = null;
	int leftInset = getMarginInsets().left;
	int topInset = getMarginInsets().top;

	try {
		for (int i = startPos; i <= endPos; i++) {
			Rectangle r1 = this.textPane.modelToView(i);
			if (a != 0) {
				return bounds;
			}

			if (r == null) {
				r = r1;
			} else if (r.y == r1.y) {
				r = r.union(r1);
			}

			// A change in y closes the line built so far, and the last offset closes the current
			// one. The new line then starts from r1.
			if (r.y != r1.y || i == endPos) {
				r.x += leftInset;
				r.y += topInset;
				bounds.add(r);
				r = r1;
			}
		}
	} catch (BadLocationException e) {
		e.printStackTrace();
	}

	return bounds;
}

/**
 * Null when the run carries no marker attribute.
 */
private static Settings2 markerOf(AttributeSet attributes) {
	Settings2 marker = (Settings2) attributes.getAttribute(Settings2.typeKey);
	if (marker != null) {
		return marker;
	}

	return null;
}

/**
 * Marker at the caret, read from the input attributes rather than from a text run.
 */
public Settings2 getMarker() {
	return (Settings2) getInputAttribute(Settings2.typeKey);
}

public void highlightAt(String text, Point point) {
	this.textEditor.highlight(text, point);
}

public void highlightText(String outText, String inputText) {
	this.textEditor.highlight(outText, inputText);
}

private AttributeSet getCharacterAttributes() {
	return this.textPane.getCharacterAttributes();
}

/**
 * Merges into the selected runs and mirrors the value into the input attributes, so the getters,
 * which read input attributes, see it even when nothing is selected.
 */
private void applyCharacterAttributes(SimpleAttributeSet a) {
	this.textPane.setCharacterAttributes(a, false);
	this.textPane.getInputAttributes().addAttributes(a);
}

/**
 * Returns null when the pane has no input attributes or the key is unset; each getter turns null
 * into its own default.
 */
private Object getInputAttribute(Object key) {
	AttributeSet inputAttributes = this.textPane.getInputAttributes();
	if (inputAttributes == null) {
		return null;
	}

	return inputAttributes.getAttribute(key);
}

/**
 * Modes 1–9 get ClipDuration; mode 0, 10, 11 and any other value get OffsetClampTool.
 */
@Override
public Behavior getDefaultBehavior() {
	if (isAlignedLeft() || isBoxed()) {
		return new ClipDuration();
	}
	return new OffsetClampTool();
}

/**
 * Three default rules in a fixed order: NoopSizeRule, OffsetClampTool, ClipDuration.
 */
@Override
public List<SpacingRule> getDefaultBehaviors() {
	LinkedList layouts = new LinkedList();
	layouts.add(new NoopSizeRule());
	layouts.add(new OffsetClampTool());
	layouts.add(new ClipDuration());
	return layouts;
}

/**
 * Copies the template's style onto all of this box's text. Null and linkables that are not
 * RichTextBox are ignored. Alignment is copied only when the template reports one of the three
 * values, and each setter resizes this box.
 */
@Override
public void linkTo(Linkable linkable) {
	if (linkable == null)
		return;
	if (linkable instanceof RichTextBox) {
		RichTextBox template = (RichTextBox) linkable;
		this.textPane.selectAll();
		setItalic(template.isItalic());
		setUnderline(template.isUnderline());
		setBold(template.isBold());

		if (template.isLeftAligned()) {
			setLeftAligned();
		}

		if (template.isCenterAligned()) {
			setCenterAligned();
		}

		if (template.isRightAligned()) {
			setRightAligned();
		}

		setForeground(template.getForeground());
		setFontSize(template.getFontSize());
		setFamily(template.getFontFamily());

		this.textPane.select(0, 0);
	}
}

/**
 * Space between the node bounds and the text for each mode. Mode 0 and unknown modes use the fixed
 * 2-pixel PADDING; every other mode reads an inset from the skin, so it needs one. Mode 1 reads
 * inset 9, modes 2–9 read insets 1–8, and 10 and 11 read insets 10 and 11.
 */
private Insets getMarginInsets() {
	switch (this.alignment) {
		case 0 : {
			return PADDING;
		}
		case 1 : {
			return getLayoutSettings().getInset9();
		}
		case 2 : {
			return getLayoutSettings().getInset1();
		}
		case 3 : {
			return getLayoutSettings().getInset2();
		}
		case 4 : {
			return getLayoutSettings().getInset3();
		}
		case 5 : {
			return getLayoutSettings().getInset4();
		}
		case 6 : {
			return getLayoutSettings().getInset5();
		}
		case 7 : {
			return getLayoutSettings().getInset6();
		}
		case 8 : {
			return getLayoutSettings().getInset7();
		}
		case 9 : {
			return getLayoutSettings().getInset8();
		}
		case 10 : {
			return getLayoutSettings().getInset10();
		}
		case 11 : {
			return getLayoutSettings().getInset11();
		}
		default : {
			return PADDING;
		}
	}
}

/**
 * Smallest size that fits the mode's frame icons with no content. Mode 1 stacks the cursor icon
 * between the panel corners, callout modes add their tail on its side, and 10 and 11 take the
 * larger of each corner pair. Mode 0 and unknown modes give 0x0. Example for mode 2: corners 10
 * wide and a tail 24 wide give width 44; a top corner 10 high and a tail 18 high give height 28.
 */
private Dimension getLayoutMinimum() {
	int a = Page.fallbackMode;
	Dimension size = new Dimension();
	switch (this.alignment) {
		case 1 : {
			size.width = getPanelTopLeftIcon().getIconWidth()
					+ getLayoutSettings().getCursorIcon().getIconWidth()
					+ getPanelTopRightIcon().getIconWidth();
			size.height = Math.max(getPanelTopLeftIcon().getIconHeight()
					+ getLayoutSettings().getCursorIcon().getIconHeight()
					+ getPanelBottomLeftIcon().getIconHeight(),
					getPanelTopRightIcon().getIconHeight()
							+ getLayoutSettings().getCursorIcon().getIconHeight()
							+ getPanelBottomRightIcon().getIconHeight());
			if (a == 0) {
				return size;
			}
		}
		case 2 : {
			size.width = getBottomLeftCornerIcon().getIconWidth()
					+ getBottomLeftTailIcon().getIconWidth()
					+ getBottomRightCornerIcon().getIconWidth();
			size.height = getTopLeftCornerIcon().getIconHeight()
					+ getBottomLeftTailIcon().getIconHeight();
			if (a == 0) {
				return size;
			}
		}
		case 3 : {
			size.width = getBottomLeftCornerIcon().getIconWidth()
					+ getBottomRightTailIcon().getIconWidth()
					+ getBottomRightCornerIcon().getIconWidth();
			size.height = getTopRightCornerIcon().getIconHeight()
					+ getBottomRightTailIcon().getIconHeight();
			if (a == 0) {
				return size;
			}
		}
		case 4 : {
			size.width = getTopLeftCornerIcon().getIconWidth()
					+ getTopLeftTailIcon().getIconWidth()
					+ getTopRightCornerIcon().getIconWidth();
			size.height = getTopLeftTailIcon().getIconHeight()
					+ getBottomLeftCornerIcon().getIconHeight();
			if (a == 0) {
				return size;
			}
		}
		case 5 : {
			size.width = getTopLeftCornerIcon().getIconWidth()
					+ getTopRightTailIcon().getIconWidth()
					+ getTopRightCornerIcon().getIconWidth();
			size.height = getTopRightTailIcon().getIconHeight()
					+ getBottomRightCornerIcon().getIconHeight();
			if (a == 0) {
				return size;
			}
		}
		case 6 : {
			size.width = getLeftUpperTailIcon().getIconWidth()
					+ getTopRightCornerIcon().getIconWidth();
			size.height = getTopLeftCornerIcon().getIconHeight()
					+ getLeftUpperTailIcon().getIconHeight()
					+ getBottomLeftCornerIcon().getIconHeight();
			if (a == 0) {
				return size;
			}
		}
		case 7 : {
			size.width = getLeftLowerTailIcon().getIconWidth()
					+ getBottomRightCornerIcon().getIconWidth();
			size.height = getTopLeftCornerIcon().getIconHeight()
					+ getLeftLowerTailIcon().getIconHeight()
					+ getBottomLeftCornerIcon().getIconHeight();
			if (a == 0) {
				return size;
			}
		}
		case 8 : {
			size.width = getRightUpperTailIcon().getIconWidth()
					+ getTopLeftCornerIcon().getIconWidth();
			size.height = getTopRightCornerIcon().getIconHeight()
					+ getRightUpperTailIcon().getIconHeight()
					+ getBottomRightCornerIcon().getIconHeight();
			if (a == 0) {
				return size;
			}
		}
		case 9 : {
			size.width = getRightLowerTailIcon().getIconWidth()
					+ getBottomLeftCornerIcon().getIconWidth();
			size.height = getTopRightCornerIcon().getIconHeight()
					+ getRightLowerTailIcon().getIconHeight()
					+ getBottomRightCornerIcon().getIconHeight();
			if (a == 0) {
				return size;
			}
		}
		case 10 : {
			size.width = Math.max(
					getTopLeftCornerIcon().getIconWidth()
							+ getTopRightCornerIcon().getIconWidth(),
					getBottomLeftCornerIcon().getIconWidth()
							+ getBottomRightCornerIcon().getIconWidth());
			size.height = Math.max(getTopLeftCornerIcon().getIconHeight()
					+ getBottomLeftCornerIcon().getIconHeight(),
					getTopRightCornerIcon().getIconHeight()
							+ getBottomRightCornerIcon().getIconHeight());
			if (a == 0) {
				return size;
			}
		}
		case 11 : {
			size.width = Math.max(
					getPanelTopLeftIcon().getIconWidth()
							+ getPanelTopRightIcon().getIconWidth(),
					getPanelBottomLeftIcon().getIconWidth()
							+ getPanelBottomRightIcon().getIconWidth());
			size.height = Math.max(getPanelTopLeftIcon().getIconHeight()
					+ getPanelBottomLeftIcon().getIconHeight(),
					getPanelTopRightIcon().getIconHeight()
							+ getPanelBottomRightIcon().getIconHeight());
		}
	}

	return size;
}

/**
 * The frame is painted before the text so the text lies on top. A pane without a parent is painted
 * here by translating the graphics to the content origin and back. When the pane has a parent,
 * this method leaves its painting to the parent. An i of -1 also draws the tag indicator.
 */
@Override
public void paintIfVisible(Graphics g, int i) {
	paintIcons(g);

	if (this.textPane.getParent() == null) {
		Rectangle content = getContentBounds();
		g.translate(content.x, content.y);

		this.textPane.setBounds(content);
		this.textPane.paint(g);
		g.translate(-content.x, -content.y);
	}

	if (i == -1) {
		paintMarker(g);
	}
}

/**
 * Chooses the frame icons by mode. Mode 11 uses the panel corners and 10 the callout corners. Mode
 * 1 uses the cursor icon and the panel corners through the eleven-icon variant. Modes 2–9 use the
 * callout corners plus exactly one tail in the slot for its side. Mode 0 and unknown modes draw
 * nothing.
 */
private void paintIcons(Graphics g) {
	int a = Page.fallbackMode;
	Rectangle bounds = getBounds();

	switch (this.alignment) {
		case 11 : {
			paintFrame(g, bounds, getPanelTopLeftIcon(), getPanelTopRightIcon(),
					getPanelBottomLeftIcon(), getPanelBottomRightIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon());
			if (a == 0) {
				return;
			}
		}
		case 10 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon());
			if (a == 0) {
				return;
			}
		}
		case 1 : {
			paintFrame(g, bounds, getLayoutSettings().getCursorIcon(),
					getPanelTopLeftIcon(), getPanelTopRightIcon(),
					getPanelBottomLeftIcon(), getPanelBottomRightIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon());
			if (a == 0) {
				return;
			}
		}
		case 4 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon(), getTopLeftTailIcon(), null, null, null,
					null, null, null, null);
			if (a == 0) {
				return;
			}
		}
		case 5 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon(), null, getTopRightTailIcon(), null, null,
					null, null, null, null);
			if (a == 0) {
				return;
			}
		}
		case 2 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon(), null, null, getBottomLeftTailIcon(), null,
					null, null, null, null);
			if (a == 0) {
				return;
			}
		}
		case 3 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon(), null, null, null, getBottomRightTailIcon(),
					null, null, null, null);
			if (a == 0) {
				return;
			}
		}
		case 6 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon(), null, null, null, null,
					getLeftUpperTailIcon(), null, null, null);
			if (a == 0) {
				return;
			}
		}
		case 7 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon(), null, null, null, null, null,
					getLeftLowerTailIcon(), null, null);
			if (a == 0) {
				return;
			}
		}
		case 8 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon(), null, null, null, null, null, null,
					getRightUpperTailIcon(), null);
			if (a == 0) {
				return;
			}
		}
		case 9 : {
			paintFrame(g, bounds, getTopLeftCornerIcon(), getTopRightCornerIcon(),
					getBottomLeftCornerIcon(), getBottomRightCornerIcon(),
					getLeftEdgeIcon(), getTopEdgeIcon(), getRightEdgeIcon(),
					getBottomEdgeIcon(), null, null, null, null, null, null, null,
					getRightLowerTailIcon());
		}
	}
}

/**
 * Insets the frame by the edge thicknesses, fills it, places the corners outside its corners and
 * tiles the edges along each side. Example: bounds (0,0,100,60) with 4-pixel edges give a frame of
 * (4,4,92,52), and the NE corner is drawn at x = 96.
 */
private void paintFrame(Graphics g, Rectangle r, Icon cornerNW, Icon cornerNE,
		Icon cornerSW, Icon cornerSE, Icon leftThin, Icon topThin,
		Icon rightThin, Icon bottomThin) {
	Rectangle frame = new Rectangle(r);
	frame.x += leftThin.getIconWidth();
	frame.y += topThin.getIconHeight();
	frame.width -= leftThin.getIconWidth() + rightThin.getIconWidth();
	frame.height -= topThin.getIconHeight() + bottomThin.getIconHeight();
	g.setColor(getBackground());

	// The fill extends one pixel past the frame on every side so it meets the icons without a gap.
	g.fillRect(frame.x - 1, frame.y - 1, frame.width + 2, frame.height + 2);

	cornerNW.paintIcon(null, g, frame.x - cornerNW.getIconWidth(), frame.y
			- cornerNW.getIconHeight());

	cornerNE.paintIcon(null, g, frame.x + frame.width, frame.y
			- cornerNE.getIconHeight());
	cornerSW.paintIcon(null, g, frame.x - cornerSW.getIconWidth(), frame.y
			+ frame.height);
	cornerSE.paintIcon(null, g, frame.x + frame.width, frame.y + frame.height);

	ImageUtils.tileIconHorizontally(null, g, topThin, frame.x, frame.y
			- topThin.getIconHeight(), frame.width);
	ImageUtils.tileIconVertically(null, g, leftThin, frame.x - leftThin.getIconWidth(),
			frame.y, frame.height);
	ImageUtils.tileIconHorizontally(null, g, bottomThin, frame.x, frame.y + frame.height,
			frame.width);
	ImageUtils.tileIconVertically(null, g, rightThin, frame.x + frame.width, frame.y,
			frame.height);
}

/**
 * Same frame as the ten-icon variant, with the pieces drawn in rows. cornerN is drawn last,
 * centred on the top edge, so it covers the tiled strip. Example: frame x of 4 and width 92 with a
 * cornerN 20 wide give x = 4 + 46 - 10 = 40.
 */
private void paintFrame(Graphics g, Rectangle r, Icon cornerN, Icon cornerNW,
		Icon cornerNE, Icon cornerSW, Icon cornerSE, Icon leftThin, Icon topThin,
		Icon rightThin, Icon bottomThin) {
	Rectangle frame = new Rectangle(r);
	frame.x += leftThin.getIconWidth();
	frame.y += topThin.getIconHeight();
	frame.width -= leftThin.getIconWidth() + rightThin.getIconWidth();
	frame.height -= topThin.getIconHeight() + bottomThin.getIconHeight();
	g.setColor(getBackground());

	g.fillRect(frame.x - 1, frame.y - 1, frame.width + 2, frame.height + 2);

	cornerNW.paintIcon(null, g, frame.x - cornerNW.getIconWidth(), frame.y
			- cornerNW.getIconHeight());
	ImageUtils.tileIconHorizontally(null, g, topThin, frame.x, frame.y
			- topThin.getIconHeight(), frame.width);
	cornerNE.paintIcon(null, g, frame.x + frame.width, frame.y
			- cornerNE.getIconHeight());
	ImageUtils.tileIconVertically(null, g, leftThin, frame.x - leftThin.getIconWidth(),
			frame.y, frame.height);
	ImageUtils.tileIconVertically(null, g, rightThin, frame.x + frame.width, frame.y,
			frame.height);
	cornerSW.paintIcon(null, g, frame.x - cornerSW.getIconWidth(), frame.y
			+ frame.height);
	ImageUtils.tileIconHorizontally(null, g, bottomThin, frame.x, frame.y + frame.height,
			frame.width);
	cornerSE.paintIcon(null, g, frame.x + frame.width, frame.y + frame.height);

	cornerN.paintIcon(null, g, frame.x + frame.width / 2 - cornerN.getIconWidth()
			/ 2, frame.y - topThin.getIconHeight());
}

/**
 * The frame margin on each side is the largest of that side's corners, edge and any tail, and a
 * null tail counts as 0. Example: a top tail 30 high with corners 10 high and an edge 4 high gives
 * a top offset of 30, so a tall tail pushes the fill inward. The corners are drawn first, then
 * each side.
 */
private void paintFrame(Graphics g, Rectangle r, Icon cornerNW, Icon cornerNE,
		Icon cornerSW, Icon cornerSE, Icon leftThin, Icon topThin,
		Icon rightThin, Icon bottomThin, Icon tailTopLeft, Icon tailTopRight,
		Icon tailBottomLeft, Icon tailBottomRight, Icon tailLeftUpper,
		Icon tailLeftLower, Icon tailRightUpper, Icon tailRightLower) {
	int a = Page.fallbackMode;
	int offsetN = Math.max(tailTopLeft == null ? 0 : tailTopLeft.getIconHeight(), Math.max(
			tailTopRight == null ? 0 : tailTopRight.getIconHeight(), Math.max(
					cornerNW.getIconHeight(), Math.max(cornerNE.getIconHeight(), topThin
							.getIconHeight()))));
	int offsetW = Math.max(tailLeftUpper == null ? 0 : tailLeftUpper.getIconWidth(), Math.max(
			tailLeftLower == null ? 0 : tailLeftLower.getIconWidth(), Math.max(
					cornerNW.getIconWidth(), Math.max(cornerSW.getIconWidth(), leftThin
							.getIconWidth()))));
	int offsetS = Math.max(tailBottomLeft == null ? 0 : tailBottomLeft.getIconHeight(), Math.max(
			tailBottomRight == null ? 0 : tailBottomRight.getIconHeight(), Math.max(cornerSW
					.getIconHeight(), Math.max(cornerSE.getIconHeight(), bottomThin
					.getIconHeight()))));
	int offsetE = Math.max(tailRightUpper == null ? 0 : tailRightUpper.getIconWidth(), Math.max(
			tailRightLower == null ? 0 : tailRightLower.getIconWidth(), Math.max(cornerNE
					.getIconWidth(), Math.max(cornerSE.getIconWidth(), rightThin
					.getIconWidth()))));

	Rectangle frame = new Rectangle(r);
	frame.x += offsetW;
	frame.y += offsetN;
	frame.width -= offsetW + offsetE;
	frame.height -= offsetN + offsetS;
	g.setColor(getBackground());

	g.fillRect(frame.x - 1, frame.y - 1, frame.width + 2, frame.height + 2);

	cornerNW.paintIcon(null, g, frame.x - cornerNW.getIconWidth(), frame.y
			- cornerNW.getIconHeight());
	cornerNE.paintIcon(null, g, frame.x + frame.width, frame.y
			- cornerNE.getIconHeight());
	cornerSW.paintIcon(null, g, frame.x - cornerSW.getIconWidth(), frame.y
			+ frame.height);
	cornerSE.paintIcon(null, g, frame.x + frame.width, frame.y + frame.height);

	top: {
		// A tail at the start of a side is drawn there, and the edge is tiled only over the
		// remaining length, starting after the tail's width.
		if (tailTopLeft != null) {
			tailTopLeft.paintIcon(null, g, frame.x, frame.y - tailTopLeft.getIconHeight());
			ImageUtils.tileIconHorizontally(null, g, topThin, frame.x
					+ tailTopLeft.getIconWidth(), frame.y - topThin.getIconHeight(),
					frame.width - tailTopLeft.getIconWidth());
			if (a == 0) {
				break top;
			}
		}
		// A tail at the end of a side shortens the tiled edge by its width and is drawn flush with
		// the far end.
		if (tailTopRight != null) {
			ImageUtils.tileIconHorizontally(null, g, topThin, frame.x, frame.y
					- topThin.getIconHeight(), frame.width - tailTopRight.getIconWidth());
			tailTopRight.paintIcon(null, g, frame.x + frame.width - tailTopRight.getIconWidth(),
					frame.y - tailTopRight.getIconHeight());
			if (a != 0) {
				ImageUtils.tileIconHorizontally(null, g, topThin, frame.x, frame.y
						- topThin.getIconHeight(), frame.width);
			}
		} else {
			ImageUtils.tileIconHorizontally(null, g, topThin, frame.x, frame.y
					- topThin.getIconHeight(), frame.width);
		}
	}

	bottom: {
		if (tailBottomLeft != null) {
			tailBottomLeft.paintIcon(null, g, frame.x, frame.y + frame.height);
			ImageUtils.tileIconHorizontally(null, g, bottomThin, frame.x
					+ tailBottomLeft.getIconWidth(), frame.y + frame.height, frame.width
					- tailBottomLeft.getIconWidth());
			if (a == 0) {
				break bottom;
			}
		}
		if (tailBottomRight != null) {
			ImageUtils.tileIconHorizontally(null, g, bottomThin, frame.x, frame.y
					+ frame.height, frame.width - tailBottomRight.getIconWidth());
			tailBottomRight.paintIcon(null, g, frame.x + frame.width - tailBottomRight.getIconWidth(),
					frame.y + frame.height);
			if (a != 0) {
				ImageUtils.tileIconHorizontally(null, g, bottomThin, frame.x, frame.y
						+ frame.height, frame.width);
			}
		} else {
			ImageUtils.tileIconHorizontally(null, g, bottomThin, frame.x, frame.y
					+ frame.height, frame.width);
		}
	}

	left: {
		if (tailLeftUpper != null) {
			tailLeftUpper.paintIcon(null, g, frame.x - tailLeftUpper.getIconWidth(), frame.y);
			ImageUtils.tileIconVertically(null, g, leftThin, frame.x - leftThin.getIconWidth(),
					frame.y + tailLeftUpper.getIconHeight(), frame.height
							- tailLeftUpper.getIconHeight());
			if (a == 0) {
				break left;
			}
		}
		if (tailLeftLower != null) {
			ImageUtils.tileIconVertically(null, g, leftThin, frame.x - leftThin.getIconWidth(),
					frame.y, frame.height - tailLeftLower.getIconHeight());
			tailLeftLower.paintIcon(null, g, frame.x - tailLeftLower.getIconWidth(), frame.y
					+ frame.height - tailLeftLower.getIconHeight());
			if (a != 0) {
				ImageUtils.tileIconVertically(null, g, leftThin, frame.x - leftThin.getIconWidth(),
						frame.y, frame.height);
			}
		} else {
			ImageUtils.tileIconVertically(null, g, leftThin, frame.x - leftThin.getIconWidth(),
					frame.y, frame.height);
		}
	}

	// The right side is the last one drawn, so it returns as soon as its tail and edge are done.
	if (tailRightUpper != null) {
		tailRightUpper.paintIcon(null, g, frame.x + frame.width, frame.y);
		ImageUtils.tileIconVertically(null, g, rightThin, frame.x + frame.width, frame.y
				+ tailRightUpper.getIconHeight(), frame.height - tailRightUpper.getIconHeight());
		if (a == 0) {
			return;
		}
	}
	if (tailRightLower != null) {
		ImageUtils.tileIconVertically(null, g, rightThin, frame.x + frame.width, frame.y,
				frame.height - tailRightLower.getIconHeight());
		tailRightLower.paintIcon(null, g, frame.x + frame.width, frame.y + frame.height
				- tailRightLower.getIconHeight());
		if (a == 0) {
			return;
		}
	}
	ImageUtils.tileIconVertically(null, g, rightThin, frame.x + frame.width, frame.y,
			frame.height);
}

/**
 * Draws ICON_CLOSE only when the application shows tags and a Decoration child exists. Modes
 * without a bottom or left tail place it 3 pixels below the bottom-left corner. Modes 2 and 3
 * place it inside the bottom edge on the side away from their tail. Modes 6 and 7 place it below
 * the bottom, indented by the left tail's width.
 */
private void paintMarker(Graphics g) {
	int a = Page.fallbackMode;

	if (!QViewletBuilderApp.getApplication().isShowingTags()) {
		return;
	}
	Decoration tag = getTagObject();
	if (tag == null) {
		return;
	}
	Rectangle bounds = getBounds();

	switch (this.alignment) {
		case 0 :
		case 1 :
		case 4 :
		case 5 :
		case 8 :
		case 9 :
		case 10 :
		case 11 : {
			ICON_CLOSE.paintIcon(null, g, bounds.x + 3, bounds.y + bounds.height + 3);
			if (a == 0) {
				return;
			}
		}
		case 2 : {
			ICON_CLOSE.paintIcon(null, g, bounds.x + bounds.width
					- ICON_CLOSE.getIconWidth() - 3, bounds.y + bounds.height
					- ICON_CLOSE.getIconWidth());
			if (a == 0)
				return;
		}
		case 3 : {
			ICON_CLOSE.paintIcon(null, g, bounds.x + 3, bounds.y + bounds.height
					- ICON_CLOSE.getIconWidth());
			if (a == 0)
				return;
		}
		case 6 : {
			ICON_CLOSE.paintIcon(null, g, bounds.x + getLeftUpperTailIcon().getIconWidth(),
					bounds.y + bounds.height + 3);
			if (a == 0)
				return;
		}
		case 7 : {
			ICON_CLOSE.paintIcon(null, g, bounds.x + getLeftLowerTailIcon().getIconWidth(),
					bounds.y + bounds.height + 3);
		}
	}
}

/**
 * Every composed icon bakes in both the background colour and the skin. setBackground,
 * setLayoutSettings and clone therefore clear all twenty cached icons, and the getters rebuild
 * them on demand.
 */
private void resetIconCache() {
	this.cachedTopLeftCornerIcon = null;
	this.cachedTopRightCornerIcon = null;
	this.cachedBottomLeftCornerIcon = null;
	this.cachedBottomRightCornerIcon = null;
	this.cachedPanelTopLeftIcon = null;
	this.cachedPanelTopRightIcon = null;
	this.cachedPanelBottomLeftIcon = null;
	this.cachedPanelBottomRightIcon = null;
	this.cachedTopEdgeIcon = null;
	this.cachedLeftEdgeIcon = null;
	this.cachedRightEdgeIcon = null;
	this.cachedBottomEdgeIcon = null;
	this.cachedTopLeftTailIcon = null;
	this.cachedTopRightTailIcon = null;
	this.cachedBottomLeftTailIcon = null;
	this.cachedBottomRightTailIcon = null;
	this.cachedLeftUpperTailIcon = null;
	this.cachedLeftLowerTailIcon = null;
	this.cachedRightUpperTailIcon = null;
	this.cachedRightLowerTailIcon = null;
}

/**
 * Each lazy getter composes a skin state icon, used as the mask, with the overlay of the same
 * number on first use. The result is kept until resetIconCache. Skin numbers: 1–4 are callout
 * corners, 5–8 panel corners, 9–12 edges and 13–20 tails.
 */
private Icon getBottomEdgeIcon() {
	if (this.cachedBottomEdgeIcon == null) {
		this.cachedBottomEdgeIcon = composeIcon(getLayoutSettings().getStateIcon12(),
				getLayoutSettings().getOverlayIcon12());
	}
	return this.cachedBottomEdgeIcon;
}

private Icon getLeftEdgeIcon() {
	if (this.cachedLeftEdgeIcon == null) {
		this.cachedLeftEdgeIcon = composeIcon(getLayoutSettings().getStateIcon10(),
				getLayoutSettings().getOverlayIcon10());
	}
	return this.cachedLeftEdgeIcon;
}

private Icon getRightEdgeIcon() {
	if (this.cachedRightEdgeIcon == null) {
		this.cachedRightEdgeIcon = composeIcon(getLayoutSettings().getStateIcon11(),
				getLayoutSettings().getOverlayIcon11());
	}
	return this.cachedRightEdgeIcon;
}

private Icon getTopEdgeIcon() {
	if (this.cachedTopEdgeIcon == null) {
		this.cachedTopEdgeIcon = composeIcon(getLayoutSettings().getStateIcon9(),
				getLayoutSettings().getOverlayIcon9());
	}
	return this.cachedTopEdgeIcon;
}

private Icon getBottomLeftCornerIcon() {
	if (this.cachedBottomLeftCornerIcon == null) {
		this.cachedBottomLeftCornerIcon = composeIcon(getLayoutSettings().getStateIcon3(),
				getLayoutSettings().getOverlayIcon3());
	}
	return this.cachedBottomLeftCornerIcon;
}

private Icon getBottomRightCornerIcon() {
	if (this.cachedBottomRightCornerIcon == null) {
		this.cachedBottomRightCornerIcon = composeIcon(getLayoutSettings().getStateIcon4(),
				getLayoutSettings().getOverlayIcon4());
	}
	return this.cachedBottomRightCornerIcon;
}

private Icon getTopLeftCornerIcon() {
	if (this.cachedTopLeftCornerIcon == null) {
		this.cachedTopLeftCornerIcon = composeIcon(getLayoutSettings().getStateIcon1(),
				getLayoutSettings().getOverlayIcon1());
	}
	return this.cachedTopLeftCornerIcon;
}

private Icon getTopRightCornerIcon() {
	if (this.cachedTopRightCornerIcon == null) {
		this.cachedTopRightCornerIcon = composeIcon(getLayoutSettings().getStateIcon2(),
				getLayoutSettings().getOverlayIcon2());
	}
	return this.cachedTopRightCornerIcon;
}

private Icon getPanelBottomLeftIcon() {
	if (this.cachedPanelBottomLeftIcon == null) {
		this.cachedPanelBottomLeftIcon = composeIcon(getLayoutSettings().getStateIcon7(),
				getLayoutSettings().getOverlayIcon7());
	}
	return this.cachedPanelBottomLeftIcon;
}

private Icon getPanelBottomRightIcon() {
	if (this.cachedPanelBottomRightIcon == null) {
		this.cachedPanelBottomRightIcon = composeIcon(getLayoutSettings().getStateIcon8(),
				getLayoutSettings().getOverlayIcon8());
	}
	return this.cachedPanelBottomRightIcon;
}

private Icon getPanelTopLeftIcon() {
	if (this.cachedPanelTopLeftIcon == null) {
		this.cachedPanelTopLeftIcon = composeIcon(getLayoutSettings().getStateIcon5(),
				getLayoutSettings().getOverlayIcon5());
	}
	return this.cachedPanelTopLeftIcon;
}

private Icon getPanelTopRightIcon() {
	if (this.cachedPanelTopRightIcon == null) {
		this.cachedPanelTopRightIcon = composeIcon(getLayoutSettings().getStateIcon6(),
				getLayoutSettings().getOverlayIcon6());
	}
	return this.cachedPanelTopRightIcon;
}

/**
 * Tail icons use skin numbers 15 and 16 for the bottom tails, 17 and 18 for the left tails, 19 and
 * 20 for the right tails, and 13 and 14 for the top tails.
 */
private Icon getBottomLeftTailIcon() {
	if (this.cachedBottomLeftTailIcon == null) {
		this.cachedBottomLeftTailIcon = composeIcon(getLayoutSettings().getStateIcon15(),
				getLayoutSettings().getOverlayIcon15());
	}
	return this.cachedBottomLeftTailIcon;
}

private Icon getBottomRightTailIcon() {
	if (this.cachedBottomRightTailIcon == null) {
		this.cachedBottomRightTailIcon = composeIcon(getLayoutSettings().getStateIcon16(),
				getLayoutSettings().getOverlayIcon16());
	}
	return this.cachedBottomRightTailIcon;
}

private Icon getLeftLowerTailIcon() {
	if (this.cachedLeftLowerTailIcon == null) {
		this.cachedLeftLowerTailIcon = composeIcon(getLayoutSettings().getStateIcon18(),
				getLayoutSettings().getOverlayIcon18());
	}
	return this.cachedLeftLowerTailIcon;
}

private Icon getLeftUpperTailIcon() {
	if (this.cachedLeftUpperTailIcon == null) {
		this.cachedLeftUpperTailIcon = composeIcon(getLayoutSettings().getStateIcon17(),
				getLayoutSettings().getOverlayIcon17());
	}
	return this.cachedLeftUpperTailIcon;
}

private Icon getRightLowerTailIcon() {
	if (this.cachedRightLowerTailIcon == null) {
		this.cachedRightLowerTailIcon = composeIcon(getLayoutSettings().getStateIcon20(),
				getLayoutSettings().getOverlayIcon20());
	}
	return this.cachedRightLowerTailIcon;
}

private Icon getRightUpperTailIcon() {
	if (this.cachedRightUpperTailIcon == null) {
		this.cachedRightUpperTailIcon = composeIcon(getLayoutSettings().getStateIcon19(),
				getLayoutSettings().getOverlayIcon19());
	}
	return this.cachedRightUpperTailIcon;
}

private Icon getTopLeftTailIcon() {
	if (this.cachedTopLeftTailIcon == null) {
		this.cachedTopLeftTailIcon = composeIcon(getLayoutSettings().getStateIcon13(),
				getLayoutSettings().getOverlayIcon13());
	}
	return this.cachedTopLeftTailIcon;
}

private Icon getTopRightTailIcon() {
	if (this.cachedTopRightTailIcon == null) {
		this.cachedTopRightTailIcon = composeIcon(getLayoutSettings().getStateIcon14(),
				getLayoutSettings().getOverlayIcon14());
	}
	return this.cachedTopRightTailIcon;
}

// fills the mask's shape with the background colour, then draws the outline on top
private Icon composeIcon(Icon mask, Icon source) {
	// Both images take the mask's size, so an overlay larger than the mask is clipped. The fill is
	// drawn first, then DstIn keeps it only where the mask is opaque, scaled by the mask's alpha.
	// The first image is then copied onto a second one, and the overlay is drawn on top.
	BufferedImage image1 = new BufferedImage(mask.getIconWidth(), mask
			.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
	Graphics2D g1 = image1.createGraphics();
	g1.setColor(this.background);

	g1.fillRect(0, 0, mask.getIconWidth(), mask.getIconHeight());
	g1.setComposite(AlphaComposite.DstIn);

	mask.paintIcon(null, g1, 0, 0);
	BufferedImage image = new BufferedImage(mask.getIconWidth(), mask
			.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
	Graphics2D g = image.createGraphics();
	g.drawImage(image1, 0, 0, null);
	source.paintIcon(null, g, 0, 0);
	ImageIcon out = new ImageIcon(image);

	image1.flush();
	image.flush();

	return out;
}

/**
 * Writes the background colour, the mode name, the markup as CDATA text and one child element per
 * marker through marker.save. The skin is then removed from the document item and stored by name
 * only, and readItem resolves it back through getItem. The mode must be 0–11 and a skin must be
 * set.
 */
@Override
public void writeItem(DocumentItem document, org.jdom.Element element) {
	int a = Page.fallbackMode;
	super.writeItem(document, element);
	element.setAttribute(ATTR_COLOR, XmlValueConverter
			.colorToString(getBackground()));
	element.setAttribute(ATTR_ALIGN, alignName(this.alignment));

	LinkedList markers = new LinkedList();
	String markup = markupOf(markers);
	element.addContent(new CDATA(markup));

	for (Iterator i = markers.iterator(); i.hasNext();) {
		Settings2 marker = (Settings2) i.next();
		org.jdom.Element markerElement = new org.jdom.Element(STRINGS[4]);
		marker.save(document, markerElement);
		element.addContent(markerElement);
		if (a != 0) {
			return;
		}
	}
	document.removeItem(this.layoutSettings);
	element.setAttribute(ATTR_LAYOUT, this.layoutSettings.getName2());
}

/**
 * Reverse of writeItem. The skin is assigned directly rather than through setLayoutSettings, so
 * the host panel's addItem is not involved. setBackground then clears the icon cache.
 */
@Override
public void readItem(DocumentItem source, org.jdom.Element element) throws Exception {
	int a = Page.fallbackMode;
	super.readItem(source, element);

	String layoutSettingsName = element.getAttributeValue(ATTR_LAYOUT);
	if (layoutSettingsName != null) {
		this.layoutSettings = (Skin) source
				.getItem(layoutSettingsName);
	}
	setBackground(XmlValueConverter.parseColorOrDefault(element
			.getAttributeValue(ATTR_COLOR), Color.WHITE));
	LinkedList markers = new LinkedList();
	// setMarkup rebuilds the document and lists the markers it creates. Each marker is matched to
	// the saved child whose STRINGS[3] attribute equals its index, where a missing attribute reads
	// as -1, and is then loaded and owned by this box.
	setMarkup(element.getTextTrim(), markers);

	for (Iterator i = markers.iterator(); i.hasNext();) {
		Settings2 marker = (Settings2) i.next();
		if (a != 0) {
			setMode(indexOfName(element.getAttributeValue(STRINGS[4])));
			return;
		}
		for (Iterator j = element.getChildren(STRINGS[4]).iterator(); j.hasNext();) {
			org.jdom.Element markerElement = (org.jdom.Element) j.next();
			int index = XmlValueConverter.getAttributeInt(markerElement,
					STRINGS[3], -1);
			if (index == marker.getIndex()) {
				marker.load(source, markerElement);
				marker.setOwner(this);
				break;
			}
		}
	}
	// The mode is set last, so its refresh sizes the box after the text and skin are both in
	// place.
	setMode(indexOfName(element.getAttributeValue(ATTR_ALIGN)));
}

@Override
public ToolBarPanel getEditor() {
	return MainCardPanel.getInstance().getEditPanel();
}

@Override
public ContextPopupMenu getSelectionModel() {
	return RendererFactory.getDefaultRenderer();
}

/**
 * Icon family by mode: 0 is text, 1 is tab, 10 and 11 are box, and every other value is callout.
 */
@Override
public Icon getIcon() {
	if (this.alignment == 0) {
		return ICON_TEXT;
	}

	if (this.alignment == 1) {
		return ICON_TAB;
	}

	if (this.alignment != 10 && this.alignment != 11) {
		return ICON_CALLOUT;
	}
	return ICON_BOX;
}

/**
 * Same mode grouping as getIcon, returning the _HOVER icons.
 */
@Override
public Icon getDisabledIcon() {
	if (this.alignment == 0) {
		return ICON_TEXT_HOVER;
	}

	if (this.alignment == 1) {
		return ICON_TAB_HOVER;
	}

	if (this.alignment != 10 && this.alignment != 11) {
		return ICON_CALLOUT_HOVER;
	}
	return ICON_BOX_HOVER;
}

/**
 * Same mode grouping as getIcon, returning the _DISABLED icons.
 */
@Override
public Icon getSelectedIcon() {
	if (this.alignment == 0) {
		return ICON_TEXT_DISABLED;
	}

	if (this.alignment == 1) {
		return ICON_TAB_DISABLED;
	}

	if (this.alignment != 10 && this.alignment != 11) {
		return ICON_CALLOUT_DISABLED;
	}
	return ICON_BOX_DISABLED;
}

@Override
public BaseAction getController() {
	return DropToolAction.instance;
}

/**
 * Joins the name, the STRINGS[1] separator and the text. Text over 40 characters keeps its first
 * 37 characters, followed by STRINGS[2].
 */
@Override
public String getDisplayName() {
	String textReduced = getText();
	if (textReduced.length() > 40) {
		textReduced = textReduced.substring(0, 40 - 3) + STRINGS[2];
	}
	return getName() + STRINGS[1] + textReduced;
}

/**
 * Node bounds minus the mode's margin insets, in the unscaled coordinates of getBounds. Example:
 * bounds (10,20,100,50) with PADDING give (12,22,96,46).
 */
public Rectangle getContentBounds() {
	Insets insets = getMarginInsets();
	Rectangle bounds = getBounds();
	return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width
			- (insets.left + insets.right), bounds.height
			- (insets.top + insets.bottom));
}

/**
 * The pane's editor kit must be an EditorKitBase, as the cast requires. resize switches layout off
 * while measuring and back on after.
 */
public void setEditorFlag(boolean i) {
	EditorKitBase editor = (EditorKitBase) this.textPane.getEditorKit();
	editor.setLayoutEnabled(i);
}

public HighlightContext getTextController() {
	return this.textEditor;
}

/**
 * Adds each marker's header part and then its footer part, two entries per marker, in the order
 * markupOf lists the markers.
 */
@Override
public Collection getRunList() {
	int a = Page.fallbackMode;
	Collection runs = new LinkedList();
	LinkedList markers = new LinkedList();
	markupOf(markers);

	for (Iterator i = markers.iterator(); i.hasNext();) {
		Settings2 marker = (Settings2) i.next();
		runs.add(marker.getHeaderPart());
		if (a != 0) {
			return runs;
		}
		runs.add(marker.getFooterPart());
	}
	return runs;
}

public static final String TYPE_NAME;

public static final String TEXT_BLANK;

public static final String TEXT_CENTER;

public static final String TEXT_LABEL_ONE;

public static final String TEXT_LABEL_ZERO;

public static final String TEXT_LABEL_TWO;

public static final String TEXT_LABEL_THREE;

public static final String TEXT_LABEL_SEVEN;

public static final String TEXT_LABEL_SIX;

public static final String TEXT_LABEL_NINE;

public static final String TEXT_LABEL_EIGHT;

public static final String TEXT_LABEL_FOUR;

public static final String TEXT_LABEL_FIVE;

public static final String TEXT_LABEL_TEN;

public static final String TEXT_LABEL_ELEVEN;

/**
 * Used by setDocumentText and replaceRange when a replace fails.
 */
private static Logger LOGGER;

public static final String ATTR_COLOR;

public static final String ATTR_ALIGN;

public static final String ATTR_LAYOUT;

public static final String ATTR_TAG;

/**
 * Values stored in alignment. 0 is bare text; 1 uses the cursor icon and panel corners; 2–9 are
 * callouts with one tail each; 10 and 11 are boxes with callout or panel corners.
 */
public static final int TYPE_ZERO = 0;

public static final int TYPE_ONE = 1;

public static final int TYPE_TWO = 2;

public static final int TYPE_THREE = 3;

public static final int TYPE_FOUR = 4;

public static final int TYPE_FIVE = 5;

public static final int TYPE_SIX = 6;

public static final int TYPE_SEVEN = 7;

public static final int TYPE_EIGHT = 8;

public static final int TYPE_NINE = 9;

public static final int TYPE_TEN = 10;

public static final int TYPE_ELEVEN = 11;

/**
 * Persisted mode names indexed by mode 0–11; alignName and indexOfName convert in both directions.
 */
private static final String[] ALIGN_NAMES;

public static final Icon ICON_CALLOUT_DISABLED;

public static final Icon ICON_TEXT_DISABLED;

public static final Icon ICON_TAB_DISABLED;

public static final Icon ICON_BOX_DISABLED;

public static final Icon ICON_CALLOUT_HOVER;

public static final Icon ICON_TEXT_HOVER;

public static final Icon ICON_TAB_HOVER;

public static final Icon ICON_BOX_HOVER;

public static final Icon ICON_CALLOUT;

public static final Icon ICON_TEXT;

public static final Icon ICON_TAB;

public static final Icon ICON_BOX;

public static final Icon ICON_CLOSE;

/**
 * Fixed insets for mode 0 and unknown modes.
 */
private static final Insets PADDING;

private static final String MARKER_TEXT;

private static final int BORDER_SIZE = 40;

private Icon cachedTopLeftCornerIcon;

private Icon cachedTopRightCornerIcon;

private Icon cachedBottomLeftCornerIcon;

private Icon cachedBottomRightCornerIcon;

private Icon cachedPanelTopLeftIcon;

private Icon cachedPanelTopRightIcon;

private Icon cachedPanelBottomLeftIcon;

private Icon cachedPanelBottomRightIcon;

private Icon cachedTopEdgeIcon;

private Icon cachedLeftEdgeIcon;

private Icon cachedRightEdgeIcon;

private Icon cachedBottomEdgeIcon;

private Icon cachedTopLeftTailIcon;

private Icon cachedTopRightTailIcon;

private Icon cachedBottomLeftTailIcon;

private Icon cachedBottomRightTailIcon;

private Icon cachedLeftUpperTailIcon;

private Icon cachedLeftLowerTailIcon;

private Icon cachedRightUpperTailIcon;

private Icon cachedRightLowerTailIcon;

/**
 * Fill colour of the frame, also baked into every composed icon; white until set.
 */
private Color background = Color.white;

/**
 * The mode from 0 to 11 that selects insets, frame icons, labels and node icons. It is separate
 * from the text's paragraph alignment, which lives in the pane's attributes.
 */
private int alignment = 0;

/**
 * Skin supplying frame icons, insets and tail points. It is null until set, and every mode except
 * 0 reads it.
 */
private Skin layoutSettings;

private JTextPane textPane;

private HighlightContext textEditor;

/**
 * setMarkup and initTextPane replace this together with the pane's document, so it stays the
 * document the pane shows.
 */
private TextMeasureDocument document;

/**
 * Shared strings: a log message, the display separator and suffix, XML names and style ids.
 * STRINGS[5] also serves as ALIGN_NAMES[1].
 */
private static final String[] STRINGS;

static {
	// Each constant is produced by toXorChars then xorCharsToString. The resource-backed ones pass
	// that result as a key to QResourceManager.
	ATTR_LAYOUT = xorCharsToString(toXorChars(""));
	TYPE_NAME = xorCharsToString(toXorChars(""));
	ATTR_COLOR = xorCharsToString(toXorChars(""));
	ATTR_TAG = xorCharsToString(toXorChars(""));
	ATTR_ALIGN = xorCharsToString(toXorChars(""));

	// Built before ALIGN_NAMES, because entry 1 there reuses STRINGS[5].
	String[] strings = new String[8];
	strings[0] = xorCharsToString(toXorChars(""));
	strings[1] = xorCharsToString(toXorChars(""));
	strings[2] = xorCharsToString(toXorChars(""));
	strings[3] = xorCharsToString(toXorChars(""));
	strings[4] = xorCharsToString(toXorChars(""));
	strings[5] = xorCharsToString(toXorChars(""));
	strings[6] = xorCharsToString(toXorChars(""));
	strings[7] = xorCharsToString(toXorChars(""));
	STRINGS = strings;

	TEXT_BLANK = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_CENTER = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_ONE = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_ZERO = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_TWO = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_THREE = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_SEVEN = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_SIX = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_NINE = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_EIGHT = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_FOUR = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_FIVE = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_TEN = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	TEXT_LABEL_ELEVEN = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	LOGGER = LoggerFactory.getLogger(xorCharsToString(toXorChars("")));

	strings = new String[12];
	strings[0] = xorCharsToString(toXorChars(""));
	strings[1] = STRINGS[5];
	strings[2] = xorCharsToString(toXorChars(""));
	strings[3] = xorCharsToString(toXorChars(""));
	strings[4] = xorCharsToString(toXorChars(""));
	strings[5] = xorCharsToString(toXorChars(""));
	strings[6] = xorCharsToString(toXorChars(""));
	strings[7] = xorCharsToString(toXorChars(""));
	strings[8] = xorCharsToString(toXorChars(""));
	strings[9] = xorCharsToString(toXorChars(""));
	strings[10] = xorCharsToString(toXorChars(""));
	strings[11] = xorCharsToString(toXorChars(""));
	ALIGN_NAMES = strings;

	// The node icons and ICON_CLOSE are loaded through QResourceManager.getImage.
	ICON_CALLOUT_DISABLED = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_TEXT_DISABLED = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_TAB_DISABLED = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_BOX_DISABLED = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_CALLOUT_HOVER = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_TEXT_HOVER = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_TAB_HOVER = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_BOX_HOVER = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_CALLOUT = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_TEXT = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_TAB = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_BOX = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	ICON_CLOSE = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
	PADDING = new Insets(2, 2, 2, 2);

	MARKER_TEXT = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
}

/**
 * XORs each char in place with a five-character key cycled by index modulo 5, so index 7 uses key
 * position 2. The result is interned, so equal constants share one instance.
 */
private static String xorCharsToString(char[] data) {
	int n = data.length;
	for (int i = 0; i < n; i++) {
		data[i] ^= new char[] { 'E', 'z', '<', '2', 'Y' }[i % 5];
	}

	return new String(data).intern();
}

/**
 * A one-character input is XORed with 89 before the cyclic XOR; longer inputs pass through
 * unchanged. toCharArray returns a new array, so the in-place XOR never alters s.
 */
private static char[] toXorChars(String s) {
	char[] packed = s.toCharArray();
	if (packed.length == 1) {
		packed[0] ^= 89;
	}

	return packed;
}

}
