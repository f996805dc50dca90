package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;

/**
 * Changes a page size.
 */
class SizeEdit extends LayoutAction {
	
  /**
   * The target page.
   */
  private Document2 target;
  
  /**
   * The size to set.
   */
  private Dimension size;
  
  /**
   * The image size.
   */
  private Dimension innerSize;
  
	/**
	 * Creates the edit.
	 * @param node the target page.
	 * @param dimension the dimension to set.
   * @param image the image dimension to set.
	 */
	public SizeEdit(Document2 node, Dimension dimension, Dimension image) {
		super();
		
    target = node;
    size = dimension;
    innerSize = image;
	}
	
	/**
	 * Resizes the page.
	 * @see com.lorrodor.shasta.actions.arrange.LayoutAction#apply()
	 */
	@Override
	public void apply() {
	  target.setWidth(size.width);
    target.setHeight(size.height);
    target.getBounds().setStartPosition(innerSize.width);
    target.getBounds().setEndPosition(innerSize.height);
	}
}
