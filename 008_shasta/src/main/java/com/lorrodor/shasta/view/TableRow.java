/*
 * Holds one row of an ErrorDialogTask as a text key node and an icon value node, both drawn at
 * z-order 400. getBounds combines the two node rectangles. writeItem and readItem store each node
 * inside a wrapper element whose child is named after the node's class, and readItem uses that
 * name to create the node again.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;

import org.jdom.Element;

public class TableRow implements com.lorrodor.shasta.document.XmlSerializer
{
    private ErrorDialogTask table;
    private TextViewlet keyNode;
    private IconItemBase valueNode;
    private static final String[] elementNames;

    /**
     * Builds the two wrapper element names once, by XORing each character with a key chosen by
     * index mod 5 and interning the result; index 1 wraps the key and index 0 wraps the value.
     */
    static
    {
        String[] names = new String[2];
        for (int n = 0; n < names.length; n++)
        {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int xor;
                switch (i % 5)
                {
                    case 0: xor = 70; break;
                    case 1: xor = 89; break;
                    case 2: xor = 48; break;
                    case 3: xor = 57; break;
                    default: xor = 118; break;
                }
                chars[i] ^= xor;
            }
            names[n] = new String(chars).intern();
        }
        elementNames = names;
    }

    public TableRow(ErrorDialogTask nodeTable)
    {
        this(nodeTable, null, null);
    }
    /**
     * Goes through the setters so that nodes passed here get the same z-order as nodes set later.
     */
    public TableRow(ErrorDialogTask nodeTable, TextViewlet nodeKey, IconItemBase nodeValue)
    {
        this.table = nodeTable;

        setKey(nodeKey);
        setValue(nodeValue);
    }

    public ErrorDialogTask getTable()
    {
        return this.table;
    }
    public TextViewlet getKey()
    {
        return this.keyNode;
    }
    public void setKey(TextViewlet nodeKey)
    {
        this.keyNode = nodeKey;

        // Z-order 400 is applied to key and value alike; a null node is stored without it.
        if(this.keyNode != null)
            this.keyNode.setZOrder(400);
    }
    public IconItemBase getValue()
    {
        return this.valueNode;
    }
    public void setValue(IconItemBase nodeValue)
    {
        this.valueNode = nodeValue;

        if(this.valueNode != null)
            this.valueNode.setZOrder(400);
    }
    /**
     * Returns the union of both node rectangles, either one alone when the other is null, or null
     * when both are.
     */
    public Rectangle getBounds()
    {
        Rectangle keyRect = null;
        if(keyNode != null)
            keyRect = keyNode.getBounds();

        if(valueNode != null)
        {
            if(keyRect == null)
            {
                keyRect = valueNode.getBounds();
                if (!(LoggerFactory.stopFlag != 0)) return keyRect;
            }
            keyRect = keyRect.union(valueNode.getBounds());
        }

        return keyRect;
    }
    @Override
    public void writeItem(DocumentItem nodes, Element element)
    {
        if(keyNode != null)
        {
            Element rowChild = new Element(elementNames[1]);
            element.addContent(rowChild);

            Element thisNode = new Element(keyNode.getClassName());
            rowChild.addContent(thisNode);

            keyNode.writeItem(nodes, thisNode);
        }
        if(valueNode != null)
        {
            Element rowChild = new Element(elementNames[0]);
            element.addContent(rowChild);

            Element thisNode = new Element(valueNode.getClassName());
            rowChild.addContent(thisNode);

            valueNode.writeItem(nodes, thisNode);
        }
    }
    @Override
    public void readItem(DocumentItem nodes, Element element) throws Exception
    {
        // Wrappers are looked up by name, so their order in the element does not matter; only the
        // first child of each wrapper is read.
        Element rowChild = element.getChild(elementNames[1]);
        if(rowChild != null)
        {
            Element nodeNode = XmlUtils.getFirstChild(rowChild);
            if(nodeNode != null)
            {
                String viewType = nodeNode.getName();
                // The child element's name is the class name that writeItem recorded, which
                // ProjectManager maps back to a class; the cast then requires a TextViewlet
                // subtype.
                Class viewClass = ProjectManager.getInstance().getClassByName(viewType);

                this.keyNode = (TextViewlet) viewClass.newInstance();
                this.keyNode.readItem(nodes, nodeNode);
                // Set directly rather than through setKey, giving the same z-order as the setter.
                this.keyNode.setZOrder(400);
            }
        }

        rowChild = element.getChild(elementNames[0]);
        if(rowChild != null)
        {
            Element nodeNode = XmlUtils.getFirstChild(rowChild);
            if(nodeNode != null)
            {
                String viewType = nodeNode.getName();
                Class viewClass = ProjectManager.getInstance().getClassByName(viewType);

                this.valueNode = (IconItemBase) viewClass.newInstance();
                this.valueNode.readItem(nodes, nodeNode);
                this.valueNode.setZOrder(400);
            }
        }
    }
}
