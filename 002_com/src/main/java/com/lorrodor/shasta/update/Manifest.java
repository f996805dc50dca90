/*
 * Loads, holds and saves an update manifest, an XML document whose root element holds one child
 * element per Setting. load parses a file or stream with a non-validating SAXBuilder, checks the
 * root element name and passes the root to readEntries. readEntries builds a sorted LinkedList of
 * Setting objects, each constructed with this manifest. save builds a fresh document, and
 * writeEntries adds namespace declarations, the schema location and one child per entry in sorted
 * order. entries stays null until readEntries runs, so findEntry, findUpdate and writeEntries
 * depend on a prior load.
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

public class Manifest
{

    /**
     * Both namespaces and schemaLocation are used only when writing, in writeEntries.
     */
    static final Namespace namespace;
    static final Namespace xsiNamespace;
    static final String schemaLocation;



    ///////////////////////////////////////////////////////////////////////////
    // fields

    private LinkedList entries; // of Setting

    private String	name;


    ///////////////////////////////////////////////////////////////////////////
    // constants

    private static final String[]	strings;



    static
    {
        schemaLocation = decode(prepare(""));

        // Index map: 0 and 1 are toString texts, 2 the wrong-root error prefix, 3 the root element
        // name, 4 to 6 labels for console output, 7 to 9 the update level names, 10 the schema
        // location attribute, 11 the entry element name, 12 the indent, 13 the encoding.
        String[] mainStrings = new String[14];
        String s0;
        s0 = decode(prepare(""));
        mainStrings[0] = s0;
        s0 = decode(prepare(""));
        mainStrings[1] = s0;
        s0 = decode(prepare(""));
        mainStrings[2] = s0;
        s0 = decode(prepare(""));
        mainStrings[3] = s0;
        s0 = decode(prepare(""));
        mainStrings[4] = s0;
        s0 = decode(prepare(""));
        mainStrings[5] = s0;
        s0 = decode(prepare(""));
        mainStrings[6] = s0;
        s0 = decode(prepare(""));
        mainStrings[7] = s0;
        s0 = decode(prepare(""));
        mainStrings[8] = s0;
        s0 = decode(prepare(""));
        mainStrings[9] = s0;
        s0 = decode(prepare(""));
        mainStrings[10] = s0;
        s0 = decode(prepare(""));
        mainStrings[11] = s0;
        s0 = decode(prepare(""));
        mainStrings[12] = s0;
        s0 = decode(prepare(""));
        mainStrings[13] = s0;
        strings = mainStrings;

        {
            s0 = decode(prepare(""));
            String s1 = decode(prepare(""));

            namespace = Namespace.getNamespace(s0, s1);

            s0 = decode(prepare(""));
            s1 = decode(prepare(""));
            xsiNamespace = Namespace.getNamespace(s0, s1);
        }
    }

    // strings are stored XOR-encoded; a string shorter than two characters gets an extra mask on its first character
    private static char[] prepare(String s)
    {
        // For a one-character string, both this mask and decode's first key apply. toCharArray
        // returns a fresh array, so decode can overwrite it in place.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    ///////////////////////////////////////////////////////////////////////////
    // public methods

    public void load(File	manifestFile) throws Exception
    {
        // false makes the parser non-validating, so the schema is not checked while loading.
        // Parser and I/O exceptions from build propagate.
        SAXBuilder builder = new SAXBuilder(false);
        // do not resolve external entities referenced by the manifest
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(manifestFile);
        Element rootElement = document.getRootElement();
        if (rootElement != null &&
            rootElement.getName().equals(strings[3]))
        {
            readEntries(rootElement);
        }
        else
        {
            // The message is the error prefix followed by the root name actually found, with
            // offset 0.
            throw new ParseException(strings[2]
                                     + rootElement.getName(), 0);
        }
    }

    /**
     * Same steps as the File overload, reading from the caller's stream, which this method leaves
     * open.
     */
    public void load(InputStream in) throws Exception
    {
        SAXBuilder builder = new SAXBuilder(false);
        // do not resolve external entities referenced by the manifest
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(in);
        Element rootElement = document.getRootElement();
        if (rootElement != null &&
            rootElement.getName().equals(strings[3]))
        {
            readEntries(rootElement);
        }
        else
        {
            throw new ParseException(strings[2]
                                     + rootElement.getName(), 0);
        }
    }

    public void save (File manifestFile) throws Exception
    {
	// A new document replaces the file's whole content; nothing is merged with what was there
	// before.
	Document document = new Document ( new Element (strings[3]) );
	Element rootElement = document.getRootElement();
	writeEntries(rootElement);
	// Raw format keeps output compact apart from the configured indent; the encoding string also
	// goes into the XML declaration.
	XMLOutputter	outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[12]).setEncoding(strings[13]));
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(manifestFile);
            outputter.output(document, out);
        }
        finally
        {
            // The finally block closes the stream even when output throws.
            if (out != null)
            {
            out.close();
            }
        }
    }

    public void readEntries (final Element rootElement) throws Exception
    {
        final boolean breakFlag = UpdateChecker.checkFlag;
        // Each call replaces the list, discarding entries from any earlier load.
        entries = new LinkedList();
        final List children = rootElement.getChildren(strings[11]);
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            final Element child = (Element) iter.next();
            final Setting setting = new Setting(this);
            setting.readXml(child);
            entries.add(setting);
            if(breakFlag)
            {
                return;
            }
        }
        // Sorting relies on Setting being Comparable. It fixes the scan order that findEntry and
        // findUpdate follow.
        Collections.sort(entries);
    }

    public void writeEntries (Element rootElement) throws Exception
    {
        final boolean breakFlag = UpdateChecker.checkFlag;
        rootElement.addNamespaceDeclaration(xsiNamespace);
        rootElement.addNamespaceDeclaration(namespace);
        // The schema location attribute is placed in the xsi namespace declared just above.
        rootElement.setAttribute(strings[10], schemaLocation, xsiNamespace);
        // Sorts in place the same list getEntries hands out.
        Collections.sort(entries);
        for (Iterator iter = entries.iterator(); iter.hasNext();)
	{
            final Setting setting = (Setting) iter.next();
            final Element child = new Element(strings[11]);
            rootElement.addContent(child);
            setting.writeXml(child);
            if(breakFlag)
            {
                break;
            }

        }
    }

    public String getName()
    {
            return name;
    }

    public LinkedList getEntries()
    {
            // Returns the live list, so changes made by a caller show up in later saves and
            // searches.
            return entries;
    }

    public Setting findEntry(Version version)
    {
        final boolean breakFlag = UpdateChecker.checkFlag;
        for(int i = 0; i < entries.size(); i++)
        {
            final Setting setting = (Setting) entries.get(i);
            // Matching goes through Version.equals, which uses the entry's compareTo. When the
            // entry's version is not suffixed, suffix numbers are ignored.
            if(setting.getKind().equals(version))
            {
                return setting;
            }
            if(breakFlag)
            {
                break;
            }
        }
        return null;
    }

    /**
     * Only entries whose flag fits updateLevel are considered, and updateLevel must not be null.
     * Among newer versions, active ones keep replacing the choice, and the first inactive newer
     * entry ends the scan. Sorted [1.1 active, 1.2 active, 1.3 inactive] from 1.0 returns 1.2. If
     * 1.1 is inactive, 1.1 is returned at once. With no newer candidate, the result is null.
     */
    public Setting findUpdate(Version fromVersion, String updateLevel, boolean isBeta)
    {
        final boolean breakFlag = UpdateChecker.checkFlag;
        Setting chosenVersion = null;
        boolean active=false;

        for(int i = 0; i < entries.size(); i++)
        {
            final Setting setting = (Setting) entries.get(i);
            if(breakFlag) { return setting;}
            // only entries flagged for the requested update level are candidates
            if(( updateLevel.equals(strings[8]) && setting.isHidden() ) ||
               ( updateLevel.equals(strings[7]) && setting.isRequired() ) ||
               ( updateLevel.equals(strings[9]) && setting.isReadOnly() ))
            {
                // Prints the three flags to standard output for each entry that passes the level
                // filter.
                System.out.println(strings[6] + setting.isHidden() +
                                   strings[5] + setting.isRequired() +
                                   strings[4] + setting.isReadOnly());
                // Skip Suffixed Version if we are not updating to Beta Version
                if(isBeta || !setting.getKind().isSuffixed())
                {
                    if( setting.getKind().compareTo(fromVersion) > 0 )
                    {
                        if(setting.isActive())
                        {
                            active = true;
                            chosenVersion = setting;
                            if(breakFlag)
                            {
                                break;
                            }
                            else
                            {
                                continue;
                            }
                        }
    
                        if( active == true )
                        {
                            break;
                        }
                        else
                        {
                            chosenVersion = setting;
                            break;
                        }
                    }
                }
            }
        }

        return chosenVersion;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public methods

    @Override
    public String toString()
    {
        final boolean breakFlag =  UpdateChecker.checkFlag;
        final StringBuffer buffer = new StringBuffer();
        // A header line, then one prefixed line per entry; a null list gives just the header.
        buffer.append(strings[0]);
        if (entries != null)
        {
            for(int i = 0; i < entries.size(); i++)
            {
                final Setting setting = (Setting) entries.get(i);
                buffer.append(strings[1] + setting.toString() + "\n");
                if(breakFlag)
                {
                    break;
                }
            }
        }
        return buffer.toString();
    }
}
