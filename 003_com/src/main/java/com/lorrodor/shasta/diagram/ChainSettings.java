/*
 * Holds a reference to a SymbolDefinition and persists it to XML by id. writeItem stores only
 * store.getId() under ATTR_STORE, and readItem resolves that id back through PageCache.findPage,
 * so the matching entry has to be in the cache before reading. clone makes a field-by-field copy,
 * so a copy shares the same store object.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.cache.PageCache;
import com.lorrodor.shasta.cache.SymbolDefinition;

import org.jdom.Element;

public class ChainSettings implements XmlSerializer, Cloneable
{
    public static final String DEFAULT_NAME =
            decode(name(""));

    public static final String ATTR_STORE =
            decode(name(""));

    /**
     * Taken from the cache's current page when the object is created, so the starting value
     * depends on which page is current at that moment.
     */
    private SymbolDefinition store = PageCache.getInstance().getCurrentPage();

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch( CloneNotSupportedException e )
        {
            return null;
        }
    }

    public SymbolDefinition getStore()
    {
        return store;
    }

    public void setStore(SymbolDefinition page)
    {
        this.store = page;
    }

    @Override
    public void writeItem(DocumentItem page, Element target)
    {
        target.setAttribute(ATTR_STORE, store.getId());
    }

    @Override
    public void readItem(DocumentItem page, Element source) throws Exception
    {
        store = PageCache.getInstance().findPage(source.getAttributeValue(ATTR_STORE));
    }

    private static char[] name(String text)
    {
        char[] chars = text.toCharArray();

        return chars;
    }

    /**
     * Each char is XORed with a key that repeats every five positions, and the result is interned
     * so equal constants share one String instance.
     */
    private static String decode(char[] chars)
    {
        for( int index = 0; chars.length > index; index++ )
        {
            chars[index] ^= (index % 5) == 0 ? 74
                    : (index % 5) == 1 ? 79
                            : (index % 5) == 2 ? 46
                                    : (index % 5) == 3 ? 68 : 44;
        }
        return new String(chars).intern();
    }
}
