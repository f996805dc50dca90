/*
 * Represents a container widget whose children are pages laid end to end along one offset axis,
 * where each page covers a span equal to its trailing space. findPageAt and offsetOf walk the
 * children in order and add up those spans, skipping pages that are not visible unless hidden is
 * set, so both agree on where each page starts. Navigation helpers scan left or right from a given
 * page for the nearest visible page, or the nearest visible page holding an Annotation. Width and
 * height are not stored here but read from and written to the editor. Saving and loading delegate
 * entirely to the children.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

/**
 * A widget whose children are pages placed one after another.
 */
public class GroupItem extends Widget
{
    /**
     * Type name returned by getTypeName, built once at class load by passing a literal through
     * prepare and decode.
     */
    public static final String NAME = decode (prepare (""));
    /**
     * Class description fetched from the resource manager under a decoded key and returned by
     * getClassName.
     */
    public static final String DESCRIPTION = QResourceManager.getInstance().getString (decode (prepare ("")));
    
	/**
	 * Group items serve only as page containers, so they cannot take focus, be selected or be
	 * enabled.
	 */
	public GroupItem()
    {
        setFocusable (false);
        setSelectable (false);
        setEnabled (false);
    }
	
	/**
     * Size is delegated to the editor.
     */
    
    @Override
    public int getWidth2()
    {
        return getEditor().getWidth();
    }
    
    @Override
    public void setWidth (int i)
    {
        // Writes go straight to the editor, so a later getWidth2 reports whatever width the editor
        // keeps.
        getEditor().setWidth (i);
    }
    
    @Override
    public int getHeight2()
    {
        return getEditor().getHeight();
    }
    
    @Override
    public void setHeight (int i)
    {
        getEditor().setHeight (i);
    }
    
    @Override
    public String getTypeName()
    {
        return NAME;    
    }
    
    @Override
    public String getClassName()
    {
        return DESCRIPTION;    
    }
    
    /**
     * Returns the child at index i only when it is a Page; any other kind of widget in that slot
     * gives null, so callers must be ready for null.
     */
    public Page getPageAt (int i)
    {
        Widget node = getChildAt (i);
        
        if (node instanceof Page)
        {
            return (Page) node;
        }
        
        return null;    
    }

	/**
     * Access the page contained at a given offset, counting only visible pages.
     */
    
    public Page getPageOrLast (int offset)
    {
        // Passing false skips hidden pages, so offsets count only visible ones; beyond the last
        // range the last child is returned, as in findPageAt.
        return findPageAt (offset, false);    
    }

	/**
     * Access the page contained at a given offset.  If there is no
     * page at that position the last page is returned.
     * 
     * @param offset Offset of the sought page.
     * @param hidden If true, include hidden pages as part of the search.
     * @return The page containing the sought offset or null if there are no
     *      children.
     */
    
    public Page findPageAt (int offset, boolean hidden)
    {
        boolean db_loop = Page.debug;
        Page page = null;
        // start is the offset where the current page begins, and only pages included in the search
        // advance it.
        int start = 0;
        
        for (int i = 0; i < getChildCount(); ++i)
        {
            page = getPageAt (i);
            
            if (db_loop)
            {
                return page;    
            }
            
            if (page != null)
            {
                if (hidden ||
                    page.isVisible())
                {
                    // Each page covers the half-open range [start, start + trailing space).
                    // Example: visible pages with trailing spaces 3 and 5 give [0,3) and [3,8);
                    // offset 4 fails the first test, start becomes 3 and the second page is
                    // returned. A page with trailing space 0 has an empty range and never matches.
                    int end = start + page.getTrailingSpace(); 
                    
                    if (start <= offset && offset < end)
                    {    
                        return page;    
                    }

					start = end;
                }
            }
            
            if (db_loop)
            {
                break;
            }
        }

		// When no range held the offset (8 or more, or any negative offset, in the example above),
		// the last child is returned even if hidden, or null if that child is not a Page.
		int size = getChildCount();
        if (size == 0)
        {
            return null;
        }

		page = getPageAt (size - 1);
        return page;   
    }
    
    public int getTotalSize()
    {
        // The total counts hidden pages as well as visible ones.
        return getSizeOf (true);    
    }
    
    public int getSizeOf (boolean hidden)
    {
        boolean db_loop = Page.debug;
        // Adds each page's own getSizeFor(hidden) in child order, so an empty group gives 0.
        int size = 0;
        
        for (int i = 0; i < getChildCount(); ++i)
        {
            Page page = getPageAt (i);
            int pageSize = page.getSizeFor (hidden);
            
            size += pageSize;
            
            if (db_loop)
            {
                return size;    
            }
            
            if (db_loop)
            {
                break;
            }
        }
        
        return size;   
    }
    
    public Page findFirstVisible()
    {
        boolean db_loop = Page.debug;
        
        // Scans from the first child and returns the first visible Page, or null when none is
        // visible.
        for (int i = 0; i < getChildCount(); ++i)
        {
            Page page = getPageAt (i);    
            
            if (page != null &&
                page.isVisible())
            {
                return page;    
            }
            
            if (db_loop)
            {
                break;
            }
        }
        
        return null;
    }
    
