/*
 * Reads and writes an XML file holding a list of ScheduleEntry records. load parses the file
 * without validation and hands the root element to readEntries, which replaces the entries list
 * with one record per matching child. save sorts that list in place, builds a fresh root carrying
 * namespace declarations, a version attribute and two comments, then writes one child element per
 * entry. getEntries returns the live list, so changes made by callers are what save writes;
 * entries stays null until load or readEntries has run, and save needs it set.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ScheduleDocument {

    static final Namespace mainNamespace;
    static final Namespace extNamespace;
    /**
     * Replaced wholesale by readEntries; getEntries hands out this same list object, not a copy.
     */
    private LinkedList entries;
    static final String version;
    private static final String[] strings;
    static  {
        version = unmask(toChars(""));
        String[] _tmp = new String[7];
        _tmp[0] = unmask(toChars(""));
        _tmp[1] = unmask(toChars(""));
        _tmp[2] = unmask(toChars(""));
        _tmp[3] = unmask(toChars(""));
        _tmp[4] = unmask(toChars(""));
        _tmp[5] = unmask(toChars(""));
        _tmp[6] = unmask(toChars(""));
        strings= _tmp;
        mainNamespace = Namespace.getNamespace(unmask(toChars("")), unmask(toChars("")));
        extNamespace = Namespace.getNamespace(unmask(toChars("")), unmask(toChars("")));
    }

    public void load(File file) throws Exception {
        SAXBuilder builder = new SAXBuilder(false);
        // External entities resolve to empty content instead of being fetched.
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // A missing or malformed file makes build throw, so readEntries never runs and the
        // previous entries list stays in place.
        Document d = builder.build(file);
        Element root = d.getRootElement();
        readEntries(root);
    }

    public void save(File file) throws Exception {
        // Sorting uses ScheduleEntry.compareTo, which places higher priorities first, and it
        // reorders the list that getEntries returned; it throws NullPointerException if entries is
        // still null or an entry has a null priority.
        Collections.sort(entries);
        Document d = new Document(new Element(strings[2]));
        Element root = d.getRootElement();
        writeEntries(root);
        XMLOutputter xoOut = new XMLOutputter(Format.getRawFormat().setIndent(strings[0]).setEncoding(strings[1]));
        FileOutputStream os = null;
        try {
            // The finally block closes the stream even when output throws, and the null check
            // covers a FileOutputStream constructor that failed.
            os = new FileOutputStream(file);
            xoOut.output(d,os);
        } finally {
            if (os != null)
                os.close();
        }
    }

    public void readEntries(Element elem) throws Exception {
        int mode = LoggerFactory.stopFlag;
        entries = new LinkedList();
        // Only direct children with this name are read, in document order; other children are
        // ignored, and none at all leaves an empty list.
        List children = elem.getChildren(strings[6]);
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            Element child = (Element)iter.next();
            ScheduleEntry e = new ScheduleEntry();
            e.read(child);
            entries.add(e);
            // When stopFlag is nonzero, the loop ends after the first child, so only one entry is
            // read.
            if (mode != 0)
                break;
        }
    }

    public void writeEntries(Element elem) throws Exception {
        int mode = LoggerFactory.stopFlag;
        // Declarations and the version attribute are placed on the given element before any entry
        // children, and the two comments come before the entries in the output.
        elem.addNamespaceDeclaration(extNamespace);
        elem.addNamespaceDeclaration(mainNamespace);
        elem.setAttribute(strings[5], version, extNamespace);
        elem.addContent(new Comment(strings[3]));
        elem.addContent(new Comment(strings[4]));
        Iterator iter = entries.iterator();
        while (iter.hasNext()) {
            ScheduleEntry e = (ScheduleEntry)iter.next();
            Element xsub = new Element(strings[6]);
            elem.addContent(xsub);
            e.write(xsub);
            if (mode != 0)
                break;
        }
    }

    public LinkedList getEntries() {
        return entries;
    }

    // Decodes a masked string constant (first step).
    private static char[] toChars(String s) {
        char[] _cchars = s.toCharArray();
        if (_cchars.length == 1)
        _cchars[0]^=61;
        return _cchars;
    }

    // Decodes a masked string constant (second step).
    private static String unmask(char[] _tmp1) {
        int _len = _tmp1.length;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^15);
                    break;
                case 1: _tmp1[_i] = (char)(_v^62);
                    break;
                case 2: _tmp1[_i] = (char)(_v^4);
                    break;
                case 3: _tmp1[_i] = (char)(_v^88);
                    break;
                default: _tmp1[_i] = (char)(_v^61);
                    break;
            }
        }
        String _s = new String(_tmp1);
        return _s.intern();
    }
}
