package com.lorrodor.shasta.document2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.StyleAttributes;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.spellcheck.SpellCheckHighlighter;

/**
 * The text element of a page: styled text in a box with a background and an
 * outline, of one of the view types (plain, header, ...). Parts of the text may
 * be tied to a pair of slots; the element can carry a sound attribute.
 */
public class CheckableItem extends Element2 {

    public static final int VIEW_PLAIN = 0;
    public static final int VIEW_HEADER = 1;
    public static final int VIEW_COUNT = 12;

    public static final String TYPE_NAME = "".intern();
    // the attribute key under which a text run names its pair of slots
    public static final Object PAIR_KEY = new Object();

    private static final String[] TYPE_NAMES = new String[VIEW_COUNT];
    private static final String[] TITLES = new String[VIEW_COUNT];
    private static final String TEXT_TAG = "".intern();
    private static final String DESCRIPTION_ATTR = "".intern();
    private static final String TYPE_ATTR = "".intern();
    private static final String BACKGROUND_ATTR = "".intern();
    private static final String OUTLINE_ATTR = "".intern();
    private static final String PADDING_ATTR = "".intern();
    private static final String AUTO_SIZE_ATTR = "".intern();
    private static final String MAX_WIDTH_ATTR = "".intern();
    private static final String LABEL_VISIBLE_ATTR = "".intern();
    private static final String CHECKED_ATTR = "".intern();
    private static final String SKIN_ATTR = "".intern();

    static {
        for (int i = 0; i < VIEW_COUNT; i++) {
            TYPE_NAMES[i] = "".intern();
            TITLES[i] = ResourceManager.getInstance().getString("".intern());
        }
    }

    private JTextPane textPane;
    private SpellCheckHighlighter spellChecker;
    private String description = "";
    private int viewType = VIEW_PLAIN;
    private Color backgroundColor = Color.WHITE;
    private Color outlineColor = Color.BLACK;
    private int padding = 4;
    private boolean autoSize;
    private int maxWidth;
    private boolean labelVisible = true;
    private Attribute2 attribute;
    private boolean checked;
    // the skin chosen with the view type (PopupMenuAction's ColumnSettingsDialog); saved by name
    private com.lorrodor.shasta.cache.Skin selection;

    public CheckableItem() {
        textPane = new JTextPane(new DefaultStyledDocument());
        textPane.setOpaque(false);
        setMinimumSize(new Dimension(10, 10));
    }

    @Override
    public Object clone() {
        CheckableItem copy = (CheckableItem) super.clone();
        copy.textPane = new JTextPane(new DefaultStyledDocument());
        copy.textPane.setOpaque(false);
        copy.spellChecker = null;
        copy.setText(getText());
        copy.backgroundColor = backgroundColor;
        copy.outlineColor = outlineColor;
        copy.attribute = attribute == null ? null : (Attribute2) attribute.clone();
        return copy;
    }

    // TYPES =============================================================

    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * The name under which the view type of the given index is stored.
     */
    public static String getTypeName(int index) {
        return TYPE_NAMES[index];
    }

