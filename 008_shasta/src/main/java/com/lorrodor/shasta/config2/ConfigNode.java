/*
 * Holds one versioned configuration entry of a manifest, made of flags, a timestamp, string
 * properties and named groups of FileEntry objects, and moves it to and from a JDOM element. load
 * fills the fields from an element, and save writes the same attributes and child elements back;
 * every XML name comes from decodeString. addDirectory builds a file group from disk instead of
 * from XML. Properties and groups live in two HashMaps shared by all these paths, and getProperty
 * falls back to a default property kept in the same map.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.CDATA;
import org.jdom.Element;

public class ConfigNode implements Comparable {

    /**
     * Read only by getKey, which prefixes the version with the manifest's name.
     */
    private Manifest manifest;
    private Version kind;
    private boolean active;
    private DateStamp stamp;
    private boolean readOnly;
    private boolean hidden;
    private boolean locked;
    /**
     * String keys to String values, including the default property under its decoded key, so save
     * writes that default like any other property.
     */
    private HashMap properties;
    /**
     * Group key to a LinkedList of FileEntry objects, filled either by load or by addDirectory.
     */
    private HashMap children;

    /**
     * kind and stamp stay null until load or their setters run, and save, getKey, compareTo and
     * toString dereference kind, so one of those must come first.
     */
    public ConfigNode(Manifest mm) {
        manifest = mm;
        properties = new HashMap();
        children = new HashMap();
        readOnly = false;
        hidden = false;
        locked = false;
    }
        
    public void load(Element n) throws Exception {
        String vv = n.getAttributeValue(decodeString(""));
        kind = Version.parse(vv);
        // A missing flag attribute reads as false, which matches save writing readOnly, locked and
        // hidden only when they are true.
        active = XmlUtils.getAttributeBoolean(n, decodeString(""), false);
        // The stamp starts at the current time and parse then replaces it; if parsing throws, load
        // stops with the fields above already changed.
        stamp = new DateStamp();
        stamp.parse(n.getAttributeValue(decodeString("")));
        readOnly = XmlUtils.getAttributeBoolean(n, decodeString(""), false);
        locked = XmlUtils.getAttributeBoolean(n, decodeString(""), false);
        hidden = XmlUtils.getAttributeBoolean(n, decodeString(""), false);
        
        System.out.println(decodeString("") + vv + decodeString("") + readOnly + decodeString("") + locked + decodeString("") + hidden);
        
        // A repeated key keeps the text of the later element, since put overwrites; values are
        // trimmed, so surrounding whitespace saved inside CDATA is lost on reload.
        Iterator iter = n.getChildren(decodeString("")).iterator();
        while (iter.hasNext()) {
            Element pe = (Element) iter.next();
            String key = pe.getAttributeValue(decodeString(""));
            String value = pe.getTextTrim();
            properties.put(key, value);
        }
        
        // Each group element gets a fresh list, so a group key that appears twice keeps only the
        // entries of its last element.
        iter = n.getChildren(decodeString("")).iterator();
        while (iter.hasNext()) {
            Element ce = (Element) iter.next();
            String ckey = ce.getAttributeValue(decodeString(""));
            Iterator giter = ce.getChildren(decodeString("")).iterator();
            LinkedList clist = new LinkedList();
            while (giter.hasNext()) {
                Element ge = (Element) giter.next();
                // Each entry is given this node and its group key, so it can reach its owner and
                // group.
                FileEntry fentry = new FileEntry(this, ckey);
                fentry.readXml(ge);
                clist.add(fentry);
            }
            children.put(ckey, clist);
        }
    }
    
    public void save(Element n) throws Exception {
        // Version, active flag and stamp are always written; the three flags below are written
        // only when set.
        n.setAttribute(decodeString(""), kind.toString());
        n.setAttribute(decodeString(""), Boolean.toString(isActive()));
        n.setAttribute(decodeString(""), stamp.toString());
        
        if (isReadOnly()) {
            n.setAttribute(decodeString(""), decodeString(""));
        }
        if (isHidden()) {
            n.setAttribute(decodeString(""), decodeString(""));
        }
        if (isLocked()) {
            n.setAttribute(decodeString(""), decodeString(""));
        }
        
        // Output order follows HashMap iteration, so element order can differ between saves of
        // equal nodes.
        Iterator iter = properties.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) properties.get(key);
            Element pe = new Element(decodeString(""));
            n.addContent(pe);
            pe.setAttribute(decodeString(""), key);
            pe.addContent(new CDATA(value));
        }
        
        iter = children.keySet().iterator();
        while (iter.hasNext()) {
            String ckey = (String) iter.next();
            Element ce = new Element(decodeString(""));
            n.addContent(ce);
            ce.setAttribute(decodeString(""), ckey);
            Iterator giter = ((LinkedList) children.get(ckey)).iterator();
            while (giter.hasNext()) {
                FileEntry fentry = (FileEntry) giter.next();
                Element ge = new Element(decodeString(""));
                ce.addContent(ge);
                fentry.writeXml(ge);
            }
        }
    }
        
    /**
     * Any existing group under rel is replaced by an empty list first, and scanDirectory appends
     * by looking that list up, so the put must happen before the scan.
     */
    public void addDirectory(String rel, File dir) throws Exception {
        LinkedList glist = new LinkedList();
        children.put(rel, glist);
        scanDirectory(rel, dir, dir);
    }
    
    /**
     * A directory's own files are added before recursion into its subdirectories, so in a tree a/x
     * and a/b/y, x precedes y; root stays the top directory at every depth and is passed to each
     * entry.
     */
    protected void scanDirectory(String rel, File root, File dir) throws Exception {
        File[] fl = dir.listFiles();
        for (int i = 0; i < fl.length; ++i) {
            File f = fl[i];
            if (f.isFile()) {
                FileEntry fe = new FileEntry(this, rel);
                fe.setFromFiles(root, f);
                ((LinkedList) children.get(rel)).add(fe);
            }
        }
        for (int i = 0; i < fl.length; ++i) {
            File f = fl[i];
            if (f.isDirectory()) {
                scanDirectory(rel, root, f);
            }
        }
    }
    
    /**
     * Joins the manifest name and the version text into one identifying string.
     */
    public String getKey() {
        return manifest.getName() + "" + kind.toString();
    }
    
    /**
     * Sort in reversed order.
     */
    public int compareTo(Object o) {
        // Negates the version comparison, so if kind.compareTo gives 1 the result is -1 and this
        // node sorts first; a non-ConfigNode argument throws ClassCastException.
        ConfigNode cconfig = (ConfigNode) o;
        return kind.compareTo(cconfig.kind) * -1;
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
    
    public DateStamp getStamp() {
        return stamp;
    }
    
    public void setStamp(DateStamp stamp) {
        this.stamp = stamp;
    }
    
    /**
     * A null key and an unknown key both fall back to the default property, which is itself null
     * when never set.
     */
    public String getProperty(String key) {
        if (key == null) {
            return getDefaultProperty();
        }
        
        String s = (String) properties.get(key);
        if (s == null) {
            return getDefaultProperty();
        }
        return s;
    }
    
    public String getDefaultProperty() {
        return (String) properties.get(decodeString(""));
    }
    
    public void setDefaultProperty(String v) {
        properties.put(decodeString(""), v);
    }
    
    public boolean isLocked() {
        return locked;
    }
    
    public boolean isHidden() {
        return hidden;
    }
    
    public boolean isReadOnly() {
        return readOnly;
    }
    
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
    
    /**
     * Returns the stored list itself, so changes to it change what save writes; null for a key
     * with no group.
     */
    public LinkedList getChildren(String ckey) {
        return (LinkedList) children.get(ckey);
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Builds a labelled text of version, active flag and stamp, then the default property on
        // its own line.
        sb.append(decodeString("") + kind);
        sb.append(decodeString("") + active);
        sb.append(decodeString("") + stamp + "\n");
        sb.append(getDefaultProperty());
        return sb.toString();
    }

    /**
     * Decodes an obfuscated string constant with a repeating XOR key.
     */
    private static String decodeString(String s) {
        // Each char is XORed with a key chosen by its position mod 5; for index 7, 7 % 5 = 2
        // selects 68. XOR with the same key undoes itself, and interning makes equal results one
        // shared instance.
        char[] c = s.toCharArray();
        int cc = c.length;
        
        for (int i = 0; i < cc; ++i) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 22;
                    break;
                case 1:
                    k = 40;
                    break;
                case 2:
                    k = 68;
                    break;
                case 3:
                    k = 29;
                    break;
                default:
                    k = 67;
                    break;
            }
            
            c[i] = (char) (c[i] ^ k);
        }
                        
        return (new String(c)).intern();
    }
}
