package com.lorrodor.shasta.editor;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.document2.PageDocument;

/**
 * A named section of the view settings: the settings it holds, looked up by
 * their class, written to and read from one XML element.
 */
public class ComponentHost implements NodeSerializer {

    private String name;
    private ViewSettings owner;
    private LinkedList settings = new LinkedList();

    public ComponentHost() {
        this("");
    }

    public ComponentHost(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ViewSettings getOwner() {
        return owner;
    }

    public void setOwner(ViewSettings owner) {
        this.owner = owner;
    }

    public ViewSettings getViewSettings() {
        return owner;
    }

    public LinkedList getSettings() {
        return settings;
    }

    public void addSetting(Setting setting) {
        setting.setOwner(this);
        settings.add(setting);
    }

    public void removeSetting(Setting setting) {
        if (settings.remove(setting)) {
            setting.setOwner(null);
        }
    }

    /**
     * Returns the first setting of this section that is an instance of the given class.
     */
    public Object lookup(Class type) {
        for (Iterator it = settings.iterator(); it.hasNext();) {
            Object setting = it.next();
            if (type.isInstance(setting)) {
                return setting;
            }
        }
        return null;
    }

    /**
     * Writes the name and, for each setting, a child element named after the setting's class.
     */
    public void writeNode(DocumentItem node, Element element) {
        element.setAttribute(PageDocument.NAME_ATTR, name);
        for (Iterator it = settings.iterator(); it.hasNext();) {
            Setting setting = (Setting) it.next();
            Element child = new Element(setting.getClass().getName());
            setting.writeNode(node, child);
            element.addContent(child);
        }
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        String value = element.getAttributeValue(PageDocument.NAME_ATTR);
        name = value != null ? value : "";
        settings.clear();
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            Setting setting = (Setting) Class.forName(child.getName()).newInstance();
            setting.readNode(node, child);
            addSetting(setting);
        }
    }
}
