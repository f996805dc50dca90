/*
 * Rule holds one rule's title, label, source, enabled flag, rank, description and an ordered list
 * of TextNode parts, and moves them to and from JDOM elements. loadFile parses a document and
 * hands its root to readElement. A root element carries only the description and parts, while a
 * non-root element also carries the rule attributes. writeElement mirrors that split and adds
 * namespace declarations and a version attribute on a root. compareTo orders rules by rank,
 * highest first.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.config2.DateStamp;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class Rule implements Comparable {

    // ----------
    // SYMBOLIC CONSTANTS
    // ----------

    static final String version = unscramble(scramble(""));
    static final Namespace mainNamespace = Namespace.getNamespace(unscramble(scramble("")), unscramble(scramble("")));
    static final Namespace versionNamespace = Namespace.getNamespace(unscramble(scramble("")), unscramble(scramble("")));
    /**
     * Each name is built once at class load by passing a string through scramble and then
     * unscramble; readElement and writeElement look up element and attribute names here by index.
     */
    private static String[] strings = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };
    // ----------
    // INSTANCE DATA MEMBERS
    // ----------    
    // Rule name.
    private String title;
    // Rule label.
    private String label;
    // Rule source.
    private String source;
    // Enabled flag.
    private boolean enabled;
    // Rank.
    private DateStamp rank;
    // Description.
    private String description;
    // Parts.
    private LinkedList parts;

    // ----------
    // METHODS
    // ----------    
    // Create a Rule from System XML file.
    public void loadFile(File file) throws Exception {

        // Create DOM tree from XML file.
        SAXBuilder builder = new SAXBuilder(false);
        // Do not resolve external entities.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The root is passed on with no check of its name, so any well-formed document is read as
        // a Rule; a malformed one makes build throw before any field changes.
        Document doc = builder.build(file);
        Element root = doc.getRootElement();

        // Read items from file.
        readElement(root);
    }

    // ----------
    // Read tree to Rule object.
    public void readElement(Element elem) throws Exception {

        // Read attributes of non-root element.
        if (!elem.isRootElement()) {
            // Missing attributes fall back to empty strings, and enabled falls back to true; on a
            // root element none of these fields are touched.
            title = XmlUtils.getAttributeString(elem, strings[0], "");
            label = XmlUtils.getAttributeString(elem, strings[5], "");
            source = XmlUtils.getAttributeString(elem, strings[3], "");
            enabled = XmlUtils.getAttributeBoolean(elem, strings[4], true);
            // A fresh DateStamp is made on every read and parsed only when the rank attribute
            // exists; otherwise it keeps whatever the DateStamp constructor sets.
            rank = new DateStamp();
            String rankString = elem.getAttributeValue(strings[7]);
            if (rankString != null) {
                rank.parse(rankString);
            }
        }

        // Read description.
        description = elem.getChild(strings[6]).getTextTrim();

        // Initialize parts.
        parts = new LinkedList();

        // Read parts.
        List children = elem.getChildren(strings[2]);
        if (children != null) {
            Iterator it = children.iterator();
            while (it.hasNext()) {
                // Each matching child becomes a TextNode holding its trimmed text, and the nodes
                // are added in document order.
                TextNode node = new TextNode();
                node.readText((Element) it.next());
                parts.add(node);
            };
        }
    }

    // ----------
    // Save an Rule to System XML file.
    public void writeElement(Element elem) throws Exception {

        // Root element gets namespaces; other elements get rule attributes.
        if (elem.isRootElement()) {

            // Add namesace declaration.
            elem.addNamespaceDeclaration(versionNamespace);
            // Both namespaces are declared on the root so that the version attribute written next
            // can use versionNamespace's prefix.
            elem.addNamespaceDeclaration(mainNamespace);

            // Add format version string.
            elem.setAttribute(strings[1], version, versionNamespace);
        } else {
            // These attributes use the same names readElement reads, so a non-root rule written
            // and then read back keeps its title, label, source, enabled flag and rank.
            elem.setAttribute(strings[0], title);
            elem.setAttribute(strings[5], label);
            elem.setAttribute(strings[3], source);
            elem.setAttribute(strings[4], Boolean.toString(enabled));
            elem.setAttribute(strings[7], rank.toString());
        }

        // Save description.
        Element child = new Element(strings[6]);
        // The description goes into a CDATA section so that markup characters in it stay literal
        // text; readElement later reads it back with surrounding whitespace trimmed.
        child.addContent(new CDATA(description));
        elem.addContent(child);

        // Save parts.
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            TextNode node = (TextNode) it.next();
            // Each part gets its own child element, attached to the parent before the TextNode
            // writes its CDATA text into it.
            Element elem2 = new Element(strings[2]);
            elem.addContent(elem2);
            node.writeText(elem2);
        }
    }

    // ----------
    // This comparison is used so we can sort items by rank in descending 
    // sequence.
    public int compareTo(Object obj) {
        Rule entry = (Rule) obj;
        // Negating the DateStamp comparison reverses its order: if rank.compareTo returns 1, this
        // returns -1, so this rule sorts ahead of the other. Passing a non-Rule throws
        // ClassCastException.
        return rank.compareTo(entry.rank) * -1;
    }

    // ----------
    // Enabled flag.
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean en) {
        enabled = en;
    }

    // ----------
    // Getter/setters.
    public String getSource() {
        return source;
    }

    public void setSource(String s) {
        source = s;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String t) {
        title = t;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String l) {
        label = l;
    }

    public void setParts(LinkedList l) {
        // The given list itself is stored, so later changes to it show up in the next
        // writeElement.
        parts = l;
    }

    public void setDescription(String s) {
        description = s;
    }

    public LinkedList getParts() {
        return parts;
    }

    public String getDescription() {
        return description;
    }

    public DateStamp getRank() {
        return rank;
    }

    // ----------
    // Rank setter.
    public void setRank(DateStamp when) {
        rank = when;
    }

    // ----------
    // SYMBOL SCRAMBLER
    // ----------    
    private static char[] scramble(String str) {
        char[] c = str.toCharArray();
        // Only a one-character string is changed, by XOR with 8; longer strings come back
        // unchanged.
        if (c.length == 1) {
            c[0] ^= 8;
        }
        return c;
    }

    // ----------
    // SYMBOL DESCRAMBLER
    // ----------    
    private static String unscramble(char[] c) {
        // Each character is XORed with a key picked by its index mod 5, so index 6 gives 1 and
        // uses 99. The array is changed in place, and the result is interned.
        for (int i = 0, n = c.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 41;
                    break;
                case 1:
                    c[i] ^= 99;
                    break;
                case 2:
                    c[i] ^= 63;
                    break;
                case 3:
                    c[i] ^= 5;
                    break;
                case 4:
                    c[i] ^= 8;
                    break;
            }
        }
        return new String(c).intern();
    }
}
