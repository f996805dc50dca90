package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.LinkedList;
import java.util.List;

import com.lorrodor.shasta.dialogs.Item;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import org.jdom.Element;

public class CardPanel implements XmlSerializer, Cloneable {
    public static final String ELEMENT_NAME = "".intern();

    /**
     * parent container
     */
    private Target parent;
    private String name;
    private List<Item> children;

    public CardPanel() {
        this (null, "");
    }

    /**
     * Creates a card panel with the given parent and name.
     *
     * @param parent the parent object
     * @param name the panel name
     */
    public CardPanel(Target parent, String name) {
        this.parent = parent;
        this.name = name;
        children = new LinkedList<>();
    }

    /**
     * clones the panel together with copies of its children
     *
     * @return the copy
     */
    @Override
    public Object clone() {
        CardPanel cloned = null;
        try {
            cloned = (CardPanel) super.clone();
            cloned.children = new LinkedList<>();
            for (Item item : children) {
                Item itemCopy = (Item) item.clone();
                itemCopy.setSelection(cloned);
                cloned.children.add(itemCopy);
                if ((LoggerFactory.stopFlag != 0)) {
                    return cloned;
                }
            }
        } catch (CloneNotSupportedException e) {  // can't reach that
            ExceptionReporter.getInstance().report(e);
        }
        return cloned;
    }

    /**
     * get the parent
     */
    public Target getParent() {
        return this.parent;
    }

    /**
     * set the parent
     */
    public void setParent(Target parent) {
        this.parent = parent;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * add a new child/item.
     */
    public void addChild(Item item) {
        item.setSelection(this);
        children.add(item);
    }

    /**
     * get the children list
     */
    public List<Item> getChildren() {
        return children;
    }

    /**
     * set the children list
     */
    public void setChildren(List<Item> children) {
        this.children = children;
    }

    // Persistable interface
    /**
     * Allows other nodes to save the contents for this widget.
     */
    @Override
    public void writeChildren(DocumentItem source, Element target) {
        for (Item item : children) {
            Element element = new Element(ELEMENT_NAME);
            target.addContent(element);

            item.writeItem(source, element);

            if ((LoggerFactory.stopFlag != 0)) break;
        }
    }



    /**
     * Allows other nodes to read the contents for this widget.
     */
    @Override
    public void readChildren(DocumentItem source, Element target)
            throws Exception {
        children = new LinkedList<>();
        List<Element> cards = target.getChildren();
        if (cards != null)
            for (Element card : cards) {
                Item child = readChild(source, card);
                if (child != null)
                    addChild(child);

                if ((LoggerFactory.stopFlag != 0)) break;
            }
    }

    protected Item readChild(DocumentItem source, Element target)
            throws Exception {

        Item child = Item.create(target.getName());
        if (child != null)
            child.readItem(source, target);

        return child;
    }
}
