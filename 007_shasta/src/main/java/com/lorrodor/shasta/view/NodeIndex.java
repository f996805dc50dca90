package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.AbstractDocument2;
import com.lorrodor.shasta.archive2.FileType;
import com.lorrodor.shasta.archive2.Node;

import java.util.HashMap;

class NodeIndex
    extends AbstractDocument2 {

  private FileType owner;
  private HashMap<String, Node> nodesByName;

  public NodeIndex(final FileType owner) {
    super();
    this.owner = owner;
    this.nodesByName = new HashMap<String, Node>();
  }

  public FileType getType() {
    return this.owner;
  }

  /** {@inheritDoc} */
  @Override
  public void removeChild(final Node child) {
    this.nodesByName.put(child.getKey(), child);
  }

  /**
   * Get the nodesByName.
   * @return the nodesByName
   */
  public HashMap<String, Node> getNodesByName() {
    return this.nodesByName;
  }

}
