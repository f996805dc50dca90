package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.DropToolAction;
import com.lorrodor.shasta.actions2.ChoicePanel;
import com.lorrodor.shasta.actions2.ColorSetting;
import com.lorrodor.shasta.actions2.DataNode;
import com.lorrodor.shasta.actions2.IndexedNode;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.WindowMenu;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.RateRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.spelling.SpellCheckHost;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.ui2.MeasuringDocument;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.SelectionResolver;
import com.lorrodor.shasta.util.TextIO;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.model.TextStyleSettings;

/**
 * A viewlet that contains rich text.
 */
public class RichTextViewlet extends Node implements Contentful
{
    public static final String DEFAULT_NAME;

    public static final int VIEW_PLAIN = 0;
    public static final int VIEW_HEADER = 1;
    public static final int VIEW_ENGINE = 2;
    public static final int VIEW_RIGHT = 3;
    public static final int VIEW_ALIGN = 4;
    public static final int VIEW_PRECISION = 5;
    public static final int VIEW_PARAGRAPH = 6;
    public static final int VIEW_FAMILY = 7;
    public static final int VIEW_TOP = 8;
    public static final int VIEW_BOTTOM = 9;
    public static final int VIEW_LANDMARK = 10;
    public static final int VIEW_INNER = 11;

    // borders
    public static final Icon ICON_PLAIN_TOP;
    public static final Icon ICON_PLAIN_SIDE;
    public static final Icon ICON_HEADER_TOP;
    public static final Icon ICON_HEADER_SIDE;
    public static final Icon ICON_SIDE_LEFT;
    public static final Icon ICON_SIDE_RIGHT;
    public static final Icon ICON_CORNER_LEFT;
    public static final Icon ICON_CORNER_RIGHT;
    public static final Icon ICON_TAIL_LEFT;
    public static final Icon ICON_TAIL_RIGHT;
    public static final Icon ICON_BASE_LEFT;
    public static final Icon ICON_BASE_RIGHT;
    public static final Icon ICON_CORNER_BASE;

    // border options
    private static final Insets DEFAULT_INSETS;

    // titles
    public static final String OTHER_TITLE;
    public static final String HEADER_TITLE;
    public static final String PLAIN_TITLE;
    public static final String Engine;
    public static final String RIGHT_TITLE;
    public static final String FAMILY_TITLE;
    public static final String PARAGRAPH_TITLE;
    public static final String BOTTOM_TITLE;
    public static final String TOP_TITLE;
    public static final String ALIGN_TITLE;
    public static final String INNER_TITLE;
    public static final String INNER_VIEW_TITLE;
    public static final String PRECISION_LABEL;
    public static final String LANDMARK_LABEL;

    private static Logger LOG;
    public static final String CONTENT_ROLE;
    private static final String FRAME_NAME;
    public static final String BUBBLE_ATTR;
    public static final String COLOR_ATTR;
    public static final String TYPE_ATTR;

    private static final int BORDER_SIZE = 40;
    private static final String[] STRINGS;
    private static final String[] TYPE_NAMES;

    // derived cached icons
    private Icon topLeftIcon;
    private Icon topRightIcon;
    private Icon bottomLeftIcon;
    private Icon bottomRightIcon;
    private Icon roundTopLeftIcon;
    private Icon roundTopRightIcon;
    private Icon roundBottomLeftIcon;
    private Icon roundBottomRightIcon;
    private Icon topIcon;
    private Icon leftIcon;
    private Icon rightIcon;
    private Icon bottomIcon;
    private Icon topLeftTailIcon;
    private Icon topRightTailIcon;
    private Icon bottomLeftTailIcon;
    private Icon bottomRightTailIcon;
    private Icon leftTopTailIcon;
    private Icon leftBottomTailIcon;
    private Icon rightTopTailIcon;
    private Icon rightBottomTailIcon;

    private Color backgroundColor = Color.WHITE;
    private int viewType = VIEW_PLAIN;
    private Skin bubble;
    private JTextPane PresetItem;
    private SpellCheckHost editorHelper;
    private MeasuringDocument document;

    static
    {
        CONTENT_ROLE = xorToString(toXorChars(""));
        BUBBLE_ATTR = xorToString(toXorChars(""));
        COLOR_ATTR = xorToString(toXorChars(""));
        TYPE_ATTR = xorToString(toXorChars(""));
        DEFAULT_NAME = xorToString(toXorChars(""));

        String[] strings = new String[8];
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
        strings[2] = xorToString(toXorChars(""));
        strings[3] = xorToString(toXorChars(""));
        strings[4] = xorToString(toXorChars(""));
        strings[5] = xorToString(toXorChars(""));
        strings[6] = xorToString(toXorChars(""));
        strings[7] = xorToString(toXorChars(""));
        STRINGS = strings;

        INNER_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        OTHER_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        HEADER_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        PLAIN_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        Engine = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        RIGHT_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        FAMILY_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        PARAGRAPH_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        BOTTOM_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        TOP_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        ALIGN_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        PRECISION_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        LANDMARK_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
        INNER_VIEW_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

        LOG = LogConfig.getLogger(xorToString(toXorChars("")));

        String[] typeNames = new String[12];
        typeNames[0] = xorToString(toXorChars(""));
        typeNames[1] = STRINGS[4];
        typeNames[2] = xorToString(toXorChars(""));
        typeNames[3] = xorToString(toXorChars(""));
        typeNames[4] = xorToString(toXorChars(""));
        typeNames[5] = xorToString(toXorChars(""));
        typeNames[6] = xorToString(toXorChars(""));
        typeNames[7] = xorToString(toXorChars(""));
        typeNames[8] = xorToString(toXorChars(""));
        typeNames[9] = xorToString(toXorChars(""));
        typeNames[10] = xorToString(toXorChars(""));
        typeNames[11] = xorToString(toXorChars(""));
        TYPE_NAMES = typeNames;

        ICON_PLAIN_TOP = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_PLAIN_SIDE = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_HEADER_TOP = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_HEADER_SIDE = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_SIDE_LEFT = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_SIDE_RIGHT = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_CORNER_LEFT = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_CORNER_RIGHT = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_TAIL_LEFT = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_TAIL_RIGHT = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_BASE_LEFT = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_BASE_RIGHT = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        ICON_CORNER_BASE = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        DEFAULT_INSETS = new Insets(2, 2, 2, 2);
        FRAME_NAME = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    }

    /**
     * Create the item.
     */
    public RichTextViewlet()
    {
        initEditor();
    }

    /**
     * Initialize editor.
     */
    private void initEditor()
    {
        PresetItem = new AntialiasedTextPane();
        document = new MeasuringDocument();
        PresetItem.setDocument(document);
        PresetItem.setOpaque(false);
        PresetItem.setEditable(false);
        PresetItem.setFocusable(false);
        PresetItem.setMargin(new Insets(0, 0, 0, 0));
        editorHelper = new SpellCheckHost(PresetItem);
    }

    /**
     * Called when this viewlet is added to document.
     * 
     * @param document
     *            The document.
     */
    @Override
    public void attachTo(DocumentItem document)
    {
        super.attachTo(document);
        if (getSkin() != null) setSkin(getSkin());
    }

    // documentation inherited
    @Override
    public Object clone()
    {
        RichTextViewlet cloneElement = (RichTextViewlet) super.clone();

        if (bubble != null) cloneElement.bubble = (Skin) bubble.clone();

        cloneElement.clearIcons();
        cloneElement.initEditor();

        // match up transferable slots
        List sourcePairs = new LinkedList();
        List clonePairs = new LinkedList();
        String text = getText(sourcePairs);
        cloneElement.loadText(text, clonePairs);
        Iterator i = sourcePairs.iterator();
        while (i.hasNext())
        {
            SlotPair sourcePair = (SlotPair) i.next();
            Iterator ii = clonePairs.iterator();
            while (ii.hasNext())
            {
                SlotPair clonePair = (SlotPair) ii.next();
                if (sourcePair.getIndex() == clonePair.getIndex())
                {
                    // replace old slot with the new one
                    clonePair.copyFrom(sourcePair);
                    clonePair.setOwner(cloneElement);
                }
            }
        }

        return cloneElement;
    }

    // documentation inherited
    public void create(PageDocument page, int random)
    {
        create(page, random, "");
        DocumentController.getInstance().notifyChangedWith(new ChangeListener2(this));
    }

    /**
     * Create this viewlet.
     * 
     * @param page
     *            The page.
     * @param random
     *            The view type.
     * @param text
     *            The initial text.
     */
    public void create(PageDocument page, int random, String text)
    {
        attachTo((DocumentItem) page);

        setText(text);
        setStyleId(STRINGS[2]);
        applyDefaults();
        setViewType(random);
        relayout(false);

        setConstraint(new RateRule());
    }

    // documentation inherited
    public void createDefault(PageDocument page)
    {
        create(page, "");
        DocumentController.getInstance().notifyChangedWith(new ChangeListener2(this));
    }

    /**
     * Create this viewlet.
     * 
     * @param page
     *            The page.
     * @param text
     *            The label text.
     */
    public void create(PageDocument page, String text)
    {
        attachTo((DocumentItem) page);

        setText(text);
        setStyleId(STRINGS[4]);
        applyDefaults();
        setViewType(RichTextViewlet.VIEW_HEADER);
        relayout(false);

        setConstraint(new RateRule());
    }

