/*
 * Holds a style made of a font, margins, a color, a boolean setting and nine image references,
 * read from and written to a JDOM XML document. readContent checks the root element name, builds
 * the Font from separate name, size, bold and italic attributes on one child element that also
 * carries margins, color and the boolean, and then resolves nine image names through getItem from
 * three child elements of three attributes each. writeContent rebuilds the same element layout for
 * the font, margins, color and images. clone re-points the nine references into the copy's item
 * map by name, and the icon getters delegate to the referenced CachedImage objects.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * In this class the nine image fields are assigned only in readContent and clone, so until one of
 * them has run the fields are null and the icon getters, clone and writeContent have nothing to
 * work with.
 */
public class ComponentStyle extends SkinBase {
    private Font font;
    private Insets margins;
    private Color color;
    /**
     * Read from the font element with false as the fallback, and exposed through isFlagged.
     */
    private boolean flag;

    /**
     * Nine image references in three rows of three: first to third come from ICON_ELEMENT_1,
     * fourth to sixth from ICON_ELEMENT_2, and seventh to ninth from ICON_ELEMENT_3, with each row
     * using ICON_ATTR_1, ICON_ATTR_2 and ICON_ATTR_3 in that order.
     */
    private CachedImage firstIconRef;
    private CachedImage secondIconRef;
    private CachedImage thirdIconRef;
    private CachedImage fourthIconRef;
    private CachedImage fifthIconRef;
    private CachedImage sixthIconRef;
    private CachedImage seventhIconRef;
    private CachedImage eighthIconRef;
    private CachedImage ninthIconRef;

    @Override
    public DocumentType getType() {
        return IconSetA.INSTANCE;
    }

    @Override
    public Object clone() {
        ComponentStyle result = (ComponentStyle) super.clone();
        // The copy's item map is keyed by image name, and each field is re-pointed to the entry
        // stored under the name of this object's matching image, so the copy refers to images held
        // in its own map. HashMap.get returns null for a name that is not in the map, which leaves
        // that field null in the copy.
        HashMap childMap = result.getItems();
        result.firstIconRef = (CachedImage) childMap.get(this.firstIconRef.getName());
        result.secondIconRef = (CachedImage) childMap.get(this.secondIconRef.getName());
        result.thirdIconRef = (CachedImage) childMap.get(this.thirdIconRef.getName());
        result.fourthIconRef = (CachedImage) childMap.get(this.fourthIconRef.getName());
        result.fifthIconRef = (CachedImage) childMap.get(this.fifthIconRef.getName());
        result.sixthIconRef = (CachedImage) childMap.get(this.sixthIconRef.getName());
        result.seventhIconRef = (CachedImage) childMap.get(this.seventhIconRef.getName());
        result.eighthIconRef = (CachedImage) childMap.get(this.eighthIconRef.getName());
        result.ninthIconRef = (CachedImage) childMap.get(this.ninthIconRef.getName());
        return result;
    }

