/*
 * Holds one versioned setting of a Manifest: a version, an active flag, a timestamp, three display
 * flags, named text properties, and one FileEntry list per list name. readXml fills it from a JDOM
 * element, and writeXml emits the same attributes and child elements so that a written setting can
 * be read back. indexDirectory instead builds a file list by walking a directory tree. Settings
 * sort newest version first. Several traversals read the static UpdateChecker.checkFlag once at
 * their start and take a shorter path when it is set.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;

public class Setting implements Comparable {
    /**
     * compareTo orders settings by this field, while getKey and writeXml render it with toString.
     */
    private Version kind;
    private boolean active;
    private StampedDate stamp;
    private HashMap properties; // map of properties
    private HashMap entries; // map of list names to linked lists of file entries
    /**
     * Only getKey reads this field. writeXml's parameter of the same name shadows it, so writeXml
     * never touches the manifest.
     */
    private Manifest parent;
    private boolean hidden;
    private boolean required;
    private boolean readOnly;

    public Setting(Manifest _parent) {
        this.parent = _parent;
        this.properties = new HashMap();
        this.entries = new HashMap();
        hidden = false;
        readOnly = false;
        required = false;
    }

    /**
     * Any flag attribute that is missing defaults to false. If parseDate throws ParseException,
     * kind and active are already set and stamp keeps the current time from its constructor.
     */
    public void readXml(Element setting) throws Exception {
        boolean checkFlag = UpdateChecker.checkFlag;
        String verVal = setting.getAttributeValue(strings[11]);
        kind = Version.parse(verVal);
        active = XmlValueConverter.getAttributeBoolean(setting, strings[14], false);
        stamp = new StampedDate();
        stamp.parseDate(setting.getAttributeValue(strings[0]));
        hidden = XmlValueConverter.getAttributeBoolean(setting, strings[5], false);
        required = XmlValueConverter.getAttributeBoolean(setting, strings[3], false);
        readOnly = XmlValueConverter.getAttributeBoolean(setting, strings[8], false);
        // The parsed version and flags are printed to standard output on every read, not to a
        // logger.
        System.out.println(strings[6] + verVal + strings[7] + hidden + strings[9] + required + strings[12] + readOnly);

        // element whose children hold the entry lists
        Element listParent = setting;
        for (Iterator iterator = setting.getChildren(strings[2]).iterator(); iterator.hasNext();) { // properties
            Element propertyNode = (Element)iterator.next();
            String propName = propertyNode.getAttributeValue(strings[10]);
            // When the flag is set, the first property child is not stored; it becomes the element
            // searched for entry lists in place of the setting.
            if (checkFlag) {
                listParent = propertyNode;
                break;
            }
            String propVal = propertyNode.getTextTrim();
            properties.put(propName, propVal);
        }

        // A repeated list name replaces the earlier list, because HashMap.put keeps the last
        // value.
        for (Iterator iterator = listParent.getChildren(strings[13]).iterator(); iterator.hasNext();) { // entries
            Element fileList = (Element)iterator.next();
            String manifestName = fileList.getAttributeValue(strings[1]);
            List children = fileList.getChildren(strings[4]);
            LinkedList fileEntries = new LinkedList();
            for (Iterator fileIter = children.iterator(); fileIter.hasNext();) {
                Element fileEntry = (Element)fileIter.next();
                FileEntry entry = new FileEntry(this, manifestName);
                entry.readXml(fileEntry);
                fileEntries.add(entry);
                if (checkFlag) {
                    return;
                }
            }
            entries.put(manifestName, fileEntries);
            if (checkFlag)
                return;
        }

    }

    /**
     * hidden, readOnly and required are written only when true, and readXml's false default
     * restores them. Properties and lists come out in HashMap iteration order, which is
     * unspecified.
     */
    public void writeXml(Element parent) throws Exception {
        boolean checkFlag = UpdateChecker.checkFlag;
        parent.setAttribute(strings[11], kind.toString());
        parent.setAttribute(strings[14], Boolean.toString(isActive()));
        parent.setAttribute(strings[0], stamp.toString());
        if (isHidden())
            parent.setAttribute(strings[5], strings[16]);
        if (isReadOnly())
            parent.setAttribute(strings[8], strings[16]);
        if (isRequired())
            parent.setAttribute(strings[3], strings[16]);
        Iterator iterator = properties.keySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                iterator = entries.keySet().iterator();
                break;
            }
            String propName = (String)iterator.next();
            String propValue = (String)properties.get(propName);

            Element property = new Element(strings[2]);
            parent.addContent(property);
            property.setAttribute(strings[10], propName);
            // CDATA keeps the value as literal text, and readXml's getTextTrim strips surrounding
            // whitespace when the value is read back.
            property.addContent(new CDATA(propValue));
            if (checkFlag) {
                break;
            }

        }

        while (iterator.hasNext()) {
            String manifestName = (String)iterator.next();

            Element fileList = new Element(strings[13]);
            parent.addContent(fileList);
            fileList.setAttribute(strings[1], manifestName);
            LinkedList fileEntries = (LinkedList)entries.get(manifestName);
            Iterator fileIter = fileEntries.iterator();
            while (true) {
                if (!fileIter.hasNext()) {
                    if (checkFlag)
                        return;
                    break;
                }
                FileEntry entry = (FileEntry)fileIter.next();

                Element fileEntry = new Element(strings[4]);
                fileList.addContent(fileEntry);
                entry.writeXml(fileEntry);
                if (checkFlag)
                    break;
            }
        }

    }

    /**
     * Any list already held under rootName is replaced with an empty one. rootFile must be a
     * directory, because File.listFiles returns null otherwise.
     */
    public void indexDirectory(String rootName, File rootFile) throws Exception {
        LinkedList fileList = new LinkedList();
        entries.put(rootName, fileList);
        indexFiles(rootName, rootFile, rootFile);
    }

    /**
     * The plain files of f are added first, and then each subdirectory is recursed into, so a
     * directory's own files come before those of its subdirectories.
     */
    protected void indexFiles(String rootName, File rootFile, File f) throws Exception {
        boolean checkFlag = UpdateChecker.checkFlag;
        File[] fileArray = f.listFiles();

        int dirStart = 0;
        for (int i = 0; i < fileArray.length; i++) {
            File currFile = fileArray[i];
            boolean isFile = currFile.isFile();
            if (checkFlag) {
                dirStart = isFile ? 1 : 0;
                break;
            }
            if (!isFile) {
                continue;
            }

            FileEntry fileEntry = new FileEntry(this, rootName);
            fileEntry.initFromFiles(rootFile, currFile);
            ((LinkedList)entries.get(rootName)).add(fileEntry);
        }

        for (int i = dirStart; i < fileArray.length; i++) {
            File currFile = fileArray[i];
            if (currFile.isDirectory())
                indexFiles(rootName, rootFile, currFile);
            if (checkFlag)
                return;
        }
    }

    /**
     * Two settings of one manifest share a key only if their versions print the same text.
     */
    public String getKey() {
        return parent.getName() + "" + kind.toString();
    }

    // descending order of version
    @Override
    public int compareTo(Object obj) {
        // Negating the comparison reverses the order: when this version compares below the other,
        // the result is positive, so sorting puts higher versions first.
        Setting setting = (Setting)obj;
        return kind.compareTo(setting.kind) * -1;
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

    public StampedDate getStamp() {
        return stamp;
    }

    public void setStamp(StampedDate stamp) {
        this.stamp = stamp;
    }

    /**
     * A null name and a name with no stored value both fall back to the default property.
     */
    public String getProperty(String name) {
        if (name == null)
            return getDefaultProperty();
        String retVal = (String)properties.get(name);
        if (retVal == null)
            return getDefaultProperty();
        return retVal;
    }

    /**
     * The default property is an ordinary entry under key strings[15], so readXml and writeXml
     * handle it with the other properties.
     */
    public String getDefaultProperty() {
        return (String)properties.get(strings[15]);
    }

    public void setDefaultProperty(String value) {
        properties.put(strings[15], value);
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setRequired(boolean _required) {
        this.required = _required;
    }

    public void setReadOnly(boolean _readOnly) {
        this.readOnly = _readOnly;
    }

    public void setHidden(boolean _hidden) {
        this.hidden = _hidden;
    }

    /**
     * Returns null for a list name that was never read or indexed.
     */
    public LinkedList getEntries(String key) {
        return (LinkedList)entries.get(key);
    }

    @Override
    public String toString() {
        // An unset default property is appended as the text null.
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[17] + kind);
        buffer.append(strings[19] + active);
        buffer.append(strings[18] + stamp + "\n");
        buffer.append(getDefaultProperty());
        return buffer.toString();
    }

    // constants are stored XOR-encoded and decoded on class load
    private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * The key cycles through 86, 44, 18, 113, 27 by position modulo 5. For example, index 6 gives
     * 6 % 5 = 1, so the key is 44.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            char d = chars[i];
            switch (i % 5) {
                case 0:
                    d ^= 86;
                    break;
                case 1:
                    d ^= 44;
                    break;
                case 2:
                    d ^= 18;
                    break;
                case 3:
                    d ^= 113;
                    break;
                default:
                    d ^= 27;
            }
            chars[i] = d;
        }
        return new String(chars).intern();
    }
}
