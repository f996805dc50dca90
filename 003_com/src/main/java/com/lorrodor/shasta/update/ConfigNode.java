/*
 * Models one manifest entry that belongs to a parent ManifestDocument. It holds a priority
 * Version, an enabled flag, a timestamp, three more boolean flags, a map of named text values and
 * a map from list names to linked lists of FileEntry objects. load fills these fields from a JDOM
 * element, and save writes them back in the same shape, using the same string-table entries for
 * names, so a saved element can be loaded again. scan builds a list from the files under a
 * directory instead of from XML, and compareTo sorts nodes by descending priority.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * <p>A manifest entry that is read from and written to XML, holding text
 * attributes and named lists of file entries.
 */

public class ConfigNode implements Comparable {
    /**
     * Owning document; only its label is used here, in getKey.
     */
    private ManifestDocument parent;
    /**
     * Null until load or setPriority runs, yet save, getKey and compareTo all call into it, so it
     * must be set before any of them.
     */
    private Version priority;
    private boolean enabled;
    private DateValue timestamp;
    private boolean secure;
    private boolean cached;
    private boolean readonly;
    /**
     * Maps a name to its text value; one reserved key from the string table holds the default
     * value, so it is saved and loaded like any other entry.
     */
    private HashMap attributes;
    /**
     * Maps a list name to a LinkedList of FileEntry; load and scan each install a fresh list for a
     * name, replacing any earlier one.
     */
    private HashMap childLists;
    /**
     * Filled once by the static block; its indices serve as the XML attribute and element names in
     * load and save and as the labels printed by load and toString.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                int key;
                // The key cycles through five values by character position, so position 7 uses 7 %
                // 5 = 2, which is key 99.
                switch (k % 5) {
                    case 0: {
                        key = 19;
                        break;
                    }
                    case 1: {
                        key = 113;
                        break;
                    }
                    case 2: {
                        key = 99;
                        break;
                    }
                    case 3: {
                        key = 104;
                        break;
                    }
                    default: {
                        key = 59;
                        break;
                    }
                }
                chars[k] = (char)(chars[k] ^ key);
            }
            // Interning makes equal table entries share one String instance.
            strings[n] = new String(chars).intern();
        }
    }

    /**
     * Starts with empty maps and all three flags false; priority and timestamp stay null until
     * load or the setters give them values.
     */
    public ConfigNode(ManifestDocument manifestDocument) {
        this.parent = manifestDocument;
        this.attributes = new HashMap();
        this.childLists = new HashMap();
        this.secure = false;
        this.cached = false;
        this.readonly = false;
    }

    public void load(Element element) throws Exception {
        List entryElements;
        // The raw text is kept in a local because load prints it as well as parsing it.
        String priorityText = element.getAttributeValue(strings[11]);
        this.priority = Version.parse(priorityText);
        // A missing flag attribute reads as false, which matches save leaving false flags out.
        this.enabled = XmlUtils.getAttributeBoolean(element, strings[3], false);
        this.timestamp = new DateValue();
        // The fresh DateValue holds the current time only until parse replaces it; if the text
        // does not match the pattern, parse throws and load stops with the fields read so far
        // already set.
        this.timestamp.parse(element.getAttributeValue(strings[6]));
        this.secure = XmlUtils.getAttributeBoolean(element, strings[12], false);
        this.readonly = XmlUtils.getAttributeBoolean(element, strings[0], false);
        this.cached = XmlUtils.getAttributeBoolean(element, strings[4], false);
        // Prints a one-line summary to standard output on each load.
        System.out.println(strings[14] + priorityText + strings[5] + this.secure + strings[2] + this.readonly + strings[13] + this.cached);
        // Each matching child adds one trimmed text value; a repeated name overwrites the earlier
        // value, so the last one wins.
        Iterator iterator = element.getChildren(strings[1]).iterator();
        while (iterator.hasNext()) {
            Element attributeElement = (Element)iterator.next();
            String attributeName = attributeElement.getAttributeValue(strings[9]);
            String attributeText = attributeElement.getTextTrim();
            this.attributes.put(attributeName, attributeText);
        }
        // Each list element builds a new LinkedList whose FileEntry objects get this node and the
        // list name before reading their own XML; a repeated list name replaces the earlier list.
        iterator = element.getChildren(strings[10]).iterator();
        while (iterator.hasNext()) {
            Element listElement = (Element)iterator.next();
            String listName = listElement.getAttributeValue(strings[8]);
            entryElements = listElement.getChildren(strings[7]);
            LinkedList<FileEntry> entries = new LinkedList<FileEntry>();
            Iterator entryIterator = entryElements.iterator();
            while (entryIterator.hasNext()) {
                Element entryElement = (Element)entryIterator.next();
                FileEntry fileEntry = new FileEntry(this, listName);
                fileEntry.readXml(entryElement);
                entries.add(fileEntry);
            }
            this.childLists.put(listName, entries);
        }
    }