    // documentation inherited
    public void createEmpty(PageDocument page)
    {
        createText(page, "");
    }

    /**
     * Create this viewlet.
     * 
     * @param page
     *            The page.
     * @param text
     *            The initial text.
     */
    public void createText(PageDocument page, String text)
    {
        attachTo((DocumentItem) page);
        setSkin(ResourceCache.getInstance().getCachedItem());

        setText(text);
        setStyleId(STRINGS[5]);
        applyDefaults();
        setViewType(VIEW_PLAIN);
        relayout(false);

        setConstraint(new ShiftLengthAction());
    }

    // documentation inherited
    @Override
    public String getName()
    {
        return DEFAULT_NAME;
    }

    // documentation inherited
    @Override
    public String getDisplayName()
    {
        if (isInnerType()) return INNER_TITLE;
        if (viewType == VIEW_HEADER) return HEADER_TITLE;
        if (viewType == VIEW_PLAIN) return PLAIN_TITLE;
        return OTHER_TITLE;
    }

    // documentation inherited
    @Override
    public void applyStyle(Section section)
    {
        ColorSetting colorSetting = (ColorSetting) section
                .findChild(ColorSetting.class);
        if (colorSetting != null) setBackgroundColor(colorSetting.getColor());

        ChoicePanel choice = (ChoicePanel) section.findChild(ChoicePanel.class);
        if (choice != null)
        {
            setSkin(choice.getSelectedItem());
        }

        IndexedNode index = (IndexedNode) section.findChild(IndexedNode.class);
        if (index != null)
        {
            setSkin(index.getTarget());
            setViewType(index.getIndex());
        }

        DataNode dataNode = (DataNode) section.findChild(DataNode.class);
        if (dataNode != null) applyTextStyle(dataNode.getSettings());

        relayout();
    }

    // documentation inherited
    @Override
    public void writeStyle(Section section)
    {
        ColorSetting colorSetting = (ColorSetting) section
                .findChild(ColorSetting.class);
        if (colorSetting != null) colorSetting.setColor(getBackgroundColor());

        ChoicePanel choice = (ChoicePanel) section.findChild(ChoicePanel.class);
        if (choice != null) choice.setSelectedItem((Skin) getSkin().clone());

        IndexedNode index = (IndexedNode) section.findChild(IndexedNode.class);
        if (index != null)
        {
            index.setTarget((Skin) getSkin().clone());
            index.setIndex(getViewType());
        }

        DataNode dataNode = (DataNode) section.findChild(DataNode.class);
        if (dataNode != null) dataNode.setSettings(createTextStyle());
    }

    /**
     * Set text and format it.
     * 
     * @param text
     *            The text.
     */
    public void setText(String text)
    {
        TextStyleSettings params = createTextStyle();

        try
        {
            document.replace(0, document.getLength(), text, null);
        }
        catch (BadLocationException ble)
        {
            LOG.info(STRINGS[3]);
        }

        applyTextStyle(params);
        relayout();
    }

    /**
     * Replace range of text.
     * 
     * @param begin
     *            The start.
     * @param length
     *            The length of the replaced range.
     * @param string
     *            The string.
     */
    public void replaceRange(int begin, int length, String string)
    {
        try
        {
            document.replace(begin, length, string, null);
            relayout();
        }
        catch (BadLocationException ble)
        {
            LOG.info(STRINGS[3], ble);
        }
    }

    /**
     * Get text content.
     * 
     * @return The text.
     */
    public String getRawText()
    {
        return PresetItem.getText();
    }

    /**
     * Get text without collecting positions.
     * 
     * @return The text.
     */
    public String getPlainText()
    {
        return getText(null);
    }

    /**
     * Get the text.
     * 
     * @param targets
     *            A list of pairs to hold text positions.
     * @return The text.
     */
    public String getText(Collection targets)
    {
        return TextIO.documentToMarkup(document, targets);
    }

    /**
     * Load text content.
     * 
     * @param text
     *            The text.
     */
    public void loadText(String text)
    {
        loadText(text, null);
    }

    /**
     * Load text content and locations of positions.
     * 
     * @param text
     *            The text.
     * @param locations
     *            The list of pairs with positions.
     */
    public void loadText(String text, Collection locations)
    {
        document = new MeasuringDocument();
        PresetItem.setDocument(document);

        TextIO.markupToDocument(document, text, locations);
        refreshSpelling();
    }

    /**
     * Refresh spelling checking.
     */
    public void refreshSpelling()
    {
        editorHelper.checkDocument();
    }

    /**
     * Relayout the viewlet.
     */
    public void relayout()
    {
        relayout(true);
    }

    /**
     * Relayout the viewlet and compute minimum size.
     * 
     * @param compute
     *            True to compute size.
     */
    public void relayout(boolean compute)
    {
        relayout(compute, -1);
    }

    /**
     * Relayout the viewlet and compute minimum size.
     * 
     * @param compute
     *            True to compute size.
     * @param minWidth
     *            The minimum width (-1 means unbounded)
     */
    public void relayout(boolean compute, int minWidth)
    {
        Insets insets = getInsets();
        Rectangle bounds = getBounds();
        Rectangle rect = new Rectangle(bounds.x + insets.left, bounds.y
                + insets.top, bounds.width - (insets.left + insets.right),
                bounds.height - (insets.top + insets.bottom));
        PresetItem.setBounds(rect);

        // save position for inner viewlets
        Point position = null;
        if (isInnerType()) position = getPosition();

        Dimension actual = PresetItem.getPreferredSize();
        actual = PresetItem.getSize();

        Dimension min = PresetItem.getMinimumSize();
        if (compute)
        {
            min.width += document.maxWordWidth();
            min.width = Math.max(min.width, minWidth);
        }
        else min.width += document.maxLineWidth();

        Page contentPage = SelectionResolver.getActivePage();

        // crop width by page
        PageDocument document = ((PageDocument) getDocument());
        if (contentPage != null)
        {
            int maxWidth = contentPage.getWidth() * 9 / 10;
            min.width = Math.min(min.width, maxWidth);
        }
        else if (document != null)
        {
            int maxWidth = document.getWidth() * 9 / 10;
            min.width = Math.min(min.width, maxWidth);
        }

        if (min.height == 0) min.height = PresetItem.getPreferredSize().height;

        if (actual.width < min.width)
        {
            PresetItem.setSize(min.width, 15);
            Dimension preferred = PresetItem.getPreferredSize();
            PresetItem.setSize(min.width, preferred.height);
            actual = PresetItem.getSize();
        }

        if (actual.height < min.height)
        {
            Dimension preferred = PresetItem.getPreferredSize();
            PresetItem.setSize(actual.width, preferred.height);
            actual = PresetItem.getSize();
        }

        setWidth(actual.width + insets.left + insets.right);
        setHeight(actual.height + insets.top + insets.bottom);

        // adjust position
        if (position != null)
        {
            Point newPosition = getPosition();
            if (!position.equals(newPosition))
            {
                setX(getX() + (position.x - newPosition.x));
                setY(getY() + (position.y - newPosition.y));
            }
        }
    }

    /**
     * Get TextPane.
     * 
     * @return The TextPane.
     */
    public JTextPane getTextPane()
    {
        return PresetItem;
    }

    /**
     * Get background color.
     * 
     * @return The background color.
     */
    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    /**
     * Set background color.
     * 
     * @param color
     *            The background color.
     */
    public void setBackgroundColor(Color color)
    {
        backgroundColor = color;
        clearIcons();
    }

    /**
     * Get skin type.
     * 
     * @return The skin type.
     */
    public Skin getSkin()
    {
        return bubble;
    }

    /**
     * Set skin type.
     * 
     * @param skin
     *            The skin type.
     */
    public void setSkin(Skin skin)
    {
        bubble = (Skin) ((PageDocument) getDocument()).addItem(skin);
        clearIcons();
        relayout();
    }

    /**
     * Get type of this viewlet.
     * 
     * @return The type.
     */
    public int getViewType()
    {
        return viewType;
    }

    /**
     * Set type of this viewlet.
     * 
     * @param type
     *            The type.
     */
    public void setViewType(int type)
    {
        viewType = type;
        relayout();
    }

    /**
     * Get type name.
     * 
     * @return The type name.
     */
    public String getTypeName()
    {
        return typeNameAt(viewType);
    }

    /**
     * Get type name at given index.
     * 
     * @param index
     *            The index.
     * @return The type name.
     */
    public static String typeNameAt(int index)
    {
        return TYPE_NAMES[index];
    }

    /**
     * Get index of the given type name.
     * 
     * @param name
     *            The name.
     * @return The index, or 0 if the name is unknown.
     */
    public static int typeIndexOf(String name)
    {
        for (int i = 0; i < TYPE_NAMES.length; i++)
        {
            if (TYPE_NAMES[i].equals(name)) return i;
        }
        return 0;
    }

    /**
     * Returns the title of the current view type.
     * 
     * @return The title.
     */
    public String getTitle()
    {
        return titleOf(viewType);
    }

