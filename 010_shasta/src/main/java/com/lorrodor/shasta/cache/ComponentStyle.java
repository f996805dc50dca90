/*
 * Holds one component's visual style: nine image slots, each giving a BufferedImage and an Icon
 * through a CachedImage, plus size, padding, an alignment value, a font and a text color.
 * readContent rebuilds all of it from the root element of an XML document, resolving each image
 * slot by name through getItem. writeContent emits the same attributes while handing each image to
 * addItem. clone points the image slots at the copy's own item map and duplicates size and
 * padding. Tag and attribute names live in static strings assigned once when the class loads.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/** A set of style properties of a component: images, icons, font, color. */
public class ComponentStyle extends BaseSkin
{
    /**
     * The type is a shared instance held by another class, not a per-object value, so every
     * ComponentStyle reports the same type.
     */
    @Override
    public DocumentType getType()
    {
        return MenuSkin.INSTANCE;
    }

    @Override
    public Object clone()
    {
        // The base clone supplies the copy's item map, and each image slot is looked up there by
        // the original slot's name, so the copy's slots refer to entries of the copy's map. Every
        // slot must be non-null here because getName is called on each one, and a name missing
        // from the map leaves that slot null in the copy.
        var copy = (ComponentStyle) super.clone();
        var hashMap = copy.getItems();
        copy.normalRef = (CachedImage) hashMap.get(normalRef.getName());
        copy.hoverRef = (CachedImage) hashMap.get(hoverRef.getName());
        copy.pressedRef = (CachedImage) hashMap.get(pressedRef.getName());
        copy.disabledRef = (CachedImage) hashMap.get(disabledRef.getName());
        copy.selectedRef = (CachedImage) hashMap.get(selectedRef.getName());
        copy.focusRef = (CachedImage) hashMap.get(focusRef.getName());
        copy.rolloverRef = (CachedImage) hashMap.get(rolloverRef.getName());
        copy.activeRef = (CachedImage) hashMap.get(activeRef.getName());
        copy.dimmedRef = (CachedImage) hashMap.get(dimmedRef.getName());
        // Dimension and Insets are mutable, so both are cloned; without this, resizing or
        // repadding the copy would also change the original.
        copy.size = (Dimension) size.clone();
        copy.padding = (Insets) padding.clone();
        return copy;
    }

    @Override
    protected void readContent(Document document) throws Exception
    {
        Element element = document.getRootElement();
        // The root must carry exactly the expected tag; otherwise reading stops with an Exception
        // whose message is messages[1] followed by the tag actually found.
        if(!element.getName().equals(rootTag)) throw new Exception(messages[1] + element.getName());
        setId(element.getAttributeValue(idAttribute2));
        // Each of the nine attributes names an item that getItem resolves. The pairing of
        // attribute to slot here must mirror writeContent, or a saved style would reload with its
        // images in the wrong slots. JDOM returns null for an absent attribute, so a missing one
        // hands getItem a null name.
        normalRef = (CachedImage) getItem(element.getAttributeValue(firstRefAttribute));
        hoverRef = (CachedImage) getItem(element.getAttributeValue(secondRefAttribute));
        pressedRef = (CachedImage) getItem(element.getAttributeValue(thirdRefAttribute));
        disabledRef = (CachedImage) getItem(element.getAttributeValue(fourthRefAttribute));
        selectedRef = (CachedImage) getItem(element.getAttributeValue(fifthRefAttribute));
        focusRef = (CachedImage) getItem(element.getAttributeValue(sixthRefAttribute));
        rolloverRef = (CachedImage) getItem(element.getAttributeValue(seventhRefAttribute));
        activeRef = (CachedImage) getItem(element.getAttributeValue(eighthRefAttribute));
        dimmedRef = (CachedImage) getItem(element.getAttributeValue(ninthRefAttribute));
        size = XmlUtils.getAttributeDimension(element, sizeAttribute);
        padding = XmlUtils.getAttributeInsets(element, paddingAttribute);
        // messages[0] serves as the alignment attribute's name both here and in writeContent; when
        // the attribute is absent, alignment falls back to 17.
        alignment = XmlUtils.getAttributeInt(element, messages[0], 17);
        // Missing font attributes default to an empty family, size 0 and neither bold nor italic.
        var fontFamily = XmlUtils.getAttributeString(element, fontNameAttribute, "");
        int fontSize = XmlUtils.getAttributeInt(element, fontSizeAttribute, 0);
        var bold = XmlUtils.getAttributeBoolean(element, boldAttribute, false);
        var italic = XmlUtils.getAttributeBoolean(element, italicAttribute, false);
        // The flags build the AWT style mask, where 0x1 is Font.BOLD and 0x2 is Font.ITALIC. Bold
        // and italic together give 3, and neither gives 0, which is Font.PLAIN.
        int i = 0;
        if(bold) i |= 0x1;
        if(italic) i |= 0x2;
        font = new Font(fontFamily, i, fontSize);
        // Color falls back to black when the attribute is absent.
        color = XmlUtils.getAttributeColor(element, colorAttribute, Color.BLACK);
    }

