/*
 * A ViewLink variant that targets a page by number. The page number is the inherited index, and
 * getView resolves it within the enclosing GroupItem instead of the enclosing Page. getPage
 * narrows the resolved view to a Page, and getCaption joins the label with that page's name. The
 * index is stored under this class's own attribute name, and arrange remaps the index only when
 * the layout changed.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Target;

import java.util.Map;

import javax.swing.Icon;

public class PageLink extends ViewLink
{
    // Key for the XOR-encoded string literals; initialised before the fields that decode with it.
    private static final char[] XOR_KEY2 = { '\020', '+', '\026', '~', '9' };

    public static final String tagName = decodeString(decodeChars(""));
    /**
     * Returned by getAttributeName, so ViewLink's writeItem and readItem store and read the index
     * under this attribute instead of the base one.
     */
    public static final String attributeName2 = decodeString(decodeChars(""));

    private static final String label = QResourceManager.getInstance().getString(
            decodeString(decodeChars("")));

    public static final Icon icon = QResourceManager.getInstance()
            .getImage(decodeString(decodeChars("")));

    private static final String separator = decodeString(decodeChars(""));

    @Override
    public Object clone()
    {
        return (PageLink) super.clone();
    }

    @Override
    public String getKind()
    {
        return tagName;
    }

    @Override
    public String getName()
    {
        return label;
    }

    @Override
    public String getCaption()
    {
        Page page = getPage();
        if (page != null)
        {
            return label + separator + page.getPageName();
        }
        // Without a page, the separator is still appended after the label.
        return label + separator;
    }

    public int getPageNumber()
    {
        return getIndex();
    }

    /**
     * Goes through setIndex, which also clears the cached view so that the next getView resolves
     * the new number.
     */
    public void setPageNumber(int pageNo)
    {
        setIndex(pageNo);
    }

    public Page getPage()
    {
        // instanceof is false for null, so both an unresolved view and a non-Page target give
        // null. Once the first call succeeds, the second getView call returns the cached field.
        if (!(getView() instanceof Page))
        {
            return null;
        }
        return (Page) getView();
    }

    @Override
    public Target getView()
    {
        // Caches the result like ViewLink.getView but searches from the nearest GroupItem ancestor
        // of the selection's parent. If any step is null, the field stays null and the search runs
        // again on the next call.
        if (this.view == null)
        {
            ContainerNode selection = getSelection();
            if (selection != null)
            {
                Target parent = selection.getParent();
                if (parent != null)
                {
                    GroupItem group = (GroupItem) parent.findAncestor(GroupItem.class);
                    if (group != null)
                    {
                        this.view = group.findDescendantById(getIndex());
                    }
                }
            }
        }
        return this.view;
    }

    @Override
    protected String getAttributeName()
    {
        return attributeName2;
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public void arrange(Map<Integer, Target> views, boolean layoutChanged)
    {
        // When the layout has not changed, the page number is kept as is, even if the views map
        // would give it a different index.
        if (layoutChanged)
        {
            super.arrange(views, layoutChanged);
        }
    }

    // XORs each character with the repeating key.
    private static String decodeString(char[] chars)
    {
        int i = 0;
        for (int length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ XOR_KEY2[(i % XOR_KEY2.length)]);
        return new String(chars).intern();
    }

    // Single-character literals get an extra XOR before decoding.
    private static char[] decodeChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 57);
        return chars;
    }
}
