/*
 * An Item that refers to another view by an integer index and resolves it lazily to a Target,
 * caching the result in a transient field. The view is looked up among the descendants of the Page
 * that encloses the selection's parent. setIndex clears the cache so that the next getView
 * resolves again. arrange remaps the index through a map of views. writeItem and readItem persist
 * the index under the attribute from getAttributeName, which subclasses override.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Target;

import java.util.Map;

import org.jdom.Element;

public abstract class ViewLink extends Item
{
    // Key for the XOR-encoded string literal; initialised before the field that decodes with it.
    private static final char[] XOR_KEY = { '1', '\030', '\'', ']', 'Q' };

    public static final String attributeName = decodeString("".toCharArray());

    /**
     * -1 marks no target. The no-argument constructor and readItem's fallback both use it.
     */
    private int index;

    /**
     * Cache for getView. It is transient, so it is skipped by serialisation, and setIndex resets
     * it.
     */
    protected transient Target view;

    public ViewLink()
    {
        this.index = -1;
    }

    public ViewLink(int index)
    {
        this.index = index;
    }

    @Override
    public Object clone()
    {
        return (ViewLink) super.clone();
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setIndex(int index)
    {
        this.index = index;
        // Clearing the cache keeps view consistent with index. Without it, getView would keep
        // returning the old target.
        this.view = null;
    }

    public Target getView()
    {
        // A null result is not cached, so each call retries the lookup until one succeeds.
        if (this.view == null)
        {
            ContainerNode selection = getSelection();
            if (selection != null)
            {
                Target widget = selection.getParent();
                if (widget != null)
                {

                    Page page = (Page) widget.findAncestor(Page.class);
                    if (page != null)
                    {
                        this.view = page.findDescendantById(this.index);
                    }
                }
            }
        }
        return this.view;
    }

    protected String getAttributeName()
    {
        return attributeName;
    }

    @Override
    public void arrange(Map<Integer, Target> views, boolean layoutChanged)
    {
        // The map is keyed by the old index, and a hit moves this link to the mapped view's
        // current index. Example: key 3 mapping to a view whose getIndex is 7 sets the index to 7
        // and clears the cache.
        Target view = (Target) views.get(Integer.valueOf(getIndex()));
        if (view != null)
        {
            setIndex(view.getIndex());
        }
        else if (layoutChanged)
        {
            setIndex(-1);
            DocumentItem document = findHost();
            if ((document != null) && ((document instanceof BaseDocument)))
            {
                ((BaseDocument) document).copyFrom(this);
            }
        }
    }

    private DocumentItem findHost()
    {
        // Goes from the selection to its parent, then to that parent's model. A null at any step
        // returns null.
        DocumentItem document = null;
        Target parent = null;

        ContainerNode node = getSelection();
        if (node != null)
        {
            parent = node.getParent();
        }
        if (parent != null)
        {
            document = parent.getModel();
        }
        return document;
    }

    @Override
    public void writeItem(DocumentItem document, Element element)
    {
        element.setName(getKind());

        // -1 is written when no view is set, and readItem restores it the same way.
        element.setAttribute(getAttributeName(), Integer.toString(this.index));
    }

    @Override
    public void readItem(DocumentItem document, Element element)
    {
        // A missing attribute gives the default -1. Unlike setIndex, this assignment leaves any
        // cached view in place.
        this.index = XmlUtils.getAttributeInt(element, getAttributeName(), -1);
    }

    // XORs each character with the repeating key.
    private static String decodeString(char[] chars)
    {
        int i = 0;
        for (int length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ XOR_KEY[(i % XOR_KEY.length)]);
        return new String(chars).intern();
    }
}
