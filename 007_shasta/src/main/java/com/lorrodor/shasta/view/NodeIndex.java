/*
 * Document bound to an owning DocumentType that indexes nodes by name as they pass through
 * removeItem.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.HashMap;

class NodeIndex
    extends AbstractDocument2 {

  private DocumentType owner;
  private HashMap<String, Node> nodesByName;

  public NodeIndex(final DocumentType owner) {
    super();
    this.owner = owner;
    this.nodesByName = new HashMap<String, Node>();
  }

  public DocumentType getType() {
    return this.owner;
  }

  /** {@inheritDoc} */
  @Override
  public void removeItem(final Node child) {
    // Records the child rather than dropping it; a later child with the same name replaces the
    // earlier entry.
    this.nodesByName.put(child.getName(), child);
  }

  /**
   * Get the nodesByName.
   * @return the nodesByName
   */
  public HashMap<String, Node> getNodesByName() {
    // Hands out the live map itself, so callers' changes affect this index.
    return this.nodesByName;
  }

}
