/*
 * Keeps an ordered list of MovieSource entries keyed by a ProfileItem's id, and entryFor moves an
 * entry to the front whenever it is requested. writeItem and readItem persist the list as repeated
 * child elements, with readItem replacing the contents in stored order. loadFromElement rebuilds
 * from a different shape: it may build an Exporter from a reference child, read viewlet data from
 * a style child, cut a title from its URL and match it against recent PlaylistItems to attach
 * style and exporter to one entry. Element names and URL markers come from the strings array,
 * filled once through decode.
 */
package com.lorrodor.shasta.model;



import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.DocumentItem;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export2.Exporter;
import com.lorrodor.shasta.export2.TemplateExporter;
import com.lorrodor.shasta.view.PlaylistItem;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.view.RecentFileList;

import org.jdom.Element;

/**
 * A list of recently accessed movie entries.
 * 
 * The list is ordered by access, the most recently accessed entry first.
 */
public class TabList implements XmlSerializer {
    public static final String label;
    private LinkedList<MovieSource> entries;
    private static final String[] strings;
    static {
        label = decode(""); //$NON-NLS-1$
        String temp[]=new String[6];
        temp[0] = decode(""); //$NON-NLS-1$
        temp[1] = decode(""); //$NON-NLS-1$
        temp[2] = decode(""); //$NON-NLS-1$
        temp[3] = decode(""); //$NON-NLS-1$
        temp[4] = decode(""); //$NON-NLS-1$
        temp[5] = decode(""); //$NON-NLS-1$
        strings = temp;
    }

    public TabList() {
        entries = new LinkedList<MovieSource>();
    }

    /**
     * Iterates the live list, front first; removing through the iterator changes the list itself.
     */
    public Iterator iterator() {
        return entries.iterator();
    }

    public MovieSource findEntry(ProfileItem item) {
        for (MovieSource entry: entries) {
            // Compares the entry name with the item id and returns the first match, or null when
            // none matches.
            if (entry.getName().equals(item.getId())) {
                return entry;
            }
        }
        return null;
    }

    public MovieSource entryFor(ProfileItem item) {
        MovieSource entry = findEntry(item);
        if (entry != null) {
            // An existing entry moves to the front, so repeated calls for one item never add
            // duplicates.
            entries.remove(entry);
            entries.addFirst(entry);
            return entry;
        }
        entry = new MovieSource();
        entry.setName(item.getId());
        entries.addFirst(entry);
        return entry;
    }

    public MovieSource first() {
        // Returns null for an empty list instead of the exception getFirst would throw.
        return entries.size() > 0 ? entries.getFirst() : null;
    }

    @Override
    public void writeItem(DocumentItem document, Element parent) {
        for (MovieSource entry: entries) {
            Element out = new Element(strings[5]);
            entry.writeItem(document, out);
            parent.addContent(out);
        }
    }

    @Override
    public void readItem(DocumentItem document, Element parent) throws Exception {
        // Clearing first makes a read replace the list instead of appending to it.
        entries.clear();
        for (Object objEntry: parent.getChildren(strings[5])) {
            Element entryEl = (Element) objEntry;
            MovieSource entry = new MovieSource();
            entry.readItem(document, entryEl);
            entries.add(entry);
        }
    }

    public void loadFromElement(Document2 doc, Element listElement) throws Exception {
        MovieSource movieSource = null;
        // Existing entries are dropped even when no playlist title matches later.
        entries.clear();

        Exporter exporter = null;
        Element referenceElement = listElement.getChild(strings[2]);
        if (referenceElement != null) {
            // The exporter's kind is taken from the reference element's strings[4] attribute.
            exporter = Exporter.create(doc, referenceElement.getAttributeValue(strings[4]));
            exporter.readFrom(doc, referenceElement);
        }

        Element styleElement = listElement.getChild(strings[3]);
        if (styleElement != null) {
            ViewletData styleInfo = new ViewletData();
            styleInfo.readItem(doc, styleElement);

            String viewletUrl = styleInfo.getViewletUrl();
            if (viewletUrl != null) {
                // Both markers must be present; with them at 10 and 30 the title is substring(17,
                // 30), and if either is missing no entry is created.
                int idx1 = viewletUrl.indexOf(strings[0]);
                int idx2 = viewletUrl.indexOf(strings[1]);
                if (idx1 != -1 && idx2 != -1) {
                    viewletUrl = viewletUrl.substring(idx1 + 7, idx2);
                } else {
                    viewletUrl = null;
                }
            }

            ProfileItem item = null;
            if (viewletUrl != null) {
                // The first PlaylistItem whose title matches, ignoring case, is used.
                for (Iterator it = RecentFileList.getInstance().getEntries().iterator(); it.hasNext();) {
                    ProfileItem profileItem = (ProfileItem) it.next();
                    if (profileItem instanceof PlaylistItem) {
                        PlaylistItem mi = (PlaylistItem) profileItem;
                        if (mi.getTitle().equalsIgnoreCase(viewletUrl)) {
                            item = mi;
                            break;
                        }
                    }
                }
            }

            if (item != null) {
                movieSource = entryFor(item);

                movieSource.setStyleInfo(styleInfo);
                // Without a reference element, a TemplateExporter on the same document is
                // attached.
                if (exporter == null) {
                    exporter = new TemplateExporter(doc);
                }
                movieSource.setMovieRef(exporter);
            }
        }

    }

    // stored strings are XOR-scrambled with a five-character key
    private static String decode(String value) {
        // Each character is XOR-ed with a key picked by its index modulo 5, so index 6 uses 72;
        // the result is interned.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
