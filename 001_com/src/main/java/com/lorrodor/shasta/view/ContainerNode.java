/*
 * Holds an ordered list of ElementType children under a parent Node and a name, and reads and
 * writes that list as JDOM elements. Saving adds one new child element named elementName per child
 * and lets the child write itself into it. Loading rebuilds the list from the element's children
 * through ElementType.forName and skips names for which it returns null. Children added through
 * addChild, loadChildren or clone have their model pointed back at the owning container. The
 * logger and the three icons are static and are loaded once when the class initializes.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public final class ContainerNode implements XmlSerializer, Cloneable {

  private static final Logger logger;
  /**
   * Tag of the wrapper element that saveChildren creates for each child.
   */
  public static final String elementName = decodeString(toKeyChars(""));
  public static final Icon closedIcon;
  public static final Icon openIcon;
  public static final Icon leafIcon;
  private Node parent;
  private String name;
  /**
   * Order is kept, and it is the order used for saving, loading and dumping.
   */
  private List<ElementType> children;

  
  public ContainerNode() {
    // No parent and an empty name.
    this(null, "");
  }

  public ContainerNode(final Node parent, final String name) {
    this.parent = parent;
    this.name = name;
    // Starts empty rather than null, so the loops below can run right after construction.
    children = new LinkedList<ElementType>();
  }

  @Override
  public Object clone() {
    final boolean m = Node.stopFlag;
    ContainerNode copy = null;
    try {
      copy = (ContainerNode) super.clone();
      // Replaces the list reference that super.clone copied, so adding to the copy does not change
      // the original.
      copy.children = new LinkedList<>();
      for (ElementType i : children) {
        ElementType child = (ElementType) i.clone();
        child.setModel(copy);
        copy.children.add(child);
        if (m || m)
          break;
      }
    } catch (CloneNotSupportedException e) {
      ErrorReporter.getInstance().handleThrowable(e);
    }
    return copy;
  }

  public Node getParent() {
    return parent;
  }

  public void setParent(final Node parent) {
    this.parent = parent;
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void addChild(final ElementType child) {
    // The model is set before the child is appended, so it points at this container once it is in
    // the list.
    child.setModel(this);
    children.add(child);
  }

  public List<ElementType> getChildren() {
    // Returns the live list, so changes made by the caller change this container.
    return children;
  }

  public void setChildren(final List<ElementType> children) {
    // Stores the given list as it is and does not set the model of its elements.
    this.children = children;
  }

  public Icon getClosedIcon() {
    return closedIcon;
  }

  public Icon getOpenIcon() {
    return openIcon;
  }

  public Icon getLeafIcon() {
    return leafIcon;
  }

  public void saveChildren(final DocumentItem context, final Element element) {
    final boolean m = Node.stopFlag;

    for (ElementType i : children) {
      // Each child gets its own new element, appended under the given element before the child
      // fills it.
      final Element node = new Element(elementName);
      element.addContent(node);
      i.writeItem(context, node);
      if (m)
        break;
    }
  }

  public void loadChildren(final DocumentItem context, final Element element) throws Exception {
    final boolean m = Node.stopFlag;

    // The old list is dropped first, so loading replaces the children instead of appending to
    // them.
    children = new LinkedList<>();
    final List childNodes = element.getChildren();
    if (childNodes != null) {
      for (Iterator iterator = childNodes.iterator(); iterator.hasNext();) {
        // createChild returns null for element names that forName does not map, and those elements
        // are skipped.
        final ElementType child = createChild(context, (Element) iterator.next());
        if (child != null)
          addChild(child);
        if (m)
          break;
      }
    }
  }

  @Override
  public void writeItem(final DocumentItem context, final Element element) {
    saveChildren(context, element);
  }

  @Override
  public void readItem(final DocumentItem context, final Element element) throws Exception {
    loadChildren(context, element);
  }

  /**
   * ElementType.forName chooses the child type from the element's tag. The new instance then reads
   * its own state from that same element.
   */
  protected ElementType createChild(final DocumentItem context, final Element childEl) throws Exception {
    final ElementType result = ElementType.forName(childEl.getName());
    if (result != null)
      result.readItem(context, childEl);
    return result;
  }

  public void debugDump() {
    final boolean m = Node.stopFlag;
    // Logs the name and the identity hash in hex, then either the parent's class name and hash or
    // a fixed placeholder when there is no parent.
    logger.debug(strings[2] + getName() + strings[0] + Integer.toHexString(hashCode()) + " " + (getParent() == null ? strings[4] : (strings[1] + getParent().getClassName() + strings[0] + Integer.toHexString(getParent().hashCode()))));
    // Checks for null because setChildren can store a null list.
    if (children == null)
      logger.debug(strings[3]);
    else {
      for (ElementType i : children) {
        i.logState();
        if (m)
          break;
      }
    }
  }

  /**
   * Message parts used by debugDump, filled in by the static block below.
   */
  private static final String strings[];
  static {
    strings = new String[5];
    strings[0] = ContainerNode.decodeString(toKeyChars(""));
    strings[1] = ContainerNode.decodeString(toKeyChars(""));
    strings[2] = ContainerNode.decodeString(toKeyChars(""));
    strings[3] = ContainerNode.decodeString(toKeyChars(""));
    strings[4] = ContainerNode.decodeString(toKeyChars(""));
    logger = LoggerFactory.getLogger(ContainerNode.decodeString(toKeyChars("")));
    // The icons are fetched once through QResourceManager and shared by every instance through the
    // getters.
    closedIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
    openIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
    leafIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
  }

  /**
   * Turns the key into a char array. A one-character key is first XORed with 106, and longer keys
   * are returned unchanged.
   */
  private static char[] toKeyChars(final String key) {
    final char[] keyChars = key.toCharArray();
    if (keyChars.length == 1)
      keyChars[0] = (char) (106 ^ keyChars[0]);
    return keyChars;
  }

  /**
   * XORs each char in place with a key picked by i % 5 from 105, 33, 109, 1 and 106. For example,
   * i = 7 gives 7 % 5 = 2, so key 109. Running the same pass twice gives back the input, and
   * interning makes equal results share one instance.
   */
  private static String decodeString(char[] cs) {
    final int n = cs.length;
    for (int i = 0; i < n; i++)
      cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 105 : (i % 5 == 1 ? 33 : (i % 5 == 2 ? 109 : (i % 5 == 3 ? 1 : 106)))));
    return new String(cs).intern();
  }
}
