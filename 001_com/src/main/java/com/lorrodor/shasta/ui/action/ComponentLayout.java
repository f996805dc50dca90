/*
 * Moves, and optionally rescales, the child nodes of each page so the page sits at the chosen
 * alignment inside a container size. layout works out an alignment offset and a scale factor for
 * each page from its overlay box, the default size and the container size, then passes each child
 * to layoutChild, which recurses through the node tree. Each change is recorded twice as a
 * LayoutStep: the value before the change goes into layoutItems and the value after into
 * restoreItems. The flags bit mask picks which node kinds are resized, and a nonzero
 * LayoutStep.skipFlag ends the walk early.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.InputFieldItem;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.PolygonItem;
import com.lorrodor.shasta.view.SwfWidget;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ImageViewlet;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public final class ComponentLayout
{
	private static Logger logger = LoggerFactory.getLogger(
			decode(""));
	
	/**
	 * Bit values for flags, combined with |. For example, resizeBaseNodes | resizeListItems is 1 |
	 * 8 = 9, which resizes BaseNode and CaptionNode children.
	 */
	public static int resizeBaseNodes = 1;
	
	public static int resizeViewlets = 1 << 1;
	
	public static int resizeSwfWidgets = 1 << 2;
	
	public static int resizeListItems = 1 << 3;

	/**
	 * May be null, in which case no progress is reported.
	 */
	private Task progressMonitor;
	
	private List<Page> items;
	
	/**
	 * Used as the page size when a page has no overlay box, and as the reference size for the
	 * stretch ratios.
	 */
	private Dimension defaultSize;
	
	private Dimension containerSize;

	private DisplayMode alignment;
	
	private int flags;
	
	/**
	 * Each entry holds a value as it was before layout changed it. restoreItems holds the matching
	 * value after the change, in the same order.
	 */
	private List<LayoutStep> layoutItems;
	
	private List<LayoutStep> restoreItems;
	
	/**
	 * A pattern filled with the progress count and the maximum after each page.
	 */
	private static final String messageFormat = QResourceManager.
			getInstance().getString(decode(""));
	
	public ComponentLayout(Task progressMonitor, 
			List<Page> items, Dimension defaultSize, 
			Dimension containerSize, DisplayMode alignment, 
			int flags)
	{
		this.progressMonitor = progressMonitor;
		this.items = items;
		this.defaultSize = defaultSize;
		this.containerSize = containerSize;
		this.alignment = alignment;
		this.layoutItems = new ArrayList
				<LayoutStep>();
		this.restoreItems = new ArrayList
				<LayoutStep>();
		this.flags = flags;
		logger.debug(decode("") + 
				(resizesBaseNodes() ? decode("") : "") + 
				(resizesViewlets() ? decode("") : "") + 
				(resizesSwfWidgets() ? decode("") : "") + 
				(resizesListItems() ? decode("") : ""));
	}
	
	public void layout()
	{
		for (Page page : items)
		{
			SlideGroup pageTemplate = page.getOverlayBox();
			// The overlay box's size takes precedence over the default size.
			Dimension pageSize = pageTemplate != null ?
					pageTemplate.getSize() : defaultSize;
			
			int posX = 0;
			int posY = 0;
			// Spare room in the container, which is negative when the page is larger and then
			// gives negative offsets. Example: a container of 800x600 with a page of 640x480 gives
			// 160 and 120, so CENTER yields an offset of 80,60.
			int rpWidth = containerSize.width - pageSize.width;
			int rpHeight = containerSize.height - pageSize.height;
			
			// Any mode not matched in this chain, such as TILE, keeps the offset at 0,0.
			if (alignment == DisplayMode.TOP_LEFT)
			{
				posX = posY = 0;
			}
			else if (alignment == DisplayMode.TOP)
			{
				posX = rpWidth / 2;
				posY = 0;
			}
			else if (alignment == DisplayMode.TOP_RIGHT)
			{
				posX = rpWidth;
				posY = 0;
			}
			else if (alignment == DisplayMode.RIGHT)
			{
				posX = rpWidth;
				posY = rpHeight / 2;
			}
			else if (alignment == DisplayMode.BOTTOM_RIGHT)
			{
				posX = rpWidth;
				posY = rpHeight;
			}
			else if (alignment == DisplayMode.BOTTOM)
			{
				posX = rpWidth / 2;
				posY = rpHeight;
			}
			else if (alignment == DisplayMode.BOTTOM_LEFT)
			{
				posX = 0;
				posY = rpHeight;
			}
			else if (alignment == DisplayMode.LEFT)
			{
				posX = 0;
				posY = rpHeight / 2;
			}
			else if (alignment == DisplayMode.CENTER)
			{
				posX = rpWidth / 2;
				posY = rpHeight / 2;
			}
			else if (alignment == DisplayMode.STRETCH)
			{
				// STRETCH scales the page by fitScale and centres the scaled page in the
				// container.
				float scaleRatio = GeometryUtils.fitScale(pageSize, containerSize);
				int newWidth = (int)(pageSize.width * scaleRatio);
				int newHeight = (int)(pageSize.height * scaleRatio);
				posX = (containerSize.width - newWidth) / 2;
				posY = (containerSize.height - newHeight) / 2;
			}

			int pageX = 0;
			int pageY = 0;
			// fitRatio divides out any scaling already applied to a stretched overlay box, and
			// posRatio is the scaling into the container. Their quotient is the factor applied to
			// child offsets and sizes.
			float fitRatio = 1f;
			float posRatio = alignment == DisplayMode.STRETCH ?
					GeometryUtils.fitScale(defaultSize, containerSize) : 1f;
			if (pageTemplate != null)
			{
				pageX = pageTemplate.getPosX();
				pageY = pageTemplate.getPosY();
				
				// For a stretched overlay box, its stored origin is replaced by the centring
				// offset of the box scaled into the default size.
				if (pageTemplate.getLayout2() == DisplayMode.STRETCH)
				{
					fitRatio = GeometryUtils.fitScale(pageSize, defaultSize);
					pageX = (defaultSize.width - (int)(pageTemplate.getWidth() * fitRatio)) / 2;
					pageY = (defaultSize.height - (int)(pageTemplate.getHeight() * fitRatio)) / 2;
				}
				
				if (alignment == DisplayMode.STRETCH)
				{
					// Under STRETCH, the ratio is recomputed from the overlay box size and
					// replaces the ratio taken from the default size.
					posRatio = GeometryUtils.fitScale(pageTemplate.getSize(), containerSize);
				}
			}
			
			// Example: posRatio 1.25 and fitRatio 1 give a factor of 1.25. For non-stretch
			// alignments without a stretched box the factor is 1, so children are only translated.
			float factor = posRatio / fitRatio;
			for (Node child : page.getChildren())
			{
				layoutChild(child, containerSize, alignment, posX, posY, factor, pageX, pageY);
				// Returning here also skips the progress update for this page.
				if (LayoutStep.skipFlag != 0)
				{
					return;
				}
			}
			
			if (progressMonitor != null)
			{
				progressMonitor.incrementProgress();
				String message = MessageFormat.format(messageFormat, 
						progressMonitor.getProgress(), progressMonitor.getMaximum());
				progressMonitor.setMessage(message);
			}
			
			if (LayoutStep.skipFlag != 0)
			{
				return;
			}
		}
	}

	/**
	 * Lays out one node. It decides whether to move, resize or recurse into the node, scales the
	 * node's offset from the page origin by factor, adds the alignment offset, clamps the result
	 * into the container, records before and after steps, and then visits the children.
	 */
	private void layoutChild(Node child, Dimension containerSize, 
			DisplayMode alignment, int posX, int posY, float factor, 
			int pageX, int pageY)
	{
		// Connectors are never moved here. SlideGroup and PageLayout children are not recursed
		// into unless a later check allows it.
		boolean changeLocation = !(child instanceof ConnectorTool);
		boolean recurseInto = !(child instanceof SlideGroup) && !(child instanceof PageLayout);
		boolean changeSize = matchesFlagTypes(child);
		
		// groupAlign keeps the group's mode as it was before the reset below, and the first step
		// records that mode and the original location.
		if (child instanceof SlideGroup)
		{
			SlideGroup apGroup2 = (SlideGroup)child;
			DisplayMode groupAlign = apGroup2.getLayout2();
			// Under TILE or STRETCH, the group keeps its location because setLayout2 and the
			// posX/posY calls below decide its placement.
			if (alignment == DisplayMode.TILE || alignment == DisplayMode.STRETCH)
			{
				changeLocation = false;
			}
			layoutItems.add(new ElementMoveChange(apGroup2, 
					apGroup2.getLayout2(), apGroup2.getLocation()));
			
			if (alignment == DisplayMode.STRETCH)
			{
				apGroup2.setLayout2(DisplayMode.STRETCH);
				apGroup2.setPosX(0);
				apGroup2.setPosY(0);
				if ((LayoutStep.skipFlag != 0))
				{
					apGroup2.setLayout2(DisplayMode.NONE);
				}
			}
			else
			{
				apGroup2.setLayout2(DisplayMode.NONE);
			}
			
			restoreItems.add(new ElementMoveChange(
					apGroup2, apGroup2.getLayout2(), apGroup2.getLocation()));
			
			// Zeroing the origin here changes only this call's parameters, so siblings keep the
			// origin their caller passed in.
			if (changeLocation && 
					groupAlign == DisplayMode.STRETCH)
			{
				pageX = 0;
				pageY = 0;
			}
		}
		
		int adjustX = 0;
		int adjustY = 0;
		
		if (changeLocation || changeSize)
		{
			int width = child.getPosX();
			int height = child.getPosY();
			int width2 = child.getWidth();
			int height2 = child.getHeight();
			// Offset of the node from the page origin, before scaling.
			int adjustX2 = width - pageX;
			int adjustY2 = height - pageY;
			
			boolean blockText = child instanceof TextViewlet && 
					((TextViewlet)child).isBlockKind();
			// Block text scales its anchor point rather than its corner. Example: offset 100,
			// anchor x 20 and factor 1.5 give round(120*1.5)=180, so the offset becomes 160 and
			// the anchor lands at 180.
			if (blockText)
			{
				Point p = ((TextViewlet)child).computeAnchorPoint();
				int scaledX = Math.round((adjustX2 + p.x) * factor);
				int scaledY = Math.round((adjustY2 + p.y) * factor);
				adjustX2 = scaledX - p.x;
				adjustY2 = scaledY - p.y;
			}
			if (!blockText || LayoutStep.skipFlag != 0)
			{
				// Curve points scale around getPosition in the same way as block text does around
				// its anchor.
				if (child instanceof CurvePoint)
				{
					Point p = ((CurvePoint)child).getPosition();
					int scaledX = Math.round((adjustX2 + p.x) * factor);
					int scaledY = Math.round((adjustY2 + p.y) * factor);
					adjustX2 = scaledX - p.x;
					adjustY2 = scaledY - p.y;
					if (LayoutStep.skipFlag != 0)
					{
						adjustX2 = Math.round(adjustX2 * factor);
						adjustY2 = Math.round(adjustY2 * factor);
					}
				}
				else
				{
					// Plain scaling of the offset, for example 100 * 1.5 = 150.
					adjustX2 = Math.round(adjustX2 * factor);
					adjustY2 = Math.round(adjustY2 * factor);
				}
			}
			
			// Size scales only for the node kinds selected by flags, so other nodes keep their
			// size but still move.
			if (changeSize)
			{
				width2 = Math.round(width2 * factor);
				height2 = Math.round(height2 * factor);
			}

			int posX2 = adjustX2 + posX;
			int posY2 = adjustY2 + posY;

			if (child instanceof PageLayout)
			{
				// For a PageLayout, the final size comes from the rectangle built in this loop,
				// unless skipFlag breaks out of the loop first.
				Rectangle bounds = child.getBounds();
				boolean interrupted = false;
				for (Node child2 : child.getChildren())
				{
					boolean visible = child2.isVisible();
					if (LayoutStep.skipFlag != 0)
					{
						height2 = visible ? 1 : 0;
						interrupted = true;
						break;
					}
					if (visible)
					{
						if (isPlaceholder(child2))
						{
							bounds = bounds.union(
									bounds.intersection(child2.getBounds()));
						}
					}
				}
				if (!interrupted)
				{
					width2 = bounds.width;
					height2 = bounds.height;
				}
			}
			
			int newX = posX2;
			int newY = posY2;
			
			// Shifts the node left or up so its far edge fits, then clamps it to 0. Because of
			// this order, a node larger than the container ends at 0 and still overflows. Example:
			// container 800, x 700, width 200 gives x 600, but width 900 gives -100 and then 0.
			if (posX2 + width2 > containerSize.width)
			{
				posX2 = containerSize.width - width2;
			}
			
			if (posY2 + height2 > containerSize.height)
			{
				posY2 = containerSize.height - height2;
			}
			
			if (posX2 < 0)
			{
				posX2 = 0;
			}
			
			if (posY2 < 0)
			{
				posY2 = 0;
			}
			
			// The shift caused by clamping, used later to place the placeholders relative to the
			// unclamped position.
			adjustX = posX2 - newX;
			adjustY = posY2 - newY;
			
			// A PageLayout that still overflows after clamping has its children laid out as well.
			if ((posX2 + width2 > containerSize.width || 
					posY2 + height2 > containerSize.height) && 
					(child instanceof PageLayout))
			{
				recurseInto = true;
			}
			
			if (changeLocation)
			{
				layoutItems.add(new ItemPointChange(child, child.getLocation()));
				child.setPosX(posX2);
				child.setPosY(posY2);
				restoreItems.add(new ItemPointChange(child, child.getLocation()));
			}
			
			if (changeSize)
			{
				// Polygons are resized through setBounds, which moves and sizes them together.
				// Other nodes get setWidth and setHeight.
				if (child instanceof PolygonItem)
				{
					layoutItems.add(new ItemBoundsChange(child, child.getBounds()));
					child.setBounds(new Rectangle(posX2, posY2, width2, height2));
					restoreItems.add(new ItemBoundsChange(child, child.getBounds()));
				}
				if (!(child instanceof PolygonItem) || LayoutStep.skipFlag != 0)
				{
					layoutItems.add(new ItemSizeChange(child, child.getSize()));
					child.setWidth(width2);
					child.setHeight(height2);
					restoreItems.add(new ItemSizeChange(child, child.getSize()));
				}
			}
		}
		
		// Placeholders inside a PageLayout are handled in a separate pass after its other
		// children.
		boolean placeholderPass = child instanceof PageLayout;
		if (recurseInto)
		{
			if (child instanceof PageLayout)
			{
				for (Node child2 : child.getChildren())
				{
					boolean placeholder = isPlaceholder(child2);
					if (LayoutStep.skipFlag != 0)
					{
						placeholderPass = placeholder;
						break;
					}
					
					if (!placeholder)
					{
						// Non-placeholder children get no offset, a factor of 1 and a zero origin,
						// so they keep their position and size and are only clamped into the
						// container.
						layoutChild(child2, containerSize, alignment, 0, 0, 
								1f, 0, 0);
					}
				}
			}
			else
			{
				for (Node child2 : child.getChildren())
				{
					layoutChild(child2, containerSize, alignment, posX, posY, 
							factor, pageX, pageY);
					
					if (LayoutStep.skipFlag != 0)
					{
						return;
					}
				}
			}
		}
		
		if (placeholderPass)
		{
			for (Node child2 : child.getChildren())
			{
				if (isPlaceholder(child2))
				{
					// The placeholder's origin is the layout's new position, and its offset adds
					// back the clamp shift. The placeholder therefore keeps its scaled offset from
					// where the layout would have been before clamping.
					layoutChild(child2, containerSize, alignment, child.getPosX() - adjustX, 
							child.getPosY() - adjustY, factor, child.getPosX(), child.getPosY());
				}
				
				if (LayoutStep.skipFlag != 0)
				{
					return;
				}
			}
		}
	}

	/**
	 * Matches caption nodes, and list nodes whose parent is an input field item.
	 */
	private boolean isPlaceholder(Node child)
	{
		return ((child instanceof CaptionNode)) || 
				((child.getParent() instanceof InputFieldItem) && 
						((child instanceof ListNode)));
	}
	
	/**
	 * Maps each set flag bit to the node type it resizes. A node matches if any selected type
	 * applies.
	 */
	private boolean matchesFlagTypes(Node child)
	{
		boolean baseState = resizesBaseNodes(), optViewlet = resizesViewlets();
		boolean optMeter = resizesSwfWidgets(), optListItem = resizesListItems();
		return (baseState && (child instanceof BaseNode)) || 
				(optViewlet && ((child instanceof ImageViewlet))) || 
				(optMeter && ((child instanceof SwfWidget))) || 
				(optListItem && ((child instanceof CaptionNode)));
	}

	private boolean resizesBaseNodes()
	{
		// Each test masks one bit. The bits are small positive values, so > 0 works the same as !=
		// 0.
		return (flags & resizeBaseNodes) > 0;
	}

	private boolean resizesViewlets()
	{
		return (flags & resizeViewlets) > 0;
	}

	private boolean resizesSwfWidgets()
	{
		return (flags & resizeSwfWidgets) > 0;
	}

	private boolean resizesListItems()
	{
		return (flags & resizeListItems) > 0;
	}
	
	public List<LayoutStep> getLayoutItems()
	{
		// Returns the field itself, so callers see and share the live list.
		return layoutItems;
	}

	public void setLayoutItems(List<LayoutStep> layoutItems)
	{
		this.layoutItems = layoutItems;
	}

	public List<LayoutStep> getRestoreItems()
	{
		return restoreItems;
	}

	public void setRestoreItems(List<LayoutStep> restoreItems)
	{
		this.restoreItems = restoreItems;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		// Affects only later layout calls. The constructor's debug line reflects the flags it was
		// given.
		this.flags = flags;
	}

	// Decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		// A one-character string gets an extra XOR with 0x52 before the cycling keys are applied.
		if (chars.length == 1)
		{
			chars[0] ^= 0x52;
		}
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 2;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 82;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
