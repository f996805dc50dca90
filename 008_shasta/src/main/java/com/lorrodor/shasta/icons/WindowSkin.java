package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.XmlUtils;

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
 * Window appearance class (nine images, font,
 * color, size, margin, etc.).
 */

public class WindowSkin extends AbstractSkin {
    /**Name of the root element.*/
    private static final String rootTag;
    /**Name of the skin.*/
    private static final String nameAttr;
    /**Image names of the nine images.*/
    private static final String imageAttr1, imageAttr2, imageAttr3,
        imageAttr4, imageAttr5, imageAttr6, imageAttr7,
        imageAttr8, imageAttr9;
    /**Window size.*/
    private static final String sizeAttr;
    /**Client area margin.*/
    private static final String insetsAttr;
    /**Font name and size.*/
    private static final String fontNameAttr, fontSizeAttr;
    /**Boolean bold style attribute.*/
    private static final String boldAttr;
    /**Boolean italic style attribute.*/
    private static final String italicAttr;
    /**Color of the foreground.*/
    private static final String colorAttr;
    /**Set when parsing completes successfully.*/
    private CachedImage image1, image2, image3,
        image4, image5, image6, image7, image8, image9;
    /**Set when parsing completes successfully.*/
    private Dimension size;
    /**Set when parsing completes successfully.*/
    private Insets insets;
    /**Set when parsing completes successfully.*/
    private int cornerSize;
    /**Window font.*/
    private Font font;
    /**Foreground color.*/
    private Color color;

    @Override
    public DocumentType getType() {
        return PluginFactory.INSTANCE;
    }

    @Override
    public Object clone() {
        WindowSkin result = (WindowSkin)super.clone();
        HashMap map = result.getItems();

        result.image1 = (CachedImage)map.get(image1.getName());
        result.image2 = (CachedImage)map.get(image2.getName());
        result.image3 = (CachedImage)map.get(image3.getName());
        result.image4 = (CachedImage)map.get(image4.getName());
        result.image5 = (CachedImage)map.get(image5.getName());
        result.image6 = (CachedImage)map.get(image6.getName());
        result.image7 = (CachedImage)map.get(image7.getName());
        result.image8 = (CachedImage)map.get(image8.getName());
        result.image9 = (CachedImage)map.get(image9.getName());
        result.size = (Dimension)size.clone();
        result.insets = (Insets)insets.clone();
        return result;
    }

    @Override
    protected void readDocument(Document document) throws Exception {
        boolean bold, italic;
        int style, fontSize;
        String name;
        Element root = document.getRootElement();

        if (!root.getName().equals(rootTag))
            throw new Exception(attrNames[1] + root.getName());
        setName(root.getAttributeValue(nameAttr));
        image1 = (CachedImage)getItem(root.getAttributeValue(imageAttr1));
        image2 = (CachedImage)getItem(root.getAttributeValue(imageAttr2));
        image3 = (CachedImage)getItem(root.getAttributeValue(imageAttr3));
        image4 = (CachedImage)getItem(root.getAttributeValue(imageAttr4));
        image5 = (CachedImage)getItem(root.getAttributeValue(imageAttr5));
        image6 = (CachedImage)getItem(root.getAttributeValue(imageAttr6));
        image7 = (CachedImage)getItem(root.getAttributeValue(imageAttr7));
        image8 = (CachedImage)getItem(root.getAttributeValue(imageAttr8));
        image9 = (CachedImage)getItem(root.getAttributeValue(imageAttr9));
        size = XmlUtils.getAttributeDimension(root, sizeAttr);
        insets = XmlUtils.getAttributeInsets(root, insetsAttr);
        cornerSize = XmlUtils.getAttributeInt(root, attrNames[0], 17);
        name = XmlUtils.getAttributeString(root, fontNameAttr, "");
        fontSize = XmlUtils.getAttributeInt(root, fontSizeAttr, 0);
        bold = XmlUtils.getAttributeBoolean(root, boldAttr, false);
        italic = XmlUtils.getAttributeBoolean(root, italicAttr, false);
        style = 0;
        if (bold) style |= Font.BOLD;
        if (italic) style |= Font.ITALIC;
        font = new Font(name, style, fontSize);
        color = XmlUtils.getAttributeColor(root, colorAttr, Color.BLACK);
    }

