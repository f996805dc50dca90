package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Changes a preview box size.
 */
class PageSizeEdit extends LayoutAction {
	
  /**
   * The target preview box.
   */
  private Node target;
  
  /**
   * The size to set.
   */
  private Dimension size;
  
	/**
	 * Creates the edit.
	 * @param node the target view box.
	 * @param dimension the dimension to set.
	 */
	public PageSizeEdit(Node node, Dimension dimension) {
		super();
		
    target = node;
    size = dimension;
	}

  /**
   * Creates the edit.
   * @param node the target view box.
   * @param location the new position.
   * @param dimension the dimension to set.
   */
  public PageSizeEdit(Node node, Point location, Dimension dimension) {
    super();
    
    target = node;
    size = dimension;
  }

	/**
	 * Resizes a preview.
	 * @see com.lorrodor.shasta.actions.arrange.LayoutAction#apply()
	 */
	@Override
	public void apply() {
	  target.setSize(size);
	}
}