    @Override
    protected void writeContent(Document document) throws Exception
    {
        // A fresh root is created and installed, replacing whatever root element the document
        // already had.
        Element element = new Element(rootTag);
        document.setRootElement(element);
        element.setAttribute(idAttribute2, getId());
        // Each image is passed to addItem before its name is written, using the same attribute
        // that readContent reads for that slot. Every slot must be non-null, since getName is
        // called on each one.
        addItem(normalRef);
        element.setAttribute(firstRefAttribute, normalRef.getName());
        addItem(hoverRef);
        element.setAttribute(secondRefAttribute, hoverRef.getName());
        addItem(pressedRef);
        element.setAttribute(thirdRefAttribute, pressedRef.getName());
        addItem(disabledRef);
        element.setAttribute(fourthRefAttribute, disabledRef.getName());
        addItem(selectedRef);
        element.setAttribute(fifthRefAttribute, selectedRef.getName());
        addItem(focusRef);
        element.setAttribute(sixthRefAttribute, focusRef.getName());
        addItem(rolloverRef);
        element.setAttribute(seventhRefAttribute, rolloverRef.getName());
        addItem(activeRef);
        element.setAttribute(eighthRefAttribute, activeRef.getName());
        addItem(dimmedRef);
        element.setAttribute(ninthRefAttribute, dimmedRef.getName());
        // Size, padding and color go through XmlUtils string forms, which must stay in step with
        // the getAttributeDimension, getAttributeInsets and getAttributeColor parsers used when
        // reading.
        element.setAttribute(sizeAttribute, XmlUtils.dimensionToString(size));
        element.setAttribute(paddingAttribute, XmlUtils.insetsToString(padding));
        element.setAttribute(messages[0], Integer.toString(alignment));
        // Only the font's name, size and bold and italic flags are written, so any other font
        // attributes are not kept across a save and reload.
        element.setAttribute(fontNameAttribute, font.getFontName());
        element.setAttribute(fontSizeAttribute, Integer.toString(font.getSize()));
        element.setAttribute(boldAttribute, Boolean.toString(font.isBold()));
        element.setAttribute(italicAttribute, Boolean.toString(font.isItalic()));
        element.setAttribute(colorAttribute, XmlUtils.colorToHex(color));
    }

    /**
     * Each image and icon accessor delegates to one slot set by readContent or clone; calling one
     * before its slot is set throws NullPointerException.
     */
    public BufferedImage getNormalImage()
    {
        return normalRef.getImage();
    }

    public Icon getNormalIcon()
    {
        return normalRef.getIcon();
    }

    public BufferedImage getHoverImage()
    {
        return hoverRef.getImage();
    }

    public Icon getHoverIcon()
    {
        return hoverRef.getIcon();
    }

    public BufferedImage getPressedImage()
    {
        return pressedRef.getImage();
    }

    public Icon getPressedIcon()
    {
        return pressedRef.getIcon();
    }

    public BufferedImage getDisabledImage()
    {
        return disabledRef.getImage();
    }

    public Icon getDisabledIcon()
    {
        return disabledRef.getIcon();
    }

    public BufferedImage getSelectedImage()
    {
        return selectedRef.getImage();
    }

    public Icon getSelectedIcon()
    {
        return selectedRef.getIcon();
    }

    public BufferedImage getFocusImage()
    {
        return focusRef.getImage();
    }

    public Icon getFocusIcon()
    {
        return focusRef.getIcon();
    }

    public BufferedImage getRolloverImage()
    {
        return rolloverRef.getImage();
    }