    @Override
    protected void writeDocument(Document document) throws Exception {
        CachedImage cachedImage;
        Element root = new Element(rootTag);

        document.setRootElement(root);
        root.setAttribute(nameAttr, getName());
        cachedImage = image1;
        removeItem(cachedImage);
        root.setAttribute(imageAttr1, cachedImage.getName());
        cachedImage = image2;
        removeItem(cachedImage);
        root.setAttribute(imageAttr2, cachedImage.getName());
        cachedImage = image3;
        removeItem(cachedImage);
        root.setAttribute(imageAttr3, cachedImage.getName());
        cachedImage = image4;
        removeItem(cachedImage);
        root.setAttribute(imageAttr4, cachedImage.getName());
        cachedImage = image5;
        removeItem(cachedImage);
        root.setAttribute(imageAttr5, cachedImage.getName());
        cachedImage = image6;
        removeItem(cachedImage);
        root.setAttribute(imageAttr6, cachedImage.getName());
        cachedImage = image7;
        removeItem(cachedImage);
        root.setAttribute(imageAttr7, cachedImage.getName());
        cachedImage = image8;
        removeItem(cachedImage);
        root.setAttribute(imageAttr8, cachedImage.getName());
        cachedImage = image9;
        removeItem(cachedImage);
        root.setAttribute(imageAttr9, cachedImage.getName());
        root.setAttribute(sizeAttr, XmlUtils.dimensionToString(size));
        root.setAttribute(insetsAttr, XmlUtils.insetsToString(insets));
        root.setAttribute(attrNames[0], Integer.toString(cornerSize));
        root.setAttribute(fontNameAttr, font.getFontName());
        root.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
        root.setAttribute(boldAttr, Boolean.toString(font.isBold()));
        root.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
        root.setAttribute(colorAttr, XmlUtils.colorToHex(color));
    }

    /**
     * Get the first image.
     * @return an image.
     */
    public BufferedImage getImage1() {
        return (image1.getImage());
    }

    /**
     * Get the first image.
     * @return an icon.
     */
    public Icon getIcon1() {
        return (image1.getIcon());
    }

    /**
     * Get the second image.
     * @return an image.
     */
    public BufferedImage getImage2() {
        return (image2.getImage());
    }

    /**
     * Get the second image.
     * @return an icon.
     */
    public Icon getIcon2() {
        return (image2.getIcon());
    }

    /**
     * Get the third image.
     * @return an image.
     */
    public BufferedImage getImage3() {
        return (image3.getImage());
    }

    /**
     * Get the third image.
     * @return an icon.
     */
    public Icon getIcon3() {
        return (image3.getIcon());
    }

    /**
     * Get the fourth image.
     * @return an image.
     */
    public BufferedImage getImage4() {
        return (image4.getImage());
    }

    /**
     * Get the fourth image.
     * @return an icon.
     */
    public Icon getIcon4() {
        return (image4.getIcon());
    }

    /**
     * Get the fifth image.
     * @return an image.
     */
    public BufferedImage getImage5() {
        return (image5.getImage());
    }

    /**
     * Get the fifth image.
     * @return an icon.
     */
    public Icon getIcon5() {
        return (image5.getIcon());
    }

    /**
     * Get the sixth image.
     * @return an image.
     */
    public BufferedImage getImage6() {
        return (image6.getImage());
    }

    /**
     * Get the sixth image.
     * @return an icon.
     */
    public Icon getIcon6() {
        return (image6.getIcon());
    }

    /**
     * Get the seventh image.
     * @return an image.
     */
    public BufferedImage getImage7() {
        return (image7.getImage());
    }

    /**
     * Get the seventh image.
     * @return an icon.
     */
    public Icon getIcon7() {
        return (image7.getIcon());
    }

    /**
     * Get the eighth image.
     * @return an image.
     */
    public BufferedImage getImage8() {
        return (image8.getImage());
    }

    /**
     * Get the eighth image.
     * @return an icon.
     */
    public Icon getIcon8() {
        return (image8.getIcon());
    }

    /**
     * Get the ninth image.
     * @return an image.
     */
    public BufferedImage getImage9() {
        return (image9.getImage());
    }

    /**
     * Get the ninth image.
     * @return an icon.
     */
    public Icon getIcon9() {
        return (image9.getIcon());
    }

    /**
     * Get the window size.
     * @return the size.
     */
    public Dimension getSize() {
        return (size);
    }

    /**
     * Get the client area margin.
     * @return the margin.
     */
    public Insets getInsets() {
        return (insets);
    }
 
    /**
     * Get the corner size.
     * @return the size.
     */
    @Override
    public int getHeight() {
        return (cornerSize);
    }

    /**
     * Get the font for this skin.
     * @return the font.
     */
    public Font getFont() {
        return (font);
    }

    /**
     * Get the foreground color.
     * @return the color.
     */
    public Color getColor() {
        return (color);
    }

    /**Corner size attribute name and message for an unexpected root element.*/
    private static final String[] attrNames;

    /**Decodes the string constants.*/
    static {
        String[] strings = new String [2];

        imageAttr6 = decode("");
        imageAttr3 = decode("");
        nameAttr = decode("");
        fontNameAttr = decode("");
        sizeAttr = decode("");
        imageAttr5 = decode("");
        insetsAttr = decode("");
        imageAttr1 = decode("");
        imageAttr2 = decode("");
        colorAttr = decode("");
        imageAttr8 = decode("");
        rootTag = decode("");
        italicAttr = decode("");
        imageAttr9 = decode("");
        imageAttr4 = decode("");
        fontSizeAttr = decode("");
        imageAttr7 = decode("");
        boldAttr = decode("");
        strings[0] = decode("");
        strings[1] = decode("");
        attrNames = strings;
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
                key = 70;
                break;
            case 1:
                key = 55;
                break;
            case 2:
                key = 95;
                break;
            case 3:
                key = 66;
                break;
            default:
                key = 19;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
