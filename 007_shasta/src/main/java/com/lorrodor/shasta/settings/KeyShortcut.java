/*
 * Holds an ordered list of AWT key codes plus a list of child settings, and round-trips both
 * through a JDOM element. writeXml puts all codes into one attribute and writes each child under a
 * group element, naming each child element by that child's own element name. readXml rebuilds both
 * lists, using Setting.create to turn each child element name back into a setting. getKeyText
 * joins the key names and caches the result, and getTooltip appends that text to the display name.
 * Tag, attribute and separator strings are built once at class load through decodeXor.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public final class KeyShortcut extends ActionScope {

    public static final String tagName = decodeXor(toXorChars(""));
    public static final String displayName = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    public static final Icon icon = QResourceManager.getInstance().getImage(decodeXor(toXorChars("")));
    static private final String attributeName = decodeXor(toXorChars(""));
    static private final String childrenTag = decodeXor(toXorChars(""));
    
    /**
     * Kept in insertion order; getKeyText joins the key names in this same order.
     */
    private List<Integer> keyCodes_ = new LinkedList<Integer>();
    private List<Setting> children_ = new LinkedList<Setting>();
    /**
     * Built lazily by getKeyText and cleared by setKeyCodes so the next call rebuilds it; being
     * transient, it is null after deserialization and gets rebuilt on first use.
     */
    private transient String cachedText_;
    
    /**
     * Index 0 goes between key names in getKeyText; index 1 goes between the display name and the
     * key text in getTooltip.
     */
    private static final String[] separators = new String[] { 
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };

    @Override
    public Object clone() {
        // super.clone leaves the copy pointing at the same code list, so it gets a fresh list of
        // new Integer objects and edits to the copy's codes don't reach this object.
        KeyShortcut copy = (KeyShortcut)super.clone();
        copy.keyCodes_ = new LinkedList<Integer>();
        for (Integer code : keyCodes_) {
            copy.keyCodes_.add(new Integer(code.intValue()));
        }
        return copy;
    }

    @Override
    public String getElementName() {
        return tagName;
    }

    @Override
    public String getLabel() {
        return displayName;
    }

    @Override
    public String getTooltip() {
        return displayName + separators[1] + getKeyText();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    public List<Integer> getKeyCodes() {
        return keyCodes_;
    }

    /**
     * Takes the given list by reference and drops the cached text, so getKeyText reflects the new
     * codes.
     */
    public void setKeyCodes(List<Integer> keyCodes) {
        keyCodes_ = keyCodes;
        cachedText_ = null;
    }

    public void addKeyCode(int i) {
        keyCodes_.add(new Integer(i));
    }
    
    /**
     * For two codes, the result is the first KeyEvent name, separators[0], then the second name;
     * an empty code list yields an empty string.
     */
    public String getKeyText() {
        if (cachedText_ == null) {
            StringBuffer buffer = new StringBuffer();
            for (Integer keyCode : keyCodes_) {
                // The separator is added only once something is already in the buffer, so the text
                // never starts with one.
                if (buffer.length() != 0) {
                    buffer.append(separators[0]);
                }
                buffer.append(KeyEvent.getKeyText(keyCode.intValue()));
            }
            cachedText_ = buffer.toString();
        }
        return cachedText_;
    }
    
    @Override
    public List<Setting> getChildren() {
        return children_;
    }

    @Override
    public void setChildren(List<Setting> children) {
        // Each new child is given this shortcut's holder, so children report the same holder as
        // their parent.
        children_ = children;
        for (Setting setting : children_) {
            setting.setHolder(getHolder());
        }
    }

    @Override
    public void writeXml(Node action, Element elt) {
        elt.setName(tagName);
        // All codes go into a single attribute string; readXml splits it with XmlUtils.splitChars
        // and parses each piece back into an Integer.
        elt.setAttribute(attributeName, XmlUtils.collectionToString(getKeyCodes()));
        // Children are wrapped in one element named childrenTag, which is the only place readXml
        // looks for them.
        Element group = new Element(childrenTag);
        elt.addContent(group);
        for (Setting setting : children_) {
            Element item = new Element(setting.getElementName());
            group.addContent(item);
            setting.writeXml(action, item);
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    public void readXml(Node action, Element elt) throws Exception {
        // Both lists are replaced rather than cleared, so a list handed out earlier by getKeyCodes
        // or getChildren keeps its old contents.
        keyCodes_ = new LinkedList<Integer>();
        String keys = elt.getAttributeValue(attributeName);
        // A missing attribute leaves the code list empty; a non-numeric piece makes
        // Integer.valueOf throw NumberFormatException out of this method.
        if (keys != null) {
            String[] numbers = XmlUtils.splitChars(keys);
            for (int i=0; i<numbers.length; i++) {
                keyCodes_.add(Integer.valueOf(numbers[i]));
            }
        }
        children_ = new LinkedList<Setting>();
        Element group = elt.getChild(childrenTag);
        if (group != null) {
            List<Element> settings = group.getChildren();
            if (settings != null) {
                for (Element child: settings) {
                    // Element names for which Setting.create returns null are skipped; every other
                    // child reads its own content before being added.
                    Setting setting = Setting.create(child.getName());
                    if (setting != null) {
                        setting.readXml(action, child);
                        children_.add(setting);
                    }
                }
            }
        }
    }

    /**
     * XORs a one-char input with 82 before decodeXor applies its own keys; input of any other
     * length passes through unchanged.
     */
    private static char[] toXorChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 82;
        }
        return chars;
    }

    /**
     * The key cycles through 123, 94, 92, 36, 82 by index, so running it twice restores the input;
     * interning makes equal results share one String instance.
     */
    private static String decodeXor(char[] chars){
        // XOR each char with a repeating five-value key.
        for (int i=0; i<chars.length; i++) {
            int key;
            switch (i%5) {
                case 0: key = 123; break;
                case 1: key = 94; break;
                case 2: key = 92; break;
                case 3: key = 36; break;
                default: key = 82;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
}
