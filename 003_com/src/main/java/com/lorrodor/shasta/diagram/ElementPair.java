package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;

import org.jdom.Element;

/**
 * Element Pair.  Data pairs an ImageNode with a TextViewlet and Item.
 */
public class ElementPair implements XmlSerializer
{
    /** Owning element parent. */
    private ImageNode owner;
    /** Contained element. */
    private TextViewlet content;
    /** Label item. */
    private Item caption;

    /** XML tags */
    private static final String[] strings;

    static
    {
        String[] encoded = { "", "" };
        String[] values = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 127;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            values[index] = new String(chars).intern();
        }
        strings = values;
    }


    /**
     * Create a new ElementPair with no content and caption.
     * @param ownerNode the containing node
     */
    public ElementPair(ImageNode ownerNode)
    {
        this(ownerNode, null, null);
    }


    /**
     * Create a new ElementPair with the given content and caption.
     * @param ownerNode the containing node
     * @param contentItem the label content
     * @param captionItem the label
     */
    public ElementPair(ImageNode ownerNode, TextViewlet contentItem, Item captionItem)
    {
        owner = ownerNode;
        content = contentItem;
        caption = captionItem;
    }


    /**
     * Get the containing node for this element.
     * @return the containing node
     */
    public ImageNode getOwner()
    {
        return owner;
    } // getOwner()


    /**
     * Get the element content.
     * @return the element content
     */
    public TextViewlet getContent()
    {
        return content;
    } // getContent()


    /**
     * Set the element content.
     * @param content the new content
     */
    public void setContent(TextViewlet content)
    {
        this.content = content;
    } // setContent()


    /**
     * Get the element caption.
     * @return the element caption
     */
    public Item getCaption()
    {
        return caption;
    } // getCaption()


    /**
     * Set the element caption.
     * @param caption the new caption
     */
    public void setCaption(Item caption)
    {
        this.caption = caption;
    } // setCaption()


    /**
     * Get the component's bounding rectangle.
     * @return the component's bounding rectangle
     */
    public Rectangle getBounds()
    {
        Rectangle bounds = null;
        if (content != null)
        { // get the content bounds
            bounds = content.getBounds();
        }
        if (caption != null)
        { // union with the caption bounds
            if (bounds == null)
            { // no content bounds
                bounds = caption.getBounds();
                if (Page.quickMode)
                {
                    bounds = bounds.union(caption.getBounds());
                }
                else
                {
                    return bounds;
                }
            } // no content bounds
            else
            {// union the two bounds
                bounds = bounds.union(caption.getBounds());
            }
        } // union with the caption bounds
        return bounds;
    } // getBounds()


    /**
     * This method stores and ElementPair contents in XML.  Each element is
     * stored in an extra tag wrapping an element named by its type.
     */
    @Override
    public void writeItem(DocumentItem document, Element element)
    {
        if (content != null)
        { // store contents
            Element contentElem = new Element(strings[1]);
            element.addContent(contentElem);

            Element typeElem = new Element(content.getTypeName());
            contentElem.addContent(typeElem);

            // store the custom contents of the element
            content.writeItem(document, typeElem);
        } // store contents

        if (caption != null)
        { // store caption
            Element captionElem = new Element(strings[0]);
            element.addContent(captionElem);

            Element typeElem = new Element(caption.getTypeName());
            captionElem.addContent(typeElem);

            caption.writeItem(document, typeElem);
        } // store caption
    } // writeXml()


    /**
     * This method is for parsing the xml structures from the document.
     */
    @Override
    public void readItem(DocumentItem document, Element element)
            throws Exception
    {
        Element contentElem = element.getChild(strings[1]);
        if (contentElem != null)
        { // content exists
            Element typeElem = XmlUtils.getFirstChild(contentElem);
            if (typeElem != null)
            { // type exists, otherwise nothing saved
                String className = (typeElem.getName());
                // load the content with initialized contents
                Class<?> cmpClass = ProjectRegistry.getInstance()
                        .getClassByName(className);
                content = (TextViewlet)cmpClass.newInstance();
                content.readItem(document, typeElem);
            } // type exists, otherwise nothing saved
        } // content exists

        Element captionElem = element.getChild(strings[0]);
        if (captionElem != null)
        { // caption exists
            Element typeElem = XmlUtils.getFirstChild(captionElem);
            if (typeElem != null)
            { // type exists, otherwise nothing saved
                String className = (typeElem.getName());
                // load the content with initialized contents
                Class<?> itmClass = ProjectRegistry.getInstance()
                        .getClassByName(className);
                caption = (Item)itmClass.newInstance();
                caption.readItem(document, typeElem);
            } // type exists, otherwise nothing saved
        } // caption exists
    } // readXml()
}
