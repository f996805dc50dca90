/*
 * Setting that refers to a Page by id, resolving it through the ItemGroup under the model's parent
 * instead of the Page that the base class searches. It keeps the base class's index storage and
 * caching but writes the id under its own attribute name. Its summary joins the title with the
 * page's display name. Ids are remapped in refreshItems only when missing nodes are also to be
 * cleared.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.Map;

import javax.swing.Icon;

public final class NodeSetting
extends IndexedSetting
{
  public static final String nodeElementName = encodeText(decodeChars(""));
  public static final String nodeIndexAttribute = encodeText(decodeChars(""));
  private static final String title;
  public static final Icon icon;
  private static final String separator = encodeText(decodeChars(""));
  
  @Override
  public Object clone()
  {
    return (NodeSetting)super.clone();
  }
  
  @Override
  public String getName()
  {
    return nodeElementName;
  }
  
  @Override
  public String getTitle()
  {
    return title;
  }
  
  @Override
  public String getSummary()
  {
    Page page = getTypedNode();
    if (page != null) {
      return title + separator + page.getDisplayName();
    }
    // With no resolvable Page, the summary still ends with the separator, just without a name.
    return title + separator;
  }
  
  public int getPageIndex()
  {
    return getIndex();
  }
  
  public void setPageIndex(int index)
  {
    setIndex(index);
  }
  
  public Page getTypedNode()
  {
    // When the first getNode call finds a node, it is cached, so the second call returns that same
    // node for the cast.
    if (!(getNode() instanceof Page)) {
      return null;
    }
    return (Page)getNode();
  }
  
  @Override
  public Node getNode()
  {
    // Uses the same lazy caching as the base method, but looks the id up in the ItemGroup child of
    // the parent. The node found may be of any type, and getTypedNode keeps only a Page.
    if (cachedNode == null)
    {
      ContainerNode model = getModel();
      if (model != null)
      {
        Node parent = model.getParent();
        if (parent != null)
        {
          ItemGroup group = (ItemGroup)parent.findChild(ItemGroup.class);
          if (group != null) {
            cachedNode = group.findNodeById(getIndex());
          }
        }
      }
    }
    return cachedNode;
  }
  
  @Override
  protected String getIndexAttributeName()
  {
    return nodeIndexAttribute;
  }
  
  @Override
  public Icon getIcon()
  {
    return icon;
  }
  
  @Override
  public void refreshItems(Map<Integer, Node> nodes, boolean clearMissing)
  {
    // With clearMissing false the id is never remapped, even when the map holds an entry for it.
    // With true, the base logic both remaps found ids and clears missing ones.
    if (clearMissing) {
      super.refreshItems(nodes, clearMissing);
    }
  }
  
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x69));
    }
    return chars;
  }
  
  private static String encodeText(char[] chars)
  {
    int length = chars.length;
    for (int j = 0; j < length; j++)
    {
      chars[j] = ((char)(chars[j] ^ "\024\"\004zi".substring(j % 5, j % 5 + 1).charAt(0)));
    }
    return new String(chars).intern();
  }
  
  /**
   * Title and icon are read once from QResourceManager when the class loads and are shared by all
   * instances.
   */
  static
  {
    title = QResourceManager.getInstance().getString(encodeText(decodeChars("")));
    icon = QResourceManager.getInstance().getImage(encodeText(decodeChars("")));
  }
}
