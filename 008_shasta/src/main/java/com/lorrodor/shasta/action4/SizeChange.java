/*
 * Writes a document's width and height from the first dimension, and its bounds' start and end
 * positions from the second. ArrangeTask records one for undo and one for redo.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;

class SizeChange extends LayoutChange
{
	public SizeChange(Document2 view, Dimension oldSize, Dimension newSize)
	{
		super(null);

		this.view = view;
		this.oldSize = oldSize;
		this.newSize = newSize;
	}

	private Document2 view;
	private Dimension oldSize;
	private Dimension newSize;

	@Override public void apply()
	{
		view.setWidth(oldSize.width);
		view.setHeight(oldSize.height);
		view.getBounds().setStartPosition(newSize.width);
		view.getBounds().setEndPosition(newSize.height);
	}
}
