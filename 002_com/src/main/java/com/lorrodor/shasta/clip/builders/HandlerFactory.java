/*
 * Picks the builder that exports a view node into an element clip, testing the node's runtime type
 * against a fixed chain of instanceof checks. The first check that matches decides the builder, so
 * the order of the chain matters for any node that passes more than one check. Invisible nodes and
 * nodes that pass no check both give null, so every caller must handle a null placement. Each
 * builder gets the same clip and node.
 */
package com.lorrodor.shasta.clip.builders;

import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Marker;
import com.lorrodor.shasta.view.RectWidget;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.RoundIndicator;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.ConnectorTool;

public class HandlerFactory implements ActionVisitor, Tuning {

	/**
	 * Declares Exception so a failure in any builder's constructor reaches the caller instead of
	 * being handled here.
	 */
	public static SymbolPlacement create(ElementClip elementClip, Node item)
			throws Exception {
		if (!item.isVisible()) { return null; }
		if (item instanceof RectWidget) { return new RectangleShape(elementClip, item); }
		if (item instanceof RoundIndicator) { return new CircleShape(elementClip, item); }
		// The view type is fully qualified because its simple name is taken by the PolygonShape
		// builder in this package.
		if (item instanceof com.lorrodor.shasta.view.PolygonShape) { return new PolygonShape(elementClip, item); }
		if (item instanceof ImageViewlet) { return new SymbolPlacementBuilder(elementClip, item); }
		if (item instanceof TextViewlet) { return new PlacementExporter(elementClip, item); }
		if (item instanceof TextListWidget) { return new TextInputClip(elementClip, item); }
		if (item instanceof ImageItem) { return new ImageItemBuilder(elementClip, item); }
		if (item instanceof IconNode) { return new PairClipBuilder(elementClip, item); }
		if (item instanceof IconRow) { return new RepeatClipBuilder(elementClip, item); }
		if (item instanceof SwfItem) { return new MovieLoader(elementClip, item); }
		if (item instanceof IconTextCell) { return new IconTextCellBuilder(elementClip, item); }
		if (item instanceof LabelButton) { return new ButtonExporter(elementClip, item); }
		if (item instanceof Marker) { return new MarkerBuilder(elementClip, item); }
		if (item instanceof SlideGroup) { return new SpriteExporter(elementClip, item); }
		if (item instanceof ConnectorTool) { return new MovieTimelineBuilder(elementClip, item); }
		// No type matched, so the result is null, the same as for an invisible node.
		return null;
	}
}