    /**
     * The index of the view type stored under the given name, 0 when it is unknown.
     */
    public static int indexOfType(String name) {
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The title shown for the view type of the given index.
     */
    public static String toText(int index) {
        return index >= 0 && index < TITLES.length ? TITLES[index] : TITLES[VIEW_COUNT - 1];
    }

    public int getIndex() {
        return viewType;
    }

    public void setIndex(int viewType) {
        this.viewType = viewType;
    }

    public com.lorrodor.shasta.cache.Skin getSelection() {
        return selection;
    }

    public void setSelection(com.lorrodor.shasta.cache.Skin selection) {
        this.selection = selection;
    }

    public void markAsHeader() {
        setIndex(VIEW_HEADER);
    }

    public boolean isHeader() {
        return viewType == VIEW_HEADER;
    }

    /**
     * Whether the view type is one of the inner types, the eight after the header
     * (as 010 diagram.RichTextViewlet.isInnerType, VIEW_ENGINE to VIEW_BOTTOM).
     */
    public boolean isInnerType() {
        return viewType >= VIEW_HEADER + 1 && viewType <= VIEW_HEADER + 8;
    }

    /**
     * The title of this element's view type, shown after its name in lists.
     */
    public String getSuffix() {
        return toText(viewType);
    }

    // TEXT ==============================================================

    public JTextPane getTextPane() {
        return textPane;
    }

    public String getText() {
        try {
            return textPane.getDocument().getText(0, textPane.getDocument().getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    public void setText(String text) {
        textPane.setText(text == null ? "" : text);
        if (autoSize) {
            updateSize();
        }
    }

    /**
     * The text of this element, for a description of the element it belongs to.
     */
    public String describe() {
        return getText();
    }

    /**
     * Whether the text can be edited in place.
     */
    public boolean isLocked() {
        return !textPane.isEditable();
    }

    public void setLocked(boolean locked) {
        textPane.setEditable(!locked);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // SPELLING ==========================================================

    private SpellCheckHighlighter getSpellChecker() {
        if (spellChecker == null) {
            spellChecker = new SpellCheckHighlighter(textPane);
        }
        return spellChecker;
    }

    /**
     * Checks the spelling of the whole text again (after the dictionary changed).
     */
    public void recheck() {
        getSpellChecker().checkDocument();
    }

    /**
     * Replaces the misspelled word at the given point of the text with the given word.
     */
    public void place(String word, Point point) {
        getSpellChecker().replaceWordAt(word, point);
    }

    /**
     * Replaces the first word with the second.
     */
    public void applyPair(String word, String replacement) {
        getSpellChecker().replaceWord(word, replacement);
    }

    // SLOTS =============================================================

    /**
     * Ties the selected text to the given pair of slots: it is shown as a link.
     */
    public void linkPair(PairGroup pair) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setUnderline(set, true);
        StyleConstants.setForeground(set, Color.BLUE);
        set.addAttribute(PAIR_KEY, pair);
        int start = textPane.getSelectionStart();
        int end = textPane.getSelectionEnd();
        ((DefaultStyledDocument) textPane.getDocument()).setCharacterAttributes(start, end - start, set, false);
        pair.setOwner(this);
    }

    /**
     * Each pair of slots that a part of the text is tied to, with the line
     * rectangles of that part.
     */
    public Map getItemMap() {
        Map map = new HashMap();
        prepareLayout();
        AbstractDocument document = (AbstractDocument) textPane.getDocument();
        ElementIterator elements = new ElementIterator(document);
        javax.swing.text.Element element;
        while ((element = elements.next()) != null) {
            if (!(element instanceof AbstractDocument.LeafElement)) {
                continue;
            }
            AttributeSet set = element.getAttributes();
            PairGroup pair = (PairGroup) set.getAttribute(PAIR_KEY);
            if (pair != null) {
                int end = Math.min(element.getEndOffset(), document.getLength());
                map.put(pair, getLineRectangles(element.getStartOffset(), end));
            }
        }
        return map;
    }

    // one rectangle a line of the text between the two offsets
    private ArrayList getLineRectangles(int begin, int end) {
        ArrayList lines = new ArrayList();
        Rectangle line = null;
        try {
            for (int i = begin; i <= end; i++) {
                Rectangle bounds = textPane.modelToView(i);
                if (bounds == null) {
                    continue;
                }
                if (line == null) {
                    line = bounds;
                } else if (line.y == bounds.y) {
                    line = line.union(bounds);
                }
                if (line.y != bounds.y || i == end) {
                    line.translate(padding, padding);
                    lines.add(line);
                    line = bounds;
                }
            }
        } catch (BadLocationException e) {
            return lines;
        }
        return lines;
    }

    // ATTRIBUTE =========================================================

    public Attribute2 getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute2 attribute) {
        if (this.attribute != null) {
            removeElement(this.attribute);
        }
        this.attribute = attribute;
        if (attribute != null) {
            addElement(attribute);
        }
    }

    public void clearAttribute() {
        setAttribute(null);
    }

    // LOOK ==============================================================

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    // SIZE ==============================================================

    public boolean isAutoSize() {
        return autoSize;
    }

    /**
     * Whether the element sizes itself to its text, no wider than the given width.
     */
    public void setAutoSize(boolean autoSize, int maxWidth) {
        this.autoSize = autoSize;
        this.maxWidth = maxWidth;
        if (autoSize) {
            updateSize();
        }
    }

    /**
     * Sizes the element to its text: the text's preferred size (wrapped at the
     * maximum width when it sizes itself) and the padding around it.
     */
    @Override
    public void updateSize() {
        textPane.setSize(new Dimension(autoSize && maxWidth > 0 ? maxWidth : Short.MAX_VALUE, Short.MAX_VALUE));
        Dimension preferred = textPane.getPreferredSize();
        int width = preferred.width;
        if (autoSize && maxWidth > 0) {
            width = Math.min(width, maxWidth);
        }
        setWidth(width + 2 * padding);
        setHeight(preferred.height + 2 * padding);
    }

    // lays the text out in the element's box, so that places in the text have bounds
    private void prepareLayout() {
        Insets insets = new Insets(padding, padding, padding, padding);
        textPane.setSize(Math.max(1, getWidth() - insets.left - insets.right),
                         Math.max(1, getHeight() - insets.top - insets.bottom));
        textPane.doLayout();
    }

    // PAINTING ==========================================================

    /**
     * Paints the box, its outline and the text inside the padding.
     */
    @Override
    public void paint(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        int width = getWidth();
        int height = getHeight();
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, width, height);
        }
        if (outlineColor != null) {
            g.setColor(outlineColor);
            g.setStroke(new BasicStroke(1));
            g.drawRect(0, 0, width - 1, height - 1);
        }
        if (labelVisible) {
            prepareLayout();
            Graphics2D tg = (Graphics2D) g.create(padding, padding, Math.max(1, width - 2 * padding), Math.max(1, height - 2 * padding));
            try {
                textPane.paint(tg);
            } finally {
                tg.dispose();
            }
        }
        super.paint(g);
    }

    // XML ===============================================================

    @Override
    public void writeNode(DocumentItem node, Element element) {
        super.writeNode(node, element);
        element.setAttribute(TYPE_ATTR, getTypeName(viewType));
        element.setAttribute(DESCRIPTION_ATTR, description);
        if (backgroundColor != null) {
            element.setAttribute(BACKGROUND_ATTR, StyleAttributes.colorToHex(backgroundColor));
        }
        if (outlineColor != null) {
            element.setAttribute(OUTLINE_ATTR, StyleAttributes.colorToHex(outlineColor));
        }
        element.setAttribute(PADDING_ATTR, Integer.toString(padding));
        element.setAttribute(AUTO_SIZE_ATTR, Boolean.toString(autoSize));
        element.setAttribute(MAX_WIDTH_ATTR, Integer.toString(maxWidth));
        element.setAttribute(LABEL_VISIBLE_ATTR, Boolean.toString(labelVisible));
        element.setAttribute(CHECKED_ATTR, Boolean.toString(checked));
        if (selection != null) {
            node.removeItem(selection);
            element.setAttribute(SKIN_ATTR, selection.getName());
        }
        Element text = new Element(TEXT_TAG);
        text.setText(getText());
        element.addContent(text);
    }

    @Override
    public void readNode(DocumentItem node, Element element) throws Exception {
        super.readNode(node, element);
        viewType = indexOfType(element.getAttributeValue(TYPE_ATTR));
        String value = element.getAttributeValue(DESCRIPTION_ATTR);
        description = value != null ? value : "";
        value = element.getAttributeValue(BACKGROUND_ATTR);
        backgroundColor = value != null ? StyleAttributes.parseColor(value) : null;
        value = element.getAttributeValue(OUTLINE_ATTR);
        outlineColor = value != null ? StyleAttributes.parseColor(value) : null;
        padding = XmlUtil.getIntAttribute(element, PADDING_ATTR, 4);
        autoSize = XmlUtil.getBooleanAttribute(element, AUTO_SIZE_ATTR, false);
        maxWidth = XmlUtil.getIntAttribute(element, MAX_WIDTH_ATTR, 0);
        labelVisible = XmlUtil.getBooleanAttribute(element, LABEL_VISIBLE_ATTR, true);
        checked = XmlUtil.getBooleanAttribute(element, CHECKED_ATTR, false);
        value = element.getAttributeValue(SKIN_ATTR);
        if (value != null && node.getItem(value) instanceof com.lorrodor.shasta.cache.Skin) {
            selection = (com.lorrodor.shasta.cache.Skin) node.getItem(value);
        }
        Element text = element.getChild(TEXT_TAG);
        textPane.setText(text != null ? text.getText() : "");
    }
}
