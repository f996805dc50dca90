/*
 * Horizontal-only slider whose values are page numbers, drawn by PageSliderUI, showing each
 * position's page title as its tooltip, or the prefix plus the number.
 */
package com.lorrodor.shasta.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

public class PageSlider extends JSlider
{
	private Vector pageTitles;
	private String tooltipPrefix;
	private static String[] strings;
	static
	{
		strings = new String[]{decode(""), 
		decode("")
		};
	}

	// Decodes a string obfuscated with a repeating five-value XOR key.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
			chars[i] ^= (i % 5 == 0) ? 119 : (i % 5 == 1) ? 100 : (i % 5 == 2) ? 34 : (i % 5 == 3) ? 43 : 123;
		return (new String(chars)).intern();
	}

	public PageSlider()
	{
	}

	public PageSlider(int i, int j)
	{
		super(i, j);
	}

	public PageSlider(int i, int j, int k)
	{
		super(i, j, k);
	}

	public PageSlider(BoundedRangeModel brmodel)
	{
		super(brmodel);
	}

	public void updateUI()
	{
		super.updateUI();
		PageSliderUI ui = new PageSliderUI(this);
		setUI(ui);
	}

	/**
	 * A non-null tooltip text registers the slider with the tooltip manager so
	 * getToolTipText(MouseEvent) is consulted; old and new values are opposite so the property
	 * change always fires.
	 */
	public void setPageTitles(Vector vector)
	{
		setToolTipText("");
		pageTitles = vector;
		firePropertyChange(strings[1], !getPaintTicks(), getPaintTicks());
	}

	public Vector getPageTitles()
	{
		return pageTitles;
	}

	/**
	 * The index is a slider value, since setPage stores titles at page index plus one.
	 */
	public String getPageTitle(int i)
	{
		if(pageTitles != null)
			return (String)pageTitles.elementAt(i);
		else
			return null;
	}

	public void setTooltipPrefix(String s)
	{
		tooltipPrefix = s;
		firePropertyChange(strings[1], !getPaintTicks(), getPaintTicks());
	}

	public String getTooltipPrefix()
	{
		return tooltipPrefix;
	}

	/**
	 * Only orientation 0, horizontal, is accepted; any other value throws.
	 */
	public void setOrientation(int i)
	{
		if(i != 0)
		{
			throw new RuntimeException(strings[0]);
		} 
		else
		{
			super.setOrientation(0);
			return;
		}
	}

	public String getToolTipText(MouseEvent mouseevent)
	{
		Point p = mouseevent.getPoint();
		if(ui instanceof PageSliderUI)
		{
			PageSliderUI pageui = (PageSliderUI) ui;
			if(pageui.isOverTrack(p))
			{
				// -1 means the UI found no slider value under this x position.
				int idx = pageui.valueForXPosition(p.x);
				if(idx != -1)
				{
					String s = getPageTitle(idx);
					if(s != null)
						return s;
					else
						return getTooltipPrefix() + " " + idx;
				}
			}
		}
		return null;
	}
}
