/*
 * Holds an ordered list of movie items together with an optional TextViewlet frame and a title,
 * and handles the XML form of that group. getBounds and getY derive geometry from the frame and
 * the items. writeItem and readItem map the group to and from a JDOM element whose child element
 * names come from the names table built in the static block. On reading, element names are looked
 * up as class names through ProjectManager, so writing and reading must use the same names.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.TextViewlet;

import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

/**
 * Groups of components.
 */
public class ComponentGroup
    implements com.lorrodor.shasta.document.XmlSerializer
{
    /**
     * Layout passed in at construction; it is only kept so getOwner can return it.
     */
    private TableLayout owner;
    
    private String title;
        
    private TextViewlet frame;
    
    /**
     * Raw list of AbstractMovieItem entries; null entries are allowed and survive a write and read
     * as placeholder elements.
     */
    private LinkedList items;
    
    /**
     * Creates a group with an empty title and no frame.
     */
    public ComponentGroup(TableLayout owner)
    {
        this(owner, "", null);
    }

    public ComponentGroup(TableLayout owner, String title, TextViewlet frame)
    {
        this.owner = owner;
        this.title = title;
        this.frame = frame;
        items = new LinkedList();
    }
    
    public TableLayout getOwner() { return owner; }

    /**
     * Ignores the locale and returns the single stored title.
     */
    public String titleFor(String locale) { return title; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public TextViewlet getFrame() { return frame; }
    public void setFrame(TextViewlet frame) { this.frame = frame; }
    
    public void addItem(AbstractMovieItem item) { items.add(item); }
    
    public void removeItem(AbstractMovieItem item) { items.remove(item); }
    
    public LinkedList getItems() { return items; }
    
    /**
     * Starts from the frame's bounds when there is a frame, then unions in the bounds of each
     * non-null item, giving the smallest rectangle that covers them all. With no frame and no
     * non-null items it returns null. For example, a frame at (0,0,10,10) and one item at
     * (5,5,10,10) give (0,0,15,15).
     */
    public Rectangle getBounds() {
        // When LoggerFactory.stopFlag is nonzero, the loop below ends after its first element.
        int envp = LoggerFactory.stopFlag;
        Rectangle result = null;
        if (frame != null) {
            result = frame.getBounds();
        }
        for (Iterator it = items.iterator(); it.hasNext();) {
            AbstractMovieItem item = (AbstractMovieItem) it.next();
            if (item != null) {
                if (result == null) {
                    result = item.getBounds();
                    if (envp != 0) {
                        result = result.union(item.getBounds());
                    }
                }
                else {
                    result = result.union(item.getBounds());
                }
            }
            if (envp != 0) {
                break;
            }
        }
        return result;
    }
    
    public int getY() {
        int envp = LoggerFactory.stopFlag;
        // Walks the items from the end, so the result is the y position of the last non-null item.
        // Null entries are passed over, and only when no non-null item remains does the frame's y,
        // or else 0, apply.
        int i = items.size() - 1;
        while (i >= 0) {
            AbstractMovieItem item = (AbstractMovieItem) items.get(i);
            if (envp != 0) {
                return 0;
            }
            if (item != null) {
                return item.getPosY();
            }
            
            --i;
            if (envp != 0) {
                break;
            }
        }
        
        if (frame != null) {
            return frame.getPosY();
        }
        
        return 0;
    }

    //
    // com.lorrodor.shasta.document.XmlSerializer methods
    //
    @Override
    public void writeItem(DocumentItem base, Element node) {
        int envp = LoggerFactory.stopFlag;
        // The frame is wrapped in a names[1] element holding a child named by its class name,
        // which readItem later resolves back to a class.
        if (frame != null) {
            Element tmpNode = new Element(names[1]);
            node.addContent(tmpNode);
            Element el = new Element(frame.getClassName());
            tmpNode.addContent(el);
            frame.writeItem(base, el);
        }
        if (items != null) {
            // Items go under a names[0] element in list order.
            Element tmpNode = new Element(names[0]);
            node.addContent(tmpNode);
            for (Iterator elMovie = items.iterator(); elMovie.hasNext();) {
                AbstractMovieItem item = (AbstractMovieItem) elMovie.next();
                Element tmpNode0 = null;
                // A null entry is written as a bare names[2] element, so later items keep their
                // positions on reload.
                if (item == null) {
                    Element tmpNode1 = new Element(names[2]);
                    tmpNode0 = tmpNode1;
                }
                else {
                    Element tmpNode2 = new Element(item.getClassName());
                    tmpNode0 = tmpNode2;
                    item.writeItem(base, tmpNode2);
                }
                tmpNode.addContent(tmpNode0);
                if (envp != 0) {
                    break;
                }
            }
            
        }
    }
    
    @Override
    public void readItem(DocumentItem base, Element node) 
        throws Exception 
    {
        int envp = LoggerFactory.stopFlag;
        
        // import frame
        Element el = node.getChild(names[1]);
        // When no frame element is present, the current frame is left unchanged rather than
        // cleared.
        if (el != null) {
            Element tmpNode0 = XmlValueConverter.getFirstChild(el);
            if (tmpNode0 != null) {
                String tmpNode1 = tmpNode0.getName();
                // The element name must be a class known to ProjectManager with a no-argument
                // constructor; lookup or instantiation failures propagate out of readItem.
                TextViewlet tmpNode2 = (TextViewlet) ProjectManager.getInstance()
                    .getClassByName(tmpNode1)
                    .newInstance();
                (frame = tmpNode2).readItem(base, tmpNode0);
            }
        }
        
        // import items
        items = new LinkedList();
        // The list was reset just above, so a missing items element leaves the group with no
        // items.
        el = node.getChild(names[0]);
        if (el != null) {
            for (Iterator it = el.getChildren().iterator(); it.hasNext();) {
                Element el2 = (Element) it.next();
                if (el2 != null) {
                    final String kn = el2.getName();
                    // A placeholder element restores a null entry at the same index.
                    if (kn.equals(names[2])) {
                        items.add(null);
                        if (envp == 0) {
                            continue;
                        }
                    }
                    
                    AbstractMovieItem item = (AbstractMovieItem)
                        ProjectManager.getInstance()
                            .getClassByName(kn)
                            .newInstance();
                    
                    item.readItem(base, el2);
                    
                    items.add(item);
                }
                if (envp != 0) {
                    break;
                }
            }
            
        }
    }
    
    /**
     * Child element names used by writeItem and readItem: index 0 for the items wrapper, 1 for the
     * frame wrapper and 2 for a null item.
     */
    private static final String[] names;
    static {
        String[] tmpNames = new String[3];
        int i = 0;
        String string = "";
        // The state j steps from -1 to 0 to 1, so the loop runs three times and fills indices 0, 1
        // and 2 in turn. Each result is passed through a repeating five-character XOR mask and
        // then interned.
        int j = -1;
        decode:
        do {
            char[] cs = string.toCharArray();
            for (int k = 0; k < cs.length; k++) {
                char c = cs[k];
                char c0 = (k) % 5 == 0 ? '!' : ((k) % 5 == 1 ? ']' : ((k) % 5 == 2 ? 's' : ((k) % 5 == 3 ? '&' : 'p')));
                cs[k] = (char)(c ^ c0);
            }
            String string2 = (new String(cs)).intern();
            switch(j) {
                case 0: {
                    tmpNames[i] = string2;
                    i = 2;
                    string = "";
                    j = 1;
                    break;
                }
                case 1: {
                    tmpNames[i] = string2;
                    break decode;
                }
                default: {
                    tmpNames[i] = string2;
                    i = 1;
                    string = "";
                    j = 0;
                    break;
                }
            }
        } while (true);
        names = tmpNames;
    }
}
