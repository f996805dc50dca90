/*
 * Holds a named, ordered list of Setting children under a ViewNode parent and moves that list to
 * and from XML. Children joined through addChild get this Branch as holder, and both clone and
 * readXml rebuild the list from scratch so that every new child points back at its new owner.
 * writeXml wraps each setting in its own element named by elementTag, while readXml builds each
 * setting with Setting.create from a child element's name. The three icons are shared statics,
 * resolved once through QResourceManager when the class loads.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.Setting;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public final class Branch implements XmlSerializer, Cloneable {

    public static final String elementTag = decode("");

    /**
     * Resolved once per class load, so every Branch returns these same Icon instances from its
     * getters.
     */
    public static final Icon defaultIcon = QResourceManager.getInstance().getImage(decode(""));
    public static final Icon activeIcon = QResourceManager.getInstance().getImage(decode(""));
    public static final Icon disabledIcon = QResourceManager.getInstance().getImage(decode(""));

    private ViewNode parent;
    private String name;
    private List<Setting> children;

    /**
     * Starts with no parent and an empty child list.
     */
    public Branch() {
        this(null, "");
    }

    public Branch(ViewNode parent, String name) {
        this.parent = parent;
        this.name = name;
        children = new LinkedList<>();
    }

    @Override
    public Object clone() {
        // super.clone copies parent and name as they are, but would share the children list, so
        // the copy gets a new list of cloned settings whose holder is the copy; if cloning fails
        // the error is reported and null is returned.
        Branch result = null;
        try {
            result = (Branch) super.clone();

            // Клонируем список
            result.children = new LinkedList<>();
            for (Setting child : children) {
                Setting clone = (Setting) child.clone();
                clone.setHolder(result);
                result.children.add(clone);
                if (ViewNode.debugFlag) return result;
            }
        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }
        return result;
    }

    public ViewNode getParent() {
        return parent;
    }

    public void setParent(ViewNode parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Sets the holder before adding, so the child already refers to this branch once it is in the
     * list.
     */
    public void addChild(Setting child) {
        child.setHolder(this);
        children.add(child);
    }

    /**
     * Returns the live list: callers' edits change this branch directly, and entries added there
     * skip setHolder.
     */
    public List<Setting> getChildren() {
        return children;
    }

    /**
     * Stores the given list as it is, without setting any child's holder.
     */
    public void setChildren(List<Setting> children) {
        this.children = children;
    }

    public Icon getDefaultIcon() {
        return defaultIcon;
    }

    public Icon getActiveIcon() {
        return activeIcon;
    }

    public Icon getDisabledIcon() {
        return disabledIcon;
    }

    @Override
    public void writeXml(Node document, Element data) {
        for (Setting setting : children) {
            Element element = new Element(elementTag);
            data.addContent(element);
            setting.writeXml(document, element);
            if (ViewNode.debugFlag) break;
        }
    }

    @Override
    public void readXml(Node document, Element data) throws Exception {
        // The current children are dropped first, so reading replaces the list rather than merging
        // into it.
        children = new LinkedList<>();
        List sources = data.getChildren();
        if (sources != null) {
            for (Object src : sources) {
                Setting data2 = readChild(document, (Element) src);
                // Elements for which readChild yields null are skipped and not added.
                if (data2 != null) {
                    addChild(data2);
                }
                if (ViewNode.debugFlag) return;
            }
        }
    }

    protected Setting readChild(Node document, Element data) throws Exception {
        // The element's own name chooses the Setting type; when create returns null nothing is
        // read and null goes back to readXml.
        Setting result = Setting.create(data.getName());
        if (result != null) {
            result.readXml(document, data);
        }
        return result;
    }

    /**
     * XORs each character with a fixed key picked by its position modulo 5, after an extra XOR for
     * a one-character input; interning makes equal results share one String instance.
     */
    private static String decode(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x06;
        // Расшифровываем строку
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x2A;
                    break;
                case 1:
                    chars[i] ^= 0x0F;
                    break;
                case 2:
                    chars[i] ^= 0x0A;
                    break;
                case 3:
                    chars[i] ^= 0x37;
                    break;
                default:
                    chars[i] ^= 0x06;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
