/*
 * Keeps RecentEntry records newest first, keyed by each item's unique id. touchEntry moves a
 * matching entry to the front or creates one there. writeItem and readItem serialize the entries
 * in list order. After reading, readItem re-links entries to AppContext items whose names match
 * the entries' server hosts. restoreState instead builds at most one entry from a saved state
 * element holding a resource and a server.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.util.StringUtils2;

/**
 * A list of recently used entries, most recent first.
 */
public class RecentList implements XmlSerializer {

    public static final String key;
    /**
     * The head is the newest entry; both touchEntry and restoreState add at the front.
     */
    private LinkedList<RecentEntry> entries = new LinkedList<RecentEntry>();
    private static final String[] strings;

    static {
        key = xorToString("");
        String[] values = new String[7];
        values[0] = xorToString("");
        values[1] = xorToString("");
        values[2] = xorToString("");
        values[3] = xorToString("");
        values[4] = xorToString("");
        values[5] = xorToString("");
        values[6] = xorToString("");
        strings = values;
    }

    public Iterator iterator2() {
        return entries.iterator();
    }

    public RecentEntry findEntry(SettingItem item) {
        RecentEntry entry;
        for (Iterator i = entries.iterator(); i.hasNext();) {
            // A linear scan comparing each entry's name with the item's unique id. The first match
            // wins, and an entry with a null name would throw here.
            if ((entry = (RecentEntry) i.next()).getName().equals(item.getUniqueId())) {
                return entry;
            }
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
        return null;
    }

    public RecentEntry touchEntry(SettingItem item) {
        // An existing entry is moved to the front, so there is one entry per name. Otherwise a new
        // entry with only its name set is placed first.
        RecentEntry entry = findEntry(item);
        if (entry != null) {
            entries.remove(entry);
            entries.addFirst(entry);
            if (!(LoggerFactory.stopFlag != 0)) {
                return entry;
            }
        }
        entry = new RecentEntry();
        entry.setName(item.getUniqueId());
        entries.addFirst(entry);
        return entry;
    }

    public RecentEntry mostRecent() {
        // Returns null when the list is empty.
        if (entries.size() > 0)
            return (RecentEntry) entries.getFirst();
        else
            return null;
    }

    @Override
    public void writeItem(DocumentItem j0, Element parent) {
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            RecentEntry entry = (RecentEntry) iter.next();
            // Each entry gets a child element with the same fixed name that readItem later
            // collects, so a round trip keeps the order.
            Element child = new Element(strings[1]);
            entry.writeItem(j0, child);
            parent.addContent(child);
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
    }

    @Override
    public void readItem(DocumentItem j0, Element parent) throws Exception {
        // Clearing first makes readItem replace the list rather than merge into it.
        entries.clear();

        Element child;
        for (Iterator iter = parent.getChildren(strings[1]).iterator(); iter.hasNext();) {
            child = (Element) iter.next();
            RecentEntry entry = new RecentEntry();
            entry.readItem(j0, child);
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
            // Entries are appended in document order, so the newest-first order that was saved is
            // kept.
            entries.add(entry);
        }

        // Re-link the newest entry whose server host (or host and port) matches an
        // item's title to that item, unless the item already has an entry.
        for (SettingItem visialization : (List<SettingItem>) AppContext.getInstance().getEntries()) {
            // Only AbstractConfigEntry items are considered. If an entry already carries the
            // item's id, nothing is renamed for that item. Otherwise, among entries of one
            // resource type, a candidate is any entry whose server URL host equals the item's
            // name, or whose host followed by its port equals it. The newest candidate by date
            // gets the item's id.
            if (visialization instanceof AbstractConfigEntry) {
                String oldId = visialization.getUniqueId();
                String name = ((AbstractConfigEntry) visialization).getName();
                boolean containsVisualization = false;
                RecentEntry nextbioRecentEntry = null;
                for (Iterator iter = entries.iterator(); iter.hasNext();) {
                    boolean foundVisualization;
                    RecentEntry e = (RecentEntry) iter.next();
                    if (foundVisualization = oldId.equals(e.getName())) {
                        containsVisualization = true;
                        break;
                    }
                    // Relies on RecentEntry.readItem having assigned a resource to every entry.
                    String resourceLabel = e.getResource().getTypeName();
                    if (strings[0].equals(resourceLabel)) {
                        ViewletInfo server = e.getServer();
                        if (server != null) {
                            String serverUrl = server.getViewletUrl(), serverName = null;
                            // URL.getPort gives -1 when the URL names no port, so a host h then
                            // only matches the name "h" or "h-1".
                            int serverPort = -1;
                            if (!StringUtils2.isEmpty(serverUrl)) {
                                try {
                                    // A malformed or empty URL leaves serverName null, and the
                                    // entry is skipped.
                                    serverName = (new URL(serverUrl)).getHost();
                                    serverPort = (new URL(serverUrl)).getPort();
                                } catch (MalformedURLException ignore) {}
                            }
                            if (serverName != null && (serverName.equals(name) ||
                                (serverName + "" + String.valueOf(serverPort)).equals(name))) {
                                // The first candidate is taken unconditionally; a later one
                                // replaces it only when its date is after the current choice's
                                // date.
                                if (nextbioRecentEntry == null || nextbioRecentEntry.getDate().before(e.getDate())) {
                                    nextbioRecentEntry = e;
                                }
                            }
                        }
                    }
                    if ((LoggerFactory.stopFlag != 0)) {
                        break;
                    }
                }
                if (!containsVisualization && nextbioRecentEntry != null) {
                    // Once renamed, findEntry and touchEntry find this entry by the item's unique
                    // id.
                    nextbioRecentEntry.setName(oldId);
                }
            }
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
    }

    public void restoreState(Document2 j0, Element state) throws Exception {
        // Any previous entries are discarded, and at most one entry is added below.
        entries.clear();

        Setting resource = null;
        Element resourceElement = state.getChild(strings[2]);
        if (resourceElement != null) {
            // The resource kind is read from an attribute of the resource element, and the Setting
            // then fills itself through readFrom.
            resource = Setting.forKind(j0, resourceElement.getAttributeValue(strings[6]));
            resource.readFrom(j0, resourceElement);
        }

        Element serverElement = state.getChild(strings[5]);
        if (serverElement != null) {
            ViewletInfo server = new ViewletInfo();
            server.load(j0, serverElement);

            // The item title sits between two markers in the server url.
            String viewletUrl = server.getViewletUrl(), profileName = null;
            if (viewletUrl != null) {
                int viewletDocIdIndex = viewletUrl.indexOf(strings[4]);
                int viewletLabelIndex = viewletUrl.indexOf(strings[3]);
                if ((viewletDocIdIndex != -1) && (viewletLabelIndex != -1)) {
                    // The item name is the text starting seven characters past the first marker's
                    // index and ending where the second marker begins.
                    profileName = viewletUrl.substring(viewletDocIdIndex + 7, viewletLabelIndex);
                    if ((LoggerFactory.stopFlag != 0)) {
                        profileName = null;
                    }
                }
            }
            SettingItem visualization = null;
            if (profileName != null) {
                // Names are compared ignoring case, and the first AbstractConfigEntry that matches
                // is used.
                for (SettingItem item : (List<SettingItem>) AppContext.getInstance().getEntries()) {
                    if ((LoggerFactory.stopFlag != 0)) {
                        return;
                    }
                    if (item instanceof AbstractConfigEntry) {
                        if (((AbstractConfigEntry) item).getName().equalsIgnoreCase(profileName)) {
                            visualization = item;
                            break;
                        }
                    }
                }
            }
            // When no item matches, no entry is added and the list stays empty. A matching item
            // gets a front entry with this server, and with a new export DocumentItem when no
            // resource element was present.
            if (visualization != null) {
                RecentEntry entry = touchEntry(visualization);
                entry.setServer(server);
                if (resource == null)
                    resource = new com.lorrodor.shasta.export.DocumentItem(j0);
                entry.setResource(resource);
            }
        }
    }

    private static String xorToString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                // Each character is XORed in place with a key picked by its position mod 5, and
                // the result is interned.
                case 0: chars[i] = (char) (chars[i] ^ 16); break;
                case 1: chars[i] = (char) (chars[i] ^ 78); break;
                case 2: chars[i] = (char) (chars[i] ^ 32); break;
                case 3: chars[i] = (char) (chars[i] ^ 76); break;
                default: chars[i] = (char) (chars[i] ^ 25);
            }
        }
        return new String(chars).intern();
    }
}
