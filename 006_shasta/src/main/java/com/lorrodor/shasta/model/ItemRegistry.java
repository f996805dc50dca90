package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.BaseDocument;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.document.NodeType;

import java.util.HashMap;

class ItemRegistry extends BaseDocument
{
  private NodeType owner;
  private HashMap<String, Node> items;

  public ItemRegistry(NodeType owner)
  {
    this.owner = owner;
    items = new HashMap<String, Node>();
  }

  @Override
  public NodeType getType()
  {
    return owner;
  }

  /**
   * Collects registered nodes by name.
   */
  @Override
  public void register(Node node)
  {
    items.put(node.getName(), node);
  }

  public HashMap<String, Node> getItems()
  {
    return items;
  }
}
