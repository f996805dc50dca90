/*
 * Holds one versioned entry of an index document: a kind, an active flag, a timestamp, three
 * boolean options, text properties and named groups of file entries. load fills it from a JDOM
 * element and save writes the same attributes and children back, so a saved item can be reloaded.
 * scanFiles builds a group from a directory tree instead of from XML. Names in both directions
 * come by index from lookupStrings, so load and save must use the same index for each name.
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

public class ConfigItem implements Comparable {

    private IndexDocument owner;
    private Version kind;
    private boolean active;
    private DateValue timestamp;
    private boolean required;
    private boolean cached;
    private boolean hidden;
    /**
     * Property id to text value; the entry under lookupStrings[0] is the default that getProperty
     * falls back to.
     */
    private HashMap properties;
    /**
     * Group name to a LinkedList of FileEntry objects, each created with this item and its group
     * name.
     */
    private HashMap children;
    private static final String[] lookupStrings = {
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()) };

    public ConfigItem(IndexDocument owner) {
	this.owner = owner;
	properties = new HashMap();
	children = new HashMap();
	required = false;
	cached = false;
	hidden = false;
    }

    /**
     * Sets the fields from attributes, then adds to the maps without clearing them, so a second
     * call merges and a repeated id or group name keeps the later value. If the timestamp cannot
     * be parsed, it throws with kind and active already set.
     */
    public void load(Element e) throws Exception {
	String strKind = e.getAttributeValue(lookupStrings[3]);
	kind = Version.parse(strKind);
	active = XmlUtils.getAttributeBoolean(e, lookupStrings[2], false);
	timestamp = new DateValue();
	timestamp.parse(e.getAttributeValue(lookupStrings[13]));
	// A missing option reads as false, which matches save writing options only when true.
	required = XmlUtils.getAttributeBoolean(e, lookupStrings[7], false);
	hidden = XmlUtils.getAttributeBoolean(e, lookupStrings[9], false);
	cached = XmlUtils.getAttributeBoolean(e, lookupStrings[8], false);

	System.out.println(lookupStrings[11] + strKind + lookupStrings[4] + required + lookupStrings[12]
		+ hidden + lookupStrings[14] + cached);

	Element child;

	// getTextTrim drops surrounding whitespace, so a value saved with leading or trailing spaces
	// comes back without them.
	List list = e.getChildren(lookupStrings[10]);
	for (Iterator i = list.iterator(); i.hasNext();) {
	    child = (Element) i.next();
	    String id = child.getAttributeValue(lookupStrings[6]);

	    String value = child.getTextTrim();
	    properties.put(id, value);
	}

	// This local list shadows the field, so the group map must be reached as this.children below.
	List children = e.getChildren(lookupStrings[5]);
	for (Iterator i = children.iterator(); i.hasNext();) {
	    child = (Element) i.next();
	    String name = child.getAttributeValue(lookupStrings[15]);

	    List fileElements = child.getChildren(lookupStrings[1]);
	    LinkedList files = new LinkedList();
	    for (Iterator j = fileElements.iterator(); j.hasNext();) {
		Element fileElement = (Element) j.next();
		FileEntry file = new FileEntry(this, name);
		file.readXml(fileElement);
		files.add(file);
	    }
	    this.children.put(name, files);
	}
    }

    /**
     * Needs kind and timestamp set, since toString is called on both. Properties are written as
     * CDATA and groups in HashMap iteration order, so element order can differ from the loaded
     * document.
     */
    public void save(Element element) throws Exception {
	element.setAttribute(lookupStrings[3], kind.toString());
	element.setAttribute(lookupStrings[2], Boolean.toString(isActive()));
	element.setAttribute(lookupStrings[13], timestamp.toString());
	if (isRequired()) {
	    element.setAttribute(lookupStrings[7], lookupStrings[19]);
	}
	if (isCached()) {
	    element.setAttribute(lookupStrings[8], lookupStrings[19]);
	}
	if (isHidden()) {
	    element.setAttribute(lookupStrings[9], lookupStrings[19]);
	}
	for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
	    String id = (String) i.next();
	    String value = (String) properties.get(id);
	    Element property = new Element(lookupStrings[10]);
	    element.addContent(property);
	    property.setAttribute(lookupStrings[6], id);
	    CDATA cdata = new CDATA(value);
	    property.addContent(cdata);
	}
	for (Iterator i = children.keySet().iterator(); i.hasNext();) {
	    String id = (String) i.next();
	    Element child = new Element(lookupStrings[5]);
	    element.addContent(child);
	    child.setAttribute(lookupStrings[15], id);

	    LinkedList files = (LinkedList) children.get(id);
	    for (Iterator j = files.iterator(); j.hasNext();) {
		FileEntry file = (FileEntry) j.next();
		Element fileElement = new Element(lookupStrings[1]);
		child.addContent(fileElement);
		file.writeXml(fileElement);
	    }
	}
    }

    /**
     * Replaces any existing list for key with an empty one, then fills it from every regular file
     * below baseDir.
     */
    public void scanFiles(String key, File baseDir) throws Exception {
	children.put(key, new LinkedList());
	scanDirectory(key, baseDir, baseDir);
    }

    /**
     * A directory's files are added before its subdirectories are entered: for a.txt and sub/b.txt
     * the list ends a.txt, b.txt. Order within one level is whatever listFiles returns.
     */
    protected void scanDirectory(String key, File baseDir, File currentDir) throws Exception {
	boolean hasFile = false;
	File[] files = currentDir.listFiles();

	// files of this directory first, then recurse into subdirectories
	for (int i = 0; i < files.length; ++i) {
	    File file = files[i];
	    hasFile = file.isFile();

	    if (hasFile) {
		FileEntry entry = new FileEntry(this, key);
		entry.initFromFiles(baseDir, file);
		((LinkedList) children.get(key)).add(entry);
	    }
	}

	for (int i = 0; i < files.length; ++i) {
	    File file = files[i];
	    if (file.isDirectory())
		scanDirectory(key, baseDir, file);
	}
    }

    public String getId() {
	return owner.getTitle() + "" + kind.toString();
    }

    /**
     * Negated so sorting puts the highest kind first: if this kind is lower, Version.compareTo is
     * negative, the negation is positive and this item sorts after the other.
     */
    public int compareTo(Object other) {
	ConfigItem oItem = (ConfigItem) other;
	return kind.compareTo(oItem.kind) * -1;
    }

    public Version getKind() {
	return kind;
    }

    public void setKind(Version kind) {
	this.kind = kind;
    }

    public boolean isActive() {
	return active;
    }

    public void setActive(boolean active) {
	this.active = active;
    }

    public DateValue getTimestamp() {
	return timestamp;
    }

    public void setTimestamp(DateValue timestamp) {
	this.timestamp = timestamp;
    }

    /**
     * A null key and a key with no entry both yield the default property, itself null if never
     * set.
     */
    public String getProperty(String key) {
	if (key == null)
	    return getDefaultProperty();
	String value = (String) properties.get(key);
	if (value == null)
	    return getDefaultProperty();
	return value;
    }

    public String getDefaultProperty() {
	return (String) properties.get(lookupStrings[0]);
    }

    public void setDefaultProperty(String value) {
	properties.put(lookupStrings[0], value);
    }

    public boolean isHidden() {
	return hidden;
    }

    public boolean isCached() {
	return cached;
    }

    public boolean isRequired() {
	return required;
    }

    public void setHidden(boolean b) {
	hidden = b;
    }

    public void setCached(boolean b) {
	cached = b;
    }

    public void setRequired(boolean b) {
	required = b;
    }

    /**
     * Returns the live list, or null when no group by that id was loaded or scanned.
     */
    public LinkedList getChildren(String id) {
	return (LinkedList) children.get(id);
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(lookupStrings[16] + kind);
	sb.append(lookupStrings[18] + active);
	sb.append(lookupStrings[17] + timestamp + "\n");
	sb.append(getDefaultProperty());
	return sb.toString();
    }

    /**
     * XORs each character in place with a key picked by index modulo 5 (118, 114, 75, 18, 50);
     * index 7 gives 7 % 5 = 2, so 75. The result is interned.
     */
    private static String decodeString(char[] characters) {
	for (int i = 0, length = characters.length; i < length; ++i) {
	    switch (i % 5) {
	    case 0:
		characters[i] ^= 118;
		break;
	    case 1:
		characters[i] ^= 114;
		break;
	    case 2:
		characters[i] ^= 75;
		break;
	    case 3:
		characters[i] ^= 18;
		break;
	    default:
		characters[i] ^= 50;
		break;
	    }
	}
	return new String(characters).intern();
    }
}