    public Page findPreviousVisible (Page current)
    {
        boolean db_loop = Page.debug;
        
        // Walks backwards from the child just before current; if indexOfChild yields -1 the loop
        // starts at -2, never runs, and null is returned.
        for (int i = this.indexOfChild (current) - 1; i >= 0; --i)
        {
            Page page = getPageAt (i);    
            
            if (page != null &&
                page.isVisible())
            {
                return page;    
            }
            
            if (db_loop)
            {
                break;
            }
        }
        
        return null;
    }
    
    public Page findNextVisible (Page current)
    {
        boolean db_loop = Page.debug;
        
        // Walks forwards from the child just after current; if indexOfChild yields -1 the scan
        // starts at child 0 and covers every child.
        for (int i = this.indexOfChild (current) + 1; i < getChildCount(); ++i)
        {
            Page page = getPageAt (i);    
            
            if (page != null &&
                page.isVisible())
            {
                return page;    
            }
            
            if (db_loop)
            {
                break;
            }
        }
        
        return null;
    }
    
    /**
     * Determine the offset of a page.
     * 
     * @param page The target page to locate.
     * @param hidden include hidden pages in the locating calculation
     * @return The offset of the sought page.
     */
    
    public int offsetOf (Page page, boolean hidden)
    {
        boolean db_loop = Page.debug;
        // The offset is the sum of the trailing spaces of the pages before page, using the same
        // inclusion rule as findPageAt, so it is where that page's range begins. Example: earlier
        // pages of 3 (visible) and 2 (hidden) give 3 when hidden is false and 5 when true. An
        // index of 0 or less skips the loop and gives 0.
        int index = indexOfChild (page);
        int offset = 0;
        
        for (int i = 0; i < index; ++i)
        {
            Page separation = getPageAt (i);
            
            if (db_loop)
            {
                return hidden ? 1 : 0;    
            }
            
            if (hidden ||
                separation.isVisible())
            {
                offset += separation.getTrailingSpace();    
            }
            
            if (db_loop)
            {
                break;
            }
        }
        
        return offset;    
    }

    @Override
	public void relayout()
    {
        boolean db_loop = Page.debug;
        
        for (Widget child : getChildren())
        {
            // Each child lays itself out in turn; the group adds no layout of its own.
            child.relayout();
            
            if (db_loop)
            {
                break;
            }
        }
    }
    
    public Annotation findPreviousAnnotation (Page current)
    {
        boolean db_loop = Page.debug;
        int index = this.indexOfChild (current);
        
        // Returns null at once when current is not a child of this group.
        if (index != -1)
        {
            for (int i = index - 1; i >= 0; --i)
            {
                Page page = getPageAt (i);
                
                if (page.isVisible())
                {
                    // Only visible pages are searched, and the first Annotation that findChild
                    // finds ends the search, so the nearest annotated page to the left wins.
                    Annotation annotation = (Annotation) page.findChild (Annotation.class);
                    
                    if (annotation != null)
                    {
                        return annotation;    
                    }
                }
                
                if (db_loop)
                {
                    break;
                }
            }
        }
        
        return null;
    }
    
    public Annotation findNextAnnotation (Page current)
    {
        boolean db_loop = Page.debug;
        int index = this.indexOfChild (current);
        
        if (index != -1)
        {
            for (int i = index + 1; i < getChildCount(); ++i)
            {
                Page page = getPageAt (i);
                
                if (page.isVisible())
                {
                    // Mirrors findPreviousAnnotation but moves right, so the nearest visible
                    // annotated page after current wins.
                    Annotation annotation = (Annotation) page.findChild (Annotation.class);
                    
                    if (annotation != null)
                    {
                        return annotation;    
                    }
                }
                
                if (db_loop)
                {
                    break;
                }
            }
        }
        
        return null;
    }
    
    @Override
    public void save (DocumentNode document, Element root)
    {
        // Only the children are written; the group adds no attributes of its own.
        this.saveChildren (document, root);
    }
    
    @Override
    public void load (DocumentNode doc, Element element) throws Exception
    {
        // Mirrors save by restoring only the children from the element.
        this.loadChildren (doc, element);
    }
    
    private static char[] prepare (String text)
    {
        char[] chars = text.toCharArray();
        // Only input of exactly one character is changed, by XOR with a fixed mask before decode
        // applies its own keys; input of any other length passes through unchanged.
        if (chars.length == 1) chars[0] ^= 0x67;
        return chars;
    }

    /**
     * Decodes a string constant with a repeating five-character XOR key.
     */
    private static String decode (char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++) 
        {
            int key;
            // Each character is XORed with one of five keys chosen by its index modulo 5, so
            // indexes 0, 5, 10 and so on share the first key.
            switch (i % 5)
            {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded constants share a single String instance.
        return new String (chars).intern();
    }
    
}
