package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;

/**
 * Link holder.
 */
class LinkHolder {

  /**
   * Node.
   */
  private Page node;

  /**
   * State.
   */
  private SlideGroup state;

  /**
   * Constructor.
   * @param node the page view
   */
  public LinkHolder(Page node) {
    this.node = node;
    this.state = node.getOverlayBox();
  }

  /**
   * Get node.
   * @return Returns the node.
   */
  public Page getNode() {
    return node;
  }

  /**
   * Get state.
   * @return Returns the state.
   */
  public SlideGroup getState() {
    return state;
  }

}
