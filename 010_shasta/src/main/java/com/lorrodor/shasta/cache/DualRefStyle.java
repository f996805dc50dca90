/*
 * Base for styles made of six image slots, three in each of two child groups under one root
 * element. Subclasses choose the root tag through getRootTag and supply the document type.
 * readContent checks that tag, reads the id, then resolves each group's three attributes through
 * getItem, and writeContent builds the same two children while handing each image to addItem.
 * clone points the six slots at the copy's item map, and the accessors expose each slot as an Icon
 * or a BufferedImage.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.CachedImage;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/** Style with two child groups of three image references each. */
public abstract class DualRefStyle extends BaseSkin
{
    /**
     * readContent requires this tag on the root and writeContent creates it, so a document written
     * by one subclass is rejected by another subclass whose tag differs.
     */
    protected abstract String getRootTag();

    @Override
    public Object clone()
    {
        // Each slot is replaced by the entry with the same name in the copy's item map. Every slot
        // must be non-null because getName is called on it, and a name absent from the map leaves
        // the copy's slot null.
        var copy = (DualRefStyle) super.clone();
        HashMap hashMap = copy.getItems();
        copy.firstRef = (CachedImage) hashMap.get(firstRef.getName());
        copy.secondRef = (CachedImage) hashMap.get(secondRef.getName());
        copy.thirdRef = (CachedImage) hashMap.get(thirdRef.getName());
        copy.fourthRef = (CachedImage) hashMap.get(fourthRef.getName());
        copy.fifthRef = (CachedImage) hashMap.get(fifthRef.getName());
        copy.sixthRef = (CachedImage) hashMap.get(sixthRef.getName());
        return copy;
    }

    @Override
    protected void readContent(Document document) throws Exception
    {
        Element element = document.getRootElement();
        // A root with any other tag fails with errorMessage followed by the tag that was found.
        if(!element.getName().equals(getRootTag())) throw new Exception(errorMessage + element.getName());
        setId(element.getAttributeValue(idAttribute3));
        // Both groups use the same three attribute names, so only the group element separates
        // slots one to three from slots four to six. JDOM's getChild returns null when a group is
        // missing, and the next line then throws NullPointerException.
        Element element2 = element.getChild(primaryGroupTag);
        firstRef = (CachedImage) getItem(element2.getAttributeValue(refAttribute));
        secondRef = (CachedImage) getItem(element2.getAttributeValue(imageAttribute));
        thirdRef = (CachedImage) getItem(element2.getAttributeValue(iconAttribute));
        Element element3 = element.getChild(secondaryGroupTag);
        fourthRef = (CachedImage) getItem(element3.getAttributeValue(refAttribute));
        fifthRef = (CachedImage) getItem(element3.getAttributeValue(imageAttribute));
        sixthRef = (CachedImage) getItem(element3.getAttributeValue(iconAttribute));
    }

    @Override
    protected void writeContent(Document document) throws Exception
    {
        // Mirrors readContent: the root is replaced, each group child is attached before its
        // attributes are set, and every image goes to addItem before its name is written.
        Element element = new Element(getRootTag());
        document.setRootElement(element);
        element.setAttribute(idAttribute3, getId());
        Element element2 = new Element(primaryGroupTag);
        element.addContent(element2);
        addItem(firstRef);
        element2.setAttribute(refAttribute, firstRef.getName());
        addItem(secondRef);
        element2.setAttribute(imageAttribute, secondRef.getName());
        addItem(thirdRef);
        element2.setAttribute(iconAttribute, thirdRef.getName());
        Element element3 = new Element(secondaryGroupTag);
        element.addContent(element3);
        addItem(fourthRef);
        element3.setAttribute(refAttribute, fourthRef.getName());
        addItem(fifthRef);
        element3.setAttribute(imageAttribute, fifthRef.getName());
        addItem(sixthRef);
        element3.setAttribute(iconAttribute, sixthRef.getName());
    }

    /**
     * Each accessor delegates to one slot and throws NullPointerException if readContent or clone
     * never set that slot.
     */
    public Icon getFirstIcon()
    {
        return firstRef.getIcon();
    }

    public BufferedImage getFirstImage()
    {
        return firstRef.getImage();
    }

    public Icon getSecondIcon()
    {
        return secondRef.getIcon();
    }

    public BufferedImage getSecondImage()
    {
        return secondRef.getImage();
    }

    public Icon getThirdIcon()
    {
        return thirdRef.getIcon();
    }

    public BufferedImage getThirdImage()
    {
        return thirdRef.getImage();
    }

    public Icon getFourthIcon()
    {
        return fourthRef.getIcon();
    }

    public BufferedImage getFourthImage()
    {
        return fourthRef.getImage();
    }

    public Icon getFifthIcon()
    {
        return fifthRef.getIcon();
    }

    public BufferedImage getFifthImage()
    {
        return fifthRef.getImage();
    }

    public Icon getSixthIcon()
    {
        return sixthRef.getIcon();
    }

    public BufferedImage getSixthImage()
    {
        return sixthRef.getImage();
    }

    /**
     * Names assigned once in the static initializer; refAttribute, imageAttribute and
     * iconAttribute are shared by both groups.
     */
    private static final String idAttribute3;
    private static final String primaryGroupTag;
    private static final String secondaryGroupTag;
    private static final String refAttribute;
    private static final String imageAttribute;
    private static final String iconAttribute;

    private CachedImage firstRef;
    private CachedImage secondRef;
    private CachedImage thirdRef;
    private CachedImage fourthRef;
    private CachedImage fifthRef;
    private CachedImage sixthRef;

    private static final String errorMessage;

    /** Decodes an XOR-obfuscated string literal. */
    private static String decode(String str1)
    {
        // Same position-keyed XOR as in ComponentStyle, but with this class's own five keys,
        // cycling by index modulo 5, before the result is interned.
        var arrayOfChar0 = str1.toCharArray();
        int j = arrayOfChar0.length;
        for(int k = 0; k < j; k++)
            switch(k % 5)
            {
                case 0:
                    arrayOfChar0[k] ^= 0x6e;
                    break;
                case 1:
                    arrayOfChar0[k] ^= 0x2b;
                    break;
                case 2:
                    arrayOfChar0[k] ^= 0x67;
                    break;
                case 3:
                    arrayOfChar0[k] ^= 0x7f;
                    break;
                default:
                    arrayOfChar0[k] ^= 0x69;
                    break;
            }

        return new String(arrayOfChar0).intern();
    }

    static
    {
        // Runs at class load, so the names are ready before any subclass instance reads or writes.
        errorMessage = decode("");
        iconAttribute = decode("");
        secondaryGroupTag = decode("");
        primaryGroupTag = decode("");
        refAttribute = decode("");
        imageAttribute = decode("");
        idAttribute3 = decode("");
    }
}
