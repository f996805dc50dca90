/*
 * Pairs a page node with its background colour as read at construction; the stored colour is not
 * refreshed afterwards.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.diagram.PageNode;

import java.awt.Color;

class ElementColor
{
	private PageNode element;

	private Color color;

	public ElementColor(PageNode element)
	{
		this.element = element;
		this.color = element.getBackground();
	}

	public PageNode getElement()
	{
		return this.element;
	}

	public Color getColor()
	{
		return this.color;
	}
}
