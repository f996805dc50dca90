/*
 * Holds a style of nine image references, a size, insets, a maximum length, a font and a color,
 * all stored as attributes of a single root element in a JDOM XML document. readContent checks the
 * root element name, resolves the nine image names through getItem, parses size and insets, reads
 * the maximum length with 17 as its fallback, and builds the Font from separate name, size, bold
 * and italic attributes. writeContent emits the same attributes from the current fields. clone
 * re-points the image references into the copy's item map and copies the mutable size and insets.
 * The getters expose each image both as a BufferedImage and as an Icon.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The image fields, size, insets, font and color are assigned in this class only by readContent
 * and clone, so one of them must run before the getters, clone or writeContent can be used.
 */
public class ExtendedStyle extends SkinBase {
    private CachedImage firstIconRef;
    private CachedImage secondIconRef;
    private CachedImage thirdIconRef;
    private CachedImage fourthIconRef;
    private CachedImage fifthIconRef;
    private CachedImage sixthIconRef;
    private CachedImage seventhIconRef;
    private CachedImage eighthIconRef;
    private CachedImage ninthIconRef;
    /**
     * Dimension and Insets are mutable, and the getters return these same objects, so a change
     * made by a caller shows up in this style.
     */
    private Dimension size;
    private Insets insets;
    /**
     * Holds the attribute named by STRING_TABLE[0]; readContent passes 17 as the fallback when
     * that attribute is read.
     */
    private int maxLength;
    private Font font;
    private Color color;

    @Override
    public DocumentType getType() {
        return PreferencesStore.INSTANCE;
    }

    @Override
    public Object clone() {
        ExtendedStyle result = (ExtendedStyle) super.clone();
        // The copy's item map is keyed by image name, so each field is replaced with the entry
        // stored under the name of this object's image, and becomes null if HashMap.get finds no
        // such name.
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

        // Size and insets are copied because Dimension and Insets are mutable, which keeps the
        // copy's values separate from this object's; Font and Color are immutable and can be
        // shared.
        result.size = (Dimension) size.clone();
        result.insets = (Insets) insets.clone();
        return result;
    }

    @Override
    protected void readContent(Document document) throws Exception {
        Element rootElement = document.getRootElement();
        // Any other root element name is rejected, with a message made of STRING_TABLE[1] followed
        // by the name that was found.
        if (!rootElement.getName().equals(ROOT_ELEMENT))
            throw new Exception(STRING_TABLE[1] + rootElement.getName());

        setName(rootElement.getAttributeValue(NAME_ATTR));

        // All nine image names are attributes of the root element, and each is resolved through
        // getItem; the cast throws ClassCastException if the item returned is not a CachedImage.
        firstIconRef = (CachedImage) getItem(rootElement.getAttributeValue(FIRST_ICON_ATTR));
        secondIconRef = (CachedImage) getItem(rootElement.getAttributeValue(SECOND_ICON_ATTR));
        thirdIconRef = (CachedImage) getItem(rootElement.getAttributeValue(THIRD_ICON_ATTR));

        fourthIconRef = (CachedImage) getItem(rootElement.getAttributeValue(FOURTH_ICON_ATTR));
        fifthIconRef = (CachedImage) getItem(rootElement.getAttributeValue(FIFTH_ICON_ATTR));
        sixthIconRef = (CachedImage) getItem(rootElement.getAttributeValue(SIXTH_ICON_ATTR));
        seventhIconRef = (CachedImage) getItem(rootElement.getAttributeValue(SEVENTH_ICON_ATTR));
        eighthIconRef = (CachedImage) getItem(rootElement.getAttributeValue(EIGHTH_ICON_ATTR));
        ninthIconRef = (CachedImage) getItem(rootElement.getAttributeValue(NINTH_ICON_ATTR));

        // Size and insets are read without a fallback argument.
        size = XmlValueConverter.getAttributeDimension(rootElement, SIZE_ATTR);

        insets = XmlValueConverter.getAttributeInsets(rootElement, INSETS_ATTR);
        // For example, if the attribute is missing, 17 is passed as the fallback.
        maxLength = XmlValueConverter.getAttributeInt(rootElement, STRING_TABLE[0], 17);

        String name = XmlValueConverter.getAttributeString(rootElement, FONT_NAME_ATTR, "");
        int fontSize = XmlValueConverter.getAttributeInt(rootElement, FONT_SIZE_ATTR, 0);
        boolean bold = XmlValueConverter.getAttributeBoolean(rootElement, FONT_BOLD_ATTR, false);
        boolean italic = XmlValueConverter.getAttributeBoolean(rootElement, FONT_ITALIC_ATTR, false);
        // The style bits are OR'd together: bold alone gives Font.BOLD = 1, and bold with italic
        // gives 1 | 2 = 3.
        int fontStyle = 0;
        if (bold)
            fontStyle |= Font.BOLD;
        if (italic)
            fontStyle |= Font.ITALIC;
        font = new Font(name, fontStyle, fontSize);
        // Color falls back to Color.BLACK.
        color = XmlValueConverter.getAttributeColor(rootElement, COLOR_ATTR, Color.BLACK);
    }

