/*
 * Maps a view Node to the MovieSymbolPlacer subclass that builds its movie symbol, each placer
 * taking the same SpriteBuilder and node. Hidden nodes and nodes of no listed type produce null,
 * so callers must handle a null placer.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.IconTextRow;
import com.lorrodor.shasta.view.IconAnnotation;
import com.lorrodor.shasta.view.RoundIndicator;
import com.lorrodor.shasta.view.TiledIconElement;
import com.lorrodor.shasta.view.PolygonAnnotation;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.RectangleAnnotation;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * Factory for the symbol placers of visible widgets.
 */

public class RendererFactory	implements Tuning, ActionVisitor
	{
	/**
	 * Visibility is checked first, so an invisible node gets null whatever its type. Exceptions
	 * from the placer constructors propagate out of create.
	 */
	public static MovieSymbolPlacer create(SpriteBuilder context, Node movieInfo)
		throws Exception
		{
		if (! movieInfo.isVisible())
			return null;
			
		// Type checks run in this order and the first match wins; if one listed view type extends
		// another, moving a check changes which placer it gets. A node passing both the
		// TextViewlet and TextCell tests, for example, would get a SymbolClip rather than a
		// TextFieldBuilder.
		if (movieInfo instanceof RectangleAnnotation)
			return new RectangleShape(context, movieInfo);

		if (movieInfo instanceof RoundIndicator)
			return new CircleShape(context, movieInfo);

		if (movieInfo instanceof PolygonAnnotation)
			return new PolygonShape(context, movieInfo);
			
		if (movieInfo instanceof ImageViewlet)
			return new InstanceExporter(context, movieInfo);
			
		if (movieInfo instanceof TextViewlet)
			return new SymbolClip(context, movieInfo);
			
		if (movieInfo instanceof TextCell)
			return new TextFieldBuilder(context, movieInfo);
			
		if (movieInfo instanceof ImageItem)
			return new ImageItemBuilder(context, movieInfo);
			
		if (movieInfo instanceof IconAnnotation)
			return new ObjectInstanceTag(context, movieInfo);
			
		if (movieInfo instanceof TiledIconElement)
			return new RepeatedSpriteTag(context, movieInfo);
			
		if (movieInfo instanceof SwfItem)
			return new MovieLoader(context, movieInfo);
			
		if (movieInfo instanceof IconTextRow)
			return new IconTextRowBuilder(context, movieInfo);
			
		if (movieInfo instanceof LabelButton)
			return new ButtonExporter(context, movieInfo);
		
		if (movieInfo instanceof PageLayout)
			return new PageLayoutBuilder(context, movieInfo);

		if (movieInfo instanceof SlideGroup)
			return new MovieClipExporter(context, movieInfo);

		if (movieInfo instanceof ConnectorTool)
			return new SpriteExporter(context, movieInfo);
			
		// Reached only for visible nodes matching none of the fifteen listed types.
		return null;
		}
	}
