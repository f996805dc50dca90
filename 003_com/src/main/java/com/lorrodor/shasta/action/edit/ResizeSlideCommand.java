package com.lorrodor.shasta.action.edit;

import java.awt.Dimension;

import com.lorrodor.shasta.diagram.DrawingDocument;

class ResizeSlideCommand extends Command {
	private DrawingDocument slide;
	private Dimension oldSize;
	private Dimension newSize;
	public ResizeSlideCommand(DrawingDocument slide, Dimension oldSize, Dimension newSize) {
		super(null);
		this.slide = slide;
		this.oldSize = oldSize;
		this.newSize = newSize;
	}
	@Override
	public void execute() {
		slide.setPageWidth(oldSize.width);
		slide.setPageHeight(oldSize.height);
		slide.getViewport().setWidth(newSize.width);
		slide.getViewport().setHeight(newSize.height);
	}
}