    @Override
    protected void readContent(Document document) throws Exception {
        Element rootElement = document.getRootElement();
        // Rejects a document whose root element has any other name, and the exception message is
        // ERROR_PREFIX followed by the name that was found.
        if (!rootElement.getName().equals(ROOT_ELEMENT))
            throw new Exception(ERROR_PREFIX + rootElement.getName());

        // JDOM returns null for an absent attribute, so in that case the style name is set to
        // null.
        setName(rootElement.getAttributeValue(NAME_ATTR));

        Element fontElement = rootElement.getChild(FONT_ELEMENT);
        // The fallbacks are an empty font name, size 0, and neither bold nor italic.
        String name = XmlValueConverter.getAttributeString(fontElement, FONT_NAME_ATTR, "");
        int size = XmlValueConverter.getAttributeInt(fontElement, FONT_SIZE_ATTR, 0);
        boolean bold = XmlValueConverter.getAttributeBoolean(fontElement, FONT_BOLD_ATTR, false);
        boolean italic = XmlValueConverter.getAttributeBoolean(fontElement, FONT_ITALIC_ATTR, false);
        // The style bits are OR'd together: bold and italic both true give Font.BOLD | Font.ITALIC
        // = 1 | 2 = 3, and neither gives 0, which is Font.PLAIN.
        int style = 0;
        if (bold)
            style |= Font.BOLD;
        if (italic)
            style |= Font.ITALIC;
        font = new Font(name, style, size);

        // Margins, color and the boolean are all read from the same font element. Margins is the
        // only one with no fallback argument, and color falls back to Color.BLACK.
        margins = XmlValueConverter.getAttributeInsets(fontElement, MARGINS_ATTR);

        color = XmlValueConverter.getAttributeColor(fontElement, COLOR_ATTR, Color.BLACK);

        flag = XmlValueConverter.getAttributeBoolean(fontElement, FLAG_ATTR, false);

        // Each icon attribute holds a name that getItem resolves, and the cast throws
        // ClassCastException if the item it returns is not a CachedImage.
        Element firstIconSet = rootElement.getChild(ICON_ELEMENT_1);
        firstIconRef = (CachedImage) getItem(firstIconSet.getAttributeValue(ICON_ATTR_1));
        secondIconRef = (CachedImage) getItem(firstIconSet.getAttributeValue(ICON_ATTR_2));
        thirdIconRef = (CachedImage) getItem(firstIconSet.getAttributeValue(ICON_ATTR_3));
        Element secondIconSet = rootElement.getChild(ICON_ELEMENT_2);
        fourthIconRef = (CachedImage) getItem(secondIconSet.getAttributeValue(ICON_ATTR_1));
        fifthIconRef = (CachedImage) getItem(secondIconSet.getAttributeValue(ICON_ATTR_2));
        sixthIconRef = (CachedImage) getItem(secondIconSet.getAttributeValue(ICON_ATTR_3));
        Element thirdIconSet = rootElement.getChild(ICON_ELEMENT_3);
        seventhIconRef = (CachedImage) getItem(thirdIconSet.getAttributeValue(ICON_ATTR_1));
        eighthIconRef = (CachedImage) getItem(thirdIconSet.getAttributeValue(ICON_ATTR_2));
        ninthIconRef = (CachedImage) getItem(thirdIconSet.getAttributeValue(ICON_ATTR_3));
    }

    @Override
    protected void writeContent(Document document) throws Exception {
        // Builds a new root element and installs it, replacing any root the document already had.
        Element rootElement = new Element(ROOT_ELEMENT);
        document.setRootElement(rootElement);
        rootElement.setAttribute(NAME_ATTR, getName());

        Element fontElement = new Element(FONT_ELEMENT);
        rootElement.addContent(fontElement);
        // The value from getFontName is stored as the name attribute, and readContent later passes
        // that string back to the Font constructor.
        fontElement.setAttribute(FONT_NAME_ATTR, font.getFontName());
        fontElement.setAttribute(FONT_SIZE_ATTR, Integer.toString(font.getSize()));
        fontElement.setAttribute(FONT_BOLD_ATTR, Boolean.toString(font.isBold()));
        fontElement.setAttribute(FONT_ITALIC_ATTR, Boolean.toString(font.isItalic()));
        // Uses the XmlValueConverter writers that pair with getAttributeInsets and
        // getAttributeColor in readContent.
        fontElement.setAttribute(MARGINS_ATTR, XmlValueConverter.insetsToString(margins));
        fontElement.setAttribute(COLOR_ATTR, XmlValueConverter.colorToString(color));

        // Writes the image rows in the same three-by-three layout that readContent reads. Each
        // reference is passed to removeItem before its name is stored, so all nine fields must be
        // set at this point.
        Element firstIconSet = new Element(ICON_ELEMENT_1);
        rootElement.addContent(firstIconSet);
        removeItem(firstIconRef);
        firstIconSet.setAttribute(ICON_ATTR_1, firstIconRef.getName());
        removeItem(secondIconRef);
        firstIconSet.setAttribute(ICON_ATTR_2, secondIconRef.getName());
        removeItem(thirdIconRef);
        firstIconSet.setAttribute(ICON_ATTR_3, thirdIconRef.getName());
        Element secondIconSet = new Element(ICON_ELEMENT_2);
        rootElement.addContent(secondIconSet);
        removeItem(fourthIconRef);
        secondIconSet.setAttribute(ICON_ATTR_1, fourthIconRef.getName());
        removeItem(fifthIconRef);
        secondIconSet.setAttribute(ICON_ATTR_2, fifthIconRef.getName());
        removeItem(sixthIconRef);
        secondIconSet.setAttribute(ICON_ATTR_3, sixthIconRef.getName());
        Element thirdIconSet = new Element(ICON_ELEMENT_3);
        rootElement.addContent(thirdIconSet);
        removeItem(seventhIconRef);
        thirdIconSet.setAttribute(ICON_ATTR_1, seventhIconRef.getName());
        removeItem(eighthIconRef);
        thirdIconSet.setAttribute(ICON_ATTR_2, eighthIconRef.getName());
        removeItem(ninthIconRef);
        thirdIconSet.setAttribute(ICON_ATTR_3, ninthIconRef.getName());
    }

