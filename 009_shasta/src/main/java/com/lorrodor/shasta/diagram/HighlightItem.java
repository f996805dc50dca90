package com.lorrodor.shasta.diagram;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Highlight: its bounds filled with a see-through coat of the fill colour,
 * so that what lies under it stays readable.
 */
public class HighlightItem extends GeometricShape
{
	/** Share of the fill colour that covers what lies under the highlight */
	private static final float COVER = 0.4f;
	
	@Override
	protected void paintBody(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		Composite old = g2.getComposite();
		float alpha = old instanceof AlphaComposite ? ((AlphaComposite)old).getAlpha() : 1f;
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha * COVER));
		super.paintBody(g);
		g2.setComposite(old);
	}
	
	@Override
	protected Shape getOutline()
	{
		return new Rectangle(getX(), getY(), getWidth() - 1, getHeight() - 1);
	}
}
