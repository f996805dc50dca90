/*
 * Shows styled, wrapped text as a page node inside a frame built from a Skin's icons, chosen by
 * one of twelve style indexes. A read-only JTextPane over a MeasuringDocument holds the text; each
 * font, alignment or text change edits its attributes and calls markChanged, which sizes the pane
 * to the text and the node to the pane plus the style's insets. Frame pieces are skin mask and
 * overlay pairs tinted with the background and cached until the skin or colour changes. Painting
 * draws frame, text, then an optional shadow; writeItem and readItem persist colour, style, skin
 * name, markup and links.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.cache.ResourceCache;



import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions3.ShowPropertiesAction;
import com.lorrodor.shasta.component.ComponentRegistry;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings2.ColorSetting;
import com.lorrodor.shasta.settings2.ConfigNode;
import com.lorrodor.shasta.settings2.CounterNode;
import com.lorrodor.shasta.settings2.LinkNode;
import com.lorrodor.shasta.settings2.Section;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.spelling.MisspellingOwner;
import com.lorrodor.shasta.toolbar.EditorContext;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.ui2.MeasuringDocument;
import com.lorrodor.shasta.util.ActiveProject;
import com.lorrodor.shasta.util.MarkupConverter;
import com.lorrodor.yodeler.util.QImageUtilities;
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

/**
 * Style indexes fall into groups used throughout. Style 0 is a plain box with fixed insets and
 * needs no skin. Styles 1 and 11 use the skin's label frame pieces. Style 10 draws the plain box
 * frame. Styles 2 to 9 are box styles whose frame carries one extra accent piece, and layout keeps
 * that piece's anchor point fixed on screen.
 */
public class TextViewlet extends com.lorrodor.shasta.view.Node implements Linkable {
    /**
     * Returned by getClassName and used as the leading text of describe().
     */
    public static final String TITLE_PREFIX;
    /**
     * Default name for box styles 2 to 9; TITLE_STYLE_ONE below is the default name for every
     * other index except 0 and 1.
     */
    public static final String TITLE_DEFAULT;
    public static final String TITLE_STYLE_ONE;
    /**
     * Localised display names looked up in the resource bundle at class load; styleKeyOf maps each
     * style index to one of them, and getDefaultName uses the ones for indexes 0 and 1.
     */
    public static final String STYLE_NAME_1;
    public static final String STYLE_NAME_0;
    public static final String STYLE_NAME_2;
    public static final String STYLE_NAME_3;
    public static final String STYLE_NAME_7;
    public static final String STYLE_NAME_6;
    public static final String STYLE_NAME_9;
    public static final String STYLE_NAME_8;
    public static final String STYLE_NAME_4;
    public static final String STYLE_NAME_5;
    public static final String STYLE_NAME_10;
    public static final String STYLE_NAME_11;
    /**
     * Receives the bad-offset messages logged by setText and replaceRange.
     */
    private static Logger log;
    /**
     * XML attribute names written by writeItem and read by readItem: the background colour, the
     * persisted style name from STYLE_KEYS, and the skin's name.
     */
    public static final String COLOR_ATTR;
    public static final String STYLE_ATTR;
    public static final String SKIN_ATTR;
    public static final String TEXT_ELEMENT;

    /**
     * Style indexes. They index STYLE_KEYS and drive the switches in getInsets, computeLocation,
     * getPreferredSizeOfFrame, paintBorders and paintEffect, so adding one means extending all of
     * them.
     */
    public static final int STYLE_0 = 0;
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;
    public static final int STYLE_7 = 7;
    public static final int STYLE_8 = 8;
    public static final int STYLE_9 = 9;
    public static final int STYLE_10 = 10;
    public static final int STYLE_11 = 11;
    /**
     * Persisted style names, one per index 0 to 11 in order; styleNameOf and styleIndexOf convert
     * between index and name, and entry 1 is the same string as MESSAGES[0].
     */
    private static final String[] STYLE_KEYS;
    /**
     * Shared resource images. getIcon, getDisabledIcon and getSelectedIcon pick among them by
     * style group, and paintEffect draws ICON_SHADOW_CORNER.
     */
    public static final Icon ICON_TOP_LEFT;
    public static final Icon ICON_TOP;
    public static final Icon ICON_TOP_RIGHT;
    public static final Icon ICON_LEFT;
    public static final Icon ICON_RIGHT;
    public static final Icon ICON_BOTTOM_LEFT;
    public static final Icon ICON_BOTTOM;
    public static final Icon ICON_BOTTOM_RIGHT;
    public static final Icon ICON_SHADOW_RIGHT;
    public static final Icon ICON_SHADOW_TOP;
    public static final Icon ICON_SHADOW_LEFT;
    public static final Icon ICON_SHADOW_BOTTOM;
    public static final Icon ICON_SHADOW_CORNER;
    /**
     * Two pixels on every side; getInsets returns it for style 0 and for any index outside 0 to
     * 11.
     */
    private static final Insets DEFAULT_INSETS;
    private static final String TEXT_DEFAULT;

    /**
     * Longest plain text that describe() shows in full; longer text is cut to its first 37
     * characters plus a suffix.
     */
    private static final int DEFAULT_SIZE = 40;
    /**
     * Per-instance cache of composed frame icons, one field per skin slot 1 to 20. Each field is
     * filled lazily by one getter below and set back to null by clearIconCache. The field names do
     * not follow the getter names, so go by the getter to know which slot a field holds.
     */
    private Icon topLeftBorder;
    private Icon topRightBorder;
    private Icon topLeftCorner;
    private Icon bottomLeftCorner;
    private Icon topBorder;
    private Icon leftBorder;
    private Icon bottomBorder;
    private Icon rightBorder;
    private Icon bottomRightCorner;
    private Icon topShadowIcon;
    private Icon topShadow;
    private Icon leftShadow;
    private Icon topEdgeTile;
    private Icon topShadowTile;
    private Icon topBorderTile;
    private Icon rightBorderTile;
    private Icon bottomEdgeTile;
    private Icon leftEdgeTile;
    private Icon rightEdgeTile;
    private Icon bottomRightCornerTile;
    /**
     * Fills the frame interior and tints every composed icon, so any change must clear the icon
     * cache.
     */
    private Color background = Color.WHITE;
    /**
     * Current style index; set it through setTextStyle so the node is laid out again. No range
     * check is made here.
     */
    private int textStyle = 0;
    /**
     * Skin supplying insets, anchor points and frame icons. It stays null until setShape or
     * readItem assigns one, and every style except 0 dereferences it during layout and painting.
     */
    private Skin shape;
    /**
     * Used only as an off-screen renderer: it is transparent, read-only and unfocusable, and
     * paintIfVisible paints it by hand into the node's inset area.
     */
    private JTextPane textPane;
    /**
     * Wraps textPane; refreshView, showTooltip and showMessage delegate to it.
     */
    private MisspellingOwner editor;
    /**
     * Kept as the same object as textPane's document: setXmlText replaces both together, and the
     * width and word measures used by layout come from it.
     */
    private MeasuringDocument document;

    /**
     * Shared strings by index. 0, 5 and 6 are the style ids set by the open methods. 1 is the
     * truncation suffix and 2 the separator in describe(). 3 names link child elements, 4 is the
     * message logged on a bad offset, and 7 is the link-index attribute read back in readItem.
     */
    private static final String[] MESSAGES;