    public Color getColor() {
        return color;
    }

    public Font getFont() {
        return font;
    }

    /**
     * Returns the stored Insets itself, and Insets is mutable, so a caller who changes it changes
     * this style; Font and Color are immutable.
     */
    public Insets getMargins() {
        return margins;
    }

    public boolean isFlagged() {
        return flag;
    }

    /**
     * Each icon getter only delegates to its CachedImage, so it depends on readContent or clone
     * having set that field.
     */
    public Icon getFirstIcon() {
        return firstIconRef.getIcon();
    }

    public Icon getSecondIcon() {
        return secondIconRef.getIcon();
    }

    public Icon getThirdIcon() {
        return thirdIconRef.getIcon();
    }

    public Icon getFourthIcon() {
        return fourthIconRef.getIcon();
    }

    public Icon getFifthIcon() {
        return fifthIconRef.getIcon();
    }

    public Icon getSixthIcon() {
        return sixthIconRef.getIcon();
    }

    public Icon getSeventhIcon() {
        return seventhIconRef.getIcon();
    }

    public Icon getEighthIcon() {
        return eighthIconRef.getIcon();
    }

    public Icon getNinthIcon() {
        return ninthIconRef.getIcon();
    }

    // Unmasks a stored string by XOR with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key position is i % 5, so it restarts every five characters: index 7 uses case
            // 2, and index 10 uses case 0.
            switch (i % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled canonical String, so equal results share a single instance.
        return new String(chars).intern();
    }

    /**
     * Element and attribute names shared by readContent and writeContent. Because both methods use
     * the same constants, what writeContent produces matches what readContent looks for.
     */
    private static final String ROOT_ELEMENT = decode("");
    private static final String NAME_ATTR = decode("");
    private static final String FONT_ELEMENT = decode("");
    private static final String ICON_ELEMENT_1 = decode("");
    private static final String ICON_ELEMENT_2 = decode("");
    private static final String ICON_ELEMENT_3 = decode("");
    private static final String FONT_NAME_ATTR = decode("");
    private static final String FONT_SIZE_ATTR = decode("");
    private static final String FONT_BOLD_ATTR = decode("");
    private static final String FONT_ITALIC_ATTR = decode("");
    private static final String MARGINS_ATTR = decode("");
    private static final String COLOR_ATTR = decode("");
    private static final String FLAG_ATTR = decode("");
    private static final String ICON_ATTR_1 = decode("");
    private static final String ICON_ATTR_2 = decode("");
    private static final String ICON_ATTR_3 = decode("");

    /**
     * Prefix of the exception message thrown when the root element name does not match.
     */
    private static final String ERROR_PREFIX = decode("");
}
