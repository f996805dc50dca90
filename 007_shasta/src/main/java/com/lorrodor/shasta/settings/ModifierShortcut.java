/*
 * Pairs one Described value with a list of child settings and round-trips both through a JDOM
 * element. The value is stored by its name() in an attribute, and each child goes under a group
 * element named by that child's element name. readXml maps the name back by scanning
 * Described.values() and rebuilds the children through Setting.create. getTooltip appends the
 * modifier's description to the display name. Tag, attribute and separator strings come from
 * decodeXor at class load.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.Described;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public final class ModifierShortcut extends ActionScope {

    public static final String tagName = decodeXor(toXorChars(""));
    public static final String displayName = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    public static final Icon icon = QResourceManager.getInstance().getImage(decodeXor(toXorChars("")));
    static public final String attributeName = decodeXor(toXorChars(""));
    static public final String childrenTag = decodeXor(toXorChars(""));
    /**
     * Null until it is set by the two-argument constructor, setModifier or readXml; getTooltip and
     * writeXml both call methods on it.
     */
    private Described modifier_;
    private List<Setting> children_;
    
    private static final String separator = decodeXor(toXorChars(""));

    public ModifierShortcut() {
        children_ = new LinkedList<Setting>();
    }

    /**
     * Keeps the given list by reference and does not pass a holder to the children the way
     * setChildren does.
     */
    public ModifierShortcut(Described type, LinkedList<Setting> children) {
        modifier_ = type;
        children_ = children;
    }

    @Override
    public Object clone() {
        return (ModifierShortcut)super.clone();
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
        return displayName + separator + modifier_.getDescription();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public List<Setting> getChildren() {
        return children_;
    }

    @Override
    public void setChildren(List<Setting> children) {
        // Each new child is given this shortcut's holder, so the children and their parent report
        // the same holder.
        children_ = children;
        for (Setting setting : children_) {
            setting.setHolder(getHolder());
        }
    }

    public Described getModifier() {
        return modifier_;
    }

    public void setModifier(Described modifier) {
        modifier_ = modifier;
    }

    @Override
    public void writeXml(Node action, Element elt) {
        elt.setName(tagName);
        // Stores the modifier's name(); findModifier matches this exact string when the element is
        // read back.
        elt.setAttribute(attributeName, modifier_.name());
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
        // A missing attribute or an unknown name gives a null modifier, because findModifier
        // returns null when nothing matches.
        modifier_ = findModifier(elt.getAttributeValue(attributeName));
        // Replaced rather than cleared, so a list returned earlier by getChildren keeps its old
        // contents.
        children_ = new LinkedList<Setting>();
        Element group = elt.getChild(childrenTag);
        if (group != null) {
            List<Element> settings = group.getChildren();
            if (settings != null) {
                for (Element child : settings) {
                    // Children whose element name Setting.create doesn't recognise (null result)
                    // are dropped; the rest read their own content.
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
     * Linear scan of Described.values(); comparing as type.name().equals(name) makes a null name
     * simply match nothing instead of throwing.
     */
    private Described findModifier(String name) {
        for (Described type : Described.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
    
    /**
     * XORs a one-char input with 70 before decodeXor runs; input of any other length passes
     * through unchanged.
     */
    private static char[] toXorChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 70;
        }
        return chars;
    }

    /**
     * The key cycles through 26, 81, 27, 65, 70 by index, so a second pass restores the input; the
     * result is interned.
     */
    private static String decodeXor(char[] chars){
        // XOR each char with a repeating five-value key.
        for (int i=0; i<chars.length; i++) {
            int key;
            switch (i%5) {
                case 0: key = 26; break;
                case 1: key = 81; break;
                case 2: key = 27; break;
                case 3: key = 65; break;
                default: key = 70;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
}
