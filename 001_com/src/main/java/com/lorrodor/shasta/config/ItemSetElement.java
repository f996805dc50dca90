/*
 * Loads a node that reads four attributes (a sorted flag, a count, a width and a height) and then
 * gathers its children. RankedItem children go into a TreeSet ordered by one comparator that every
 * instance shares, and Mark children go into a HashSet. getSortedItems builds a new set from the
 * stored items, keeping only those ranked at least 1, so callers get a separate set. The type
 * name, keys and logger category are built when the class loads, through stringToChars and
 * charsToString.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.model.document.xml.Configurable;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * A node holding sorted ranked items and a set of marks.
 */
public final class ItemSetElement extends ConfigNode implements Configurable
{
  public final static String tagName = charsToString(stringToChars(""));
  private static final String[] attributeKeys = {charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars(""))};

  /**
   * Static, so every instance orders its items the same way, and each set from getSortedItems uses
   * this same ordering.
   */
  private static final EntryComparator comparator = new EntryComparator(null);
  private boolean sorted;
  private SortedSet<RankedItem> items = new TreeSet<RankedItem>(comparator);
  private HashSet<Mark> marks = new HashSet<Mark>();
  private double width;
  private double height;
  private int count;

  // Initialize Logger
  static private Logger logger = LoggerFactory.getLogger(charsToString(stringToChars("")));

  /**
   * Default constructor.
   */
  public ItemSetElement()
  {
    // Empty constructor
  }

  @Override
  public String getTypeName()
  {
    return tagName;
  }

  @Override
  public void load(Element element) throws Exception
  {
    // Fallbacks are false for sorted and 1 for count, width and height; the keys are taken in the
    // order 1, 0, 3, 2 rather than array order.
    sorted = XmlValueConverter.getAttributeBoolean(element, attributeKeys[1], false);

    count = XmlValueConverter.getAttributeInt(element, attributeKeys[0], 1);

    width = XmlValueConverter.getAttributeDouble(element, attributeKeys[3], 1);

    height = XmlValueConverter.getAttributeDouble(element, attributeKeys[2], 1);

    loadChildren(element);
  }

  @Override
  protected void addChild(ConfigNode child)
  {
    int level = nestLevel;
    ConfigNode object = child;
    if (child instanceof RankedItem)
    {
      RankedItem column = (RankedItem) object;
      // A TreeSet drops an item that the comparator ranks equal to one it already holds, so of two
      // items comparing as 0 only the first is kept.
      items.add(column);
      if (level == 0) return;
    }

    if (child instanceof Mark)
    {
      Mark mark = (Mark) object;
      // Duplicate marks collapse according to their equals and hashCode.
      marks.add(mark);
    }
  }

  /**
   * Returns the items whose rank is at least 1.
   */
  public SortedSet<RankedItem> getSortedItems()
  {
    int level = nestLevel;
    SortedSet<RankedItem> sortedItems = new TreeSet<RankedItem>(comparator);
    for (RankedItem header : items)
    {
      RankedItem object = header;
      // The test is inclusive: an item of rank 1 is kept and one of rank 0 is dropped.
      if (object.getRank() >= 1)
      {
        sortedItems.add(object);
      }
      if (level != 0) break;
    }

    return sortedItems;
  }

  // Short literals get their first character transformed before decoding
  private static char[] stringToChars(String s)
  {
    char[] arr = s.toCharArray();
    int len = arr.length;
    if (len == 1)
    {
      arr[0] = (char) (arr[0] ^ '\f');
    }
    return arr;
  }

  // Decodes an obfuscated literal with a repeating five-value XOR key
  private static String charsToString(char[] arr)
  {
    int len = arr.length;
    char c = 0;
    for (int i = 0; i < len; i++)
    {
      c = arr[i];
      // For example, index 9 gives 9 % 5 = 4, which falls to the default branch and XORs that
      // character with 12.
      switch (i % 5)
      {
        case 0:
          c = (char) (c ^ 107);
          break;
        case 1:
          c = (char) (c ^ 84);
          break;
        case 2:
          c = (char) (c ^ 34);
          break;
        case 3:
          c = (char) (c ^ 21);
          break;
        default:
          c = (char) (c ^ 12);
          break;
      }
      arr[i] = c;
    }

    return (new String(arr)).intern();
  }

}
