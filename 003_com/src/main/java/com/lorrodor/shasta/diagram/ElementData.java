/*
 * Pairs an int value and an owning TextViewlet with two ActionGroups, one labelled elementName and
 * one labelled childName, and serializes them to XML. setOwner pushes the owner into both groups.
 * readItem rebuilds the groups with whatever owner is current, so the owner should be set before
 * reading if the groups are to carry it. writeItem emits the value as an attribute and each group
 * as a child element named by its label, and readItem reverses this. Class-wide names are resolved
 * once in the static initializer.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.Collection;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

public class ElementData implements XmlSerializer {

    private int value;
    private TextViewlet owner;

    private ActionGroup first;
    private ActionGroup second;

    public static Object sharedState;

    public static final String keyTypeAttr;
    public static final String valueAttr;

    public static final String defaultName;

    public static final String elementName;
    public static final String childName;

    private static final String errorMessage;

    static {
        errorMessage = unmask(prepare(""));
        childName = unmask(prepare(""));
        elementName = unmask(prepare(""));
        keyTypeAttr = unmask(prepare(""));
        valueAttr = unmask(prepare(""));

        // keyTypeAttr is assigned above before sharedState copies it; moving this line earlier
        // would leave sharedState null.
        sharedState = keyTypeAttr;
        QResourceManager resManager = QResourceManager.getInstance();
        defaultName = resManager.getString(unmask(prepare("")));
    }

    public ElementData() {
        // The groups start with no owner; setOwner attaches them later.
        first = new ActionGroup(null, elementName);
        second = new ActionGroup(null, childName);
    }

    public void copyFrom(ElementData elementData) {
        // Only the groups are copied, as clones detached from any owner; this object's value and
        // owner are left as they were.
        first = (ActionGroup) elementData.first.clone();
        second = (ActionGroup) elementData.second.clone();
        first.setOwner((Node) null);
        second.setOwner((Node) null);
    }

    public String getKeyType() {
        return keyTypeAttr;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public TextViewlet getOwner() {
        return owner;
    }

    public void setOwner(TextViewlet owner) {
        // setFirst or setSecond can store null, which would make these calls throw
        // NullPointerException.
        this.owner = owner;
        first.setOwner(owner);
        second.setOwner(owner);
    }

    public ActionGroup getFirst() {
        return first;
    }

    public void setFirst(ActionGroup first) {
        this.first = first;
    }

    public ActionGroup getSecond() {
        return second;
    }

    public void setSecond(ActionGroup second) {
        this.second = second;
    }

    public Collection getChildren() {
        // Builds a new list on each call, first then second, so changing the list does not change
        // this object.
        Collection children = new LinkedList();
        children.add(first);
        children.add(second);
        return children;
    }

    @Override
    public void writeItem(DocumentItem document, Element element) {
        int value = getValue();
        // A value of -1 is refused before anything is written, so the element gets no partial
        // content.
        if (value == -1) {
            throw new RuntimeException(errorMessage);
        }
        element.setAttribute(valueAttr, Integer.toString(getValue()));

        if (first != null) {
            Element keyParent;
            // The wrapper element is named after the group's label, which is the same name
            // readItem looks up.
            keyParent = new Element(first.getLabel());
            first.writeItem(document, keyParent);
            element.addContent(keyParent);
        }

        if (second != null) {
            Element keyParent;
            keyParent = new Element(second.getLabel());
            second.writeItem(document, keyParent);
            element.addContent(keyParent);
        }
    }

    @Override
    public void readItem(DocumentItem document, Element element) throws Exception {
        Element keyParent;

        // An absent value attribute reads as 0, which writeItem accepts.
        int value = XmlUtils.getAttributeInt(element, valueAttr, 0);
        setValue(value);

        // New groups replace the old ones and take the current owner, so groups set earlier
        // through the setters are dropped.
        first = new ActionGroup(owner, elementName);
        // the group element may be missing
        keyParent = element.getChild(first.getLabel());
        if (keyParent != null) {
            first.readItem(document, keyParent);
        }

        second = new ActionGroup(owner, childName);
        // the group element may be missing
        keyParent = element.getChild(second.getLabel());
        if (keyParent != null) {
            second.readItem(document, keyParent);
        }
    }

    // Single-character strings carry an extra mask on their first character.
    private static char[] prepare(String masked) {
        char[] chars = masked.toCharArray();
        // A one-character input is XORed twice: with 0x70 here, then with the index-0 key 108 in
        // unmask.
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // Decodes characters masked with a repeating five-value XOR key.
    private static String unmask(char[] chars) {
        // Works in place on the given array; for example, index 6 gives 6 % 5 = 1, so key 61.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