    public Icon getRolloverIcon()
    {
        return rolloverRef.getIcon();
    }

    public BufferedImage getActiveImage()
    {
        return activeRef.getImage();
    }

    public Icon getActiveIcon()
    {
        return activeRef.getIcon();
    }

    public BufferedImage getDimmedImage()
    {
        return dimmedRef.getImage();
    }

    public Icon getDimmedIcon()
    {
        return dimmedRef.getIcon();
    }

    /**
     * Returns the stored Dimension itself, not a copy, so a caller that changes it changes this
     * style; getPadding behaves the same way.
     */
    public Dimension getSize()
    {
        return size;
    }

    public Insets getPadding()
    {
        return padding;
    }

    /**
     * The result is the alignment field, read from the messages[0] attribute with a default of 17.
     */
    @Override
    public int getHeight()
    {
        return alignment;
    }

    public Font getFont()
    {
        return font;
    }

    public Color getColor()
    {
        return color;
    }

    /**
     * Tag and attribute names, each assigned once in the static initializer at the end of the
     * class. messages has two entries: the first is the alignment attribute's name and the second
     * is the prefix of the wrong-root error.
     */
    private static final String rootTag;
    private static final String[] messages;
    private static final String idAttribute2;
    private static final String firstRefAttribute;
    private static final String secondRefAttribute;
    private static final String thirdRefAttribute;
    private static final String fourthRefAttribute;
    private static final String fifthRefAttribute;
    private static final String sixthRefAttribute;
    private static final String seventhRefAttribute;
    private static final String eighthRefAttribute;
    private static final String ninthRefAttribute;
    private static final String sizeAttribute;
    private static final String paddingAttribute;
    private static final String fontNameAttribute;
    private static final String fontSizeAttribute;
    private static final String boldAttribute;
    private static final String italicAttribute;
    private static final String colorAttribute;

    /**
     * Image slots resolved by name from the base class's items in readContent and re-resolved
     * against the copy's items in clone.
     */
    private CachedImage normalRef;
    private CachedImage hoverRef;
    private CachedImage pressedRef;
    private CachedImage disabledRef;
    private CachedImage selectedRef;
    private CachedImage focusRef;
    private CachedImage rolloverRef;
    private CachedImage activeRef;
    private CachedImage dimmedRef;
    private Dimension size;
    private Insets padding;
    private int alignment;
    private Font font;
    private Color color;

    /** Decodes an XOR-obfuscated string literal. */
    private static String decode(String str1)
    {
        // Each character is XORed with one of five fixed keys picked by its index modulo 5, so
        // indices 0, 5 and 10 share the first key and index 7 uses the third. Applying the same
        // keys a second time restores the input.
        var arrayOfChar = str1.toCharArray();
        int j = arrayOfChar.length;
        for(int k = 0; k < j; k++)
            switch(k % 5)
            {
                case 0:
                    arrayOfChar[k] ^= 0x31;
                    break;
                case 1:
                    arrayOfChar[k] ^= 0x7b;
                    break;
                case 2:
                    arrayOfChar[k] ^= 0x33;
                    break;
                case 3:
                    arrayOfChar[k] ^= 0x28;
                    break;
                default:
                    arrayOfChar[k] ^= 0x50;
                    break;
            }

        // Interning makes equal results share one String instance.
        return new String(arrayOfChar).intern();
    }

    static
    {
        // Every name is filled here at class load, before any instance can read or write, so
        // readContent and writeContent never see an unset name.
        paddingAttribute = decode("");
        secondRefAttribute = decode("");
        italicAttribute = decode("");
        sixthRefAttribute = decode("");
        colorAttribute = decode("");
        ninthRefAttribute = decode("");
        fifthRefAttribute = decode("");
        fourthRefAttribute = decode("");
        rootTag = decode("");
        sizeAttribute = decode("");
        idAttribute2 = decode("");
        seventhRefAttribute = decode("");
        firstRefAttribute = decode("");
        fontSizeAttribute = decode("");
        fontNameAttribute = decode("");
        thirdRefAttribute = decode("");
        eighthRefAttribute = decode("");
        boldAttribute = decode("");
        // The two-entry array is filled locally and only then published to the static messages
        // field.
        var arrayOfString = new String[2];
        arrayOfString[0] = decode("");
        arrayOfString[1] = decode("");
        messages = arrayOfString;
    }
}