    /**
     * Returns the title of the view type at given index.
     * 
     * @param index
     *            The index.
     * @return The title.
     */
    public static String titleOf(int index)
    {
        switch (index)
        {
        case VIEW_PLAIN:
            return PLAIN_TITLE;
        case VIEW_HEADER:
            return HEADER_TITLE;
        case VIEW_ENGINE:
            return Engine;
        case VIEW_RIGHT:
            return RIGHT_TITLE;
        case VIEW_ALIGN:
            return ALIGN_TITLE;
        case VIEW_PRECISION:
            return PRECISION_LABEL;
        case VIEW_PARAGRAPH:
            return PARAGRAPH_TITLE;
        case VIEW_FAMILY:
            return FAMILY_TITLE;
        case VIEW_TOP:
            return TOP_TITLE;
        case VIEW_BOTTOM:
            return BOTTOM_TITLE;
        case VIEW_LANDMARK:
            return LANDMARK_LABEL;
        case VIEW_INNER:
            return INNER_VIEW_TITLE;
        default:
            return LANDMARK_LABEL;
        }
    }

    /**
     * Check if this viewlet represents an inner type.
     * 
     * @return true if inner type.
     */
    public boolean isInnerType()
    {
        return viewType >= VIEW_ENGINE && viewType <= VIEW_BOTTOM;
    }

    /**
     * Tells if this viewlet is a header.
     * 
     * @return true if is a header.
     */
    public boolean isHeader()
    {
        return getViewType() == RichTextViewlet.VIEW_HEADER;
    }

    /**
     * Get a position for inner viewlets.
     * 
     * @return The position.
     */
    public Point getPosition()
    {
        Dimension size = getSize();
        Point position = new Point();

        switch (viewType)
        {
        case VIEW_ENGINE:
        {
            Point point = getSkin().getPoint3();
            position.x = getBottomLeftIcon().getIconWidth() + point.x;
            position.y = size.height
                    - (getBottomLeftTailIcon().getIconHeight() - point.y);
            return position;
        }
        case VIEW_RIGHT:
        {
            Point point = getSkin().getPoint4();
            position.x = size.width
                    - (getBottomRightIcon().getIconWidth() + (getBottomRightTailIcon()
                            .getIconWidth() - point.x));
            position.y = size.height
                    - (getBottomRightTailIcon().getIconHeight() - point.y);
            return position;
        }
        case VIEW_ALIGN:
        {
            Point point = getSkin().getPoint1();
            position.x = getTopLeftIcon().getIconWidth() + point.x;
            position.y = point.y;
            return position;
        }
        case VIEW_PRECISION:
        {
            Point point = getSkin().getPoint2();
            position.x = size.width
                    - (getTopRightIcon().getIconWidth() + (getTopRightTailIcon()
                            .getIconWidth() - point.x));
            position.y = point.y;
            return position;
        }
        case VIEW_PARAGRAPH:
        {
            Point point = getSkin().getPoint5();
            position.x = point.x;
            position.y = getTopLeftIcon().getIconHeight() + point.y;
            return position;
        }
        case VIEW_FAMILY:
        {
            Point point = getSkin().getPoint6();
            position.x = point.x;
            position.y = size.height
                    - (getBottomLeftIcon().getIconHeight() + (getLeftBottomTailIcon()
                            .getIconHeight() - point.y));
            return position;
        }
        case VIEW_TOP:
        {
            Point point = getSkin().getPoint7();
            position.x = size.width
                    - (getRightTopTailIcon().getIconWidth() - point.x);
            position.y = getTopLeftIcon().getIconHeight() + point.y;
            return position;
        }
        case VIEW_BOTTOM:
        {
            Point point = getSkin().getPoint8();
            position.x = size.width
                    - (getRightBottomTailIcon().getIconWidth() - point.x);
            position.y = size.height
                    - (getBottomRightIcon().getIconHeight() + (getRightBottomTailIcon()
                            .getIconHeight() - point.y));
            return position;
        }
        default:
            return position;
        }
    }

    /**
     * Get text content length.
     * 
     * @return The length.
     */
    public int getTextLength()
    {
        return document.maxLineWidth();
    }

    // documentation inherited
    @Override
    public Dimension getMinimumSize()
    {
        Dimension min = computeMinimumSize();
        Insets insets = getInsets();
        Dimension textSize = PresetItem.getMinimumSize();
        textSize.width += document.maxWordWidth();
        textSize.height = Math.max(min.height, insets.top + insets.bottom
                + textSize.height);
        textSize.width = Math.max(min.width, insets.left + insets.right
                + textSize.width);
        return textSize;
    }

    /**
     * Get file node.
     * 
     * @return The file node or null.
     */
    public FileNode findFileNode()
    {
        return (FileNode) findChild(FileNode.class);
    }

    /**
     * Set file node.
     * 
     * @param fileNode
     *            The file node.
     */
    public void setFileNode(FileNode fileNode)
    {
        clearFileNode();
        addChild(fileNode);
    }

    /**
     * Clear file node.
     */
    public void clearFileNode()
    {
        FileNode fileNode = findFileNode();
        if (fileNode != null) removeChild(fileNode);
    }

    /**
     * Get content width.
     * 
     * @return The content width.
     */
    public int getContentWidth()
    {
        return document.countWords();
    }

    /**
     * A helper method to determine region given the point and dimension of the
     * object that contains the point.
     * 
     * @param size
     *            The size of the object.
     * @param point
     *            The point.
     * @return The region.
     */
    public static int regionOf(Dimension size, Point point)
    {
        int h = size.width / 2;
        int v = size.height / 4;
        Rectangle top = new Rectangle(0, 0, h, v);
        Rectangle topright = new Rectangle(h, 0, h, v);
        Rectangle upperright = new Rectangle(0, v, h, v);
        Rectangle upper = new Rectangle(h, v, h, v);
        Rectangle bottomleft = new Rectangle(0, v * 2, h, v);
        Rectangle bottomright = new Rectangle(h, v * 2, h, v);
        Rectangle mlower = new Rectangle(0, v * 3, h, v);
        Rectangle mright = new Rectangle(h, v * 3, h, v);

        if (top.contains(point)) return RichTextViewlet.VIEW_ALIGN;
        if (topright.contains(point)) return RichTextViewlet.VIEW_PRECISION;
        if (upperright.contains(point)) return RichTextViewlet.VIEW_PARAGRAPH;
        if (upper.contains(point)) return RichTextViewlet.VIEW_TOP;
        if (bottomleft.contains(point)) return RichTextViewlet.VIEW_FAMILY;
        if (bottomright.contains(point)) return RichTextViewlet.VIEW_BOTTOM;
        if (mlower.contains(point)) return RichTextViewlet.VIEW_ENGINE;
        if (mright.contains(point)) return RichTextViewlet.VIEW_RIGHT;
        return RichTextViewlet.VIEW_ENGINE;
    }

    /**
     * Create text style.
     * 
     * @return The text style.
     */
    public TextStyleSettings createTextStyle()
    {
        TextStyleSettings params = new TextStyleSettings();
        if (isCentered()) params.setPlainMode();
        if (isLeftAligned()) params.setBoldMode();
        if (isRightAligned()) params.setItalicMode();
        params.setPending(isBold());
        params.setEnabled(isItalic());
        params.setVisible(isUnderline());
        params.setColor(getForeground());
        params.setSize(getFontSize());
        params.setLabel(getFontFamily());
        return params;
    }

    /**
     * Apply style to text.
     * 
     * @param params
     *            The style.
     */
    public void applyTextStyle(TextStyleSettings params)
    {
        getTextPane().selectAll();
        if (params.isPlainMode()) alignCenter();
        if (params.isBoldMode()) alignLeft();
        if (params.isItalicMode()) alignRight();
        setBold(params.isPending());
        setItalic(params.isEnabled());
        setUnderline(params.isVisible());
        setForeground(params.getColor());
        setFontSize(params.getSize());
        setFontFamily(params.getLabel());
        getTextPane().select(0, 0);
    }

    /**
     * Tells if a centered mode is on.
     * 
     * @return true or false.
     */
    public boolean isCentered()
    {
        Object alignment = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (alignment != null) return ((Integer) alignment).intValue() == StyleConstants.ALIGN_CENTER;
        return false;
    }

