/*
 * Acts as the root element that holds the document's pages, taking its width and height straight
 * from the owning document instead of storing its own. Pages are its Page-typed children, and
 * navigation skips children that are not pages or are not visible. findPageAt treats visible pages
 * as consecutive spans, each ending at its end time. Saving and loading handle only the children,
 * with no attributes of its own.
 */
package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

public class PageContainer extends Element2
{
  public static final String typeName = xorCharsToString(stringToXorChars(""));
  public static final String displayName = ResourceManager.getInstance().getString(xorCharsToString(stringToXorChars("")));

  public PageContainer()
  {
    setMovable(false);
    setResizable(false);
    setDeletable(false);
  }

  @Override
  public int getWidth()
  {
    // Requires a document; the size always reflects and changes the document's size.
    return getDocument().getWidth();
  }

  @Override
  public void setWidth(int sp)
  {
    getDocument().setWidth(sp);
  }

  @Override
  public int getHeight()
  {
    return getDocument().getHeight();
  }

  @Override
  public void setHeight(int sp)
  {
    getDocument().setHeight(sp);
  }

  @Override
  public String getTypeName()
  {
    return typeName;
  }

  @Override
  public String getDisplayName()
  {
    return displayName;
  }

  public Page getPage(int i)
  {
    // Returns null for a child that is not a Page, which every search below skips.
    Element2 e = getChild(i);
    if ((e instanceof Page)) {
      return (Page)e;
    }
    return null;
  }

  /**
   * Each visible page covers the range from the previous visible page's end time up to its own,
   * starting at 0. For example, with visible pages ending at 100 and 250, offset 150 returns the
   * second page and offset 250 returns null.
   */
  public Page findPageAt(int offset)
  {
    int last = 0;
    for (int i = 0; i < getChildCount(); i++) {
      Page p = getPage(i);
      if ((p != null) && (p.isVisible())) {
        int start = last;
        int end = p.getEndTime();
        if ((start <= offset) && (offset < end))
        {
          return p;
        }
        last = end;
      }
    }
    return null;
  }

  public Page findFirstPage() {
    for (int i = 0; i < getChildCount(); i++) {
      Page p = getPage(i);
      if ((p != null) && (p.isVisible())) {
        return p;
      }
    }
    return null;
  }

  public Page getPreviousPage(Page p)
  {
    // Scans backwards from just before p and returns the nearest visible page, or null if none
    // precedes it.
    int last = indexOfChild(p);
    for (int i = last - 1; i >= 0; i--) {
      Page c = getPage(i);
      if ((c != null) && (c.isVisible())) {
        return c;
      }
    }
    return null;
  }

  public Page getNextPage(Page p)
  {
    int last = indexOfChild(p);
    for (int i = last + 1; i < getChildCount(); i++) {
      Page c = getPage(i);
      if ((c != null) && (c.isVisible())) {
        return c;
      }
    }
    return null;
  }

  @Override
  public void writeTo(DocumentItem n, Element parent)
  {
    // Only the children are written; the container itself adds no attributes.
    writeChildren(n, parent);
  }

  @Override
  public void readFrom(DocumentItem root, Element parent) throws Exception {
    readChildren(root, parent);
  }

  private static char[] stringToXorChars(String input) {
    char[] buffer = input.toCharArray();
    if (buffer.length == 1)
      buffer[0] = (char)(buffer[0] ^ 0x24);
    return buffer;
  }

  private static String xorCharsToString(char[] buffer) {
    for (int i = 0; i < buffer.length; i++) {
      switch (i % 5) {
      case 1:
        buffer[i] = (char)(buffer[i] ^ '6');
        break;
      case 0:
        buffer[i] = (char)(buffer[i] ^ 't');
        break;
      case 2:
        buffer[i] = (char)(buffer[i] ^ '3');
        break;
      case 3:
        buffer[i] = (char)(buffer[i] ^ 0x13);
        break;
      default:
        buffer[i] = (char)(buffer[i] ^ '$');
      }

    }

    return new String(buffer).intern();
  }
}
