/*
 * A document that keeps nodes registered with it in a map keyed by node name, and reports the
 * DocumentType given at construction as its type.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.view.Node;

import java.util.HashMap;

class ItemRegistry extends AbstractDocument2
{
  private DocumentType owner;
  private HashMap<String, Node> items;

  public ItemRegistry(DocumentType owner)
  {
    this.owner = owner;
    items = new HashMap<String, Node>();
  }

  @Override
  public DocumentType getType()
  {
    return owner;
  }

  /**
   * Collects registered nodes by name.
   */
  @Override
  public void register(Node node)
  {
    // A later node with the same name replaces the earlier entry. The key is taken at registration
    // time, so a node renamed afterwards stays under its old name.
    items.put(node.getName(), node);
  }

  public HashMap<String, Node> getItems()
  {
    // Returns the live map, not a copy.
    return items;
  }
}
