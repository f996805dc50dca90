/*
 * Holds a list of Revision entries read from or written to an XML manifest, and picks which
 * revision to update to. Both load methods parse without validation or external entities, check
 * the root element name and pass the root to parse, which builds one Revision per child and sorts
 * them. save builds a fresh root and write emits each revision after sorting again. findEntry
 * looks up an exact version, while findEntryAfter applies channel, pre-release and priority rules
 * to choose a newer version.
 */
package com.lorrodor.shasta.index;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ManifestDocument {

    public void load(File file) throws Exception {
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Element root = builder.build(file).getRootElement();
        // Any other root name raises ParseException at offset 0, with the found name appended to
        // the message.
        if (root != null && root.getName().equals(s(3)))
            parse(root);
        else
            throw new ParseException(s(13) + root.getName(), 0);
    }

    public void load(InputStream inputStream) throws Exception {
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Element root = builder.build(inputStream).getRootElement();
        if (root != null && root.getName().equals(s(3)))
            parse(root);
        else
            throw new ParseException(s(13) + root.getName(), 0);
    }

    /**
     * Requires entries to have been set by load or parse, since write sorts the list before
     * output.
     */
    public void save(File file) throws Exception {
        Document doc = new Document(new Element(s(3)));
        write(doc.getRootElement());

        FileOutputStream out = null;
        XMLOutputter xmlObj = new XMLOutputter(Format.getRawFormat().setIndent(s(4)).setEncoding(s(2)));
        try {
            out = new FileOutputStream(file);
            xmlObj.output(doc, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }

    }

    public void parse(Element root) throws Exception {

        boolean bypassLoops = UpdateChecker.bypassLoops;

        entries = new LinkedList();

        Iterator iterator = root.getChildren(s(0)).iterator();
        while (iterator.hasNext()) {

            // Extraction de la section
            Element element = (Element)iterator.next();
            // Each Revision gets this document as its owner before reading its element.
            Revision entry = new Revision(this);
            entry.load(element);

            // Ajout à la liste
            entries.add(entry);

            // With UpdateChecker.bypassLoops set, parsing stops after the first entry and the sort
            // below is skipped.
            if (bypassLoops)
                return;
        }

        // Tri
        Collections.sort(entries);
    }

    public void write(Element root) throws Exception {

        boolean bypassLoops = UpdateChecker.bypassLoops;

        root.addNamespaceDeclaration(schemaNamespace);
        root.addNamespaceDeclaration(namespace);

        root.setAttribute(s(1), schemaLocation, schemaNamespace);

        // Tri
        Collections.sort(entries);
        // Sorting in place means the order written is also the order later searches walk.
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            Revision entry = (Revision)i.next();
            Element revisionElement = new Element(s(0));
            root.addContent(revisionElement);
            entry.save(revisionElement);

            if (bypassLoops)
                break;
        }

    }

    public String getTitle() {
        return title;
    }

    public LinkedList getEntries() {
        return entries;
    }

    /**
     * Linear search with Version.equals, which compares major, minor and patch, plus the
     * pre-release number for pre-releases; returns null when nothing matches.
     */
    public Revision findEntry(Version version) {

        boolean bypassLoops = UpdateChecker.bypassLoops;

        for (int i = 0; i < entries.size(); i++) {
            Revision entry = (Revision)entries.get(i);
            if (entry.getVersion().equals(version))
                return entry;

            if (bypassLoops)
                break;
        }

        return null;
    }

    /**
     * Walks the list in its current order. Only entries whose flag matches the requested channel
     * and whose version is strictly greater than version count, and pre-releases are skipped
     * unless allowPreReleases. Priority entries overwrite the best candidate and the walk goes on;
     * the first non-priority candidate ends it and is kept only if no priority entry came first.
     * E.g. current 1.0.0 with [priority 1.1.0, 1.2.0] gives 1.1.0, while [1.2.0, priority 1.3.0]
     * gives 1.2.0.
     */
    public Revision findEntryAfter(Version version, String channel,
                                   boolean allowPreReleases) {

        boolean bypassLoops = UpdateChecker.bypassLoops;

        boolean error = false;
        Revision bestEntry = null;
        for (int i = 0; i < entries.size(); i++) {
            // With bypassLoops set, the first entry is returned before any channel or version
            // check.
            Revision entry = (Revision)entries.get(i);

            // Récupération des entrées du canal demandé, supérieures à la
            // version courante
            if (bypassLoops)
                return entry;
            Revision vEntry = entry;
            // Each of the three channel names is tied to one of the three match flags; a channel
            // matching none of them selects no entry.
            if (channel.equals(s(7)) && vEntry.matchesFirstChannel() ||
                channel.equals(s(10)) && vEntry.matchesSecondChannel() ||
                channel.equals(s(6)) && vEntry.matchesThirdChannel()
            ) {
                System.out.println(s(9) + vEntry.matchesFirstChannel() + s(5) + vEntry.matchesSecondChannel() + s(8) + vEntry.matchesThirdChannel());

                // Version pré-release
                if (!allowPreReleases && vEntry.getVersion().isPreRelease())
                    continue;

                // Pas de mise à jour même version
                if (vEntry.getVersion().compareTo(version) <= 0)
                    continue;

                // Une entrée prioritaire remplace la précédente, la recherche continue
                if (vEntry.isPriority()) {
                    bestEntry = vEntry;
                    // error records that a priority entry was taken, so a later non-priority
                    // candidate stops the walk without replacing it.
                    error = true;
                } else if (!error) {
                    bestEntry = vEntry;
                    break;
                		// Première entrée non prioritaire : retenue, fin de la recherche.
                }
                else {
                	break;
                		// Entrée non prioritaire après une entrée prioritaire : fin de la recherche.
                }
            }

            if (bypassLoops)
                break;
        }

        return bestEntry;
    }

    public String toString() {

        boolean bypassLoops = UpdateChecker.bypassLoops;

        StringBuffer s = new StringBuffer();

        int index;

        s.append(s(11));
        // A document that was never parsed prints only the header.
        if (entries == null)
            return s.toString();
        for (index = 0; index < entries.size(); index++) {
            Revision entry = (Revision)entries.get(index);
            // Each revision goes on its own line after a prefix from the string table.
            s.append(s(12) + entry.toString() + "\n");
            if (bypassLoops)
                break;
        }

        return s.toString();
    }

    static final Namespace namespace;
    static final Namespace schemaNamespace;
    static final String schemaLocation;
    private LinkedList entries;
    private String title;
    private static String[] strings = new String[14];

    private static char[] s2c(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1)
            result[0] ^= 13;
        return result;
    }

    /**
     * XORs each character in place with one of five values chosen by index modulo 5 (index 6 uses
     * the second value) and interns the result.
     */
    private static String c2s(char[] xorArray) {
        int len = xorArray.length;
        for (int i = 0; i < len; i++) {
            xorArray[i] ^= ((i % 5) == 0) ? 5 :
                (((i % 5) == 1) ? 105 : (((i % 5) == 2) ? 94 :
                (((i % 5) == 3) ? 114 : 13)));
        }
        return (new String(xorArray)).intern();
    }

    static {
        schemaLocation = c2s(s2c(""));
    }

    static {
        strings[0] = c2s(s2c(""));
        strings[1] = c2s(s2c(""));
        strings[2] = c2s(s2c(""));
        strings[3] = c2s(s2c(""));
        strings[4] = c2s(s2c(""));
        strings[5] = c2s(s2c(""));
        strings[6] = c2s(s2c(""));
        strings[7] = c2s(s2c(""));
        strings[8] = c2s(s2c(""));
        strings[9] = c2s(s2c(""));
        strings[10] = c2s(s2c(""));
        strings[11] = c2s(s2c(""));
        strings[12] = c2s(s2c(""));
        strings[13] = c2s(s2c(""));
    }

    private static String s(int i) {

        return strings[i];
    }

    static {
        namespace = Namespace.getNamespace(c2s(s2c("")), c2s(s2c("")));
        schemaNamespace = Namespace.getNamespace(c2s(s2c("")), c2s(s2c("")));
    }
}
