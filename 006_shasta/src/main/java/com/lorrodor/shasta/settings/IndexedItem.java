/*
 * Base for action properties that point at another node by an integer index. The index is resolved
 * lazily to a Node by walking from the parent sequence to its parent and then to that node's Page
 * child, and the result is cached until setIndex changes the index. update rewrites the index
 * through an id map, and in a runtime version an unmapped index becomes -1 and the item is
 * annotated on the host document. writeItem and readItem keep the index in an attribute whose name
 * subclasses can change by overriding getTagName.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import java.util.Map;

import org.jdom.Element;

import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.XmlValueConverter;

/**
 * Base class for items that refer to another node by its index.
 */

public abstract class IndexedItem extends ActionProperty {

  public static final String defaultTag;

  // Attributes
  private int index;

  // Item resolved from the index, cached
  protected transient Node cachedItem;

  /**
   * Constructor
   *
   */

  public IndexedItem() {
    // -1 stands for no referenced node; readItem uses the same default when the attribute is
    // absent.
    index = -1;
  }

  /**
   * Constructor
   *
   * @param index
   */

  public IndexedItem(int index) {
    this.index = index;
  }

  /**
   * {@inheritDoc}
   */
  
  @Override
  public Object clone() {
    return (IndexedItem)super.clone();
  }

  /**
   * Returns the index value.
   * 
   * @return the index value
   */

  public int getIndex() {
    return index;
  }
  
  /**
   * Sets the index value.
   * 
   * @param value the index value
   */

  public void setIndex(int value) {
    index = value;
    // Dropping the cache makes the next getItem resolve the new index.
    cachedItem = null;
  }

  public Node getItem() {
    // Only a non-null result is cached, so a failed lookup is retried on the next call; a null
    // parent, grandparent or Page along the way gives null.
    if (cachedItem == null) {
      ActionSequence parent = getParent();
      if (parent != null) {
        Node grandparent = parent.getParent();
        if (grandparent != null) {
          Page container = (Page)grandparent.findChild(Page.class);
          if (container != null) {
            cachedItem = container.findNodeById(index);
          }
        }
      }
    }
    return (cachedItem);
  }

  /**
   * Subclasses override this to store the index under a different attribute name.
   */
  protected String getTagName() {
    return (defaultTag);
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void update(Map<Integer, Node> idMap, boolean isRuntimeVersion) {
    // A found entry replaces the index with the mapped node's current id, so an index of 4 mapped
    // to a node whose id is 12 becomes 12. An unmapped index stays unchanged outside the runtime
    // version.
    Node item = idMap.get(getIndex());
    if (item != null) {
      setIndex(item.getNodeId());
    } else if (isRuntimeVersion) {
      setIndex(-1);
      Document2 doc = getDocument();
      if (doc != null && doc instanceof Document2) {
        doc.addAnnotation(this);
      }
    }
  }

  /* Private helper method */
  private Document2 getDocument() {
    // Gives the host panel of the parent sequence's parent, or null when either link is missing.
    Document2 doc = null;
    Node node = null;
    ActionSequence parent = getParent();
    if (parent != null) {
      node = parent.getParent();
    }
    if (node != null) {
      doc = node.getHostPanel();
    }
    return (doc);
  }

  @Override
  public void writeItem(DocumentItem node, Element element) {
    // The element is renamed to this item's key, and the index is written in decimal, including
    // -1.
    element.setName(getKey());
    element.setAttribute(getTagName(), Integer.toString(index));
  }

  @Override
  public void readItem(DocumentItem node, Element element) throws Exception {
    // A missing attribute gives -1.
    index = XmlValueConverter.getAttributeInt(element, getTagName(), -1);
  }

  /* Static initialization */
  static {
    defaultTag = decodeString("".toCharArray());
  }

  /* Helper method */
  private static String decodeString(char[] in) {
    char[] out = in;
    int j = 0;
    final int k[] = { 0x007D, 0x007E, 0x0022, 0x0048, 0x0054, };
    for (int i = 0, n = out.length; i < n; i++) {
      j = i % k.length;
      out[i] = (char) (out[i] ^ k[j]);
    }
    return (new String(out).intern());
  }

}
