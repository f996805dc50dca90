package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.TextViewlet;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.SectionGroup;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * A link of a text viewlet: the run of text carrying it holds it under {@link #sharedKey};
 * it holds the action sequences run on its first and second event.
 */
public final class LayoutNode implements XmlSerializer {

    // the XML names and the text attribute key, as the view's text links use them
    public static final String primaryElement = SectionGroup.PRIMARY_ELEMENT;
    public static final String secondaryElement = SectionGroup.SECONDARY_ELEMENT;
    public static final String indexAttribute = SectionGroup.INDEX_ATTR;
    public static Object sharedKey = SectionGroup.instanceTag;

    private ActionSequence primaryNode;
    private ActionSequence secondaryNode;
    private TextViewlet owner;
    private int index;

    public LayoutNode() {
        primaryNode = new ActionSequence(null, primaryElement);
        secondaryNode = new ActionSequence(null, secondaryElement);
    }

    public void copyFrom(LayoutNode other) {
        primaryNode = (ActionSequence) other.primaryNode.clone();
        secondaryNode = (ActionSequence) other.secondaryNode.clone();
        primaryNode.setParent(null);
        secondaryNode.setParent(null);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TextViewlet getOwner() {
        return owner;
    }

    public void setOwner(TextViewlet owner) {
        this.owner = owner;
        primaryNode.setParent(this.owner);
        secondaryNode.setParent(this.owner);
    }

    public ActionSequence getPrimaryNode() {
        return primaryNode;
    }

    public ActionSequence getSecondaryNode() {
        return secondaryNode;
    }

    /** The action sequences of this link, first and second. */
    public List<ActionSequence> getChildren() {
        List<ActionSequence> children = new LinkedList<ActionSequence>();
        children.add(primaryNode);
        children.add(secondaryNode);
        return children;
    }

    public void writeItem(DocumentItem context, Element element) {
        if (getIndex() == -1) {
            throw new IllegalStateException();
        }
        element.setAttribute(indexAttribute, Integer.toString(getIndex()));
        if (primaryNode != null) {
            Element child = new Element(primaryNode.getName());
            primaryNode.writeItem(context, child);
            element.addContent(child);
        }
        if (secondaryNode != null) {
            Element child = new Element(secondaryNode.getName());
            secondaryNode.writeItem(context, child);
            element.addContent(child);
        }
    }

    public void readItem(DocumentItem context, Element element) throws Exception {
        setIndex(XmlValueConverter.getAttributeInt(element, indexAttribute, 0));
        primaryNode = new ActionSequence(owner, primaryElement);
        Element child = element.getChild(primaryNode.getName());
        if (child != null) {
            primaryNode.readItem(context, child);
        }
        secondaryNode = new ActionSequence(owner, secondaryElement);
        child = element.getChild(secondaryNode.getName());
        if (child != null) {
            secondaryNode.readItem(context, child);
        }
    }
}
