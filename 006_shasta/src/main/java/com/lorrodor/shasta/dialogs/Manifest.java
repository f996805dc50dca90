/*
 * Loads and saves an XML manifest of Manifest2 entries and answers lookups on them by version.
 * loadFile and loadStream parse with a non-validating builder and check the root element name;
 * readEntries then builds and sorts a new list. saveFile builds a fresh document and calls
 * writeEntries, which sorts again before writing one child element per entry. findEntry and
 * findEntryAfter walk the list in its sorted order, so entries must be loaded before saving or
 * searching. Many loops also check LoggerFactory.stopFlag and stop early when it is nonzero.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.util.LoggerFactory;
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

/**
 * Handle a file manifest. 
 */
public class Manifest
{
    /**
     * Namespaces and schema location that writeEntries declares on the root element; they are
     * package-visible so other classes in this package can read them.
     */
    static final Namespace defaultNamespace;
    static final Namespace xsiNamespace;
    static final String schemaLocation;

    /**
     * All the entries in the manifest.
     */
    private LinkedList entries;

    // Descriptive name.
    private String label;

    /**
     * Decoded element names, attribute names, option keys and message texts, used by their
     * position in the static block.
     */
    private static final String[] STRINGS;

    /**
     * Runs once when the class loads; each stored string goes through toChars and then decode
     * before any method can use it.
     */
    static
    {
        schemaLocation = decode(toChars(""));

        STRINGS = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
        };

