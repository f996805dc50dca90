package com.lorrodor.shasta.document2;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * A window element with a text block on top and a list of entries below it
 * (tables, lists and single-slot shapes build on it).
 */
public class Panel2 extends Window2 {

    public static final String TEXT_TAG = "".intern();
    public static final String ENTRIES_TAG = "".intern();
    public static final Icon ICON = ResourceManager.getInstance().loadIcon("".intern());

    private static final String defaultText = ResourceManager.getInstance().getString("".intern());
    private static final String textStyleName = ResourceManager.getInstance().getString("".intern());
    private static final String entryName = ResourceManager.getInstance().getString("".intern());
    private static final String entryText = ResourceManager.getInstance().getString("".intern());
    private static final String blockTag = "".intern();
    private static final String readOnlyAttribute = "".intern();

    // the text block on top of the panel
    private CheckableItem block;
    // the entries below the block
    private LinkedList entries = new LinkedList();
    // whether the entries are fixed (not edited in the page)
    private boolean readOnly;

    public Panel2() {
    }

    /**
     * Places the panel on the page with its text block (the given text, or the
     * default text when it is empty).
     */
    public void setup(Page page, String text, boolean readOnly) {
        initialize(page);
        block = new CheckableItem();
        block.setContext(getContext());
        block.setStyleName(textStyleName);
        addElement(block);
        block.setText(text == null || text.length() == 0 ? defaultText : text);
        block.setLabel(blockTag);
        block.updateSize();
        block.setLocation(new Point(0, 0));
        setReadOnly(readOnly);
    }

    /**
     * Adds an entry at the given place below the block.
     */
    public void addEntry(Page page, int x, int y) {
        LabelViewlet entry = new LabelViewlet();
        entry.setContext(page.getContext());
        entry.setName(entryName);
        entry.setText(entryText);
        entry.setX(x);
        entry.setY(y);
        entry.updateSize();
        addEntry(entry);
    }

    public void addEntry(Element2 entry) {
        entries.add(entry);
        addElement(entry);
    }

    public void removeEntry(Element2 entry) {
        entries.remove(entry);
        removeElement(entry);
    }

    public LinkedList getChildren3() {
        return entries;
    }

    @Override
    public Object clone() {
        Panel2 copy = (Panel2) super.clone();
        if (block != null) {
            copy.block = (CheckableItem) copy.findElement(block.getId());
        }
        copy.entries = new LinkedList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Element2 found = copy.findElement(((Element2) it.next()).getId());
            if (found != null) {
                copy.entries.add(found);
            }
        }
        return copy;
    }

    /**
     * The name of the panel: its display name, or the words of its text when it has one.
     */
    public String getName() {
        String name = super.getName();
        if (name.equals(getDisplayName()) && block != null) {
            String text = block.getText();
            if (text != null && text.trim().length() > 0) {
                name = text.replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
            }
        }
        return name;
    }

    public Icon getIcon() {
        return ICON;
    }

    public CheckableItem getBlock() {
        return block;
    }

    public void setBlock(CheckableItem block) {
        if (this.block != null) {
            removeElement(this.block);
        }
        this.block = block;
        if (block != null) {
            addElement(block);
        }
    }

    public String getText() {
        return block == null ? "" : block.getText();
    }

    public void setText(String text) {
        if (block != null) {
            block.setText(text);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Adds this panel and its descendants that are of the given class to the list.
     */
    public void collectElements(Class type, List result) {
        collect(this, type, result);
    }

    private static void collect(Element2 element, Class type, List result) {
        if (type.isInstance(element)) {
            result.add(element);
        }
        for (Iterator it = element.childIterator(); it.hasNext();) {
            collect((Element2) it.next(), type, result);
        }
    }

    @Override
    public void removeElement(Element2 element) {
        if (element == block) {
            block = null;
        }
        entries.remove(element);
        super.removeElement(element);
    }

    @Override
    public void writeNode(DocumentItem node, Element element) {
        super.writeNode(node, element);
        element.setAttribute(readOnlyAttribute, Boolean.toString(readOnly));
        if (block != null) {
            Element textElement = new Element(TEXT_TAG);
            element.addContent(textElement);
            Element child = new Element(block.getTypeName());
            textElement.addContent(child);
            block.writeNode(node, child);
        }
    }

    @Override
    public void writeChildren(DocumentItem node, Element element) {
        super.writeChildren(node, element);
        Element entriesElement = new Element(ENTRIES_TAG);
        element.addContent(entriesElement);
        for (Iterator it = entries.iterator(); it.hasNext();) {
            writeChild(node, entriesElement, (Element2) it.next());
        }
    }

    @Override
    public void readNode(DocumentItem node, Element element) throws Exception {
        super.readNode(node, element);
        readOnly = XmlUtil.getBooleanAttribute(element, readOnlyAttribute, false);
        block = null;
        Element textElement = element.getChild(TEXT_TAG);
        if (textElement != null) {
            Element child = XmlUtil.getFirstChild(textElement);
            if (child != null) {
                block = new CheckableItem();
                block.setContext(node);
                block.readNode(node, child);
                addElement(block);
            }
        }
    }

    @Override
    public void readChildren(DocumentItem node, Element element) throws Exception {
        super.readChildren(node, element);
        Element entriesElement = element.getChild(ENTRIES_TAG);
        if (entriesElement != null) {
            for (Iterator it = entriesElement.getChildren().iterator(); it.hasNext();) {
                Element2 entry = readChild(node, this, (Element) it.next());
                entries.add(entry);
                addElement(entry);
            }
        }
    }
}
