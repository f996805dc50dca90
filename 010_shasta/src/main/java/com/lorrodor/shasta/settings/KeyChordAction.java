/*
 * A composite action bound to a chord of key codes, holding nested child properties. It gives a
 * title, icon and a description made of the title plus readable key names, which are built once
 * and cached. writeItem stores the codes as an attribute and each child as its own element inside
 * a wrapper element. readItem parses them back, creating children through Property.forKey and
 * dropping unknown element names.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Action executed when a key chord is triggered.
 */
public class KeyChordAction extends CompositeAction {
    /** keys element. */
    private static final String keysElement =
            decode("");

    /** keys attribute. */
    private static final String keysAttribute =
            decode("");

    /** element name. */
    public static final String elementName =
            decode("");

    /** Separator between title and key text. */
    private static final String descriptionSeparator =
            decode("");

    /** Separator between key names. */
    private static final String keySeparator =
            decode("");

    /** Title. */
    public static final String title =
            QResourceManager.getInstance().getString(decode(""));

    /** icon. */
    public static final Icon icon =
            QResourceManager.getInstance().getImage(decode(""));

    /** List of key codes. */
    private List<Integer> keyCodes =
            new LinkedList<Integer>();

    /** Child elements. */
    private List<Property> children =
            new LinkedList<Property>();

    /** Key text. */
    private transient String keyText;
    
    /** Clones this object.
     * @return a clone instance.
     */
    @Override
    public Object clone() {
        // The key-code list is copied entry by entry, so editing the clone's codes does not touch
        // this action's list.
        KeyChordAction action = (KeyChordAction) super.clone();
        action.keyCodes = new LinkedList<Integer>();
        for (Integer key : keyCodes) {
            action.keyCodes.add(
                    new Integer(key.intValue()));
        }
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
        // The title and the key text are joined by descriptionSeparator; the key text is built on
        // demand.
        return title + descriptionSeparator + getKeyText();
    }

    /** {@inherit}. */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /** get keyCodes. @return keyCodes. */
    public List<Integer> getKeyCodes() {
        return keyCodes;
    }

    /** set keyCodes. @param list keyCodes. */
    public void setKeyCodes(List<Integer> list) {
        keyCodes = list;
        // Clearing the cache makes the next getKeyText rebuild from the new list.
        keyText = null;
    }

    /**
     * Add a single key to the list.
     * @param keyCode key to add.
     */
    public void addKeyCode(final int keyCode) {
        keyCodes.add(new Integer(keyCode));
    }
    
    /**
     * Generate text for this binding.
     * @return key binding text.
     */
    public String getKeyText() {
        // The text is built lazily and cached in a transient field, so it is rebuilt after
        // deserialization rather than stored. An empty code list caches an empty string.
        if (keyText == null) {
            StringBuffer buffer = new StringBuffer();
            for (Integer key : keyCodes) {
                // keySeparator goes only between names: two codes give name1, separator, name2,
                // with none at the start or end.
                if (buffer.length() != 0) {
                    buffer.append(keySeparator);
                }
                // KeyEvent.getKeyText turns each virtual key code into its display name.
                buffer.append(KeyEvent.getKeyText(key.intValue()));
            }
            keyText = buffer.toString();
        }
        return keyText;
    }

    /** {@inherit}. */
    @Override
    public List<Property> getChildren() {
        return children;
    }

    /** {@inherit}. */
    @Override
    public void setChildren(final List<Property> list) {
        children = list;
        for (Property property : children) {
            // Each child is given this action's owner, so set the owner before calling
            // setChildren.
            property.setOwner(getOwner());
        }
    }
    
    /** {@inherit}. */
    @Override
    public void writeItem(
            final DocumentItem documentItem,
            final Element element) {
        // The element is renamed, so the caller's choice of name does not matter.
        element.setName(elementName);
        // Key codes are stored in one attribute as a single string, which readItem splits again.
        element.setAttribute(
                 keysAttribute,
                 XmlUtils.collectionToString(getKeyCodes()));        

        // A wrapper element holds the children; readItem looks for the same element name.
        Element keysElem = new Element(keysElement);
        element.addContent(keysElem);
        
        // write children
        for (Property property : children) {
            // Each child element is named by the child's key, which Property.forKey uses on read
            // to make the right type.
            Element propertyElem =
                new Element(property.getKey());
            keysElem.addContent(propertyElem);
            property.writeItem(documentItem, propertyElem);
        }
    }
    
    /** {@inherit}. */
    @Override
    public void readItem(final DocumentItem documentItem,
                  final Element element) throws Exception {
        // Both lists are replaced rather than appended to, so reading twice does not duplicate
        // codes or children.
        keyCodes = new LinkedList<Integer>();
        String value = element.getAttributeValue(keysAttribute);
        if (value != null) { 
            String[] codes = XmlUtils.splitChars(value);
            for (int i = 0; i < codes.length; i++) {
                // A part that is not an integer throws NumberFormatException out of readItem.
                keyCodes.add(Integer.valueOf(codes[i]));
            }
        }

        children = new LinkedList<Property>();
        // With no wrapper element, the action ends up with no children.
        Element keys = element.getChild(keysElement);
        if (keys != null) {
            List <Element> nodes = (List <Element>) keys.getChildren();
            if (nodes != null) {
                for (Element keyEl : nodes) {                    
                    // Names that forKey does not know return null and are skipped silently.
                    Property keyProp = Property.forKey(keyEl.getName());                    
                    // if found, read from the item 
                    if (keyProp != null) {
                        keyProp.readItem(documentItem, keyEl);
                        children.add(keyProp);                        
                    }                    
                }
            }            
        }                                                            
    }

    /**
     * Decodes a string constant.
     * @param text encoded text.
     * @return decoded text.
     */
    private static String decode(String text) {
        // A one-character input is first XORed with 0x2a and then with the index-0 key 25. Longer
        // inputs only use the five-key cycle by i mod 5. The result is interned.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2a;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