    /**
     * Priority, enabled and timestamp are always written, but the three flags are written only
     * when true and always with the same value. Values go out as CDATA while load reads trimmed
     * text, so leading or trailing spaces are lost on a round trip. Both maps are HashMaps, so the
     * order of child elements is not fixed.
     */
    public void save(Element element) throws Exception {
        Object key;
        element.setAttribute(strings[11], this.priority.toString());
        element.setAttribute(strings[3], Boolean.toString(this.isEnabled()));
        element.setAttribute(strings[6], this.timestamp.toString());
        if (this.isSecure()) {
            element.setAttribute(strings[12], strings[15]);
        }
        if (this.isCached()) {
            element.setAttribute(strings[4], strings[15]);
        }
        if (this.isReadonly()) {
            element.setAttribute(strings[0], strings[15]);
        }
        Iterator iterator = this.attributes.keySet().iterator();
        while (iterator.hasNext()) {
            key = (String)iterator.next();
            String value = (String)this.attributes.get(key);
            Element attributeElement = new Element(strings[1]);
            element.addContent(attributeElement);
            attributeElement.setAttribute(strings[9], (String)key);
            attributeElement.addContent(new CDATA(value));
        }
        iterator = this.childLists.keySet().iterator();
        while (iterator.hasNext()) {
            key = (String)iterator.next();
            Element listElement = new Element(strings[10]);
            element.addContent(listElement);
            listElement.setAttribute(strings[8], (String)key);
            LinkedList entries = (LinkedList)this.childLists.get(key);
            Iterator entryIterator = entries.iterator();
            while (entryIterator.hasNext()) {
                FileEntry fileEntry = (FileEntry)entryIterator.next();
                Element entryElement = new Element(strings[7]);
                listElement.addContent(entryElement);
                fileEntry.writeXml(entryElement);
            }
        }
    }

    /**
     * Any list already stored under this name is discarded; root is passed down unchanged so every
     * FileEntry is built against the same base directory.
     */
    public void scan(String listName, File root) throws Exception {
        this.childLists.put(listName, new LinkedList());
        this.scanDirectory(listName, root, root);
    }

    // Adds the directory's files first, then descends into its subdirectories.
    protected void scanDirectory(String listName, File root, File directory) throws Exception {
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; ++i) {
            File child = files[i];
            if (!child.isFile()) continue;
            FileEntry fileEntry = new FileEntry(this, listName);
            fileEntry.initFromFiles(root, child);
            ((LinkedList)this.childLists.get(listName)).add((Object)fileEntry);
        }
        // The second pass recurses, so a root holding a.txt and sub/b.txt yields a.txt before
        // b.txt; within one directory the order is whatever listFiles returns.
        for (int i = 0; i < files.length; ++i) {
            File child = files[i];
            if (!child.isDirectory()) continue;
            this.scanDirectory(listName, root, child);
        }
    }

    public String getKey() {
        // Joins the parent's label with the priority text.
        return this.parent.getLabel() + "" + this.priority.toString();
    }

    // Orders by descending priority.
    @Override
    public int compareTo(Object object) {
        // Any argument that is not a ConfigNode throws ClassCastException here.
        ConfigNode config = (ConfigNode)object;
        return - this.priority.compareTo(config.priority);
    }

    public Version getPriority() {
        return this.priority;
    }

    public void setPriority(Version version) {
        this.priority = version;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DateValue getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(DateValue dateValue) {
        this.timestamp = dateValue;
    }

    /**
     * Falls back to the default when the name is null or has no entry; for example,
     * lookupValue("x") with no "x" stored returns getDefaultValue(), which may itself be null.
     */
    public String lookupValue(String name) {
        if (name == null) {
            return this.getDefaultValue();
        }
        String value = (String)this.attributes.get(name);
        if (value == null) {
            return this.getDefaultValue();
        }
        return value;
    }

    public String getDefaultValue() {
        return (String)this.attributes.get(strings[16]);
    }

    public void setDefaultValue(String value) {
        this.attributes.put(strings[16], value);
    }

    public boolean isReadonly() {
        return this.readonly;
    }

    public boolean isCached() {
        return this.cached;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * Returns the stored list itself, so changes to it show up in the next save; an unknown name
     * gives null.
     */
    public LinkedList getChildren(String listName) {
        return (LinkedList)this.childLists.get(listName);
    }

    @Override
    public String toString() {
        // Priority, enabled and timestamp are followed by a newline and the default value, which
        // prints as "null" when none is set.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[18] + this.priority);
        stringBuffer.append(strings[17] + this.enabled);
        stringBuffer.append(strings[19] + this.timestamp + "\n");
        stringBuffer.append(this.getDefaultValue());
        return stringBuffer.toString();
    }
}
