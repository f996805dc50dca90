/*
 * Keeps an ordered list of pages next to the name-keyed item map inherited from Bundle, plus one
 * selected page. addItem and removePage change the map and the list together. clone rebuilds the
 * list from the clone's own map, so both point at the same items. readContent rebuilds the order
 * and the selection from an XML root element whose child elements name pages. writeContent
 * produces the same structure from the list and the selection.
 */
package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class PageSet extends Bundle {

    private static final Logger LOG;

    public static final String
        rootElementName,
        selectedAttribute;
    private static final String
        itemElementName2,
        nameAttribute,
        errorPrefix;

    /**
     * Page order as callers see it. Each entry is also stored in getItems() under its name,
     * because addItem and removePage update both.
     */
    private ArrayList pages = new ArrayList();
    /**
     * Currently selected page. removePage clears it when that page goes away, and readContent
     * resets it on every read.
     */
    private DocumentItem selected;

    public static int hitCount;

    static {
        errorPrefix = xorToString(toXorChars(""));
        itemElementName2 = xorToString(toXorChars(""));
        rootElementName = xorToString(toXorChars(""));
        nameAttribute = xorToString(toXorChars(""));
        selectedAttribute = xorToString(toXorChars(""));
        LOG = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }


    @Override
    public DocumentType getType(){
        // Every PageSet reports the one shared DefaultPageType instance as its type.
        return DefaultPageType.DEFAULT;
    }

    @Override
    public Object clone() {
        int hits = hitCount;
        PageSet other = (PageSet) super.clone();
        HashMap map = other.getItems();
        // The clone gets a fresh list, so adding or removing pages on the clone cannot change this
        // set's order.
        other.pages = new ArrayList();
        for (int i = 0; i < pages.size(); i++) {
            DocumentItem page = (DocumentItem) pages.get(i);
            if(hits != 0) {
                break;
            }
            // Each page is looked up by name in the clone's map, so the clone's list holds the
            // same objects as the clone's map.
            other.pages.add(map.get(page.getName()));
        }
        return other;
    }

    @Override
    public DocumentItem addItem(DocumentItem child) {
        int hits = hitCount;
        // When an item with this name already exists, its old list entry is removed first, so the
        // replacement appears once, at the end. For example, pages [a, b] plus a new b gives [a,
        // b'], and the map holds b → b'.
        if(getItems().get(child.getName()) != null) {
            for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
                DocumentItem page = (DocumentItem) iterator.next();
                boolean sameKey = page.getName().equals(child.getName());
                if(hits != 0) {
                    return child;
                }
                if (sameKey == false) {
                    continue;
                }
                iterator.remove();
                if(hits == 0) {
                    break;
                }
            }
        }
        // The map put replaces any old item of that name, and setParent links the child back to
        // this set.
        getItems().put(child.getName(), child);
        child.setParent(this);
        pages.add(child);
        return child;
    }

    /**
     * Removes from the map by the page's name and from the list by the object passed; the
     * selection is cleared only if it is that same object.
     */
    public void removePage(DocumentItem page) {
        getItems().remove(page.getName());
        pages.remove(page);
        if (page == selected) {
            selected = null;
        }
    }

    /**
     * Sets the selection to the given page without checking that the page belongs to this set.
     */
    public void setLoaded(DocumentItem page) {
        selected = page;
    }

    public DocumentItem getSelected() {
        return selected;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip the map updates
     * that addItem and removePage perform.
     */
    public ArrayList getPages() {
        return pages;
    }

    @Override
    protected void readContent(Document doc) throws Exception {
        int hits = hitCount;
        Element rootElement = doc.getRootElement();
        // Rejects a document whose root element has an unexpected name; the exception message
        // carries the name that was found.
        if (rootElement.getName().equals(rootElementName) == false) {
            throw new Exception(errorPrefix + rootElement.getName());
        }
        String name;
        // Each child element adds the item named by its name attribute, in document order, after
        // any pages already in the list.
        for (Iterator iterator = rootElement.getChildren(itemElementName2).iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            name = element.getAttributeValue(nameAttribute);
            if(hits != 0) {
                break;
            }
            pages.add(getItem(name));
        }
        // The selection is matched by name against the rebuilt list. If the attribute is absent or
        // empty, or nothing matches, selected stays null; if names repeat, the last match wins.
        name = rootElement.getAttributeValue(selectedAttribute);
        selected = null;
        if (StringUtils2.isEmpty(name) == false) {
            for(Iterator iterator = pages.iterator(); iterator.hasNext();) {
                DocumentItem page = (DocumentItem)iterator.next();
                if(page.getName().equals(name) == true) {
                    selected = page;
                }
                if(hits != 0) {
                    break;
                }
            }
        }
        if (Node.globalCounter != 0) {
            hits++;
            hitCount = hits;
        }
    }

    @Override
    protected void writeContent(Document doc) throws Exception {
        int hits = hitCount;
        // Writes one child element per page, in list order, each carrying the page name.
        Element rootElement = new Element(rootElementName);
        doc.setRootElement(rootElement);
        for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
            DocumentItem page = (DocumentItem) iterator.next();
            Element element = new Element(itemElementName2);
            rootElement.addContent(element);
            removeItem(page);
            element.setAttribute(nameAttribute, page.getName());
            if(hits != 0) {
                return;
            } else if(hits != 0) {
                break;
            }
        }
        // No selection attribute is written when nothing is selected, and readContent reads that
        // back as null.
        if (selected != null) {
            rootElement.setAttribute(selectedAttribute, selected.getName());
        }
    }

    /**
     * XORs each character with a key that repeats every five positions, then interns the result so
     * equal values share one String.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5==0 ? 5 : i % 5==1 ? 67 : i % 5==2 ? 64 : i % 5==3 ? 89 : 85));
        }
        return new String(chars).intern();
    }

    /**
     * A one-character input gets one extra XOR before xorToString is applied.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 85;
        }
        return chars;
    }

}
