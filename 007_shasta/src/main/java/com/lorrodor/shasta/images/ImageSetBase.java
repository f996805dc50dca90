/*
 * Base for image sets that name six FileResource entries, in two XML group elements of three each.
 * readXml checks the root against the subclass's rootElementName, reads an id, and resolves each
 * group's three attribute values through getResource. writeXml builds the same shape back, calling
 * validate on each entry before writing its name. The getters pass icon and image requests
 * straight to the matching resource, and all element and attribute names are XOR-decoded in static
 * blocks through xorKey.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.archive2.FileResource;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

public abstract class ImageSetBase extends ColorValue {

    protected abstract String rootElementName();

    /**
     * Both group elements use the same three attribute names; only the element names differ.
     */
    private static final String idAttribute;
    private static final String firstGroupElement;
    private static final String secondGroupElement;
    private static final String keyAttribute;
    private static final String altKeyAttribute;
    private static final String thirdKeyAttribute;

    /**
     * Entries one to three come from the first group and four to six from the second, each read
     * under key, alternate key and third key in that order.
     */
    private FileResource firstEntry;
    private FileResource secondEntry;
    private FileResource thirdEntry;

    private FileResource fourthEntry;
    private FileResource fifthEntry;
    private FileResource sixthEntry;

    @Override
    public Object clone() {
        // Each entry is looked up by name in the clone's resourceMap instead of keeping the
        // original's reference. All six entries must be set because getName is called on each, and
        // a name absent from the map yields null.
        ImageSetBase n = (ImageSetBase) super.clone();
        HashMap resourceMap = n.resourceMap();
        n.firstEntry = (FileResource) resourceMap.get(firstEntry.getName());
        n.secondEntry = (FileResource) resourceMap.get(secondEntry.getName());
        n.thirdEntry = (FileResource) resourceMap.get(thirdEntry.getName());
        n.fourthEntry = (FileResource) resourceMap.get(fourthEntry.getName());
        n.fifthEntry = (FileResource) resourceMap.get(fifthEntry.getName());
        n.sixthEntry = (FileResource) resourceMap.get(sixthEntry.getName());
        return n;
    }

    @Override
    protected void readXml(Document doc) throws Exception {
        Element root = doc.getRootElement();
        // A document written by one subclass fails to load as another, and the message carries the
        // root name actually found.
        if (!root.getName().equals(rootElementName())) {
            throw new Exception(errorPrefix + root.getName());
        }
        setId(root.getAttributeValue(idAttribute));
        // getChild returns null for an absent group element, so both groups must exist; an absent
        // attribute passes null to getResource.
        Element first = root.getChild(firstGroupElement);
        firstEntry = (FileResource) getResource(first.getAttributeValue(keyAttribute));
        secondEntry = (FileResource) getResource(first.getAttributeValue(altKeyAttribute));
        thirdEntry = (FileResource) getResource(first.getAttributeValue(thirdKeyAttribute));

        Element second = root.getChild(secondGroupElement);
        fourthEntry = (FileResource) getResource(second.getAttributeValue(keyAttribute));
        fifthEntry = (FileResource) getResource(second.getAttributeValue(altKeyAttribute));
        sixthEntry = (FileResource) getResource(second.getAttributeValue(thirdKeyAttribute));
    }

    @Override
    protected void writeXml(Document doc) throws Exception {
        Element root = new Element(rootElementName());
        doc.setRootElement(root);
        root.setAttribute(idAttribute, getId());

        Element first = new Element(firstGroupElement);
        // The group is attached before its attributes are set; jdom elements are live, so the
        // later setAttribute calls still show in the document.
        root.addContent(first);
        validate(firstEntry);
        first.setAttribute(keyAttribute, firstEntry.getName());
        validate(secondEntry);
        first.setAttribute(altKeyAttribute, secondEntry.getName());
        validate(thirdEntry);
        first.setAttribute(thirdKeyAttribute, thirdEntry.getName());

        Element second = new Element(secondGroupElement);
        root.addContent(second);
        validate(fourthEntry);
        second.setAttribute(keyAttribute, fourthEntry.getName());
        validate(fifthEntry);
        second.setAttribute(altKeyAttribute, fifthEntry.getName());
        validate(sixthEntry);
        second.setAttribute(thirdKeyAttribute, sixthEntry.getName());
    }

    public Icon getFirstIcon() {
        // None of these getters checks for null, so they need readXml or clone to have set the
        // entry first.
        return firstEntry.getIcon();
    }

    public BufferedImage getFirstImage() {
        return firstEntry.getImage();
    }

    public Icon getSecondIcon() {
        return secondEntry.getIcon();
    }

    public BufferedImage getSecondImage() {
        return secondEntry.getImage();
    }

    public Icon getThirdIcon() {
        return thirdEntry.getIcon();
    }

    public BufferedImage getThirdImage() {
        return thirdEntry.getImage();
    }

    public Icon getFourthIcon() {
        return fourthEntry.getIcon();
    }

    public BufferedImage getFourthImage() {
        return fourthEntry.getImage();
    }

    public Icon getFifthIcon() {
        return fifthEntry.getIcon();
    }

    public BufferedImage getFifthImage() {
        return fifthEntry.getImage();
    }

    public Icon getSixthIcon() {
        return sixthEntry.getIcon();
    }

    public BufferedImage getSixthImage() {
        return sixthEntry.getImage();
    }

    // per-position XOR mask for the encoded string constants
    private static char xorKey(int index) {
        // Key for a character position, repeating every five characters.
        switch (index % 5) {
            case 0:
                return 90;
            case 1:
                return 94;
            case 2:
                return 19;
            case 3:
                return 81;
            default:
                return 42;
        }
    }

    static {
        // Static blocks run in source order. This one assigns errorPrefix before its declaration,
        // which Java allows for a simple assignment.
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        errorPrefix = new String(chars).intern();
    }
    private static final String errorPrefix;

    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        altKeyAttribute = new String(chars).intern();
    }
    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        idAttribute = new String(chars).intern();
    }
    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        thirdKeyAttribute = new String(chars).intern();
    }
    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        firstGroupElement = new String(chars).intern();
    }
    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        secondGroupElement = new String(chars).intern();
    }
    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        keyAttribute = new String(chars).intern();
    }
}