    static {
        TEXT_ELEMENT = decodeString(decodeChars(""));
        COLOR_ATTR = decodeString(decodeChars(""));
        SKIN_ATTR = decodeString(decodeChars(""));
        STYLE_ATTR = decodeString(decodeChars(""));
        TITLE_PREFIX = decodeString(decodeChars(""));
        MESSAGES = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
        TITLE_DEFAULT = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        TITLE_STYLE_ONE = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_1 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_0 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_2 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_3 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_7 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_6 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_9 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_8 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_4 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_5 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_10 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        STYLE_NAME_11 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
        STYLE_KEYS = new String[]{decodeString(decodeChars("")), MESSAGES[0], decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
        ICON_TOP_LEFT = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_TOP = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_TOP_RIGHT = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_LEFT = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_RIGHT = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_BOTTOM_LEFT = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_BOTTOM = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_BOTTOM_RIGHT = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_SHADOW_RIGHT = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_SHADOW_TOP = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_SHADOW_LEFT = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_SHADOW_BOTTOM = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        ICON_SHADOW_CORNER = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        DEFAULT_INSETS = new Insets(2, 2, 2, 2);
        TEXT_DEFAULT = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    /**
     * Builds only the text components; skin, style and text come afterwards from one of the open
     * methods, from readItem, or from clone.
     */
    public TextViewlet() {
        initComponents();
    }

    /**
     * Also called by clone, so a copy never shares a pane, document or editor with its source. The
     * document is set on the pane before MisspellingOwner wraps the pane, and the zero margin
     * leaves the node's insets as the only offset between frame and text.
     */
    private void initComponents() {
        textPane = new AntialiasedTextPane(null);
        document = new MeasuringDocument();
        textPane.setDocument(document);
        textPane.setOpaque(false);
        textPane.setEditable(false);
        textPane.setFocusable(false);
        textPane.setMargin(new Insets(0, 0, 0, 0));
        editor = new MisspellingOwner(textPane);
    }

    /**
     * After the parent context is taken on, an existing skin goes through setShape again. That
     * registers it with the new host panel, clears the icon cache and lays the node out again.
     */
    @Override
    public void initFromContext(DocumentItem parent) {
        super.initFromContext(parent);
        if (getShape() != null) {
            setShape(getShape());
        }
    }

    /**
     * Rebuilds the text for the copy rather than sharing it. The copy gets its own skin clone, an
     * empty icon cache and fresh text components, and then the source markup is parsed into it.
     * Links in the source and links created for the copy are matched by index, and each matching
     * copy link takes the source link's data and the copy as owner. Control depends on
     * LoggerFactory.stopFlag; the paths described here are those taken when it is zero.
     */
    @Override
    public Object clone() {
        int DEBUG = LoggerFactory.stopFlag;
        TextViewlet other = (TextViewlet) super.clone();
        if (shape != null) {
            other.shape = (Skin) shape.clone();
        }
        other.clearIconCache();
        other.initComponents();

        // originLinks receives the source's link objects while its markup is written; links
        // receives the new ones created while the copy parses that markup.
        Collection originLinks = new LinkedList();
        Collection links = new LinkedList();
        other.setXmlText(getXmlText(originLinks), links);
        Iterator it = originLinks.iterator();
        nextLink:
        while (true) {
            // hasNext is reused below to hold a link index, but that does not end the scan early:
            // once the inner scan runs out, control always returns to nextLink, which reads
            // it.hasNext() again.
            int hasNext = it.hasNext() ? 1 : 0;
            while (hasNext != 0) {
                // For each source link, every copy link is checked. With source indexes 0 and 1
                // and copy indexes 0 and 1, source 0 updates copy 0 and source 1 updates copy 1. A
                // repeated index updates every copy link that carries it.
                LayoutNode link = (LayoutNode) it.next();
                Iterator lit = links.iterator();
                while (true) {
                    if (lit.hasNext()) {
                        LayoutNode lo = (LayoutNode) lit.next();
                        hasNext = link.getIndex();
                        if (DEBUG != 0) {
                            break;
                        }
                        if (hasNext == lo.getIndex()) {
                            lo.copyFrom(link);
                            lo.setOwner(other);
                        }
                        if (DEBUG == 0) {
                            continue;
                        }
                    }
                    if (DEBUG != 0) {
                        return other;
                    }
                    continue nextLink;
                }
            }
            // Reached once every source link has been scanned, including when there were none.
            return other;
        }
    }

    /**
     * Also registers an UpdateObserver for this node with the DocumentManager; openWithPageAndText
     * alone does not.
     */
    public void openWithPage(Document2 root, int skinPage) {
        openWithPageAndText(root, skinPage, "");
        DocumentManager.getInstance().addListener(new UpdateObserver(this));
    }

    /**
     * Order matters. initFromContext comes first because setShape and box-style layout need the
     * host panel and skin it provides. setTextStyle follows loadStyle, so skinPage wins over any
     * index onStyleLoaded may have set. layoutText(false) then sizes the box to its widest line
     * before RateScaleRule is attached. skinPage must lie in 0 to 11 for writeItem to succeed.
     */
    public void openWithPageAndText(Document2 root, int skinPage, String content) {
        initFromContext(root);
        setText(content);
        setStyleId(MESSAGES[5]);
        loadStyle();
        setTextStyle(skinPage);
        layoutText(false);
        setBehavior(new RateScaleRule());
    }

    /**
     * Like openWithPage, but uses style 1 and the style id MESSAGES[0].
     */
    public void openWithDefaults(Document2 root) {
        openWithText(root, "");
        DocumentManager.getInstance().addListener(new UpdateObserver(this));
    }

    /**
     * Same sequence as openWithPageAndText, fixed to style 1, which draws the skin's label frame
     * with its cursor icon on top.
     */
    public void openWithText(Document2 root, String content) {
        initFromContext(root);
        setText(content);
        setStyleId(MESSAGES[0]);
        loadStyle();
        setTextStyle(STYLE_1);
        layoutText(false);
        setBehavior(new RateScaleRule());
    }

    /**
     * Opens with empty text in plain style 0.
     */
    public void openEmpty(Document2 root) {
        openPlainText(root, "");
    }

    /**
     * Assigns the cached skin from ResourceCache before the text is set, so a skin exists even
     * though style 0 draws no frame. It attaches OffsetRule, which matches what getDefaultBehavior
     * returns for style 0.
     */
    public void openPlainText(Document2 root, String content) {
        initFromContext(root);
        setShape(ResourceCache.getInstance().getCachedItem());
        setText(content);
        setStyleId(MESSAGES[6]);
        loadStyle();
        setTextStyle(STYLE_0);
        layoutText(false);
        setBehavior(new OffsetRule());
    }

    @Override
    public String getClassName() {
        return TITLE_PREFIX;
    }

    /**
     * Box styles share one default name; indexes 1 and 0 have their own, and every remaining
     * index, such as 10 or 11, gets TITLE_STYLE_ONE.
     */
    @Override
    public String getDefaultName() {
        if (isBoxStyle()) {
            return TITLE_DEFAULT;
        } else if (textStyle == STYLE_1) {
            return STYLE_NAME_1;
        } else if (textStyle == STYLE_0) {
            return STYLE_NAME_0;
        } else {
            return TITLE_STYLE_ONE;
        }
    }

    /**
     * Applies a loaded style section; each child is optional. A CounterNode is applied after a
     * LinkNode, so when both are present its skin and style index win. setShape and setTextStyle
     * already lay the node out, and the final markChanged covers the colour-only and format-only
     * cases.
     */
    @Override
    public void onStyleLoaded(Section section) {
        ColorSetting color = (ColorSetting) section.findChild(ColorSetting.class);
        if (color != null) {
            setBackground(color.getColor());
        }
        LinkNode link = (LinkNode) section.findChild(LinkNode.class);
        if (link != null) {
            setShape(link.getTarget());
        }
        CounterNode count = (CounterNode) section.findChild(CounterNode.class);
        if (count != null) {
            setShape(count.getTarget());
            setTextStyle(count.getValue());
        }
        ConfigNode config = (ConfigNode) section.findChild(ConfigNode.class);
        if (config != null) {
            applyCharacterFormat(config.getSettings());
        }
        markChanged();
    }

    /**
     * Mirror of onStyleLoaded: writes this node's current colour, skin, style index and character
     * format back into the section. Skins are stored as clones, so the section never holds this
     * node's own skin. A LinkNode or CounterNode child requires a skin to be set.
     */
    @Override
    public void onStyleUnloaded(Section section) {
        ColorSetting color = (ColorSetting) section.findChild(ColorSetting.class);
        if (color != null) {
            color.setColor(getBackground());
        }
        LinkNode link = (LinkNode) section.findChild(LinkNode.class);
        if (link != null) {
            link.setTarget((Skin) getShape().clone());
        }
        CounterNode count = (CounterNode) section.findChild(CounterNode.class);
        if (count != null) {
            count.setTarget((Skin) getShape().clone());
            count.setValue(getTextStyle());
        }
        ConfigNode config = (ConfigNode) section.findChild(ConfigNode.class);
        if (config != null) {
            config.setSettings(getCharacterFormat());
        }
    }

    /**
     * Replacing the whole text drops its attributes, so the current format is read from the input
     * attributes first and reapplied to the new text. A bad offset is only logged; the format is
     * reapplied and the node laid out either way.
     */
    public void setText(String text) {
        TextStyleSettings cf = getCharacterFormat();
        try {
            document.replace(0, document.getLength(), text, null);
        } catch (BadLocationException e) {
            log.info(MESSAGES[4]);
        }
        applyCharacterFormat(cf);
        markChanged();
    }

    /**
     * Document.replace takes an offset and a length, so end is passed through as the number of
     * characters to replace: replaceRange(4, 3, "x") replaces the three characters at offsets 4 to
     * 6. Layout runs only when the replace succeeds.
     */
    public void replaceRange(int start, int end, String replacement) {
        try {
            document.replace(start, end, replacement, null);
            markChanged();
        } catch (BadLocationException ex) {
            log.info(MESSAGES[4], ex);
        }
    }

    /**
     * Text without markup or attributes, as the pane reports it.
     */
    public String getPlainText() {
        return textPane.getText();
    }

    public String getXmlText() {
        return getXmlText((Collection) null);
    }

    /**
     * MarkupConverter writes the document's text and attributes as markup. When linkset is given,
     * the link objects it meets are added to it; clone, writeItem and getLinkTargets rely on that.
     */
    public String getXmlText(Collection linkset) {
        return MarkupConverter.toMarkup(document, linkset);
    }

    public void setXmlText(String data) {
        setXmlText(data, (Collection) null);
    }

    /**
     * Parses into a brand-new document, so no old text, attributes or links survive, and installs
     * it on the pane so the two stay the same object. No layout happens here; readItem gets one
     * from its later setTextStyle.
     */
    public void setXmlText(String data, Collection linkset) {
        document = new MeasuringDocument();
        textPane.setDocument(document);
        MarkupConverter.fromMarkup(document, data, linkset);
        refreshView();
    }

    /**
     * Delegates to the MisspellingOwner after the document has been replaced or edited.
     */
    public void refreshView() {
        editor.refresh();
    }

    /**
     * Every setter that can change the text's size ends here. The true flag sizes the box by its
     * widest word rather than its widest line.
     */
    public void markChanged() {
        layoutText(true);
    }

    public void layoutText(boolean selected) {
        layoutTextWithMinWidth(selected, -1);
    }

    /**
     * Fits the pane and the node to the text. The pane is placed inside the current bounds minus
     * insets, and a box style's anchor point is remembered. The target width is the pane's minimum
     * width plus the widest word (selected, at least minWidth) or the widest line, then capped.
     * The pane only grows, never shrinks, to that width and its wrapped height, and the node
     * becomes the pane size plus insets. A minWidth of -1, as layoutText passes, sets no floor.
     */
    public void layoutTextWithMinWidth(boolean selected, int minWidth) {
        int DEBUG = LoggerFactory.stopFlag;
        Insets inset = getInsets();
        Rectangle rect = getBounds();
        // Puts the pane in the inset area so its current size is measured against the node's
        // present bounds.
        textPane.setBounds(new Rectangle(rect.x + inset.left, rect.y + inset.top, rect.width - (inset.left + inset.right), rect.height - (inset.top + inset.bottom)));
        Point position = null;
        // Anchor point before resizing, used at the end to hold it still on screen.
        if (isBoxStyle()) {
            position = computeLocation();
        }
        textPane.getPreferredSize();
        Dimension size = textPane.getSize();
        Dimension preferred = textPane.getMinimumSize();

        // Example: a minimum width of 20 and a widest word of 60 give 80 when selected; with
        // minWidth 120 the result is 120.
        if (selected) {
            preferred.width += document.maxWordWidth();
            preferred.width = Math.max(preferred.width, minWidth);
            if (DEBUG != 0) {
                preferred.width = preferred.width + document.maxLineWidth();
            }
        } else {
            preferred.width = preferred.width + document.maxLineWidth();
        }
        Page flags = ActiveProject.getCurrent();
        Document2 page = getHostPanel();
        // Limit the width to 90% of the project or page width
        limit:
        {
            // The project's width takes precedence; the page width is used only when no project is
            // current. Example: a project 805 wide gives a cap of 805 * 9 / 10 = 724 after integer
            // division.
            if (flags != null) {
                int threshold = flags.getWidth() * 9 / 10;
                preferred.width = Math.min(preferred.width, threshold);
                if (DEBUG == 0) {
                    break limit;
                }
            }
            if (page != null) {
                int threshold = page.getWidth() * 9 / 10;
                preferred.width = Math.min(preferred.width, threshold);
            }
        }
        // An empty minimum height falls back to the pane's preferred height.
        if (preferred.height == 0) {
            preferred.height = textPane.getPreferredSize().height;
        }
        // Fixing the width first, with a throwaway height of 15, makes the pane's preferred height
        // the wrapped height at that width, which is then applied.
        if (size.width < preferred.width) {
            textPane.setSize(preferred.width, 15);
            Dimension pref = textPane.getPreferredSize();
            textPane.setSize(preferred.width, pref.height);
            size = textPane.getSize();
        }
        // A pane that is already wide enough can still need more height, for example after text
        // was added.
        if (size.height < preferred.height) {
            Dimension pref = textPane.getPreferredSize();
            textPane.setSize(size.width, pref.height);
            size = textPane.getSize();
        }
        // Node size is the text size plus the style's insets on both sides.
        setWidth(size.width + inset.left + inset.right);
        setHeight(size.height + inset.top + inset.bottom);
        // Moves the node by the anchor's drift so the anchor stays put on screen: an anchor at
        // (30, 50) before and (40, 70) after shifts the node by (-10, -20).
        if (position != null) {
            Point buffered = computeLocation();
            if (!position.equals(buffered)) {
                setPosX(getPosX() + (position.x - buffered.x));
                setPosY(getPosY() + (position.y - buffered.y));
            }
        }
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public Color getBackground() {
        return background;
    }

    /**
     * Composed icons are tinted with this colour, so they are dropped here and rebuilt on next
     * use.
     */
    public void setBackground(Color color) {
        background = color;
        clearIconCache();
    }

    public Skin getShape() {
        return shape;
    }

    /**
     * Needs a host panel, and the skin kept is whatever the panel's addItem returns. Insets and
     * frame sizes come from the skin, so the icon cache is cleared and the node laid out again.
     */
    public void setShape(Skin newShape) {
        shape = (Skin) getHostPanel().addItem(newShape);
        clearIconCache();
        markChanged();
    }

    public int getTextStyle() {
        return textStyle;
    }

    /**
     * Any int is stored, but only 0 to 11 have insets and frames of their own, and styleNameOf
     * throws for other values when the node is saved.
     */
    public void setTextStyle(int style) {
        textStyle = style;
        markChanged();
    }

    public String getStyleName() {
        return styleNameOf(textStyle);
    }

    /**
     * An index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public static String styleNameOf(int style) {
        return STYLE_KEYS[style];
    }

    /**
     * Linear search over STYLE_KEYS. An unknown or null name gives 0, the plain style, so readItem
     * falls back to style 0 for an unrecognised name. Example: the string MESSAGES[0] gives 1.
     */
    public static int styleIndexOf(String name) {
        int DEBUG = LoggerFactory.stopFlag;
        for (int idx = 0; idx < STYLE_KEYS.length; idx++) {
            int found = STYLE_KEYS[idx].equals(name) ? 1 : 0;
            if (DEBUG != 0) {
                return found;
            }
            if (found != 0) {
                return idx;
            }
            if (DEBUG != 0) {
                break;
            }
        }
        return 0;
    }

    /**
     * Localised display name for the current style, unlike getStyleName, which gives the persisted
     * one.
     */
    public String getStyleKey() {
        return TextViewlet.styleKeyOf(textStyle);
    }

    /**
     * Indexes outside 0 to 11 get the name for style 10.
     */
    public static String styleKeyOf(int style) {
        switch (style) {
            case STYLE_0:
                return STYLE_NAME_0;
            case STYLE_1:
                return STYLE_NAME_1;
            case STYLE_2:
                return STYLE_NAME_2;
            case STYLE_3:
                return STYLE_NAME_3;
            case STYLE_4:
                return STYLE_NAME_4;
            case STYLE_5:
                return STYLE_NAME_5;
            case STYLE_6:
                return STYLE_NAME_6;
            case STYLE_7:
                return STYLE_NAME_7;
            case STYLE_8:
                return STYLE_NAME_8;
            case STYLE_9:
                return STYLE_NAME_9;
            case STYLE_10:
                return STYLE_NAME_10;
            case STYLE_11:
                return STYLE_NAME_11;
        }
        return STYLE_NAME_10;
    }

    /**
     * Box styles 2 to 9 are the ones with an accent piece and an anchor point. findQuadrant
     * returns only these, and layout repositions the node only for them.
     */
    public boolean isBoxStyle() {
        return ((textStyle >= 2) && (textStyle <= 9));
    }

    public boolean isStyleOne() {
        return (getTextStyle() == STYLE_1);
    }

    /**
     * Gives the anchor point in node-local coordinates: the skin's anchor offset within the accent
     * piece plus the frame thickness before that piece. Each case breaks out to the labelled block
     * whose code follows it: 3 goes to the point-2 block, 4 to point-1, 5 to point-4, 6 to
     * point-5, 7 to point-6 and 8 to point-7. Styles 2 and 9 compute inline, and styles outside 2
     * to 9 give (0, 0). A skin is required.
     */
    public Point computeLocation() {
        int DEBUG = LoggerFactory.stopFlag;
        Dimension dimension = getSize();
        Point point = new Point();
        style8:
        {
            style7:
            {
                style6:
                {
                    style5:
                    {
                        style4:
                        {
                            switch (textStyle) {
                                case STYLE_2: {
                                    // Example: a top-left piece 10 wide, an accent tile 20 high,
                                    // anchor (5, 15) and node height 100 give (15, 95), near the
                                    // bottom edge.
                                    Point anchor = getShape().getPoint3();
                                    point.x = getTopLeftBorderIcon().getIconWidth() + anchor.x;
                                    point.y = dimension.height - (getTopBorderTileIcon().getIconHeight() - anchor.y);
                                    if (DEBUG != 0) {
                                        break;
                                    }
                                    return point;
                                }
                                case STYLE_3:
                                    break;
                                case STYLE_4:
                                    break style4;
                                case STYLE_5:
                                    break style5;
                                case STYLE_6:
                                    break style6;
                                case STYLE_7:
                                    break style7;
                                case STYLE_8:
                                    break style8;
                                case STYLE_9: {
                                    Point anchor = getShape().getPoint8();
                                    point.x = dimension.width - (getBottomRightCornerIcon().getIconWidth() - anchor.x);
                                    point.y = dimension.height - (getBottomLeftIcon().getIconHeight() + (getBottomRightCornerIcon().getIconHeight() - anchor.y));
                                    return point;
                                }
                                default:
                                    return point;
                            }
                            Point anchor = getShape().getPoint2();
                            point.x = dimension.width - (getBottomLeftIcon().getIconWidth() + (getRightBorderIcon().getIconWidth() - anchor.x));
                            point.y = dimension.height - (getRightBorderIcon().getIconHeight() - anchor.y);
                            if (DEBUG == 0) {
                                return point;
                            }
                        }
                        // Style 4 is measured from the top-left: a 12-wide top border icon and
                        // anchor (5, 3) give (17, 3).
                        Point anchor = getShape().getPoint1();
                        point.x = getTopBorderIcon().getIconWidth() + anchor.x;
                        point.y = anchor.y;
                        if (DEBUG == 0) {
                            return point;
                        }
                    }
                    Point anchor = getShape().getPoint4();
                    point.x = dimension.width - (getTopRightIcon().getIconWidth() + (getTopShadowTileIcon().getIconWidth() - anchor.x));
                    point.y = anchor.y;
                    if (DEBUG == 0) {
                        return point;
                    }
                }
                Point anchor = getShape().getPoint5();
                point.x = anchor.x;
                point.y = getTopBorderIcon().getIconHeight() + anchor.y;
                if (DEBUG == 0) {
                    return point;
                }
            }
            Point anchor = getShape().getPoint6();
            point.x = anchor.x;
            point.y = dimension.height - (getTopLeftBorderIcon().getIconHeight() + (getLeftEdgeIcon().getIconHeight() - anchor.y));
            if (DEBUG == 0) {
                return point;
            }
        }
        Point anchor = getShape().getPoint7();
        point.x = dimension.width - (getRightEdgeIcon().getIconWidth() - anchor.x);
        point.y = getTopBorderIcon().getIconHeight() + anchor.y;
        if (DEBUG == 0) {
            return point;
        }
        Point fallback = getShape().getPoint8();
        point.x = dimension.width - (getBottomRightCornerIcon().getIconWidth() - fallback.x);
        point.y = dimension.height - (getBottomLeftIcon().getIconHeight() + (getBottomRightCornerIcon().getIconHeight() - fallback.y));
        return point;
    }

    /**
     * Returns the document's widest-line measure, the same quantity layoutTextWithMinWidth adds
     * when not selected.
     */
    public int getCaretPosition() {
        return document.maxLineWidth();
    }

    /**
     * The larger of the frame's minimum size and the text's size, where the text's size is insets
     * plus the pane's minimum size, with the widest word added to the width. Example: frame 60 by
     * 40, insets 10 all round, pane minimum 30 by 16 and widest word 50 give width max(60, 20 +
     * 80) = 100 and height max(40, 20 + 16) = 40.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dimension = getPreferredSizeOfFrame();
        Insets insets = getInsets();
        Dimension size = textPane.getMinimumSize();
        size.width += document.maxWordWidth();
        size.height = Math.max(dimension.height, insets.top + insets.bottom + size.height);
        size.width = Math.max(dimension.width, insets.left + insets.right + size.width);
        return size;
    }

    /**
     * First FileImageElement child, or null when there is none; paintEffect draws a shadow only
     * when one exists.
     */
    public FileImageElement getEffect() {
        return (FileImageElement) findChild(FileImageElement.class);
    }

    /**
     * Removes any existing effect first, so this method never leaves two attached.
     */
    public void setActiveEffect(FileImageElement ef) {
        clearActiveEffect();
        addChild(ef);
    }

    public void clearActiveEffect() {
        FileImageElement ef = getEffect();
        if (ef != null) {
            removeChild(ef);
        }
    }

    /**
     * Returns the document's word count.
     */
    public int getSelectionLength() {
        return document.countWords();
    }

    /**
     * Maps a point to a box style by splitting the size into two columns and four rows. Example:
     * size 100 by 80 gives columns 50 wide and rows 20 high, so (60, 25) falls in the right column
     * of the second row and returns 8. A point outside every cell returns 2; that includes the
     * column or row left over when the width or height does not divide evenly.
     */
    public static int findQuadrant(Dimension size, Point point) {
        int halfWidth = size.width / 2;
        int quarter = size.height / 4;
        Rectangle q20 = new Rectangle(0, 0, halfWidth, quarter);
        Rectangle q21 = new Rectangle(halfWidth, 0, halfWidth, quarter);
        Rectangle q10 = new Rectangle(0, quarter, halfWidth, quarter);
        Rectangle q11 = new Rectangle(halfWidth, quarter, halfWidth, quarter);
        Rectangle q00 = new Rectangle(0, 2 * quarter, halfWidth, quarter);
        Rectangle q01 = new Rectangle(halfWidth, 2 * quarter, halfWidth, quarter);
        Rectangle q30 = new Rectangle(0, 3 * quarter, halfWidth, quarter);
        Rectangle q31 = new Rectangle(halfWidth, 3 * quarter, halfWidth, quarter);
        // Rows from the top give 4 and 5, then 6 and 8, then 7 and 9, then 2 and 3, left column
        // first.
        if (q20.contains(point)) {
            return STYLE_4;
        }
        if (q21.contains(point)) {
            return STYLE_5;
        }
        if (q10.contains(point)) {
            return STYLE_6;
        }
        if (q11.contains(point)) {
            return STYLE_8;
        }
        if (q00.contains(point)) {
            return STYLE_7;
        }
        if (q01.contains(point)) {
            return STYLE_9;
        }
        if (q30.contains(point)) {
            return STYLE_2;
        }
        if (q31.contains(point)) {
            return STYLE_3;
        }
        return STYLE_2;
    }

    /**
     * Packs the attributes at the caret into a TextStyleSettings. Alignment goes into the three
     * mode flags: centre to bold mode, left to plain mode, right to italic mode. Bold, italic and
     * underline go into enabled, visible and pending. applyCharacterFormat reads the same fields
     * back, so the two must change together.
     */
    public TextStyleSettings getCharacterFormat() {
        TextStyleSettings cf = new TextStyleSettings();
        if (isAlignedCenter()) {
            cf.setBoldMode();
        }
        if (isAlignedLeft()) {
            cf.setPlainMode();
        }
        if (isAlignedRight()) {
            cf.setItalicMode();
        }
        cf.setEnabled(isBold());
        cf.setVisible(isItalic());
        cf.setPending(isUnderline());
        cf.setColor(getForeground());
        cf.setSize(getFontSize());
        cf.setLabel(getFontFamily());
        return cf;
    }

    /**
     * Selects all text so each setter applies to the whole document, then collapses the selection
     * to the start. Every setter but setForeground lays the node out on its own, so one call lays
     * it out several times.
     */
    public void applyCharacterFormat(TextStyleSettings cf) {
        getTextPane().selectAll();
        if (cf.isBoldMode()) {
            alignCenter();
        }
        if (cf.isPlainMode()) {
            alignLeft();
        }
        if (cf.isItalicMode()) {
            alignRight();
        }
        setBold(cf.isEnabled());
        setItalic(cf.isVisible());
        setUnderline(cf.isPending());
        setForeground(cf.getColor());
        setFontSize(cf.getSize());
        setFontFamily(cf.getLabel());
        getTextPane().select(0, 0);
    }

    /**
     * Reads the alignment at the caret from the input attributes. The values 1, 0 and 2 here and
     * in the setters are StyleConstants.ALIGN_CENTER, ALIGN_LEFT and ALIGN_RIGHT. With no
     * alignment set, all three checks return false.
     */
    public boolean isAlignedCenter() {
        Object align = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (align != null) {
            return (((Integer) align).intValue() == 1);
        }
        return false;
    }

    /**
     * Merges the paragraph attribute into the paragraphs in the selection and copies it into the
     * input attributes, so isAlignedCenter and newly typed text see it.
     */
    public void alignCenter() {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(1));
        textPane.setParagraphAttributes(attr, false);
        textPane.getInputAttributes().addAttributes(attr);
        markChanged();
    }

    public boolean isAlignedLeft() {
        Object align = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (align != null) {
            return (((Integer) align).intValue() == 0);
        }
        return false;
    }

    public void alignLeft() {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(0));
        textPane.setParagraphAttributes(attr, false);
        textPane.getInputAttributes().addAttributes(attr);
        markChanged();
    }

    public boolean isAlignedRight() {
        Object align = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (align != null) {
            return (((Integer) align).intValue() == 2);
        }
        return false;
    }

    public void alignRight() {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(2));
        textPane.setParagraphAttributes(attr, false);
        textPane.getInputAttributes().addAttributes(attr);
        markChanged();
    }

