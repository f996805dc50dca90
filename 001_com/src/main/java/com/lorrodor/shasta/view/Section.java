/*
 * A named section of a Document3, made of an optional header viewlet and an ordered child list
 * that can hold null placeholders. Its bounds are the union of the header and the non-null
 * children. writeItem puts the header inside one wrapper element and the children inside another,
 * writing each null child as a placeholder element. readItem restores these elements, so the
 * positions of the nulls are kept, and it creates each viewlet from its element name through
 * ProjectManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public final class Section implements XmlSerializer {

  private Document3 document;
  private String name;
  private TextViewlet header;
  private LinkedList<AbstractViewlet> children;
  
  private static final String[] NAMES;

  static {
    final String[] SS = new String[3];
    {  
      int length = "".toCharArray().length; char[] chars = "".toCharArray();
      for (int i = 0; i < length; i++) 
		chars[i] = (char) (chars[i] ^ (char)(i % 5 == 0 ? 0x13 : i%5 == 1 ? 0x62 : i%5 == 2 ? 0x2E : i%5 == 3 ? 0x53 : 0x44));
      SS[0] = new String(chars).intern(); 
    }
    {  
      int length = "".toCharArray().length; char[] chars = "".toCharArray();
      for (int i = 0; i < length; i++) 
		chars[i] = (char) (chars[i] ^ (char)(i % 5 == 0 ? 0x13 : i%5 == 1 ? 0x62 : i%5 == 2 ? 0x2E : i%5 == 3 ? 0x53 : 0x44));
      SS[1] = new String(chars).intern(); 
    }
    {  
      int length = "".toCharArray().length; char[] chars = "".toCharArray();
      for (int i = 0; i < length; i++) 
		chars[i] = (char) (chars[i] ^ (char)(i % 5 == 0 ? 0x13 : i%5 == 1 ? 0x62 : i%5 == 2 ? 0x2E : i%5 == 3 ? 0x53 : 0x44));
      SS[2] = new String(chars).intern(); 
    }
    NAMES = SS;
  }

  public Section(final Document3 document) {
    this(document, "", null);
  }

  /**
   * The header goes through setHeader so that it gets the same z-order as the children.
   */
  public Section(final Document3 document, final String name, final TextViewlet header) {
    this.document = document;
    this.name = name;
    setHeader(header);
    children = new LinkedList<AbstractViewlet>();
  }
  
  public Document3 getDocument() {
    return document;
  }

  /**
   * The argument is ignored, and the result is always this section's own name.
   */
  public String resolveName(final String name) {
    return this.name;
  }
  
  public String getName() {
    return name;
  }
  
  public void setName(final String name) {
    this.name = name;
  }
  
  public TextViewlet getHeader() {
    return header;
  }
  
  public void setHeader(final TextViewlet header) {
    this.header = header;
    if (this.header != null) {
      this.header.setZOrder(400);
    }
  }
  
  /**
   * A null is stored as a placeholder, and only non-null viewlets get z-order 400.
   */
  public void addChild(final AbstractViewlet viewlet) {
    children.add(viewlet);
    if (viewlet != null) {
      viewlet.setZOrder(400);
    }
  }

  public void removeChild(final AbstractViewlet viewlet) {
    children.remove(viewlet);
  }
  
  public LinkedList<AbstractViewlet> getChildren() {
    return children;
  }
  
  /**
   * Returns null when there is no header and every child is null; otherwise returns the smallest
   * rectangle that covers the header and all non-null children.
   */
  public Rectangle getBounds() {
    Rectangle r = null;
    if (header != null) {
      r = header.getBounds();
    }
    for (AbstractViewlet child : children) {
      if (child != null) {
        if (r == null) {
          r = child.getBounds();
        } else {
          r = r.union(child.getBounds());
        }
      }
    }
    return r;
  }

  /**
   * Scans from the end to the y of the last non-null child, then falls back to the header's y, and
   * finally to 0.
   */
  public int getLastChildY() {
    for (int i = children.size() - 1; i >= 0; --i) {
      final AbstractViewlet child = children.get(i);
      if (child != null) {
        return child.getPosY();
      }
    }
    if (header != null) {
      return header.getPosY();
    }
    return 0;
  }
  
  public void writeItem(final DocumentItem context,
    final Element group) {
    if (header != null) {
      final Element headerElement = new Element(NAMES[2]);
      group.addContent(headerElement);
      {
        // The header's element is named after its class name, which readItem uses to create it
        // again.
        final Element viewletElement = new Element(header.getClassName());
        headerElement.addContent(viewletElement);
        header.writeItem(context, viewletElement);
      }
    }
    if (children != null) {
      final Element viewletsElement = new Element(NAMES[1]);
      group.addContent(viewletsElement);
      for (AbstractViewlet viewlet : children) {
        Element viewletElement = null;
        if (viewlet == null) {
          viewletElement = new Element(NAMES[0]);
        } else {
          viewletElement = new Element(viewlet.getClassName());
          viewlet.writeItem(context, viewletElement);
        }
        viewletsElement.addContent(viewletElement);
      }
    }
  }
  
  /**
   * The header is replaced only when its wrapper element is present; it is assigned directly,
   * skipping the z-order set by setHeader. The children are always reset, so a missing wrapper
   * leaves the list empty.
   */
  public void readItem(final DocumentItem context,
    final Element group) throws Exception {
    {
      final Element sectionElement = group.getChild(NAMES[2]);
      if (sectionElement != null) {
        final Element viewletElement = XmlValueConverter.getFirstChild(
          sectionElement);
        if (viewletElement != null) {
          final String className = viewletElement.getName();
          final Class viewletClass = ProjectManager.getInstance().getClassByName(
            className);
          // The named class needs a public no-argument constructor for newInstance.
          header = (TextViewlet) viewletClass.newInstance();
          header.readItem(context, viewletElement);
        }
      }
    }
    children = new LinkedList<AbstractViewlet>();
    {
      final Element viewletsElement = group.getChild(NAMES[1]);
      if (viewletsElement != null) {
        for (Element viewletElement : (List<Element>) viewletsElement.getChildren()) {
          if (viewletElement != null) {
            AbstractViewlet viewlet = null;
            String className = viewletElement.getName();
            // A placeholder element becomes a null entry, so that later children keep their
            // positions.
            if (className.equals(NAMES[0])) {
              children.add(null);
            } else {
              viewlet = (AbstractViewlet) ProjectManager.getInstance().getClassByName(
                className).newInstance();
              viewlet.readItem(context, viewletElement);
              children.add(viewlet);
            }
          }
        }
      }
    }
  }

}
