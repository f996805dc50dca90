/*
 * Loads a paragraph node from an XML element. After the base Config data, four helper blocks each
 * load from the same element, then a flag, a title type, a page type and a placement are read.
 * Finally the children load through addChild, which keeps the last PageHeader and appends every
 * Group in order. getText walks the groups depth-first to collect ConfigSection nodes, takes each
 * section's actions and joins their text, casting every action to TextRun. isTitled answers from
 * the title type alone.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.model.document.xml.attributes.blocks.BodyBlock;
import com.lorrodor.shasta.model.document.xml.attributes.blocks.ListBlock;
import com.lorrodor.shasta.model.document.xml.attributes.blocks.SizeBlock;
import com.lorrodor.shasta.model.document.xml.attributes.blocks.StyleBlock;
import com.lorrodor.shasta.model.document.xml.attributes.validation.PageType;
import com.lorrodor.shasta.model.document.xml.attributes.validation.Placement;
import com.lorrodor.shasta.model.document.xml.attributes.validation.TitleType;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * A node whose text is gathered from the text runs of the sections in its groups.
 */
public final class Paragraph extends Config
{
  public final static String tagName = charsToString(stringToChars(""));
  private static final String[] attributeKeys = {charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars(""))};

  private PageType pageType;
  private TitleType titleType;
  private Placement placement;
  private boolean flag;
  /**
   * Groups are kept in the order addChild received them; collectItems walks them in this order,
   * which fixes the order of the text in getText.
   */
  private ArrayList<Group> children = new ArrayList<Group>();
  private PageHeader header;
  private StyleBlock styleBlock;
  private SizeBlock sizeBlock;
  private BodyBlock bodyBlock;
  private ListBlock listItems;

  // Initialize Logger
  static private Logger logger = LoggerFactory.getLogger(charsToString(stringToChars("")));

  /**
   * Default constructor.
   */
  public Paragraph()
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
    // The base Config data loads first; each block helper below is then given the same element and
    // reads its own attributes from it.
    super.load(element);

    listItems = new ListBlock();
    listItems.load(element);

    styleBlock = new StyleBlock();
    styleBlock.load(element);

    sizeBlock = new SizeBlock();
    sizeBlock.load(element);

    bodyBlock = new BodyBlock();
    bodyBlock.load(element);

    flag = XmlValueConverter.getAttributeBoolean(element, attributeKeys[3], false);

    // The fallback is TitleType.other; when that comes back, the raw attribute text is read again
    // with the same key and stored on the constant through setOtherValue.
    titleType = (TitleType) getEnumAttribute(element, attributeKeys[1], TitleType.other);
    if (titleType == TitleType.other)
    {
      String other = XmlValueConverter.getAttributeString(element, attributeKeys[1], "");
      titleType.setOtherValue(other);
    }

    // This follows the same fallback pattern as the title type, using key index 0.
    pageType = (PageType) getEnumAttribute(element, attributeKeys[0], PageType.other);
    if (pageType == PageType.other)
    {
      String other = XmlValueConverter.getAttributeString(element, attributeKeys[0], "");
      pageType.setOtherValue(other);
    }

    // Placement has no slot for another value; it simply falls back to bottom.
    placement = (Placement) getEnumAttribute(element, attributeKeys[2], Placement.bottom);

    // Children load last, after every attribute and block is set.
    loadChildren(element);
  }

  @Override
  protected void addChild(ConfigNode child)
  {
    int level = nestLevel;
    ConfigNode object = child;
    if (child instanceof PageHeader)
    {
      header = (PageHeader) object;
      if (level == 0) return;
    }

    if (child instanceof Group)
    {
      children.add((Group) object);
    }

  }

  public boolean isTitled()
  {
    // Only the title and pageTitle types count; other, including an unlisted value, gives false.
    if (titleType == TitleType.title || titleType == TitleType.pageTitle)
    {
      return true;
    }
    return false;
  }

  public String getText()
  {
    int level = nestLevel;
    // Sections from all groups are gathered first, then their actions, and then the text is
    // joined; for example, sections holding runs "x" and then "y","z" give "xyz".
    ArrayList<ConfigSection> allContentRuns = collectItems();
    ArrayList<Object> contentRunsList = new ArrayList<Object>();
    for (ConfigSection contentRun : allContentRuns)
    {
      ConfigSection object = contentRun;
      contentRunsList.addAll(object.collectActions());
      if (level != 0) break;
    }

    StringBuffer totalText = new StringBuffer();
    for (Object contentRun : contentRunsList)
    {
      // Each action is cast to TextRun, so an action of any other type throws ClassCastException
      // here.
      TextRun object = (TextRun) contentRun;
      totalText.append(object.getText());
      if (level != 0) break;
    }

    return totalText.toString();
  }

  private ArrayList<ConfigSection> collectItems()
  {
    int level = nestLevel;
    ArrayList<ConfigSection> allItems = new ArrayList<ConfigSection>();
    for (Group group : children)
      {
      Group object = group;
      if (level != 0) break;
      // Each group's sections are appended in group order.
      allItems.addAll(collectItems(object));
      if (level != 0) break;
    }
    return allItems;
  }

  private ArrayList<ConfigSection> collectItems(Group group)
  {
    int level = nestLevel;
    ArrayList<ConfigSection> allItems = new ArrayList<ConfigSection>();
    for (Object item : group.getChildren())
    {
      Object object = item;
      // Sections are kept as found. Any other child is cast to Group and walked recursively, so a
      // child that is neither throws ClassCastException.
      if (object instanceof ConfigSection)
      {
        allItems.add((ConfigSection) object);
        if (level != 0)
        {
          allItems.addAll(collectItems((Group) object));
        }
      }
      else
      {
        allItems.addAll(collectItems((Group) object));
      }
      if (level != 0) break;
    }
    return allItems;
  }

  // Short literals get their first character transformed before decoding
  private static char[] stringToChars(String s)
  {
    char[] arr = s.toCharArray();
    int len = arr.length;
    if (len == 1)
    {
      arr[0] = (char) (arr[0] ^ 'F');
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
      switch (i % 5)
      {
        case 0:
          // For example, index 3 gives 3 % 5 = 3, so that character is XORed with 54.
          c = (char) (c ^ 115);
          break;
        case 1:
          c = (char) (c ^ 74);
          break;
        case 2:
          c = (char) (c ^ 114);
          break;
        case 3:
          c = (char) (c ^ 54);
          break;
        default:
          c = (char) (c ^ 70);
          break;
      }
      arr[i] = c;
    }

    return (new String(arr)).intern();
  }

}
