/*
 * An action with no settings of its own. It gives a title, icon and key, writes only its element
 * name and reads nothing back. Its description is the title alone.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Action without settings of its own; it only writes its element name.
 */
public class PlaceholderAction extends Property {
    /** element name. */
    public static final String elementName =
            decode("");

    /** Title. */
    private static final String title =
            QResourceManager.getInstance().getString(decode(""));

    /** icon. */
    public static final Icon icon =
            QResourceManager.getInstance().getImage(decode(""));

    /**
     * Constructor.
     */
    public PlaceholderAction() {
        
    }
    
    /** Clones this object.
     * @return a clone instance.
     */
    @Override
    public Object clone() {
        // There are no instance fields to copy, so the superclass clone is the whole copy.
        PlaceholderAction action = (PlaceholderAction) super.clone();
        return action;        
    }

    /** {@inherit}. */
    @Override
    public String getKey() {
        return elementName;
    }    
    
    /** {@inherit}. */
    @Override
    public String getTitle() {
        return title;
    }

    /** {@inherit}. */
    @Override
    public String getDescription() {
        return title;
    }

    /** {@inherit}. */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /** {@inherit}. */
    @Override
    public void writeItem(
            final DocumentItem documentItem,
            final Element element) {
        // Only the name is written; no attributes or children are added.
        element.setName(elementName);
    }
    
    /** {@inherit}. */
    @Override
    public void readItem(final DocumentItem documentItem,
                  final Element element) throws Exception {
        // nop
    }

    /**
     * Decodes a string constant.
     * @param text encoded text.
     * @return decoded text.
     */
    private static String decode(String text) {
        // A one-character input is XORed with 0xc and then with the index-0 key 60, so it is
        // changed twice. Longer inputs only use the cycle below. The result is interned.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xc;
        }
        // The key cycles every five characters by i mod 5, so index 6 uses key 74.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
