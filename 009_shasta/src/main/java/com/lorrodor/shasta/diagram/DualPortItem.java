/*
 * Holds an index and two Branch ports, made with START_ELEMENT and END_ELEMENT, for a
 * RichTextElement owner, and moves them to and from XML. writeItem stores the index as an
 * attribute and each non-null port in a child element named by the port's getName(); readItem
 * reads the index back and builds fresh ports parented to the owner set at that time. setOwner and
 * copyFrom keep the ports' parent in step with the item.
 */
package com.lorrodor.shasta.diagram;

import java.util.Collection;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

/**
 *  A pair of ports (a "start" port and an "end" port) belonging to a
 *  <code>RichTextElement</code>, identified by an index.
 */

public class DualPortItem
        implements
            XmlSerializer {


    public static final String TYPE_NAME = unscrambleString(scrambleChars(
            ""));

    public static final String ATTR_INDEX = unscrambleString(scrambleChars(
            ""));

    public static final String DESCRIPTION = ResourceManager
            .getInstance().getString(unscrambleString(scrambleChars("")));


    public static final String START_ELEMENT = unscrambleString(scrambleChars(
            ""));

    public static final String END_ELEMENT = unscrambleString(scrambleChars(
            ""));


    /**
     * Public, non-final and typed Object, so any code can replace it; it starts as the same string
     * instance as TYPE_NAME.
     */
    public static Object label = TYPE_NAME;


    private static String ERROR_MESSAGE = unscrambleString(scrambleChars(
            ""));


    // Index of this item; it must be set before the item is written.

    private int index;

    // The text element that owns the ports

    private RichTextElement owner;


    // Endpoint descriptions

    private Branch startPort = new Branch(null, START_ELEMENT);

    private Branch endPort = new Branch(null, END_ELEMENT);


    /**
     * Copies only the ports, as clones of src's ports with their parent cleared; this item's index
     * and owner stay as they were, so setOwner is needed afterwards to give the clones a parent.
     */
    public void copyFrom(
            DualPortItem src) {

        startPort = (Branch) src.startPort.clone();
        endPort = (Branch) src.endPort.clone();

        startPort.setParent(null);
        endPort.setParent(null);
    }


    public String getTypeName() {
        return TYPE_NAME;
    }


    public String getDescription() {
        return DESCRIPTION;
    }


    public int getIndex() {
        return index;
    }


    public void setIndex(
            int index) {
        this.index = index;
    }


    public RichTextElement getOwner() {
        return owner;
    }


    /**
     * Also re-parents both current ports; ports installed later through setStartPort or setEndPort
     * are not re-parented.
     */
    public void setOwner(
            RichTextElement owner) {
        this.owner = owner;
        startPort.setParent(this.owner);
        endPort.setParent(this.owner);
    }


    public Branch getStartPort() {
        return startPort;
    }


    public void setStartPort(
            Branch port) {

        this.startPort = port;
    }


    public Branch getEndPort() {
        return endPort;
    }


    public void setEndPort(
            Branch port) {

        this.endPort = port;
    }


    /**
     * Builds a new list on each call, start port first; the ports in it are this item's own
     * objects.
     */
    public Collection getPorts() {

        Collection ports = new LinkedList();
        ports.add(startPort);
        ports.add(endPort);
        return ports;
    }


    ////////////////////////////////////////////////////////////

    public void writeItem(
            DocumentItem node,
            Element root) {

        // An index of -1 stops the write before anything is added to root.
        if (getIndex() == -1) {
            throw new RuntimeException(ERROR_MESSAGE);
        }

        // Write the index and both ports

        root.setAttribute(ATTR_INDEX, Integer.toString(getIndex()));

        // A port set to null through a setter is left out of the XML.
        if (startPort != null) {
            Element child = new Element(startPort.getName());
            startPort.writeItem(node, child);
            root.addContent(child);
        }

        if (endPort != null) {
            Element child = new Element(endPort.getName());
            endPort.writeItem(node, child);
            root.addContent(child);
        }
    }


    public void readItem(
            DocumentItem node,
            Element root) throws Exception {

        // 0 is passed as the fallback for an absent index attribute.
        setIndex(XmlUtils.getAttributeInt(root, ATTR_INDEX, 0));

        // Both ports are replaced by new Branch objects parented to the current owner; a port
        // whose child element is absent keeps its constructed state.
        startPort = new Branch(owner, START_ELEMENT);
        Element child = root.getChild(startPort.getName());
        if (child != null) {
            startPort.readItem(node, child);
        }

        endPort = new Branch(owner, END_ELEMENT);
        child = root.getChild(endPort.getName());
        if (child != null) {
            endPort.readItem(node, child);
        }
    }


    /////////////////////////////////////////////////////////////////



    private static char[] scrambleChars(String s) {

        // Only a one-character string is changed, by XORing its single char with a fixed value.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 112;
        }

        return chars;
    }


    private static String unscrambleString(char[] chars) {

        // XORs each char in place with a mask picked by position modulo 5, so masks repeat every
        // five chars; char 7 uses the case-2 mask since 7 % 5 = 2.
        for (int i = 0, nc = chars.length; i < nc; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 0x43;
                    break;
                case 1:
                    mask = 0x7A;
                    break;
                case 2:
                    mask = 0x4C;
                    break;
                case 3:
                    mask = 0x60;
                    break;
                default:
                    mask = 0x70;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
}
