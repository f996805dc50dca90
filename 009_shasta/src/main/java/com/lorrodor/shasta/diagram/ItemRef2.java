/*
 * Pairs a ShapeTable parent and a string key with one RichTextElement and persists only that
 * element. writeItem nests it in a wrapper element tagged TAG with an inner element named after
 * the item's type; readItem finds the wrapper, takes its first child element, creates an instance
 * of the class registered under that element's name and lets it read itself. Key and parent are
 * not part of the XML.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * The <code>ItemRef2</code> class links a <code>ShapeTable</code>
 * to one <code>RichTextElement</code> item, identified by a key.
 */


public class ItemRef2
        implements
        XmlSerializer {


    // The table owning this reference
    private ShapeTable parent;


    // The key of this item
    private String key;


    // The item itself
    private RichTextElement item;


    private static String TAG = unscrambleString("".toCharArray());


    ///////////////////////////////////////////////////////////

    public ItemRef2(ShapeTable parent) {

        // Starts with an empty key and no item.
        this(parent, "", null);
    }


    public ItemRef2(ShapeTable parent,
                   String key,
                   RichTextElement item) {

        this.parent = parent;
        this.key = key;
        this.item = item;
    }


    public ShapeTable getParent() {
        return parent;
    }


    public RichTextElement getItem() {
        return item;
    }


    public void setItem(RichTextElement item) {
        this.item = item;
    }


    public String getKey() {
        return key;
    }


    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Returns null while no item is set, otherwise the item's own bounds.
     */
    public Rectangle getBounds() {
        Rectangle bounds = null;
        if (item != null) {
            bounds = item.getBounds();
        }
        return bounds;
    }

    //////////////////////////////////////////////////////////////////

    public void writeItem(DocumentItem node,
                             Element parent) {

        // The item is written inside a wrapper element, in an element
        // named after its type.

        if (item != null) {
            // Nothing is written when item is null, and readItem then leaves its item unchanged.
            Element wrap = new Element(TAG);
            parent.addContent(wrap);

            Element mis = new Element(item.getTypeName());
            wrap.addContent(mis);
            item.writeItem(node, mis);
        }
    }


    public void readItem(DocumentItem node,
                            Element parent)
            throws Exception {

        Element add = parent.getChild(TAG);
        Element mis = null;
        String typeName;
        if (add != null) {
            // Only the first child element of the wrapper is used.
            mis = XmlUtils.getFirstChild(add);
            if (mis != null) {

                typeName = mis.getName();
                // The class is looked up by element name through DocumentManager and created with
                // its no-argument constructor; a class that is not a RichTextElement fails the
                // cast, and reflection errors leave through the throws clause. If the wrapper or
                // child is missing, item keeps its previous value.
                item = (RichTextElement)
                        DocumentManager.getInstance().
                                getClassByName(typeName).newInstance();
                item.readItem(node, mis);
            }
        }
    }


    private static String unscrambleString(char[] chars) {

        // XORs each char with a mask picked by position modulo 5 and returns the interned string.
        for (int i = 0, nc = chars.length; i < nc; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 0x4E;
                    break;
                case 1:
                    mask = 0x3D;
                    break;
                case 2:
                    mask = 0x63;
                    break;
                case 3:
                    mask = 0x45;
                    break;
                default:
                    mask = 0x0B;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }

}
