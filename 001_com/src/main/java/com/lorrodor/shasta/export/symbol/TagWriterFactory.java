/*
 * Maps a view node to the SpritePlacer subclass that exports it, using a chain of instanceof tests
 * run in a fixed order. The first matching type wins, and later tests are not reached.
 */
package com.lorrodor.shasta.export.symbol;

import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.events.BundleOptions;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.view.BooleanFormat;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Element2;
import com.lorrodor.shasta.view.EllipseNode;
import com.lorrodor.shasta.view.GridItem;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.ListItem;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PolygonItem;
import com.lorrodor.shasta.view.RectangleShape;
import com.lorrodor.shasta.view.SwfWidget;
import com.lorrodor.shasta.view.TextStripWidget;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ViewletA;
import com.lorrodor.shasta.view.ViewletB;

/**
 * Factory for the writers that draw Nodes.
 * 
 */
public final class TagWriterFactory implements ActionVisitor, BundleOptions {

	/**
	 * Return the writer that draws the node, or null if the node is not
	 * visible or has no writer.
	 * 
	 * @param node
	 * @return the writer, or null
	 */
	public static SpritePlacer createWriter(ExportContext extractContext,
			Node node) throws Exception {

		// node must not be null, since isVisible is called on it before any type test. A hidden
		// node yields null whatever its type.
		if (!node.isVisible()) {
            return null;
        }
		// Each test returns at once, so a node that matches several listed types gets the writer
		// of the earliest one.
		if (node instanceof RectangleShape) 
            return new ShapeTagWriter(extractContext, node);
		
		 if (node instanceof EllipseNode) 
	            return new FillShapeBuilder(extractContext, node);
		
		// Polygon nodes get TransformedShapeWriter, which zeroes its translation before drawing.
		if (node instanceof PolygonItem) 
			return new TransformedShapeWriter(extractContext, node);

		if (node instanceof ViewletB) 
            return new ShapeSymbol(extractContext, node);

		if (node instanceof TextViewlet) 
			return new PlacedShapeClip(extractContext, node);

		// ListNode nodes get EditTextWriter, which builds a list clip holding an edit field.
		if (node instanceof ListNode) 
			return new EditTextWriter(extractContext, node);

		if (node instanceof BooleanFormat) 
			 return new DisplayTagWriter(extractContext, node);

		if (node instanceof ImageItem) 
			return new FrameTagWriter(extractContext, node);

		if (node instanceof GridItem) 
			 return new SpriteBuilder(extractContext, node);

		if (node instanceof SwfWidget) 
			 return new PreviewMovie(extractContext, node);

		if (node instanceof TextStripWidget) 
			return new ObjectArrayExporter(extractContext, node);

		if (node instanceof ViewletA) 
			return new ButtonPlacer(extractContext, node);

		if (node instanceof ListItem) 
			return new SoundTagWriter(extractContext, node);

		if (node instanceof Element2) 
            return new PackedPlacer(extractContext, node);

		if (node instanceof ConnectorTool) 
			return new SymbolClipExporter(extractContext, node);
		
		if (node instanceof ContentPane) 
			 return new ShapeInstanceExporter( extractContext, node);

		if (node instanceof CaptionNode) 
            return new ButtonSymbol(extractContext, node);	

		// A visible node of none of the listed types also yields null, so null means either hidden
		// or unmatched.
		return null;
	}
}
