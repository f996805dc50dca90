package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Button appearance (font, color, margin and nine icons in three groups).
 */

public class ButtonSkin extends AbstractSkin {
    /**Name of the root element.*/
    private static final String rootTag;
    /**Name of the skin.*/
    private static final String nameAttr;
    /**Font description.*/
    private static final String fontTag;
    /**Group of icons.*/
    private static final String group1Tag, group2Tag, group3Tag;
    /**Font name.*/
    private static final String fontNameAttr;
    /**Font size.*/
    private static final String fontSizeAttr;
    /**Boolean bold style attribute.*/
    private static final String boldAttr;
    /**Boolean italic style attribute.*/
    private static final String italicAttr;
    /**Button margin.*/
    private static final String insetsAttr;
    /**Color of the foreground.*/
    private static final String colorAttr;
    /**Boolean enabled-ness.*/
    private static final String enabledAttr;
    /**Image names of the icons in a group.*/
    private static final String firstIconAttr, secondIconAttr, thirdIconAttr;
    /**Set when parsing completes successfully.*/
    private Font font;
    /**Button margin.*/
    private Insets insets;
    /**Foreground color.*/
    private Color color;
    /**Enabled-ness.*/
    private boolean enabled;
    /**The icons.*/
    private CachedImage firstIcon, secondIcon, thirdIcon,
        fourthIcon, fifthIcon, sixthIcon,
        seventhIcon, eighthIcon, ninthIcon;

    @Override
    public DocumentType getType() {
        return DefaultTheme.INSTANCE;
    }

    @Override
    public Object clone() {
        ButtonSkin result = (ButtonSkin)super.clone();
        HashMap map = result.getItems();

        result.firstIcon = (CachedImage)map.get(firstIcon.getName());
        result.secondIcon = (CachedImage)map.get(secondIcon.getName());
        result.thirdIcon = (CachedImage)map.get(thirdIcon.getName());
        result.fourthIcon = (CachedImage)map.get(fourthIcon.getName());
        result.fifthIcon = (CachedImage)map.get(fifthIcon.getName());
        result.sixthIcon = (CachedImage)map.get(sixthIcon.getName());
        result.seventhIcon = (CachedImage)map.get(seventhIcon.getName());
        result.eighthIcon = (CachedImage)map.get(eighthIcon.getName());
        result.ninthIcon = (CachedImage)map.get(ninthIcon.getName());
        return result;
    }

    @Override
    protected void readDocument(Document document) throws Exception {
        int style;
        boolean bold, italic;
        String name;
        int size;
        Element element, root = document.getRootElement();

        if (!root.getName().equals(rootTag))
            throw new Exception(unexpectedTagMessage + root.getName());
        setName(root.getAttributeValue(nameAttr));

        element = root.getChild(fontTag);
        name = XmlUtils.getAttributeString(element, fontNameAttr, "");
        size = XmlUtils.getAttributeInt(element, fontSizeAttr, 0);
        bold = XmlUtils.getAttributeBoolean(element, boldAttr, false);
        italic = XmlUtils.getAttributeBoolean(element, italicAttr, false);

        style = 0;
        if (bold) style |= Font.BOLD;
        if (italic) style |= Font.ITALIC;

        font = new Font(name, style, size);
        insets = XmlUtils.getAttributeInsets(element, insetsAttr);
        color = XmlUtils.getAttributeColor(element, colorAttr, Color.BLACK);
        enabled = XmlUtils.getAttributeBoolean(element, enabledAttr, false);

        element = root.getChild(group1Tag);

        firstIcon = (CachedImage)getItem(
            element.getAttributeValue(firstIconAttr));
        secondIcon = (CachedImage)getItem(
            element.getAttributeValue(secondIconAttr));
        thirdIcon = (CachedImage)getItem(
            element.getAttributeValue(thirdIconAttr));

        element = root.getChild(group2Tag);

        fourthIcon = (CachedImage)getItem(
            element.getAttributeValue(firstIconAttr));
        fifthIcon = (CachedImage)getItem(
            element.getAttributeValue(secondIconAttr));
        sixthIcon = (CachedImage)getItem(
            element.getAttributeValue(thirdIconAttr));

        element = root.getChild(group3Tag);

        seventhIcon = (CachedImage)getItem(
            element.getAttributeValue(firstIconAttr));
        eighthIcon = (CachedImage)getItem(
            element.getAttributeValue(secondIconAttr));
        ninthIcon = (CachedImage)getItem(
            element.getAttributeValue(thirdIconAttr));
    }

