package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Skin made of three images.
 */

public class IconSkin extends AbstractSkin {
    /**Name of the root element.*/
    private static final String rootTag;
    /**Name of the skin.*/
    private static final String nameAttr;
    /**Image names of the icons.*/
    private static final String firstIconAttr, secondIconAttr, thirdIconAttr;
    /**Set when parsing completes successfully.*/
    private CachedImage firstIcon, secondIcon, thirdIcon;

    @Override
    public DocumentType getType() {
        return (IconKinds.INSTANCE);
    }

    @Override
    public Object clone() {
        IconSkin result = (IconSkin)super.clone();
        HashMap map = result.getItems();

        result.firstIcon = (CachedImage)map.get(firstIcon.getName());
        result.secondIcon = (CachedImage)map.get(secondIcon.getName());
        result.thirdIcon = (CachedImage)map.get(thirdIcon.getName());
        return (result);
    }

    @Override
    protected void readDocument(Document document) throws Exception {
        Element root = document.getRootElement();

        if (!root.getName().equals(rootTag))
            throw new Exception(unexpectedTagMessage + root.getName());
        setName(root.getAttributeValue(nameAttr));

        firstIcon = (CachedImage)getItem(root.getAttributeValue(firstIconAttr));
        secondIcon = (CachedImage)getItem(root.getAttributeValue(secondIconAttr));
        thirdIcon = (CachedImage)getItem(root.getAttributeValue(thirdIconAttr));
    }

    @Override
    protected void writeDocument(Document document) throws Exception {
        CachedImage cachedImage;
        Element root = new Element(rootTag);

        document.setRootElement(root);
        root.setAttribute(nameAttr, getName());

        cachedImage = firstIcon;
        removeItem(cachedImage);
        root.setAttribute(firstIconAttr, cachedImage.getName());
        cachedImage = secondIcon;
        removeItem(cachedImage);
        root.setAttribute(secondIconAttr, cachedImage.getName());
        cachedImage = thirdIcon;
        removeItem(cachedImage);
        root.setAttribute(thirdIconAttr, cachedImage.getName());
    }

    /**
     * Get the first icon.
     * @return an icon.
     */
    public Icon getIcon1() {
        return (firstIcon.getIcon());
    }

    /**
     * Get the second icon.
     * @return an icon.
     */
    public Icon getIcon2() {
        return (secondIcon.getIcon());
    }

    /**
     * Get the third icon.
     * @return an icon.
     */
    public Icon getIcon3() {
        return (thirdIcon.getIcon());
    }

    /**
     * Get the first image.
     * @return an image.
     */
    public BufferedImage getImage1() {
        return (firstIcon.getImage());
    }

    /**
     * Get the second image.
     * @return an image.
     */
    public BufferedImage getImage2() {
        return (secondIcon.getImage());
    }

    /**
     * Get the third image.
     * @return an image.
     */
    public BufferedImage getImage3() {
        return (thirdIcon.getImage());
    }

    /**Message for an unexpected root element.*/
    private static final String unexpectedTagMessage;

    /**Decodes the string constants.*/
    static {
        unexpectedTagMessage = decode("");
        secondIconAttr = decode("");
        nameAttr = decode("");
        rootTag = decode("");
        thirdIconAttr = decode("");
        firstIconAttr = decode("");
    }

    /**
     * Decode a string masked with a repeating five-value XOR key.
     * @param text the masked text.
     * @return the interned plain text.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();

        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 55;
                break;
            case 1:
                key = 89;
                break;
            case 2:
                key = 65;
                break;
            case 3:
                key = 18;
                break;
            default:
                key = 86;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