    /**
     * Same pattern as the alignment setters, using the paragraph Orientation attribute.
     */
    public void setVerticalOrientation() {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.ParagraphConstants.Orientation, new Integer(2));
        textPane.setParagraphAttributes(attr, false);
        textPane.getInputAttributes().addAttributes(attr);
        markChanged();
    }

    public void setFontFamily(String family) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.FontConstants.Family, family);
        applyAttributes(attr);
        markChanged();
    }

    /**
     * Empty string when no family is set at the caret.
     */
    public String getFontFamily() {
        Object family = getInputAttribute(StyleConstants.FontConstants.Family);
        if (family != null) {
            return ((String) family);
        }
        return "";
    }

    public void setFontSize(int size) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(size));
        applyAttributes(attr);
        markChanged();
    }

    /**
     * Zero when no size is set at the caret.
     */
    public int getFontSize() {
        Object size = getInputAttribute(StyleConstants.CharacterConstants.Size);
        if (size != null) {
            return ((Integer) size).intValue();
        }
        return 0;
    }

    /**
     * Bold, italic and underline read false when the attribute is absent.
     */
    public boolean isBold() {
        Object bold = getInputAttribute(StyleConstants.CharacterConstants.Bold);
        if (bold != null) {
            return ((Boolean) bold).booleanValue();
        }
        return false;
    }

    public void setBold(boolean val) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(val));
        applyAttributes(attr);
        markChanged();
    }

    public boolean isItalic() {
        Object italic = getInputAttribute(StyleConstants.CharacterConstants.Italic);
        if (italic != null) {
            return ((Boolean) italic).booleanValue();
        }
        return false;
    }

    public void setItalic(boolean val) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(val));
        applyAttributes(attr);
        markChanged();
    }

    public boolean isUnderline() {
        Object underline = getInputAttribute(StyleConstants.CharacterConstants.Underline);
        if (underline != null) {
            return ((Boolean) underline).booleanValue();
        }
        return false;
    }

    public void setUnderline(boolean val) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(val));
        applyAttributes(attr);
        markChanged();
    }

    /**
     * Black when no colour is set at the caret.
     */
    public Color getForeground() {
        Object color = getInputAttribute(StyleConstants.ColorConstants.Foreground);
        if (color != null) {
            return (Color) color;
        }
        return Color.BLACK;
    }

    /**
     * No layout call, since colour does not change the text's size.
     */
    public void setForeground(Color color) {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.ColorConstants.Foreground, color);
        applyAttributes(attr);
    }

    /**
     * Marks the selected text as a link: underlined, blue, and carrying the LayoutNode object
     * under LayoutNode.sharedKey, where getLinkRegions and getCurrentLink look it up.
     */
    public void applyLink(LayoutNode link) {
        setUnderline(true);
        setForeground(Color.BLUE);
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(LayoutNode.sharedKey, link);
        applyAttributes(attr);
    }

    /**
     * Maps each link object to the rectangles of the text it covers, one per visual line, in
     * node-local coordinates. Every element is visited and leaves carrying a link attribute are
     * measured. When one link spans several leaves, HashMap.put keeps only the last leaf's
     * rectangles.
     */
    public Map getLinkRegions() {
        int DEBUG = LoggerFactory.stopFlag;
        HashMap regions = new HashMap();
        int lowOffset = 0;
        int highOffset = document.getLength();
        ElementIterator iterator = new ElementIterator(document);
        Element element;
        while ((element = iterator.next()) != null) {
            int elementStart = element.getStartOffset();
            int elementEnd = element.getEndOffset();
            if (elementEnd < lowOffset) {
                continue;
            } else if (elementStart > highOffset && DEBUG == 0) {
                continue;
            }
            if (element instanceof AbstractDocument.LeafElement) {
                AttributeSet attrs = element.getAttributes();
                int rangeStart = Math.max(lowOffset, elementStart);
                int rangeEnd = Math.min(highOffset, elementEnd);
                LayoutNode link = getLink(attrs);
                if (link != null) {
                    regions.put(link, getLineRectangles(rangeStart, rangeEnd));
                }
            }
            if (DEBUG != 0) {
                break;
            }
        }
        return regions;
    }

    /**
     * Walks offsets from start to end inclusive, asks the pane for each character's rectangle and
     * merges those on the same row. Example: offsets 10 to 14, with 10 to 12 on row y = 0 and 13
     * to 14 on y = 16, produce two rectangles. The union of 10 to 12 is added at offset 13, and
     * the union of 13 to 14 at 14. Rectangles are shifted by the insets from pane to node
     * coordinates. A bad offset prints a stack trace and returns what was collected.
     */
    protected ArrayList getLineRectangles(int start, int end) {
        int DEBUG = LoggerFactory.stopFlag;
        ArrayList regions = new ArrayList();
        Rectangle lastRect = null;
        int left = getInsets().left;
        int top = getInsets().top;
        try {
            int pos = start;
            do {
                if (pos > end) {
                    return regions;
                }
                Rectangle currRect = textPane.modelToView(pos);
                if (DEBUG != 0) {
                    return regions;
                }
                merge:
                {
                    if (lastRect == null) {
                        lastRect = currRect;
                        if (DEBUG == 0) {
                            break merge;
                        }
                    }
                    // Only rectangles on the same row are merged; a rectangle on a new row is held
                    // back until the current line has been added below.
                    if (lastRect.y == currRect.y) {
                        lastRect = lastRect.union(currRect);
                    }
                }
                // A line ends when the next character starts a new row or the range is exhausted
                if ((lastRect.y != currRect.y) || (pos == end)) {
                    lastRect.x += left;
                    lastRect.y += top;
                    regions.add(lastRect);
                    // The first character of the new row starts the next line's rectangle.
                    lastRect = currRect;
                }
                pos++;
            } while (DEBUG == 0);
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
        return regions;
    }

    /**
     * Null when the element has no link attribute.
     */
    private static LayoutNode getLink(AttributeSet attrs) {
        LayoutNode link = (LayoutNode) attrs.getAttribute(LayoutNode.sharedKey);
        if (link != null) {
            return link;
        }
        return null;
    }

    /**
     * Link at the caret, read from the input attributes; null when there is none.
     */
    public LayoutNode getCurrentLink() {
        return (LayoutNode) getInputAttribute(LayoutNode.sharedKey);
    }

    public void showTooltip(String text, Point point) {
        editor.showTooltip(text, point);
    }

    public void showMessage(String title, String message) {
        editor.showMessage(title, message);
    }

    private AttributeSet getCharacterAttributes() {
        return textPane.getCharacterAttributes();
    }

    /**
     * Merges into the selected characters' attributes and into the input attributes. Every getter
     * reads the input attributes, so without the second step the getters would report the old
     * value.
     */
    private void applyAttributes(SimpleAttributeSet attrs) {
        textPane.setCharacterAttributes(attrs, false);
        textPane.getInputAttributes().addAttributes(attrs);
    }

    /**
     * Null when the pane has no input attributes or the attribute is unset.
     */
    private Object getInputAttribute(Object name) {
        AttributeSet attrs = textPane.getInputAttributes();
        if (attrs == null) {
            return null;
        }
        return attrs.getAttribute(name);
    }

    /**
     * Styles 0, 10 and 11, and any index outside 0 to 11, get OffsetRule; style 1 and the box
     * styles get RateScaleRule.
     */
    @Override
    public Behavior getDefaultBehavior() {
        if (!isStyleOne() && !isBoxStyle()) {
            return new OffsetRule();
        }
        return new RateScaleRule();
    }

    /**
     * The behaviors offered for this node, in this order.
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        LinkedList rules = new LinkedList();
        rules.add(new NullAction());
        rules.add(new OffsetRule());
        rules.add(new RateScaleRule());
        return rules;
    }

    /**
     * Copies the character format of another text node onto all of this text; null and other kinds
     * of Linkable are ignored. The alignment flags are tested one by one, so the source's single
     * alignment value decides which align setter runs.
     */
    @Override
    public void link(Linkable link) {
        if ((link == null) || !(link instanceof TextViewlet)) {
            return;
        }
        TextViewlet tc = (TextViewlet) link;
        // Selecting everything first makes each setter below apply to the whole text; the
        // selection is collapsed again at the end.
        getTextPane().selectAll();
        setItalic(tc.isItalic());
        setUnderline(tc.isUnderline());
        setBold(tc.isBold());
        if (tc.isAlignedLeft()) {
            alignLeft();
        }
        if (tc.isAlignedCenter()) {
            alignCenter();
        }
        if (tc.isAlignedRight()) {
            alignRight();
        }
        setForeground(tc.getForeground());
        setFontSize(tc.getFontSize());
        setFontFamily(tc.getFontFamily());
        getTextPane().select(0, 0);
    }

    /**
     * Insets between the node's bounds and the text. The skin slot for each style is not in
     * numeric order; for example, style 3 uses inset 6 and style 4 uses inset 5. Style 0 and
     * unknown indexes use DEFAULT_INSETS without touching the skin.
     */
    private Insets getInsets() {
        switch (textStyle) {
            case STYLE_0:
                return DEFAULT_INSETS;
            case STYLE_1:
                return getShape().getInset1();
            case STYLE_2:
                return getShape().getInset2();
            case STYLE_3:
                return getShape().getInset6();
            case STYLE_4:
                return getShape().getInset5();
            case STYLE_5:
                return getShape().getInset8();
            case STYLE_6:
                return getShape().getInset7();
            case STYLE_7:
                return getShape().getInset3();
            case STYLE_8:
                return getShape().getInset4();
            case STYLE_9:
                return getShape().getInset9();
            case STYLE_10:
                return getShape().getInset10();
            case STYLE_11:
                return getShape().getInset11();
        }
        return DEFAULT_INSETS;
    }

    /**
     * Smallest frame that fits the style's pieces, summing corner, edge and accent sizes along
     * each side. Cases break to labelled blocks in order: 2 goes to the first block after the
     * switch, and 3, 4, 5, 6, 7, 8, 9 and 10 go to each following block. Styles 1 and 11 compute
     * inline; style 0 and unknown indexes give 0 by 0.
     */
    private Dimension getPreferredSizeOfFrame() {
        int DEBUG = LoggerFactory.stopFlag;
        Dimension d = new Dimension();
        style10:
        {
            style9:
            {
                style8:
                {
                    style7:
                    {
                        style6:
                        {
                            style5:
                            {
                                style4:
                                {
                                    style3:
                                    {
                                        switch (textStyle) {
                                            case STYLE_1:
                                                // Style 1 reserves room for the label icon between
                                                // the two top corners: corners 10 and 12 wide with a
                                                // 30-wide label give a width of 52.
                                                d.width = getTopLeftIcon().getIconWidth() + getShape().getCursorIcon().getIconWidth() + getBottomLeftCornerIcon().getIconWidth();
                                                d.height = Math.max(getTopLeftIcon().getIconHeight() + getShape().getCursorIcon().getIconHeight() + getLeftBorderIcon().getIconHeight(),
                                                        getBottomLeftCornerIcon().getIconHeight() + getShape().getCursorIcon().getIconHeight() + getBottomBorderIcon().getIconHeight());
                                                if (DEBUG != 0) {
                                                    break;
                                                }
                                                return d;
                                            case STYLE_2:
                                                break;
                                            case STYLE_3:
                                                break style3;
                                            case STYLE_4:
                                                break style4;
                                            case STYLE_5:
                                                break style5;
                                            case STYLE_6:
                                                break style6;
                                            case STYLE_7:
                                                break style7;
                                            case STYLE_8:
                                                break style8;
                                            case STYLE_9:
                                                break style9;
                                            case STYLE_10:
                                                break style10;
                                            case STYLE_11:
                                                d.width = Math.max(getTopLeftIcon().getIconWidth() + getBottomLeftCornerIcon().getIconWidth(),
                                                        getLeftBorderIcon().getIconWidth() + getBottomBorderIcon().getIconWidth());
                                                d.height = Math.max(getTopLeftIcon().getIconHeight() + getLeftBorderIcon().getIconHeight(),
                                                        getBottomLeftCornerIcon().getIconHeight() + getBottomBorderIcon().getIconHeight());
                                                return d;
                                            default:
                                                return d;
                                        }
                                        // Style 2 example: pieces 8, 20 and 8 wide give a width of
                                        // 36, and heights 8 and 20 give a height of 28.
                                        d.width = getTopLeftBorderIcon().getIconWidth() + getTopBorderTileIcon().getIconWidth() + getBottomLeftIcon().getIconWidth();
                                        d.height = getTopBorderIcon().getIconHeight() + getTopBorderTileIcon().getIconHeight();
                                        if (DEBUG == 0) {
                                            return d;
                                        }
                                    }
                                    d.width = getTopLeftBorderIcon().getIconWidth() + getRightBorderIcon().getIconWidth() + getBottomLeftIcon().getIconWidth();
                                    d.height = getTopRightIcon().getIconHeight() + getRightBorderIcon().getIconHeight();
                                    if (DEBUG == 0) {
                                        return d;
                                    }
                                }
                                d.width = getTopBorderIcon().getIconWidth() + getTopEdgeIcon().getIconWidth() + getTopRightIcon().getIconWidth();
                                d.height = getTopEdgeIcon().getIconHeight() + getTopLeftBorderIcon().getIconHeight();
                                if (DEBUG == 0) {
                                    return d;
                                }
                            }
                            d.width = getTopBorderIcon().getIconWidth() + getTopShadowTileIcon().getIconWidth() + getTopRightIcon().getIconWidth();
                            d.height = getTopShadowTileIcon().getIconHeight() + getBottomLeftIcon().getIconHeight();
                            if (DEBUG == 0) {
                                return d;
                            }
                        }
                        d.width = getBottomEdgeIcon().getIconWidth() + getTopRightIcon().getIconWidth();
                        d.height = getTopBorderIcon().getIconHeight() + getBottomEdgeIcon().getIconHeight() + getTopLeftBorderIcon().getIconHeight();
                        if (DEBUG == 0) {
                            return d;
                        }
                    }
                    d.width = getLeftEdgeIcon().getIconWidth() + getBottomLeftIcon().getIconWidth();
                    d.height = getTopBorderIcon().getIconHeight() + getLeftEdgeIcon().getIconHeight() + getTopLeftBorderIcon().getIconHeight();
                    if (DEBUG == 0) {
                        return d;
                    }
                }
                d.width = getRightEdgeIcon().getIconWidth() + getTopBorderIcon().getIconWidth();
                d.height = getTopRightIcon().getIconHeight() + getRightEdgeIcon().getIconHeight() + getBottomLeftIcon().getIconHeight();
                if (DEBUG == 0) {
                    return d;
                }
            }
            d.width = getBottomRightCornerIcon().getIconWidth() + getTopLeftBorderIcon().getIconWidth();
            d.height = getTopRightIcon().getIconHeight() + getBottomRightCornerIcon().getIconHeight() + getBottomLeftIcon().getIconHeight();
            if (DEBUG == 0) {
                return d;
            }
        }
        // Style 10: each dimension is the larger of the two sums across opposite corners.
        d.width = Math.max(getTopBorderIcon().getIconWidth() + getTopRightIcon().getIconWidth(),
                getTopLeftBorderIcon().getIconWidth() + getBottomLeftIcon().getIconWidth());
        d.height = Math.max(getTopBorderIcon().getIconHeight() + getTopLeftBorderIcon().getIconHeight(),
                getTopRightIcon().getIconHeight() + getBottomLeftIcon().getIconHeight());
        if (DEBUG == 0) {
            return d;
        }
        d.width = Math.max(getTopLeftIcon().getIconWidth() + getBottomLeftCornerIcon().getIconWidth(),
                getLeftBorderIcon().getIconWidth() + getBottomBorderIcon().getIconWidth());
        d.height = Math.max(getTopLeftIcon().getIconHeight() + getLeftBorderIcon().getIconHeight(),
                getBottomLeftCornerIcon().getIconHeight() + getBottomBorderIcon().getIconHeight());
        return d;
    }

    /**
     * The pane paints at its own origin, so the graphics is shifted to the inset area first. It is
     * shifted back before the effect is drawn, because the effect uses node coordinates. Setting
     * the pane's bounds here keeps its wrap width equal to the area actually drawn.
     */
    @Override
    public void paintIfVisible(Graphics g, int graphDepth) {
        paintBorders(g);
        Insets inset = getInsets();
        Rectangle rect = getBounds();
        Rectangle drawTo = new Rectangle(rect.x + inset.left, rect.y + inset.top, rect.width - (inset.left + inset.right), rect.height - (inset.top + inset.bottom));
        g.translate(drawTo.x, drawTo.y);
        textPane.setBounds(drawTo);
        // Colours are taken on each paint from the caret's foreground and the node's background.
        textPane.setForeground(getForeground());
        textPane.setBackground(getBackground());
        textPane.paint(g);
        g.translate(-drawTo.x, -drawTo.y);
        paintEffect(g);
    }

    /**
     * Picks the frame painter by style through labelled blocks. Style 10 paints the plain box
     * frame, 1 the label frame with the skin's cursor icon on top, and 11 the plain frame from the
     * label pieces. Box styles get a full frame with one accent piece: 4 top start, 5 top end, 2
     * bottom start, 3 bottom end, 6 left start, 7 left end, 8 right start, 9 right end. Style 0
     * and unknown indexes draw no frame.
     */
    private void paintBorders(Graphics g) {
        int DEBUG = LoggerFactory.stopFlag;
        Rectangle rect = getBounds();
        style9:
        {
            style8:
            {
                style7:
                {
                    style6:
                    {
                        style3:
                        {
                            style2:
                            {
                                style5:
                                {
                                    style4:
                                    {
                                        style1:
                                        {
                                            switch (textStyle) {
                                                case STYLE_1:
                                                    break style1;
                                                case STYLE_2:
                                                    break style2;
                                                case STYLE_3:
                                                    break style3;
                                                case STYLE_4:
                                                    break style4;
                                                case STYLE_5:
                                                    break style5;
                                                case STYLE_6:
                                                    break style6;
                                                case STYLE_7:
                                                    break style7;
                                                case STYLE_8:
                                                    break style8;
                                                case STYLE_9:
                                                    break style9;
                                                case STYLE_10:
                                                    break;
                                                case STYLE_11:
                                                    // Arguments are positional: the fifth to eighth are
                                                    // painted as the left, top, right and bottom edges,
                                                    // whatever their getter names say.
                                                    paintSimpleFrame(g, rect, getTopLeftIcon(), getBottomLeftCornerIcon(), getLeftBorderIcon(), getBottomBorderIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame());
                                                    if (DEBUG != 0) {
                                                        break;
                                                    }
                                                    return;
                                                default:
                                                    return;
                                            }
                                            paintSimpleFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame());
                                            if (DEBUG == 0) {
                                                return;
                                            }
                                        }
                                        paintFrameWithTop(g, rect, getShape().getCursorIcon(), getTopLeftIcon(), getBottomLeftCornerIcon(), getLeftBorderIcon(), getBottomBorderIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame());
                                        if (DEBUG == 0) {
                                            return;
                                        }
                                    }
                                    paintFullFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame(), getTopEdgeIcon(), null, null, null, null, null, null, null);
                                    if (DEBUG == 0) {
                                        return;
                                    }
                                }
                                paintFullFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame(), null, getTopShadowTileIcon(), null, null, null, null, null, null);
                                if (DEBUG == 0) {
                                    return;
                                }
                            }
                            paintFullFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame(), null, null, getTopBorderTileIcon(), null, null, null, null, null);
                            if (DEBUG == 0) {
                                return;
                            }
                        }
                        paintFullFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame(), null, null, null, getRightBorderIcon(), null, null, null, null);
                        if (DEBUG == 0) {
                            return;
                        }
                    }
                    paintFullFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame(), null, null, null, null, getBottomEdgeIcon(), null, null, null);
                    if (DEBUG == 0) {
                        return;
                    }
                }
                paintFullFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame(), null, null, null, null, null, getLeftEdgeIcon(), null, null);
                if (DEBUG == 0) {
                    return;
                }
            }
            paintFullFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame(), null, null, null, null, null, null, getRightEdgeIcon(), null);
            if (DEBUG == 0) {
                return;
            }
        }
        paintFullFrame(g, rect, getTopBorderIcon(), getTopRightIcon(), getTopLeftBorderIcon(), getBottomLeftIcon(), getTopShadowIcon(), getBottomRightIcon(), getLeftShadowIcon(), getBorderFrame(), null, null, null, null, null, null, null, getBottomRightCornerIcon());
    }

    /**
     * The interior is the bounds less the edge thicknesses. It is filled with the background, the
     * corners sit just outside its corners, and the edges are tiled along its sides. Example:
     * bounds (0, 0, 100, 60) with 8-pixel edges give an interior of (8, 8, 84, 44).
     */
    private void paintSimpleFrame(Graphics g, Rectangle rect, Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight, Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge) {
        Rectangle bordersRect = new Rectangle(rect);
        bordersRect.x += leftEdge.getIconWidth();
        bordersRect.y += topEdge.getIconHeight();
        bordersRect.width -= leftEdge.getIconWidth() + rightEdge.getIconWidth();
        bordersRect.height -= topEdge.getIconHeight() + bottomEdge.getIconHeight();
        g.setColor(getBackground());
        g.fillRect(bordersRect.x, bordersRect.y, bordersRect.width, bordersRect.height);
        topLeft.paintIcon(null, g, bordersRect.x - topLeft.getIconWidth(), bordersRect.y - topLeft.getIconHeight());
        topRight.paintIcon(null, g, bordersRect.x + bordersRect.width, bordersRect.y - topRight.getIconHeight());
        bottomLeft.paintIcon(null, g, bordersRect.x - bottomLeft.getIconWidth(), bordersRect.y + bordersRect.height);
        bottomRight.paintIcon(null, g, bordersRect.x + bordersRect.width, bordersRect.y + bordersRect.height);
        QImageUtilities.paintIconAlongX(null, g, topEdge, bordersRect.x, bordersRect.y - topEdge.getIconHeight(), bordersRect.width);
        QImageUtilities.paintIconAlongY(null, g, leftEdge, bordersRect.x - leftEdge.getIconWidth(), bordersRect.y, bordersRect.height);
        QImageUtilities.paintIconAlongX(null, g, bottomEdge, bordersRect.x, bordersRect.y + bordersRect.height, bordersRect.width);
        QImageUtilities.paintIconAlongY(null, g, rightEdge, bordersRect.x + bordersRect.width, bordersRect.y, bordersRect.height);
    }

    /**
     * Same layout as paintSimpleFrame, with the label icon drawn last over the top edge. Example:
     * an interior at x 8 and 84 wide, with a 20-wide label, places the label at x 40.
     */
    private void paintFrameWithTop(Graphics g, Rectangle rect, Icon label, Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight, Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge) {
        Rectangle bordersRect = new Rectangle(rect);
        bordersRect.x += leftEdge.getIconWidth();
        bordersRect.y += topEdge.getIconHeight();
        bordersRect.width -= leftEdge.getIconWidth() + rightEdge.getIconWidth();
        bordersRect.height -= topEdge.getIconHeight() + bottomEdge.getIconHeight();
        g.setColor(getBackground());
        g.fillRect(bordersRect.x, bordersRect.y, bordersRect.width, bordersRect.height);
        topLeft.paintIcon(null, g, bordersRect.x - topLeft.getIconWidth(), bordersRect.y - topLeft.getIconHeight());
        QImageUtilities.paintIconAlongX(null, g, topEdge, bordersRect.x, bordersRect.y - topEdge.getIconHeight(), bordersRect.width);
        topRight.paintIcon(null, g, bordersRect.x + bordersRect.width, bordersRect.y - topRight.getIconHeight());
        QImageUtilities.paintIconAlongY(null, g, leftEdge, bordersRect.x - leftEdge.getIconWidth(), bordersRect.y, bordersRect.height);
        QImageUtilities.paintIconAlongY(null, g, rightEdge, bordersRect.x + bordersRect.width, bordersRect.y, bordersRect.height);
        bottomLeft.paintIcon(null, g, bordersRect.x - bottomLeft.getIconWidth(), bordersRect.y + bordersRect.height);
        QImageUtilities.paintIconAlongX(null, g, bottomEdge, bordersRect.x, bordersRect.y + bordersRect.height, bordersRect.width);
        bottomRight.paintIcon(null, g, bordersRect.x + bordersRect.width, bordersRect.y + bordersRect.height);
        // Label is centred on the top edge
        label.paintIcon(null, g, bordersRect.x + bordersRect.width / 2 - label.getIconWidth() / 2, bordersRect.y - topEdge.getIconHeight());
    }

    /**
     * Each side's thickness is the largest of its corners, its edge and any accent piece on it, so
     * a thick accent widens that whole side. Each side then draws its start piece followed by the
     * tiled edge, or the tiled edge followed by its end piece, or the edge alone. Every call in
     * paintBorders passes exactly one accent piece.
     */
    private void paintFullFrame(Graphics g, Rectangle rectangle, Icon topLeft, Icon topRight, Icon bottomLeft, Icon bottomRight, Icon leftEdge, Icon topEdge, Icon rightEdge, Icon bottomEdge,
            Icon topStart, Icon topEnd, Icon bottomStart, Icon bottomEnd, Icon leftStart, Icon leftEnd, Icon rightStart, Icon rightEnd) {
        int DEBUG = LoggerFactory.stopFlag;
        // Example: corners 10 high, a top edge 8 high and a top-start piece 24 high make the top
        // 24, so the interior starts 24 pixels down.
        int top = Math.max(topStart == null ? 0 : topStart.getIconHeight(),
                Math.max(topEnd == null ? 0 : topEnd.getIconHeight(),
                Math.max(topLeft.getIconHeight(), Math.max(topRight.getIconHeight(), topEdge.getIconHeight()))));
        int left = Math.max(leftStart == null ? 0 : leftStart.getIconWidth(),
                Math.max(leftEnd == null ? 0 : leftEnd.getIconWidth(),
                Math.max(topLeft.getIconWidth(), Math.max(bottomLeft.getIconWidth(), leftEdge.getIconWidth()))));
        int bottom = Math.max(bottomStart == null ? 0 : bottomStart.getIconHeight(),
                Math.max(bottomEnd == null ? 0 : bottomEnd.getIconHeight(),
                Math.max(bottomLeft.getIconHeight(), Math.max(bottomRight.getIconHeight(), bottomEdge.getIconHeight()))));
        int right = Math.max(rightStart == null ? 0 : rightStart.getIconWidth(),
                Math.max(rightEnd == null ? 0 : rightEnd.getIconWidth(),
                Math.max(topRight.getIconWidth(), Math.max(bottomRight.getIconWidth(), rightEdge.getIconWidth()))));

        Rectangle bordersRect = new Rectangle(rectangle);
        bordersRect.x += left;
        bordersRect.y += top;
        bordersRect.width -= left + right;
        bordersRect.height -= top + bottom;
        g.setColor(getBackground());
        g.fillRect(bordersRect.x, bordersRect.y, bordersRect.width, bordersRect.height);
        topLeft.paintIcon(null, g, bordersRect.x - topLeft.getIconWidth(), bordersRect.y - topLeft.getIconHeight());
        topRight.paintIcon(null, g, bordersRect.x + bordersRect.width, bordersRect.y - topRight.getIconHeight());
        bottomLeft.paintIcon(null, g, bordersRect.x - bottomLeft.getIconWidth(), bordersRect.y + bordersRect.height);
        bottomRight.paintIcon(null, g, bordersRect.x + bordersRect.width, bordersRect.y + bordersRect.height);

        // Edges are drawn at the interior's boundary minus their own thickness, so a thinner edge
        // sits directly against the interior rather than against the outer bounds.
        topSide:
        {
            if (topStart != null) {
                topStart.paintIcon(null, g, bordersRect.x, bordersRect.y - topStart.getIconHeight());
                QImageUtilities.paintIconAlongX(null, g, topEdge, bordersRect.x + topStart.getIconWidth(), bordersRect.y - topEdge.getIconHeight(), bordersRect.width - topStart.getIconWidth());
                if (DEBUG == 0) {
                    break topSide;
                }
            }
            if (topEnd != null) {
                QImageUtilities.paintIconAlongX(null, g, topEdge, bordersRect.x, bordersRect.y - topEdge.getIconHeight(), bordersRect.width - topEnd.getIconWidth());
                topEnd.paintIcon(null, g, bordersRect.x + bordersRect.width - topEnd.getIconWidth(), bordersRect.y - topEnd.getIconHeight());
                if (DEBUG != 0) {
                    QImageUtilities.paintIconAlongX(null, g, topEdge, bordersRect.x, bordersRect.y - topEdge.getIconHeight(), bordersRect.width);
                }
            } else {
                QImageUtilities.paintIconAlongX(null, g, topEdge, bordersRect.x, bordersRect.y - topEdge.getIconHeight(), bordersRect.width);
            }
        }
        bottomSide:
        {
            if (bottomStart != null) {
                bottomStart.paintIcon(null, g, bordersRect.x, bordersRect.y + bordersRect.height);
                QImageUtilities.paintIconAlongX(null, g, bottomEdge, bordersRect.x + bottomStart.getIconWidth(), bordersRect.y + bordersRect.height, bordersRect.width - bottomStart.getIconWidth());
                if (DEBUG == 0) {
                    break bottomSide;
                }
            }
            if (bottomEnd != null) {
                QImageUtilities.paintIconAlongX(null, g, bottomEdge, bordersRect.x, bordersRect.y + bordersRect.height, bordersRect.width - bottomEnd.getIconWidth());
                bottomEnd.paintIcon(null, g, bordersRect.x + bordersRect.width - bottomEnd.getIconWidth(), bordersRect.y + bordersRect.height);
                if (DEBUG != 0) {
                    QImageUtilities.paintIconAlongX(null, g, bottomEdge, bordersRect.x, bordersRect.y + bordersRect.height, bordersRect.width);
                }
            } else {
                QImageUtilities.paintIconAlongX(null, g, bottomEdge, bordersRect.x, bordersRect.y + bordersRect.height, bordersRect.width);
            }
        }
        leftSide:
        {
            if (leftStart != null) {
                leftStart.paintIcon(null, g, bordersRect.x - leftStart.getIconWidth(), bordersRect.y);
                QImageUtilities.paintIconAlongY(null, g, leftEdge, bordersRect.x - leftEdge.getIconWidth(), bordersRect.y + leftStart.getIconHeight(), bordersRect.height - leftStart.getIconHeight());
                if (DEBUG == 0) {
                    break leftSide;
                }
            }
            if (leftEnd != null) {
                QImageUtilities.paintIconAlongY(null, g, leftEdge, bordersRect.x - leftEdge.getIconWidth(), bordersRect.y, bordersRect.height - leftEnd.getIconHeight());
                leftEnd.paintIcon(null, g, bordersRect.x - leftEnd.getIconWidth(), bordersRect.y + bordersRect.height - leftEnd.getIconHeight());
                if (DEBUG != 0) {
                    QImageUtilities.paintIconAlongY(null, g, leftEdge, bordersRect.x - leftEdge.getIconWidth(), bordersRect.y, bordersRect.height);
                }
            } else {
                QImageUtilities.paintIconAlongY(null, g, leftEdge, bordersRect.x - leftEdge.getIconWidth(), bordersRect.y, bordersRect.height);
            }
        }
        if (rightStart != null) {
            rightStart.paintIcon(null, g, bordersRect.x + bordersRect.width, bordersRect.y);
            QImageUtilities.paintIconAlongY(null, g, rightEdge, bordersRect.x + bordersRect.width, bordersRect.y + rightStart.getIconHeight(), bordersRect.height - rightStart.getIconHeight());
            if (DEBUG == 0) {
                return;
            }
        }
        if (rightEnd != null) {
            QImageUtilities.paintIconAlongY(null, g, rightEdge, bordersRect.x + bordersRect.width, bordersRect.y, bordersRect.height - rightEnd.getIconHeight());
            rightEnd.paintIcon(null, g, bordersRect.x + bordersRect.width, bordersRect.y + bordersRect.height - rightEnd.getIconHeight());
            if (DEBUG == 0) {
                return;
            }
        }
        QImageUtilities.paintIconAlongY(null, g, rightEdge, bordersRect.x + bordersRect.width, bordersRect.y, bordersRect.height);
    }

    /**
     * Draws only when the application instance reports enabled and an effect child exists. For
     * most styles the shadow corner goes 3 pixels right of the left side and 3 below the bottom.
     * Style 2 puts it inside at the bottom right, and 3 inside at the bottom left. Styles 6 and 7
     * put it below, offset by the width of the bottom or left accent piece.
     */
    private void paintEffect(Graphics g) {
        int DEBUG = LoggerFactory.stopFlag;
        if (!QViewletBuilderApp.getInstance().isEnabled()) {
            return;
        }
        if (getEffect() == null) {
            return;
        }
        Rectangle rect = getBounds();
        style6:
        {
            style3:
            {
                switch (textStyle) {
                    case STYLE_0:
                    case STYLE_1:
                    case STYLE_4:
                    case STYLE_5:
                    case STYLE_8:
                    case STYLE_9:
                    case STYLE_10:
                    case STYLE_11:
                        ICON_SHADOW_CORNER.paintIcon(null, g, rect.x + 3, rect.y + rect.height + 3);
                        if (DEBUG != 0) {
                            break;
                        }
                        return;
                    case STYLE_2:
                        break;
                    case STYLE_3:
                        break style3;
                    case STYLE_6:
                        break style6;
                    case STYLE_7:
                        ICON_SHADOW_CORNER.paintIcon(null, g, rect.x + getLeftEdgeIcon().getIconWidth(), rect.y + rect.height + 3);
                        return;
                    default:
                        return;
                }
                ICON_SHADOW_CORNER.paintIcon(null, g, rect.x + rect.width - ICON_SHADOW_CORNER.getIconWidth() - 3, rect.y + rect.height - ICON_SHADOW_CORNER.getIconWidth());
                if (DEBUG == 0) {
                    return;
                }
            }
            ICON_SHADOW_CORNER.paintIcon(null, g, rect.x + 3, rect.y + rect.height - ICON_SHADOW_CORNER.getIconWidth());
            if (DEBUG == 0) {
                return;
            }
        }
        ICON_SHADOW_CORNER.paintIcon(null, g, rect.x + getBottomEdgeIcon().getIconWidth(), rect.y + rect.height + 3);
        if (DEBUG == 0) {
            return;
        }
        ICON_SHADOW_CORNER.paintIcon(null, g, rect.x + getLeftEdgeIcon().getIconWidth(), rect.y + rect.height + 3);
    }

    /**
     * Drops all twenty cached icons; each getter rebuilds its icon from the current skin and
     * background on its next call.
     */
    private void clearIconCache() {
        topLeftBorder = null;
        topRightBorder = null;
        topLeftCorner = null;
        bottomLeftCorner = null;
        topBorder = null;
        leftBorder = null;
        bottomBorder = null;
        rightBorder = null;
        bottomRightCorner = null;
        topShadowIcon = null;
        topShadow = null;
        leftShadow = null;
        topEdgeTile = null;
        topShadowTile = null;
        topBorderTile = null;
        rightBorderTile = null;
        bottomEdgeTile = null;
        leftEdgeTile = null;
        rightEdgeTile = null;
        bottomRightCornerTile = null;
    }

    /**
     * Skin slots by style: 9 to 12 are used by every framed style, 1 to 4 by style 10 and the box
     * styles, 5 to 8 by styles 1 and 11, and 13 to 20 one each as the accent of a box style. Each
     * getter builds its icon once from the slot's state and overlay icons and keeps it until
     * clearIconCache runs.
     */
    private Icon getBorderFrame() {
        if (leftShadow == null) {
            leftShadow = composeIcon(getShape().getStateIcon12(), getShape().getOverlayIcon12());
        }
        return leftShadow;
    }

    private Icon getTopShadowIcon() {
        if (topShadowIcon == null) {
            topShadowIcon = composeIcon(getShape().getStateIcon10(), getShape().getOverlayIcon10());
        }
        return topShadowIcon;
    }

    private Icon getLeftShadowIcon() {
        if (topShadow == null) {
            topShadow = composeIcon(getShape().getStateIcon11(), getShape().getOverlayIcon11());
        }
        return topShadow;
    }

    private Icon getBottomRightIcon() {
        if (bottomRightCorner == null) {
            bottomRightCorner = composeIcon(getShape().getStateIcon9(), getShape().getOverlayIcon9());
        }
        return bottomRightCorner;
    }

    private Icon getTopLeftBorderIcon() {
        if (topLeftCorner == null) {
            topLeftCorner = composeIcon(getShape().getStateIcon3(), getShape().getOverlayIcon3());
        }
        return topLeftCorner;
    }

    private Icon getBottomLeftIcon() {
        if (bottomLeftCorner == null) {
            bottomLeftCorner = composeIcon(getShape().getStateIcon4(), getShape().getOverlayIcon4());
        }
        return bottomLeftCorner;
    }

    private Icon getTopBorderIcon() {
        if (topLeftBorder == null) {
            topLeftBorder = composeIcon(getShape().getStateIcon1(), getShape().getOverlayIcon1());
        }
        return topLeftBorder;
    }

    private Icon getTopRightIcon() {
        if (topRightBorder == null) {
            topRightBorder = composeIcon(getShape().getStateIcon2(), getShape().getOverlayIcon2());
        }
        return topRightBorder;
    }

    private Icon getLeftBorderIcon() {
        if (bottomBorder == null) {
            bottomBorder = composeIcon(getShape().getStateIcon7(), getShape().getOverlayIcon7());
        }
        return bottomBorder;
    }

    private Icon getBottomBorderIcon() {
        if (rightBorder == null) {
            rightBorder = composeIcon(getShape().getStateIcon8(), getShape().getOverlayIcon8());
        }
        return rightBorder;
    }

    private Icon getTopLeftIcon() {
        if (topBorder == null) {
            topBorder = composeIcon(getShape().getStateIcon5(), getShape().getOverlayIcon5());
        }
        return topBorder;
    }

    private Icon getBottomLeftCornerIcon() {
        if (leftBorder == null) {
            leftBorder = composeIcon(getShape().getStateIcon6(), getShape().getOverlayIcon6());
        }
        return leftBorder;
    }

    /**
     * Slot 15, the bottom-start accent of style 2.
     */
    private Icon getTopBorderTileIcon() {
        if (topBorderTile == null) {
            topBorderTile = composeIcon(getShape().getStateIcon15(), getShape().getOverlayIcon15());
        }
        return topBorderTile;
    }

    /**
     * Slot 16, the bottom-end accent of style 3.
     */
    private Icon getRightBorderIcon() {
        if (rightBorderTile == null) {
            rightBorderTile = composeIcon(getShape().getStateIcon16(), getShape().getOverlayIcon16());
        }
        return rightBorderTile;
    }

    /**
     * Slot 18, the left-end accent of style 7.
     */
    private Icon getLeftEdgeIcon() {
        if (leftEdgeTile == null) {
            leftEdgeTile = composeIcon(getShape().getStateIcon18(), getShape().getOverlayIcon18());
        }
        return leftEdgeTile;
    }

    /**
     * Slot 17, the left-start accent of style 6.
     */
    private Icon getBottomEdgeIcon() {
        if (bottomEdgeTile == null) {
            bottomEdgeTile = composeIcon(getShape().getStateIcon17(), getShape().getOverlayIcon17());
        }
        return bottomEdgeTile;
    }

    /**
     * Slot 20, the right-end accent of style 9.
     */
    private Icon getBottomRightCornerIcon() {
        if (bottomRightCornerTile == null) {
            bottomRightCornerTile = composeIcon(getShape().getStateIcon20(), getShape().getOverlayIcon20());
        }
        return bottomRightCornerTile;
    }

    /**
     * Slot 19, the right-start accent of style 8.
     */
    private Icon getRightEdgeIcon() {
        if (rightEdgeTile == null) {
            rightEdgeTile = composeIcon(getShape().getStateIcon19(), getShape().getOverlayIcon19());
        }
        return rightEdgeTile;
    }

    /**
     * Slot 13, the top-start accent of style 4.
     */
    private Icon getTopEdgeIcon() {
        if (topEdgeTile == null) {
            topEdgeTile = composeIcon(getShape().getStateIcon13(), getShape().getOverlayIcon13());
        }
        return topEdgeTile;
    }

    /**
     * Slot 14, the top-end accent of style 5.
     */
    private Icon getTopShadowTileIcon() {
        if (topShadowTile == null) {
            topShadowTile = composeIcon(getShape().getStateIcon14(), getShape().getOverlayIcon14());
        }
        return topShadowTile;
    }

    // Fills the mask's shape with the background colour and paints the overlay on top
    private Icon composeIcon(Icon mask, Icon topIcon) {
        // The first image holds the background colour clipped to the mask: DstIn keeps the fill
        // only where the mask is opaque, scaled by its alpha. The overlay is then painted over a
        // copy of that on a second image the mask's size, so any overlay pixels beyond the mask's
        // bounds are cut off.
        BufferedImage shape = new BufferedImage(mask.getIconWidth(), mask.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = shape.createGraphics();
        g2.setColor(background);
        g2.fillRect(0, 0, mask.getIconWidth(), mask.getIconHeight());
        g2.setComposite(AlphaComposite.DstIn);
        mask.paintIcon(null, g2, 0, 0);
        BufferedImage icon = new BufferedImage(mask.getIconWidth(), mask.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        g2 = icon.createGraphics();
        g2.drawImage(shape, 0, 0, null);
        topIcon.paintIcon(null, g2, 0, 0);

        // The returned ImageIcon wraps the second image.
        ImageIcon output = new ImageIcon(icon);
        shape.flush();
        icon.flush();
        return output;
    }

    /**
     * Writes the base item first, then the background, the persisted style name, the text markup
     * as CDATA, and one child element per link, which each link fills itself. The skin is passed
     * to presentation.removeItem and its name is stored in SKIN_ATTR, so a skin must be set.
     * readItem reverses these steps.
     */
    @Override
    public void writeItem(DocumentItem presentation, org.jdom.Element element) {
        int DEBUG = LoggerFactory.stopFlag;
        super.writeItem(presentation, element);
        element.setAttribute(COLOR_ATTR, XmlValueConverter.colorToString(getBackground()));
        // styleNameOf throws for an index outside 0 to 11.
        element.setAttribute(STYLE_ATTR, styleNameOf(textStyle));
        Collection links = new LinkedList();
        String content = getXmlText(links);
        element.addContent(new CDATA(content));
        // Links are written in the order MarkupConverter reported them; readItem pairs them by
        // index, not by order.
        Iterator it = links.iterator();
        while (it.hasNext()) {
            LayoutNode node = (LayoutNode) it.next();
            org.jdom.Element link = new org.jdom.Element(MESSAGES[3]);
            node.writeItem(presentation, link);
            element.addContent(link);
            if (DEBUG != 0) {
                return;
            }
            if (DEBUG != 0) {
                break;
            }
        }
        presentation.removeItem(shape);
        element.setAttribute(SKIN_ATTR, shape.getName());
    }

    /**
     * Reads what writeItem wrote. The skin is looked up by name only when the attribute is
     * present, and it is assigned directly rather than through setShape; setBackground then clears
     * the icon cache. The markup is parsed with its links collected, each link is paired with a
     * link child element, and the style is set last, which also lays the node out. The paths
     * described assume LoggerFactory.stopFlag is zero.
     */
    @Override
    public void readItem(DocumentItem node, org.jdom.Element element) throws Exception {
        int DEBUG = LoggerFactory.stopFlag;
        super.readItem(node, element);
        String skinRef = element.getAttributeValue(SKIN_ATTR);
        if (skinRef != null) {
            shape = (Skin) node.getItem(skinRef);
        }
        // Color.WHITE is passed as the fallback colour.
        setBackground(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(COLOR_ATTR), Color.WHITE));
        Collection links = new LinkedList();
        setXmlText(element.getTextTrim(), links);
        Iterator it = links.iterator();
        nextLink:
        while (true) {
            int hasNext = it.hasNext() ? 1 : 0;
            org.jdom.Element source;
            String attribute;
            scan:
            while (true) {
                if (hasNext != 0) {
                    LayoutNode link = (LayoutNode) it.next();
                    source = element;
                    attribute = MESSAGES[3];
                    if (DEBUG != 0) {
                        break;
                    }
                    // For each link, the child elements are scanned for one whose index attribute
                    // matches link.getIndex(); the first match is read into the link and the scan
                    // stops. A child without the attribute reads as -1 and matches no link with a
                    // non-negative index. A link with no matching child keeps what parsing gave
                    // it.
                    for (Object child : source.getChildren(attribute)) {
                        org.jdom.Element data = (org.jdom.Element) child;
                        hasNext = XmlValueConverter.getAttributeInt(data, MESSAGES[7], -1);
                        if (DEBUG != 0) {
                            continue scan;
                        }
                        if (hasNext == link.getIndex()) {
                            link.readItem(node, data);
                            link.setOwner(this);
                            if (DEBUG == 0) {
                                break;
                            }
                        }
                        if (DEBUG != 0) {
                            break;
                        }
                    }
                    if (DEBUG == 0) {
                        continue nextLink;
                    }
                }
                // Reached once every link is handled: the style name becomes an index, and an
                // unknown name gives 0.
                source = element;
                attribute = STYLE_ATTR;
                break;
            }
            setTextStyle(styleIndexOf(source.getAttributeValue(attribute)));
            return;
        }
    }

    @Override
    public BaseToolBar getInspector() {
        return EditorContext.getInstance().getStyleSet();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return ComponentRegistry.getDefault();
    }

    /**
     * Icons are chosen by style group: 0, 1, 10 or 11, and the rest, which includes the box
     * styles.
     */
    @Override
    public Icon getIcon() {
        if (textStyle == STYLE_0) {
            return ICON_SHADOW_TOP;
        } else if (textStyle == STYLE_1) {
            return ICON_SHADOW_LEFT;
        } else if ((textStyle == STYLE_10) || (textStyle == STYLE_11)) {
            return ICON_SHADOW_BOTTOM;
        } else {
            return ICON_SHADOW_RIGHT;
        }
    }

    @Override
    public Icon getDisabledIcon() {
        if (textStyle == STYLE_0) {
            return ICON_BOTTOM_LEFT;
        } else if (textStyle == STYLE_1) {
            return ICON_BOTTOM;
        } else if ((textStyle == STYLE_10) || (textStyle == STYLE_11)) {
            return ICON_BOTTOM_RIGHT;
        } else {
            return ICON_RIGHT;
        }
    }

    @Override
    public Icon getSelectedIcon() {
        if (textStyle == STYLE_0) {
            return ICON_TOP;
        } else if (textStyle == STYLE_1) {
            return ICON_TOP_RIGHT;
        } else if ((textStyle == STYLE_10) || (textStyle == STYLE_11)) {
            return ICON_LEFT;
        } else {
            return ICON_TOP_LEFT;
        }
    }

    @Override
    public BaseAction getController() {
        return ShowPropertiesAction.instance;
    }

    /**
     * Example: a 50-character text becomes its first 37 characters plus MESSAGES[1]; text of 40
     * characters or fewer is kept whole.
     */
    @Override
    public String describe() {
        String content = getPlainText();
        if (content.length() > DEFAULT_SIZE) {
            content = content.substring(0, DEFAULT_SIZE - 3) + MESSAGES[1];
        }
        return getClassName() + MESSAGES[2] + content;
    }

    public MisspellingOwner getEditor() {
        return editor;
    }

    /**
     * Builds the markup only to collect its links, then adds each link's primary and secondary
     * node. Nulls and repeats are kept, since a LinkedList accepts both.
     */
    @Override
    public Collection getLinkTargets() {
        int DEBUG = LoggerFactory.stopFlag;
        Collection targets = new LinkedList();
        Collection hyperlinks = new LinkedList();
        getXmlText(hyperlinks);
        Iterator it = hyperlinks.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            LayoutNode hyperlink = (LayoutNode) it.next();
            targets.add(hyperlink.getPrimaryNode());
            if (DEBUG != 0) {
                break;
            }
            targets.add(hyperlink.getSecondaryNode());
            if (DEBUG != 0) {
                break;
            }
        }
        return targets;
    }

    // Decoding helpers for the class's obfuscated string constants
    private static char[] decodeChars(String s) {
        // A single-character input has that character XORed with 0x23; input of any other length
        // is returned unchanged as a char array.
        char[] data = s.toCharArray();
        if (data.length == 1) {
            data[0] = (char) (data[0] ^ 0x23);
        }
        return data;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, so index 7 uses the
     * third key, and returns the interned result.
     */
    private static String decodeString(char[] data) {
        int iEnd = data.length;
        for (int i = 0; i < iEnd; i++) {
            int iKey;
            switch (i % 5) {
                case 0:
                    iKey = 0x71;
                    break;
                case 1:
                    iKey = 0x1b;
                    break;
                case 2:
                    iKey = 0x1b;
                    break;
                case 3:
                    iKey = 0x13;
                    break;
                default:
                    iKey = 0x23;
                    break;
            }
            data[i] = (char) (data[i] ^ iKey);
        }
        return new String(data).intern();
    }
}
