/*
 * A diagram element that holds a list of text strings, pinned, locked and hidden flags, a
 * HighlightMode and a ComponentStyle, and paints the first string inside corner icons taken from
 * the style. The style sets the element's minimum size: setStyle registers it with the owning
 * document when there is one, then updateSize enlarges the bounds to fit it. State goes out
 * through writeItem as XML attributes plus one CDATA child per item, and comes back through
 * readItem, which looks the style up by name in the document. Page.quickMode cuts short the loops
 * in clone, writeItem and readItem.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.actions2.ListPanel;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class TextNote extends BaseElement {

    public static final String NAME;
    public static final String DESCRIPTION;
    public static final String TITLE;
    /**
     * Unlike the other constants this is not final; it is loaded once from QResourceManager in the
     * static block.
     */
    public static Icon icon;

    public static final String pinnedAttribute;
    public static final String lockedAttribute;
    public static final String hiddenAttribute;
    public static final String kindAttribute;
    public static final String itemElement;
    public static final String styleAttribute;

    /**
     * 250 wide by 17 high, applied by the constructor before any style; updateSize can only
     * enlarge it.
     */
    private static final Dimension defaultSize;

    public TextNote() {
        super();
        // The size is set before the style so that updateSize, run by setStyle, grows it to the
        // style's size rather than being overwritten.
        setSize(defaultSize);
        setStyle(ResourceCache.getInstance().getCachedSheet());
    }

    @Override
    public void attachTo(DocumentItem document) {
        super.attachTo(document);
        // Re-applying the current style after attachment sends it through the document's addItem,
        // so a style set while detached gets registered.
        setStyle(getStyle());
    }

    @Override
    public Object clone() {
        final boolean quick = Page.quickMode;
        TextNote clone = (TextNote) super.clone();
        clone.items = new LinkedList();
        for (Iterator e = items.iterator(); e.hasNext();) {
            clone.items.add(e.next());
            // In quick mode the copy returns after its first item, before the style is cloned.
            if (quick) return clone;
        }
        // The copy receives its own object from style.clone() instead of the original's reference.
        clone.style = (ComponentStyle) style.clone();
        return clone;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void readState(Section context) {
        ListPanel listPanel = (ListPanel) context.findChild(ListPanel.class);
        if (listPanel != null) {
            // With no ListPanel in the section the current style is kept.
            setStyle(listPanel.getSelectedModel());
        }
    }

    @Override
    public void writeState(Section context) {
        ListPanel listPanel = (ListPanel) context.findChild(ListPanel.class);
        if (listPanel != null) {
            // The panel receives a clone, not the note's own style instance.
            listPanel.setSelectedModel((ComponentStyle) getStyle().clone());
        }
    }

    public LinkedList getItems() {
        return items;
    }

    public void setItems(LinkedList items) {
        this.items = items;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public HighlightMode getKind() {
        return kind;
    }

    public void setKind(HighlightMode kind) {
        this.kind = kind;
    }

    public ComponentStyle getStyle() {
        return style;
    }

    public void setStyle(ComponentStyle style) {
        if (getDocument() != null) {
            // The value returned by addItem is stored, so the note keeps whatever instance the
            // document hands back, which need not be the argument.
            this.style = (ComponentStyle) getDocument().addItem(style);
        } else {
            this.style = style;
        }
        updateSize();
    }

    /**
     * Grows but never shrinks: a 100x10 note with a 250x17 style becomes 250x17; a 300x5 note
     * becomes 300x17. The style size also becomes the minimum size.
     */
    protected void updateSize() {
        if (style != null) {
            Dimension styleSize = style.getSize();
            setMinimumSize(styleSize);
            Dimension currentSize = getSize();
            if (currentSize.width < styleSize.width) {
                currentSize.width = styleSize.width;
            }
            if (currentSize.height < styleSize.height) {
                currentSize.height = styleSize.height;
            }
            setSize(currentSize);
        }
    }

    @Override
    public void copyFrom(BaseElement base) {
        super.copyFrom(base);
        if (base instanceof TextNote) {
            TextNote textNote = (TextNote) base;
            // LinkedList.clone gives a new list holding the same strings; hidden and the style are
            // not copied here.
            setItems((LinkedList) textNote.getItems().clone());
            setPinned(textNote.isPinned());
            setLocked(textNote.isLocked());
            setKind(textNote.getKind());
        }
    }

    @Override
    public void paint(Graphics g, int options) {
        super.paint(g, options);
        Rectangle bounds = getBounds();
// Paint the border
        ImageUtils.paintCornerIcons(null, g, bounds, style.getNormalIcon(), style.getHoverIcon(), style.getPressedIcon(), style.getDisabledIcon(), style.getSelectedIcon(), style.getFocusIcon(), style.getRolloverIcon(), style.getActiveIcon(), style.getDimmedIcon());
        style.getPadding();
        if (items == null || items.isEmpty()) return; // return if no text to draw
        // Only the first item is drawn, as one line.
        String text = (String) items.getFirst();
        g.setColor(style.getColor());
        Font font = style.getFont();
// CJK hack
        if (LocaleManager.getInstance().isCjkLocale()) {
            // In CJK locales the style's font is replaced by fontName in plain style, keeping only
            // its point size.
            font = new Font(fontName, Font.PLAIN, font.getSize());
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        // The text sits 3 pixels in from the top-left corner with its baseline one ascent lower:
        // bounds at (10,20) and ascent 12 give a draw point of (13,35).
        g.drawString(text, bounds.x + 3, bounds.y + 3 + fm.getAscent());
    }

    @Override
    public void writeItem(DocumentItem document, Element element) {
        final boolean quick = Page.quickMode;
        super.writeItem(document, element);
        // Flags are written as "true" or "false"; readItem reads them back with false as the
        // default.
        element.setAttribute(pinnedAttribute, Boolean.toString(pinned));
        element.setAttribute(lockedAttribute, Boolean.toString(locked));
        element.setAttribute(hiddenAttribute, Boolean.toString(hidden));
        // The kind is stored by name and matched against HighlightMode.values() on reading.
        element.setAttribute(kindAttribute, kind.getName());
        if (items != null) for (Iterator i = items.iterator(); i.hasNext();) {
            String item = (String) i.next();
            Element itemElem = new Element(itemElement);
            // Each item is wrapped in CDATA, so markup characters in the text are kept as is.
            itemElem.addContent(new CDATA(item));
            element.addContent(itemElem);
            // A quick-mode return here also skips removing the style and writing its attribute.
            if (quick) return;
        }
        document.removeItem(style);
        // Only the style's name is stored; readItem resolves it through document.getItem.
        element.setAttribute(styleAttribute, style.getName());
    }

    @Override
    public void readItem(DocumentItem document, Element element) throws Exception {
        final boolean quick = Page.quickMode;
        super.readItem(document, element);
        pinned = XmlUtils.getAttributeBoolean(element, pinnedAttribute, false);
        locked = XmlUtils.getAttributeBoolean(element, lockedAttribute, false);
        hidden = XmlUtils.getAttributeBoolean(element, hiddenAttribute, false);
        String kindName = element.getAttributeValue(kindAttribute);
        // NONE stays in place when the attribute is absent or no mode's name matches.
        kind = HighlightMode.NONE;
        readKind:
        {
            if (kindName != null) for (HighlightMode k : HighlightMode.values()) {
                // Breaking out of the labelled block skips the reset below, so in quick mode items
                // keeps the list it already had.
                if (quick) break readKind;
                if (k.getName().equals(kindName)) {
                    kind = k;
                    if (!quick) break;
                }
            }
            // A fresh list replaces any earlier items before the children are read.
            items = new LinkedList();
        }
        List itemsList = element.getChildren(itemElement);
        Element childElem;
        readItems:
        {
            if (itemsList != null) for (Iterator i = itemsList.iterator(); i.hasNext();) {
                childElem = (Element) i.next();
                // A quick-mode break leaves childElem on the first item child instead of the
                // element itself.
                if (quick) break readItems;
                Element itemElem = childElem;
                // getTextTrim drops leading and trailing whitespace from each item's text.
                items.add(itemElem.getTextTrim());
                if (quick) break;
            }
            childElem = element;
        }
        // The key is read from childElem: the note's element after a full pass, or the first item
        // child after a quick-mode break.
        String styleKey = childElem.getAttributeValue(styleAttribute);
        if (styleKey != null) {
            // When the key is missing the current style is kept and the size is not recomputed.
            style = (ComponentStyle) document.getItem(styleKey);
            updateSize();
        }
    }

    /**
     * Returns the characters of the string, XORing the single character with 79 only when there is
     * exactly one.
     */
    private static char[] scrambleChars(final String str) {
        final char[] origChars = str.toCharArray();
        if (origChars.length == 1) {
            origChars[0] ^= 79;
        }
        return origChars;
    }
    /**
     * XORs each character in place with one of five values picked by its index modulo 5, then
     * interns the result.
     */
    private static String unscrambleString(final char[] origChars) {
        char[] chars = origChars;
        for (int i = 0, j = chars.length; j > i; i++) {
            chars[i] ^= (i % 5 == 0 ? 26 : (i % 5 == 1 ? 57 : (i % 5 == 2 ? 38 : (i % 5 == 3 ? 9 : 79))));
        }
        return new String(chars).intern();
    }

    private static final String fontName;
    // Decodes the string constants and loads the localized resources
    static {
        // Every constant is built while the class initializes, before any instance exists; paint
        // uses fontName only in CJK locales.
        fontName = unscrambleString(scrambleChars(""));
        hiddenAttribute = unscrambleString(scrambleChars(""));
        kindAttribute = unscrambleString(scrambleChars(""));
        itemElement = unscrambleString(scrambleChars(""));
        pinnedAttribute = unscrambleString(scrambleChars(""));
        styleAttribute = unscrambleString(scrambleChars(""));
        lockedAttribute = unscrambleString(scrambleChars(""));
        NAME = unscrambleString(scrambleChars(""));
        QResourceManager res = QResourceManager.getInstance();
        // DESCRIPTION, TITLE and the icon are looked up in QResourceManager by key instead of
        // being built directly.
        DESCRIPTION = res.getString(unscrambleString(scrambleChars("")));
        res = QResourceManager.getInstance();
        TITLE = res.getString(unscrambleString(scrambleChars("")));
        res = QResourceManager.getInstance();
        icon = res.getImage(unscrambleString(scrambleChars("")));
        defaultSize = new Dimension(250, 17);
    }
    /**
     * Strings only; writeItem casts each one to String, and paint draws only the first.
     */
    private LinkedList items = new LinkedList();
    private boolean pinned = false;
    private boolean locked = false;
    private boolean hidden = false;
    /**
     * readItem resets this to NONE before matching a stored name.
     */
    private HighlightMode kind = HighlightMode.NONE;
    /**
     * Set by the constructor from ResourceCache's cached sheet and replaced by setStyle or
     * readItem.
     */
    private ComponentStyle style;

}