    /**
     * Center the text.
     */
    public void alignCenter()
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_CENTER));
        PresetItem.setParagraphAttributes(set, false);
        PresetItem.getInputAttributes().addAttributes(set);
        relayout();
    }

    /**
     * Tells if a left alignment mode is on.
     * 
     * @return true or false.
     */
    public boolean isLeftAligned()
    {
        Object alignment = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (alignment != null) return ((Integer) alignment).intValue() == StyleConstants.ALIGN_LEFT;
        return false;
    }

    /**
     * Align text to the left.
     */
    public void alignLeft()
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_LEFT));
        PresetItem.setParagraphAttributes(set, false);
        PresetItem.getInputAttributes().addAttributes(set);
        relayout();
    }

    /**
     * Tells if a right alignment mode is on.
     * 
     * @return true or false.
     */
    public boolean isRightAligned()
    {
        Object alignment = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
        if (alignment != null) return ((Integer) alignment).intValue() == StyleConstants.ALIGN_RIGHT;
        return false;
    }

    /**
     * Align text to the right.
     */
    public void alignRight()
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_RIGHT));
        PresetItem.setParagraphAttributes(set, false);
        PresetItem.getInputAttributes().addAttributes(set);
        relayout();
    }

    /**
     * Set paragraph orientation attribute to 2.
     */
    public void setOrientationBottom()
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.ParagraphConstants.Orientation, new Integer(2));
        PresetItem.setParagraphAttributes(set, false);
        PresetItem.getInputAttributes().addAttributes(set);
        relayout();
    }

    /**
     * Set font family.
     * 
     * @param family
     *            The font family.
     */
    public void setFontFamily(String family)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.FontConstants.Family, family);
        applyAttributes(set);
        relayout();
    }

    /**
     * Get font family.
     * 
     * @return The font family.
     */
    public String getFontFamily()
    {
        Object family = getInputAttribute(StyleConstants.FontConstants.Family);
        if (family != null) return (String) family;
        return "";
    }

    /**
     * Set font size.
     * 
     * @param size
     *            The font size.
     */
    public void setFontSize(int size)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(size));
        applyAttributes(set);
        relayout();
    }

    /**
     * Get font size.
     * 
     * @return The font size.
     */
    public int getFontSize()
    {
        Object size = getInputAttribute(StyleConstants.CharacterConstants.Size);
        if (size != null) return ((Integer) size).intValue();
        return 0;
    }

    /**
     * Tells if a bold mode is on.
     * 
     * @return true or false.
     */
    public boolean isBold()
    {
        Object bold = getInputAttribute(StyleConstants.CharacterConstants.Bold);
        if (bold != null) return ((Boolean) bold).booleanValue();
        return false;
    }

    /**
     * Set bold mode.
     * 
     * @param bold
     *            The bold mode.
     */
    public void setBold(boolean bold)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(
                bold));
        applyAttributes(set);
        relayout();
    }

    /**
     * Tells if a italic mode is on.
     * 
     * @return true or false.
     */
    public boolean isItalic()
    {
        Object italic = getInputAttribute(StyleConstants.CharacterConstants.Italic);
        if (italic != null) return ((Boolean) italic).booleanValue();
        return false;
    }

    /**
     * Set italic mode.
     * 
     * @param italic
     *            The italic mode.
     */
    public void setItalic(boolean italic)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.CharacterConstants.Italic,
                new Boolean(italic));
        applyAttributes(set);
        relayout();
    }

    /**
     * Tells if a underline mode is on.
     * 
     * @return true or false.
     */
    public boolean isUnderline()
    {
        Object underline = getInputAttribute(StyleConstants.CharacterConstants.Underline);
        if (underline != null) return ((Boolean) underline).booleanValue();
        return false;
    }

    /**
     * Set underline mode.
     * 
     * @param underline
     *            The underline mode.
     */
    public void setUnderline(boolean underline)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.CharacterConstants.Underline,
                new Boolean(underline));
        applyAttributes(set);
        relayout();
    }

    /**
     * Get foreground color.
     * 
     * @return The foreground color.
     */
    public Color getForeground()
    {
        Object foreground = getInputAttribute(StyleConstants.ColorConstants.Foreground);
        if (foreground != null) return (Color) foreground;
        return Color.BLACK;
    }

    /**
     * Set font foreground color.
     * 
     * @param foreground
     *            The foreground color.
     */
    public void setForeground(Color foreground)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.ColorConstants.Foreground, foreground);
        applyAttributes(set);
    }

    /**
     * Apply links to selection.
     * 
     * @param pair
     *            The slot pair.
     */
    public void linkSlot(SlotPair pair)
    {
        setUnderline(true);
        setForeground(Color.BLUE);

        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(SlotPair.NAME_REF, pair);
        applyAttributes(set);
    }

    /**
     * Get a set of slots to their extents.
     * 
     * @return The set.
     */
    public Map collectSlotMap()
    {
        Map map = new HashMap();
        int limit_begin = 0;
        int limit_end = document.getLength();
        ElementIterator elementIterator = new ElementIterator(document);
        Element element;
        while ((element = elementIterator.next()) != null)
        {
            int begin = element.getStartOffset();
            int end = element.getEndOffset();
            if (end < limit_begin || begin > limit_end) continue;
            if (element instanceof AbstractDocument.LeafElement)
            {
                AttributeSet set = element.getAttributes();
                if (begin < limit_begin) begin = limit_begin;
                if (end > limit_end) end = limit_end;
                SlotPair slotPair = slotOf(set);
                if (slotPair != null)
                {
                    map.put(slotPair, getLineRectangles(begin, end));
                }
            }
        }
        return map;
    }

    /**
     * Get an array of rectangles that represent lines.
     * 
     * @param begin
     *            The begin position.
     * @param end
     *            The end position.
     * @return The array.
     */
    protected ArrayList getLineRectangles(int begin, int end)
    {
        ArrayList lineList = new ArrayList();
        Rectangle topRectangle = null;
        int left = getInsets().left;
        int top = getInsets().top;

        try
        {
            for (int i = begin; i <= end; i++)
            {
                Rectangle bounds = PresetItem.modelToView(i);

                if (topRectangle == null) topRectangle = bounds;
                else if (topRectangle.y == bounds.y) topRectangle = topRectangle
                        .union(bounds);
                if (topRectangle.y != bounds.y || i == end)
                {
                    topRectangle.x += left;
                    topRectangle.y += top;
                    lineList.add(topRectangle);
                    topRectangle = bounds;
                }
            }
        }
        catch (BadLocationException ble)
        {
            ble.printStackTrace();
        }

        return lineList;
    }

    /**
     * Get a slot from attributes.
     * 
     * @param attributeSet
     *            The attribute set.
     * @return The slot.
     */
    private static SlotPair slotOf(AttributeSet attributeSet)
    {
        SlotPair slot = (SlotPair) attributeSet
                .getAttribute(SlotPair.NAME_REF);
        if (slot != null) return slot;
        return null;
    }

    /**
     * Get the slot pair instance from caret.
     * 
     * @return The slot pair instance.
     */
    public SlotPair getSlotPair()
    {
        return (SlotPair) getInputAttribute(SlotPair.NAME_REF);
    }

    /**
     * Check a word in spell checker.
     * 
     * @param word
     *            The misspelled word.
     * @param position
     *            The position.
     */
    public void checkSpelling(String word, Point position)
    {
        editorHelper.replaceWordAt(word, position);
    }

    /**
     * Replace misspelled word.
     * 
     * @param word
     *            The misspelled word.
     * @param replacement
     *            The replacement word.
     */
    public void replaceWord(String word, String replacement)
    {
        editorHelper.replaceWord(word, replacement);
    }

    /**
     * Get character attributes.
     * 
     * @return The character attributes.
     */
    private AttributeSet getCharAttributes()
    {
        return PresetItem.getCharacterAttributes();
    }

    /**
     * Apply attributes to the text.
     * 
     * @param set
     *            The attribute set.
     */
    private void applyAttributes(SimpleAttributeSet set)
    {
        PresetItem.setCharacterAttributes(set, false);
        PresetItem.getInputAttributes().addAttributes(set);
    }

    /**
     * Get input attribute with the given name at caret position.
     * 
     * @param name
     *            The attribute name.
     * @return The attribute.
     */
    private Object getInputAttribute(Object name)
    {
        AttributeSet set = PresetItem.getInputAttributes();
        if (set == null) return null;
        Object attr = set.getAttribute(name);
        return attr;
    }

    // documentation inherited
    @Override
    public LinkType getDefaultStyle()
    {
        if (isHeader() || isInnerType()) return new RateRule();
        return new ShiftLengthAction();
    }

    // documentation inherited
    @Override
    public List<LinkType> createItems()
    {
        List<LinkType> link_list = new LinkedList<LinkType>();
        link_list.add(new NoopRule());
        link_list.add(new ShiftLengthAction());
        link_list.add(new RateRule());
        return link_list;
    }

    /**
     * Copy format from the existing viewlet.
     * 
     * @param element
     *            The existing element.
     */
    @Override
    public void copyFrom(Contentful element)
    {
        if (element != null && element instanceof RichTextViewlet)
        {
            RichTextViewlet _element = (RichTextViewlet) element;
            getTextPane().selectAll();

            setItalic(_element.isItalic());
            setUnderline(_element.isUnderline());
            setBold(_element.isBold());

            if (_element.isLeftAligned()) alignLeft();
            if (_element.isCentered()) alignCenter();
            if (_element.isRightAligned()) alignRight();

            setForeground(_element.getForeground());
            setFontSize(_element.getFontSize());
            setFontFamily(_element.getFontFamily());

            getTextPane().select(0, 0);
        }
    }

    /**
     * Get insets for drawing.
     * 
     * @return The insets.
     */
    private Insets getInsets()
    {
        Insets inset = DEFAULT_INSETS;
        switch (viewType)
        {
        case VIEW_PLAIN:
            break;
        case VIEW_HEADER:
            inset = getSkin().getInset9();
            break;
        case VIEW_ENGINE:
            inset = getSkin().getInset1();
            break;
        case VIEW_RIGHT:
            inset = getSkin().getInset2();
            break;
        case VIEW_ALIGN:
            inset = getSkin().getInset3();
            break;
        case VIEW_PRECISION:
            inset = getSkin().getInset4();
            break;
        case VIEW_PARAGRAPH:
            inset = getSkin().getInset5();
            break;
        case VIEW_FAMILY:
            inset = getSkin().getInset6();
            break;
        case VIEW_TOP:
            inset = getSkin().getInset7();
            break;
        case VIEW_BOTTOM:
            inset = getSkin().getInset8();
            break;
        case VIEW_LANDMARK:
            inset = getSkin().getInset10();
            break;
        case VIEW_INNER:
            inset = getSkin().getInset11();
            break;
        }
        return inset;
    }

    /**
     * Compute the minimum size of the border decoration.
     * 
     * @return The minimum size.
     */
    private Dimension computeMinimumSize()
    {
        Dimension size = new Dimension();

        switch (viewType)
        {
        case VIEW_HEADER:
            size.width = getRoundTopLeftIcon().getIconWidth()
                    + getSkin().getCursorIcon().getIconWidth()
                    + getRoundTopRightIcon().getIconWidth();
            size.height = Math.max(getRoundTopLeftIcon().getIconHeight()
                    + getSkin().getCursorIcon().getIconHeight()
                    + getRoundBottomLeftIcon().getIconHeight(),
                    getRoundTopRightIcon().getIconHeight()
                            + getSkin().getCursorIcon().getIconHeight()
                            + getRoundBottomRightIcon().getIconHeight());
            return size;
        case VIEW_ENGINE:
            size.width = getBottomLeftIcon().getIconWidth()
                    + getBottomLeftTailIcon().getIconWidth()
                    + getBottomRightIcon().getIconWidth();
            size.height = getTopLeftIcon().getIconHeight()
                    + getBottomLeftTailIcon().getIconHeight();
            return size;
        case VIEW_RIGHT:
            size.width = getBottomLeftIcon().getIconWidth()
                    + getBottomRightTailIcon().getIconWidth()
                    + getBottomRightIcon().getIconWidth();
            size.height = getTopRightIcon().getIconHeight()
                    + getBottomRightTailIcon().getIconHeight();
            return size;
        case VIEW_ALIGN:
            size.width = getTopLeftIcon().getIconWidth()
                    + getTopLeftTailIcon().getIconWidth()
                    + getTopRightIcon().getIconWidth();
            size.height = getTopLeftTailIcon().getIconHeight()
                    + getBottomLeftIcon().getIconHeight();
            return size;
        case VIEW_PRECISION:
            size.width = getTopLeftIcon().getIconWidth()
                    + getTopRightTailIcon().getIconWidth()
                    + getTopRightIcon().getIconWidth();
            size.height = getTopRightTailIcon().getIconHeight()
                    + getBottomRightIcon().getIconHeight();
            return size;
        case VIEW_PARAGRAPH:
            size.width = getLeftTopTailIcon().getIconWidth()
                    + getTopRightIcon().getIconWidth();
            size.height = getTopLeftIcon().getIconHeight()
                    + getLeftTopTailIcon().getIconHeight()
                    + getBottomLeftIcon().getIconHeight();
            return size;
        case VIEW_FAMILY:
            size.width = getLeftBottomTailIcon().getIconWidth()
                    + getBottomRightIcon().getIconWidth();
            size.height = getTopLeftIcon().getIconHeight()
                    + getLeftBottomTailIcon().getIconHeight()
                    + getBottomLeftIcon().getIconHeight();
            return size;
        case VIEW_TOP:
            size.width = getRightTopTailIcon().getIconWidth()
                    + getTopLeftIcon().getIconWidth();
            size.height = getTopRightIcon().getIconHeight()
                    + getRightTopTailIcon().getIconHeight()
                    + getBottomRightIcon().getIconHeight();
            return size;
        case VIEW_BOTTOM:
            size.width = getRightBottomTailIcon().getIconWidth()
                    + getBottomLeftIcon().getIconWidth();
            size.height = getTopRightIcon().getIconHeight()
                    + getRightBottomTailIcon().getIconHeight()
                    + getBottomRightIcon().getIconHeight();
            return size;
        case VIEW_LANDMARK:
            size.width = Math.max(getTopLeftIcon().getIconWidth()
                    + getTopRightIcon().getIconWidth(),
                    getBottomLeftIcon().getIconWidth()
                            + getBottomRightIcon().getIconWidth());
            size.height = Math.max(getTopLeftIcon().getIconHeight()
                    + getBottomLeftIcon().getIconHeight(),
                    getTopRightIcon().getIconHeight()
                            + getBottomRightIcon().getIconHeight());
            return size;
        case VIEW_INNER:
            size.width = Math.max(getRoundTopLeftIcon().getIconWidth()
                    + getRoundTopRightIcon().getIconWidth(),
                    getRoundBottomLeftIcon().getIconWidth()
                            + getRoundBottomRightIcon().getIconWidth());
            size.height = Math.max(getRoundTopLeftIcon().getIconHeight()
                    + getRoundBottomLeftIcon().getIconHeight(),
                    getRoundTopRightIcon().getIconHeight()
                            + getRoundBottomRightIcon().getIconHeight());
            return size;
        default:
            return size;
        }
    }

    /**
     * Paint this viewlet.
     * 
     * @param graphics
     *            The graphics context.
     * @param zoomFactor
     *            The zoom factor.
     */
    @Override
    public void paint(Graphics graphics, int zoomFactor)
    {
        paintBorders(graphics);

        Insets insets = getInsets();
        Rectangle bounds = getBounds();
        Rectangle rect = new Rectangle(bounds.x + insets.left, bounds.y
                + insets.top, bounds.width - (insets.left + insets.right),
                bounds.height - (insets.top + insets.bottom));

        graphics.translate(rect.x, rect.y);
        PresetItem.setBounds(rect);
        PresetItem.setForeground(getForeground());
        PresetItem.setBackground(getBackgroundColor());
        PresetItem.paint(graphics);
        graphics.translate(-rect.x, -rect.y);

        paintMarkers(graphics);
    }

    /**
     * Paint the border decoration for the current view type.
     * 
     * @param graphics
     *            The graphics context.
     */
    private void paintBorders(Graphics graphics)
    {
        Rectangle bounds = getBounds();

        switch (viewType)
        {
        case VIEW_HEADER:
            paintFrame(graphics, bounds, getSkin().getCursorIcon(),
                    getRoundTopLeftIcon(), getRoundTopRightIcon(),
                    getRoundBottomLeftIcon(), getRoundBottomRightIcon(),
                    getLeftIcon(), getTopIcon(), getRightIcon(), getBottomIcon());
            break;
        case VIEW_ENGINE:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon(), null, null,
                    getBottomLeftTailIcon(), null, null, null, null, null);
            break;
        case VIEW_RIGHT:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon(), null, null,
                    null, getBottomRightTailIcon(), null, null, null, null);
            break;
        case VIEW_ALIGN:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon(),
                    getTopLeftTailIcon(), null, null, null, null, null, null,
                    null);
            break;
        case VIEW_PRECISION:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon(), null,
                    getTopRightTailIcon(), null, null, null, null, null, null);
            break;
        case VIEW_PARAGRAPH:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon(), null, null,
                    null, null, getLeftTopTailIcon(), null, null, null);
            break;
        case VIEW_FAMILY:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon(), null, null,
                    null, null, null, getLeftBottomTailIcon(), null, null);
            break;
        case VIEW_TOP:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon(), null, null,
                    null, null, null, null, getRightTopTailIcon(), null);
            break;
        case VIEW_BOTTOM:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon(), null, null,
                    null, null, null, null, null, getRightBottomTailIcon());
            break;
        case VIEW_LANDMARK:
            paintFrame(graphics, bounds, getTopLeftIcon(), getTopRightIcon(),
                    getBottomLeftIcon(), getBottomRightIcon(), getLeftIcon(),
                    getTopIcon(), getRightIcon(), getBottomIcon());
            break;
        case VIEW_INNER:
            paintFrame(graphics, bounds, getRoundTopLeftIcon(),
                    getRoundTopRightIcon(), getRoundBottomLeftIcon(),
                    getRoundBottomRightIcon(), getLeftIcon(), getTopIcon(),
                    getRightIcon(), getBottomIcon());
            break;
        default:
            break;
        }
    }

    /**
     * Paint the frame.
     * 
     * @param graphics
     *            The graphics context.
     * @param base
     *            The base region.
     * @param topLeftIcon
     *            The top left icon.
     * @param topRightIcon
     *            The top right icon.
     * @param bottomLeftIcon
     *            The bottom left icon.
     * @param bottomRightIcon
     *            The bottom right icon.
     * @param leftIcon
     *            The left icon.
     * @param topIcon
     *            The top icon.
     * @param rightIcon
     *            The right icon.
     * @param bottomIcon
     *            The bottom icon.
     */
    private void paintFrame(Graphics graphics, Rectangle base,
            Icon topLeftIcon, Icon topRightIcon, Icon bottomLeftIcon,
            Icon bottomRightIcon, Icon leftIcon, Icon topIcon, Icon rightIcon,
            Icon bottomIcon)
    {
        Rectangle bounds = new Rectangle(base);
        bounds.x += leftIcon.getIconWidth();
        bounds.y += topIcon.getIconHeight();
        bounds.width -= leftIcon.getIconWidth() + rightIcon.getIconWidth();
        bounds.height -= topIcon.getIconHeight() + bottomIcon.getIconHeight();

        // fill background
        graphics.setColor(getBackgroundColor());
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        topLeftIcon.paintIcon(null, graphics, bounds.x
                - topLeftIcon.getIconWidth(), bounds.y
                - topLeftIcon.getIconHeight());
        topRightIcon.paintIcon(null, graphics, bounds.x + bounds.width,
                bounds.y - topRightIcon.getIconHeight());

        bottomLeftIcon.paintIcon(null, graphics, bounds.x
                - bottomLeftIcon.getIconWidth(), bounds.y + bounds.height);
        bottomRightIcon.paintIcon(null, graphics, bounds.x + bounds.width,
                bounds.y + bounds.height);

        ImageUtils.tileIconHorizontally(null, graphics, topIcon, bounds.x,
                bounds.y - topIcon.getIconHeight(), bounds.width);
        ImageUtils.tileIconVertically(null, graphics, leftIcon, bounds.x
                - leftIcon.getIconWidth(), bounds.y, bounds.height);

        ImageUtils.tileIconHorizontally(null, graphics, bottomIcon, bounds.x,
                bounds.y + bounds.height, bounds.width);
        ImageUtils.tileIconVertically(null, graphics, rightIcon, bounds.x + bounds.width,
                bounds.y, bounds.height);
    }

    /**
     * Paint the frame with an icon centered on the top edge.
     * 
     * @param graphics
     *            The graphics context.
     * @param base
     *            The base region.
     * @param centerIcon
     *            The icon centered on the top edge.
     * @param topLeftIcon
     *            The top left icon.
     * @param topRightIcon
     *            The top right icon.
     * @param bottomLeftIcon
     *            The bottom left icon.
     * @param bottomRightIcon
     *            The bottom right icon.
     * @param leftIcon
     *            The left icon.
     * @param topIcon
     *            The top icon.
     * @param rightIcon
     *            The right icon.
     * @param bottomIcon
     *            The bottom icon.
     */
    private void paintFrame(Graphics graphics, Rectangle base, Icon centerIcon,
            Icon topLeftIcon, Icon topRightIcon, Icon bottomLeftIcon,
            Icon bottomRightIcon, Icon leftIcon, Icon topIcon, Icon rightIcon,
            Icon bottomIcon)
    {
        Rectangle bounds = new Rectangle(base);
        bounds.x += leftIcon.getIconWidth();
        bounds.y += topIcon.getIconHeight();
        bounds.width -= leftIcon.getIconWidth() + rightIcon.getIconWidth();
        bounds.height -= topIcon.getIconHeight() + bottomIcon.getIconHeight();

        // fill background
        graphics.setColor(getBackgroundColor());
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        topLeftIcon.paintIcon(null, graphics, bounds.x
                - topLeftIcon.getIconWidth(), bounds.y
                - topLeftIcon.getIconHeight());
        ImageUtils.tileIconHorizontally(null, graphics, topIcon, bounds.x, bounds.y
                - topIcon.getIconHeight(), bounds.width);
        topRightIcon.paintIcon(null, graphics, bounds.x + bounds.width,
                bounds.y - topRightIcon.getIconHeight());

        ImageUtils.tileIconVertically(null, graphics, leftIcon, bounds.x
                - leftIcon.getIconWidth(), bounds.y, bounds.height);
        ImageUtils.tileIconVertically(null, graphics, rightIcon, bounds.x + bounds.width,
                bounds.y, bounds.height);

        bottomLeftIcon.paintIcon(null, graphics, bounds.x
                - bottomLeftIcon.getIconWidth(), bounds.y + bounds.height);
        ImageUtils.tileIconHorizontally(null, graphics, bottomIcon, bounds.x, bounds.y
                + bounds.height, bounds.width);
        bottomRightIcon.paintIcon(null, graphics, bounds.x + bounds.width,
                bounds.y + bounds.height);

        centerIcon.paintIcon(null, graphics, bounds.x + bounds.width / 2
                - centerIcon.getIconWidth() / 2, bounds.y - topIcon.getIconHeight());
    }

    /**
     * Paint the frame with an optional tail on one of its edges.
     * 
     * @param graphics
     *            The graphics context.
     * @param base
     *            The base region.
     * @param topLeftIcon
     *            The top left icon.
     * @param topRightIcon
     *            The top right icon.
     * @param bottomLeftIcon
     *            The bottom left icon.
     * @param bottomRightIcon
     *            The bottom right icon.
     * @param leftIcon
     *            The left icon.
     * @param topIcon
     *            The top icon.
     * @param rightIcon
     *            The right icon.
     * @param bottomIcon
     *            The bottom icon.
     * @param topTailLeft
     *            The tail at the left end of the top edge, or null.
     * @param topTailRight
     *            The tail at the right end of the top edge, or null.
     * @param bottomTailLeft
     *            The tail at the left end of the bottom edge, or null.
     * @param bottomTailRight
     *            The tail at the right end of the bottom edge, or null.
     * @param leftTailTop
     *            The tail at the top end of the left edge, or null.
     * @param leftTailBottom
     *            The tail at the bottom end of the left edge, or null.
     * @param rightTailTop
     *            The tail at the top end of the right edge, or null.
     * @param rightTailBottom
     *            The tail at the bottom end of the right edge, or null.
     */
    private void paintFrame(Graphics graphics, Rectangle base,
            Icon topLeftIcon, Icon topRightIcon, Icon bottomLeftIcon,
            Icon bottomRightIcon, Icon leftIcon, Icon topIcon,
            Icon rightIcon, Icon bottomIcon, Icon topTailLeft,
            Icon topTailRight, Icon bottomTailLeft, Icon bottomTailRight,
            Icon leftTailTop, Icon leftTailBottom, Icon rightTailTop,
            Icon rightTailBottom)
    {
        int top = Math.max(topTailLeft == null ? 0 : topTailLeft.getIconHeight(),
                Math.max(topTailRight == null ? 0 : topTailRight.getIconHeight(),
                Math.max(topLeftIcon.getIconHeight(), Math.max(
                        topRightIcon.getIconHeight(), topIcon.getIconHeight()))));

        int left = Math.max(leftTailTop == null ? 0 : leftTailTop.getIconWidth(),
                Math.max(leftTailBottom == null ? 0 : leftTailBottom.getIconWidth(),
                Math.max(topLeftIcon.getIconWidth(), Math.max(bottomLeftIcon
                        .getIconWidth(), leftIcon.getIconWidth()))));

        int bottom = Math.max(bottomTailLeft == null ? 0 : bottomTailLeft.getIconHeight(),
                Math.max(bottomTailRight == null ? 0 : bottomTailRight.getIconHeight(),
                Math.max(bottomLeftIcon.getIconHeight(), Math.max(
                        bottomRightIcon.getIconHeight(), bottomIcon.getIconHeight()))));

        int right = Math.max(rightTailTop == null ? 0 : rightTailTop.getIconWidth(),
                Math.max(rightTailBottom == null ? 0 : rightTailBottom.getIconWidth(),
                Math.max(topRightIcon.getIconWidth(), Math.max(bottomRightIcon
                        .getIconWidth(), rightIcon.getIconWidth()))));

        Rectangle bounds = new Rectangle(base);
        bounds.x += left;
        bounds.y += top;
        bounds.width -= left + right;
        bounds.height -= top + bottom;

        // fill background
        graphics.setColor(getBackgroundColor());
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        topLeftIcon.paintIcon(null, graphics, bounds.x
                - topLeftIcon.getIconWidth(), bounds.y
                - topLeftIcon.getIconHeight());
        topRightIcon.paintIcon(null, graphics, bounds.x + bounds.width, bounds.y
                - topRightIcon.getIconHeight());

        bottomLeftIcon.paintIcon(null, graphics, bounds.x
                - bottomLeftIcon.getIconWidth(), bounds.y + bounds.height);
        bottomRightIcon.paintIcon(null, graphics, bounds.x + bounds.width, bounds.y
                + bounds.height);

        // top edge
        if (topTailLeft != null)
        {
            topTailLeft.paintIcon(null, graphics, bounds.x, bounds.y
                    - topTailLeft.getIconHeight());
            ImageUtils.tileIconHorizontally(null, graphics, topIcon, bounds.x
                    + topTailLeft.getIconWidth(), bounds.y - topIcon.getIconHeight(),
                    bounds.width - topTailLeft.getIconWidth());
        }
        else if (topTailRight != null)
        {
            ImageUtils.tileIconHorizontally(null, graphics, topIcon, bounds.x, bounds.y
                    - topIcon.getIconHeight(), bounds.width
                    - topTailRight.getIconWidth());
            topTailRight.paintIcon(null, graphics, bounds.x + bounds.width
                    - topTailRight.getIconWidth(), bounds.y
                    - topTailRight.getIconHeight());
        }
        else ImageUtils.tileIconHorizontally(null, graphics, topIcon, bounds.x, bounds.y
                - topIcon.getIconHeight(), bounds.width);

        // bottom edge
        if (bottomTailLeft != null)
        {
            bottomTailLeft.paintIcon(null, graphics, bounds.x, bounds.y
                    + bounds.height);
            ImageUtils.tileIconHorizontally(null, graphics, bottomIcon, bounds.x
                    + bottomTailLeft.getIconWidth(), bounds.y + bounds.height,
                    bounds.width - bottomTailLeft.getIconWidth());
        }
        else if (bottomTailRight != null)
        {
            ImageUtils.tileIconHorizontally(null, graphics, bottomIcon, bounds.x, bounds.y
                    + bounds.height, bounds.width
                    - bottomTailRight.getIconWidth());
            bottomTailRight.paintIcon(null, graphics, bounds.x + bounds.width
                    - bottomTailRight.getIconWidth(), bounds.y + bounds.height);
        }
        else ImageUtils.tileIconHorizontally(null, graphics, bottomIcon, bounds.x, bounds.y
                + bounds.height, bounds.width);

        // left edge
        if (leftTailTop != null)
        {
            leftTailTop.paintIcon(null, graphics, bounds.x - leftTailTop.getIconWidth(),
                    bounds.y);
            ImageUtils.tileIconVertically(null, graphics, leftIcon, bounds.x
                    - leftIcon.getIconWidth(), bounds.y
                    + leftTailTop.getIconHeight(), bounds.height
                    - leftTailTop.getIconHeight());
        }
        else if (leftTailBottom != null)
        {
            ImageUtils.tileIconVertically(null, graphics, leftIcon, bounds.x
                    - leftIcon.getIconWidth(), bounds.y, bounds.height
                    - leftTailBottom.getIconHeight());
            leftTailBottom.paintIcon(null, graphics, bounds.x
                    - leftTailBottom.getIconWidth(), bounds.y
                    + bounds.height - leftTailBottom.getIconHeight());
        }
        else ImageUtils.tileIconVertically(null, graphics, leftIcon, bounds.x
                - leftIcon.getIconWidth(), bounds.y, bounds.height);

        // right edge
        if (rightTailTop != null)
        {
            rightTailTop.paintIcon(null, graphics, bounds.x + bounds.width, bounds.y);
            ImageUtils.tileIconVertically(null, graphics, rightIcon, bounds.x + bounds.width,
                    bounds.y + rightTailTop.getIconHeight(), bounds.height
                    - rightTailTop.getIconHeight());
        }
        else if (rightTailBottom != null)
        {
            ImageUtils.tileIconVertically(null, graphics, rightIcon, bounds.x + bounds.width,
                    bounds.y, bounds.height - rightTailBottom.getIconHeight());
            rightTailBottom.paintIcon(null, graphics, bounds.x + bounds.width,
                    bounds.y + bounds.height - rightTailBottom.getIconHeight());
        }
        else ImageUtils.tileIconVertically(null, graphics, rightIcon, bounds.x + bounds.width,
                bounds.y, bounds.height);
    }

    /**
     * Paint the file node marker.
     * 
     * @param graphics
     *            The graphics context.
     */
    private void paintMarkers(Graphics graphics)
    {
        if (!QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons()) return;
        if (findFileNode() == null) return;

        Rectangle bounds = getBounds();

        switch (viewType)
        {
        case VIEW_PLAIN:
        case VIEW_HEADER:
        case VIEW_ALIGN:
        case VIEW_PRECISION:
        case VIEW_TOP:
        case VIEW_BOTTOM:
        case VIEW_LANDMARK:
        case VIEW_INNER:
            ICON_CORNER_BASE.paintIcon(null, graphics, bounds.x + 3,
                    bounds.y + bounds.height + 3);
            return;
        case VIEW_ENGINE:
            ICON_CORNER_BASE.paintIcon(null, graphics, bounds.x
                    + bounds.width - ICON_CORNER_BASE.getIconWidth() - 3,
                    bounds.y + bounds.height - ICON_CORNER_BASE.getIconWidth());
            return;
        case VIEW_RIGHT:
            ICON_CORNER_BASE.paintIcon(null, graphics, bounds.x + 3,
                    bounds.y + bounds.height - ICON_CORNER_BASE.getIconWidth());
            return;
        case VIEW_PARAGRAPH:
            ICON_CORNER_BASE.paintIcon(null, graphics, bounds.x
                    + getLeftTopTailIcon().getIconWidth(), bounds.y
                    + bounds.height + 3);
            return;
        case VIEW_FAMILY:
            ICON_CORNER_BASE.paintIcon(null, graphics, bounds.x
                    + getLeftBottomTailIcon().getIconWidth(), bounds.y
                    + bounds.height + 3);
            return;
        default:
            return;
        }
    }

    /**
     * Clear cached icons.
     */
    private void clearIcons()
    {
        topLeftIcon = null;
        topRightIcon = null;
        bottomLeftIcon = null;
        bottomRightIcon = null;
        roundTopLeftIcon = null;
        roundTopRightIcon = null;
        roundBottomLeftIcon = null;
        roundBottomRightIcon = null;
        topIcon = null;
        leftIcon = null;
        rightIcon = null;
        bottomIcon = null;
        topLeftTailIcon = null;
        topRightTailIcon = null;
        bottomLeftTailIcon = null;
        bottomRightTailIcon = null;
        leftTopTailIcon = null;
        leftBottomTailIcon = null;
        rightTopTailIcon = null;
        rightBottomTailIcon = null;
    }

    /**
     * Get the bottom edge icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getBottomIcon()
    {
        if (bottomIcon == null)
            bottomIcon = combineIcons(getSkin().getStateIcon12(), getSkin()
                    .getOverlayIcon12());
        return bottomIcon;
    }

    /**
     * Get the left edge icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getLeftIcon()
    {
        if (leftIcon == null)
            leftIcon = combineIcons(getSkin().getStateIcon10(), getSkin()
                    .getOverlayIcon10());
        return leftIcon;
    }

    /**
     * Get the right edge icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getRightIcon()
    {
        if (rightIcon == null)
            rightIcon = combineIcons(getSkin().getStateIcon11(), getSkin()
                    .getOverlayIcon11());
        return rightIcon;
    }

    /**
     * Get the top edge icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getTopIcon()
    {
        if (topIcon == null)
            topIcon = combineIcons(getSkin().getStateIcon9(), getSkin()
                    .getOverlayIcon9());
        return topIcon;
    }

    /**
     * Get the bottom left corner icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getBottomLeftIcon()
    {
        if (bottomLeftIcon == null)
            bottomLeftIcon = combineIcons(getSkin().getStateIcon3(), getSkin()
                    .getOverlayIcon3());
        return bottomLeftIcon;
    }

    /**
     * Get the bottom right corner icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getBottomRightIcon()
    {
        if (bottomRightIcon == null)
            bottomRightIcon = combineIcons(getSkin().getStateIcon4(), getSkin()
                    .getOverlayIcon4());
        return bottomRightIcon;
    }

    /**
     * Get the top left corner icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getTopLeftIcon()
    {
        if (topLeftIcon == null)
            topLeftIcon = combineIcons(getSkin().getStateIcon1(), getSkin()
                    .getOverlayIcon1());
        return topLeftIcon;
    }

    /**
     * Get the top right corner icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getTopRightIcon()
    {
        if (topRightIcon == null)
            topRightIcon = combineIcons(getSkin().getStateIcon2(), getSkin()
                    .getOverlayIcon2());
        return topRightIcon;
    }

    /**
     * Get the rounded bottom left corner icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getRoundBottomLeftIcon()
    {
        if (roundBottomLeftIcon == null)
            roundBottomLeftIcon = combineIcons(getSkin().getStateIcon7(), getSkin()
                    .getOverlayIcon7());
        return roundBottomLeftIcon;
    }

    /**
     * Get the rounded bottom right corner icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getRoundBottomRightIcon()
    {
        if (roundBottomRightIcon == null)
            roundBottomRightIcon = combineIcons(getSkin().getStateIcon8(), getSkin()
                    .getOverlayIcon8());
        return roundBottomRightIcon;
    }

    /**
     * Get the rounded top left corner icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getRoundTopLeftIcon()
    {
        if (roundTopLeftIcon == null)
            roundTopLeftIcon = combineIcons(getSkin().getStateIcon5(), getSkin()
                    .getOverlayIcon5());
        return roundTopLeftIcon;
    }

    /**
     * Get the rounded top right corner icon tinted with the background color.
     * 
     * @return The icon.
     */
    private Icon getRoundTopRightIcon()
    {
        if (roundTopRightIcon == null)
            roundTopRightIcon = combineIcons(getSkin().getStateIcon6(), getSkin()
                    .getOverlayIcon6());
        return roundTopRightIcon;
    }

    /**
     * Get the tail icon at the left end of the bottom edge.
     * 
     * @return The icon.
     */
    private Icon getBottomLeftTailIcon()
    {
        if (bottomLeftTailIcon == null)
            bottomLeftTailIcon = combineIcons(getSkin().getStateIcon15(), getSkin()
                    .getOverlayIcon15());
        return bottomLeftTailIcon;
    }

    /**
     * Get the tail icon at the right end of the bottom edge.
     * 
     * @return The icon.
     */
    private Icon getBottomRightTailIcon()
    {
        if (bottomRightTailIcon == null)
            bottomRightTailIcon = combineIcons(getSkin().getStateIcon16(), getSkin()
                    .getOverlayIcon16());
        return bottomRightTailIcon;
    }

    /**
     * Get the tail icon at the bottom end of the left edge.
     * 
     * @return The icon.
     */
    private Icon getLeftBottomTailIcon()
    {
        if (leftBottomTailIcon == null)
            leftBottomTailIcon = combineIcons(getSkin().getStateIcon18(), getSkin()
                    .getOverlayIcon18());
        return leftBottomTailIcon;
    }

    /**
     * Get the tail icon at the top end of the left edge.
     * 
     * @return The icon.
     */
    private Icon getLeftTopTailIcon()
    {
        if (leftTopTailIcon == null)
            leftTopTailIcon = combineIcons(getSkin().getStateIcon17(), getSkin()
                    .getOverlayIcon17());
        return leftTopTailIcon;
    }

    /**
     * Get the tail icon at the bottom end of the right edge.
     * 
     * @return The icon.
     */
    private Icon getRightBottomTailIcon()
    {
        if (rightBottomTailIcon == null)
            rightBottomTailIcon = combineIcons(getSkin().getStateIcon20(), getSkin()
                    .getOverlayIcon20());
        return rightBottomTailIcon;
    }

    /**
     * Get the tail icon at the top end of the right edge.
     * 
     * @return The icon.
     */
    private Icon getRightTopTailIcon()
    {
        if (rightTopTailIcon == null)
            rightTopTailIcon = combineIcons(getSkin().getStateIcon19(), getSkin()
                    .getOverlayIcon19());
        return rightTopTailIcon;
    }

    /**
     * Get the tail icon at the left end of the top edge.
     * 
     * @return The icon.
     */
    private Icon getTopLeftTailIcon()
    {
        if (topLeftTailIcon == null)
            topLeftTailIcon = combineIcons(getSkin().getStateIcon13(), getSkin()
                    .getOverlayIcon13());
        return topLeftTailIcon;
    }

    /**
     * Get the tail icon at the right end of the top edge.
     * 
     * @return The icon.
     */
    private Icon getTopRightTailIcon()
    {
        if (topRightTailIcon == null)
            topRightTailIcon = combineIcons(getSkin().getStateIcon14(), getSkin()
                    .getOverlayIcon14());
        return topRightTailIcon;
    }

    /**
     * Combine the overlay icon.
     * 
     * @param state
     *            The icon whose shape is filled with the background color.
     * @param base
     *            The icon painted over the filled shape.
     * @return The new compound icon.
     */
    private Icon combineIcons(Icon state, Icon base)
    {
        // fill the shape with the background color
        BufferedImage tmp1 = new BufferedImage(state.getIconWidth(), state
                .getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g12 = tmp1.createGraphics();
        g12.setColor(backgroundColor);
        g12.fillRect(0, 0, state.getIconWidth(), state.getIconHeight());
        g12.setComposite(AlphaComposite.DstIn);
        state.paintIcon(null, g12, 0, 0);

        // paint the base icon over it
        BufferedImage tmp2 = new BufferedImage(state.getIconWidth(), state
                .getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = tmp2.createGraphics();

        g2.drawImage(tmp1, 0, 0, null);
        base.paintIcon(null, g2, 0, 0);
        ImageIcon icon = new ImageIcon(tmp2);

        tmp1.flush();
        tmp2.flush();

        return icon;
    }

    /**
     * Save this viewlet.
     * 
     * @param owner
     *            The owner document.
     * @param container
     *            The container tag.
     */
    @Override
    public void writeItem(DocumentItem owner, org.jdom.Element container)
    {
        super.writeItem(owner, container);
        container.setAttribute(COLOR_ATTR, XmlUtils.colorToHex(getBackgroundColor()));
        container.setAttribute(TYPE_ATTR, typeNameAt(viewType));

        List pairs = new LinkedList();
        String text = getText(pairs);
        container.addContent(new CDATA(text));

        Iterator i = pairs.iterator();
        while (i.hasNext())
        {
            SlotPair slotPair = (SlotPair) i.next();
            org.jdom.Element pairElement = new org.jdom.Element(STRINGS[6]);
            slotPair.writeItem(owner, pairElement);
            container.addContent(pairElement);
        }

        owner.removeItem(bubble);
        container.setAttribute(BUBBLE_ATTR, bubble.getName());
    }

    /**
     * Load this viewlet.
     * 
     * @param owner
     *            The owner document.
     * @param container
     *            The container tag.
     */
    @Override
    public void readItem(DocumentItem owner, org.jdom.Element container)
            throws Exception
    {
        super.readItem(owner, container);

        String bubbleRole = container.getAttributeValue(BUBBLE_ATTR);
        if (bubbleRole != null) bubble = (Skin) owner.getItem(bubbleRole);

        setBackgroundColor(XmlUtils.parseColorOrDefault(container
                .getAttributeValue(COLOR_ATTR), Color.WHITE));

        List pairs = new LinkedList();
        String text = container.getTextTrim();
        loadText(text, pairs);

        Iterator i = pairs.iterator();
        while (i.hasNext())
        {
            SlotPair slotPair = (SlotPair) i.next();

            List children = container.getChildren(STRINGS[6]);
            Iterator ii = children.iterator();
            while (ii.hasNext())
            {
                org.jdom.Element slotPairElement = (org.jdom.Element) ii.next();
                int index = XmlUtils.getAttributeInt(slotPairElement, STRINGS[7], -1);

                if (index == slotPair.getIndex())
                {
                    slotPair.readItem(owner, slotPairElement);
                    slotPair.setOwner(this);
                    break;
                }
            }
        }

        setViewType(typeIndexOf(container.getAttributeValue(TYPE_ATTR)));
    }

    // documentation inherited
    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getLView();
    }

    // documentation inherited
    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return WindowMenu.getInstance7();
    }

    // documentation inherited
    @Override
    public Icon getEndIcon()
    {
        if (viewType == VIEW_PLAIN) return ICON_TAIL_RIGHT;
        else if (viewType == VIEW_HEADER) return ICON_BASE_LEFT;
        else if (viewType == VIEW_LANDMARK || viewType == VIEW_INNER)
            return ICON_BASE_RIGHT;
        return ICON_TAIL_LEFT;
    }

    // documentation inherited
    @Override
    public Icon getMiddleIcon()
    {
        if (viewType == VIEW_PLAIN) return ICON_SIDE_RIGHT;
        else if (viewType == VIEW_HEADER) return ICON_CORNER_LEFT;
        else if (viewType == VIEW_LANDMARK || viewType == VIEW_INNER)
            return ICON_CORNER_RIGHT;
        return ICON_SIDE_LEFT;
    }

    // documentation inherited
    @Override
    public Icon getStartIcon()
    {
        if (viewType == VIEW_PLAIN) return ICON_PLAIN_SIDE;
        else if (viewType == VIEW_HEADER) return ICON_HEADER_TOP;
        else if (viewType == VIEW_LANDMARK || viewType == VIEW_INNER)
            return ICON_HEADER_SIDE;
        return ICON_PLAIN_TOP;
    }

    // documentation inherited
    @Override
    public BaseAction getEditorKind()
    {
        return DropToolAction.instance;
    }

    // documentation inherited
    @Override
    public String getTooltip()
    {
        String string = getRawText();

        if (string.length() > 40) string = string.substring(0, 37) + STRINGS[0];
        return getLabel() + STRINGS[1] + string;
    }

    /**
     * Get an editor helper.
     * 
     * @return The helper.
     */
    public SpellCheckHost getEditorHelper()
    {
        return editorHelper;
    }

    /**
     * Get the slot elements of all links in the text.
     * 
     * @return The slot a/b elements.
     */
    @Override
    public Collection getElementNodes()
    {
        Collection slots = new LinkedList();
        List slotPairs = new LinkedList();

        getText(slotPairs);
        Iterator i = slotPairs.iterator();
        while (i.hasNext())
        {
            SlotPair slotPair = (SlotPair) i.next();
            slots.add(slotPair.getSlotA());
            slots.add(slotPair.getSlotB());
        }
        return slots;
    }

    /**
     * Convert given string to the character array with a key applied.
     * 
     * @param string
     *            The string to convert.
     * @return The array.
     */
    private static char[] toXorChars(String string)
    {
        char[] array = string.toCharArray();
        if (array.length == 1) array[0] ^= 100;
        return array;
    }

    /**
     * Convert character array to a XOR-ed string.
     * 
     * @param chars
     *            The character array.
     * @return The string which has been interned.
     */
    private static String xorToString(char[] chars)
    {
        for (int i = 0, L = chars.length; i < L; i++)
        {
            int mask = 0;
            switch (i % 5)
            {
            case 0:
                mask = 51;
                break;
            case 1:
                mask = 33;
                break;
            case 2:
                mask = 11;
                break;
            case 3:
                mask = 72;
                break;
            case 4:
                mask = 100;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }
}
