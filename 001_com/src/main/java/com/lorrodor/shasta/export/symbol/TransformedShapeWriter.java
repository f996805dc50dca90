/*
 * Draws a polygon node into its shape symbol after clearing the writer's translation, then adds
 * the symbol.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.flash.ShapeDrawer;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PolygonItem;

/**
 * Writes the shape data for polygon shapes, placed at the origin.
 * 
 */
public final class TransformedShapeWriter extends AbstractShapeBuilder {

	public TransformedShapeWriter(ExportContext context, Node node)
			throws Exception {
		super(context, node);
	}

	@Override
	public void defineFill() {
		PolygonItem element = (PolygonItem) this.getElement();
		Shape symbol = (Shape) this.getSymbol();
		// Both translations are zeroed on the inherited transform before drawing, overwriting
		// whatever offset it held.
		this.getTransform().setTranslateX(0);
		this.getTransform().setTranslateY(0);
		ShapeDrawer.drawPolygon(symbol, element);
		this.addShape(symbol);
	}
}
