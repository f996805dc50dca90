/*
 * Points at a child of the enclosing Page by position, storing only an integer index and resolving
 * the target element lazily. getItem walks from the owner's element up to its Page ancestor, takes
 * the child at the index and caches it; setIndex clears that cache. The index round-trips through
 * one attribute and defaults to -1. The display name joins the title with the resolved element's
 * name, and also with its id when the application's stored flag is set.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class IndexedItem extends ConfigItem {
    /**
     * -1 is the value given by the no-argument constructor and by readNode when the attribute is
     * missing.
     */
    private int index;
    /**
     * Marked transient, so Java serialization drops it. clone copies the reference, so a clone
     * shares the resolved element until its index changes.
     */
    private transient Element2 cachedItem;
    public static final String tagName = decode(toChars(""));
    public static final String valueAttribute = decode(toChars(""));
    private static final String title = ResourceManager.getInstance().getString(decode(toChars("")));
    public static final Icon icon2 = ResourceManager.getInstance().loadIcon(decode(toChars("")));
    private static String[] encodedStrings = new String[]{decode(toChars("")), decode(toChars(""))};

    public IndexedItem() {
        this.index = -1;
    }

    public IndexedItem(int index) {
        this.index = index;
    }

    @Override
    public Object clone() {
        IndexedItem copy = (IndexedItem) super.clone();
        return copy;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
        this.cachedItem = null;
    }

    public Element2 getItem() {
        // Only a null cache triggers a lookup. A lookup that finds no owner, element or Page is
        // retried on every call, while a found element is kept until setIndex runs.
        if (this.cachedItem == null) {
            ChildHolder owner = this.getOwner();
            if (owner != null) {
                Element2 element = owner.getElement();
                if (element != null) {
                    Page page = (Page) element.findAncestor(Page.class);
                    if (page != null) {
                        this.cachedItem = page.getChild(this.index);
                    }
                }
            }
        }

        return this.cachedItem;
    }

    @Override
    public String getDisplayName() {
        Element2 item = this.getItem();
        if (item != null) {
            // With the flag set the result is title, the separator at index 1, the id, the
            // separator at index 0, then the name. Without the flag the id and its separator are
            // left out.
            return Application.getInstance().getStoredFlag() ? this.title + encodedStrings[1] + item.getId() + encodedStrings[0] + item.getName() : this.title + encodedStrings[1] + item.getName();
        } else {
            return this.title;
        }
    }

    @Override
    public void writeNode(DocumentItem node, Element element) {
        element.setName(tagName);
        // Written in decimal; for example, index 3 becomes "3".
        element.setAttribute(valueAttribute, Integer.toString(this.index));
    }

    @Override
    public void readNode(DocumentItem node, Element element) throws Exception {
        // The cached element is not cleared here.
        this.index = XmlUtil.getIntAttribute(element, valueAttribute, -1);
    }

    @Override
    public Icon getIcon() {
        return icon2;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only one-character inputs get this extra XOR with 38 before decode.
            chars[0] = (char) (chars[0] ^ 38);
        }

        return chars;
    }

    // Reverses the XOR masking applied to embedded string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        // The keys repeat every five positions as 27, 123, 81, 116, 38; for example, index 6 uses
        // 123.
        for (int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = target[index];
            short key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 116;
                    break;
                case 4:
                    key = 38;
                    break;
                default:
                    key = 38;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }
}
