/*
 * Abstract base for diagram nodes that offer an icon and a description. The constructor gives each
 * item a DurationRule constraint. copyFrom takes over another item's shared node state through
 * setters. The popup menu is chosen by the parent's type, the inspector comes from the parent's
 * painter, and every item uses the same ElementMenuAction controller.
 */
package com.lorrodor.shasta.diagram;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import com.lorrodor.shasta.action4.ElementMenuAction;
import com.lorrodor.shasta.menu.ImageRenderer;
import com.lorrodor.shasta.menu.LabelRenderer;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.TextRenderer;
import com.lorrodor.shasta.menu.TitleRenderer;
import com.lorrodor.shasta.toolbar.BaseToolBar;

/**
 * Base class for items that have an icon and a description.
 */
public abstract class Item extends Node
{
	public abstract Icon getIcon();
	public abstract String getDescription();

	public Item()
	{
		setConstraint(new com.lorrodor.shasta.layout.DurationRule());
	}

	/**
	 * Copy the common properties of another item.
	 *
	 * @param item item to copy from
	 */
	public void copyFrom(Item item)
	{
		setProperties(item.getProperties());
		setOptions(item.getOptions());
		// The document is attached before the parent is set, and position and size are copied
		// after visibility.
		attachTo(item.getDocument());
		setParent(item.getParent());
		setVisible(item.isVisible());
		setStart(item.getStart());
		setLength(item.getLength());
		setX(item.getX());
		setY(item.getY());
		setAttributes(item.getAttributes());
		setData(item.getData());
	}

	/**
	 * Return the painter of the parent node, if any.
	 *
	 * @return painter of the parent node
	 */
	@Override
	public BaseToolBar getInspector()
	{
		// Returns null when the item has no parent.
		return (getParent() != null) ? getParent().getPainter() : null;
	}

	@Override
	public ContextPopupMenu getPopupMenu()
	{
		// The checks run in this order and the first matching parent type wins; with no parent, or
		// a parent of another type, the result is null.
		if (getParent() != null) {
			Node parent = getParent();
			if (parent instanceof TitledSection) 
				return TextRenderer.getInstance();
			if (parent instanceof ImageNode) 
				return ImageRenderer.getInstance();
			if (parent instanceof LabelNode) 
				return LabelRenderer.getInstance();
			if (parent instanceof TextEntry) 
				return TitleRenderer.getInstance();
		}
		
		return null;
	}
	
	@Override
	public com.lorrodor.shasta.action.BaseAction getController()
	{
		return ElementMenuAction.instance;
	}
	
	@Override
	public List<com.lorrodor.shasta.layout.Constraint> createChildren()
	{
		// A new list is built on each call, holding a NoOpBehavior followed by a DurationRule.
		List<com.lorrodor.shasta.layout.Constraint> result = new LinkedList<com.lorrodor.shasta.layout.Constraint>();

		result.add(new com.lorrodor.shasta.layout.NoOpBehavior());
		result.add(new com.lorrodor.shasta.layout.DurationRule());
		
		return result;
	}
}
