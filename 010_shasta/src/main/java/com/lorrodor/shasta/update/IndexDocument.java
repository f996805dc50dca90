/*
 * Holds a list of ConfigItem entries that is read from or written to an XML index, and picks
 * entries from it by Version. Both read overloads parse with external entities turned off and
 * reject any root whose name is not the expected one. They then call parseEntries, which makes one
 * ConfigItem per child, gives each this document as its owner, and sorts the list. write builds a
 * new root, and writeEntries sorts again before saving each entry into its own element. findEntry
 * returns the first entry whose kind equals a given Version, and findCandidate scans in list order
 * for a newer entry that matches a disposition.
 */
package com.lorrodor.shasta.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class IndexDocument {

    static final Namespace namespace;
    static final Namespace xmlNamespace;
    static final String rootName;

    /**
     * Raw list of ConfigItem objects; it stays null until parseEntries runs, and getEntries
     * returns this live list.
     */
    private LinkedList entries;
    private String title;
    
    // ---- public methods

    public void read(File inputFile) throws Exception {
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(inputFile);
        Element rootElement = document.getRootElement();
        // A root with an unexpected name raises ParseException at offset 0, with the root name
        // appended to the message.
        if (rootElement == null || !rootElement.getName().equals(strings[0])) {
            throw new ParseException(strings[1] + rootElement.getName(), 0);
        }
        parseEntries(rootElement);
    }

    /**
     * Same checks as the File overload, but the document is read from an already open stream.
     */
    public void read(InputStream input) throws Exception {
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(input);
        Element rootElement = document.getRootElement();
        if (rootElement == null || !rootElement.getName().equals(strings[0])) {
        	throw new ParseException(strings[1] + rootElement.getName(), 0);
        }
        parseEntries(rootElement);
    }

    public void write(File outputFile) throws Exception {
        Document document = new Document(new Element(strings[0]));
        writeEntries(document.getRootElement());
        // The raw format is used with an indent string and an encoding taken from the table.
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[11]).setEncoding(strings[10]));
        
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputFile);
            outputter.output(document, out);
        } finally {
        	if( out != null) {
        		out.close();
        	}
        }
    }
    
    public void parseEntries(Element rootElement) throws Exception {
        // When the flag is set, the method returns after loading the first entry and leaves the
        // list unsorted.
        boolean abort = UpdateChecker.checkFlag;
        entries = new LinkedList();
        List items = rootElement.getChildren(strings[8]);
        for (Iterator i = items.iterator(); i.hasNext();) {
            Element entryElement = (Element) i.next();
            ConfigItem entry = new ConfigItem(this);
            entry.load(entryElement);
            entries.add(entry);
            if (abort) {
                return;
            }
        }
        // Sorting by ConfigItem's natural order fixes the order that findEntry and findCandidate
        // scan in.
        Collections.sort(entries);   
    }
    
    public void writeEntries(Element rootElement) throws Exception {
        boolean abort = UpdateChecker.checkFlag;
        rootElement.addNamespaceDeclaration(xmlNamespace);
        rootElement.addNamespaceDeclaration(namespace);
        rootElement.setAttribute(strings[9], rootName, xmlNamespace);
        // Sorting here happens in place, so entries is reordered as a side effect of writing.
        Collections.sort(entries);
        Element entryElement;
        for (Iterator j = entries.iterator(); j.hasNext();) {
        	ConfigItem entry = (ConfigItem) j.next();
        	entryElement = new Element(strings[8]);
            rootElement.addContent(entryElement);
        	entry.save(entryElement);
            if (abort) {
                break;
            }
        }
    }

    public String getTitle() {
        return title;
    }
    
    public LinkedList getEntries() {
        return entries;
    }
    
    public ConfigItem findEntry(Version kind) {
        boolean abort = UpdateChecker.checkFlag;
        for (int i = 0; i < entries.size(); i++) {
            ConfigItem candidate = (ConfigItem) entries.get(i);
            // Version.equals is compareTo == 0 on the candidate's kind, so revisions are ignored
            // when that kind has no revision. For example, 1.2.3 matches a kind of 1.2.3 with
            // revision 4.
            if (candidate.getKind().equals(kind)) {
                return candidate;
            }
            if (abort) {
                break;
            }
        }
        return null;
    }

    /**
     * A disposition selects one flag to test, and entries without that flag are skipped. With
     * useRevisions false, suffixed kinds are skipped too. Only kinds strictly newer than stubKind
     * count. Each active one overwrites result, and the first inactive one ends the loop and is
     * returned only if no active one came before it. Example: with stub 1.0.0 and entries 1.1.0
     * active, 1.2.0 active, 1.3.0 inactive, 1.4.0 active, the result is 1.2.0. If 1.1.0 were
     * inactive, it would be returned at once. When nothing qualifies, null is returned.
     */
    public ConfigItem findCandidate(Version stubKind, String expectedDisposition, boolean useRevisions) {
        boolean abort = UpdateChecker.checkFlag;
        ConfigItem result = null;
        boolean ready = false;
        for (int i = 0; i < entries.size(); i++) {
            ConfigItem candidate = (ConfigItem) entries.get(i);
            // When the flag is set, the first entry is returned without any of the checks below.
            if (abort) {
                return candidate;
            }
            if ((expectedDisposition.equals(strings[4]) && candidate.isRequired()) || 
                (expectedDisposition.equals(strings[6]) && candidate.isHidden()) ||
                (expectedDisposition.equals(strings[5]) && candidate.isCached())) {
                // Prints the three flags of every entry that matches the disposition, before the
                // revision and version filters apply.
                System.out.println(strings[3] + candidate.isRequired() + strings[2] + candidate.isHidden() + strings[7] + candidate.isCached());
                if (!useRevisions && candidate.getKind().isSuffixed()) {
                    continue;
                }
                if (candidate.getKind().compareTo(stubKind) > 0) {
                    if (!candidate.isActive()) {
                        // an inactive candidate ends the search unless an active one was found before
                        if (!ready) {
                            result = candidate;
                        }
                        break;
                    } else {
                        result = candidate;
                        ready = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        boolean abort = UpdateChecker.checkFlag;
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[12]);
        // A document that was never parsed prints only the header string.
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                ConfigItem entry = (ConfigItem) entries.get(i);
                buffer.append(strings[13] + entry.toString() + "\n");
                if (abort) {
                    break;
                }
            }
        }
        return buffer.toString();
    }

    // ----- private methods

    // single-character strings carry an extra mask
    private static char[] toChars(String s) {
        // Fresh array from the literal; a one-character string gets this extra XOR before decode
        // runs.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x48;
        }
        return cs;
    }

    private static String decode(char[] as) {
        // XORs each character with one of five keys chosen by its index mod 5, then interns the
        // result.
        for (int k = 0; as.length > k; k++)
        {
            switch (k % 5)
            {
            case 0: 
                as[k] ^= '4';
                break;

            case 1: 
                as[k] ^= ';';
                break;

            case 2: 
                as[k] ^= ')';
                break;

            case 3: 
                as[k] ^= 'L';
                break;

            default: 
                as[k] ^= 'H';
                break;
            }
        }
        return (new String(as)).intern();
    }
    
    //----- strings

    // strings are stored XOR-masked with a five-character key
    static private final String[] strings;
    static
    {
        // Decodes the root attribute value, the fourteen-entry table and both namespaces once, at
        // class load.
        rootName = decode(toChars(""));
        String[] strs = new String[14];
        for (int i = 0; i < strs.length; i++)
        {
            strs[i] = decode(toChars(""));
        }
        strings = strs;
        namespace = Namespace.getNamespace(decode(toChars("")), decode(toChars("")));
        xmlNamespace = Namespace.getNamespace(decode(toChars("")), decode(toChars("")));
    }
}
