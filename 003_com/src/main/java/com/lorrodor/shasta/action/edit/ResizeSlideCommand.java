/*
 * Command that, when executed, writes oldSize into the document's page width and height and
 * newSize into its sizing object. Both sizes are held by reference, not copied.
 */
package com.lorrodor.shasta.action.edit;

import java.awt.Dimension;

import com.lorrodor.shasta.diagram.PageDocument;

class ResizeSlideCommand extends Command {
	private PageDocument slide;
	private Dimension oldSize;
	private Dimension newSize;
	public ResizeSlideCommand(PageDocument slide, Dimension oldSize, Dimension newSize) {
		super(null);
		this.slide = slide;
		this.oldSize = oldSize;
		this.newSize = newSize;
	}
	@Override
	public void execute() {
		slide.setPageWidth(oldSize.width);
		slide.setPageHeight(oldSize.height);
		slide.getSizing().setWidth(newSize.width);
		slide.getSizing().setHeight(newSize.height);
	}
}
