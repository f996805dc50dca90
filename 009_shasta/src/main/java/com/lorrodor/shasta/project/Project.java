/*
 * Represents a project document stored as a zip archive. It keeps an ordered list of items beside
 * the name-keyed children map inherited from ZipArchive, plus one selected item. addItem and
 * removeItem update both collections together, and clone gives the copy a new list looked up from
 * the copy's children map. readDocument fills the list from the item elements under an XML root
 * and resolves the selected attribute by name. writeDocument emits item elements and the selected
 * attribute, and loadDefault seeds a project with one bundled text resource that becomes the
 * selection.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive.TextResource;
import com.lorrodor.shasta.archive.ZipArchive;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class Project extends ZipArchive {
    private static final Logger LOG3;
    public static final String ROOT_TAG;
    public static final String SELECTED_ATTR;
    public static final String DEFAULT_FILE;
    
    private static final String ITEM_TAG;
    private static final String NAME_ATTR;
    /**
     * Ordered item list, kept beside the children map by addItem, removeItem and clone.
     */
    private ArrayList items = new ArrayList();
    /**
     * Current selection; removeItem clears it when the selected item is removed, and readDocument
     * resets it before resolving the saved name.
     */
    private DocumentItem selected;
    
    public static int counter;
    
    /**
     * Texts used by index: 0 is the type name, 1 the log text for a failed default load, 2 the
     * resource path of the default content, and 3 the prefix of the wrong-root error.
     */
    private static String[] messages;
    
    static {
        // Fills the tag, attribute and message constants through the two-stage decode below,
        // before the logger is created.
        String[] strings = new String[4];
        DEFAULT_FILE = decodeChars(toChars(""));
        ROOT_TAG = decodeChars(toChars(""));
        NAME_ATTR = decodeChars(toChars(""));
        SELECTED_ATTR = decodeChars(toChars(""));
        ITEM_TAG = decodeChars(toChars(""));
        strings[0] = decodeChars(toChars(""));
        strings[1] = decodeChars(toChars(""));
        strings[2] = decodeChars(toChars(""));
        strings[3] = decodeChars(toChars(""));
        messages = strings;
        LOG3 = LogManager.getLogger(decodeChars(toChars("")));
    }
    
    @Override
    public String getTypeName2() {
        return messages[0];
    }
    
    public DocumentType getType() {
        return ProjectType.INSTANCE;
    }
    
    /**
     * A loading failure is only logged, so the resource is still added and selected even when its
     * stream could not be read.
     */
    public void loadDefault() {
        TextResource res = new TextResource();
        res.setName(DEFAULT_FILE);
        InputStream in = null;
        try {
            in = ResourceManager.getInstance().openStream(messages[2]);
            res.loadStream(null, in);
        } catch(Exception e) {
            LOG3.error(messages[1], e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
        addItem(res);
        setSelected(res);
    }
    
    @Override
    public Object clone() {
        final int counterValue = counter;
        
        Project project = (Project)super.clone();
        // The copy's list is rebuilt by looking up each original item's name in the copy's
        // children map, so it keeps the same order but refers to the copy's entries.
        HashMap children2 = project.getChildren2();
        project.items = new ArrayList();
        for(int i = 0; i < items.size(); i++) {
            DocumentItem item = (DocumentItem)items.get(i);
            if(counterValue != 0) {
                return project;
            }
            project.items.add(children2.get(item.getName()));
            if(counterValue != 0) {
                break;
            }
        }
        return project;
    }
    
    @Override
    public DocumentItem addItem(DocumentItem node) {
        final int counterValue = counter;
        
        // A name already present means replacement: the first list entry with that name is
        // dropped, the map entry is overwritten and the new node is appended. For example,
        // replacing "a" in [a, b] gives [b, a].
        if(getChildren2().get(node.getName()) != null) {
            for(Iterator i = items.iterator(); i.hasNext();) {
                DocumentItem item = (DocumentItem)i.next();
                if(counterValue != 0) {
                    return node;
                }
                if(item.getName().equals(node.getName())) {
                    i.remove();
                    if(counterValue == 0) {
                        break;
                    }
                }
                
            }
        }
        
        getChildren2().put(node.getName(), node);
        // The node is reparented to this project whether it is new or replaces an older item.
        node.setParent(this);
        items.add(node);
        return node;
    }
    
    public void removeItem(DocumentItem node) {
        getChildren2().remove(node.getName());
        items.remove(node);
        // Clearing the selection here keeps getSelected from returning the removed item.
        if(node == selected) {
            selected = null;
        }
    }
    
    public void setSelected(DocumentItem selected) {
        this.selected = selected;
    }
    
    public DocumentItem getSelected() {
        return selected;
    }
    
    /**
     * Returns the live list, so changes made by callers bypass the children map.
     */
    public ArrayList getItems() {
        return items;
    }
    
    @Override
    protected void readDocument(Document document) throws Exception {
        final int counterValue = counter;
        
        Element root = document.getRootElement();
        // A root of any other name aborts the read with an exception that names the element found.
        if(!root.getName().equals(ROOT_TAG)) {
            throw new Exception(messages[3] + root.getName());
        }
        
        // Items are appended to the existing list in document order, each fetched through getItem
        // by its name attribute.
        Iterator i = root.getChildren(ITEM_TAG).iterator();
        String name;
        while(true) {
            if(i.hasNext()) {
                name = ((Element)i.next()).getAttributeValue(NAME_ATTR);
                if(counterValue != 0) {
                    break;
                }
                DocumentItem child = getItem(name);
                items.add(child);
                if(counterValue == 0) {
                    continue;
                }
            }
            // After the item loop, name is reused to hold the root's selected attribute.
            name = root.getAttributeValue(SELECTED_ATTR);
            break;
        }
        
        selected = null;
        // A blank or missing attribute leaves selected null; otherwise the last item whose name
        // matches exactly becomes the selection.
        if(!StringUtils.isBlank(name)) {
            for(Iterator j = items.iterator(); j.hasNext();) {
                DocumentItem node = (DocumentItem)j.next();
                if(node.getName().equals(name)) {
                    selected = node;
                }
                if(counterValue != 0) {
                    break;
                }
            }
        }
        if(LoggerFactory.stopFlag != 0) {
            Project.counter = (counterValue + 1);
        }
    }
    
    @Override
    protected void writeDocument(Document document) throws Exception {
        final int counterValue = counter;
        
        // Builds a fresh root element with the project tag, holding one item element per list
        // entry.
        Element root = new Element(ROOT_TAG);
        document.setRootElement(root);
        for(Iterator i = items.iterator(); i.hasNext();) {
            DocumentItem node = (DocumentItem)i.next();
            Element element = new Element(ITEM_TAG);
            root.addContent(element);
            removeItem(node);
            element.setAttribute(NAME_ATTR, node.getName());
            if(counterValue != 0) {
                return;
            }
        }
        // The selected attribute is written only when there is a selection.
        if(selected != null) {
            root.setAttribute(SELECTED_ATTR, selected.getName());
        }
    }
    
    // First stage of decoding an encoded string literal.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input is changed at this stage; other lengths pass through as they
        // are.
        if(chars.length == 1) {
            chars[0] ^= 'A';
        }
        return chars;
    }
    
    // Second stage: XOR with a repeating five-character key.
    private static String decodeChars(char[] chars) {
        int length = chars.length, i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    5, 'k', ']', '\030', 'A' })[i % 5];
        }
        // Interned, so equal decoded texts share one instance.
        return new String(chars).intern();
    }
    
}
