/*
 * Fills a rectangle node's shape symbol by drawing its bounds outline and handing the symbol to
 * addShape.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.flash.ShapeDrawer;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.RectangleShape;

/**
 * Writes the shape data for Rectangle shapes.
 * 
 */
public final class ShapeTagWriter extends AbstractShapeBuilder {

	public ShapeTagWriter(ExportContext context, Node node) throws Exception {
        super(context,node);
    }

    /**
     * The casts assume getElement returns a RectangleShape and getSymbol a Shape; any other type
     * throws ClassCastException.
     */
    @Override
    protected void defineFill() {
		RectangleShape element = (RectangleShape) this.getElement();
		Shape symbol = (Shape) this.getSymbol();
		ShapeDrawer.drawBoundsOutline(symbol, element);
		this.addShape(symbol);
    }

}
