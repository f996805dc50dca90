/*
 * Maps a view node to the clip element that exports it, choosing by the node's runtime type.
 * Callers get null for invisible nodes and for types with no branch. Each element is built from
 * the given movie clip and node, and its constructor may throw.
 */
package com.lorrodor.shasta.export.clips;

import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.CircleSpec;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.ChartView;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.PolygonFigure;
import com.lorrodor.shasta.view.RectShape;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.ViewNode;

public final class ShapeFactory
implements ActionVisitor, Tuning 
{
	public static ClipElement create( MovieSymbolClip clip, ViewNode viewNode ) throws Exception
	{
		// Visibility is checked first, so a hidden node of any type yields null without
		// constructing anything.
		if( !viewNode.isVisible() ) return null;
		ClipElement result = null;
		// Branches are tested in order and the first instanceof match wins, so if one listed type
		// extends another, reordering changes which element is built.
		if( viewNode instanceof RectShape )
		{
			result = new RectangleOutline( clip, viewNode );
		}
		else if( viewNode instanceof CircleSpec )
		{
			result = new CircleSymbol( clip, viewNode );
		}
		else if( viewNode instanceof PolygonFigure )
		{
			result = new PolygonOutline( clip, viewNode );
		}
		else if( viewNode instanceof ImageViewlet )
		{
			result = new ImageSprite( clip, viewNode );
		}
		else if( viewNode instanceof TextViewlet )
		{
			result = new ShapeFadeClip( clip, viewNode );
		}
		else if( viewNode instanceof TextListWidget )
		{
			result = new TextFieldSymbol( clip, viewNode );
		}
		else if( viewNode instanceof ImageItem )
		{
			result = new ImageItemClip( clip, viewNode );
		}
		else if( viewNode instanceof IconNode )
		{
			result = new BoxTemplateClip( clip, viewNode );
		}
		else if( viewNode instanceof IconRow )
		{
			result = new TiledSymbol( clip, viewNode );
		}
		else if( viewNode instanceof SwfItem )
		{
			result = new MoviePreviewRenderer( clip, viewNode );
		}
		else if( viewNode instanceof IconTextCell )
		{
			result = new IconTextBoxClip( clip, viewNode );
		}
		else if( viewNode instanceof IconTextItem )
		{
			result = new ButtonClip( clip, viewNode );
		}
		else if( viewNode instanceof ChartView )
		{
			result = new ChartClip( clip, viewNode );
		}
		else if( viewNode instanceof SlideGroup )
		{
			result = new SpriteSheetClip( clip, viewNode );
		}
		else if( viewNode instanceof MotionPath )
		{
			result = new SoundStreamSprite( clip, viewNode );
		}
		// Null here means no branch matched, e.g. a visible plain ViewNode; callers must handle
		// null.
		return result;
	}
}
