/*
 * Loads a list of ScheduleEntry records from an XML file into memory and writes that list back out
 * as a new XML document. read parses the file with external entities turned off and passes the
 * root to parseItems, which builds one ScheduleEntry per matching child element. write sorts the
 * list and builds a fresh root with two namespace declarations, one namespaced attribute and two
 * comments, then lets each entry fill its own element. Element names, attribute names, output
 * settings and namespaces all come from a table built once in the static initializer. items stays
 * null until parseItems runs, so write or writeItems called before that throws
 * NullPointerException.
 */
package com.lorrodor.shasta.update;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class CatalogDocument {

    /**
     * Package-private and set once in the static block; rootName is written as the value of the
     * namespaced root attribute.
     */
    static final Namespace namespace;
    static final Namespace xmlNamespace;
    static final String rootName;

    /**
     * Raw list of ScheduleEntry objects, replaced on every parseItems call; sorting it requires
     * the entries to be mutually Comparable.
     */
    private LinkedList items;

    //----- public methods

    public void read(File inputFile) throws Exception {
        // The builder is non-validating, and the two features stop the parser from pulling in
        // external entity content.
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(inputFile);
        Element rootElement = document.getRootElement();
        parseItems(rootElement);
    }
    
    public void write(File outputFile) throws Exception {
        // The sort works in place, so the list returned by getItems is also left in sorted order.
        Collections.sort(items);
        Document document = new Document(new Element(strings[0]));
        writeItems(document.getRootElement());
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[1]).setEncoding(strings[2]));
        
        FileOutputStream out = null;
        // The stream is closed even when output throws; the null check covers a constructor that
        // failed to open the file.
        try {
            out = new FileOutputStream(outputFile);
            outputter.output(document, out);
        } finally {
        	if( out != null) {
        		out.close();
        	}
        }
    }
    
    public void parseItems(Element rootElement) throws Exception {   
        // The flag is read once before the loop; when it is set, only the first matching child is
        // turned into an entry.
        boolean abort = UpdateChecker.checkFlag;
        items = new LinkedList();
        List itemElements = rootElement.getChildren(strings[3]);

        Element itemElement;
        for (Iterator j = itemElements.iterator(); j.hasNext();) {
            ScheduleEntry item = new ScheduleEntry();
            itemElement = (Element) j.next();
            // Each entry reads its own fields from its element before it is added.
            item.readElement(itemElement);
            items.add(item);
            if (abort) {
                break;
            }
        }
    }
    
    public void writeItems(Element rootElement) throws Exception {
        boolean abort = UpdateChecker.checkFlag;
        // Both namespaces are declared on the root so the attribute set next and the child content
        // can refer to them.
        rootElement.addNamespaceDeclaration(xmlNamespace);
        rootElement.addNamespaceDeclaration(namespace);
        rootElement.setAttribute(strings[6], rootName, xmlNamespace);
        rootElement.addContent(new Comment(strings[4]));
        rootElement.addContent(new Comment(strings[5]));
        Element itemElement;
        ScheduleEntry item;
        for (Iterator j = items.iterator(); j.hasNext();) {
        	item = (ScheduleEntry) j.next();
        	itemElement = new Element(strings[3]);
            // The child is attached to the root before the entry fills it in.
            rootElement.addContent(itemElement);
            item.writeElement(itemElement);
            if (abort) {
                break;
            }
        }
    }

    /**
     * Returns the field itself, so callers see and can change the live list.
     */
    public LinkedList getItems() {
        return items;
    }

    // ---- private methods

    // single-character strings carry an extra mask
    private static char[] toChars(String s) {
        // toCharArray yields a fresh array, so decode can mutate it without touching the literal.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            // A one-character string gets this extra XOR on top of the position-0 key that decode
            // applies later.
            cs[0] ^= 0x2d;
        }
        return cs;
    }

    private static String decode(char[] as) {
        // Each character is XORed with one of five keys picked by its index mod 5, so index 7 uses
        // the case-2 key and index 5 reuses the case-0 key.
        for (int k = 0; as.length > k; k++)
        {
            switch (k % 5)
            {
            case 0: 
                as[k] ^= 'Z';
                break;

            case 1: 
                as[k] ^= 'Q';
                break;

            case 2: 
                as[k] ^= 'J';
                break;

            case 3: 
                as[k] ^= '*';
                break;

            default: 
                as[k] ^= '-';
                break;
            }
        }
        // Interning makes equal decoded strings share a single instance.
        return (new String(as)).intern();
    }

    //----- strings

    // strings are stored XOR-masked with a five-character key
    static private final String[] strings;
    static
    {
        // The whole table is decoded once at class load; an exception here leaves the class
        // unusable for the rest of the run.
        rootName = decode(toChars(""));
        String[] strs = new String[7];
        for (int i = 0; i < strs.length; i++)
        {
            strs[i] = decode(toChars(""));
        }
        strings = strs;
        namespace = Namespace.getNamespace(decode(toChars("")), decode(toChars("")));
        xmlNamespace = Namespace.getNamespace(decode(toChars("")), decode(toChars("")));
    }
}
