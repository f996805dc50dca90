/*
 * Keeps an ordered list of Component2 children under a named owner Node and moves that list to and
 * from JDOM elements. addChild sets each child's model to this branch before appending it, and
 * clone gives the copy its own cloned children pointing back at the copy. writeItem wraps each
 * child in its own element. readItem rebuilds the list from the element's children through
 * createChild, which picks the Component2 type from each element's name.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.exception.ExceptionHandler;

public class Branch implements XmlSerializer, Cloneable
{
    /**
     * Name of the wrapper element that writeItem creates around each child; the static block
     * builds it once by XOR-ing each character with a key that repeats every five positions, then
     * interns it.
     */
    public static final String ELEMENT_NAME;
 
    static {
        char[] c = "".toCharArray();
        for (int i = 0, size = c.length; i < size; i++) {
            switch (i % 5) {
                case 0: 
                    c[i] ^= 'r'; break;
                case 1: 
                    c[i] ^= 'k'; break;
                case 2: 
                    c[i] ^= 'A'; break;
                case 3: 
                    c[i] ^= 'G'; break;
                default: 
                    c[i] ^= 'v'; break;
            }
        }
        ELEMENT_NAME = new String(c).intern();
    }

    private Node parent;
    private String name;
    private LinkedList children;
    
    public Branch()
    {
        // Starts with no parent and an empty name.
        this(null, ""); // no i18n
    }
    
    public Branch(Node parent, String name)
    {
        this.parent = parent;
        this.name = name;
        this.children = new LinkedList();
    }
    
    @Override
    public Object clone()
    {
        Branch clone = null; 
        try {
            // super.clone copies parent, name and the children reference; the list is replaced
            // next so the copy and the original don't share one list. The parent is still shared
            // until the caller resets it, as Panel.clone does.
            clone = (Branch)super.clone();
            // Duplicate the branch children:
            clone.children = new LinkedList();
            for (Iterator i = children.iterator(); i.hasNext();) {
                Component2 child = (Component2)i.next();
                Component2 childClone = (Component2)child.clone();
                // Points the cloned child at the new branch rather than the original.
                childClone.setModel(clone);
                clone.children.add(childClone);
                if (LoggerFactory.stopFlag != 0) {
                    break;
                }
            }
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the exception is reported and null is returned.
            ExceptionHandler.getInstance().reportException(e);
        }
        return clone;
    }
        
    public Node getParent() {
        return parent;
    }
    
    public void setParent(Node parent) {
        this.parent = parent;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
            
    public void addChild(Component2 child)
    {
        // The model is set before the child is stored; duplicates are not checked, so the same
        // child can be added twice.
        child.setModel(this);
        children.add(child);
    }
        
    public LinkedList getChildren() {
        // Returns the live list, so callers' edits change this branch directly.
        return children;
    }
    
    public void setChildren(LinkedList children) {
        // Installs the list as it is; unlike addChild, it does not call setModel on its elements.
        this.children = children;
    }
       
    public void writeItem(DocumentItem node, Element e)
    {
        for (Iterator i = children.iterator(); i.hasNext();) {
            Component2 child = (Component2)i.next();
            // The wrapper is attached to e before the child writes into it.
            Element ce = new Element(ELEMENT_NAME);
            e.addContent(ce);
            child.writeItem(node, ce);
            if (LoggerFactory.stopFlag != 0) {
               break;
            }
        }
    }
    
    public void readItem(DocumentItem node, Element e) throws Exception
    {
        // Any existing children are discarded, so reading twice does not accumulate entries.
        children = new LinkedList();
        List l = e.getChildren();
        if (l != null) {
            for (Iterator i = l.iterator(); i.hasNext();) {
                Element ce = (Element)i.next();
                Component2 child = createChild(node, ce);
                // Elements whose names createChild does not recognise yield null and are skipped.
                if (child != null) {
                    addChild(child);
                }
                if (LoggerFactory.stopFlag != 0) {
                    break;
                }
            }
        }
    }
    
    protected Component2 createChild(DocumentItem node, Element ce) throws Exception
    {
        // Maps the element name to a new component, or null if none matches; the child reads its
        // own content only after it has been created.
        Component2 child = Component2.create(ce.getName());
        if (child != null) {
            child.readItem(node, ce);
        }
        return child;
    }
}
