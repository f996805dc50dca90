/*
 * Holds a style of three image references that are read from and written to the attributes of a
 * single root element in a JDOM XML document. readContent checks the root element name, sets the
 * style name, and resolves each of the three image names through getItem. writeContent installs a
 * new root and writes those names back. clone re-points the references into the copy's item map by
 * name, and the getters return each image as an Icon or a BufferedImage.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The three image fields are assigned in this class only by readContent and clone, so they hold
 * null until one of those has run.
 */
public class IconStyle extends SkinBase {
    private CachedImage firstIconRef;
    private CachedImage secondIconRef;
    private CachedImage thirdIconRef;

    @Override
    public DocumentType getType() {
        return QuickIconSet.INSTANCE;
    }

    @Override
    public Object clone() {
        IconStyle result = (IconStyle) super.clone();
        // The copy's item map is keyed by name, so each field becomes the entry stored under this
        // object's image name, or null if the map has no such name.
        HashMap childMap = result.getItems();
        result.firstIconRef = (CachedImage) childMap.get(this.firstIconRef.getName());
        result.secondIconRef = (CachedImage) childMap.get(this.secondIconRef.getName());
        result.thirdIconRef = (CachedImage) childMap.get(this.thirdIconRef.getName());
        return result;
    }

    @Override
    protected void readContent(Document document) throws Exception {
        Element rootElement = document.getRootElement();
        // Any other root element name is rejected, with a message made of ERROR_PREFIX followed by
        // the name that was found.
        if (!rootElement.getName().equals(ROOT_ELEMENT))
            throw new Exception(ERROR_PREFIX + rootElement.getName());

        setName(rootElement.getAttributeValue(NAME_ATTR));

        // Each attribute value is a name resolved by getItem, and the cast throws
        // ClassCastException if the item returned is not a CachedImage.
        firstIconRef = (CachedImage) getItem(rootElement.getAttributeValue(ICON_ATTR_1));
        secondIconRef = (CachedImage) getItem(rootElement.getAttributeValue(ICON_ATTR_2));
        thirdIconRef = (CachedImage) getItem(rootElement.getAttributeValue(ICON_ATTR_3));
    }

    @Override
    protected void writeContent(Document document) throws Exception {
        // Replaces any existing root element. Each reference is passed to removeItem before its
        // name is written, so all three fields must be set.
        Element rootElement = new Element(ROOT_ELEMENT);
        document.setRootElement(rootElement);
        rootElement.setAttribute(NAME_ATTR, getName());

        removeItem(firstIconRef);
        rootElement.setAttribute(ICON_ATTR_1, firstIconRef.getName());
        removeItem(secondIconRef);
        rootElement.setAttribute(ICON_ATTR_2, secondIconRef.getName());
        removeItem(thirdIconRef);
        rootElement.setAttribute(ICON_ATTR_3, thirdIconRef.getName());
    }

    public Icon getFirstIcon() {
        return firstIconRef.getIcon();
    }

    public Icon getSecondIcon() {
        return secondIconRef.getIcon();
    }

    public Icon getThirdIcon() {
        return thirdIconRef.getIcon();
    }

    /**
     * The image getters delegate to the same CachedImage fields as the icon getters above.
     */
    public BufferedImage getFirstImage() {
        return firstIconRef.getImage();
    }

    public BufferedImage getSecondImage() {
        return secondIconRef.getImage();
    }

    public BufferedImage getThirdImage() {
        return thirdIconRef.getImage();
    }

    // Unmasks a stored string by XOR with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key position is i % 5: index 5 wraps back to case 0, and index 8 uses case 3.
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Names shared by readContent and writeContent, so the attributes that are written are the
     * same ones that are read back.
     */
    private static final String ROOT_ELEMENT = decode("");
    private static final String NAME_ATTR = decode("");
    private static final String ICON_ATTR_1 = decode("");
    private static final String ICON_ATTR_2 = decode("");
    private static final String ICON_ATTR_3 = decode("");

    private static final String ERROR_PREFIX = decode("");
}
