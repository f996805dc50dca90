/*
 * Base for settings that point at a node by its numeric id. The id is stored as an index attribute
 * and resolved lazily against the Page found under the model's parent. The resolved node is cached
 * until setIndex changes the id. refreshItems remaps the id through a map of nodes. When told to
 * clear missing nodes, it resets the id to -1 and adds itself as an annotation on the owning
 * Document2.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.Map;

import org.jdom.Element;

public abstract class IndexedSetting
extends ElementType
{
  public static final String indexAttribute = encodeText("".toCharArray());
  /**
   * -1 means no node is referenced; readItem also falls back to -1 when the attribute is missing.
   */
  private int index = -1;
  /**
   * Filled by getNode; setIndex sets it back to null so the next lookup uses the new id.
   */
  protected transient Node cachedNode;
  
  public IndexedSetting() {}
  
  public IndexedSetting(int index)
  {
    this.index = index;
  }
  
  @Override
  public Object clone()
  {
    return (IndexedSetting)super.clone();
  }
  
  public int getIndex()
  {
    return index;
  }
  
  public void setIndex(int index)
  {
    this.index = index;
    cachedNode = null;
  }
  
  /**
   * A null result is not cached, so every call repeats the lookup until the Page under the parent
   * returns a node for this id.
   */
  public Node getNode()
  {
    if (cachedNode == null)
    {
      ContainerNode model = getModel();
      if (model != null)
      {
        Node parent = model.getParent();
        if (parent != null)
        {
          Page page = (Page)parent.findChild(Page.class);
          if (page != null) {
            cachedNode = page.findNodeById(index);
          }
        }
      }
    }
    return cachedNode;
  }
  
  protected String getIndexAttributeName()
  {
    return indexAttribute;
  }
  
  @Override
  public void refreshItems(Map<Integer, Node> nodes, boolean clearMissing)
  {
    // The current id is the map key. For example, an entry 5 -> node with id 9 moves the setting
    // from 5 to 9. When a node is found and flag is zero, it returns without looking at
    // clearMissing.
    Node node = nodes.get(getIndex());
    if (node != null)
    {
      setIndex(node.getNodeId());
      if (ElementType.flag == 0) {
        return;
      }
    }
    if (clearMissing)
    {
      setIndex(-1);
      // Only a host that is a Document2 receives the annotation; a null host or any other kind
      // skips it.
      DocumentItem context = findContainer();
      if ((context != null) && ((context instanceof Document2)))
      {
        Document2 document = (Document2)context;
        document.addAnnotation(this);
      }
    }
  }
  
  /**
   * Follows model, then parent, then the parent's host, and returns null at the first missing
   * link.
   */
  private DocumentItem findContainer()
  {
    DocumentItem context = null;
    Node parent = null;
    ContainerNode model = getModel();
    if (model != null) {
      parent = model.getParent();
    }
    if (parent != null) {
      context = parent.getHost();
    }
    return context;
  }
  
  @Override
  public void writeItem(DocumentItem context, Element element)
  {
    element.setName(getName());
    // Subclasses can rename the attribute through getIndexAttributeName. readItem calls the same
    // method, so writing and reading always use matching names.
    element.setAttribute(getIndexAttributeName(), Integer.toString(index));
  }
  
  @Override
  public void readItem(DocumentItem context, Element element)
    throws Exception
  {
    index = XmlValueConverter.getAttributeInt(element, getIndexAttributeName(), -1);
  }
  
  private static String encodeText(char[] chars)
  {
    int length = chars.length;
    for (int j = 0; j < length; j++)
    {
      chars[j] = ((char)(chars[j] ^ "Y/Tvs".substring(j % 5, j % 5 + 1).charAt(0)));
    }
    return new String(chars).intern();
  }
}
