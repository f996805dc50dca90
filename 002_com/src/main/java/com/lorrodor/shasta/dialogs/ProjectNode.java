/*
 * A named settings node that holds an ordered list of SettingsItem children and reads and writes
 * them as XML through JDOM. readItem clears the children, reads the name attribute, and builds one
 * child for each element whose name it recognises. writeItem stores the name and writes each child
 * into an element named by that child's getKey. addChild also points the child's parent link at
 * this node. The localized name is looked up in the resource manager under a fixed prefix followed
 * by the raw name.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class ProjectNode implements XmlSerializer {
    /**
     * Index 0 is the toString prefix. Indices 1 to 11 are the element names that readItem maps to
     * child types.
     */
    private static final String[] strings = new String[12];

    static {
        // The loop runs in this order. States 11 and 12 fill nameAttribute and resourcePrefix.
        // State -1 matches no case, so the statements after the switch fill index 0. States 0 to
        // 10 then fill indices 1 to 11, and state 10 ends the loop.
        int i = 11;
        String s1 = "";
        String[] sArray = strings;
        int n = 0;
        String attribute = null;
        String prefix = null;
        block5: while (true) {
            String s2 = ProjectNode.decode(s1);
            switch (i) {
                case 0: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 2;
                    s1 = "";
                    i = 1;
                    continue block5;
                }
                case 1: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 3;
                    s1 = "";
                    i = 2;
                    continue block5;
                }
                case 2: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 4;
                    s1 = "";
                    i = 3;
                    continue block5;
                }
                case 3: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 5;
                    s1 = "";
                    i = 4;
                    continue block5;
                }
                case 4: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 6;
                    s1 = "";
                    i = 5;
                    continue block5;
                }
                case 5: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 7;
                    s1 = "";
                    i = 6;
                    continue block5;
                }
                case 6: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 8;
                    s1 = "";
                    i = 7;
                    continue block5;
                }
                case 7: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 9;
                    s1 = "";
                    i = 8;
                    continue block5;
                }
                case 8: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 10;
                    s1 = "";
                    i = 9;
                    continue block5;
                }
                case 9: {
                    sArray[n] = s2;
                    sArray = strings;
                    n = 11;
                    s1 = "";
                    i = 10;
                    continue block5;
                }
                case 10: {
                    sArray[n] = s2;
                    break block5;
                }
                case 11: {
                    attribute = s2;
                    s1 = "";
                    i = 12;
                    continue block5;
                }
                case 12: {
                    prefix = s2;
                    s1 = "";
                    i = -1;
                    continue block5;
                }
            }
            sArray[n] = s2;
            sArray = strings;
            n = 1;
            s1 = "";
            i = 0;
        }
        // Assigned after the loop because a blank static final field cannot be assigned inside a
        // loop.
        nameAttribute = attribute;
        resourcePrefix = prefix;
    }

    /**
     * Starts with an empty name, which readItem replaces from the XML.
     */
    public ProjectNode() {
        this("");
    }

    public ProjectNode(String string) {
        this.name = string;
        this.children = new LinkedList();
    }

    public SettingsDocument getParent() {
        return this.parent;
    }

    public void setParent(SettingsDocument node) {
        this.parent = node;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String string) {
        this.name = string;
    }

    public String getLocalizedName() {
        // The resource key is resourcePrefix followed by the raw name. With prefix P and name
        // "grid", the key is "Pgrid".
        return QResourceManager.getInstance().getString(resourcePrefix + this.getName());
    }

    /**
     * Duplicates are allowed, and any parent the child had before is replaced by this node.
     */
    public void addChild(SettingsItem node) {
        this.children.add(node);
        node.setParent(this);
    }

    /**
     * Compares the exact runtime class, so subclasses do not match. Returns the first matching
     * child, or null.
     */
    public SettingsItem findChild(Class class_) {
        int guard = SettingsItem.guard;
        Iterator iterator = this.children.iterator();
        while (iterator.hasNext()) {
            SettingsItem settingsItem = (SettingsItem)iterator.next();
            if (settingsItem.getClass() == class_) return settingsItem;
            if (guard != 0) return null;
        }
        return null;
    }

    /**
     * Returns the live list, so changes the caller makes here affect what writeItem writes.
     */
    public LinkedList getChildren() {
        return this.children;
    }

    @Override
    public void readItem(DocumentItem document2, Element element) throws Exception {
        int guard = SettingsItem.guard;
        // Clearing first makes a read replace the children instead of appending to them, so the
        // same node can be read again from another element.
        this.children.clear();
        // A missing name attribute gives an empty name.
        this.name = element.getAttributeValue(nameAttribute, "");
        Iterator iterator = element.getChildren().iterator();
        while (iterator.hasNext()) {
            Element element2 = (Element)iterator.next();
            String string = element2.getName();
            SettingsItem settingsItem2 = null;
            // Each recognised element name creates one SettingsItem subtype. For an unknown name
            // settingsItem2 stays null, and that element is skipped.
            if (string.equals(strings[3])) {
                settingsItem2 = new ColorStyle();
            } else if (string.equals(strings[10])) {
                settingsItem2 = new ValueSetting();
            } else if (string.equals(strings[4])) {
                settingsItem2 = new LevelSetting();
            } else if (string.equals(strings[11])) {
                settingsItem2 = new ClientSelector();
            } else if (string.equals(strings[5])) {
                settingsItem2 = new BlockNode();
            } else if (string.equals(strings[1])) {
                settingsItem2 = new ModelSelector();
            } else if (string.equals(strings[6])) {
                settingsItem2 = new LayerNode();
            } else if (string.equals(strings[9])) {
                settingsItem2 = new GroupNode();
            } else if (string.equals(strings[2])) {
                settingsItem2 = new ResourceSetting();
            } else if (string.equals(strings[8])) {
                settingsItem2 = new ServerSelector();
            } else if (string.equals(strings[7])) {
                settingsItem2 = new EffectStyle();
            }
            // Each child reads its own element before it is added, so children keep the order of
            // the elements.
            if (settingsItem2 != null) {
                settingsItem2.readItem(document2, element2);
                this.addChild(settingsItem2);
            }
            if (guard != 0) return;
        }
    }

    @Override
    public void writeItem(DocumentItem document2, Element element) {
        int guard = SettingsItem.guard;
        // Children are written in list order. Each one fills a new element named by its getKey
        // before that element is attached.
        element.setAttribute(nameAttribute, this.name);
        Iterator iterator2 = this.children.iterator();
        while (iterator2.hasNext()) {
            SettingsItem settingsItem = (SettingsItem)iterator2.next();
            Element element2 = new Element(settingsItem.getKey());
            element2.setName(settingsItem.getKey());
            settingsItem.writeItem(document2, element2);
            element.addContent(element2);
            if (guard != 0) return;
        }
    }

    @Override
    public String toString() {
        // strings[0] followed by the node's name.
        return strings[0] + this.getName();
    }

    // XOR-decodes an embedded string constant
    private static String decode(String s) {
        // Works on a copy of the input's characters and returns an interned string.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 35;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * The attribute that holds the node's name in both readItem and writeItem.
     */
    private static final String nameAttribute;
    private static final String resourcePrefix;
    private SettingsDocument parent;
    private String name;
    /**
     * SettingsItem objects, in the order they were added or read.
     */
    private LinkedList children;
}
