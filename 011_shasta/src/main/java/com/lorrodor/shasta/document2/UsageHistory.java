/*
 * Keeps a most-recently-used list that maps item names to export format titles, and saves and
 * loads it as a sequence of child elements. record moves an existing entry to the front or adds a
 * new one there, so one item name has at most one entry when it is added only through record.
 * Lookups scan the list from the front, so a newer entry wins over an older one. readNode replaces
 * the whole list with the entries found under the parent, keeping their file order.
 */
package com.lorrodor.shasta.document2;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.account.ItemRegistry;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.export2.PageExportFormat;

public class UsageHistory implements NodeSerializer
{
  public static final String fieldName = decode("");
  /**
   * Front is the most recently recorded entry.
   */
  private LinkedList<HistoryEntry> entries = new LinkedList<HistoryEntry>();
  private static String entryElement = decode("");

  public UsageHistory()
  {
  }

  public void record(NamedItem item, PageExportFormat value) {
    HistoryEntry entry = findEntry(item.getName());
    if (entry != null) {
      // An existing entry is updated in place and moved to the front rather than duplicated.
      entry.setValue(value.getTitle());
      entries.remove(entry);
      entries.addFirst(entry);
    }
    else {
      entry = new HistoryEntry(item.getName(), value.getTitle());
      entries.addFirst(entry);
    }
  }

  public HistoryEntry findEntry(String key) {
    for (HistoryEntry entry : entries) {
      if (entry.getKey().equals(key))
        return entry;
    }
    return null;
  }

  /**
   * Returns the most recent entry whose value matches and whose key still resolves in the item
   * registry; entries whose item is no longer found are skipped.
   */
  public NamedItem findItem(String value) {
    for (HistoryEntry entry : entries) {
      if (value.equals(entry.getValue())) {
        NamedItem item = ItemRegistry.getInstance().findItemByName(entry.getKey());
        if (item != null)
          return item;
      }
    }
    return null;
  }

  public String getValueFor(NamedItem item) {
    for (HistoryEntry entry : entries) {
      if (entry.getKey().equals(item.getName())) {
        return entry.getValue();
      }
    }
    return null;
  }

  public void writeNode(DocumentItem n, Element parent) {
    for (HistoryEntry entry : entries) {
      Element element = new Element(entryElement);
      entry.writeTo(n, element);
      parent.addContent(element);
    }
  }

  public void readNode(DocumentItem n, Element parent) throws Exception {
    // Clearing first makes loading replace the history instead of appending to it.
    entries.clear();
    List<Element> children = parent.getChildren(entryElement);
    for (Element element : children) {
      HistoryEntry entry = new HistoryEntry();
      entry.readFrom(n, element);
      entries.add(entry);
    }
  }

  // Decodes a string constant with a repeating five-value xor key.
  private static String decode(String input) {
    char[] buffer = input.toCharArray();
    for (int i = 0; i < buffer.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 122;
        break;
      case 1:
        key = 45;
        break;
      case 2:
        key = 89;
        break;
      case 3:
        key = 24;
        break;
      default:
        key = 39;
      }
      buffer[i] = (char)(buffer[i] ^ key);
    }
    return new String(buffer).intern();
  }
}