    @Override
    protected void writeDocument(Document document) throws Exception {
        CachedImage cachedImage;
        Element element,
            root = new Element(rootTag);

        document.setRootElement(root);
        root.setAttribute(nameAttr, getName());

        element = new Element(fontTag);
        root.addContent(element);
        element.setAttribute(fontNameAttr, font.getFontName());
        element.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
        element.setAttribute(boldAttr, Boolean.toString(font.isBold()));
        element.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
        element.setAttribute(insetsAttr, XmlUtils.insetsToString(insets));
        element.setAttribute(colorAttr, XmlUtils.colorToHex(color));
        element.setAttribute(enabledAttr, Boolean.toString(enabled));

        element = new Element(group1Tag);
        root.addContent(element);

        cachedImage = firstIcon;
        removeItem(cachedImage);
        element.setAttribute(firstIconAttr, cachedImage.getName());
        cachedImage = secondIcon;
        removeItem(cachedImage);
        element.setAttribute(secondIconAttr, cachedImage.getName());
        cachedImage = thirdIcon;
        removeItem(cachedImage);
        element.setAttribute(thirdIconAttr, cachedImage.getName());

        element = new Element(group2Tag);
        root.addContent(element);

        cachedImage = fourthIcon;
        removeItem(cachedImage);
        element.setAttribute(firstIconAttr, cachedImage.getName());
        cachedImage = fifthIcon;
        removeItem(cachedImage);
        element.setAttribute(secondIconAttr, cachedImage.getName());
        cachedImage = sixthIcon;
        removeItem(cachedImage);
        element.setAttribute(thirdIconAttr, cachedImage.getName());

        element = new Element(group3Tag);
        root.addContent(element);

        cachedImage = seventhIcon;
        removeItem(cachedImage);
        element.setAttribute(firstIconAttr, cachedImage.getName());
        cachedImage = eighthIcon;
        removeItem(cachedImage);
        element.setAttribute(secondIconAttr, cachedImage.getName());
        cachedImage = ninthIcon;
        removeItem(cachedImage);
        element.setAttribute(thirdIconAttr, cachedImage.getName());
    }

    /**
     * Get button foreground color.
     * @return the foreground color.
     */
    public Color getColor() {
        return (color);
    }

    /**
     * Get button font.
     * @return the font.
     */
    public Font getFont() {
        return (font);
    }

    /**
     * Get button insets.
     * @return the insets.
     */
    public Insets getInsets() {
        return (insets);
    }
 
    /**
     * Get button enabled-ness.
     * @return the enabled-ness.
     */
    public boolean isEnabled() {
        return (enabled);
    }
 
    /**
     * Get the first icon of the first group.
     * @return the icon.
     */
    public Icon getIcon1() {
        return (firstIcon.getIcon());
    }

    /**
     * Get the second icon of the first group.
     * @return the icon.
     */
    public Icon getIcon2() {
        return (secondIcon.getIcon());
    }

    /**
     * Get the third icon of the first group.
     * @return the icon.
     */
    public Icon getIcon3() {
        return (thirdIcon.getIcon());
    }

    /**
     * Get the first icon of the second group.
     * @return the icon.
     */
    public Icon getIcon4() {
        return (fourthIcon.getIcon());
    }

    /**
     * Get the second icon of the second group.
     * @return the icon.
     */
    public Icon getIcon5() {
        return (fifthIcon.getIcon());
    }

    /**
     * Get the third icon of the second group.
     * @return the icon.
     */
    public Icon getIcon6() {
        return (sixthIcon.getIcon());
    }

    /**
     * Get the first icon of the third group.
     * @return the icon.
     */
    public Icon getIcon7() {
        return (seventhIcon.getIcon());
    }

    /**
     * Get the second icon of the third group.
     * @return the icon.
     */
    public Icon getIcon8() {
        return (eighthIcon.getIcon());
    }

    /**
     * Get the third icon of the third group.
     * @return the icon.
     */
    public Icon getIcon9() {
        return (ninthIcon.getIcon());
    }

    /**Message for an unexpected root element.*/
    private static final String unexpectedTagMessage;

    /**Decodes the string constants.*/
    static {
        unexpectedTagMessage = decode("");
        insetsAttr = decode("");
        rootTag = decode("");
        group3Tag = decode("");
        italicAttr = decode("");
        fontSizeAttr = decode("");
        enabledAttr = decode("");
        boldAttr = decode("");
        secondIconAttr = decode("");
        firstIconAttr = decode("");
        group1Tag = decode("");
        thirdIconAttr = decode("");
        group2Tag = decode("");
        colorAttr = decode("");
        fontNameAttr = decode("");
        nameAttr = decode("");
        fontTag = decode("");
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
                key = 75;
                break;
            case 1:
                key = 102;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 39;
                break;
            default:
                key = 60;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
