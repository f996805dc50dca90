/*
 * Supplies the fill step for the shape builder: it takes the Shape already set as the symbol,
 * draws an ellipse into it from the node (which must be an EllipseNode), and sets it back as the
 * symbol.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.flash.ShapeDrawer;
import com.lorrodor.shasta.view.EllipseNode;
import com.lorrodor.shasta.view.Node;

public final class FillShapeBuilder extends AbstractShapeBuilder
{
    public FillShapeBuilder( final ExportContext context, final Node element ) throws Exception {
        super( context, element );
    }
    
    @Override
    public void defineFill() {
        final Shape shape = (Shape)this.getSymbol();
        ShapeDrawer.drawEllipse( shape, (EllipseNode)this.getElement() );
        this.setSymbol( shape );
    }
}