    @Override
    protected void writeContent(Document document) throws Exception {
        // Installs a new root element, replacing any root the document already had, and sets every
        // attribute on it.
        Element rootElement = new Element(ROOT_ELEMENT);
        document.setRootElement(rootElement);

        rootElement.setAttribute(NAME_ATTR, getName());

        // Each reference is passed to removeItem before its name is written, so all nine fields
        // must be set here.
        removeItem(firstIconRef);
        rootElement.setAttribute(FIRST_ICON_ATTR, firstIconRef.getName());
        removeItem(secondIconRef);
        rootElement.setAttribute(SECOND_ICON_ATTR, secondIconRef.getName());
        removeItem(thirdIconRef);
        rootElement.setAttribute(THIRD_ICON_ATTR, thirdIconRef.getName());

        removeItem(fourthIconRef);
        rootElement.setAttribute(FOURTH_ICON_ATTR, fourthIconRef.getName());
        removeItem(fifthIconRef);
        rootElement.setAttribute(FIFTH_ICON_ATTR, fifthIconRef.getName());
        removeItem(sixthIconRef);
        rootElement.setAttribute(SIXTH_ICON_ATTR, sixthIconRef.getName());
        removeItem(seventhIconRef);
        rootElement.setAttribute(SEVENTH_ICON_ATTR, seventhIconRef.getName());
        removeItem(eighthIconRef);
        rootElement.setAttribute(EIGHTH_ICON_ATTR, eighthIconRef.getName());
        removeItem(ninthIconRef);
        rootElement.setAttribute(NINTH_ICON_ATTR, ninthIconRef.getName());

        // Each value is turned into text with the writer that pairs with the reader used in
        // readContent; for example, a maxLength of 17 is written as "17".
        rootElement.setAttribute(SIZE_ATTR, XmlValueConverter.dimensionToString(size));
        rootElement.setAttribute(INSETS_ATTR, XmlValueConverter.insetsToString(insets));
        rootElement.setAttribute(STRING_TABLE[0], Integer.toString(maxLength));
        // The value from getFontName is stored as the name attribute, and readContent passes it
        // back to the Font constructor.
        rootElement.setAttribute(FONT_NAME_ATTR, font.getFontName());
        rootElement.setAttribute(FONT_SIZE_ATTR, Integer.toString(font.getSize()));
        rootElement.setAttribute(FONT_BOLD_ATTR, Boolean.toString(font.isBold()));
        rootElement.setAttribute(FONT_ITALIC_ATTR, Boolean.toString(font.isItalic()));

        rootElement.setAttribute(COLOR_ATTR, XmlValueConverter.colorToString(color));
    }

    /**
     * Each image has two getters, one returning a BufferedImage and one returning an Icon, and
     * both delegate to the same CachedImage field.
     */
    public BufferedImage getFirstImage() {
        return firstIconRef.getImage();
    }

    public Icon getFirstIcon() {
        return firstIconRef.getIcon();
    }

    public BufferedImage getSecondImage() {
        return secondIconRef.getImage();
    }

    public Icon getSecondIcon() {
        return secondIconRef.getIcon();
    }

    public BufferedImage getThirdImage() {
        return thirdIconRef.getImage();
    }

    public Icon getThirdIcon() {
        return thirdIconRef.getIcon();
    }

    public BufferedImage getFourthImage() {
        return fourthIconRef.getImage();
    }

    public Icon getFourthIcon() {
        return fourthIconRef.getIcon();
    }

    public BufferedImage getFifthImage() {
        return fifthIconRef.getImage();
    }

    public Icon getFifthIcon() {
        return fifthIconRef.getIcon();
    }

    public BufferedImage getSixthImage() {
        return sixthIconRef.getImage();
    }

    public Icon getSixthIcon() {
        return sixthIconRef.getIcon();
    }

    public BufferedImage getSeventhImage() {
        return seventhIconRef.getImage();
    }

    public Icon getSeventhIcon() {
        return seventhIconRef.getIcon();
    }

    public BufferedImage getEighthImage() {
        return eighthIconRef.getImage();
    }

    public Icon getEighthIcon() {
        return eighthIconRef.getIcon();
    }

    public BufferedImage getNinthImage() {
        return ninthIconRef.getImage();
    }

    public Icon getNinthIcon() {
        return ninthIconRef.getIcon();
    }

    /**
     * Returns the stored Dimension itself rather than a copy.
     */
    public Dimension getSize() {
        return size;
    }

    public Insets getInsets() {
        return insets;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public Font getFont() {
        return font;
    }

    public Color getColor() {
        return color;
    }

    // Unmasks a stored string by XOR with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key position is i % 5, so it cycles every five characters: index 6 uses case 1,
            // and index 9 uses the default branch.
            switch (i % 5) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 70;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled canonical String, so equal results share a single instance.
        return new String(chars).intern();
    }

    /**
     * Element and attribute names shared by readContent and writeContent, which keeps the written
     * attributes matching the ones readContent looks for.
     */
    private static final String ROOT_ELEMENT = decode("");
    private static final String NAME_ATTR = decode("");
    private static final String FIRST_ICON_ATTR = decode("");
    private static final String SECOND_ICON_ATTR = decode("");
    private static final String THIRD_ICON_ATTR = decode("");
    private static final String FOURTH_ICON_ATTR = decode("");
    private static final String FIFTH_ICON_ATTR = decode("");
    private static final String SIXTH_ICON_ATTR = decode("");
    private static final String SEVENTH_ICON_ATTR = decode("");
    private static final String EIGHTH_ICON_ATTR = decode("");
    private static final String NINTH_ICON_ATTR = decode("");
    private static final String SIZE_ATTR = decode("");
    private static final String INSETS_ATTR = decode("");
    private static final String FONT_NAME_ATTR = decode("");
    private static final String FONT_SIZE_ATTR = decode("");
    private static final String FONT_BOLD_ATTR = decode("");
    private static final String FONT_ITALIC_ATTR = decode("");
    private static final String COLOR_ATTR = decode("");

    // [0] is the max-length attribute name, [1] the error message prefix.
    private static final String[] STRING_TABLE = new String[] {decode(""), decode("")};
}
