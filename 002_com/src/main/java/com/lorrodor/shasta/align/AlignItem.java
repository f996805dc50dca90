/*
 * Base for alignment notes that link a component to another component on the same Page by a
 * numeric id. The id lives in index, with -1 meaning no link. findTarget turns the id back into a
 * node by climbing from the container to its Page, and restore remaps it after nodes come back
 * with new ids. writeXml and readXml persist index and offset as attributes, and clone gives a
 * shallow copy that shares the container reference. Subclasses supply the layout, pairing and
 * display behaviour through the abstract methods.
 */
package com.lorrodor.shasta.align;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.Persistable;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.Note;
import com.lorrodor.shasta.view.Page;

import java.util.HashSet;
import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class AlignItem implements Persistable, Cloneable, Note
{
    
    /**
     * Global switch read by restore on every instance; when true, a successful remap still goes on
     * to the clearUnresolved step.
     */
    public static boolean skipRemaining;
    
    private ComponentNode container;
    /**
     * Id of the linked node; -1 means no link, and findTarget, writeXml and readXml all treat it
     * as absent.
     */
    private int index = -1;
    private int offset;
    
    public AlignItem()
    {
        
    }
    
    public AlignItem(int index)
    {
        this.index = index;
    }
    
    @Override
    public AlignItem clone()
    {
        AlignItem clone = null;
        try
        {
            // Object.clone copies fields only, so the copy shares the same container node.
            clone = (AlignItem)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Not expected since the class implements Cloneable; if it happens the error is
            // reported and null is returned.
            ExceptionReporter.getInstance().report(e);
        }
        return clone;
    }
    
    @Override
    public void restore(Map<Integer, ComponentNode> references, boolean clearUnresolved)
    {
        // references maps old ids to reloaded nodes, and the node's current id replaces the old
        // one, e.g. index 7 mapped to a node with id 12 becomes 12.
        ComponentNode restored = references.get(Integer.valueOf(getIndex()));
        if (restored != null)
        {
            setIndex(restored.getId());
            // Without skipRemaining the remapped index is kept and the method ends here.
            if (!skipRemaining) return;
        }
        // Reached when the id had no entry, or after a remap when skipRemaining is set;
        // clearUnresolved then drops the link to -1.
        if (clearUnresolved) setIndex(-1);
    }
    
    public ComponentNode getContainer()
    {
        return container;
    }
    
    public void setContainer(ComponentNode container)
    {
        this.container = container;
    }
    
    public int getIndex()
    {
        return index;
    }
    
    public void setIndex(int index)
    {
        this.index = index;
    }
    
    public int getOffset()
    {
        return offset;
    }
    
    public void setOffset(int newOffset)
    {
        offset = newOffset;
    }
    
    public abstract void relayout();
    
    public abstract String getTypeKey();
    
    public abstract String getLabel();
    
    public abstract Icon getIcon();
    
    public abstract boolean isPairedWith(AlignItem other);
    
    public abstract AlignItem createCounterpart();
    
    /**
     * Default extra spacing is 0 for any set of types; subclasses may widen it.
     */
    public int computeSpacing(HashSet<Integer> types)
    {
        return 0;
    }
    
    public ComponentNode findTarget()
    {
        ComponentNode target = null;
        // Each step may fail: no link, no container or no enclosing Page all yield null.
        if (index != -1)
        {
            ComponentNode parent = getContainer();
            if (parent != null)
            {
                Page page = (Page)parent.findAncestorOfType(Page.class);
                if (page != null)
                {
                    target = page.findById(index);
                }
            }
        }
        return target;
    }
    
    @Override
    public void writeXml(Document2 doc, Element element)
    {
        // Index is left out when unlinked, so the -1 fallback in readXml restores the same state;
        // offset is always written.
        if (index != -1) element.setAttribute(indexAttr,
                                              Integer.toString(index));
        element.setAttribute(offsetAttr, Integer.toString(offset));
    }
    
    @Override
    public void readXml(Document2 doc, Element element) throws Exception
    {
        // Missing attributes fall back to -1 for index and 0 for offset, matching the state of a
        // newly built item.
        index = XmlValueConverter.getAttributeInt(element, indexAttr, -1);
        offset = XmlValueConverter.getAttributeInt(element, offsetAttr, 0);
    }
    
    protected void applyOffset(ComponentNode other, int position)
    {
        // Negative positions are clamped to 0 before the margin is set relative to the node's
        // enclosing Page, e.g. -5 becomes 0.
        other.setMarginRelativeTo((Page)other.findAncestorOfType(Page.class),
                                  Math.max(0, position));
    }
    
    // The strings that are not externalized.
    
    private static final String indexAttr;
    private static final String offsetAttr;
    
    /**
     * Runs once at class load; the first value built becomes offsetAttr and the second indexAttr,
     * and both finals are set before any instance writes or reads XML.
     */
    static
    {
        String[] decryptedStrings = new String[2];
        int index = 0;
        char[] characters = "".toCharArray();
        int key = 12;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 39;
                    break;
                case 4:
                    key = 12;
                    break;
            }
            characters[i] ^= key;
        }
        decryptedStrings[index++] = new String(characters).intern();
        characters = "".toCharArray();
        key = 12;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 39;
                    break;
                case 4:
                    key = 12;
                    break;
            }
            characters[i] ^= key;
        }
        decryptedStrings[index++] = new String(characters).intern();
        offsetAttr = decryptedStrings[0];
        indexAttr = decryptedStrings[1];
    }
    
}
