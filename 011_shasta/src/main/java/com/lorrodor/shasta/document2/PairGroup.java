/*
 * Holds two ChildHolder objects, tagged FIRST_TAG and SECOND_TAG, plus an integer count, and
 * serializes them as one element. setOwner pushes the CheckableItem owner into both holders.
 * readNode builds fresh holders bound to whatever owner is set at that moment, so the owner must
 * be set before reading for the holders to receive it. writeNode stores the count as an attribute,
 * followed by one child element per non-null holder; readNode restores the count and fills each
 * holder from its matching child.
 */
package com.lorrodor.shasta.document2;

import java.util.Collection;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Composite class for pairs of connectable items.
 */
public class PairGroup implements NodeSerializer {

  private static String ERROR_MESSAGE = decode(prepare(""));

  // xml elements and attributes
  public static final String SECOND_TAG = decode(prepare(""));
  public static final String ATTR_COUNT = decode(prepare(""));
  public static final String FIRST_TAG = decode(prepare(""));
  public static final String TYPE_NAME = decode(prepare(""));
  public static Object DEFAULT_VALUE = TYPE_NAME;
  public static final String DISPLAY_NAME = ResourceManager.getInstance()
      .getString(decode(prepare("")));

  // length
  private int count;

  // owner
  private CheckableItem owner;

  // data
  private ChildHolder first = new ChildHolder(null, FIRST_TAG);
  private ChildHolder second = new ChildHolder(null, SECOND_TAG);

  public void copyFrom(PairGroup other) {
    // Both holders are cloned and their owner is cleared, so the copy stays detached until
    // setOwner is called; this group's count and owner are not copied.
    first = (ChildHolder) other.first.clone();
    second = (ChildHolder) other.second.clone();
    first.setOwner((Element2) null);
    second.setOwner((Element2) null);
  }

  // //////////////////////////////////////////////////////////////////
  // Accessors
  // //////////////////////////////////////////////////////////////////

  public String getTypeName() {
    return TYPE_NAME;
  }

  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public CheckableItem getOwner() {
    return owner;
  }

  public void setOwner(CheckableItem owner) {
    this.owner = owner;
    first.setOwner(this.owner);
    second.setOwner(this.owner);
  }

  public ChildHolder getFirst() {
    return first;

  }

  public void setFirst(ChildHolder first) {
    this.first = first;
  }

  public ChildHolder getSecond() {
    return second;
  }

  public void setSecond(ChildHolder second) {
    this.second = second;
  }

  /**
   * A new list is built on each call, holding first and then second, even when either is null.
   */
  public Collection getItems() {
    // create list here
    Collection items = new LinkedList();
    items.add(first);
    items.add(second);
    // return the list
    return items;
  }

  // ==================================================================
  // NodeSerializer
  // ==================================================================

  /** Writes this object to the specified supporta and element. */
  public void writeNode(DocumentItem support, Element element) {
    // write length
    if (getCount() == -1) {
      // A count of -1 is refused before anything is written, so in that case the element is left
      // untouched.
      throw new RuntimeException(ERROR_MESSAGE);
    }
    element.setAttribute(ATTR_COUNT, Integer.toString(getCount()));

    // write data
    if (first != null) {
      // Each holder is written into a child element named by its own tag, which is how readNode
      // finds it again with getChild.
      Element child = new Element(first.getTagName());
      first.writeNode(support, child);
      element.addContent(child);
    }
    // write data
    if (second != null) {
      Element child = new Element(second.getTagName());
      second.writeNode(support, child);
      element.addContent(child);
    }
  }

  /** Reads this object from the specified supporta and element. */
  public void readNode(DocumentItem support, Element element) throws Exception {
    // read length
    setCount(XmlUtil.getIntAttribute(element, ATTR_COUNT, 0));

    // first
    first = new ChildHolder(owner, FIRST_TAG);
    // The old holders are replaced on every read; when a child element is missing, the new holder
    // stays as constructed and nothing is read into it.
    Element child = element.getChild(first.getTagName());
    if (child != null) {
      first.readNode(support, child);
    }

    // second
    second = new ChildHolder(owner, SECOND_TAG);
    child = element.getChild(second.getTagName());
    if (child != null) {
      second.readNode(support, child);
    }
  }

  /**
   * Each char is XORed in place with a key chosen by its index modulo 5; the switch covers all
   * five remainders, so every char is changed, and the result is interned.
   */
  private static String decode(char[] chars) {
    int length = chars.length;
    for (int index = 0; length > index; index = index + 1) {
      int value = chars[index];
      switch (index % 5) {
        case 4:
          value = value ^ 9;
          break;
        case 0:
          value = value ^ 66;
          break;
        case 1:
          value = value ^ 68;
          break;
        case 2:
          value = value ^ 95;
          break;
        case 3:
          value = value ^ 117;
      }
      chars[index] = (char) value;
    }
    return new String(chars).intern();
  }

  private static char[] prepare(String text) {
    char[] chars = text.toCharArray();
    // A one-character input is XORed with 9 here, then with the index-0 key 66 in decode.
    if (chars.length == 1) {
      int value = chars[0];
      value = value ^ 9;
      chars[0] = (char) value;
    }
    return chars;
  }
}
