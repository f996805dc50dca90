package com.lorrodor.shasta.export.clips;

import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.CircleSpec;
import com.lorrodor.shasta.view.BoxTemplate;
import com.lorrodor.shasta.view.ChartView;
import com.lorrodor.shasta.view.IconTextBox;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.PolygonFigure;
import com.lorrodor.shasta.view.RectShape;
import com.lorrodor.shasta.view.RichTextViewlet;
import com.lorrodor.shasta.view.ShapeElement;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.TextListCell;
import com.lorrodor.shasta.view.ViewNode;

public final class ShapeFactory
implements ActionVisitor, Tuning 
{
	public static ClipElement create( MovieSymbolClip clip, ViewNode viewNode ) throws Exception
	{
		if( !viewNode.isVisible() ) return null;
		ClipElement result = null;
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
		else if( viewNode instanceof RichTextViewlet )
		{
			result = new ShapeFadeClip( clip, viewNode );
		}
		else if( viewNode instanceof TextListCell )
		{
			result = new TextFieldSymbol( clip, viewNode );
		}
		else if( viewNode instanceof ImageItem )
		{
			result = new ImageItemClip( clip, viewNode );
		}
		else if( viewNode instanceof BoxTemplate )
		{
			result = new BoxTemplateClip( clip, viewNode );
		}
		else if( viewNode instanceof ShapeElement )
		{
			result = new TiledSymbol( clip, viewNode );
		}
		else if( viewNode instanceof SwfItem )
		{
			result = new MoviePreviewRenderer( clip, viewNode );
		}
		else if( viewNode instanceof IconTextBox )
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
		else if( viewNode instanceof PageView2 )
		{
			result = new SpriteSheetClip( clip, viewNode );
		}
		else if( viewNode instanceof MotionPath )
		{
			result = new SoundStreamSprite( clip, viewNode );
		}
		return result;
	}
}