        defaultNamespace = Namespace.getNamespace(decode(toChars("")),decode(toChars("")));
        xsiNamespace = Namespace.getNamespace(decode(toChars("")),decode(toChars("")));
    }

    /**
     * Read the file and produce the info.
     */
    public void loadFile(File file) throws Exception
    {
        Element root = createBuilder().build(file).getRootElement();
        // Only a root whose name matches STRINGS[1] is accepted; any other root raises a
        // ParseException whose message ends with that root's name.
        if (root != null && root.getName().equals(STRINGS[1]))
        {
            readEntries(root);
        }
        else
        {
            throw new ParseException(STRINGS[13]+root.getName(),0);
        }
    }

    /**
     * Read the XML and produce the info.
     */
    public void loadStream(InputStream stream) throws Exception
    {
        // Applies the same root check as loadFile, but to a stream supplied by the caller.
        Element root = createBuilder().build(stream).getRootElement();
        if (root != null && root.getName().equals(STRINGS[1]))
        {
            readEntries(root);
        }
        else
        {
            throw new ParseException(STRINGS[13]+root.getName(),0);
        }
    }

    // Builder that reads the document without loading external entities or DTDs.
    private static SAXBuilder createBuilder()
    {
        // The false argument makes the parse non-validating.
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    /**
     * Write the manifest.
     */
    public void saveFile(File file) throws Exception
    {
        // The root gets the same name that loadFile and loadStream require, so a saved file can be
        // loaded back.
        Document doc = new Document(new Element(STRINGS[1]));

        writeEntries(doc.getRootElement());
        
        // Write it out.
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(STRINGS[2]).setEncoding(STRINGS[0]));
        // The stream starts as null so the finally block closes it only if it was opened; the
        // close still runs when output throws.
        FileOutputStream stream = null;
        try
        {
            stream = new FileOutputStream(file);
            
            outputter.output(doc,stream);
        }
        finally
        {
            if (stream != null)
                stream.close();
        }
    }

    /**
     * Read the entries.
     */
    public void readEntries(Element root) throws Exception
    {
        // A new list replaces the old one on every call, so loading twice does not add to the
        // earlier entries.
        entries = new LinkedList();

        for (Iterator i = root.getChildren(STRINGS[3]).iterator(); i.hasNext();)
        {
            Element child = (Element) i.next();

            // Each entry gets this manifest as its parent and reads its own data from the child
            // element; if load throws, the exception propagates and the list is left partly filled
            // and unsorted.
            Manifest2 entry = new Manifest2(this);
            entry.load(child);
            entries.add(entry);

            // When stopFlag is nonzero the method returns after the first entry, before the sort.
            if (LoggerFactory.stopFlag != 0)
                return;
        }

        // Sort.
        Collections.sort(entries);
    }

    /**
     * Write the entries.
     */
    public void writeEntries(Element root) throws Exception
    {
        // Precondition: entries must already be set by readEntries. The sort below works in place,
        // so the order of the list held in memory changes as well.
        root.addNamespaceDeclaration(xsiNamespace);
        root.addNamespaceDeclaration(defaultNamespace);
        
        root.setAttribute(STRINGS[4],schemaLocation,xsiNamespace);
                
        // Sort list.            
        Collections.sort(entries);

        for (Iterator i = entries.iterator(); i.hasNext();)
        {
            // Write the entry.
            Manifest2 entry = (Manifest2) i.next();
            
            // The child is attached to the root before the entry fills in its attributes.
            Element child =  new Element(STRINGS[3]);
            root.addContent(child);
            
            entry.save(child);

            // When stopFlag is nonzero, only the first entry is written.
            if (LoggerFactory.stopFlag != 0)
                break;
        }
    }

    /**
     * Get description.
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Get all the entries.
     */
    public LinkedList getEntries()
    {
        return entries;
    }

    /**
     * Find entry by kind.
     */
    public Manifest2 findEntry(Version kind)
    {
        // Returns the first entry whose kind is equal under Version.equals, which delegates to
        // compareTo; returns null when none matches. With a nonzero stopFlag only the first entry
        // is examined.
        for (int i = 0; i < entries.size(); i++)
        {
            Manifest2 e = (Manifest2) entries.get(i);

            if (e.getKind().equals(kind))
                return e;

            if (LoggerFactory.stopFlag != 0)
                break;
        }

        return null;
    }

    /**
     * Find entry next in sequence.
     * 
     * @param kind Starting version number.
     * @param opt The type of key to use.
     * @param prerelease True if a prerelease may be returned.
     */
    public Manifest2 findEntryAfter(Version kind,String opt,boolean prerelease)
    {
        // res holds the current candidate; found records that an enabled candidate has been seen.
        Manifest2 res = null;
        boolean found = false;

        for (int i = 0; i < entries.size(); i++)
        {
            Manifest2 e = (Manifest2) entries.get(i);

            // With a nonzero stopFlag the first entry is returned without any filtering.
            if (LoggerFactory.stopFlag != 0)
                return e;

            // Check preferred option.
            boolean use = (opt.equals(STRINGS[9]) && e.isLocked()
                    || opt.equals(STRINGS[10]) && e.isArchived()
                    || opt.equals(STRINGS[6]) && e.isVisible());

            // An entry qualifies only when opt equals one of the three keys and the matching
            // locked, archived or visible flag is set; an opt matching none of the keys qualifies
            // nothing, so the method returns null.
            if (use)
            {
                System.out.println(STRINGS[5]+e.isLocked()+STRINGS[8]+e.isArchived()+STRINGS[7]+e.isVisible());

                // Filter pre-releases.
                use = prerelease || !e.getKind().isPrerelease();
            }

            // Of the entries that pass the prerelease filter, only those strictly newer than kind
            // are considered.
            if (use)
            {
                if (e.getKind().compareTo(kind) > 0)
                {
                    // Prefer enabled.
                    if (e.isEnabled())
                    {
                        // Each later enabled entry overwrites res. For the list [1.1 enabled, 1.2
                        // enabled, 1.3 disabled] and kind 1.0 the result is 1.2, and the disabled
                        // 1.3 ends the loop.
                        res = e;
                        found = true;
                    }
                    else
                    {
                        if (!found)
                        {
                            // A disabled entry becomes the result only when no newer enabled entry
                            // came before it: for [1.1 disabled, 1.2 enabled] the result is 1.1.
                            res = e;
                        }
                        else
                        {
                            break;
                        }

                        // A disabled entry ends the search.
                        if (LoggerFactory.stopFlag == 0)
                            break;

                        res = e;
                        found = true;
                    }
                }
            }

            if (LoggerFactory.stopFlag != 0)
                break;
        }

        return res;
    }
    
    /**
     * Display the table.
     */
    @Override
    public String toString()
    {
        // Writes the header, then one line per entry; when entries is null only the header is
        // returned.
        StringBuffer buffer = new StringBuffer();
        
        buffer.append(STRINGS[12]);
        if (entries != null)
        {
            for (int i=0; i < entries.size(); i++)
            {
                Manifest2 watch = (Manifest2)entries.get(i);
                
                buffer.append(STRINGS[11] + watch.toString() + "\n");

                if (LoggerFactory.stopFlag != 0)
                    break;
            }
        }

        return buffer.toString();
    }

    // Prepares a stored string for decoding.
    private static char[] toChars(String s)
    {
        char[] cs = s.toCharArray();
        // Only single-character strings get an extra XOR with 0x45 before decoding; longer strings
        // pass through unchanged.
        if (cs.length == 1)
        {
            cs[0] ^= 0x45;
        }
        return cs;
    }

    // XOR-decodes a stored string.
    private static String decode(char[] cs)
    {
        // XORs each character in place with a key chosen by its index mod 5, so the five key
        // values repeat along the string; interning makes equal decoded strings share one
        // instance.
        for (int ix = 0; ix < cs.length; ix++)
        {
            int c;
            switch (ix % 5)
            {
                case 0: c = 53; break;
                case 1: c = 123; break;
                case 2: c = 83; break;
                case 3: c = 51; break;
                default: c = 69; break;
            }
            cs[ix] = (char)(cs[ix] ^ c);
        }
        return new String(cs).intern();
    }
}
