/*
 * Holds one key/value pair of the usage history and copies it to and from the attributes of an XML
 * element. UsageHistory creates one element per entry, passes it to writeTo when saving, and
 * builds entries with the no-argument constructor followed by readFrom when loading.
 */
package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;

class HistoryEntry
{
  private static final String entryTag = decode("");
  private static final String keyAttr = decode("");
  private static final String valueAttr = decode("");
  private String key;
  private String value;

  public HistoryEntry()
  {
  }

  public HistoryEntry(String key, String value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Returns the shared static tag, the same for every instance.
   */
  public String getEntryTag() {
    return entryTag;
  }

  public String getValue() {
    return this.value;
  }
  public void setValue(String value) { this.value = value; }

  public String getKey()
  {
    return this.key;
  }
  public void setKey(String key) { this.key = key; }

  public void writeTo(DocumentItem n, Element e) {
    e.setAttribute(keyAttr, this.key);
    e.setAttribute(valueAttr, this.value);
  }

  /**
   * A missing attribute becomes an empty string, so after reading, the key and value are never
   * null.
   */
  public void readFrom(DocumentItem n, Element e) {
    this.key = e.getAttributeValue(keyAttr, "");
    this.value = e.getAttributeValue(valueAttr, "");
  }

  // Decodes a string constant with a repeating five-value xor key.
  private static String decode(String input) {
    char[] buffer = input.toCharArray();
    for (int i = 0; i < buffer.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 92;
        break;
      case 1:
        key = 123;
        break;
      case 2:
        key = 13;
        break;
      case 3:
        key = 62;
        break;
      default:
        key = 101;
      }
      buffer[i] = (char)(buffer[i] ^ key);
    }
    return new String(buffer).intern();
  }
}
